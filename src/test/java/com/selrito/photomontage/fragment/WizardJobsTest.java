/*
 * Runs the wizard project flow, reusing an EditorJobsTest instance for its activity, current
 * fragment and helpers. The test marks the home screen's tap targets as done, opens a wizard
 * project and adds a 100x100 picture. It then walks the step bar forward and back with window
 * touches and plain clicks, reading the counter text just before Next. The last Next finalizes:
 * the PNG whose path the share fragment receives as uriString must be 320 wide and blue at
 * (300,160).
 */
package com.selrito.photomontage.fragment;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selrito.photomontage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wizard from the home screen: its step bar moves through the steps and the last one finalizes. */
@RunWith(RobolectricTestRunner.class)
public class WizardJobsTest {
    /**
     * Its fragment and activity fields change as its open and add helpers run.
     */
    final EditorJobsTest editor = new EditorJobsTest();

    String step() {
        android.view.ViewGroup bar = editor.fragment.getView().findViewById(R.id.ll_wizard_button_bar);
        // The step counter is the view placed just before btn_wizard_next in the button bar.
        TextView counter = (TextView) bar.getChildAt(bar.indexOfChild(bar.findViewById(R.id.btn_wizard_next)) - 1);
        return counter.getText().toString();
    }

    /** A tap at the centre of the view, dispatched through the window as a finger's. */
    void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates; down at time 0 and up at 10 ms go through the decor
        // view, so anything lying over the button takes the touch first, unlike performClick.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View decor = editor.activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        EditorJobsTest.idle();
    }

    @Test
    public void wizardStepsAndFinalize() throws Exception {
        editor.runTasksInline();
        // a user who has been through the home screen's tap targets, which lie over the window until then
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_key_action_complted", true).commit();
        editor.openNew(R.id.btn_new_wizard_project);
        assertTrue(editor.fragment instanceof WizardBitmapFragment);
        View back = editor.fragment.getView().findViewById(R.id.btn_wizard_back), next = editor.fragment.getView().findViewById(R.id.btn_wizard_next);
        assertEquals("Step 1 of 3", step());
        assertEquals(View.INVISIBLE, back.getVisibility());
        // Back and Next both stay invisible until a picture is added.
        assertEquals(View.INVISIBLE, next.getVisibility());

        editor.addFromGallery(100, 100, Color.RED, Color.BLUE, false);
        EditorJobsTest.idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.isEnabled());
        int[] fab = new int[2], bar = new int[2];
        View fabView = editor.activity.findViewById(R.id.btn_fab);
        fabView.getLocationInWindow(fab);
        editor.fragment.getView().findViewById(R.id.ll_wizard_button_bar).getLocationInWindow(bar);
        // The fab's bottom edge must be at or above the top of the button bar, so it cannot cover
        // Next.
        assertTrue(fab[1] + fabView.getHeight() <= bar[1]);
        tap(next);
        assertEquals("Step 2 of 3", step());
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(back);
        assertEquals("Step 1 of 3", step());
        // Two plain clicks go from step 1 through step 2 to step 3.
        next.performClick();
        next.performClick();
        EditorJobsTest.idle();
        assertEquals("Step 3 of 3", step());
        next.performClick();
        EditorJobsTest.idle();
        // The share fragment's uriString argument is read as a file path and decoded.
        Bitmap png = BitmapFactory.decodeFile(editor.activity.getSupportFragmentManager().findFragmentByTag("shareFragment").getArguments().getString("uriString"));
        assertEquals(320, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(300, 160));
    }
}
