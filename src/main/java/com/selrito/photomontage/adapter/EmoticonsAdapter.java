/*
 * Shows emoticons in a RecyclerView with data binding, with every item using the same view type.
 * Each Emoticon is wrapped in an EmoticonViewModel when the adapter is built. Each view holder
 * owns one click listener, which is retargeted to the bound view model on every bind, so a tap
 * reports the emoticon the holder currently shows.
 */
package com.selrito.photomontage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.databinding.AdapterEmoticonsBinding;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.presenter.EmoticonPresenter;
import com.selrito.photomontage.view_model.EmoticonViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmoticonsAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onEmoticonItemClick(Emoticon emoticon);
    }

    private final OnItemClickListener mListener;
    /**
     * Holds EmoticonViewModel instances typed as Object; onBindViewHolder casts them back.
     */
    private List<Object> mEmoticons;

    /**
     * Creates an adapter with no items and no listener, so getItemCount returns 0.
     */
    public EmoticonsAdapter() {
        mListener = null;
        mEmoticons = Collections.emptyList();
    }

    public EmoticonsAdapter(OnItemClickListener listener, List<Emoticon> list) {
        mListener = listener;
        // Presized to the input list, which the adapter copies into new view models rather than
        // keeping.
        mEmoticons = new ArrayList<>(list.size());

        for(Emoticon emoticon : list)
            mEmoticons.add(new EmoticonViewModel(emoticon));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterEmoticonsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_emoticons, parent, false);
        // One click listener per view holder, not per item; bind updates its target.
        return new ViewHolder(binding, new OnClickListener(mListener));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        EmoticonViewModel viewModel = (EmoticonViewModel) mEmoticons.get(position);
        viewHolder.bind(viewModel);
        // Taps are taken only on the image view, not on the whole row.
        viewHolder.mBinding.ivWebSearchImage.setOnClickListener(viewHolder.mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mEmoticons == null ? 0 : mEmoticons.size();
    }

    @Override 
    public int getItemViewType(int position) {
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AdapterEmoticonsBinding mBinding;
        private final OnClickListener mOnClickListener;

        public ViewHolder(AdapterEmoticonsBinding binding, OnClickListener onClickListener) {
            super(binding.getRoot());

            mBinding = binding;
            mOnClickListener = onClickListener;
        }

        /**
         * The listener's target is set before binding, so a tap after any bind reports this view
         * model. A new presenter is created on every bind.
         */
        public void bind(EmoticonViewModel viewModel) {
            mOnClickListener.setEmoticon(viewModel);
            mBinding.setViewModel(viewModel);
            mBinding.setPresenter(new EmoticonPresenter());
            mBinding.executePendingBindings();
        }

    }

    private static class OnClickListener implements View.OnClickListener {

        private final OnItemClickListener mListener;
        private EmoticonViewModel mEmoticon;

        private OnClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        public void setEmoticon(EmoticonViewModel emoticon) {
            mEmoticon = emoticon;
        }

        @Override
        public void onClick(View v) {
            // Unwraps the view model to hand the listener the plain Emoticon.
            mListener.onEmoticonItemClick(mEmoticon.getEmoticon());
        }

    }

}
