/*
 * Drives MainActivity end to end under Robolectric. Each test opens a new expert project and adds
 * layers through the floating button (gallery, content uri, camera, text). It then works the stage
 * with synthetic touches, the options dialogs and the contextual menu, and checks the Session
 * singleton's layer list and bitmap pixels. AsyncTasks run inline and idle drains the main looper
 * after each step, so every assertion sees finished work. Results from the picker and the camera
 * arrive through returnFrom, and a picked picture becomes a layer only after saveCrop. The fields
 * controller, activity and fragment are set by openNew, and fragment is replaced by openFirstSaved
 * when a saved project is reopened.
 */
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.graphics.BitmapFactory;
import com.selrito.photomontage.service.DatabaseService;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Matrix;
import androidx.fragment.app.Fragment;
import com.selrito.photomontage.entity.GenericGraphicalObject;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.MainActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.crop.controller.fragment.CropFragment;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.entity.Session;

import org.junit.After;
import org.junit.Before;
import com.selrito.googletools.entity.TaskContainer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Editor jobs reached from MainActivity: a new expert project, its FAB, menus and stage touches. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    /**
     * Kept so returnFrom can pause, stop and restart the same activity around an injected result.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The editor fragment, found by its transaction tag "bitmapFragment".
     */
    BitmapFragment fragment;

    @Before
    public void runTasksInline() {
        // Every AsyncTask runs synchronously on the calling thread, so the work behind a click has
        // finished by the time the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // mounted shared storage whose Pictures folder lies under it, as on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** The task count lives in a process-wide singleton: the next test starts from zero again. */
    @After
    public void resetTaskCount() {
        TaskContainer.getInstance().resetCount();
    }

    static void idle() {
        // Runs everything queued on the main looper, including the fragment transactions that
        // clicks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    BitmapFragment openNewExpert() {
        return openNew(R.id.btn_new_expert_project);
    }

    BitmapFragment openNew(int button) {
        // the app-rater prompt (a home-screen job) is kept out of the editor's way, as after a rating
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit().putBoolean("showAppRater", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Granted before the project button is clicked, so the editor opens with the permission in
        // place.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle();
        activity.findViewById(button).performClick();
        idle();
        fragment = (BitmapFragment) activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
        return fragment;
    }

    /** The app goes away for the picked activity and comes back with its result, as on a device. */
    void returnFrom(Intent started, Intent data) {
        // Pause and stop come before the result and restart comes after it, which matches the
        // order the activity goes through when another app has been in front.
        controller.pause().stop();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        controller.restart().start().resume();
        idle();
    }

    File picture(int w, int h, int color) throws Exception {
        return picture(w, h, color, color);
    }

    /** A PNG: left half one colour, right half another. */
    File picture(int w, int h, int color, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor paints the whole picture in the left colour, and the loop then repaints
        // columns w / 2 onwards. For w = 100 these are columns 50 to 99; for an odd width the
        // right colour gets the extra column.
        bitmap.eraseColor(color);
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) bitmap.setPixel(x, y, right);
        // A uniquely named file in the activity's cache directory, so repeated calls do not
        // overwrite one another.
        File file = File.createTempFile("pic", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    List<Layer> layers() {
        // The tests read index 0 as the layer added most recently.
        return Session.getInstance().getPhotomontageProject().getProject().getLayerList();
    }

    CropFragment crop() {
        idle();
        // Returns null once the crop screen has closed.
        return (CropFragment) fragment.getChildFragmentManager().findFragmentByTag("cropDialog");
    }

    /** On the crop screen: 1:1 from the ratio list, reset, 1:1 again (when square), then save. */
    void saveCrop(boolean square) {
        CropFragment crop = crop();
        RecyclerView ratios = crop.getView().findViewById(R.id.crop_rv_ratios);
        if (square) {
            // Under test the RecyclerView has no layout until it is measured and laid out here,
            // and without that getChildAt(1) would find no child.
            ratios.measure(0, 0);
            ratios.layout(0, 0, 2000, 200);
            ratios.getChildAt(1).findViewById(R.id.crop_ratio_button).performClick();
            // The ratio is picked, reset, and then picked again.
            crop.onOptionsItemSelected(new RoboMenuItem(R.id.crop_action_reset_crop));
            ratios.getChildAt(1).findViewById(R.id.crop_ratio_button).performClick();
        }
        crop.onOptionsItemSelected(new RoboMenuItem(R.id.crop_main_action_save));
        idle();
    }

    Layer addFromGallery(int w, int h, int color, boolean square) throws Exception {
        return addFromGallery(w, h, color, color, square);
    }

    /** FAB, gallery button, the picked picture's uri, then the crop screen. */
    Layer addFromGallery(int w, int h, int color, int right, boolean square) throws Exception {
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_gallery).performClick();
        // Takes the intent the gallery button started for a result, and requires it to be a pick
        // action.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The answer carries a file uri pointing at a freshly written PNG.
        returnFrom(pick, new Intent().setData(Uri.fromFile(picture(w, h, color, right))));
        saveCrop(square);
        return layers().get(0);
    }

    @Test
    public void addLayerFromGalleryCameraAndText() throws Exception {
        openNewExpert();
        // The picture is 200x100, and a square crop makes it 100x100.
        Bitmap gallery = addFromGallery(200, 100, Color.RED, true).getGenericGraphicalObject().getOriginalBitmap();
        assertEquals(100, gallery.getWidth());
        assertEquals(100, gallery.getHeight());
        assertEquals(Color.RED, gallery.getPixel(50, 50));
        // Saving the crop closes the crop screen.
        assertNull(crop());

        // a gallery that answers with a content uri whose DATA column holds the picture's path
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Gallery.path = picture(80, 40, Color.GREEN).getAbsolutePath();
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_gallery).performClick();
        returnFrom(shadowOf(activity).getNextStartedActivityForResult().intent, new Intent().setData(Uri.parse("content://gallery/images/1")));
        saveCrop(false);
        // No ratio was picked, so the 80x40 green picture keeps its width, and its centre is (40,
        // 20).
        assertEquals(80, layers().get(0).getGenericGraphicalObject().getOriginalBitmap().getWidth());
        assertEquals(Color.GREEN, layers().get(0).getGenericGraphicalObject().getOriginalBitmap().getPixel(40, 20));

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "camera.Camera";
        cameraApp.activityInfo.applicationInfo = new ApplicationInfo();
        // With a resolving app registered, the camera button starts the capture intent rather than
        // finding no handler.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's target is offered through the app's FileProvider authority.
        assertEquals("com.selrito.photomontage.fileprovider", output.getAuthority());
        // the camera app writes the photo into the file behind the provider's uri
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pictoris Camera/" + output.getLastPathSegment());
        // The file already exists when the camera is launched; it lies under the Pictures folder
        // that @Before placed under the storage root.
        assertTrue(photoFile.exists());
        try (OutputStream out = new FileOutputStream(photoFile)) {
            Bitmap photo = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answers with no data intent, so the picture is read from the file behind
        // EXTRA_OUTPUT.
        returnFrom(capture, null);
        saveCrop(false);
        // Three layers: the file-uri gallery picture, the content-uri picture and the camera
        // photo.
        assertEquals(3, layers().size());
        // (30, 45) is the centre of the 60x90 blue photo.
        assertEquals(Color.BLUE, layers().get(0).getGenericGraphicalObject().getOriginalBitmap().getPixel(30, 45));

        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        InputTextDialog text = (InputTextDialog) fragment.getChildFragmentManager().findFragmentByTag("inputTextDialog");
        // Bold, italic, shadow and a second font are all chosen while the text field is still
        // empty.
        text.getView().findViewById(R.id.btn_text_bold).performClick();
        text.getView().findViewById(R.id.btn_text_italic).performClick();
        text.getView().findViewById(R.id.btn_text_shadow).performClick();
        ((Spinner) text.getView().findViewById(R.id.sp_font)).setSelection(1);
        idle();
        text.onOptionsItemSelected(new RoboMenuItem(R.id.fs_action_save));
        idle();
        assertEquals("an empty text adds nothing and leaves like back", 3, layers().size());
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("inputTextDialog"));

        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        text = (InputTextDialog) fragment.getChildFragmentManager().findFragmentByTag("inputTextDialog");
        ((EditText) text.getView().findViewById(R.id.et_text)).setText("Hello");
        text.onOptionsItemSelected(new RoboMenuItem(R.id.fs_action_save));
        idle();
        assertEquals(4, layers().size());
        Bitmap written = layers().get(0).getGenericGraphicalObject().getOriginalBitmap();
        // A single line of text renders wider than it is tall, and its glyphs include pure black
        // pixels.
        assertTrue(written.getWidth() > written.getHeight());
        assertTrue(countColor(written, Color.BLACK) > 0);
    }

    /**
     * The down time of the current gesture; every later event of that gesture carries it.
     */
    long downTime;

    /** Sends one stage touch with a pointer per x,y pair. */
    void touch(int action, float... xy) {
        // Each x, y pair is one pointer; an odd last value is ignored.
        int n = xy.length / 2;
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
            action |= (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Moving the clock 20 ms forward gives each event a later event time than the one before
        // it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        // The event goes to the fragment's root view, so its coordinates are in that view's space.
        // One pointer per pair, no meta or button state, precision 1, and device, edge flags,
        // source and flags all 0.
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** Two fingers at x0 and x1 on one row move, in steps, to the given pairs of points. */
    void twoFingers(float y, float x0, float x1, float[]... steps) {
        touch(MotionEvent.ACTION_DOWN, x0, y);
        // The second finger goes down after the first, and the fingers lift in reverse order:
        // pointer 1 first, then pointer 0.
        touch(MotionEvent.ACTION_POINTER_DOWN, x0, y, x1, y);
        float[] last = {x0, y, x1, y};
        for (float[] step : steps) {
            touch(MotionEvent.ACTION_MOVE, step);
            last = step;
        }
        // The fingers lift where the last step left them, or where they started when no steps are
        // given.
        touch(MotionEvent.ACTION_POINTER_UP, last);
        touch(MotionEvent.ACTION_UP, last[0], last[1]);
        idle();
    }

    Fragment options() {
        idle();
        // Returns null when no options dialog is open.
        return fragment.getChildFragmentManager().findFragmentByTag("optionsDialog");
    }

    @Test
    public void selectMoveScaleAndRotate() throws Exception {
        openNewExpert();
        Layer first = addFromGallery(100, 100, Color.RED, false);
        Layer second = addFromGallery(100, 100, Color.GREEN, false);
        GenericGraphicalObject object = second.getGenericGraphicalObject();
        float cx = object.getCenterX(), cy = object.getCenterY();
        // the picture is centred on the stage: its on-screen rectangle is offset once
        assertEquals(cx, object.getRectF().centerX(), 0.5);
        assertEquals(cy, object.getRectF().centerY(), 0.5);
        View stage = fragment.getView().findViewById(R.id.fl_photomontage_stage);
        int stageHeight = stage.getHeight();
        tap(cx, cy);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        // Selecting a picture creates the contextual menu.
        assertNotNull(fragment.menu);
        // the contextual bar lies over the toolbar: the stage keeps its height
        assertEquals(stageHeight, stage.getHeight());

        RecyclerView strip = fragment.getView().findViewById(R.id.rv_layers);
        // Strip item 1 holds the first layer, as the assertions that follow show: a long click
        // adds it to the selection, and a plain click selects it alone.
        strip.getChildAt(1).findViewById(R.id.iv_project).performLongClick();
        idle();
        assertTrue(first.isSelected() && second.isSelected());
        strip.getChildAt(1).findViewById(R.id.iv_project).performClick();
        idle();
        assertTrue(first.isSelected() && !second.isSelected());
        // The select-layers button toggles: the first press selects both layers and the second
        // clears them.
        fragment.getView().findViewById(R.id.ib_selectLayers).performClick();
        assertTrue(first.isSelected() && second.isSelected());
        fragment.getView().findViewById(R.id.ib_selectLayers).performClick();
        assertFalse(first.isSelected() || second.isSelected());

        tap(cx, cy);
        assertTrue(second.isSelected());
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        // A drag in two steps of (20, 10) must move the centre by the total of (40, 20).
        touch(MotionEvent.ACTION_MOVE, cx + 20, cy + 10);
        touch(MotionEvent.ACTION_MOVE, cx + 40, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 40, cy + 20);
        idle();
        assertEquals(cx + 40, object.getCenterX(), 0.5);
        assertEquals(cy + 20, object.getCenterY(), 0.5);
        cx = object.getCenterX();
        cy = object.getCenterY();

        float width = object.getScaleX(), height = object.getScaleY();
        // The fingers spread from 180 to 270 apart, a ratio of 1.5; the test requires more than
        // 1.1, with both axes kept equal in the default mode.
        twoFingers(cy, cx - 90, cx + 90, new float[]{cx - 100, cy, cx + 100, cy}, new float[]{cx - 120, cy, cx + 120, cy}, new float[]{cx - 135, cy, cx + 135, cy});
        assertTrue(object.getScaleX() > width * 1.1f);
        assertEquals(object.getScaleX(), object.getScaleY(), 0.001);

        // In width mode the same gesture may grow only the X scale.
        options().getView().findViewById(R.id.radio_scale_width).performClick();
        width = object.getScaleX();
        height = object.getScaleY();
        twoFingers(cy, cx - 90, cx + 90, new float[]{cx - 100, cy, cx + 100, cy}, new float[]{cx - 120, cy, cx + 120, cy}, new float[]{cx - 135, cy, cx + 135, cy});
        assertTrue(object.getScaleX() > width * 1.05f);
        assertEquals(height, object.getScaleY(), 0.001);

        // In height mode only the Y scale grows, and the X scale stays where the width step left
        // it.
        options().getView().findViewById(R.id.radio_scale_height).performClick();
        width = object.getScaleX();
        twoFingers(cy, cx - 90, cx + 90, new float[]{cx - 100, cy, cx + 100, cy}, new float[]{cx - 120, cy, cx + 120, cy}, new float[]{cx - 135, cy, cx + 135, cy});
        assertTrue(object.getScaleY() > height * 1.05f);
        assertEquals(width, object.getScaleX(), 0.001);

        options().getView().findViewById(R.id.radio_scale).performClick();
        float[] before = new float[9], after = new float[9];
        object.getMatrix().getValues(before);
        // the right finger turns a quarter turn upwards around the left one: counter-clockwise
        twoFingers(cy, cx - 90, cx + 90, new float[]{cx - 90, cy, cx + 80, cy - 60}, new float[]{cx - 90, cy, cx + 40, cy - 130}, new float[]{cx - 90, cy, cx - 90, cy - 180});
        object.getMatrix().getValues(after);
        // atan2(skewY, scaleX) is the rotation angle held in the matrix, so the difference between
        // after and before is the turn the gesture made. With y pointing down, the upward turn
        // around the left finger reads as -90 degrees.
        double turn = Math.toDegrees(Math.atan2(after[Matrix.MSKEW_Y], after[Matrix.MSCALE_X]) - Math.atan2(before[Matrix.MSKEW_Y], before[Matrix.MSCALE_X]));
        assertEquals(-90, turn, 5);
    }

    void tool(int id) {
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(id).performClick();
        idle();
    }

    void contextItem(int id) {
        // Returns true only if the menu has an item with this id and it performed an action.
        assertTrue(fragment.menu.performIdentifierAction(id, 0));
        idle();
    }

    Bitmap stage() {
        View view = fragment.getPhotomontageImageView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the image view into an offscreen bitmap, so the test checks what is shown on
        // screen rather than the layer's own bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A red / blue picture fills the stage's width 3.2 times enlarged, and is selected by a tap. */
    GenericGraphicalObject selectedPicture() throws Exception {
        openNewExpert();
        GenericGraphicalObject object = addFromGallery(100, 100, Color.RED, Color.BLUE, false).getGenericGraphicalObject();
        tap(object.getCenterX(), object.getCenterY());
        return object;
    }

    @Test
    public void paintClearEraseColourAndBlackAndWhite() throws Exception {
        GenericGraphicalObject object = selectedPicture();
        float cx = object.getCenterX(), cy = object.getCenterY();
        tool(R.id.btn_clear);
        ((SeekBar) options().getView().findViewById(R.id.sb_paint_size)).setProgress(100);
        assertEquals(10, object.getDrawPaintSize(), 0.01);
        // At the 3.2 enlargement, 80 screen pixels left of centre is 25 picture pixels left of
        // column 50, so the touch clears around (25, 50).
        tap(cx - 80, cy);
        assertTrue(Color.alpha(object.getFinalBitmap().getPixel(25, 50)) < 16);
        // (10, 50) lies 15 picture pixels from the touch, outside the cleared spot, and stays red.
        assertEquals(Color.RED, object.getFinalBitmap().getPixel(10, 50));
        tool(R.id.btn_paint);
        assertTrue(options() instanceof BasePaintOptionsDialog);
        tap(cx - 80, cy);
        // Painting at the same spot makes it nearly opaque again.
        assertTrue(Color.alpha(object.getFinalBitmap().getPixel(25, 50)) > 230);

        tool(R.id.btn_erase_color);
        ((SeekBar) options().getView().findViewById(R.id.sb_tollerance)).setProgress(10);
        assertEquals(10, object.getTollerance());
        // 80 screen pixels right of centre lands on picture column 75, in the blue half. The blue
        // is then gone even at (90, 10), far from the touch, while the red at (10, 90) stays.
        tap(cx + 80, cy);
        assertEquals(0, Color.alpha(object.getFinalBitmap().getPixel(90, 10)));
        assertEquals(Color.RED, object.getFinalBitmap().getPixel(10, 90));

        tool(R.id.btn_edit_rgb);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.sb_alpha)).setProgress(51);
        ((SeekBar) picker.findViewById(R.id.sb_brightness)).setProgress(255 - 100);
        ((SeekBar) picker.findViewById(R.id.sb_contrast)).setProgress(50);
        ((SeekBar) picker.findViewById(R.id.sb_saturation)).setProgress(0);
        int dimmed = object.getFinalBitmap().getPixel(10, 10);
        assertEquals(51, Color.alpha(dimmed), 1);
        // With saturation at 0, red and green agree within one level.
        assertEquals(Color.red(dimmed), Color.green(dimmed), 1);
        picker.findViewById(R.id.btn_reset).performClick();
        assertEquals(Color.RED, object.getFinalBitmap().getPixel(10, 10));
        // The colour palette is the second child of the picker's root layout.
        View wheel = ((ViewGroup) picker.findViewById(R.id.root_layout)).getChildAt(1);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0));
        assertNotEquals(0xFFFFFF, object.getColor().getColor());
        picker.findViewById(R.id.btn_reset).performClick();
        assertEquals(Color.RED, object.getFinalBitmap().getPixel(10, 10));
        picker.dismiss();
        touchPaletteMiddle().dismiss();
        int picked = object.getColor().getColor();
        // opened on that colour, the picker draws its marker there: the same touch still reads the palette
        touchPaletteMiddle().dismiss();
        assertEquals(picked, object.getColor().getColor());

        tool(R.id.btn_black_and_white);
        // Black and white makes all three channels equal within one level and keeps the pixel
        // opaque.
        int grey = object.getFinalBitmap().getPixel(10, 10);
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.alpha(grey), 255);
    }

    /** Opens the colour picker and touches the middle of its palette. */
    Dialog touchPaletteMiddle() {
        tool(R.id.btn_edit_rgb);
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) picker.findViewById(R.id.root_layout)).getChildAt(1);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0));
        return picker;
    }

    @Test
    public void contextMenuJobs() throws Exception {
        GenericGraphicalObject object = selectedPicture();
        float cx = object.getCenterX(), cy = object.getCenterY();
        Layer layer = layers().get(0);
        contextItem(R.id.btn_flip_horizontal);
        // Before the flip, the spot 80 screen pixels left of centre showed the picture's red left
        // half; the horizontal flip puts blue there.
        assertEquals(Color.BLUE, stage().getPixel((int) cx - 80, (int) cy));
        contextItem(R.id.btn_flip_vertical);
        // Undo first takes back only the vertical flip, so the spot stays blue; a second undo
        // restores red, and redo makes it blue again.
        contextItem(R.id.btn_undo);
        assertEquals(Color.BLUE, stage().getPixel((int) cx - 80, (int) cy));
        contextItem(R.id.btn_undo);
        assertEquals(Color.RED, stage().getPixel((int) cx - 80, (int) cy));
        contextItem(R.id.btn_redo);
        assertEquals(Color.BLUE, stage().getPixel((int) cx - 80, (int) cy));

        contextItem(R.id.btn_darken);
        int before = object.getOriginalBitmap().getPixel(10, 50);
        // The picture is still flipped, so cx + 120 (37.5 picture pixels right of centre) lands on
        // original column 12 or 13, close to the checked (10, 50).
        tap(cx + 120, cy);
        assertTrue(Color.red(object.getOriginalBitmap().getPixel(10, 50)) < Color.red(before));
        contextItem(R.id.btn_lighten);
        before = object.getOriginalBitmap().getPixel(90, 50);
        // For the same reason cx - 120 lands on original column 87 or 88, close to (90, 50), where
        // the blue's green channel can only rise.
        tap(cx - 120, cy);
        int lighter = object.getOriginalBitmap().getPixel(90, 50);
        assertTrue(Color.green(lighter) > Color.green(before));

        contextItem(R.id.btn_clone);
        // The clone is added on top, takes the selection, and gets an id of its own.
        assertEquals(2, layers().size());
        Layer clone = layers().get(0);
        assertTrue(clone.isSelected() && !layer.isSelected());
        assertNotEquals(layer.getGenericGraphicalObject().getId(), clone.getGenericGraphicalObject().getId());
        // Lower and raise move the clone one step; bottom and top move it to the ends of the
        // two-layer list.
        contextItem(R.id.btn_lower);
        assertSame(clone, layers().get(1));
        contextItem(R.id.btn_upper);
        assertSame(clone, layers().get(0));
        contextItem(R.id.btn_on_bottom);
        assertSame(clone, layers().get(1));
        contextItem(R.id.btn_on_top);
        assertSame(clone, layers().get(0));

        contextItem(R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, layers().size());
        assertSame(layer, layers().get(0));
    }

    @Test
    public void previewSaveBackReopenAndFinalize() throws Exception {
        GenericGraphicalObject object = selectedPicture();
        float cx = object.getCenterX(), cy = object.getCenterY();
        // Tapping an already selected picture deselects it.
        tap(cx, cy);
        assertFalse(object.isSelected());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_preview));
        // In preview, the first tap only closes the preview; the second tap selects again.
        tap(cx, cy);
        assertFalse("the touch only leaves the preview", object.isSelected());
        tap(cx, cy);
        assertTrue(object.isSelected());

        // saved while selected: the reopened picture carries no selection outline into the finalized PNG
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        long id = Session.getInstance().getPhotomontageProject().getId();
        // A positive id shows the project got a database row, and the files "project" and
        // "preview" named with that id are written in the app's files directory.
        assertTrue(id > 0);
        assertTrue(activity.getFileStreamPath("project" + id).length() > 0);
        assertTrue(activity.getFileStreamPath("preview" + id).length() > 0);
        assertEquals(1, DatabaseService.getInstance().readAllPhotomontageProject(activity).size());

        contextItem(R.id.btn_flip_horizontal);
        activity.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative answer leaves without saving, which drops the flip made after the save.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("projectChooser").isVisible());

        openFirstSaved();
        assertEquals(1, layers().size());
        Bitmap saved = layers().get(0).getGenericGraphicalObject().getFinalBitmap();
        assertEquals("the exit kept the saved, unflipped picture", Color.RED, stage().getPixel((int) cx - 80, (int) cy));
        assertEquals(Color.BLUE, saved.getPixel(90, 50));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        // Saving a reopened project keeps its id and adds no second row.
        assertEquals("saving again updates the same row", id, Session.getInstance().getPhotomontageProject().getId());
        assertEquals(1, DatabaseService.getInstance().readAllPhotomontageProject(activity).size());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_finalize));
        idle();
        Fragment share = activity.getSupportFragmentManager().findFragmentByTag("shareFragment");
        assertNotNull(share);
        // The share fragment receives the finalized PNG's path as its "uriString" argument.
        Bitmap png = BitmapFactory.decodeFile(share.getArguments().getString("uriString"));
        // The finalized image is 320x320, with the red half on the left and the blue half on the
        // right.
        assertEquals(320, png.getWidth());
        assertEquals(320, png.getHeight());
        assertEquals(Color.RED, png.getPixel(20, 160));
        assertEquals(Color.BLUE, png.getPixel(300, 160));
    }

    @Test
    public void aSaveWhoseFileCannotBeWrittenKeepsTheChanges() throws Exception {
        selectedPicture();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        File file = activity.getFileStreamPath("project" + Session.getInstance().getPhotomontageProject().getId());
        // a folder in the project file's place: the next write fails
        assertTrue(file.delete() && file.mkdir());
        contextItem(R.id.btn_flip_horizontal);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        idle();
        activity.onBackPressed();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("the failed save left the changes unsaved", ask instanceof AlertDialog && ask.isShowing());
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("a failed save on back stays in the editor", fragment.isVisible());

        // Removing the directory lets the next save write the file.
        assertTrue(file.delete());
        activity.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("projectChooser").isVisible());
        // The second save on back did write the file.
        assertTrue(file.length() > 0);
    }

    @Test
    public void finalizeCropKeepsContentTouchingTheRightEdgeAndALoneBottomLeftPixel() {
        Bitmap stage = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        stage.setPixel(9, 2, Color.RED);
        stage.setPixel(0, 8, Color.BLUE);
        Rect size = new Rect();
        // Pixels equal to the 0 argument count as background, so the box spans columns 0 to 9
        // (width 10) and rows 2 to 8 (height 7).
        Bitmap cropped = com.selrito.commons.util.BitmapManager.cropBitmapToBoundingBox(stage, 0, size);
        assertEquals(10, cropped.getWidth());
        assertEquals(7, cropped.getHeight());
        // Shifting up by 2 rows moves red from (9, 2) to (9, 0) and blue from (0, 8) to (0, 6).
        assertEquals(Color.RED, cropped.getPixel(9, 0));
        assertEquals(Color.BLUE, cropped.getPixel(0, 6));
    }

    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the gallery answers, and read on every query.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row holding only the DATA column, whatever uri, projection
            // or selection it is given.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    void openFirstSaved() {
        RecyclerView grid = activity.findViewById(R.id.gv_projects);
        // Measuring and laying out the grid creates child 0 so it can be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        grid.getChildAt(0).findViewById(R.id.iv_project).performClick();
        idle();
        // Reopening builds a new editor fragment, which replaces the one the field held.
        fragment = (BitmapFragment) activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
    }

    @Test
    public void saveOnBackThenTheProjectFileIsGone() throws Exception {
        openNewExpert();
        addFromGallery(100, 100, Color.RED, false);
        activity.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue("saved, then left", activity.getSupportFragmentManager().findFragmentByTag("projectChooser").isVisible());
        // Deletes the saved project file while its database row stays.
        assertTrue(activity.deleteFile("project" + DatabaseService.getInstance().readAllPhotomontageProject(activity).get(0).getId()));
        openFirstSaved();
        // Loading fails: a toast reports it, no layers are loaded, the empty state shows and the
        // loading spinner is hidden.
        assertEquals(activity.getString(R.string.error_loading_project), ShadowToast.getTextOfLatestToast());
        assertTrue(layers().isEmpty());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.fl_photomontage_empty_state).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.rl_loading_spinner).getVisibility());
    }

    static int countColor(Bitmap bitmap, int color) {
        int n = 0;
        // Counts exact ARGB matches, so a pixel that differs only in alpha does not count.
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }
}
