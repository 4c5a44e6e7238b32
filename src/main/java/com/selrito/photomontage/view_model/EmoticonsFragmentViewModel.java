/*
 * Observable state for one emoticon category's grid: the emoticon list, loading and error flags, a
 * RecyclerView adapter and a wrapping, centred flexbox layout manager. Only the category is
 * serialized; everything else is transient and empty after deserialization. initAdapter and
 * initLayoutManager rebuild those parts without change notifications, while setAdapter and
 * setLayoutManager also notify bindings. setEmoticons stores the list without notifying anyone.
 */
package com.selrito.photomontage.view_model;

import android.content.Context;

import androidx.databinding.BaseObservable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.EmoticonsCategory;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class EmoticonsFragmentViewModel extends BaseObservable implements Serializable {

    /**
     * Field initializers don't run when a Serializable object is restored, so after
     * deserialization this list is null, not empty.
     */
    private transient List<Emoticon> emoticons = Collections.emptyList();
    private EmoticonsCategory mEmoticonsCategory;
    private transient RecyclerView.Adapter mAdapter;
    private transient FlexboxLayoutManager mLayoutManager;
    private transient boolean mIsError;
    private transient boolean mIsLoading;

    public EmoticonsFragmentViewModel(Context context, EmoticonsCategory emoticonsCategory, RecyclerView.Adapter adapter) {
        mEmoticonsCategory = emoticonsCategory;
        mAdapter = adapter;
        mIsLoading = false;
        mIsError = false;
        // The constructor uses the notifying variant, though nothing can be bound to the instance
        // yet.
        setLayoutManager(context);
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean mIsLoading) {
        this.mIsLoading = mIsLoading;
        notifyPropertyChanged(BR.loading);
    }

    public boolean isError() {
        return mIsError;
    }

    public void setError(boolean mIsError) {
        this.mIsError = mIsError;
        notifyPropertyChanged(BR.error);
    }

    public EmoticonsCategory getEmoticonsCategory() {
        return mEmoticonsCategory;
    }

    public FlexboxLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void initLayoutManager(Context context) {
        setLayoutManager(context, false);
    }
    public void setLayoutManager(Context context) {
        setLayoutManager(context, true);
    }
    /**
     * changeNotification is false only on the init path, used to rebuild state silently.
     */
    private void setLayoutManager(Context context, boolean changeNotification) {
        // The application context is used so the layout manager keeps no reference to a
        // shorter-lived context passed in.
        mLayoutManager = new FlexboxLayoutManager(context.getApplicationContext());
        // Items flow in rows that wrap onto new lines, each line centred, with items stretched to
        // the line's height.
        mLayoutManager.setFlexDirection(FlexDirection.ROW);
        mLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mLayoutManager.setJustifyContent(JustifyContent.CENTER);
        mLayoutManager.setAlignItems(AlignItems.STRETCH);
        if (changeNotification) {
            notifyPropertyChanged(BR.layoutManager);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }
    public void initAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter, false);
    }
    public void setAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter, true);
    }
    private void setAdapter(RecyclerView.Adapter adapter, boolean changeNotification) {
        mAdapter = adapter;
        if (changeNotification) {
            notifyPropertyChanged(BR.adapter);
        }
    }

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

    /**
     * No notification is fired, so bindings on emoticons don't refresh from this call alone.
     */
    public void setEmoticons(List<Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

}
