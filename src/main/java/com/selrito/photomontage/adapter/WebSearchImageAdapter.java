/*
 * Lays out web search result images in justified rows. Each image view model gets a new width and
 * height so that a run of up to four images shares one height and together fills the available
 * width. init does the layout, starting at mLastPosition, and records there the first image of the
 * last row it laid out. invalidate stores a new width and lays out images that have no size yet.
 * addSearchImages clears the sizes of that last row and lays it out again together with the
 * appended images. No sizes are computed while the width is not positive.
 */
package com.selrito.photomontage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.databinding.AdapterWebSearchImagesBinding;
import com.selrito.photomontage.entity.WebSearchImage;
import com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel;

import java.util.ArrayList;
import java.util.List;

public class WebSearchImageAdapter extends RecyclerView.Adapter {
    private final OnItemClickListener mListener;
    /**
     * Holds only WebSearchAdapterImageViewModel instances, which are cast back on every read.
     */
    private List<Object> mWebSearchImages;
    /**
     * Index of the first image of the last laid-out row, where later layout passes resume.
     */
    private int mLastPosition;
    private int mAvailableWidth;

    public WebSearchImageAdapter(Context context,
                                 OnItemClickListener listener,
                                 List<WebSearchImage> webSearchImages,
                                 int availableWidth) {
        this.mWebSearchImages = new ArrayList<>(webSearchImages.size());
        for (WebSearchImage image : webSearchImages) {
            WebSearchAdapterImageViewModel viewModel = new WebSearchAdapterImageViewModel();
            viewModel.setWebSearchImage(image);
            this.mWebSearchImages.add(viewModel);
        }
        this.mListener = listener;
        mAvailableWidth = availableWidth;
        mLastPosition = 0;
        if (mAvailableWidth > 0) {
            init(0);
        }
    }

    public void invalidate(int availableWidth) {
        mAvailableWidth = availableWidth;
        init(mLastPosition);
    }


    private void init(int position) {
        for (int i = position; i < mWebSearchImages.size(); i++) {
            WebSearchAdapterImageViewModel viewModel = ((WebSearchAdapterImageViewModel) mWebSearchImages.get(i));
            // Images that already have a size belong to a laid-out row and are skipped, so each
            // pass sizes only new rows.
            if (viewModel.getNewWidth() == 0 && viewModel.getNewHeight() == 0) {
                mLastPosition = i;
                //Adjust height: scale a row of images to the same height, then fit the row into the available width
                final int MAX_COUNT = 4;
                int count = MAX_COUNT;
                float maxHeight = 0;
                // Every landscape image shrinks count, which also shortens this same loop. With A
                // 200x100, B 100x200, C 150x300 and D 100x100, A drops count to 3, the loop stops
                // before D, the row is A, B, C and maxHeight is 300. A square image does not
                // reduce count.
                for (int j = i; j < mWebSearchImages.size() && j < i + count; j++) {
                    WebSearchAdapterImageViewModel viewModelJ = ((WebSearchAdapterImageViewModel) mWebSearchImages.get(j));
                    if (viewModelJ.getHeight() < viewModelJ.getWidth()) {
                        --count;
                    }
                    if (viewModelJ.getHeight() > maxHeight) {
                        maxHeight = viewModelJ.getHeight();
                    }
                }
                float totalWidth = 0;
                for (int j = i; j < mWebSearchImages.size() && j < i + count; j++) {
                    WebSearchAdapterImageViewModel viewModelJ = ((WebSearchAdapterImageViewModel) mWebSearchImages.get(j));
                    // Each image is scaled to the row's tallest height; in the example A becomes
                    // 600x300, B 150x300 and C 150x300, for a total width of 900.
                    float ratio = maxHeight / viewModelJ.getHeight();
                    float newWidth = ratio * viewModelJ.getWidth();
                    float newHeight = ratio * viewModelJ.getHeight();
                    viewModelJ.setNewWidth((int) Math.ceil(newWidth));
                    viewModelJ.setNewHeight((int) Math.ceil(newHeight));
                    totalWidth += viewModelJ.getNewWidth();
                }
                // With an available width of 450, ratioW is 0.5, giving A 300x150, B 75x150 and C
                // 75x150. Truncation to int can leave the row a few pixels short of the full
                // width.
                float ratioW = mAvailableWidth / totalWidth;
                for (int j = i; j < mWebSearchImages.size() && j < i + count; j++) {
                    WebSearchAdapterImageViewModel viewModelJ = ((WebSearchAdapterImageViewModel) mWebSearchImages.get(j));
                    viewModelJ.setNewWidth((int) (viewModelJ.getNewWidth() * ratioW));
                    viewModelJ.setNewHeight((int) (viewModelJ.getNewHeight() * ratioW));
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        AdapterWebSearchImagesBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.adapter_web_search_images, parent, false);
        return new ContentViewHolder(binding, new OnClickListener(mListener));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {
        ContentViewHolder baseHolder = (ContentViewHolder) holder;
        if (!mWebSearchImages.isEmpty()) {
            baseHolder.bind((WebSearchAdapterImageViewModel) mWebSearchImages.get(position));
            baseHolder.binding.ivWebSearchImage.setOnClickListener(baseHolder.mOnClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mWebSearchImages == null ? 0 : mWebSearchImages.size();
    }


    /**
     * mLastPosition is reset because no rows remain to resume from.
     */
    public void clearSearchImages() {
        mWebSearchImages.clear();
        mLastPosition = 0;
        notifyDataSetChanged();
    }

    public void addSearchImages(Context context, List<WebSearchImage> webSearchImages) {
        // The last row may hold fewer than four images, so its sizes are cleared and it is rebuilt
        // together with the new images.
        int rowStart = mLastPosition;
        for (int i = mLastPosition; i < mWebSearchImages.size(); i++) {
            WebSearchAdapterImageViewModel viewModelI = ((WebSearchAdapterImageViewModel) mWebSearchImages.get(i));
            viewModelI.setNewWidth(0);
            viewModelI.setNewHeight(0);
        }

        int startPosition = mWebSearchImages.size();
        for (WebSearchImage image : webSearchImages) {
            WebSearchAdapterImageViewModel viewModel = new WebSearchAdapterImageViewModel();
            viewModel.setWebSearchImage(image);
            this.mWebSearchImages.add(viewModel);
        }
        // Without a known width, the new images stay unsized until invalidate supplies one.
        if (mAvailableWidth > 0) {
            init(mLastPosition);
        }
        // Rows from rowStart up to the old size may have changed size, so they are rebound; the
        // appended images are reported as inserted.
        notifyItemRangeChanged(rowStart, startPosition - rowStart);
        notifyItemRangeInserted(startPosition, webSearchImages.size());
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private final AdapterWebSearchImagesBinding binding;
        private final OnClickListener mOnClickListener;

        public ContentViewHolder(AdapterWebSearchImagesBinding binding, OnClickListener onClickListener) {
            super(binding.getRoot());
            this.binding = binding;
            this.mOnClickListener = onClickListener;
        }

        public void bind(WebSearchAdapterImageViewModel webSearchImage) {
            // The holder's single listener is repointed at the bound image, so a click reports
            // whatever image the row currently shows.
            mOnClickListener.setViewModel(webSearchImage);
            binding.setWebSearchImageVM(webSearchImage);
            binding.executePendingBindings();
        }
    }

    private static class OnClickListener implements View.OnClickListener {
        private WebSearchAdapterImageViewModel mViewModel;
        private final OnItemClickListener mListener;

        private OnClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        public void setViewModel(WebSearchAdapterImageViewModel viewModel) {
            mViewModel = viewModel;
        }

        @Override
        public void onClick(View v) {
            mListener.onWebSearchImageItemClick(mViewModel.getWebSearchImage());
        }
    }


    public interface OnItemClickListener {
        void onWebSearchImageItemClick(WebSearchImage webSearchImage);
    }
}
