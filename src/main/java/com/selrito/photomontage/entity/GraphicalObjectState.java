/*
 * Snapshot of one GenericGraphicalObject's position, scale, angle, color adjustments, matrices,
 * bounds and bitmaps. The constructor copies each value, so later edits to the source object leave
 * the snapshot unchanged. The mask bitmap is always copied, and the original bitmap is copied only
 * when the object reports it changed. As an Optimizable, optimize starts a
 * GrapicalObjectStateWorkerTask on this state when it holds a bitmap, and cancel cancels that
 * task; CircularDeque calls them on insertion and eviction.
 */
package com.selrito.photomontage.entity;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.selrito.photomontage.exception.InitializationException;
import com.selrito.photomontage.task.GrapicalObjectStateWorkerTask;

import java.io.Serializable;

public class GraphicalObjectState implements Serializable, Optimizable {

    private float x, y;

    private float scaleX, scaleY;

    private float angle;

    private ColorPickerColor color;

    private float brightness;

    private float saturation;

    private float contrast;

    private int alpha;

    private Bitmap maskBitmap, originalBitmap;

    private ColorMatrix colorMatrix, saturationMatrix, contrastMatrix, paintColorMatrix;

    private RectF rectF, srcRectF;

    private Matrix matrix;

    /**
     * Taken from the source object; when false, originalBitmap was never copied and stays null
     * unless set later.
     */
    private boolean originalBitmapChanged;

    /**
     * Stored independently of the bitmaps through their own setters; nothing in this class
     * converts between the two forms.
     */
    private byte[] maskBitmapByteArray, originalBitmapByteArray;

    /**
     * Transient, so the task is not written out with the state and is null after deserialization.
     */
    private transient GrapicalObjectStateWorkerTask mGrapicalObjectStateWorkerTask;

    /**
     * Any failure while copying, such as a null mask bitmap or null color on the source, is
     * printed and rethrown as InitializationException, so no partly built state is returned.
     */
    public GraphicalObjectState(GenericGraphicalObject genericGraphicalObject) throws InitializationException {

        try {
            x = genericGraphicalObject.getX();
            y = genericGraphicalObject.getY();
            scaleX = genericGraphicalObject.getScaleX();
            scaleY = genericGraphicalObject.getScaleY();
            angle = genericGraphicalObject.getAngle();
            color = new ColorPickerColor(genericGraphicalObject.getColor().getColor(), genericGraphicalObject.getColor().getX(), genericGraphicalObject.getColor().getY());
            brightness = genericGraphicalObject.getBrightness();
            saturation = genericGraphicalObject.getSaturation();
            contrast = genericGraphicalObject.getContrast();
            alpha = genericGraphicalObject.getAlpha();
            // Copied as a mutable ARGB_8888 bitmap, so the snapshot holds its own editable pixels
            // whatever the source's config.
            maskBitmap = genericGraphicalObject.getMaskBitmap().copy(Bitmap.Config.ARGB_8888, true);
            // Only a changed original is duplicated; isOriginalBitmapChanged tells readers whether
            // originalBitmap holds a copy.
            if (genericGraphicalObject.isOriginalBitmapChanged()) {
                originalBitmap = genericGraphicalObject.getOriginalBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }
            colorMatrix = new ColorMatrix(genericGraphicalObject.getColorMatrix());
            saturationMatrix = new ColorMatrix(genericGraphicalObject.getSaturationMatrix());
            contrastMatrix = new ColorMatrix(genericGraphicalObject.getContrastMatrix());
            paintColorMatrix = new ColorMatrix(genericGraphicalObject.getPaintColorMatrix());
            rectF = new RectF(genericGraphicalObject.getRectF());
            srcRectF = new RectF(genericGraphicalObject.getSrcRectF());
            matrix = new Matrix(genericGraphicalObject.getMatrix());
            originalBitmapChanged = genericGraphicalObject.isOriginalBitmapChanged();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new InitializationException();
        }


    }

    public float getX() {
        return x;
    }


    public float getY() {
        return y;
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

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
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

    public RectF getRectF() {
        return rectF;
    }

    public RectF getSrcRectF() {
        return srcRectF;
    }

    public Matrix getMatrix() {
        return matrix;
    }


    /**
     * Only a null argument recycles the currently held mask before dropping it; a non-null
     * argument replaces the old bitmap without recycling it.
     */
    public void setMaskBitmap(Bitmap maskBitmap) {
        if (maskBitmap == null) {
            if (this.maskBitmap != null) {
                this.maskBitmap.recycle();
            }
        }
        this.maskBitmap = maskBitmap;
    }

    /**
     * Follows the same rule as setMaskBitmap: only passing null recycles the previous original
     * bitmap.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            if (this.originalBitmap != null) {
                this.originalBitmap.recycle();
            }
        }
        this.originalBitmap = originalBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public ColorPickerColor getColor() {
        return color;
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

    public boolean isOriginalBitmapChanged() {
        return originalBitmapChanged;
    }

    public void setMaskBitmapByteArray(byte[] maskBitmapByteArray) {
        this.maskBitmapByteArray = maskBitmapByteArray;
    }

    public byte[] getOriginalBitmapByteArray() {
        return originalBitmapByteArray;
    }

    public byte[] getMaskBitmapByteArray() {
        return maskBitmapByteArray;
    }

    public void setOriginalBitmapByteArray(byte[] originalBitmapByteArray) {
        this.originalBitmapByteArray = originalBitmapByteArray;
    }

    /**
     * The task is created only when at least one bitmap is present, so a state whose bitmaps were
     * both set to null gets no task.
     */
    @Override
    public void optimize() {
        if (maskBitmap != null || originalBitmap != null) {
            mGrapicalObjectStateWorkerTask = new GrapicalObjectStateWorkerTask(this);
            mGrapicalObjectStateWorkerTask.execute();
        }
    }

    /**
     * Expects optimize to have created the task first; true is passed through to the task's
     * cancel.
     */
    @Override
    public void cancel() {

        mGrapicalObjectStateWorkerTask.cancel(true);

    }
}
