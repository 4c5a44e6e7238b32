package com.selrito.photomontage.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Editor jobs reached from MainActivity: a new expert project, its FAB, menus and stage touches. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    BitmapFragment fragment;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // mounted shared storage whose Pictures folder lies under it, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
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

    List<Layer> layers() {
        return Session.getInstance().getPhotomontageProject().getProject().getLayerList();
    }

    /** FAB, add button, the picked picture, then the crop screen: 1:1 from the ratio list, reset, 1:1 again, save. */
    CropFragment crop() {
        idle();
        return (CropFragment) fragment.getChildFragmentManager().findFragmentByTag("cropDialog");
    }

    void saveCrop(boolean square) {
        CropFragment crop = crop();
        RecyclerView ratios = crop.getView().findViewById(R.id.crop_rv_ratios);
        if (square) {
            ratios.measure(0, 0);
            ratios.layout(0, 0, 2000, 200);
            ratios.getChildAt(1).findViewById(R.id.crop_ratio_button).performClick();
            crop.onOptionsItemSelected(new RoboMenuItem(R.id.crop_action_reset_crop));
            ratios.getChildAt(1).findViewById(R.id.crop_ratio_button).performClick();
        }
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.crop_main_action_save));
        idle();
    }

    Layer addFromGallery(int w, int h, int color, boolean square) throws Exception {
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        returnFrom(pick, new Intent().setData(Uri.fromFile(picture(w, h, color))));
        saveCrop(square);
        return layers().get(0);
    }

    @Test
    public void addLayerFromGalleryCameraAndText() throws Exception {
        openNewExpert();
        Bitmap gallery = addFromGallery(200, 100, Color.RED, true).getGenericGraphicalObject().getOriginalBitmap();
        assertEquals(100, gallery.getWidth());
        assertEquals(100, gallery.getHeight());
        assertEquals(Color.RED, gallery.getPixel(50, 50));
        assertNull(crop());

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "camera.Camera";
        cameraApp.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selrito.photomontage.fileprovider", output.getAuthority());
        // the camera app writes the photo into the file behind the provider's uri
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictoris Camera/" + output.getLastPathSegment());
        assertTrue(photoFile.exists());
        try (OutputStream out = new FileOutputStream(photoFile)) {
            Bitmap photo = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        returnFrom(capture, null);
        saveCrop(false);
        assertEquals(2, layers().size());
        assertEquals(Color.BLUE, layers().get(0).getGenericGraphicalObject().getOriginalBitmap().getPixel(30, 45));

        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        InputTextDialog text = (InputTextDialog) fragment.getChildFragmentManager().findFragmentByTag("inputTextDialog");
        text.getView().findViewById(R.id.btn_text_bold).performClick();
        text.getView().findViewById(R.id.btn_text_italic).performClick();
        text.getView().findViewById(R.id.btn_text_shadow).performClick();
        ((Spinner) text.getView().findViewById(R.id.sp_font)).setSelection(1);
        idle();
        text.onOptionsItemSelected(new RoboMenuItem(R.id.fs_action_save));
        idle();
        assertEquals("an empty text adds nothing and leaves like back", 2, layers().size());
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("inputTextDialog"));

        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        text = (InputTextDialog) fragment.getChildFragmentManager().findFragmentByTag("inputTextDialog");
        ((EditText) text.getView().findViewById(R.id.et_text)).setText("Hello");
        text.onOptionsItemSelected(new RoboMenuItem(R.id.fs_action_save));
        idle();
        assertEquals(3, layers().size());
        Bitmap written = layers().get(0).getGenericGraphicalObject().getOriginalBitmap();
        assertTrue(written.getWidth() > written.getHeight());
        assertTrue(countColor(written, Color.BLACK) > 0);
    }

    static int countColor(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }
}
