/*
 * Shows a row of aspect ratios in a RecyclerView, wrapping each Ratio in a RatioViewModel that
 * carries a selected flag. The first item starts selected, and a click moves the selection to the
 * clicked item. Each view holder owns one OnClickListener, which is re-pointed at the holder's
 * view model on every bind. That listener shares the adapter's own list, so it can clear the other
 * flags before reporting the clicked Ratio to the outer listener.
 */
package com.selrito.photomontage.crop.controller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.crop.controller.view_model.RatioViewModel;
import com.selrito.photomontage.crop.model.entity.Ratio;
import com.selrito.photomontage.databinding.CropAdapterRatiosBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {
    // Fields
    private List<RatioViewModel> mRatios;
    /**
     * A weak reference does not keep the listener reachable, so get() can return null once the
     * listener has been collected.
     */
    private final WeakReference<OnItemClickListener> mOnItemClickListenerWeakReference;

    // Constructor
    public RatioAdapter(final OnItemClickListener onItemClickListener, final List<Ratio> ratios) {
        mOnItemClickListenerWeakReference = new WeakReference<>(onItemClickListener);
        // The list must exist before setRatios, which starts by clearing it.
        mRatios = new ArrayList<>(ratios.size());
        setRatios(ratios);
        // Selection is applied after the view models are built, and an empty ratio list leaves
        // nothing selected.
        if (!mRatios.isEmpty()) mRatios.get(0).setSelected(true);
    }

    // RecyclerView.Adapter
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final CropAdapterRatiosBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.crop_adapter_ratios,
                        parent, false);

        // The listener is read from the weak reference when the holder is created, so clicks on a
        // holder made after collection are never reported. The same list instance is passed, so
        // later setRatios calls are seen by the click handler.
        return new ViewHolder(binding, new OnClickListener(mOnItemClickListenerWeakReference.get(), mRatios));
    }

    @Override
    public int getItemViewType(final int position) {
        // Every row uses the single crop_adapter_ratios layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(mRatios.get(position));
        // The holder's one listener is attached again on every bind, after bind has pointed it at
        // this position's view model.
        viewHolder.mBinding.cropRatioButton.setOnClickListener(viewHolder.mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // Reports zero rather than failing if the list is null.
        return (mRatios == null) ? 0 : mRatios.size();
    }

    public void setRatios(final List<Ratio> ratios) {
        mRatios.clear();

        for (Ratio ratio : ratios) {
            final RatioViewModel ratioViewModel = new RatioViewModel(ratio);
            mRatios.add(ratioViewModel);
        }
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    /**
     * A listener that will be notified when a Ratio is clicked.
     */
    public interface OnItemClickListener {
        /**
         * Called when a ratio is clicked.
         *
         * @param ratio The ratio that was clicked.
         */
        void onItemClick(Ratio ratio);
    }

    // Leaf Classes
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CropAdapterRatiosBinding mBinding;
        private final OnClickListener mOnClickListener;

        public ViewHolder(final CropAdapterRatiosBinding binding, final OnClickListener onClickListener) {
            super(binding.getRoot());
            mBinding = binding;
            mOnClickListener = onClickListener;
        }

        public void bind(final RatioViewModel viewModel) {
            mOnClickListener.setViewModel(viewModel);

            mBinding.setViewModel(viewModel);
            mBinding.executePendingBindings();
        }
    }

    private static class OnClickListener implements View.OnClickListener {
        private final WeakReference<OnItemClickListener> mListener;
        private RatioViewModel mViewModel;
        private List<RatioViewModel> mRatios;

        private OnClickListener(final OnItemClickListener listener, final List<RatioViewModel> ratios) {
            mListener = new WeakReference<>(listener);
            mRatios = ratios;
        }

        @Override
        public void onClick(View view) {
            // Clears every selected flag first, so at most one view model stays selected after the
            // click.
            for (RatioViewModel ratio : mRatios) {
                if (ratio.isSelected()) {
                    ratio.setSelected(false);
                }
            }
            // mViewModel is set by ViewHolder.bind, which always runs before the button can be
            // clicked.
            mViewModel.setSelected(true);

            // The outer listener may already have been collected, in which case the selection
            // still changes but nothing is reported.
            final OnItemClickListener listener = mListener.get();
            if (listener != null) {
                listener.onItemClick(mViewModel.getRatio());
            }
        }

        public void setViewModel(final RatioViewModel viewModel) {
            mViewModel = viewModel;
        }
    }
}
