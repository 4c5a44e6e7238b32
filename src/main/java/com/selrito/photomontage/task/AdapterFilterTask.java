/*
 * Applies one filter to a preview bitmap off the main thread and writes the result into a
 * FilterViewModel. The constructor immediately raises the applying flag and dims the preview to
 * alpha 0.2. On completion the bitmap is stored and alpha animates back to 1 over 500 ms, while
 * cancellation restores alpha at once. The context and view model are held weakly: a collected
 * context yields a null result, and a collected view model skips all UI updates.
 */
package com.selrito.photomontage.task;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.photomontage.entity.filter.FactoryFilter;
import com.selrito.photomontage.view_model.FilterViewModel;

import java.lang.ref.WeakReference;

public class AdapterFilterTask extends AsyncTask<AdapterFilterTask.Request, Void, Bitmap> {

    private WeakReference<Context> mContextWeakReference;

    private WeakReference<FilterViewModel> mFilterViewModelWeakReference;

    public AdapterFilterTask(Context context, FilterViewModel filterViewModel) {
        mContextWeakReference       = new WeakReference<>(context);
        mFilterViewModelWeakReference   = new WeakReference<>(filterViewModel);

        filterViewModel.setApplyingFilter(true);
        filterViewModel.setPreviewAlpha(0.2f);
    }

    @Override
    protected Bitmap doInBackground(Request... requests) {
        // Only the first request is used; any further ones passed to execute are ignored.
        Request request = requests[0];

        Context context = mContextWeakReference.get();
        if(context == null) return null;

        return FactoryFilter.apply(context, request.getFilterPreview(), request.getFilterType());
    }

    @Override
    protected void onPostExecute(Bitmap filteredBitmap) {
        FilterViewModel filterViewModel = mFilterViewModelWeakReference.get();
        if(filterViewModel == null) return;

        filterViewModel.setApplyingFilter(false);
        filterViewModel.setFilteredBitmap(filteredBitmap);

        // ObjectAnimator sets previewAlpha through setPreviewAlpha by reflection. Because only the
        // end value is given, the start value is read from the property's getter.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(filterViewModel, "previewAlpha", 1.0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
    }

    @Override
    protected void onCancelled(Bitmap filteredBitmap) {
        FilterViewModel filterViewModel = mFilterViewModelWeakReference.get();
        if(filterViewModel == null) return;

        filterViewModel.setApplyingFilter(false);
        filterViewModel.setPreviewAlpha(1.0f);
    }

    /**
     * Input for one run: the filter to apply and the preview bitmap it is applied to.
     */
    public static class Request {

        private FactoryFilter.FilterType mFilterType;

        private Bitmap mFilterPreview;

        public Request(FactoryFilter.FilterType filterType, Bitmap filterPreview) {
            mFilterType = filterType;
            mFilterPreview = filterPreview;
        }

        public FactoryFilter.FilterType getFilterType() {
            return mFilterType;
        }

        public Bitmap getFilterPreview() {
            return mFilterPreview;
        }
    }
}
