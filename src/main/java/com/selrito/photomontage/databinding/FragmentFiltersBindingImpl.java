/*
 * Binds the filter screen to FilterDialogViewModel: the filtered bitmap fills the image view, and
 * the applyingFilter flag drives a progress bar's visibility. setViewModel and view-model
 * notifications set bits in mDirtyFlags, and executeBindings takes and clears them, then reads and
 * applies only what is flagged. Bit 0x8 from invalidateAll also tints that progress bar.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;

public class FragmentFiltersBindingImpl extends FragmentFiltersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids fill slots 3 to 5 of the six-slot array sized below.
        sViewsWithIds.put(R.id.rl_loading_spinner, 3);
        sViewsWithIds.put(R.id.loading_spinner, 4);
        sViewsWithIds.put(R.id.rv_filters, 5);
    }
    @NonNull
    private final android.widget.ProgressBar mboundView2;

    public FragmentFiltersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentFiltersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The view-model bindings act on mboundView2 from slot 2, which is a different view from
        // the loadingSpinner field taken from slot 4.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        this.ivFilteredImage.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks 0xb and 0xd contain 0x8, so this bit alone re-reads the bitmap and
                // the applying flag and reapplies the tint.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable id accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.selrito.photomontage.view_model.FilterDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.selrito.photomontage.view_model.FilterDialogViewModel ViewModel) {
        // Registers the view model in slot 0 so its notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.selrito.photomontage.view_model.FilterDialogViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * filteredBitmap sets bit 0x2 and applyingFilter sets bit 0x4, as in the flag mapping. Any
     * other nonzero id returns false and is ignored.
     */
    private boolean onChangeViewModel(com.selrito.photomontage.view_model.FilterDialogViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.filteredBitmap) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.applyingFilter) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps changes made during this pass for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelApplyingFilter = false;
        android.graphics.Bitmap viewModelFilteredBitmap = null;
        com.selrito.photomontage.view_model.FilterDialogViewModel viewModel = mViewModel;

        // 0xf covers every flag, so any pending bit leads to the checks below.
        if ((dirtyFlags & 0xfL) != 0) {


            // An applyingFilter change sets 0x4. Since 0x4 & 0xb is 0 the bitmap is not re-read,
            // and since 0x4 & 0xd is nonzero only the visibility is updated.
            if ((dirtyFlags & 0xbL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.filteredBitmap
                        viewModelFilteredBitmap = viewModel.getFilteredBitmap();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.applyingFilter
                        viewModelApplyingFilter = viewModel.isApplyingFilter();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // With a null view model this passes null and the image is cleared.
            this.ivFilteredImage.setImageBitmap(viewModelFilteredBitmap);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView2, viewModelApplyingFilter);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.setIndeterminateDrawableTint(this.mboundView2, getColorFromResource(this.mboundView2, R.color.colorAccent));
        }
    }
    /**
     * Starts with all bits set, and the constructor's invalidateAll replaces this with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.filteredBitmap
        flag 2 (0x4L): viewModel.applyingFilter
        flag 3 (0x8L): null
    flag mapping end*/
}
