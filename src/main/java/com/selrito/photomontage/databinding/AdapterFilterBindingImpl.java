/*
 * Binds one filter list item to a FilterViewModel. The preview image gets the filtered bitmap and
 * alpha, an inner frame shows the selected state, a progress bar shows while a filter is being
 * applied, and the caption shows the name. Each view-model property maps to one dirty bit, and
 * executeBindings updates only the views whose mask meets a set bit, so one property change
 * touches one view. Flag 6 is set only by invalidateAll or the initial all-ones value and sits in
 * every mask, so it forces a full pass that also tints the progress bar.
 */
package com.selrito.photomontage.databinding;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.util.BindingAdapters;
import com.selrito.photomontage.view_model.FilterViewModel;

public class AdapterFilterBindingImpl extends AdapterFilterBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    /**
     * Views without ids, reached only through the bindings array: index 1 is this frame and index
     * 3 is the progress bar.
     */
    private final FrameLayout mboundView1;
    private final ProgressBar mboundView3;

    public AdapterFilterBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five views are collected: the container at 0, the frame at 1, the image at 2, the
        // progress bar at 3 and the caption at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private AdapterFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[4]
            );
        this.ivFilter.setTag(null);
        this.ivFilterContainer.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.tvFlterCaption.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with flag 6 alone, which still meets every mask in
                // executeBindings.
                mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((FilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(FilterViewModel ViewModel) {
        // Subscribes to the new view model's changes at local field 0 so its notifications reach
        // onFieldChange; flag 0 then makes every view re-read it.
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
                return onChangeViewModel((FilterViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each recognised property sets its own bit, from 0x2 for selected to 0x20 for name; unlisted
     * properties return false and schedule nothing.
     */
    private boolean onChangeViewModel(FilterViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.previewAlpha) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.filteredBitmap) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.applyingFilter) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null view model these defaults (null, 0f, false) are what get written to the
        // views.
        FilterViewModel viewModel = mViewModel;
        String viewModelName = null;
        float viewModelPreviewAlpha = 0f;
        boolean viewModelSelected = false;
        Bitmap viewModelFilteredBitmap = null;
        boolean viewModelApplyingFilter = false;

        // 0x7f covers all seven flags, and each inner mask is one property's bit plus flags 0 and
        // 6. For example, a filteredBitmap change sets 0x8, which meets 0x49 but none of 0x43,
        // 0x61, 0x45 or 0x51, so only the bitmap is read and set.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x49L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.filteredBitmap
                        viewModelFilteredBitmap = viewModel.getFilteredBitmap();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.selected
                        viewModelSelected = viewModel.isSelected();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.name
                        viewModelName = viewModel.getName();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.previewAlpha
                        viewModelPreviewAlpha = viewModel.getPreviewAlpha();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.applyingFilter
                        viewModelApplyingFilter = viewModel.isApplyingFilter();
                    }
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // View alpha is set only on API level HONEYCOMB or later.
            if(getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                this.ivFilter.setAlpha(viewModelPreviewAlpha);
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.ivFilter.setImageBitmap(viewModelFilteredBitmap);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // Selection is shown on the inner frame, not on the root container.
            this.mboundView1.setSelected(viewModelSelected);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            BindingAdapters.bindVisibility(this.mboundView3, viewModelApplyingFilter);
        }
        // Only flag 6 reaches this, so the accent tint is applied on full passes and never on a
        // single property change.
        if ((dirtyFlags & 0x40L) != 0) {
            BindingAdapters.setIndeterminateDrawableTint(this.mboundView3, getColorFromResource(this.mboundView3, R.color.colorAccent));
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.tvFlterCaption, viewModelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.selected
        flag 2 (0x4L): viewModel.previewAlpha
        flag 3 (0x8L): viewModel.filteredBitmap
        flag 4 (0x10L): viewModel.applyingFilter
        flag 5 (0x20L): viewModel.name
        flag 6 (0x40L): null
    flag mapping end*/
}
