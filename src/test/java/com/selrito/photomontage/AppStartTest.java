/*
 * Robolectric check that a fresh launch lands on the empty project chooser. The chooser fragment
 * is found by its tag, the toolbar shows the chooser title, and both the add button and the
 * empty-easel layout are visible.
 */
package com.selrito.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selrito.photomontage.fragment.ProjectChooserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheProjectChooserWithItsEmptyState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() brings the activity to resumed, but posted work waits on the main looper. Idling
        // it lets fragment transactions and posted callbacks finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("projectChooser") instanceof ProjectChooserFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.project_chooser_title), toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_fab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.easel_layout).getVisibility());
    }
}
