package com.selrito.photomontage.fragment;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selrito.photomontage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wizard from the home screen: its step bar moves through the steps and the last one finalizes. */
@RunWith(RobolectricTestRunner.class)
public class WizardJobsTest {
    final EditorJobsTest editor = new EditorJobsTest();

    String step() {
        android.view.ViewGroup bar = editor.fragment.getView().findViewById(R.id.ll_wizard_button_bar);
        TextView counter = (TextView) bar.getChildAt(bar.indexOfChild(bar.findViewById(R.id.btn_wizard_next)) - 1);
        return counter.getText().toString();
    }

    @Test
    public void wizardStepsAndFinalize() throws Exception {
        editor.runTasksInline();
        editor.openNew(R.id.btn_new_wizard_project);
        assertTrue(editor.fragment instanceof WizardBitmapFragment);
        View back = editor.fragment.getView().findViewById(R.id.btn_wizard_back), next = editor.fragment.getView().findViewById(R.id.btn_wizard_next);
        assertEquals("Step 1 of 3", step());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());

        editor.addFromGallery(100, 100, Color.RED, Color.BLUE, false);
        EditorJobsTest.idle();
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.isEnabled());
        next.performClick();
        EditorJobsTest.idle();
        assertEquals("Step 2 of 3", step());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        EditorJobsTest.idle();
        assertEquals("Step 1 of 3", step());
        next.performClick();
        next.performClick();
        EditorJobsTest.idle();
        assertEquals("Step 3 of 3", step());
        next.performClick();
        EditorJobsTest.idle();
        Bitmap png = BitmapFactory.decodeFile(editor.activity.getSupportFragmentManager().findFragmentByTag("shareFragment").getArguments().getString("uriString"));
        assertEquals(320, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(300, 160));
    }
}
