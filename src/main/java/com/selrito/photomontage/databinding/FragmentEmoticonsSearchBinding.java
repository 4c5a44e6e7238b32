/*
 * Abstract base for the emoticon search layout binding. It exposes the adapter loading spinner,
 * the tab layout and the view pager as public final fields. It also declares the presenter and
 * view model fields and the setters that a subclass implements.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentEmoticonsSearchBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ProgressBar esAdapterLoadingSpinner;
    @NonNull
    public final com.google.android.material.tabs.TabLayout esSearchTabLayout;
    @NonNull
    public final androidx.viewpager.widget.ViewPager esViewPager;

    @Bindable
    protected com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter mPresenter;
    @Bindable
    protected com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel mViewModel;

    /**
     * The three views arrive from a subclass constructor and are final, so they stay the same for
     * the binding's whole life.
     */
    protected FragmentEmoticonsSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar esAdapterLoadingSpinner
        , com.google.android.material.tabs.TabLayout esSearchTabLayout
        , androidx.viewpager.widget.ViewPager esViewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.esAdapterLoadingSpinner = esAdapterLoadingSpinner;
        this.esSearchTabLayout = esSearchTabLayout;
        this.esViewPager = esViewPager;
    }
    public abstract void setPresenter(@Nullable com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter presenter);
    public abstract void setViewModel(@Nullable com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel viewModel);
}
