/*
 * Declares the binding type for the crop screen: it exposes the retry button, the crop image view,
 * the ratio list and two progress bars. It also holds two bound variables, a CropFragmentViewModel
 * and a CropFragmentPresenter, each with its own abstract setter.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.selrito.photomontage.crop.controller.presenter.CropFragmentPresenter;
import com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel;

public abstract class CropFragmentMainBinding extends ViewDataBinding {
    public final Button cropBtnCroppingRetry;
    public final CropImageView cropImageView;
    public final RecyclerView cropRvRatios;
    public final ProgressBar croppingSpinner;
    public final ProgressBar loadingSpinner;

    /**
     * Both variables are protected so the subclass can read them while binding, and they stay null
     * until their setters run.
     */
    protected CropFragmentViewModel mViewModel;
    protected CropFragmentPresenter mPresenter;

    /**
     * The views arrive already located, and the constructor only stores them.
     */
    protected CropFragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button cropBtnCroppingRetry
        , CropImageView cropImageView
        , RecyclerView cropRvRatios
        , ProgressBar croppingSpinner
        , ProgressBar loadingSpinner
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cropBtnCroppingRetry = cropBtnCroppingRetry;
        this.cropImageView = cropImageView;
        this.cropRvRatios = cropRvRatios;
        this.croppingSpinner = croppingSpinner;
        this.loadingSpinner = loadingSpinner;
    }
    public abstract void setViewModel(CropFragmentViewModel ViewModel);


    public abstract void setPresenter(CropFragmentPresenter Presenter);
}
