/*
 * Declares the web search screen's fullscreen image, result and suggestion lists and two progress
 * bars as final fields, plus a bindable view model and presenter that subclasses set.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.presenter.WebSearchFragmentPresenter;
import com.selrito.photomontage.view_model.WebSearchFragmentViewModel;

public abstract class FragmentWebSearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivFullscreenWebSearchImage;
    @NonNull
    public final RecyclerView rvWebSearchResults;
    @NonNull
    public final RecyclerView rvWebSearchSuggestions;
    @NonNull
    public final ProgressBar wsAdapterLoadingSpinner;
    @NonNull
    public final ProgressBar wsLoadingSpinner;
    /**
     * Holds whatever setWebSearchViewModel last stored. No getter is declared here.
     */
    @Bindable
    protected WebSearchFragmentViewModel mWebSearchViewModel;
    @Bindable
    protected WebSearchFragmentPresenter mWebSearchPresenter;

    /**
     * The five views are stored as given, and the other arguments go straight to ViewDataBinding.
     */
    protected FragmentWebSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivFullscreenWebSearchImage, RecyclerView rvWebSearchResults, RecyclerView rvWebSearchSuggestions, ProgressBar wsAdapterLoadingSpinner, ProgressBar wsLoadingSpinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFullscreenWebSearchImage = ivFullscreenWebSearchImage;
        this.rvWebSearchResults = rvWebSearchResults;
        this.rvWebSearchSuggestions = rvWebSearchSuggestions;
        this.wsAdapterLoadingSpinner = wsAdapterLoadingSpinner;
        this.wsLoadingSpinner = wsLoadingSpinner;
    }

    /**
     * Subclasses store the value in mWebSearchViewModel and decide how it updates the views.
     */
    public abstract void setWebSearchViewModel(@Nullable WebSearchFragmentViewModel WebSearchViewModel);

    /**
     * Subclasses store the value in mWebSearchPresenter.
     */
    public abstract void setWebSearchPresenter(@Nullable WebSearchFragmentPresenter WebSearchPresenter);
}
