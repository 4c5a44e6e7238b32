/*
 * Maps each filter type to a newly built filter object with fixed settings and runs it from one
 * bitmap into another. The single-bitmap apply allocates an output the size of the input and hands
 * off to the two-bitmap apply. That overload gets a filter from createFilter and calls its process
 * with the context, the input and the output. The enum carries the display label and the enabled
 * flag for each type. No state is kept between calls, so each result depends only on the arguments
 * and the filter chosen.
 */
package com.selrito.photomontage.entity.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Float3;

/**
 * Builds a fresh {@link AbstractImageFilter} for each call, so concurrent calls never share one
 * filter instance.
 */
public class FactoryFilter {

    /**
     * One type per filter nested in AbstractImageFilter, in the order the filters dialog lists them.
     */
    public enum FilterType {
        /**
         * The declaration order is the ordinal order and the order values() returns, so moving a
         * constant changes any list built from values().
         */
        GRAYSCALE("Grayscale"),
        CROSS_PROCESS("Cross Process"),
        CASSIUS("Cassius"),
        FOAM("Foam"),
        POLAROID("Polaroid"),
        SEPIA("Sepia"),
        DRAMA("Drama"),
        NIGHT_VISION("Night Vision"),
        VIGNETTE("Vignette"),
        BLACK_WHITE("Black & White"),
        NOISE("Noise"),
        FEATHER("Feather"),
        NEBULA("Nebula"),
        SUPERNOVA("Supernova"),
        OLD_PAPER("Old Paper"),
        MOSAIC("Mosaic"),
        BLIND("Blind"),
        RELIEF("Relief"),
        THREE_D_GRID("3D Grid"),
        ILLUSION("Illusion"),
        INVERT("Invert"),
        GAUSSIAN_BLUR("Blur"),
        PIXELATE("Pixelate"),
        HISTOGRAM_EQUAL("Equalize"),
        THRESHOLD("Threshold"),
        EDGE_DETECTION("Edges"),
        EMBOSS("Emboss"),
        SHARP("Sharpen"),
        LOW_PASS("Smooth"),
        PENCIL_DRAWING("Pencil"),
        REFLECTION("Reflection"),
        POSTERIZE("Posterize"),
        SOFT_GLOW("Soft Glow"),
        COLOR_TONE("Color Tone"),
        BIG_BROTHER("Big Brother");

        /**
         * The label passed to the constructor, which getName returns. Enum.name() still gives the
         * constant itself, so for THREE_D_GRID name() gives "THREE_D_GRID" while getName() gives
         * "3D Grid".
         */
        private final String mName;

        FilterType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Every type has a filter that runs, so all of them are listed.
         */
        public boolean isEnabled() {
            // The flag is the same for every constant, so a caller filtering on it keeps the whole
            // list.
            return true;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the input's size holding the filtered input.
     */
    public static Bitmap apply(Context context, Bitmap bitmapIn, FilterType type) {
        // The output is ARGB_8888 whatever the input's config is. For example, a 40x20 input gets
        // a 40x20 ARGB_8888 output, which starts fully transparent until the filter writes into
        // it.
        Bitmap bitmapOut = Bitmap.createBitmap(bitmapIn.getWidth(), bitmapIn.getHeight(),
                Bitmap.Config.ARGB_8888);
        return apply(context, bitmapIn, bitmapOut, type);
    }

    /**
     * Writes the filtered input into bitmapOut, which must match bitmapIn in size and config, and
     * returns it.
     */
    public static Bitmap apply(Context context, Bitmap bitmapIn, Bitmap bitmapOut, FilterType type) {
        // The filter instance lives only for this call and is not kept. It writes into bitmapOut
        // in place, and that same object is returned to the caller.
        createFilter(type).process(context, bitmapIn, bitmapOut);
        return bitmapOut;
    }

    /**
     * Colors are in 0..1 per channel; the other values are in the units each filter documents.
     */
    private static AbstractImageFilter createFilter(FilterType type) {
        // A null type makes the switch throw NullPointerException before any filter is built.
        switch (type) {
            case GRAYSCALE:
                return new AbstractImageFilter.GrayscaleFilter();
            case CROSS_PROCESS:
                return new AbstractImageFilter.CrossFilter();
            case CASSIUS:
                return new AbstractImageFilter.Cassius();
            case FOAM:
                return new AbstractImageFilter.Foam();
            case POLAROID:
                return new AbstractImageFilter.PolaroidFilter();
            case SEPIA:
                return new AbstractImageFilter.Sepia();
            case DRAMA:
                return new AbstractImageFilter.Drama();
            case NIGHT_VISION:
                // Like the other constructors that take arguments, these values are fixed here, so
                // the caller cannot tune this filter through this class.
                return new AbstractImageFilter.NightVisionFilter(0.1f, 1.2f, 1.0f);
            case VIGNETTE:
                return new AbstractImageFilter.VignetteFilter();
            case BLACK_WHITE:
                return new AbstractImageFilter.BlackWhiteFilter();
            case NOISE:
                return new AbstractImageFilter.NoiseFilter();
            case FEATHER:
                return new AbstractImageFilter.FeatherFilter();
            case NEBULA:
                return new AbstractImageFilter.NebulaFilter();
            case SUPERNOVA:
                return new AbstractImageFilter.SupernovaFilter();
            case OLD_PAPER:
                return new AbstractImageFilter.OldPaperFilter();
            case MOSAIC:
                return new AbstractImageFilter.MosaicFilter();
            case BLIND:
                // On the 0..1 channel scale, (0, 0, 0) is black.
                return new AbstractImageFilter.BlindFilter(new Float3(0.0f, 0.0f, 0.0f), true);
            case RELIEF:
                return new AbstractImageFilter.ReliefFilter();
            case THREE_D_GRID:
                return new AbstractImageFilter.ThreeDGridFilter(16, 100);
            case ILLUSION:
                return new AbstractImageFilter.IllusionFilter();
            case INVERT:
                return new AbstractImageFilter.InvertFilter();
            case GAUSSIAN_BLUR:
                // Each call with this type builds the filter with the same two arguments.
                return new AbstractImageFilter.GaussianBlurFilter(6, 2.0f);
            case PIXELATE:
                return new AbstractImageFilter.PixelateFilter(16);
            case HISTOGRAM_EQUAL:
                return new AbstractImageFilter.HistogramEqualFilter(1.0f);
            case THRESHOLD:
                return new AbstractImageFilter.ThresholdFilter(0.5f);
            case EDGE_DETECTION:
                return new AbstractImageFilter.EdgeDetectionConvolutionFilter(0.0f, false);
            case EMBOSS:
                return new AbstractImageFilter.EmbossFilter(1.0f, 0.0f, true);
            case SHARP:
                return new AbstractImageFilter.SharpFilter(1.0f, 0.0f, false);
            case LOW_PASS:
                return new AbstractImageFilter.LowPassConvolutionFilter(0.0f, false);
            case PENCIL_DRAWING:
                return new AbstractImageFilter.PencilDrawingFilter(0.0f, true);
            case REFLECTION:
                return new AbstractImageFilter.ReflectionFilter(true);
            case POSTERIZE:
                return new AbstractImageFilter.PosterizeFilter(4);
            case SOFT_GLOW:
                return new AbstractImageFilter.SoftGlowFilter(1.0f);
            case COLOR_TONE:
                // On the 0..1 scale, this tone is full red, 60% green and 20% blue, which is an
                // orange.
                return new AbstractImageFilter.ColorToneFilter(new Float3(1.0f, 0.6f, 0.2f), 0.5f);
            // Any constant without its own case ends up here, so a constant added to the enum
            // without a case silently gets the big-brother filter.
            default:
                return new AbstractImageFilter.BigBrotherFilter();
        }
    }
}
