/*
 * Abstract base for the emoticon results layout binding: it holds the results RecyclerView passed
 * in by a subclass, plus the presenter and view model fields that the subclass's setters fill and
 * read during binding.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentEmoticonsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvEmoticonsResults;

    @Bindable
    protected com.selrito.photomontage.presenter.EmoticonsFragmentPresenter mPresenter;
    @Bindable
    protected com.selrito.photomontage.view_model.EmoticonsFragmentViewModel mViewModel;

    /**
     * _localFieldCount is the number of observed-object slots the subclass uses.
     */
    protected FragmentEmoticonsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvEmoticonsResults) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvEmoticonsResults = rvEmoticonsResults;
    }
    public abstract void setPresenter(@Nullable com.selrito.photomontage.presenter.EmoticonsFragmentPresenter presenter);
    public abstract void setViewModel(@Nullable com.selrito.photomontage.view_model.EmoticonsFragmentViewModel viewModel);
}
