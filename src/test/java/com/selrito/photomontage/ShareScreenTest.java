/*
 * Robolectric tests that drive MainActivity from the home screen through a new expert project with
 * one text layer to the share screen, then check sharing, saving to the gallery, cropping, reset,
 * the filters tooltip and back navigation. Each test must call openShare first, which fills the
 * controller, activity and share fields that every other helper reads. HomeScreenTest's idle and
 * await helpers are called between user steps and before assertions so posted and background work
 * can finish. Tests compare pictures two ways: by reference, to see that a new bitmap was set, and
 * with sameAs, for equal pixels.
 */
package com.selrito.photomontage;

import static com.selrito.photomontage.HomeScreenTest.await;
import static com.selrito.photomontage.HomeScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.crop.controller.fragment.CropFragment;
import com.selrito.photomontage.fragment.BitmapFragment;
import com.selrito.photomontage.share.ShareFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Share screen jobs (ShareFragment reached from a new project's Finalize): share, save to gallery, crop, reset, tooltip, back. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the activity lifecycle itself, as the closed-app save test does
     * with pause, stop and destroy.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShareFragment share;

    /**
     * Runs after every test and calls HomeScreenTest's shared reset helper, so one test's project
     * does not carry into the next.
     */
    @After
    public void resetSingletons() throws Exception {
        HomeScreenTest.resetAppSingletons();
    }

    /** A new expert project with one text layer, finalized: the share screen. */
    private void openShare() throws Exception {
        // Granted up front so saves go straight through; the error test denies it again to reach
        // the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric keeps the public folders apart from external storage; on a device they lie inside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // setup() takes the activity through create, start and resume before any view is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // Home FAB, then the new expert project button, opens an empty editor.
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_new_expert_project).performClick();
        idle();
        // The editor's FAB and text button add a text layer; its text must be set and saved before
        // Finalize.
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.et_text)).setText("Share me");
        shadowOf(activity).clickMenuItem(R.id.fs_action_save);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_finalize);
        // Finalize can finish later, so the test waits until the fragment is registered under its
        // tag before casting it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("shareFragment") != null);
        share = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag("shareFragment");
        idle();
    }

    /** The picture the share screen shows. */
    private Bitmap shown() {
        // Assumes the image view holds a BitmapDrawable; callers use the returned reference to
        // tell when a crop or reset has replaced the picture.
        return ((BitmapDrawable) ((ImageView) share.getView().findViewById(R.id.iv_image)).getDrawable()).getBitmap();
    }

    /** The temp PNGs the screen keeps (the finalized picture, then each rewrite). */
    private File[] tempFiles() {
        // Only tmp*.png files in the external cache dir count; tests expect exactly one after each
        // rewrite, since the screen deletes the old file.
        return app.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("tmp") && name.endsWith(".png"));
    }

    private String snackbarText() {
        // The snackbar text view comes from the material library, so this returns null while no
        // snackbar is on screen.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent shareIntent() {
        // On the share screen the FAB shares; getNextStartedActivity consumes the chooser from the
        // shadow's queue, so each call needs a fresh click.
        activity.findViewById(R.id.btn_fab).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Bitmap decode(Uri uri) throws Exception {
        // Reads through the content resolver, so a FileProvider URI is opened the same way a
        // receiving app would open it.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
    }

    @Test
    public void shareOpensAChooserWithTheFileProviderUri() throws Exception {
        openShare();
        Intent send = shareIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.selrito.photomontage.fileprovider", uri.getAuthority());
        // Without the read grant a receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(decode(uri).sameAs(shown()));
    }

    @Test
    public void saveToGallery() throws Exception {
        openShare();
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);
        await(() -> activity.getString(R.string.image_saved).equals(snackbarText()));
        // With the public folders pointed into external storage by openShare, this folder is where
        // the app writes.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictoris");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(png.sameAs(shown()));
        // findFirst().get() fails the test if no media-scanner broadcast was sent.
        Intent scan = shadowOf(app).getBroadcastIntents().stream().filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        // The action on the "saved" snackbar opens the new file in a viewer.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertTrue(decode(view.getData()).sameAs(png));
    }

    @Test
    public void aSaveThatEndsAfterTheAppIsClosedStillReachesTheGallery() throws Exception {
        openShare();
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        // Background work from AsyncTask is collected instead of run, so the save cannot finish
        // before the activity is destroyed.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);
        controller.pause().stop().destroy();
        // The held work runs only after destroy; idle then lets its posted results run too.
        background.forEach(Runnable::run);
        idle();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictoris").listFiles();
        assertEquals(1, saved.length);
        // A scan broadcast for the saved file shows that the result still reached the gallery
        // without a live activity.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Uri.fromFile(saved[0]).equals(i.getData())));
    }

    @Test
    public void saveToGalleryErrorsOfferRetry() throws Exception {
        openShare();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Feeds a denial back as if the user refused the system dialog, which should show the
        // permission-error snackbar.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(activity.getString(R.string.error_require_write_external_storage_for_save_in_gallery), snackbarText());

        // Granted, but the folder can't be made: not saved, Retry saves once it can.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file with the folder's name blocks the folder from being created, so the save
        // fails even though permission is now granted.
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictoris");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        // The error snackbar's action starts the save again.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await(() -> activity.getString(R.string.image_not_saved).equals(snackbarText()));
        TextView retry = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.retry), retry.getText().toString());

        blocker.delete();
        retry.performClick();
        await(() -> activity.getString(R.string.image_saved).equals(snackbarText()));
        // With the blocker gone, Retry creates Pictoris as a folder holding exactly one saved
        // picture.
        assertEquals(1, blocker.listFiles().length);
    }

    private CropFragment openCrop() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_item_crop);
        idle();
        // The crop screen is a child of the share fragment, not of the activity, so it is looked
        // up through the share fragment's child manager.
        CropFragment crop = (CropFragment) share.getChildFragmentManager().findFragmentByTag("cropFragment");
        // Crop controls are only usable once the loading spinner is hidden.
        await(() -> !crop.getView().findViewById(R.id.loading_spinner).isShown());
        return crop;
    }

    @Test
    public void cropWithARatio() throws Exception {
        openShare();
        Bitmap original = shown();
        File[] before = tempFiles();
        CropFragment crop = openCrop();
        RecyclerView ratios = crop.getView().findViewById(R.id.crop_rv_ratios);
        assertEquals(14, ratios.getAdapter().getItemCount());
        // Position 1 is the 1:1 ratio, as its trailing comment says; it needs its view holder laid
        // out to be clicked.
        ratios.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.crop_ratio_button).performClick(); // 1:1
        // Reset with 1:1 still chosen; the checks below expect the largest square centred on the
        // picture.
        shadowOf(activity).clickMenuItem(R.id.crop_action_reset_crop);
        shadowOf(activity).clickMenuItem(R.id.crop_main_action_save);
        await(() -> share.getChildFragmentManager().findFragmentByTag("cropFragment") == null && shown() != original);

        // Example: a 1080x1920 picture gives side 1080, x offset round(0/2)=0 and y offset
        // round(840/2)=420.
        int side = Math.min(original.getWidth(), original.getHeight());
        Bitmap middle = Bitmap.createBitmap(original, Math.round((original.getWidth() - side) / 2f), Math.round((original.getHeight() - side) / 2f), side, side);
        assertTrue(middle.sameAs(shown()));
        // The crop result is written to a new temp file, and the finalized file it replaces is
        // removed.
        await(() -> tempFiles().length == 1 && !tempFiles()[0].equals(before[0]));
        assertFalse(before[0].exists());
        assertTrue(BitmapFactory.decodeFile(tempFiles()[0].getPath()).sameAs(shown()));
        // Sharing after a crop must send the cropped picture, not the one first finalized.
        assertTrue(decode((Uri) shareIntent().getParcelableExtra(Intent.EXTRA_STREAM)).sameAs(shown()));
    }

    @Test
    public void resetRestoresTheOriginalPicture() throws Exception {
        openShare();
        Bitmap original = shown();
        CropFragment crop = openCrop();
        ((RecyclerView) crop.getView().findViewById(R.id.crop_rv_ratios)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.crop_ratio_button).performClick();
        shadowOf(activity).clickMenuItem(R.id.crop_main_action_save);
        await(() -> shown() != original && tempFiles().length == 1);
        File cropped = tempFiles()[0];

        // Reset brings back the finalized pixels and, as awaited below, writes them to a fresh
        // temp file in place of the cropped one.
        shadowOf(activity).clickMenuItem(R.id.menu_item_reset);
        idle();
        assertTrue(shown().sameAs(original));
        await(() -> tempFiles().length == 1 && !tempFiles()[0].equals(cropped));
        assertTrue(BitmapFactory.decodeFile(tempFiles()[0].getPath()).sameAs(original));
    }

    private int tooltips() {
        // Counts the window's direct decor children whose class sits under the tooltip views'
        // package prefix.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i).getClass().getName().startsWith("it.sephiroth")) n++;
        return n;
    }

    @Test
    public void filtersTooltipShowsOnce() throws Exception {
        openShare();
        await(() -> tooltips() == 1);
        TextView tooltip = activity.getWindow().getDecorView().findViewById(101);
        assertEquals(activity.getString(R.string.new_user_filters_tooltip), tooltip.getText().toString());
        // Rebuilding the options menu must not add a second tooltip.
        activity.invalidateOptionsMenu();
        idle();
        assertEquals(1, tooltips());
    }

    @Test
    public void backReturnsToTheEditor() throws Exception {
        openShare();
        // The finalized picture's temp file, which confirming back must delete.
        File picture = tempFiles()[0];
        activity.onBackPressed();
        // Back from the share screen asks for confirmation first; the positive button goes back to
        // the project.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.back_to_project), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(picture.exists());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("shareFragment"));
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
        assertTrue(editor instanceof BitmapFragment && editor.isVisible());
    }

    @Test
    public void backInCropAndCropErrors() throws Exception {
        openShare();
        openCrop();
        // Back inside crop closes only the crop screen, without a confirmation dialog, and brings
        // the share FAB back.
        activity.onBackPressed();
        idle();
        assertNull(share.getChildFragmentManager().findFragmentByTag("cropFragment"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(activity.findViewById(R.id.btn_fab).isShown());

        CropFragment crop = openCrop();
        File picture = tempFiles()[0];
        // With the source file gone the crop save fails, shows the retry button and keeps the crop
        // screen open.
        assertTrue(picture.delete());
        shadowOf(activity).clickMenuItem(R.id.crop_main_action_save);
        View retry = crop.getView().findViewById(R.id.crop_btn_cropping_retry);
        await(() -> retry.isShown());
        assertTrue(share.getChildFragmentManager().findFragmentByTag("cropFragment") == crop);

        // Retry crops again once the picture is back.
        Bitmap original = shown();
        // Restores the file from the shown bitmap; PNG is lossless, so the quality value of 100
        // does not change the pixels.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        retry.performClick();
        // No ratio was picked in this crop, so the result is a new bitmap with the same pixels as
        // before.
        await(() -> share.getChildFragmentManager().findFragmentByTag("cropFragment") == null && shown() != original);
        assertTrue(shown().sameAs(original));
    }
}
