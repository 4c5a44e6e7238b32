/*
 * Holds the bitmaps and filter selection of a filter dialog, all transient, so none of it survives
 * serialization. onBitampLoaded comes first: it points the original, unfiltered and filtered
 * bitmaps at the loaded image and allocates a scratch bitmap of the same size. The filtered bitmap
 * is the preview. applyFilter commits a copy of the preview as the new base,
 * restoreUnfilteredBitmap returns the preview to that base, and restoreOriginalBitmap resets both
 * to the loaded image.
 */
package com.selrito.photomontage.view_model;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.filter.FactoryFilter;

import java.io.Serializable;

public class FilterDialogViewModel extends BaseObservable
        implements Serializable {

    private transient boolean mApplyingFilter = false;
    private transient Bitmap mFilteredBitmap;
    private transient Bitmap mUnfilteredBitmap;
    private transient Bitmap mOriginalBitmap;
    /**
     * The preview starts fully opaque.
     */
    private transient float mPreviewAlpha = 1;
    private transient FactoryFilter.FilterType mFilterTypeSelected = null;
    /**
     * The last non-null selection; it survives a deselect and is cleared only by
     * resetFilterTypeSelected.
     */
    private transient FactoryFilter.FilterType mLastFilterTypeSelected;
    private transient Bitmap mTmpBitmap;

    public boolean isApplyingFilter() {
        return mApplyingFilter;
    }

    public void setApplyingFilter(boolean mApplyingFilter) {
        this.mApplyingFilter = mApplyingFilter;
        notifyPropertyChanged(BR.applyingFilter);
    }

    public Bitmap getFilteredBitmap() {
        return mFilteredBitmap;
    }

    public void setFilteredBitmap(Bitmap filteredBitmap) {
        this.mFilteredBitmap = filteredBitmap;
        notifyPropertyChanged(BR.filteredBitmap);
    }

    public float getPreviewAlpha() {
        return mPreviewAlpha;
    }

    public void setPreviewAlpha(float mPreviewAlpha) {
        this.mPreviewAlpha = mPreviewAlpha;
        notifyPropertyChanged(BR.previewAlpha);
    }

    public Bitmap getOriginalBitmap() {
        return mOriginalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.mOriginalBitmap = originalBitmap;
        notifyPropertyChanged(BR.originalBitmap);
    }

    /**
     * Returns the scratch bitmap made in onBitampLoaded, or null before that call.
     */
    public Bitmap getRenderscriptReservedBitmap() {
        return mTmpBitmap;
    }

    public Bitmap getUnfilteredBitmap() {
        return mUnfilteredBitmap;
    }

    public void setUnfilteredBitmap(Bitmap unfilteredBitmap) {
        this.mUnfilteredBitmap = unfilteredBitmap;
        notifyPropertyChanged(BR.unfilteredBitmap);
    }

    public void onBitampLoaded(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
        setUnfilteredBitmap(bitmap);
        setFilteredBitmap(bitmap);
        // The scratch bitmap matches the input, e.g. a 1200x800 image gets a 1200x800 ARGB_8888
        // buffer of 3,840,000 bytes at 4 bytes a pixel.
        mTmpBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void applyFilter() {
        // The new base is a separate immutable copy, so it doesn't share the preview bitmap object
        // that later filter passes replace.
        setUnfilteredBitmap(mFilteredBitmap.copy(mFilteredBitmap.getConfig(), false));
        // The applied filter is now part of the base, so both the current and last selections are
        // cleared.
        resetFilterTypeSelected();
    }

    public void restoreOriginalBitmap() {
        setUnfilteredBitmap(mOriginalBitmap);
        setFilteredBitmap(mOriginalBitmap);
        resetFilterTypeSelected();
        notifyPropertyChanged(BR.filteredBitmap);
    }

    public void restoreUnfilteredBitmap() {
        setFilteredBitmap(mUnfilteredBitmap);
        // Passing null instead of resetting keeps the last selection, unlike applyFilter and
        // restoreOriginalBitmap.
        setFilterTypeSelected(null);
        notifyPropertyChanged(BR.filteredBitmap);
    }

    public FactoryFilter.FilterType getFilterTypeSelected() {
        return mFilterTypeSelected;
    }

    public void resetFilterTypeSelected() {
        mLastFilterTypeSelected = null;
        mFilterTypeSelected = null;
        notifyPropertyChanged(BR.filterTypeSelected);
    }

    public void setFilterTypeSelected(FactoryFilter.FilterType filterTypeSelected) {
        this.mFilterTypeSelected = filterTypeSelected;
        // A null selection keeps the previous last selection, so it survives a deselect.
        if(mFilterTypeSelected!=null) {
            mLastFilterTypeSelected = filterTypeSelected;
        }
        notifyPropertyChanged(BR.filterTypeSelected);
    }

    public FactoryFilter.FilterType getLastFilterTypeSelected() {
        return mLastFilterTypeSelected;
    }
}
