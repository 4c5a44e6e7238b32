package com.selrito.photomontage.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.selrito.photomontage.MainActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.crop.controller.fragment.CropFragment;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.entity.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** Editor jobs reached from MainActivity: a new expert project, its FAB, menus and stage touches. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    BitmapFragment fragment;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    BitmapFragment openNewExpert() {
        // the app-rater prompt (a home-screen job) is kept out of the editor's way, as after a rating
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit().putBoolean("showAppRater", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle();
        activity.findViewById(R.id.btn_new_expert_project).performClick();
        idle();
        fragment = (BitmapFragment) activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
        return fragment;
    }

    /** The app goes away for the picked activity and comes back with its result, as on a device. */
    void returnFrom(Intent started, Intent data) {
        controller.pause().stop();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        controller.restart().start().resume();
        idle();
    }

    File picture(int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("pic", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void addLayerFromGalleryThroughCrop() throws Exception {
        openNewExpert();
        assertNotNull(fragment);
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = picture(200, 100, Color.RED);
        returnFrom(pick, new Intent().setData(Uri.fromFile(file)));
        CropFragment crop = (CropFragment) fragment.getChildFragmentManager().findFragmentByTag("cropDialog");
        assertNotNull(crop);
        idle();
        crop.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.crop_main_action_save));
        idle();
        assertEquals(1, Session.getInstance().getPhotomontageProject().getProject().getLayerList().size());
    }
}
