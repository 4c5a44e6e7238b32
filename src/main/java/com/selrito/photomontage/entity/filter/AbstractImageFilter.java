/*
 * Applies one-shot image effects to Android bitmaps with RenderScript: the abstract base owns the
 * RenderScript context, the input and output allocations and the cleanup, and each nested subclass
 * runs its own chain of RenderScript kernels and intrinsics. A caller passes an input and an
 * output bitmap to process, which creates a context, wraps the input bitmap in an allocation and
 * creates an output allocation of the same type. It then calls the subclass hooks initFilter,
 * processFilter and disposeFilter in that order. Subclasses add the allocations and scripts they
 * create to the shared lists, so process can destroy them after copying the output allocation into
 * the output bitmap. Multi-stage filters pass data between stages through extra allocations of the
 * input's type, so each stage reads what the previous stage wrote.
 */
package com.selrito.photomontage.entity.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Float3;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.renderscript.ScriptIntrinsicResize;
import android.util.Log;

import com.selrito.photomontage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the filter family; because the constructor is private, only the classes nested in this
 * file can extend it. The fields hold per-call state from process, so one instance should run only
 * one process call at a time.
 */
public abstract class AbstractImageFilter {
    /**
     * Every allocation created during a call, including the base input and output ones, so process
     * can destroy them all in one loop. The 8 is only an initial capacity; Drama adds six
     * allocations, the most of any subclass here.
     */
    protected List<Allocation> mAllocations = new ArrayList<Allocation>(8);
    /**
     * Every script or intrinsic a subclass creates in processFilter, destroyed by process before
     * disposeFilter runs.
     */
    protected List<Script> mScripts = new ArrayList<Script>(8);

    /**
     * Caller-owned bitmaps: the input is read once into mInAllocation, and the output receives the
     * result through copyTo at the end of process.
     */
    protected Bitmap mBitmapIn;
    protected Bitmap mBitmapOut;

    /**
     * Context created fresh by init for each process call and destroyed as the last cleanup step,
     * so it lives only within one call. Every allocation and script in the lists belongs to it.
     */
    protected RenderScript mRS;
    protected Allocation mInAllocation;
    protected Allocation mOutAllocation;
    protected Context mContext;

    /**
     * Private and empty, so subclasses can exist only as nested classes of this file, and all
     * setup happens in process rather than at construction.
     */
    private AbstractImageFilter() {

    }

    /**
     * Must run before initFilter, because subclasses call mInAllocation.getType() there and create
     * their scripts and allocations from mRS.
     */
    protected void init() {
        mRS = RenderScript.create(mContext);
        // The output allocation below copies this allocation's type, so its size and element
        // format come from bitmapIn. The output bitmap therefore has to match the input's
        // dimensions and config for the final copyTo.
        mInAllocation = Allocation.createFromBitmap(mRS, mBitmapIn,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        mAllocations.add(mInAllocation);
        // Created from the type alone, not from a bitmap, so it starts with no image content until
        // a script writes to it.
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
        mAllocations.add(mOutAllocation);
    }

    /**
     * Hook for extra allocations or decoded resources; it runs after init, so mRS, mContext and
     * mInAllocation are already set. The base version does nothing, which is enough for
     * single-kernel filters.
     */
    protected void initFilter() {
        // Implementation in sub-classes.
    }

    /**
     * Runs the actual pipeline. The last stage has to write into mOutAllocation, because that
     * allocation is the only one process copies back to the bitmap.
     */
    protected abstract void processFilter();

    /**
     * Hook for freeing non-RenderScript resources, such as decoded pattern bitmaps. It runs after
     * the scripts are destroyed and before the allocations are destroyed.
     */
    protected void disposeFilter() {
        // Implementation in sub-classes.
    }

    /**
     * Runs one full filter pass synchronously: setup, the subclass hooks, copy-back, cleanup and a
     * timing log. The output bitmap is written in place and nothing is returned.
     */
    public void process(Context context, Bitmap bitmapIn, Bitmap bitmapOut) {
        // Start time for the profile log. The measured span includes creating and destroying the
        // RenderScript context, not just the kernels.
        long t1 = System.currentTimeMillis();
        // Uses the application context, so the RenderScript context and resource lookups do not
        // depend on a possibly short-lived caller context such as an Activity.
        mContext = context.getApplicationContext();
        mBitmapIn = bitmapIn;
        mBitmapOut = bitmapOut;
        // Order matters: init must create mRS and the base allocations before initFilter can use
        // them, and both must finish before processFilter binds them to scripts.
        init();
        initFilter();
        try {
            processFilter();
        } catch (RuntimeException ignored) {
            // Filtering errors are ignored; the output allocation is still copied.
        }
        // Copies whatever the output allocation holds into the caller's bitmap, including the
        // untouched allocation contents when processFilter threw a RuntimeException.
        mOutAllocation.copyTo(mBitmapOut);
        // Scripts go first so that nothing still references an allocation when the allocations are
        // destroyed below.
        for (Script script : mScripts) {
            script.destroy();
        }
        // Called between script and allocation cleanup. In the pattern filters it recycles the
        // decoded bitmap, whose pixels the pattern allocation was created from.
        disposeFilter();
        // Destroys the base input and output allocations together with every allocation a subclass
        // registered.
        for (Allocation a : mAllocations) {
            a.destroy();
        }
        // Emptied, so a later process call destroys only what it creates itself.
        mScripts.clear();
        mAllocations.clear();
        // Destroyed last, because all the scripts and allocations above were created from this
        // context.
        mRS.destroy();
        long t2 = System.currentTimeMillis();
        // Logs elapsed milliseconds under the tag "profile", for example "Sepia use 42" for a
        // Sepia pass that took 42 ms.
        Log.d("profile", this.getClass().getSimpleName() + " use " + (t2 - t1));
    }

    /**
     * Integer codes passed unchanged to the blender script's gBlendMode global. How each number is
     * interpreted is decided inside that script, not here.
     */
    public static class BlendMode {
        public static int Multiply = 3;
        public static int Overlay = 4;
        public static int Glow = 10;
    }

    /**
     * Gray-scale filter
     */
    public static class GrayscaleFilter extends AbstractImageFilter {
        public GrayscaleFilter() {
            super();
        }

        /**
         * Single kernel: reads the input allocation and writes the output allocation directly, so
         * no initFilter override is needed.
         */
        protected void processFilter() {
            ScriptC_grayscalefilter script = new ScriptC_grayscalefilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Cross-Processing filter
     */
    public static class CrossFilter extends AbstractImageFilter {
        /**
         * Holds the colour-matrix result so the cross-processing kernel can read it as its input.
         */
        private Allocation mTmpOutputAllocation;

        public CrossFilter() {
            super();
        }

        /**
         * Uses the input's type, so the colour intrinsic can write a full-size U8_4 image here for
         * the second stage.
         */
        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected final void processFilter() {
            // The intrinsic is created for U8_4 elements, which matches allocations built from
            // ARGB_8888 bitmaps.
            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // Matrix4f stores its sixteen values column by column, so each group of four gives one
            // input channel's weights for output red, green, blue and alpha. Here the diagonal
            // scales green by 0.89 and blue by 0.86, and the last group adds 0.1 of the pixel's
            // alpha to each colour channel, which lifts every channel of an opaque pixel by the
            // same amount.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    1.f, 0.f, 0.f, 0.f,
                    0.f, 0.89f, 0.f, 0.f,
                    0.f, 0.f, 0.86f, 0.f,
                    0.1f, 0.1f, 0.1f, 1.f
            });
            colorScript.setColorMatrix(colorMat);
            // First stage, photograph into the temporary allocation; the kernel below reads it
            // from there.
            colorScript.forEach(mInAllocation, mTmpOutputAllocation);

            // Second stage writes the final result. It uses saturation 0.85, no brightness change
            // and contrast 1.08.
            ScriptC_crossfilter crossScript = new ScriptC_crossfilter(mRS);
            mScripts.add(crossScript);
            crossScript.set_gIn(mTmpOutputAllocation);
            crossScript.set_gOut(mOutAllocation);
            crossScript.set_gSat(0.85f);
            crossScript.set_gBrightnessFactor(0);
            crossScript.set_gContrastFactor(1.08f);
            crossScript.invoke_process();
        }
    }

    /**
     * Cassius filter.
     */
    public static class Cassius extends AbstractImageFilter {
        private Allocation mTmpOutputAllocation;

        public Cassius() {
            super();
        }

        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected final void processFilter() {
            // Same two-stage pattern as CrossFilter, with different matrix weights and kernel
            // settings.
            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // Each input channel keeps its own weight of 1 and also feeds 0.1 or 0.2 into the
            // other two channels. For example, input blue adds 0.2 to both red and green, and
            // nothing is added through alpha.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    1.f, 0.1f, 0.2f, 0.f,
                    0.1f, 1.f, 0.2f, 0.f,
                    0.1f, 0.1f, 1.f, 0.f,
                    0.f, 0.f, 0.f, 1.f
            });
            colorScript.setColorMatrix(colorMat);
            colorScript.forEach(mInAllocation, mTmpOutputAllocation);

            ScriptC_crossfilter crossScript = new ScriptC_crossfilter(mRS);
            mScripts.add(crossScript);
            crossScript.set_gIn(mTmpOutputAllocation);
            crossScript.set_gOut(mOutAllocation);
            // Saturation 1 and contrast 1 with brightness 0 are the kernel's neutral-looking
            // settings, so the visible change comes mainly from the matrix stage.
            crossScript.set_gSat(1.f);
            crossScript.set_gBrightnessFactor(0);
            crossScript.set_gContrastFactor(1.f);
            crossScript.invoke_process();
        }
    }

    /**
     * Foam filter.
     */
    public static class Foam extends AbstractImageFilter {
        private Allocation mTmpOutputAllocation;

        public Foam() {
            super();
        }

        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected final void processFilter() {
            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // A symmetric cross-mix: every colour channel receives 0.1 of each of the other two,
            // on top of its own weight of 1.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    1.f, 0.1f, 0.1f, 0.f,
                    0.1f, 1.f, 0.1f, 0.f,
                    0.1f, 0.1f, 1.f, 0.f,
                    0.f, 0.f, 0.f, 1.f
            });
            colorScript.setColorMatrix(colorMat);
            colorScript.forEach(mInAllocation, mTmpOutputAllocation);

            ScriptC_crossfilter crossScript = new ScriptC_crossfilter(mRS);
            mScripts.add(crossScript);
            crossScript.set_gIn(mTmpOutputAllocation);
            crossScript.set_gOut(mOutAllocation);
            // Unlike Cassius, this pass lowers saturation to 0.7 and raises contrast to 1.1.
            crossScript.set_gSat(0.7f);
            crossScript.set_gBrightnessFactor(0);
            crossScript.set_gContrastFactor(1.1f);
            crossScript.invoke_process();
        }
    }

    /**
     * Polaroid filter.
     */
    public static class PolaroidFilter extends AbstractImageFilter {
        private Allocation mTmpOutputAllocation;

        public PolaroidFilter() {
            super();
        }

        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected final void processFilter() {
            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // Diagonal weights above 1 (1.438, 1.378, 1.483) boost each channel, and the negative
            // off-diagonal weights subtract a little from the other channels. The last group
            // shifts red, green and blue by -0.03, 0.05 and -0.02 of alpha.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    1.438f, -0.062f, -0.062f, 0.f,
                    -0.122f, 1.378f, -0.122f, 0.f,
                    -0.016f, -0.016f, 1.483f, 0.f,
                    -0.03f, 0.05f, -0.02f, 1.f
            });
            colorScript.setColorMatrix(colorMat);
            colorScript.forEach(mInAllocation, mTmpOutputAllocation);

            // Second stage reads the matrix result; the kernel takes only input and output and no
            // tuning values.
            ScriptC_clampfixfilter script = new ScriptC_clampfixfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mTmpOutputAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Sepia filter.
     */
    public static class Sepia extends AbstractImageFilter {
        private Allocation mTmpOutputAllocation;

        public Sepia() {
            super();
        }

        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected final void processFilter() {
            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // Laid out per input channel: the first group gives input red's contributions 0.393,
            // 0.349 and 0.272 to output red, green and blue. So output red = 0.393R + 0.769G +
            // 0.189B, the weights being read across the three groups.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    0.393f, 0.349f, 0.272f, 0.f,
                    0.769f, 0.686f, 0.534f, 0.f,
                    0.189f, 0.168f, 0.131f, 0.f,
                    0.f, 0.f, 0.f, 1.f
            });
            colorScript.setColorMatrix(colorMat);
            colorScript.forEach(mInAllocation, mTmpOutputAllocation);

            ScriptC_clampfixfilter script = new ScriptC_clampfixfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mTmpOutputAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Drama filter: cross-processes the photograph, multiplies it with a tiled pattern and
     * cross-processes the blend.
     */
    public static class Drama extends AbstractImageFilter {
        /**
         * Decoded tile image. It is kept in a field only so disposeFilter can recycle it after
         * processing.
         */
        private Bitmap patternBitmap;
        private Allocation patternAllocation;
        private Allocation mTmpOutputAllocation;
        private Allocation mPatternOutputAllocation;
        private Allocation mBlendedAllocation;

        public Drama() {
            super();
        }

        @Override
        protected void initFilter() {
            // Three same-typed work buffers: the first cross-processing result, the tile resized
            // to the photo's size, and the multiply blend that feeds the final pass.
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
            mPatternOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mPatternOutputAllocation);
            mBlendedAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mBlendedAllocation);

            // ARGB_8888 gives the pattern the same four-byte pixel format the photo allocations
            // use, which the resize and blend stages expect.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            patternBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.black_tile, options);
            // Keeps the tile's own size; the resize stage below scales it to the photo's
            // dimensions.
            patternAllocation = Allocation.createFromBitmap(mRS, patternBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            mAllocations.add(patternAllocation);
        }

        @Override
        protected void disposeFilter() {
            // Releases the decoded tile's pixels. Setting the field to null drops the reference
            // until the next initFilter decodes it again.
            patternBitmap.recycle();
            patternBitmap = null;
        }

        @Override
        protected final void processFilter() {
            // First pass: strong contrast of 2.2 with saturation 0.62, written to the temporary
            // allocation.
            ScriptC_crossfilter firstCrossScript = new ScriptC_crossfilter(mRS);
            mScripts.add(firstCrossScript);
            firstCrossScript.set_gIn(mInAllocation);
            firstCrossScript.set_gOut(mTmpOutputAllocation);
            firstCrossScript.set_gSat(0.62f);
            firstCrossScript.set_gBrightnessFactor(0);
            firstCrossScript.set_gContrastFactor(2.2f);
            firstCrossScript.invoke_process();

            // The resize intrinsic scales its input to the dimensions of the output allocation, so
            // the tile is stretched with bicubic sampling to the photo's full width and height.
            ScriptIntrinsicResize magnificationScript = ScriptIntrinsicResize.create(mRS);
            mScripts.add(magnificationScript);
            magnificationScript.setInput(patternAllocation);
            magnificationScript.forEach_bicubic(mPatternOutputAllocation);

            // Blends the processed photo (gIn1) with the stretched tile (gIn2) at mixture 0.25,
            // using code 3 from BlendMode.
            ScriptC_imageblenderfilter blender = new ScriptC_imageblenderfilter(mRS);
            mScripts.add(blender);
            blender.set_gIn1(mTmpOutputAllocation);
            blender.set_gIn2(mPatternOutputAllocation);
            blender.set_gOut(mBlendedAllocation);
            blender.set_gMixture(0.25f);
            blender.set_gBlendMode(BlendMode.Multiply);
            blender.invoke_process();

            // Final pass over the blend, into the real output: saturation 0.90, brightness 0.2,
            // contrast 1.
            ScriptC_crossfilter secondCrossScript = new ScriptC_crossfilter(mRS);
            mScripts.add(secondCrossScript);
            secondCrossScript.set_gIn(mBlendedAllocation);
            secondCrossScript.set_gOut(mOutAllocation);
            secondCrossScript.set_gSat(0.90f);
            secondCrossScript.set_gBrightnessFactor(0.2f);
            secondCrossScript.set_gContrastFactor(1);
            secondCrossScript.invoke_process();
        }
    }

    /**
     * Night vision filter: keeps the green channel, then adjusts brightness, contrast and saturation.
     */
    public static class NightVisionFilter extends AbstractImageFilter {
        /**
         * Tuning values passed unchanged to the night-vision kernel's globals.
         */
        private final float mBrightness;
        private final float mContrast;
        private final float mSaturation;
        private Allocation mTmpOutputAllocation;

        public NightVisionFilter(float brightness, float contrast, float saturation) {
            super();
            mBrightness = brightness;
            mContrast = contrast;
            mSaturation = saturation;
        }

        @Override
        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected void processFilter() {
            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // Only the green-to-green and alpha-to-alpha weights are 1, so red and blue become 0
            // and green and alpha pass through unchanged.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    0.0f, 0.0f, 0.0f, 0.f,
                    0.0f, 1.0f, 0.0f, 0.f,
                    0.0f, 0.0f, 0.0f, 0.f,
                    0.0f, 0.0f, 0.0f, 1.f
            });
            // The matrix is diagonal, so transposing it leaves every value in place and the result
            // is the same as without this call.
            colorMat.transpose();
            colorScript.setColorMatrix(colorMat);
            colorScript.forEach(mInAllocation, mTmpOutputAllocation);

            // Second stage reads the green-only image and applies the caller's brightness,
            // contrast and saturation.
            ScriptC_nightvisionfilter script = new ScriptC_nightvisionfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mTmpOutputAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gBrightnessFactor(mBrightness);
            script.set_gContrastFactor(mContrast);
            script.set_gSat(mSaturation);
            script.invoke_process();
        }
    }

    /**
     * Vignette filter.
     */
    public static class VignetteFilter extends AbstractImageFilter {
        public VignetteFilter() {
            super();
        }

        protected void processFilter() {
            // Single kernel with no parameters set from Java.
            ScriptC_vignettefilter script = new ScriptC_vignettefilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Black and white filter
     */
    public static class BlackWhiteFilter extends AbstractImageFilter {
        public BlackWhiteFilter() {
            super();
        }

        protected void processFilter() {
            ScriptC_blackwhitefilter script = new ScriptC_blackwhitefilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * {@link AbstractImageFilter} for Noise filter.
     */
    public static class NoiseFilter extends AbstractImageFilter {
        public NoiseFilter() {
            super();
        }

        protected void processFilter() {
            ScriptC_noisefilter script = new ScriptC_noisefilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Feather filter.
     */
    public static class FeatherFilter extends AbstractImageFilter {
        public FeatherFilter() {
            super();
        }

        protected void processFilter() {
            ScriptC_featherfilter script = new ScriptC_featherfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Nebula filter.
     */
    public static class NebulaFilter extends AbstractImageFilter {
        /**
         * Decoded overlay texture, recycled in disposeFilter.
         */
        private Bitmap patternBitmap;
        private Allocation patternAllocation;
        private Allocation mTmpOutputAllocation;

        public NebulaFilter() {
            super();
        }

        /**
         * Decodes the texture and wraps it before creating the temporary allocation. The temporary
         * allocation receives the texture resized to the photo's type.
         */
        protected void initFilter() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            patternBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.effect_nebula, options);
            patternAllocation = Allocation.createFromBitmap(mRS, patternBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            mAllocations.add(patternAllocation);
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected void disposeFilter() {
            patternBitmap.recycle();
            patternBitmap = null;
        }

        @Override
        protected void processFilter() {
            // Stretches the texture to the photo's dimensions, because the resize output has the
            // input photo's type.
            ScriptIntrinsicResize magnificationScript = ScriptIntrinsicResize.create(mRS);
            mScripts.add(magnificationScript);
            magnificationScript.setInput(patternAllocation);
            magnificationScript.forEach_bicubic(mTmpOutputAllocation);

            // Fills the photograph with the stretched pattern at mixture 0.15. This script's entry
            // point is invoke_filter, not invoke_process.
            ScriptC_fillpatternfilter script = new ScriptC_fillpatternfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gPattern(mTmpOutputAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gMixture(.15f);
            script.invoke_filter();
        }
    }

    /**
     * Supernova filter.
     */
    public static class SupernovaFilter extends AbstractImageFilter {
        private Bitmap patternBitmap;
        private Allocation patternAllocation;
        private Allocation mTmpOutputAllocation;

        public SupernovaFilter() {
            super();
        }

        /**
         * Same setup as NebulaFilter, with a different drawable.
         */
        protected void initFilter() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            patternBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.effect_supernova, options);
            patternAllocation = Allocation.createFromBitmap(mRS, patternBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            mAllocations.add(patternAllocation);
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        @Override
        protected void disposeFilter() {
            patternBitmap.recycle();
            patternBitmap = null;
        }

        @Override
        protected void processFilter() {
            // Scales the texture to the photo's size so the blender receives two images of equal
            // dimensions.
            ScriptIntrinsicResize magnificationScript = ScriptIntrinsicResize.create(mRS);
            mScripts.add(magnificationScript);
            magnificationScript.setInput(patternAllocation);
            magnificationScript.forEach_bicubic(mTmpOutputAllocation);

            ScriptC_imageblenderfilter blender = new ScriptC_imageblenderfilter(mRS);
            mScripts.add(blender);
            // The pattern goes in as gIn1 and the photograph as gIn2. This is the reverse of Drama
            // and SoftGlow, which pass the photo-derived image first.
            blender.set_gIn1(mTmpOutputAllocation);
            blender.set_gIn2(mInAllocation);
            blender.set_gOut(mOutAllocation);
            // Mixture 1.0 combined with code 4 from BlendMode.
            blender.set_gMixture(1.0f);
            blender.set_gBlendMode(BlendMode.Overlay);
            blender.invoke_process();
        }
    }

    /**
     * Old paper filter.
     */
    public static class OldPaperFilter extends AbstractImageFilter {
        /**
         * Decoded paper texture, recycled in disposeFilter.
         */
        private Bitmap patternBitmap;
        private Allocation patternAllocation;
        private Allocation mTmpOutputAllocation;
        private Allocation mColorOutputAllocation;

        public OldPaperFilter() {
            super();
        }

        /**
         * Creates the decoded pattern, a temporary allocation for the resized pattern, and another
         * for the colour-matrix result.
         */
        protected void initFilter() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            patternBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.effect_old_paper, options);
            patternAllocation = Allocation.createFromBitmap(mRS, patternBitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            mAllocations.add(patternAllocation);
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
            mColorOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mColorOutputAllocation);
        }

        @Override
        protected void disposeFilter() {
            patternBitmap.recycle();
            patternBitmap = null;
        }

        @Override
        protected void processFilter() {
            // Stretches the paper texture to the photograph's size.
            ScriptIntrinsicResize magnificationScript = ScriptIntrinsicResize.create(mRS);
            mScripts.add(magnificationScript);
            magnificationScript.setInput(patternAllocation);
            magnificationScript.forEach_bicubic(mTmpOutputAllocation);

            ScriptIntrinsicColorMatrix colorScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
            mScripts.add(colorScript);
            // Written row by row, with each group of four listing one output channel's weights.
            Matrix4f colorMat = new Matrix4f(new float[]{
                    0.393f, 0.769f, 0.189f, 0.f,
                    0.349f, 0.686f, 0.168f, 0.f,
                    0.272f, 0.534f, 0.131f, 0.f,
                    0.f, 0.f, 0.f, 1.f
            });
            // The transpose turns the row layout into Matrix4f's per-input-channel layout. After
            // it, the matrix equals the one Sepia passes directly, so this stage produces the same
            // colours as Sepia.
            colorMat.transpose();
            colorScript.setColorMatrix(colorMat);
            colorScript.forEach(mInAllocation, mColorOutputAllocation);

            // Combines the sepia-toned photo with the stretched texture at mixture 0.25, through
            // the invoke_filter entry point.
            ScriptC_fillpatternfilter script = new ScriptC_fillpatternfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mColorOutputAllocation);
            script.set_gPattern(mTmpOutputAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gMixture(.25f);
            script.invoke_filter();
        }
    }

    /**
     * Mosaic filter.
     */
    public static class MosaicFilter extends AbstractImageFilter {
        public MosaicFilter() {
            super();
        }

        protected final void processFilter() {
            ScriptC_mosaicfilter script = new ScriptC_mosaicfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Blind filter.
     */
    public static class BlindFilter extends AbstractImageFilter {
        /**
         * Colour and orientation passed to the blind kernel. The boolean is stored as 1 or 0
         * because the kernel's global takes an int.
         */
        private final Float3 mBlindColor;
        private final int mIsHorizontal;

        public BlindFilter(Float3 blindColor, boolean isHorizontal) {
            super();
            mBlindColor = blindColor;
            mIsHorizontal = isHorizontal ? 1 : 0;
        }

        protected final void processFilter() {
            ScriptC_blindfilter script = new ScriptC_blindfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gBlindColor(mBlindColor);
            script.set_gIsHorizontal(mIsHorizontal);
            // Fixed kernel settings: width 96 and full opacity 1.0. Only colour and orientation
            // come from the constructor.
            script.set_gWidth(96);
            script.set_gOpacity(1.0f);
            script.invoke_process();
        }
    }

    /**
     * Relief filter.
     */
    public static class ReliefFilter extends AbstractImageFilter {
        public ReliefFilter() {
            super();
        }

        protected final void processFilter() {
            ScriptC_relieffilter script = new ScriptC_relieffilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * 3D grid filter.
     */
    public static class ThreeDGridFilter extends AbstractImageFilter {
        /**
         * Grid size and depth are passed unchanged to the kernel.
         */
        private final int mSize;
        private final float mDepth;

        public ThreeDGridFilter(int size, float depth) {
            super();
            mSize = size;
            mDepth = depth;
        }

        protected final void processFilter() {
            ScriptC_threedgridfilter script = new ScriptC_threedgridfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gSize(mSize);
            script.set_gDepth(mDepth);
            script.invoke_process();
        }
    }

    /**
     * Illusion filter.
     */
    public static class IllusionFilter extends AbstractImageFilter {
        public IllusionFilter() {
            super();
        }

        protected final void processFilter() {
            ScriptC_illusionfilter script = new ScriptC_illusionfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Inverts photograph colors.
     */
    public static class InvertFilter extends AbstractImageFilter {
        public InvertFilter() {
            super();
        }

        protected final void processFilter() {
            ScriptC_invertfilter script = new ScriptC_invertfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
        }
    }

    /**
     * Gaussian Blur {@link AbstractImageFilter}.
     */
    public static class GaussianBlurFilter extends AbstractImageFilter {
        /**
         * Padding equals the blur radius and sets how far the scratch buffers extend beyond each
         * image edge.
         */
        private int mPadding;
        private float mSigma;
        private Allocation mImageWithPaddingBufferAllocation;
        private Allocation mTempBufferAllocation;

        public GaussianBlurFilter(int radius, float sigma) {
            super();
            mPadding = radius;
            mSigma = sigma;
        }

        protected void initFilter() {
            // Three floats per pixel of an image padded by mPadding on every side. For a 100x50
            // bitmap with radius 2: (50 + 4) * (100 + 4) * 3 = 16848 floats.
            int totalSize = (mBitmapIn.getHeight() + mPadding * 2)
                    * (mBitmapIn.getWidth() + mPadding * 2) * 3;
            // Flat F32 scratch buffers rather than image-typed allocations; they are bound to
            // pointer globals in the script below.
            mImageWithPaddingBufferAllocation = Allocation.createSized(mRS, Element.F32(mRS),
                    totalSize);
            mTempBufferAllocation = Allocation.createSized(mRS, Element.F32(mRS),
                    totalSize);
            mAllocations.add(mImageWithPaddingBufferAllocation);
            mAllocations.add(mTempBufferAllocation);
        }

        protected void processFilter() {
            ScriptC_gaussianblurfilter script = new ScriptC_gaussianblurfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gPadding(mPadding);
            script.set_gSigma(mSigma);
            // The bind calls hand the script the scratch buffers that initFilter sized from the
            // bitmap and padding. They have to be set before invoke_process runs.
            script.bind_gImageWithPaddingBuffer(mImageWithPaddingBufferAllocation);
            script.bind_gTempBuffer(mTempBufferAllocation);
            script.invoke_process();
        }
    }

    /**
     * {@link AbstractImageFilter} for Pixelate filter.
     */
    public static class PixelateFilter extends AbstractImageFilter {
        private final int mSquareSize;

        public PixelateFilter(int squareSize) {
            super();
            mSquareSize = squareSize;
        }

        protected void processFilter() {
            ScriptC_pixelatefilter script = new ScriptC_pixelatefilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // Square size passed unchanged to the kernel.
            script.set_gSquareSize(mSquareSize);
            script.invoke_process();
        }
    }

    /**
     * Histogram equalizing {@link AbstractImageFilter}
     */
    public static class HistogramEqualFilter extends AbstractImageFilter {
        /**
         * One unsigned byte per pixel, bound as an array for the script's grayscale pass.
         */
        private Allocation pixelGrayscaleArrayAllocation;
        private final float mContrastIntensity;

        public HistogramEqualFilter(float contrastIntensity) {
            super();
            mContrastIntensity = contrastIntensity;
        }

        protected void initFilter() {
            // Sized to width times height, for example 640 * 480 = 307200 bytes.
            pixelGrayscaleArrayAllocation = Allocation.createSized(mRS, Element.U8(mRS),
                    mBitmapIn.getWidth() * mBitmapIn.getHeight());
            mAllocations.add(pixelGrayscaleArrayAllocation);
        }

        protected void processFilter() {
            ScriptC_histogramequalfilter script = new ScriptC_histogramequalfilter(mRS);
            mScripts.add(script);
            // Bound before invoke_process so the script can write and read the per-pixel array
            // during the call.
            script.bind_pixelGrayscaleArray(pixelGrayscaleArrayAllocation);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gContrastIntensity(mContrastIntensity);
            script.invoke_process();
        }
    }

    /**
     * Threshold filter.
     */
    public static class ThresholdFilter extends AbstractImageFilter {
        private final float mThreshold;

        public ThresholdFilter(float threshold) {
            super();
            mThreshold = threshold;
        }

        protected void processFilter() {
            ScriptC_thresholdfilter script = new ScriptC_thresholdfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // Threshold value passed unchanged to the kernel.
            script.set_gThreshold(mThreshold);
            script.invoke_process();
        }
    }

    /**
     * Implement Sobel edge detect filter.
     */
    public static class EdgeDetectionConvolutionFilter extends AbstractImageFilter {
        private final float mOffset;
        /**
         * Stored as 1 or 0 because the kernel's global is an int.
         */
        private final int mUseBrightness;

        public EdgeDetectionConvolutionFilter(float offset, boolean useBrightness) {
            super();
            mOffset = offset;
            mUseBrightness = useBrightness ? 1 : 0;
        }

        protected void processFilter() {
            ScriptC_sobelfilter script = new ScriptC_sobelfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // First kernel, with rows (3, 0, -3), (10, 0, -10) and (3, 0, -3), responds to
            // left-right changes. Its weights sum to 0, so a flat region gives no response.
            script.set_gKernel1stLine(new Float3(3.0f, 0.0f, -3.0f));
            script.set_gKernel2ndLine(new Float3(10.f, 0.0f, -10.0f));
            script.set_gKernel3rdLine(new Float3(3.0f, 0.0f, -3.0f));
            // Second kernel is the transpose of the first, so it measures up-down changes with the
            // same 3-10-3 weighting.
            script.set_gKernel1stLine1(new Float3(3.0f, 10.0f, 3.0f));
            script.set_gKernel2ndLine1(new Float3(0.0f, 0.0f, 0.0f));
            script.set_gKernel3rdLine1(new Float3(-3.0f, -10.0f, -3.0f));
            // Factor 1 plus the caller's offset and brightness flag. This script runs through
            // invoke_filter.
            script.set_gFactor(1);
            script.set_gOffset(mOffset);
            script.set_gUseBrightness(mUseBrightness);
            script.invoke_filter();
        }
    }

    /**
     * Emboss filter.
     */
    public static class EmbossFilter extends AbstractImageFilter {
        private final float mIntensity;
        private final float mOffset;
        private final int mUseBrightness;

        public EmbossFilter(float intensity, float offset, boolean useBrightness) {
            super();
            mIntensity = intensity;
            mOffset = offset;
            mUseBrightness = useBrightness ? 1 : 0;
        }

        protected void processFilter() {
            ScriptC_convolutionfilter script = new ScriptC_convolutionfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // The nine weights sum to 1 for any intensity (-2I - I - I + 1 + I + I + 2I = 1), so a
            // flat area keeps its value. Intensity sets only the strength of the relief.
            script.set_gKernel1stLine(new Float3(-2 * mIntensity, -mIntensity, 0.0f));
            script.set_gKernel2ndLine(new Float3(-mIntensity, 1.0f, mIntensity));
            script.set_gKernel3rdLine(new Float3(0.0f, mIntensity, 2 * mIntensity));
            script.set_gFactor(1);
            script.set_gOffset(mOffset);
            script.set_gUseBrightness(mUseBrightness);
            script.invoke_process();
        }
    }

    /**
     * Sharpens the photograph.
     */
    public static class SharpFilter extends AbstractImageFilter {
        private final float mIntensity;
        private final float mOffset;
        private final int mUseBrightness;

        public SharpFilter(float intensity, float offset, boolean useBrightness) {
            super();
            mIntensity = intensity;
            mOffset = offset;
            mUseBrightness = useBrightness ? 1 : 0;
        }

        protected void processFilter() {
            ScriptC_convolutionfilter script = new ScriptC_convolutionfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // Weights sum to 5 * intensity - 4: with intensity 1 they sum to 1 and flat areas are
            // unchanged, while with intensity 2 they sum to 6.
            script.set_gKernel1stLine(new Float3(0, -1, 0));
            script.set_gKernel2ndLine(new Float3(-1, mIntensity * 5, -1));
            script.set_gKernel3rdLine(new Float3(0, -1, 0));
            script.set_gFactor(1);
            script.set_gOffset(mOffset);
            script.set_gUseBrightness(mUseBrightness);
            script.invoke_process();
        }
    }

    /**
     * Lowpass smoothing {@link AbstractImageFilter}.
     */
    public static class LowPassConvolutionFilter extends AbstractImageFilter {
        private final float mOffset;
        private final int mUseBrightness;

        public LowPassConvolutionFilter(float offset, boolean useBrightness) {
            super();
            mOffset = offset;
            mUseBrightness = useBrightness ? 1 : 0;
        }

        protected void processFilter() {
            ScriptC_convolutionfilter script = new ScriptC_convolutionfilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // Nine weights of 1, summing to 9, the same as the factor passed below.
            script.set_gKernel1stLine(new Float3(1.0f, 1.0f, 1.0f));
            script.set_gKernel2ndLine(new Float3(1.0f, 1.0f, 1.0f));
            script.set_gKernel3rdLine(new Float3(1.0f, 1.0f, 1.0f));
            script.set_gKernel1stLine(new Float3(1.0f, 1.0f, 1.0f));
            script.set_gKernel2ndLine(new Float3(1.0f, 1.0f, 1.0f));
            script.set_gKernel3rdLine(new Float3(1.0f, 1.0f, 1.0f));
            script.set_gFactor(9.0f);
            script.set_gOffset(mOffset);
            script.set_gUseBrightness(mUseBrightness);
            script.invoke_process();
        }
    }

    /**
     * Pencil drawing {@link AbstractImageFilter}.
     */
    public static class PencilDrawingFilter extends AbstractImageFilter {
        private final float mOffset;
        private final int mUseBrightness;
        /**
         * Receives the edge-detection output, which the invert stage then reads.
         */
        private Allocation mTmpOutputAllocation;

        public PencilDrawingFilter(float offset, boolean useBrightness) {
            super();
            mOffset = offset;
            mUseBrightness = useBrightness ? 1 : 0;
        }

        protected void initFilter() {
            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        protected void processFilter() {
            // First stage: the same two Sobel kernels as EdgeDetectionConvolutionFilter, written
            // into the temporary allocation instead of the output.
            ScriptC_sobelfilter script1 = new ScriptC_sobelfilter(mRS);
            mScripts.add(script1);
            script1.set_gIn(mInAllocation);
            script1.set_gOut(mTmpOutputAllocation);
            script1.set_gKernel1stLine(new Float3(3.0f, 0.0f, -3.0f));
            script1.set_gKernel2ndLine(new Float3(10.f, 0.0f, -10.0f));
            script1.set_gKernel3rdLine(new Float3(3.0f, 0.0f, -3.0f));
            script1.set_gKernel1stLine1(new Float3(3.0f, 10.0f, 3.0f));
            script1.set_gKernel2ndLine1(new Float3(0.0f, 0.0f, 0.0f));
            script1.set_gKernel3rdLine1(new Float3(-3.0f, -10.0f, -3.0f));
            script1.set_gFactor(1);
            script1.set_gOffset(mOffset);
            script1.set_gUseBrightness(mUseBrightness);
            script1.invoke_filter();

            // Inverts the edge image into the final output.
            ScriptC_invertfilter script2 = new ScriptC_invertfilter(mRS);
            mScripts.add(script2);
            script2.set_gIn(mTmpOutputAllocation);
            script2.set_gOut(mOutAllocation);
            script2.invoke_process();
        }
    }

    /**
     * Reflection {@link AbstractImageFilter}.
     */
    public static class ReflectionFilter extends AbstractImageFilter {
        private final boolean mIsHorizontal;

        public ReflectionFilter(boolean isHorizontal) {
            super();
            mIsHorizontal = isHorizontal;
        }

        protected void processFilter() {
            ScriptC_reflectionfilter script = new ScriptC_reflectionfilter(mRS);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // The kernel takes an int flag, so the boolean is converted here rather than in the
            // constructor.
            script.set_gIsHorizontal(mIsHorizontal ? 1 : 0);
            script.invoke_process();
            mScripts.add(script);
        }
    }

    /**
     * Posterize {@link AbstractImageFilter}.
     */
    public static class PosterizeFilter extends AbstractImageFilter {
        private final int mLevel;

        public PosterizeFilter(int level) {
            super();
            mLevel = level;
        }

        protected void processFilter() {
            ScriptC_posterizefilter script = new ScriptC_posterizefilter(mRS);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            // Level passed unchanged; this script runs through invoke_filter.
            script.set_gLevel(mLevel);
            script.invoke_filter();
            mScripts.add(script);
        }
    }

    /**
     * SoftGlow {@link AbstractImageFilter}.
     */
    public static class SoftGlowFilter extends AbstractImageFilter {
        /**
         * Fixed blur padding of 3, used both for the scratch-buffer sizes and by the blur script,
         * so the two stay consistent.
         */
        private final int mPadding = 3;
        private final float mSigma;
        private Allocation mImageWithPaddingBufferAllocation;
        private Allocation mTempBufferAllocation;
        private Allocation mTmpOutputAllocation;

        public SoftGlowFilter(float sigma) {
            super();
            mSigma = sigma;
        }

        protected void initFilter() {
            // Same formula as GaussianBlurFilter with padding 3: a 100x50 bitmap needs (50 + 6) *
            // (100 + 6) * 3 = 17808 floats.
            int totalSize = (mBitmapIn.getHeight() + mPadding * 2)
                    * (mBitmapIn.getWidth() + mPadding * 2) * 3;

            mImageWithPaddingBufferAllocation = Allocation.createSized(mRS, Element.F32(mRS),
                    totalSize);
            mAllocations.add(mImageWithPaddingBufferAllocation);

            mTempBufferAllocation = Allocation.createSized(mRS, Element.F32(mRS),
                    totalSize);
            mAllocations.add(mTempBufferAllocation);

            mTmpOutputAllocation = Allocation.createTyped(mRS, mInAllocation.getType());
            mAllocations.add(mTmpOutputAllocation);
        }

        protected void processFilter() {
            // Blurs the photo into the temporary allocation, with the caller's sigma.
            ScriptC_gaussianblurfilter gaussianBlur = new ScriptC_gaussianblurfilter(mRS);
            mScripts.add(gaussianBlur);
            gaussianBlur.set_gIn(mInAllocation);
            gaussianBlur.set_gOut(mTmpOutputAllocation);
            gaussianBlur.set_gPadding(mPadding);
            gaussianBlur.set_gSigma(mSigma);
            gaussianBlur.bind_gImageWithPaddingBuffer(mImageWithPaddingBufferAllocation);
            gaussianBlur.bind_gTempBuffer(mTempBufferAllocation);
            gaussianBlur.invoke_process();

            // Blends the original (gIn1) with its blurred copy (gIn2) into the output.
            ScriptC_imageblenderfilter blender = new ScriptC_imageblenderfilter(mRS);
            mScripts.add(blender);
            blender.set_gIn1(mInAllocation);
            blender.set_gIn2(mTmpOutputAllocation);
            blender.set_gOut(mOutAllocation);
            // Code 10 from BlendMode at mixture 0.15.
            blender.set_gBlendMode(BlendMode.Glow);
            blender.set_gMixture(.15f);
            blender.invoke_process();
        }
    }

    /**
     * Color tone filter.
     */
    public static class ColorToneFilter extends AbstractImageFilter {
        /**
         * Tone and saturation passed unchanged to the colour-tone kernel.
         */
        private final Float3 mRGB;
        private final float mSaturation;

        public ColorToneFilter(Float3 rgb, float saturation) {
            super();
            mRGB = rgb;
            mSaturation = saturation;
        }

        protected final void processFilter() {
            ScriptC_colortonefilter script = new ScriptC_colortonefilter(mRS);
            mScripts.add(script);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.set_gTone(mRGB);
            script.set_gSaturation(mSaturation);
            script.invoke_process();
        }
    }

    /**
     * Big brother filter.
     */
    public static class BigBrotherFilter extends AbstractImageFilter {
        public BigBrotherFilter() {
            super();
        }

        /**
         * Single kernel that reads the input and writes the output, with no parameters.
         */
        protected void processFilter() {
            ScriptC_bigbrotherfilter script = new ScriptC_bigbrotherfilter(mRS);
            script.set_gIn(mInAllocation);
            script.set_gOut(mOutAllocation);
            script.invoke_process();
            mScripts.add(script);
        }
    }
}
