/*
 * Declares the binding type for one crop ratio entry: it exposes the ratio button and holds the
 * RatioViewModel, which the subclass's setViewModel stores, watches and renders onto that button.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.crop.controller.view_model.RatioViewModel;

public abstract class CropAdapterRatiosBinding extends ViewDataBinding {
    public final Button cropRatioButton;

    protected RatioViewModel mViewModel;

    protected CropAdapterRatiosBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button cropRatioButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cropRatioButton = cropRatioButton;
    }
    public abstract void setViewModel(RatioViewModel ViewModel);
}
