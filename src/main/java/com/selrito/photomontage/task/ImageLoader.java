/*
 * Loader that decodes a sampled bitmap for a PictureInfo from a content URI, a web URL or a file
 * path, scaled to the requested width and height and optionally cropped to a region. It caches the
 * last result: onStartLoading redelivers the cached result and forces a load only when nothing is
 * cached. Replacing a result recycles the old bitmap. The constructor keeps a clone of the picture
 * info and a new RectF copy of the crop rect.
 */
package com.selrito.photomontage.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import androidx.loader.content.AsyncTaskLoader;

import com.selrito.photomontage.entity.PictureInfo;
import com.selrito.photomontage.entity.SampledBitmap;
import com.selrito.photomontage.util.BitmapManager;

public class ImageLoader extends AsyncTaskLoader<SampledBitmap> {

    private SampledBitmap mSampledBitmap;

    private PictureInfo mPictureInfo;

    private int mWidth;

    private int mHeight;

    private RectF mRectF;

    public ImageLoader(Context context, PictureInfo pictureInfo, int width, int height,
                       RectF toCropRect) {
        super(context);
        mPictureInfo = pictureInfo.clone();
        mWidth = width;
        mHeight = height;
        if(toCropRect != null) mRectF = new RectF(toCropRect);
    }

    @Override
    public SampledBitmap loadInBackground() {
        // A non-null picture URI takes precedence, then a web URL flagged by isWebUrl, and
        // otherwise the plain path. The URI is converted to android.net.Uri through its string
        // form, and mRectF stays null when no crop rect was given.
        return mPictureInfo.getPictureURI() != null ?
                BitmapManager.decodeSampledBitmapFromBitmapUri(getContext(),
                        Uri.parse(mPictureInfo.getPictureURI().toString()), mWidth, mHeight, mRectF) :
                mPictureInfo.isWebUrl() ?
                        BitmapManager.decodeSampledBitmapFromUrl(mPictureInfo.getPicturePath(),
                                mPictureInfo.getPictureThumbPath(), mWidth, mHeight, mRectF) :
                        BitmapManager.decodeSampledBitmapFromBitmapPath(getContext(),
                                mPictureInfo.getPicturePath(), mWidth, mHeight, mRectF);
    }

    @Override
    public void deliverResult(SampledBitmap sampledBitmap) {
        // After a reset, results are neither cached nor delivered; only the release hook runs.
        if (isReset()) {
            if (sampledBitmap != null) {
                onReleaseResources(sampledBitmap);
            }
            return;
        }
        SampledBitmap oldSampledBitmap = mSampledBitmap;
        mSampledBitmap = sampledBitmap;

        if (isStarted()) {
            super.deliverResult(sampledBitmap);
        }

        // The previous bitmap is recycled only after the new result has been delivered. It is
        // never recycled when the same object is delivered again, as onStartLoading does with the
        // cached result.
        if (oldSampledBitmap != null && oldSampledBitmap != sampledBitmap) {
            onReleaseMemory(oldSampledBitmap);
            onReleaseResources(oldSampledBitmap);
        }
    }

    protected void onReleaseMemory(SampledBitmap sampledBitmap) {
        Bitmap bitmap = sampledBitmap.getBitmap();
        if(bitmap != null) bitmap.recycle();
    }

    /**
     * This hook is empty, and only onReleaseMemory frees pixels. Reset and cancel call just this
     * hook, so their bitmaps are not recycled by this class.
     */
    protected void onReleaseResources(SampledBitmap sampledBitmap) {

    }

    @Override
    protected void onStartLoading() {
        if (mSampledBitmap != null) {
            deliverResult(mSampledBitmap);
        }

        if (mSampledBitmap == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels any load in progress, while the cached result is kept for the next start.
        cancelLoad();
    }

    @Override
    public void onCanceled(SampledBitmap sampledBitmap) {
        super.onCanceled(sampledBitmap);
        onReleaseResources(sampledBitmap);
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        if (mSampledBitmap != null) {
            onReleaseResources(mSampledBitmap);
            mSampledBitmap = null;
        }
    }
}
