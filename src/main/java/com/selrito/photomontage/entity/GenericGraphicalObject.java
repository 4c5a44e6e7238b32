/*
 * An editable image layer for a montage, built from an original bitmap, a mask bitmap and a
 * composed current bitmap. setInvalidated rebuilds the current bitmap by drawing the original
 * through a color-filtered paint and then punching out the mask with DST_OUT. One Matrix maps
 * bitmap pixels to screen, and refresh keeps its inverse so screen touches can be turned into
 * bitmap coordinates for hit tests, mask brushes and lighten/darken brushes. Tint, alpha,
 * brightness, saturation and contrast live in separate ColorMatrix pieces that are combined into
 * the paint filter. Undo and redo restore GraphicalObjectState snapshots held in a deque and a
 * redo list.
 */
package com.selrito.photomontage.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrito.commons.entity.Text;
import com.selrito.commons.util.Generic;
import com.selrito.photomontage.R;
import com.selrito.photomontage.exception.InitializationException;
import com.selrito.photomontage.util.BitmapManager;
import com.selrito.photomontage.util.ColorUtil;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

public class GenericGraphicalObject implements Serializable, LoaderManager.LoaderCallbacks<SampledBitmap> {

    /**
     * Accumulated translation in screen pixels, changed by setPosition and move and restored on
     * undo; drawing uses matrix, not these values.
     */
    private float x;

    private float y;
    /**
     * Cumulative scale clamped by setScale to the range 0.1 to 10, while matrix receives the
     * unclamped factor.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Holds only the negated angle of the latest rotate call, not the total rotation.
     */
    private float angle;

    /**
     * Scratch buffer shared by isTouched and eraseColor, so calls to those methods must not
     * overlap.
     */
    private transient float[] points;

    /**
     * Four transformed corners filled by getPoints; the same array is returned on every call and
     * overwritten by the next one.
     */
    private transient float[] rectPoints;

    /**
     * Inverse of matrix, recomputed by refresh; it maps screen coordinates into bitmap pixel
     * coordinates.
     */
    private transient Matrix inverse;

    private String bitmapPath;

    private PictureInfo bitmapInfo;

    private URL bitmapUrl;

    private Text bitmapText;

    private transient Canvas currentBitmapCanvas;

    /**
     * Source pixels of the layer; lighten and darken draw straight into it.
     */
    private Bitmap originalBitmap;

    /**
     * Composed output rebuilt by setInvalidated; its pixel size also defines getWidth and
     * getHeight.
     */
    public transient Bitmap currentBitmap;

    private transient Canvas maskBitmapCanvas;

    /**
     * Any alpha painted here removes the matching pixels from currentBitmap, because maskPaint
     * composes it with DST_OUT.
     */
    private Bitmap maskBitmap;

    /**
     * Both brush canvases wrap originalBitmap and carry the inverse matrix, so they take screen
     * coordinates.
     */
    private transient Canvas darkenBitmapCanvas;

    private transient Canvas lightenBitmapCanvas;

    /**
     * Carries the combined paintColorMatrix as its color filter when originalBitmap is drawn into
     * currentBitmap.
     */
    private transient Paint paint;

    private transient Paint maskPaint;

    private transient Paint lightenPaint;

    private transient Paint darkenPaint;

    /**
     * Uses CLEAR, so drawing with it wipes mask alpha and brings hidden pixels back.
     */
    private transient Paint repaintPaint;

    /**
     * Keeps the default opaque color, so its blurred circles add mask alpha and hide pixels.
     */
    private transient Paint cancelPaint;

    private transient Paint erasePaint;

    /**
     * Maps bitmap pixels to screen; every transform is post-applied here and followed by refresh.
     */
    public Matrix matrix;

    /**
     * Its diagonal holds the tint and alpha factors, and its offset column holds brightness.
     */
    private transient ColorMatrix colorMatrix;

    private transient ColorMatrix saturationMatrix;

    private transient ColorMatrix contrastMatrix;

    private transient ColorMatrix paintColorMatrix;

    private RectF rectF;

    private RectF srcRectF;

    private transient float[] mMatrixValues;

    private int id;

    private ColorPickerColor color;

    private float brightness;

    private float saturation;

    private float contrast;

    private int alpha;

    private float drawPaintSize;

    private float lightenPaintSize;

    private float darkenPaintSize;

    /**
     * Largest color distance that eraseColor still counts as matching the touched pixel.
     */
    private int tollerance;

    private boolean invalidated;

    private transient boolean selected;

    /**
     * Set when originalBitmap pixels change and cleared by saveState; restoreState only replaces
     * the original when a state carries this flag.
     */
    private transient boolean originalBitmapChanged;

    /**
     * The newest entry always mirrors the current look, so undo needs at least two entries.
     */
    private transient CircularDeque<GraphicalObjectState> states;

    private transient ArrayList<GraphicalObjectState> redoStates;

    private Bitmap thumbnail;



    /**
     * Deep copy: bitmaps, matrices, rects and paints are duplicated so that edits to the clone
     * never reach the source. History starts empty and the copy is unselected. The brush canvases
     * keep an identity matrix until the next refresh, which cloneObject triggers through move.
     */
    public GenericGraphicalObject(final GenericGraphicalObject genericGraphicalObject) throws InitializationException {
        try {
            points = genericGraphicalObject.points.clone();
            rectPoints = genericGraphicalObject.rectPoints.clone();
            inverse = new Matrix(genericGraphicalObject.inverse);

            id = genericGraphicalObject.id;

            x = genericGraphicalObject.x;
            y = genericGraphicalObject.y;

            scaleX = genericGraphicalObject.scaleX;
            scaleY = genericGraphicalObject.scaleY;
            angle = genericGraphicalObject.angle;

            invalidated = genericGraphicalObject.invalidated;
            selected = false;

            bitmapText = genericGraphicalObject.bitmapText;
            bitmapPath = genericGraphicalObject.bitmapPath;
            // Rebuilt from its two paths so the clone holds its own PictureInfo instance.
            bitmapInfo = genericGraphicalObject.bitmapInfo != null
                ? new PictureInfo(genericGraphicalObject.bitmapInfo.getPicturePath(),
                    genericGraphicalObject.bitmapInfo.getPictureThumbPath())
                : null;

            color = new ColorPickerColor(genericGraphicalObject.getColor().getColor(),
                genericGraphicalObject.getColor().getX(), genericGraphicalObject.getColor().getY());

            brightness = genericGraphicalObject.getBrightness();
            saturation = genericGraphicalObject.getSaturation();
            contrast = genericGraphicalObject.getContrast();
            alpha = genericGraphicalObject.getAlpha();

            // Mutable ARGB_8888 copies are needed because canvases draw into all three bitmaps.
            originalBitmap = genericGraphicalObject.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            currentBitmap = genericGraphicalObject.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            maskBitmap = genericGraphicalObject.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);

            maskBitmapCanvas = new Canvas(maskBitmap);
            currentBitmapCanvas = new Canvas(currentBitmap);

            darkenBitmapCanvas = new Canvas(originalBitmap);
            lightenBitmapCanvas = new Canvas(originalBitmap);

            colorMatrix = new ColorMatrix(genericGraphicalObject.colorMatrix);
            saturationMatrix = new ColorMatrix(genericGraphicalObject.saturationMatrix);
            contrastMatrix = new ColorMatrix(genericGraphicalObject.contrastMatrix);
            paintColorMatrix = new ColorMatrix(genericGraphicalObject.paintColorMatrix);

            rectF = new RectF(genericGraphicalObject.rectF);
            srcRectF = new RectF(genericGraphicalObject.srcRectF);

            matrix = new Matrix(genericGraphicalObject.matrix);

            mMatrixValues = genericGraphicalObject.mMatrixValues.clone();

            cancelPaint = new Paint(genericGraphicalObject.cancelPaint);
            erasePaint = new Paint(genericGraphicalObject.erasePaint);
            repaintPaint = new Paint(genericGraphicalObject.repaintPaint);
            maskPaint = new Paint(genericGraphicalObject.maskPaint);
            darkenPaint = new Paint(genericGraphicalObject.darkenPaint);
            lightenPaint = new Paint(genericGraphicalObject.lightenPaint);

            paint = new Paint(genericGraphicalObject.paint);

            drawPaintSize = genericGraphicalObject.drawPaintSize;
            darkenPaintSize = genericGraphicalObject.darkenPaintSize;
            lightenPaintSize = genericGraphicalObject.lightenPaintSize;
            tollerance = genericGraphicalObject.tollerance;

            originalBitmapChanged = genericGraphicalObject.originalBitmapChanged;
            // No state is saved here, so undo returns early and canUndo stays false until
            // something calls saveState.
            states = new CircularDeque<>(15);
            redoStates = new ArrayList<>(15);

            updateRepaintPaint();
            updateCancelPaint();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new InitializationException();
        }
    }

    /**
     * Loads the source bitmap, fits it inside the target area keeping its aspect ratio, centers
     * it, then saves the first undo state. A width or height of 0 falls back to the display size.
     */
    public GenericGraphicalObject(
        int id, PictureInfo bitmapInfo, String bitmapPath, Text bitmapText,  Bitmap bitmap, int x, int y,
        RectF rectF, Context context, int width, int height) throws Exception {
        int targetWidth = 0;
        int targetHeight = 0;

        drawPaintSize = context.getResources().getDimension(R.dimen.drawPaintDefaultSize);
        tollerance = 25;

        this.rectF = rectF;
        this.id = id;
        this.bitmapPath = bitmapPath;
        this.bitmapInfo = bitmapInfo;

        this.bitmapText = bitmapText;

        // White tint and the values below give identity factors: 0xFFFFFF yields 255/255 = 1 on
        // each color channel, saturation 1 and contrast 1 leave colors unchanged, and alpha 255
        // keeps full opacity.
        color = new ColorPickerColor(0xFFFFFF, 0, 0);
        brightness = 0;
        saturation = 1;
        contrast = 1;
        alpha = 255;
        matrix = new Matrix();
        scaleX = 1;
        scaleY = 1;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        targetWidth = width == 0 ? metrics.widthPixels : width;
        targetHeight = height == 0 ? metrics.heightPixels : height;

        // Sources are tried in this order: file path, picture info, text, raw bitmap; picture info
        // alone always throws here.
        if (bitmapPath != null) {
            originalBitmap =
                BitmapManager.decodeSampledBitmapFromBitmapPath(context, bitmapPath, targetWidth,
                    targetHeight, rectF).getBitmap();
        } else if (bitmapInfo != null) {
            throw new RuntimeException("Cannot load image from url on main thread");
        } else if (bitmapText != null) {
            originalBitmap = BitmapManager.decodeSampledBitmapFromText(context, bitmapText);
        } else if (bitmap != null) {
            originalBitmap = bitmap;
        }

        if (originalBitmap == null) {
            throw new Exception("Unable to decode the bitmap");
        }

        // A fully transparent mask hides nothing.
        maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);

        // init must run before setScale and setPosition, because refresh uses the inverse matrix
        // and canvases created there.
        init(context);

        final int xDelta;
        final int yDelta;

        // Fit-inside example: target 1080x1920 with a 2000x1000 bitmap gives widthRatio 0.54 and
        // heightRatio 1.92, so the scale is 0.54, the scaled height is 540 and yDelta is (1920 -
        // 540) / 2 = 690.
        final float widthRatio = targetWidth / (float) originalBitmap.getWidth();
        final float heightRatio = targetHeight / (float) originalBitmap.getHeight();

        if (widthRatio <= heightRatio) {
            xDelta = 0;
            yDelta = (int) ((targetHeight - originalBitmap.getHeight() * widthRatio) / 2);

            // Scaling about the origin first lets the later postTranslate move the image by
            // unscaled screen pixels.
            setScale(widthRatio, widthRatio, 0, 0);
        } else {
            yDelta = 0;
            xDelta = (int) ((targetWidth - originalBitmap.getWidth() * heightRatio) / 2);

            setScale(heightRatio, heightRatio, 0, 0);
        }
        setPosition(x + xDelta, y + yDelta);

        // Records the baseline state that undo falls back to.
        postInit();
        setInvalidated(true);
    }

    /**
     * Recreates every transient member from originalBitmap and maskBitmap, so both must already be
     * set. Brush sizes that are already nonzero are kept.
     */
    public void init(final Context context) {
        System.gc();

        mMatrixValues = new float[9];
        states = new CircularDeque<>(15);
        redoStates = new ArrayList<>(15);
        originalBitmapChanged = true;
        lightenPaintSize =
            (lightenPaintSize == 0 ? context.getResources().getDimension(R.dimen.drawPaintDefaultSize)
                : lightenPaintSize);
        darkenPaintSize =
            (darkenPaintSize == 0 ? context.getResources().getDimension(R.dimen.drawPaintDefaultSize)
                : darkenPaintSize);

        currentBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);

        // The color matrices are built first; the paint they feed is created further down and
        // receives its filter at the end.
        initColorMatrixes();

        points = new float[2];
        rectPoints = new float[8];

        maskBitmapCanvas = new Canvas(maskBitmap);
        currentBitmapCanvas = new Canvas(currentBitmap);

        darkenBitmapCanvas = new Canvas(originalBitmap);
        lightenBitmapCanvas = new Canvas(originalBitmap);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

        // DST_OUT keeps the destination only where the mask is transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        darkenPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        darkenPaint.setColor(Color.BLACK);
        // The low alpha makes each dab a faint change, so repeated strokes build the effect up
        // gradually.
        darkenPaint.setAlpha(10);
        darkenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));

        lightenPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        lightenPaint.setColor(Color.WHITE);
        lightenPaint.setAlpha(10);
        lightenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));

        cancelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        repaintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        repaintPaint.setColor(Color.TRANSPARENT);
        repaintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        inverse = new Matrix();

        updateRepaintPaint();
        updateCancelPaint();
        updateLightenPaint();
        updateDarkenPaint();

        // refresh needs inverse, created above, and sets the canvas matrices;
        // updatePaintColorMatrix then needs paint and composes currentBitmap.
        refresh();
        updatePaintColorMatrix(true);
    }

    /**
     * Failures while saving the first state are swallowed, which leaves the history empty.
     */
    public void postInit() {
        try {
            saveState();
        } catch (InitializationException e) {
            e.printStackTrace();
        }
    }

    public static GenericGraphicalObject cloneObject(final Context context, final GenericGraphicalObject genericGraphicalObject) throws InitializationException {
        GenericGraphicalObject cloned = new GenericGraphicalObject(genericGraphicalObject);
        // The clone is shifted by a resource dimension on both axes, so it sits diagonally off its
        // source.
        float translation = context.getResources().getDimension(R.dimen.cloneTranslationSize);
        cloned.move(translation, translation);
        return cloned;
    }

    /**
     * Brightness and alpha are written after the tint, because updateColorMatrix overwrites the
     * diagonal entries.
     */
    private void initColorMatrixes() {
        colorMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        paintColorMatrix = new ColorMatrix();
        contrastMatrix = new ColorMatrix();

        saturationMatrix.setSaturation(saturation);
        contrastMatrix.setScale(contrast, contrast, contrast, 1);
        updateColorMatrix();
        updateBrightness();
        updateAlphaMatrix();
    }

    private void updateLightenPaint() {
        // The blur radius is half the brush size, e.g. a 40 px brush gets a 20 px soft edge.
        lightenPaint
            .setMaskFilter(new BlurMaskFilter(lightenPaintSize / 2, BlurMaskFilter.Blur.NORMAL));
    }

    private void updateDarkenPaint() {
        darkenPaint
            .setMaskFilter(new BlurMaskFilter(darkenPaintSize / 2, BlurMaskFilter.Blur.NORMAL));
    }

    private void updateRepaintPaint() {
        repaintPaint
            .setMaskFilter(new BlurMaskFilter(drawPaintSize / 2, BlurMaskFilter.Blur.NORMAL));
    }

    private void updateCancelPaint() {
        cancelPaint.setMaskFilter(new BlurMaskFilter(drawPaintSize / 2, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Removes pixels similar to the touched one. The touch is mapped into bitmap pixels and the
     * color under it is read. Matching pixels are copied onto the mask, which hides them; all
     * other pixels are zeroed and leave the mask unchanged.
     */
    public void eraseColor(final float x, final float y) {
        try {
            points[0] = x;
            points[1] = y;

            inverse.mapPoints(points);

            // getPixel throws IllegalArgumentException outside the bitmap, so a touch outside the
            // image ends in the empty catch and changes nothing.
            int initialColor = originalBitmap.getPixel((int) points[0], (int) points[1]);
            int pixelLength = originalBitmap.getHeight() * originalBitmap.getWidth();
            int[] pixels = new int[pixelLength];

            originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0,
                originalBitmap.getWidth(), originalBitmap.getHeight());

            for (int i = 0; i < pixelLength; i++) {
                // Transparent pixels are kept as 0, which leaves the mask unchanged there.
                if (pixels[i] == 0) {
                    continue;
                }

                if (ColorUtil.getColorDistance(pixels[i], initialColor) <= tollerance) {
                    continue;
                }

                pixels[i] = 0;
            }

            // The inverse canvas matrix times matrix is the identity, so newBitmap lands on the
            // mask pixel for pixel.
            maskBitmapCanvas.setMatrix(inverse);
            Bitmap newBitmap =
                Bitmap.createBitmap(pixels, originalBitmap.getWidth(), originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            maskBitmapCanvas.drawBitmap(newBitmap, matrix, this.erasePaint);

            setInvalidated(true);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Screen coordinates are passed through unchanged, because the canvas matrix does the mapping.
     * Neither brush recomposes the output, so the caller must call setInvalidated for the change
     * to show.
     */
    public void lighten(final float x, final float y) {
        originalBitmapChanged = true;

        lightenBitmapCanvas.drawCircle(x, y, lightenPaintSize, lightenPaint);
    }

    public void darken(final float x, final float y) {
        originalBitmapChanged = true;

        darkenBitmapCanvas.drawCircle(x, y, darkenPaintSize, darkenPaint);
    }

    /**
     * Paints opaque mask alpha, hiding pixels; paint below uses CLEAR to reveal them again.
     */
    public void cancel(final float x, final float y) {
        maskBitmapCanvas.drawCircle(x, y, drawPaintSize, cancelPaint);
    }

    public void paint(final float x, final float y) {
        maskBitmapCanvas.drawCircle(x, y, drawPaintSize, repaintPaint);
    }

    public Bitmap getFinalBitmap() {
        return currentBitmap;
    }

    /**
     * Hits only non-transparent pixels of the composed output, so areas hidden by the mask do not
     * count.
     */
    public boolean isTouched(final float x, final float y) {
        points[0] = x;
        points[1] = y;

        inverse.mapPoints(points);

        float positionX = points[0];
        float positionY = points[1];

        if (positionX < 0 || positionY < 0 || positionX >= currentBitmap.getWidth() || positionY >= currentBitmap
            .getHeight()) {
            return false;
        }

        try {
            return currentBitmap.getPixel((int) positionX, (int) positionY) != 0;
        } catch(IllegalStateException e) {
            return false;
        }
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        saturationMatrix.setSaturation(saturation);
        updatePaintColorMatrix(true);
        refresh();
    }

    private void updateBrightness() {
        float[] matrixData = colorMatrix.getArray();
        // Indices 4, 9 and 14 are the R, G and B offsets of the 4x5 color matrix, measured in 0 to
        // 255 color units.
        matrixData[4] = matrixData[9] = matrixData[14] = brightness;
        colorMatrix.set(matrixData);
    }

    public void setBrightness(final int brightness) {
        this.brightness = brightness;
        updateBrightness();
        updatePaintColorMatrix(true);
    }

    public void setContrast(final float contrast) {
        this.contrast = contrast;
        // Only the RGB channels are scaled, with no offset; alpha keeps a factor of 1.
        contrastMatrix.setScale(contrast, contrast, contrast, 1);
        updatePaintColorMatrix(true);
    }

    /**
     * Writes the tint and alpha onto the diagonal entries 0, 6, 12 and 18. For example, color
     * 0xFF8000 gives factors 1.0, about 0.502 and 0.
     */
    private void updateColorMatrix() {
        float[] matrixData = colorMatrix.getArray();
        int color = this.color.getColor();
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int a = alpha;

        matrixData[0] = r / 255f;
        matrixData[6] = g / 255f;
        matrixData[12] = b / 255f;
        matrixData[18] = a / 255f;
        colorMatrix.set(matrixData);
    }

    /**
     * Builds saturation * color * contrast. Applied to a pixel, contrast therefore acts first,
     * then tint, alpha and brightness, then saturation.
     */
    private void updatePaintColorMatrix(boolean invalidate) {
        paintColorMatrix.setConcat(saturationMatrix, colorMatrix);
        paintColorMatrix.preConcat(contrastMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(paintColorMatrix));
        if (invalidate) {
            setInvalidated(true);
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // srcRectF is the untransformed bitmap bounds; matrix already holds the offset. refresh
        // maps it through matrix into rectF.
        srcRectF = new RectF(0, 0, getWidth(), getHeight());
        rectF = new RectF();

        // postTranslate adds to any transform already in matrix, so x and y act as an offset
        // rather than an absolute position.
        matrix.postTranslate(x, y);
        refresh();
    }

    public void move(final float xDelta, final float yDelta) {
        this.x += xDelta;
        this.y += yDelta;
        matrix.postTranslate(xDelta, yDelta);

        refresh();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setScale(final float x, final float y, final float px, final float py) {
        // Example: a stored scale of 8 multiplied by 2 is clamped to 10, while matrix still
        // receives the full factor of 2.
        scaleX = Math.max(0.1f, Math.min((scaleX * x), 10f));
        scaleY = Math.max(0.1f, Math.min((scaleY * y), 10f));

        matrix.postScale(x, y, px, py);
        refresh();
    }

    public void flipHorizontal() {
        // Mirroring about the current screen center keeps the object in place.
        matrix.postScale(-1, 1, getCenterX(), getCenterY());
        refresh();
    }

    public void flipVertical() {
        matrix.postScale(1, -1, getCenterX(), getCenterY());
        refresh();
    }

    /**
     * Must run after every change to matrix. It keeps inverse in step and rebinds it to the three
     * canvases, and it sets rectF to the bounding box of the transformed srcRectF. When matrix is
     * not invertible, Matrix.invert leaves inverse unchanged.
     */
    public void refresh() {
        matrix.invert(inverse);
        if (darkenBitmapCanvas != null) {
            darkenBitmapCanvas.setMatrix(inverse);
        }

        if (lightenBitmapCanvas != null) {
            lightenBitmapCanvas.setMatrix(inverse);
        }

        if (maskBitmapCanvas != null) {
            maskBitmapCanvas.setMatrix(inverse);
        }

        if (rectF != null && srcRectF != null) {
            matrix.mapRect(rectF, srcRectF);
        }
    }

    /**
     * Bitmap center mapped to screen space, so it follows scale, rotation and flips.
     */
    public float getCenterX() {
        float[] pts = {
            getWidth() / 2f, getHeight() / 2f
        };

        matrix.mapPoints(pts);
        return pts[0];
    }

    public float getCenterY() {
        float[] pts = {
            getWidth() / 2f, getHeight() / 2f
        };

        matrix.mapPoints(pts);
        return pts[1];
    }

    public float getWidth() {
        return currentBitmap.getWidth();
    }

    public float getHeight() {
        return currentBitmap.getHeight();
    }

    public RectF getRectF() {
        return rectF;
    }

    public void rotate(final float rotate, final float px, final float py) {
        this.angle = -rotate;
        matrix.postRotate(-rotate, px, py);
        refresh();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setInvalidated(boolean invalidated) {
        try {
            // Recomposes from scratch on every call, whatever the argument. The flag is stored
            // only if drawing succeeds; runtime errors, such as recycled bitmaps, are swallowed.
            currentBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            currentBitmapCanvas.drawBitmap(originalBitmap, 0, 0, paint);
            currentBitmapCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            this.invalidated = invalidated;
        } catch (RuntimeException r) {
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Returns the layer's four screen corners (top-left, top-right, bottom-right, bottom-left)
     * pushed outward by a margin given in screen pixels.
     */
    public float[] getPoints(float margin) {
        matrix.getValues(mMatrixValues);
        // Column lengths give the scale even under rotation; e.g. with scale 2 and margin 20, the
        // bitmap rect grows by 10 pixels, which maps back to 20 on screen.
        float currentX = (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
            + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
        float currentY = (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_Y] * mMatrixValues[Matrix.MSCALE_Y]
            + mMatrixValues[Matrix.MSKEW_X] * mMatrixValues[Matrix.MSKEW_X]);

        float left = 0 - margin / currentX;
        float top = 0 - margin / currentY;
        float right = getWidth() + margin / currentX;
        float bottom = getHeight() + margin / currentY;

        rectPoints[0] = left;
        rectPoints[1] = top;
        rectPoints[2] = right;
        rectPoints[3] = top;
        rectPoints[4] = right;
        rectPoints[5] = bottom;
        rectPoints[6] = left;
        rectPoints[7] = bottom;

        matrix.mapPoints(rectPoints);
        return rectPoints;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Deselecting drops all history and saves one fresh baseline; selecting only creates lists
        // when none exist.
        if (!selected) {
            states = new CircularDeque<>(15);
            redoStates = new ArrayList<>(15);
            try {
                saveState();
            } catch (InitializationException e) {
                e.printStackTrace();
            }
        } else if (states == null) {
            states = new CircularDeque<>(15);
            redoStates = new ArrayList<>(15);
        }
    }

    public int getId() {
        return id;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    public float getDrawPaintSize() {
        return drawPaintSize;
    }

    public void setDrawPaintSize(final float drawPaintSize) {
        this.drawPaintSize = drawPaintSize;
        updateRepaintPaint();
        updateCancelPaint();
    }

    public int getTollerance() {
        return tollerance;
    }

    public void setTollerance(final int tollerance) {
        this.tollerance = tollerance;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }

    public ColorMatrix getSaturationMatrix() {
        return saturationMatrix;
    }

    public ColorMatrix getContrastMatrix() {
        return contrastMatrix;
    }

    public ColorMatrix getPaintColorMatrix() {
        return paintColorMatrix;
    }

    public RectF getSrcRectF() {
        return srcRectF;
    }

    public void saveState() throws InitializationException {
        saveState(false);
    }

    /**
     * A new snapshot clears redo. With replaceLast it takes the place of the newest entry instead
     * of adding one. The changed flag is then cleared, so only later edits of the original set it
     * again.
     */
    public void saveState(final boolean replaceLast) throws InitializationException {
        redoStates.clear();
        final GraphicalObjectState state = new GraphicalObjectState(this);
        if (replaceLast) {
            states.pollLast();
        }

        states.addLast(state);
        originalBitmapChanged = false;
    }

    public boolean canRedo() {
        return !redoStates.isEmpty();
    }

    public boolean canUndo() {
        return states.size() > 1;
    }

    public void redo() {
        if (redoStates.isEmpty()) {
            return;
        }

        // The redone state becomes the newest entry, matching the rule that the last entry mirrors
        // the current look.
        GraphicalObjectState state = redoStates.remove(redoStates.size() - 1);

        states.addLast(state);
        FirebaseCrashlytics.getInstance().log("Redo");
        restoreState(state);
    }

    public void undo() {
        if (states.isEmpty()) {
            return;
        }

        final GraphicalObjectState state;
        // The current entry moves to redo and the one before it is restored; with a single entry
        // that entry is just re-applied.
        if (states.size() > 1) {
            redoStates.add(states.pollLast());
            state = states.getLast();
        } else {
            state = states.getLast();
        }
        FirebaseCrashlytics.getInstance().log("Undo");
        restoreState(state);
    }

    /**
     * Copies a snapshot into the live object. The mask is always replaced, the original only when
     * the state is flagged as changed, and the replaced bitmaps are recycled first. Matrices and
     * rects are copied, so later edits cannot alter the stored state.
     */
    private void restoreState(final GraphicalObjectState state) {
        x = state.getX();
        y = state.getY();

        scaleX = state.getScaleX();
        scaleY = state.getScaleY();
        angle = state.getAngle();

        if (maskBitmap != null) {
            FirebaseCrashlytics.getInstance().log("Recycle");
            maskBitmap.recycle();
        }

        if (state.getMaskBitmapByteArray() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            maskBitmap =
                BitmapFactory.decodeByteArray(state.getMaskBitmapByteArray(), 0, state.getMaskBitmapByteArray().length,
                    options);
        } else {
            maskBitmap = state.getMaskBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }

        // The mask canvas must be pointed at the new bitmap, because the old one was just
        // recycled.
        maskBitmapCanvas.setBitmap(maskBitmap);

        if (state.isOriginalBitmapChanged()) {
            if (originalBitmap != null) {
                originalBitmap.recycle();
            }

            if (state.getOriginalBitmapByteArray() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                originalBitmap =
                    BitmapFactory.decodeByteArray(state.getOriginalBitmapByteArray(), 0, state.getOriginalBitmapByteArray().length,
                        options);
            } else {
                originalBitmap = state.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }
            // Both brush canvases are rebound to the new original, because the old one was
            // recycled.
            darkenBitmapCanvas.setBitmap(originalBitmap);
            lightenBitmapCanvas.setBitmap(originalBitmap);
        }

        color = new ColorPickerColor(state.getColor().getColor(), state.getColor().getX(), state.getColor().getY());

        brightness = state.getBrightness();
        saturation = state.getSaturation();
        contrast = state.getContrast();
        alpha = state.getAlpha();
        colorMatrix = new ColorMatrix(state.getColorMatrix());
        saturationMatrix = new ColorMatrix(state.getSaturationMatrix());
        contrastMatrix = new ColorMatrix(state.getContrastMatrix());
        paintColorMatrix = new ColorMatrix(state.getPaintColorMatrix());

        rectF = new RectF(state.getRectF());
        srcRectF = new RectF(state.getSrcRectF());
        matrix = new Matrix(state.getMatrix());

        // Composition first, then refresh recomputes inverse from the restored matrix for the
        // canvases, and the filter is rebuilt from the restored pieces before a final recompose.
        setInvalidated(true);
        refresh();
        updatePaintColorMatrix(true);
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Recycles the three main bitmaps; after this, getPixel and drawing on this object fail.
     */
    public void destroy() {
        FirebaseCrashlytics.getInstance().log("Destroy");
        originalBitmap.recycle();
        currentBitmap.recycle();
        maskBitmap.recycle();
    }

    public ColorPickerColor getColor() {
        return color;
    }

    /**
     * The tint drives the color factors, while alpha keeps coming from the alpha field.
     */
    public void setColor(ColorPickerColor color) {
        this.color = color;
        updateColorMatrix();
        updatePaintColorMatrix(true);
    }

    public float getSaturation() {
        return saturation;
    }

    public float getContrast() {
        return contrast;
    }

    public float getBrightness() {
        return brightness;
    }

    public int getAlpha() {
        return alpha;
    }

    private void updateAlphaMatrix() {
        float[] matrixData = colorMatrix.getArray();
        matrixData[18] = alpha / 255f;
        colorMatrix.set(matrixData);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        updateAlphaMatrix();
        updatePaintColorMatrix(true);
    }

    public float getLightenPaintSize() {
        return lightenPaintSize;
    }

    public void setLightenPaintSize(final float lightenPaintSize) {
        this.lightenPaintSize = lightenPaintSize;

        updateLightenPaint();
    }

    public float getDarkenPaintSize() {
        return darkenPaintSize;
    }

    public void setDarkenPaintSize(final float darkenPaintSize) {
        this.darkenPaintSize = darkenPaintSize;

        updateDarkenPaint();
    }

    /**
     * Built once from originalBitmap, 48 dp wide with its height set by the aspect ratio; e.g. at
     * density 2 an 800x400 bitmap gives 96x48. Later edits do not update it.
     */
    public Bitmap getThumbnail(final Context context) {
        if (thumbnail == null) {
            final float aspectRatio =
                originalBitmap.getWidth() / (float) originalBitmap.getHeight();
            thumbnail =
                Bitmap.createScaledBitmap(originalBitmap, (int) StrictMath.ceil(Generic.dpToPx(context, 48f)),
                    (int) StrictMath.ceil(Generic.dpToPx(context, 48f) / aspectRatio), true);
        }

        return thumbnail;
    }

    public boolean isOriginalBitmapChanged() {
        return originalBitmapChanged;
    }

    public void setOriginalBitmapChanged(boolean originalBitmapChanged) {
        this.originalBitmapChanged = originalBitmapChanged;
    }

    /**
     * After this, canUndo is false and undo does nothing until the next saveState.
     */
    public void clearStates() {
        states = new CircularDeque<>(15);
        redoStates.clear();
    }

    /**
     * Returns null, so this object never supplies a loader; the two callbacks below do nothing.
     */
    @Override public Loader<SampledBitmap> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override public void onLoadFinished(Loader<SampledBitmap> loader, SampledBitmap sampledBitmap) {

    }

    @Override public void onLoaderReset(Loader<SampledBitmap> loader) {

    }
}
