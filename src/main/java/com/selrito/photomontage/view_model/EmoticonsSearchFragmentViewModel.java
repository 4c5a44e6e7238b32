/*
 * Observable state for the emoticon search screen: the category list, a pager adapter, and loading
 * and error flags. Only the category list is serialized; the adapter and flags are transient.
 * initAdapter replaces the adapter silently, and setAdapter also notifies bindings.
 */
package com.selrito.photomontage.view_model;

import androidx.databinding.BaseObservable;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.EmoticonsCategory;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EmoticonsSearchFragmentViewModel extends BaseObservable
        implements Serializable {

    private transient FragmentStatePagerAdapter mAdapter;

    /**
     * After deserialization this holds the restored list, while the transient flags read false and
     * the adapter reads null.
     */
    private List<EmoticonsCategory> mEmoticonsCategories = Collections.emptyList();

    private transient boolean mIsError = false;

    private transient boolean mIsLoading = false;

    public EmoticonsSearchFragmentViewModel(FragmentStatePagerAdapter adapter) {
        mAdapter = adapter;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean mIsLoading) {
        this.mIsLoading = mIsLoading;
        notifyPropertyChanged(BR.loading);
    }

    /**
     * Derived property, true for a null list as well as an empty one; it has no setter and is
     * refreshed through setEmoticonsCategories.
     */
    public boolean isEmoticonsCategoriesEmpty() {
        return mEmoticonsCategories == null || mEmoticonsCategories.isEmpty();
    }

    public FragmentStatePagerAdapter getAdapter() {
        return mAdapter;
    }

    public void initAdapter(FragmentStatePagerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAdapter(FragmentStatePagerAdapter adapter) {
        mAdapter = adapter;
        notifyPropertyChanged(BR.adapter);
    }

    public List<EmoticonsCategory> getEmoticonsCategories() {
        return mEmoticonsCategories;
    }

    public void setEmoticonsCategories(List<EmoticonsCategory> emoticonsCategories) {
        this.mEmoticonsCategories = emoticonsCategories;
        notifyPropertyChanged(BR.emoticonsCategories);
        // Emptiness is computed from the list, so without this second notification a binding on it
        // would keep its old value.
        notifyPropertyChanged(BR.emoticonsCategoriesEmpty);
    }

    public boolean isError() {
        return mIsError;
    }

    public void setError(boolean mIsError) {
        this.mIsError = mIsError;
        notifyPropertyChanged(BR.error);
    }

}
