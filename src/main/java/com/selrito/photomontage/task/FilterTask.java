/*
 * Runs a filter for the filter dialog, passing the view model's unfiltered bitmap and its reserved
 * RenderScript bitmap to FactoryFilter.apply, and then treats the reserved bitmap as the result.
 * doInBackground always returns the requested type, even when the context or view model is gone
 * and no filter ran. onPostExecute then publishes a copy of the reserved bitmap and records that
 * type as selected. The constructor raises the applying flag, and both completion and cancellation
 * lower it.
 */
package com.selrito.photomontage.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selrito.photomontage.entity.filter.FactoryFilter;
import com.selrito.photomontage.view_model.FilterDialogViewModel;

import java.lang.ref.WeakReference;

public class FilterTask extends AsyncTask<FactoryFilter.FilterType, Void, FactoryFilter.FilterType> {

    private WeakReference<Context> mContextWeakReference;

    private WeakReference<FilterDialogViewModel> mFilterDialogViewModelWeakReference;

    public FilterTask(Context context, FilterDialogViewModel filterDialogViewModel) {
        mContextWeakReference       = new WeakReference<>(context);
        mFilterDialogViewModelWeakReference   = new WeakReference<>(filterDialogViewModel);
        filterDialogViewModel.setApplyingFilter(true);
    }

    @Override
    protected FactoryFilter.FilterType doInBackground(FactoryFilter.FilterType... filterTypeList) {
        FactoryFilter.FilterType filterType = filterTypeList[0];

        Context context = mContextWeakReference.get();
        // The type is still returned when the context is collected, so onPostExecute publishes
        // whatever the reserved bitmap already held and marks this type as selected.
        if(context == null) return filterType;

        FilterDialogViewModel filterDialogViewModel = mFilterDialogViewModelWeakReference.get();
        if(filterDialogViewModel == null) return filterType;

        FactoryFilter.apply(context, filterDialogViewModel.getUnfilteredBitmap(),
                filterDialogViewModel.getRenderscriptReservedBitmap(), filterType);

        return filterType;
    }

    @Override
    protected void onPostExecute(FactoryFilter.FilterType filterType) {
        FilterDialogViewModel filterDialogViewModel = mFilterDialogViewModelWeakReference.get();
        if(filterDialogViewModel == null) return;

        Bitmap renderscriptReservedBitmap = filterDialogViewModel.getRenderscriptReservedBitmap();

        // An immutable copy is published, so later runs that reuse the reserved bitmap do not
        // change the bitmap already handed to the view model.
        filterDialogViewModel.setFilteredBitmap(renderscriptReservedBitmap.copy(renderscriptReservedBitmap.getConfig(), false));
        filterDialogViewModel.setApplyingFilter(false);
        filterDialogViewModel.setFilterTypeSelected(filterType);
    }

    @Override
    protected void onCancelled(FactoryFilter.FilterType filterType) {
        FilterDialogViewModel filterDialogViewModel = mFilterDialogViewModelWeakReference.get();
        if(filterDialogViewModel == null) return;

        filterDialogViewModel.setApplyingFilter(false);
    }
}
