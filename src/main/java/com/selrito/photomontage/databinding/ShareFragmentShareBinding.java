/*
 * Declares the share screen's binding: three view references fixed at construction, plus a view
 * model and presenter that subclasses store through the abstract setters. The view fields are
 * final and set once. mViewModel and mPresenter stay null until their setters run.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.share.ShareFragmentPresenter;
import com.selrito.photomontage.share.ShareFragmentViewModel;

public abstract class ShareFragmentShareBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ProgressBar loadingSpinner;
    @NonNull
    public final FrameLayout shareContent;
    protected ShareFragmentViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass will register.
     */
    protected ShareFragmentShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivImage, ProgressBar loadingSpinner, FrameLayout shareContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivImage = ivImage;
        this.loadingSpinner = loadingSpinner;
        this.shareContent = shareContent;
    }

    public abstract void setViewModel(@Nullable ShareFragmentViewModel viewModel);

    protected ShareFragmentPresenter mPresenter;
    public abstract void setPresenter(@Nullable ShareFragmentPresenter presenter);
}
