/*
 * Renders a RatioViewModel onto a ratio button inside a FrameLayout: the button text comes from
 * the model's ratio text and its selected state from the model's selected flag. setViewModel and
 * onChangeViewModel turn model changes into bits of mDirtyFlags. executeBindings reads and clears
 * those bits and updates only the attribute whose inputs changed.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class CropAdapterRatiosBindingImpl extends CropAdapterRatiosBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.FrameLayout mboundView0;

    public CropAdapterRatiosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two views are mapped: slot 0 is the FrameLayout and slot 1 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CropAdapterRatiosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            );
        this.cropRatioButton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x8 is enough because both masks, 0xb and 0xd, include it.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (com.selrito.photomontage.BR.viewModel == variableId) {
            setViewModel((com.selrito.photomontage.crop.controller.view_model.RatioViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.selrito.photomontage.crop.controller.view_model.RatioViewModel ViewModel) {
        // Bit 0x1 lies in both masks, so a new or null model refreshes text and selection
        // together.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.selrito.photomontage.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.selrito.photomontage.crop.controller.view_model.RatioViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.photomontage.crop.controller.view_model.RatioViewModel ViewModel, int fieldId) {
        // ratioText and selected have separate bits, so a selection change does not rewrite the
        // text; BR._all maps to the model bit and refreshes both.
        if (fieldId == com.selrito.photomontage.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.ratioText) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.selected) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelSelected = false;
        java.lang.String viewModelRatioText = null;
        com.selrito.photomontage.crop.controller.view_model.RatioViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


                // With no model, selection defaults to false and the text to null.
                if ((dirtyFlags & 0xdL) != 0) {

                        // read viewModel.selected
                        viewModelSelected = ((viewModel != null) ? viewModel.isSelected() : false);
                }
                if ((dirtyFlags & 0xbL) != 0) {

                        // read viewModel.ratioText
                        viewModelRatioText = ((viewModel != null) ? viewModel.getRatioText() : null);
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cropRatioButton, viewModelRatioText);
        }
        // Example: toggling only selected sets 0x4, which matches 0xd but not 0xb, so only
        // setSelected runs.
        if ((dirtyFlags & 0xdL) != 0) {

            this.cropRatioButton.setSelected(viewModelSelected);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel
        0x2L: viewModel ratio text
        0x4L: viewModel selected
        0x8L: full rebind
    */
}
