/*
 * Holds share-screen state for data binding: the original and current bitmaps, the path of the
 * latest temp image and two flags. Only currentImage and savingTempFile raise binding
 * notifications, and only when the value actually changes; the other setters write silently. The
 * bitmaps and the saving flag are transient, so serialization keeps only the path and the two
 * remaining flags.
 */
package com.selrito.photomontage.share;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;

import java.io.Serializable;

public class ShareFragmentViewModel extends BaseObservable implements Serializable {

    /**
     * Absolute path of the latest temp image as stored by the presenter; it stays null until the
     * first temp save completes.
     */
    private String mUriString;

    private transient Bitmap mOriginalImage;

    private transient Bitmap mCurrentImage;

    private transient boolean mSavingTempFile;

    private boolean mIsFragmentOverlapping;

    private boolean mIsRsAvailable;

    public String getUriString() {
        return mUriString;
    }

    public void setUriString(String uriString) {
        mUriString = uriString;
    }

    public Bitmap getOriginalImage() {
        return mOriginalImage;
    }

    /**
     * Points both fields at the same bitmap without notifying, so bound views do not refresh until
     * setCurrentImage receives a different bitmap.
     */
    public void setOriginalImage(Bitmap originalImage) {
        mOriginalImage = originalImage;
        mCurrentImage = mOriginalImage;
    }

    public Bitmap getCurrentImage() {
        return mCurrentImage;
    }

    public void setCurrentImage(Bitmap currentImage) {
        // Compares by reference, so passing the same Bitmap again after changing its pixels sends
        // no notification.
        if (mCurrentImage != currentImage) {
            this.mCurrentImage = currentImage;
            // data-binding property id of currentImage
            this.notifyPropertyChanged(BR.currentImage);
        }
    }

    public boolean isSavingTempFile() {
        return mSavingTempFile;
    }

    public void setSavingTempFile(boolean savingTempFile) {
        if (this.mSavingTempFile != savingTempFile) {
            this.mSavingTempFile = savingTempFile;
            // data-binding property id of savingTempFile
            this.notifyPropertyChanged(BR.savingTempFile);
        }
    }

    public boolean isFragmentOverlapping() {
        return mIsFragmentOverlapping;
    }

    public void setFragmentOverlapping(boolean fragmentOverlapping) {
        mIsFragmentOverlapping = fragmentOverlapping;
    }

    public boolean isRsAvailable() {
        return mIsRsAvailable;
    }

    public void setRsAvailable(boolean isRsAvailable) {
        mIsRsAvailable = isRsAvailable;
    }

    /**
     * Goes through setCurrentImage so that switching back to the original notifies bindings; if
     * the current image already is the original, nothing fires.
     */
    public void reset() {
        setCurrentImage(mOriginalImage);
    }
}
