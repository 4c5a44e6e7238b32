/*
 * Wraps a Ratio for one list item, exposing its text and an observable selected flag; setSelected
 * notifies BR.selected so the bound item view updates.
 */
package com.selrito.photomontage.crop.controller.view_model;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.crop.model.entity.Ratio;

import java.io.Serializable;

public class RatioViewModel extends BaseObservable implements Serializable {

    private Ratio mRatio;

    /**
     * Starts false; only setSelected changes it.
     */
    private boolean mSelected;

    public RatioViewModel(Ratio ratio) {
        this.mRatio = ratio;
    }

    public Ratio getRatio() {
        return mRatio;
    }

    public String getRatioText() {
        return mRatio.getText();
    }

    /**
     *
     * @return true if this is the currently selected ratio.
     */
    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
        notifyPropertyChanged(BR.selected);
    }
}
