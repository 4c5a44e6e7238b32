/* Stand-in for the edmodo CropImageView (Android-Image-Cropper), not the real library: shows the bitmap and a crop window of the chosen ratio. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap fitted and centred in the view, shades it outside the crop window and outlines the
 * window. The window is the whole bitmap, or with a fixed aspect ratio the largest window of that
 * ratio, centred. It is kept in bitmap pixels.
 */
public class CropImageView extends View {
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mCropRect = new RectF();
    private Bitmap mBitmap;
    private boolean mFixedAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(0x88000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * A null bitmap clears the view. A new bitmap resets the crop window.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    /**
     * Fixes the crop window to aspectRatioX:aspectRatioY (width:height).
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    public void resetCropRect() {
        if (mBitmap == null) {
            mCropRect.setEmpty();
        } else {
            float width = mBitmap.getWidth();
            float height = mBitmap.getHeight();
            if (mFixedAspectRatio) {
                final float ratio = (float) mAspectRatioX / mAspectRatioY;
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            final float left = (mBitmap.getWidth() - width) / 2f;
            final float top = (mBitmap.getHeight() - height) / 2f;
            mCropRect.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    /**
     * The crop window in bitmap pixels, or null without a bitmap.
     */
    public Rect getCropRect() {
        if (mBitmap == null) return null;
        final Rect rect = new Rect();
        mCropRect.round(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;

        final RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.setRectToRect(image, new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);

        final RectF crop = new RectF();
        mMatrix.mapRect(crop, mCropRect);
        mMatrix.mapRect(image);
        canvas.drawRect(image.left, image.top, image.right, crop.top, mShadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mShadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mShadePaint);
        canvas.drawRect(crop, mBorderPaint);
    }
}
