/*
 * Runs FactoryFilter.apply on small synthetic bitmaps built by image and flat, then compares
 * chosen output pixels with numbers worked out from each filter's arithmetic. One test sweeps
 * every FilterType and checks that the output stays fully opaque and differs from the input
 * somewhere. Each of the other tests covers one family of filters: colour matrices, blends,
 * convolutions, level mappings and geometric effects. Every filter call goes through apply, with
 * the Robolectric application as context.
 */
package com.selrito.photomontage.entity.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selrito.photomontage.entity.filter.FactoryFilter.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntBinaryOperator;

/** The filters' rules on real pixels, through FactoryFilter.apply, grouped by rule. */
@RunWith(RobolectricTestRunner.class)
public class FilterKernelsTest {

    @Test
    public void everyFilterChangesThePictureAndNoneBlanksIt() {
        // A gradient: red rises by 8 per column (0 to 248) and green by 8 per row, so nearly every
        // pixel differs and a filter that leaves it as it is fails.
        Bitmap in = image(32, 32, (x, y) -> Color.rgb(x * 8, y * 8, 96));
        for (FilterType type : FilterType.values()) {
            Bitmap out = apply(type, in);
            boolean changed = false;
            for (int y = 0; y < 32; y++)
                for (int x = 0; x < 32; x++) {
                    // The filter's name labels the failure; every output pixel must keep alpha
                    // 255.
                    assertEquals(type.getName(), 0xff, Color.alpha(out.getPixel(x, y)));
                    // One differing pixel is enough to set changed, and once true it stays true.
                    changed |= out.getPixel(x, y) != in.getPixel(x, y);
                }
            assertTrue(type.getName(), changed);
        }
    }

    @Test
    public void colorMatrixRowsAreInputChannelsAndTheAlphaRowAddsOffsets() {
        // Sepia: red out = 0.393R + 0.769G + 0.189B; white clips to (255, 255, 239).
        assertEquals(Color.rgb(255, 255, 239), apply(FilterType.SEPIA, flat(4, Color.WHITE)).getPixel(1, 1));
        // Polaroid: mid-gray (128, 128, 128) becomes (159, 179, 161).
        assertEquals(Color.rgb(159, 179, 161), apply(FilterType.POLAROID, flat(4, Color.rgb(128, 128, 128))).getPixel(1, 1));
    }

    @Test
    public void blendModesMultiplyOverlayAndGlow() {
        // Drama multiplies its first pass (0.6 gray at contrast 2.2: 184) by the tile, black at
        // (78, 0), at 0.25 (138), then adds 0.2 brightness: 189.
        assertEquals(189, Color.red(apply(FilterType.DRAMA, flat(128, Color.rgb(153, 153, 153))).getPixel(78, 0)));
        // Supernova overlays the photo on the pattern, keyed on the pattern: its gray leaves the
        // photo as it is, its star lights it up.
        Bitmap supernova = apply(FilterType.SUPERNOVA, flat(256, Color.rgb(51, 51, 51)));
        // The one-level tolerance absorbs rounding in the blend around the input gray of 51.
        assertEquals(52, Color.red(supernova.getPixel(0, 0)), 1);
        // The centre of the 256-pixel picture, (128, 128), must come out far brighter than the
        // input's 51.
        assertTrue(Color.red(supernova.getPixel(128, 128)) > 200);
        // Soft glow: blur b over a at 0.15, glow = b * b / (1 - a): 0.6 gives 0.9, mixed 0.645.
        assertEquals(Color.rgb(164, 164, 164), apply(FilterType.SOFT_GLOW, flat(16, Color.rgb(153, 153, 153))).getPixel(8, 8));
    }

    @Test
    public void convolutionsOnAStepAndOnFlatColour() {
        // A vertical step: columns 0 to 3 are black and columns 4 to 7 are white.
        Bitmap step = image(8, 8, (x, y) -> x < 4 ? Color.BLACK : Color.WHITE);
        Bitmap edges = apply(FilterType.EDGE_DETECTION, step);
        // Inside the flat black half there is no edge, so the result stays black; the first white
        // column, 4, is the edge and comes out white.
        assertEquals(Color.BLACK, edges.getPixel(1, 4));
        assertEquals(Color.WHITE, edges.getPixel(4, 4));
        Bitmap pencil = apply(FilterType.PENCIL_DRAWING, step);
        // Pencil drawing gives the opposite tones: white on the flat area, and black on the last
        // dark column before the step.
        assertEquals(Color.WHITE, pencil.getPixel(1, 4));
        assertEquals(Color.BLACK, pencil.getPixel(3, 4));
        Bitmap smooth = apply(FilterType.LOW_PASS, step);
        // 85 and 170 are one third and two thirds of 255: the share of white columns in a
        // three-column window centred on x = 3 and on x = 4.
        assertEquals(Color.rgb(85, 85, 85), smooth.getPixel(3, 4));
        assertEquals(Color.rgb(170, 170, 170), smooth.getPixel(4, 4));
        Bitmap sharp = apply(FilterType.SHARP, image(8, 8, (x, y) -> x < 4 ? Color.rgb(60, 60, 60) : Color.rgb(200, 200, 200)));
        // Sharpening overshoots on both sides of the step: 60 clamps down to black and 200 clamps
        // up to white.
        assertEquals(Color.BLACK, sharp.getPixel(3, 4));
        assertEquals(Color.WHITE, sharp.getPixel(4, 4));
        // Far from the step, at x = 1, the flat colour keeps its value of 60.
        assertEquals(Color.rgb(60, 60, 60), sharp.getPixel(1, 4));
        // Emboss runs on brightness: flat colour keeps its brightness, in gray.
        assertEquals(Color.rgb(124, 124, 124), apply(FilterType.EMBOSS, flat(8, Color.rgb(200, 100, 50))).getPixel(4, 4));
    }

    @Test
    public void thresholdPosterizeAndEqualizeMapLevels() {
        Bitmap halves = image(8, 8, (x, y) -> x < 4 ? Color.rgb(100, 100, 100) : Color.rgb(150, 150, 150));
        // A two-pixel image is enough because the rule works per pixel: 127 falls below the cut at
        // 128 and goes black, while 128 goes white.
        Bitmap threshold = apply(FilterType.THRESHOLD, image(2, 1, (x, y) -> x == 0 ? Color.rgb(127, 127, 127) : Color.rgb(128, 128, 128)));
        assertEquals(Color.BLACK, threshold.getPixel(0, 0));
        assertEquals(Color.WHITE, threshold.getPixel(1, 0));
        Bitmap posterize = apply(FilterType.POSTERIZE, halves);
        // The levels sit in steps of 85, thirds of 255: 100 maps to 85 and 150 maps to 170.
        assertEquals(Color.rgb(85, 85, 85), posterize.getPixel(0, 0));
        assertEquals(Color.rgb(170, 170, 170), posterize.getPixel(7, 0));
        Bitmap equalized = apply(FilterType.HISTOGRAM_EQUAL, halves);
        // With only two grays present, equalizing stretches them to the ends of the range: the
        // darker half goes black and the lighter half white.
        assertEquals(Color.BLACK, equalized.getPixel(0, 0));
        assertEquals(Color.WHITE, equalized.getPixel(7, 0));
    }

    @Test
    public void geometryReflectsPixelatesAndStripes() {
        // Red is 8x and green is 8y, so every pixel encodes its own position and a moved pixel can
        // be traced.
        Bitmap in = image(32, 32, (x, y) -> Color.rgb(x * 8, y * 8, 0));
        Bitmap reflection = apply(FilterType.REFLECTION, in);
        // The top half is kept as it is, and row y is mirrored into row 31 - y: row 3 reappears at
        // row 28.
        assertEquals(in.getPixel(5, 3), reflection.getPixel(5, 3));
        assertEquals(in.getPixel(5, 3), reflection.getPixel(5, 28));
        Bitmap pixelate = apply(FilterType.PIXELATE, in);
        // Blocks are 16 pixels wide. Across columns 0 to 15, red runs 0..120 in steps of 8 and
        // averages 60, and green averages 60 the same way. Columns 16 to 31 run 128..248 and
        // average 188.
        assertEquals(Color.rgb(60, 60, 0), pixelate.getPixel(0, 0));
        assertEquals(Color.rgb(60, 60, 0), pixelate.getPixel(15, 15));
        assertEquals(Color.rgb(188, 60, 0), pixelate.getPixel(16, 0));
        Bitmap grid = apply(FilterType.THREE_D_GRID, flat(32, Color.rgb(128, 128, 128)));
        // On flat 128, column 16 is lit by 100 (228) and column 15 is darkened by 100 (28), while
        // the cell interior at (5, 5) is left as it is.
        assertEquals(Color.rgb(228, 228, 228), grid.getPixel(16, 5));
        assertEquals(Color.rgb(28, 28, 28), grid.getPixel(15, 5));
        assertEquals(Color.rgb(128, 128, 128), grid.getPixel(5, 5));
        // Black horizontal blinds 96 rows apart: row 0 is clear, row 48 half covered.
        Bitmap blind = apply(FilterType.BLIND, flat(100, Color.WHITE));
        assertEquals(Color.WHITE, blind.getPixel(7, 0));
        assertEquals(Color.rgb(128, 128, 128), blind.getPixel(7, 48));
        // The blind's edge lies exactly between rows 47 and 48.
        assertNotEquals(blind.getPixel(7, 47), blind.getPixel(7, 48));
    }

    /**
     * Every filter runs with the Robolectric application as its context.
     */
    private static Bitmap apply(FilterType type, Bitmap in) {
        return FactoryFilter.apply(RuntimeEnvironment.getApplication(), in, type);
    }

    private static Bitmap flat(int size, int color) {
        return image(size, size, (x, y) -> color);
    }

    /**
     * Fills the image one pixel at a time from the operator, called with (x, y); flat is the
     * constant case of this.
     */
    private static Bitmap image(int width, int height, IntBinaryOperator color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, color.applyAsInt(x, y));
        return bitmap;
    }
}
