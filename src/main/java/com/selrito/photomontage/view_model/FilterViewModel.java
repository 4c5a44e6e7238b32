/*
 * Observable list-item state for one filter type: whether it is selected, an in-progress flag, a
 * preview bitmap and its alpha, each setter notifying its own binding property. It implements
 * BaseViewModel with the filter type as the wrapped object.
 */
package com.selrito.photomontage.view_model;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.filter.FactoryFilter;

public class FilterViewModel extends BaseObservable
        implements BaseViewModel<FactoryFilter.FilterType> {

    private FactoryFilter.FilterType mFilterType;
    private boolean mSelected;
    private boolean mApplyingFilter;
    private Bitmap filteredBitmap;
    /**
     * Starts at 0 until setPreviewAlpha is called.
     */
    private float mPreviewAlpha;

    public FilterViewModel(FactoryFilter.FilterType type) {
        mFilterType = type;
    }

    @Override
    public FactoryFilter.FilterType getObject() {
        return mFilterType;
    }

    /**
     * Reads the name from the filter type, so a null type given to the constructor throws here.
     */
    public String getName() {
        return mFilterType.getName();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        notifyPropertyChanged(BR.selected);
    }

    public boolean isApplyingFilter() {
        return mApplyingFilter;
    }

    public void setApplyingFilter(boolean mApplyingFilter) {
        this.mApplyingFilter = mApplyingFilter;
        notifyPropertyChanged(BR.applyingFilter);
    }

    public Bitmap getFilteredBitmap() {
        return filteredBitmap;
    }

    public void setFilteredBitmap(Bitmap filteredBitmap) {
        this.filteredBitmap = filteredBitmap;
        notifyPropertyChanged(BR.filteredBitmap);
    }

    public float getPreviewAlpha() {
        return mPreviewAlpha;
    }

    public void setPreviewAlpha(float mPreviewAlpha) {
        this.mPreviewAlpha = mPreviewAlpha;
        notifyPropertyChanged(BR.previewAlpha);
    }

}
