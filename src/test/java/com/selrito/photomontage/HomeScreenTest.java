/*
 * Robolectric tests that drive the home screen through real clicks and check the UI, the project
 * table and the app's private files. Projects are first saved through the same save task the
 * editor uses, and only then is the activity started, so the grid loads them. idle moves the main
 * looper forward in 500 ms steps. await repeats idle until a condition holds, which lets posted
 * work and background saves finish. Static singletons are reset after every test so one test's
 * database, counters and file roots do not reach the next.
 */
package com.selrito.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.selrito.googletools.R$id;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.googletools.fragment.AppRaterFragment;
import com.selrito.googletools.fragment.BannerFragment;
import com.selrito.googletools.fragment.InterstitialFragment;
import com.selrito.photomontage.entity.GenericGraphicalObjectBuilder;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.entity.Project;
import com.selrito.photomontage.entity.Session;
import com.selrito.photomontage.fragment.BitmapFragment;
import com.selrito.photomontage.fragment.WizardBitmapFragment;
import com.selrito.photomontage.helper.DbHelper;
import com.selrito.photomontage.service.DatabaseService;
import com.selrito.photomontage.task.SaveProjectTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Home screen jobs (ProjectChooserFragment in MainActivity): grid, new/open/delete/clone, rate, consent, tap targets, rater, ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Robolectric gives each test a new application, which is why singletons that cached an
     * earlier one must be cleared.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void resetSingletons() throws Exception {
        resetAppSingletons();
    }

    /** The database helper, the task counter and FileProvider's roots keep the first test's context and folders otherwise. */
    static void resetAppSingletons() throws Exception {
        // Each row names a class and one of its private static fields. The two instance holders
        // are set to null so the next getInstance builds afresh, and FileProvider's cache gets an
        // empty map instead.
        for (Object[] o : new Object[][]{{DbHelper.class, "mInstance"}, {TaskContainer.class, "sInstance"}, {FileProvider.class, "sCache"}}) {
            java.lang.reflect.Field f = ((Class<?>) o[0]).getDeclaredField((String) o[1]);
            // setAccessible allows writing the private fields, and a null target is how Field.set
            // addresses a static field.
            f.setAccessible(true);
            f.set(null, o[0] == FileProvider.class ? new java.util.HashMap<>() : null);
        }
    }

    static void idle() {
        // This runs every main-looper task due within the next 500 ms of the shadow clock,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps 10 ms of real time so other threads can progress, then idles the looper
        // for main-thread callbacks. With 1500 passes, that is 15 s of sleep in all before giving
        // up.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checking once more after the loop makes a timeout fail right here.
        assertTrue(condition.getAsBoolean());
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is idled twice because work run in the first pass can post more work.
        idle();
        idle();
        return activity;
    }

    /** Saves a one-layer project of the given colour through SaveProjectTask, as the editor does. */
    private PhotomontageProject saveProject(int color) throws Exception {
        // The save task stores rows through this service, so it has to be initialised with the
        // context first.
        DatabaseService.getInstance().init(app);
        // A 40x20 bitmap of one colour, so any pixel read shows that colour. For example,
        // openProject reads pixel (20, 10).
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        PhotomontageProject photomontageProject = new PhotomontageProject();
        photomontageProject.getProject().addLayer(new Layer(new GenericGraphicalObjectBuilder(app).setBitmap(bitmap)
                .setAvailableWidth(40).setAvailableHeight(20).createGenericGraphicalObject()));
        ImageView view = new ImageView(app);
        view.setImageBitmap(bitmap);
        // Measuring and laying out at exactly 40x20 gives the view the bitmap's size instead of
        // zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 20);
        // A one-element array lets the anonymous listener hand a value back to the method, because
        // a captured local must be effectively final.
        final PhotomontageProject[] saved = new PhotomontageProject[1];
        SaveProjectTask.Listener listener = new SaveProjectTask.Listener() {
            public void onSaveProjectStart() {
            }

            public void onSaveProjectComplete(PhotomontageProject p) {
                saved[0] = p;
            }
        };
        new SaveProjectTask(app, view, photomontageProject, listener).execute();
        // Returns only once the listener has delivered the saved project, which carries its
        // database id.
        await(() -> saved[0] != null);
        return saved[0];
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.gv_projects);
    }

    private static View card(MainActivity activity, int position, int id) {
        // The position must already be laid out, because findViewHolderForAdapterPosition returns
        // null otherwise and this line would then throw.
        return grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int previewColor(MainActivity activity, int position) {
        ImageView preview = (ImageView) card(activity, position, R.id.iv_project);
        // Returns 0 (transparent) until the preview holds a bitmap. No test colour is 0, so await
        // keeps polling instead of failing on a cast.
        if (!(preview.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private long rows(long id) {
        // Returns 1 while the project row exists and 0 after a committed delete.
        return DatabaseUtils.queryNumEntries(DbHelper.getInstance(app).getReadableDatabase(), "project", "_id=?", new String[]{String.valueOf(id)});
    }

    private boolean filesExist(long id) {
        // True only when both the project file and the preview file for this id are in the app's
        // files directory.
        return app.getFileStreamPath("project" + id).exists() && app.getFileStreamPath("preview" + id).exists();
    }

    private static View snackbarAction(MainActivity activity) {
        // Returns null whenever no snackbar with an action is showing.
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    @Test
    public void listSavedProjects() throws Exception {
        saveProject(Color.RED);
        saveProject(Color.BLUE);
        // RED is saved before BLUE, so with the newest project first, position 0 shows BLUE and
        // position 1 shows RED.
        MainActivity activity = start();

        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // Once projects exist, the empty-easel layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.easel_layout).getVisibility());
        await(() -> previewColor(activity, 0) == Color.BLUE && previewColor(activity, 1) == Color.RED);
    }

    @Test
    public void newExpertAndWizardProjects() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_new_expert_project).performClick();
        idle();
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment");
        // assertSame checks the exact class. WizardBitmapFragment extends BitmapFragment, so
        // instanceof would pass for either editor.
        assertSame(BitmapFragment.class, editor.getClass());
        assertTrue(Session.getInstance().getPhotomontageProject().getProject().getLayerList().isEmpty());

        // Going back returns to the chooser so the add button can be used again.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_new_wizard_project).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment") instanceof WizardBitmapFragment);
    }

    @Test
    public void openProject() throws Exception {
        saveProject(Color.GREEN);
        MainActivity activity = start();
        card(activity, 0, R.id.iv_project).performClick();

        // Opening loads the project after the click, so this waits for the session to hold it with
        // its one layer.
        await(() -> Session.getInstance().getPhotomontageProject() != null
                && Session.getInstance().getPhotomontageProject().getProject().getLayerList().size() == 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment") instanceof BitmapFragment);
        Bitmap layer = Session.getInstance().getPhotomontageProject().getProject().getLayerList().get(0).getGenericGraphicalObject().getOriginalBitmap();
        assertEquals(Color.GREEN, layer.getPixel(20, 10));
        // The editor's layer strip lists the one loaded layer.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_layers)).getAdapter().getItemCount());
    }

    @Test
    public void deleteProjectWithUndo() throws Exception {
        long id = saveProject(Color.RED).getId();
        MainActivity activity = start();
        card(activity, 0, R.id.btn_delete_project).performClick();
        idle();
        // The card disappears and the empty easel shows at once, but the row and files stay until
        // the delete is committed.
        assertEquals(0, grid(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.easel_layout).getVisibility());

        snackbarAction(activity).performClick();
        idle();
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        // Undo brings the card back, and the files still being there shows the delete was only
        // pending.
        assertTrue(filesExist(id));

        card(activity, 0, R.id.btn_delete_project).performClick();
        // Twelve seconds of shadow time is long enough for the snackbar to go away, and that
        // commits the delete: the row and both files are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertNull(snackbarAction(activity));
        assertEquals(0, rows(id));
        assertFalse(app.getFileStreamPath("project" + id).exists());
        assertFalse(app.getFileStreamPath("preview" + id).exists());
    }

    @Test
    public void pendingDeletesAreCommittedInOrder() throws Exception {
        // second is newer, so it sits at position 0 and is deleted by the first click.
        long first = saveProject(Color.RED).getId(), second = saveProject(Color.BLUE).getId();
        MainActivity activity = start();
        card(activity, 0, R.id.btn_delete_project).performClick();
        idle();
        card(activity, 0, R.id.btn_delete_project).performClick();
        idle();
        // The second snackbar replaced the first, which committed the first delete (the newest card).
        assertEquals(0, rows(second));
        assertFalse(filesExist(second));
        // Undo applies only to the pending delete, which is first, so one card comes back.
        snackbarAction(activity).performClick();
        idle();
        assertEquals(1, grid(activity).getAdapter().getItemCount());

        card(activity, 0, R.id.btn_delete_project).performClick();
        activity.findViewById(R.id.btn_fab).performClick();
        activity.findViewById(R.id.btn_new_expert_project).performClick();
        // Leaving the chooser commits the pending delete at once.
        assertEquals(0, rows(first));
        assertFalse(filesExist(first));
    }

    @Test
    public void cloneProject() throws Exception {
        long id = saveProject(Color.RED).getId();
        MainActivity activity = start();
        // The clone is started only after the source card's preview has loaded.
        await(() -> previewColor(activity, 0) == Color.RED);
        card(activity, 0, R.id.btn_clone_project).performClick();
        idle();

        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // The clone takes the next id (id + 1) and shows as the newest card at position 0. This
        // waits until that card's clone button is enabled and its files exist.
        await(() -> card(activity, 0, R.id.btn_clone_project).isEnabled() && filesExist(id + 1));
        assertEquals(1, rows(id + 1));
        assertEquals(Color.RED, previewColor(activity, 0));
        // idOf builds a project with only its id set, for looking the clone up by id.
        assertEquals(1, DatabaseService.getInstance().loadProjectById(app, idOf(id + 1)).getLayerList().size());
    }

    private static PhotomontageProject idOf(long id) {
        PhotomontageProject p = new PhotomontageProject();
        p.setId(id);
        return p;
    }

    @Test
    public void rateMenuOpensTheStoreOrTheWebPage() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // With no activity check, the store link is recorded as started even though nothing
        // resolves it.
        assertEquals("market://details?id=com.selrito.photomontage", shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "http://play.google.com/store/apps/details?id=com.selrito.photomontage";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), new ResolveInfo());
        shadowOf((android.app.Application) app).checkActivities(true);
        // Once checkActivities is on, the store link no longer resolves and the registered web
        // link does, so the menu falls back to the web page.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private MainActivity startInEurope() {
        // A French SIM country makes the app ask for cookie consent before it shows ads.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        return start();
    }

    @Test
    public void cookieConsentAccept() {
        MainActivity activity = startInEurope();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No banner is added while consent is still pending.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_banner));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_cookie_accepted", false));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_banner) instanceof BannerFragment);
        // Accepting also adds the interstitial fragment.
        assertTrue(interstitial(activity) != null);
    }

    @Test
    public void cookieConsentBack() {
        MainActivity activity = startInEurope();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing back on the dialog counts as a refusal: the preference is stored as false and
        // the activity finishes.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.contains("pref_cookie_accepted"));
        // The default here is true, so reading false proves that false was actually stored.
        assertFalse(prefs.getBoolean("pref_cookie_accepted", true));
        assertTrue(activity.isFinishing());
    }

    private static TapTargetView tapTarget(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        return null;
    }

    private static void tapOn(MainActivity activity, int id) {
        TapTargetView target = tapTarget(activity);
        int[] at = new int[2];
        int[] origin = new int[2];
        View view = activity.findViewById(id);
        view.getLocationOnScreen(at);
        target.getLocationOnScreen(origin);
        // The centre of the view in the target's own coordinates. For example, a 56x56 view at
        // screen (100, 300) with the target at (0, 24) gives (128, 304).
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        target.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down event gives the target its touch point, and performClick then completes the tap
        // there.
        target.performClick();
        idle();
    }

    @Test
    public void newUserTapTargets() {
        MainActivity activity = start();
        // A fresh test install counts as a new user, which is what shows the tap targets.
        assertEquals(com.selrito.photomontage.application.XApplication.RunType.NEW_USER, com.selrito.photomontage.application.XApplication.getRunType());
        tapOn(activity, R.id.btn_fab);
        // After the first tap, the wizard button in the opened menu can be clicked.
        assertTrue(activity.findViewById(R.id.btn_new_wizard_project).isClickable());
        idle();
        tapOn(activity, R.id.btn_new_wizard_project);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment") instanceof WizardBitmapFragment);
        // The key is read exactly as the app spells it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_action_complted", false));
    }

    private static View rater(MainActivity activity) {
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("defaultFragment");
        // The rater is a child fragment of the chooser, which is found by its tag.
        Fragment rater = home.getChildFragmentManager().findFragmentById(R.id.fragment_app_rater);
        assertTrue(rater instanceof AppRaterFragment);
        return rater.getView();
    }

    private MainActivity startAndCompleteATask() throws Exception {
        saveProject(Color.RED);
        MainActivity activity = start();
        // The rating question is hidden on the chooser before any task has been completed.
        assertEquals(View.GONE, rater(activity).findViewById(R$id.fl_like_question).getVisibility());
        await(() -> previewColor(activity, 0) == Color.RED);
        card(activity, 0, R.id.iv_project).performClick();
        idle();
        // The question that the opened project's task brings shows on the editor, where the user lands.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bitmapFragment") instanceof BitmapFragment);
        assertTrue(rater(activity).findViewById(R$id.fl_like_question).isShown());
        return activity;
    }

    @Test
    public void appRaterLikeThenRate() throws Exception {
        MainActivity activity = startAndCompleteATask();
        rater(activity).findViewById(R$id.btn_like_question_yes).performClick();
        idle();
        // Answering yes to liking the app leads to the rate question, and answering yes there
        // opens the store link.
        rater(activity).findViewById(R$id.btn_rate_question_yes).performClick();
        assertEquals("market://details?id=com.selrito.photomontage", shadowOf(activity).getNextStartedActivity().getDataString());
        // Once rated, the rater is switched off for good.
        assertFalse(app.getSharedPreferences("app_rater", Context.MODE_PRIVATE).getBoolean("showAppRater", true));
    }

    @Test
    public void appRaterDislikeThenFeedback() throws Exception {
        MainActivity activity = startAndCompleteATask();
        rater(activity).findViewById(R$id.btn_like_question_no).performClick();
        idle();
        rater(activity).findViewById(R$id.btn_feedback_question_yes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an email intent with a bare mailto: address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        // After feedback is given, the feedback question is switched off.
        assertFalse(app.getSharedPreferences("app_rater", Context.MODE_PRIVATE).getBoolean("pref_showFeedbackQuestion", true));
    }

    private static InterstitialFragment interstitial(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof InterstitialFragment) return (InterstitialFragment) f;
        return null;
    }

    @Test
    public void adsOnTheStandIns() {
        MainActivity activity = start();
        Fragment banner = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_banner);
        assertTrue(banner instanceof BannerFragment);
        assertNotNull(banner.getView().findViewById(R$id.fl_banner));

        InterstitialFragment interstitial = interstitial(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The counter persists in default preferences, so its value is read first and only the
        // changes are checked.
        int hits = prefs.getInt("hitCounter", 0);
        interstitial.incrementHitCounter();
        assertEquals(hits + 1, prefs.getInt("hitCounter", 0));
        // No ad is ever loaded by the stand-in: the hit is counted, nothing is shown.
        assertFalse(interstitial.showAd(0));
        // showAd adds a second hit on its own, which makes the total hits + 2.
        assertEquals(hits + 2, prefs.getInt("hitCounter", 0));
    }
}
