/*
 * Runs FiltersDialog from the share screen under Robolectric in a single test. A generated 64x48
 * gradient PNG is written to the cache and passed to onBitmapFragmentPositiveClicked, which brings
 * up ShareFragment showing it. The filters menu item opens the dialog, whose 35 thumbnails must
 * all load. Picking Grayscale, applying it, then picking Invert checks that filters stack on the
 * applied result. Restore must bring back the original pixel, and Save must put the inverted
 * picture into the share screen's image. await idles the main looper and polls, because a filter's
 * result appears after its click returns.
 */
package com.selrito.photomontage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.MainActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.share.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The share screen's filters job: FiltersDialog's thumbnails, pick, apply, restore and save. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w3600dp-h640dp")
public class FiltersDialogTest {

    @Test
    public void filtersDialogPreviewsAppliesRestoresAndSaves() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "finalized.png");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Red is x*4 and green is 200-y*4 with blue fixed at 90, so at the probed pixel (40,10)
        // the colour is rgb(160,160,90), which is neither gray nor its own inverse.
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                picture.setPixel(x, y, Color.rgb(x * 4, 200 - y * 4, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A user who turned the app-rater prompt off (its slide-up is another job's)
        activity.getSharedPreferences("app_rater", 0).edit().putBoolean("showAppRater", false).commit();
        activity.onBitmapFragmentPositiveClicked(file);
        shadowOf(Looper.getMainLooper()).idle();
        ShareFragment share = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag("shareFragment");
        // The share image loads later, so the test polls until its drawable is set.
        await(() -> share.getView() != null && ((ImageView) share.getView().findViewById(R.id.iv_image)).getDrawable() != null);
        ImageView shareImage = share.getView().findViewById(R.id.iv_image);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_filters).isVisible());

        share.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_filters));
        shadowOf(Looper.getMainLooper()).idle();
        FiltersDialog dialog = (FiltersDialog) share.getChildFragmentManager().findFragmentByTag("filtersDialog");
        // The list is first polled for any child, then every laid-out row is polled until its
        // iv_filter thumbnail has a drawable.
        await(() -> dialog.getView() != null && ((RecyclerView) dialog.getView().findViewById(R.id.rv_filters)).getChildCount() > 0);
        RecyclerView filters = dialog.getView().findViewById(R.id.rv_filters);
        await(() -> {
            for (int i = 0; i < filters.getChildCount(); i++)
                if (((ImageView) filters.getChildAt(i).findViewById(R.id.iv_filter)).getDrawable() == null) return false;
            return true;
        });
        assertEquals(35, filters.getAdapter().getItemCount());
        assertEquals(35, filters.getChildCount());

        ImageView preview = dialog.getView().findViewById(R.id.iv_filtered_image);
        // Kept by reference: a filter counts as done once the preview holds a different Bitmap
        // object.
        Bitmap original = bitmap(preview);
        filters.getChildAt(0).performClick(); // Grayscale
        await(() -> bitmap(preview) != original);
        // Grayscale makes the three channels equal at (40,10).
        int gray = bitmap(preview).getPixel(40, 10);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));

        // Apply keeps the gray as the base, so Invert at index 20 works on it, and each channel c
        // becomes 255-c; red stands for all three since they are equal.
        dialog.onOptionsItemSelected(new RoboMenuItem(R.id.fd_action_apply));
        filters.getChildAt(20).performClick(); // Invert, over the gray
        await(() -> bitmap(preview).getPixel(40, 10) != gray);
        assertEquals(Color.rgb(255 - Color.red(gray), 255 - Color.red(gray), 255 - Color.red(gray)), bitmap(preview).getPixel(40, 10));

        // Restore returns the preview to the unfiltered picture.
        dialog.onOptionsItemSelected(new RoboMenuItem(R.id.fd_action_restore));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(original.getPixel(40, 10), bitmap(preview).getPixel(40, 10));

        filters.getChildAt(20).performClick(); // Invert, over the original
        await(() -> bitmap(preview).getPixel(40, 10) != original.getPixel(40, 10));
        dialog.onOptionsItemSelected(new RoboMenuItem(R.id.fd_action_save));
        shadowOf(Looper.getMainLooper()).idle();
        int inverted = bitmap(shareImage).getPixel(40, 10);
        // Only the RGB bits are compared; inverting every channel equals 0xffffff minus the 24-bit
        // colour, e.g. (160,160,90) becomes (95,95,165).
        assertEquals(0xffffff - (original.getPixel(40, 10) & 0xffffff), inverted & 0xffffff);
        assertNotEquals(original.getPixel(40, 10), inverted);
    }

    private static Bitmap bitmap(ImageView view) {
        assertNotNull(view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Up to 1000 rounds of idle, check and a 10 ms sleep, about ten seconds plus idle time, then
     * the test fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
