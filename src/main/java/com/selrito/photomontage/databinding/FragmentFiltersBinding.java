/*
 * Holds the filter screen's image, progress bar, spinner container, root layout and filter list as
 * final fields set once by the constructor, together with the bindable view model whose setter a
 * subclass supplies.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.view_model.FilterDialogViewModel;

public abstract class FragmentFiltersBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivFilteredImage;
    @NonNull
    public final ProgressBar loadingSpinner;
    @NonNull
    public final RelativeLayout rlLoadingSpinner;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvFilters;
    @Bindable
    protected FilterDialogViewModel mViewModel;

    /**
     * The views are stored exactly as passed, and _localFieldCount goes to ViewDataBinding
     * unchanged.
     */
    protected FragmentFiltersBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivFilteredImage, ProgressBar loadingSpinner, RelativeLayout rlLoadingSpinner, LinearLayout rootLayout, RecyclerView rvFilters) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFilteredImage = ivFilteredImage;
        this.loadingSpinner = loadingSpinner;
        this.rlLoadingSpinner = rlLoadingSpinner;
        this.rootLayout = rootLayout;
        this.rvFilters = rvFilters;
    }

    public abstract void setViewModel(@Nullable FilterDialogViewModel ViewModel);

    @Nullable
    public FilterDialogViewModel getViewModel() {
        return mViewModel;
    }
}
