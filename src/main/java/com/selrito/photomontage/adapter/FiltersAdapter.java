/*
 * Shows one 80dp square tile per filter, each previewing that filter on a shared downscaled copy
 * of the image. A preview is rendered by an AdapterFilterTask on the thread pool only while the
 * item's view model has no filtered bitmap. A tap is reported to the listener, and selection
 * changes only when the listener returns true. At most one filter is selected, and tapping the
 * selected one asks to clear it by passing null. updateFilterPreview rescales the source and drops
 * every cached preview so the bound items render again.
 */
package com.selrito.photomontage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.databinding.AdapterFilterBinding;
import com.selrito.photomontage.entity.filter.FactoryFilter;
import com.selrito.photomontage.task.AdapterFilterTask;
import com.selrito.photomontage.util.Generic;
import com.selrito.photomontage.view_model.FilterViewModel;

import java.util.List;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ContentViewHolder> {

    /**
     * Scaled copy that every filter task reads; it is replaced, not edited, when the preview
     * changes.
     */
    private Bitmap mFilterPreview;

    private final Context mContext;
    private final OnItemClickListener mListener;
    private List<FilterViewModel> mFilters;

    public FiltersAdapter(Context context, OnItemClickListener listener, List<FilterViewModel> filters, Bitmap filterPreview) {
        mContext = context;
        this.mFilters = filters;
        mListener = listener;

        // Runs after mContext is assigned, because the scaling converts dp with the context.
        setFilterPreview(filterPreview);
    }

    public interface OnItemClickListener {
        boolean onFilterItemClick(FactoryFilter.FilterType type);
    }

    /**
     * Scales the preview so its shorter side is 80dp and keeps the aspect ratio. For example, at
     * density 2 a 1200x800 preview has aspect ratio 1.5 and becomes 240x160 px, and 800x1200
     * becomes 160x240. Width and height must be non-zero.
     */
    private void setFilterPreview(Bitmap filterPreview) {
        float aspectRatio = (float) filterPreview.getWidth() / filterPreview.getHeight();
        int width, height;

        // A square preview has ratio 1 and takes the else branch; at density 2, a 500x500 preview
        // becomes 160x160.
        if(aspectRatio > 1){
            height = (int) Generic.dpToPx(mContext, 80);
            width = (int) (height * aspectRatio);
        } else {
            width = (int) Generic.dpToPx(mContext, 80);
            height = (int) (width / aspectRatio);
        }

        mFilterPreview = Bitmap.createScaledBitmap(filterPreview, width, height, true);
    }

    public void updateFilterPreview(Bitmap filterPreview) {
        setFilterPreview(filterPreview);

        // Clearing the cached bitmaps makes onBindViewHolder start a new task for each item on its
        // next bind.
        for (FilterViewModel filter : mFilters)
            filter.setFilteredBitmap(null);

        // No payload is passed, so every item gets a full rebind.
        notifyItemRangeChanged(0, mFilters.size());
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterFilterBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adapter_filter, parent, false);

        // The container is a fixed 80dp square whatever the preview's shape, so tiles line up even
        // though the scaled preview is at least 80dp on its shorter side.
        ViewGroup.LayoutParams ivLayoutParams = binding.ivFilterContainer.getLayoutParams();
        ivLayoutParams.width = (int) Generic.dpToPx(mContext, 80);
        ivLayoutParams.height = (int) Generic.dpToPx(mContext, 80);
        binding.ivFilterContainer.setLayoutParams(ivLayoutParams);

        return new ContentViewHolder(binding, new OnClickListener(mListener));
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, final int position) {
        int type = getItemViewType(position);

        if (type == 0) {
            // A recycled holder may still have a task running for the item it showed before; it is
            // cancelled before the holder takes a new item.
            if(holder.mFilterTask != null)
                holder.mFilterTask.cancel(true);

            FilterViewModel filter = mFilters.get(position);
            holder.bind(filter);

            // A cached bitmap skips rendering, so scrolling back to an item does not filter it
            // again.
            if(filter.getFilteredBitmap() == null) {
                holder.mFilterTask = new AdapterFilterTask(mContext, filter);
                holder.mFilterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new AdapterFilterTask.Request(filter.getObject(), mFilterPreview));
            }

            holder.binding.ivFilterContainer.setOnClickListener(holder.mOnClickListener);
        }
    }

    public void clearSelections(){
        for(FilterViewModel filter : mFilters)
            filter.setSelected(false);

        // Passing a payload lets RecyclerView rebind the same holder in place instead of running a
        // change animation.
        notifyItemRangeChanged(0, mFilters.size(), 0);
    }

    @Override
    public int getItemCount() {
        return mFilters == null ? 0 : mFilters.size();
    }

    @Override public int getItemViewType(int position) {
        return 0;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        private final AdapterFilterBinding binding;
        private final OnClickListener mOnClickListener;
        private AdapterFilterTask mFilterTask;

        public ContentViewHolder(AdapterFilterBinding binding, OnClickListener onClickListener) {
            super(binding.getRoot());
            this.binding = binding;
            this.mOnClickListener = onClickListener;
        }

        public void bind(FilterViewModel viewModel) {
            mOnClickListener.setViewModel(viewModel);
            binding.setViewModel(viewModel);
            binding.executePendingBindings();
        }

    }

    /**
     * Non-static so it can read mFilters and call notifyItemChanged on the enclosing adapter.
     */
    private class OnClickListener implements View.OnClickListener {

        private final OnItemClickListener mListener;
        private FilterViewModel mViewModel;

        private OnClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        public void setViewModel(FilterViewModel viewModel) {
            mViewModel = viewModel;
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected tile asks the listener to clear the filter with null, and
            // deselects it only if the listener agrees.
            if(mViewModel.isSelected()){
                if (mListener.onFilterItemClick(null)) {
                    mViewModel.setSelected(false);
                    notifyItemChanged(mFilters.indexOf(mViewModel), 0);
                }
            } else {
                // Any other selected tile is deselected before this one is selected, which keeps
                // at most one selection. Positions come from indexOf on the shared list.
                if (mListener.onFilterItemClick(mViewModel.getObject())) {
                    for (FilterViewModel filter : mFilters) {
                        if (filter.isSelected()) {
                            filter.setSelected(false);
                            notifyItemChanged(mFilters.indexOf(filter), 0);
                        }
                    }

                    mViewModel.setSelected(true);
                    notifyItemChanged(mFilters.indexOf(mViewModel), 0);
                }
            }

        }

    }

}
