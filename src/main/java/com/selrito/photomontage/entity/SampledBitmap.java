/*
 * Observable pairing of a downsampled bitmap with its sampling factor and the rectangle of the
 * full-size image, for data binding. The width and height getters read the bitmap, and the
 * original width and height getters read the rectangle; each returns 0 when its source is null.
 */
package com.selrito.photomontage.entity;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;

public class SampledBitmap extends BaseObservable {

    private Bitmap bitmap;

    private int inSampleSize;

    private RectF originalRect;

    public SampledBitmap(Bitmap bitmap, int inSampleSize, RectF originalRect) {
        this.bitmap = bitmap;
        this.inSampleSize = inSampleSize;
        this.originalRect = originalRect;
        // No setters exist, so these constructor notifications are the only change events the
        // object sends for the four bound sizes.
        notifyPropertyChanged(BR.originalWidth);
        notifyPropertyChanged(BR.originalHeight);
        notifyPropertyChanged(BR.width);
        notifyPropertyChanged(BR.height);

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getInSampleSize() {
        return inSampleSize;
    }

    public int getOriginalWidth() {
        // The cast truncates the float width, e.g. 99.7 reports 99.
        return (originalRect == null) ? 0 : (int) originalRect.width();
    }

    public int getOriginalHeight() {
        return (originalRect == null) ? 0 : (int) originalRect.height();
    }

    public int getWidth() {
        return (bitmap == null) ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return (bitmap == null) ? 0 : bitmap.getHeight();
    }
}
