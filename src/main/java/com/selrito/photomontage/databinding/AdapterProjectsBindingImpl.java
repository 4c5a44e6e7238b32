/*
 * Keeps one project card in step with a ProjectChooserAdapterViewModel. It watches the model for
 * property changes and records each change as a bit in mDirtyFlags, so the next binding pass
 * writes only the views whose inputs changed. setViewModel and onChangeViewModel set bits, and
 * invalidateAll forces the full-rebind bit. executeBindings takes a snapshot of the bits, clears
 * them, reads the model's getters and updates the clone and delete buttons, the preview image and
 * the progress bar. The bit mapping at the end of the class is shared by these methods, so a new
 * bit must agree across all of them.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class AdapterProjectsBindingImpl extends AdapterProjectsBinding  {

    /**
     * Null tells mapBindings that there are no included layouts and no extra id-only views to
     * collect.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final androidx.cardview.widget.CardView mboundView0;
    private final android.widget.ProgressBar mboundView2;

    public AdapterProjectsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 5 sizes the array that mapBindings fills; the casts below show slots 0 to 4
        // hold the card, preview image, progress bar, clone button and delete button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AdapterProjectsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observables this binding watches; slot 0 is the view model,
        // registered in setViewModel and dispatched in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[1]
            );
        // The tags are cleared once the views are collected, and invalidateAll at the end
        // schedules the first full pass.
        this.btnCloneProject.setTag(null);
        this.btnDeleteProject.setTag(null);
        this.ivProject.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces every pending bit with 0x20 alone, which
                // is enough because every mask that writes a view includes 0x20, including the
                // tint that only 0x20 triggers.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id changes nothing and returns false.
        if (com.selrito.photomontage.BR.viewModel == variableId) {
            setViewModel((com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel ViewModel) {
        // Registering in slot 0 moves the listener from any previous model to this one, and bit
        // 0x1 lies in every model-driven mask, so all model-driven views are recomputed.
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
                return onChangeViewModel((com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel ViewModel, int fieldId) {
        // Each known property sets its own bit and returns true to ask for a rebind; BR._all maps
        // to the model bit 0x1, which re-reads everything, and unknown ids return false.
        if (fieldId == com.selrito.photomontage.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.previewAlpha) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.photomontageProject) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.loading) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.cloning) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a change arriving during this
            // pass sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float viewModelPreviewAlpha = 0;
        boolean viewModelLoading = false;
        android.graphics.Bitmap viewModelPhotomontageProjectPreview = null;
        boolean viewModelCloning = false;
        boolean viewModelCloningNot = false;
        com.selrito.photomontage.entity.PhotomontageProject viewModelPhotomontageProject = null;
        com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel viewModel = mViewModel;
        boolean viewModelLoadingViewModelCloning = false;

        if ((dirtyFlags & 0x3fL) != 0) {

            // Mask 0x39 covers model, loading, cloning and full rebind, the inputs of the bar's
            // visibility; the loading result is recorded as the derived bit 0x80 or 0x40.
            if ((dirtyFlags & 0x39L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading()
                    viewModelLoading = viewModel.isLoading();
                }
                if(viewModelLoading) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Mask 0x31 covers model, cloning and full rebind; with a null model cloning stays
            // false, so both buttons end up enabled.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCloning()
                    viewModelCloning = viewModel.isCloning();
                }

                // read !viewModel.isCloning()
                viewModelCloningNot = !viewModelCloning;
            }
            // Mask 0x25 covers model, project and full rebind; a null model or project leaves the
            // preview null, so the image is cleared below.
            if ((dirtyFlags & 0x25L) != 0) {

                if (viewModel != null) {
                    // read viewModel.photomontageProject
                    viewModelPhotomontageProject = viewModel.getPhotomontageProject();
                }

                if (viewModelPhotomontageProject != null) {
                    // read viewModel.photomontageProject.preview
                    viewModelPhotomontageProjectPreview = viewModelPhotomontageProject.getPreview();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getPreviewAlpha()
                    viewModelPreviewAlpha = viewModel.getPreviewAlpha();
                }
            }
        }
        // Example: if only loading changed to false, dirtyFlags is 0x8, the 0x31 block skipped the
        // cloning read and the loading block set 0x40, so this read supplies cloning for the
        // visibility step.
        if ((dirtyFlags & 0x40L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isCloning()
                    viewModelCloning = viewModel.isCloning();
                }
        }
        // The bar shows while loading or cloning; when loading is true cloning is not needed,
        // which is why only the 0x40 case reads it again.
        if ((dirtyFlags & 0x39L) != 0) {

                // read viewModel.isLoading() ? true : viewModel.isCloning()
                viewModelLoadingViewModelCloning = ((viewModelLoading) ? ((true)) : (viewModelCloning));
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.btnCloneProject.setEnabled(viewModelCloningNot);
            this.btnDeleteProject.setEnabled(viewModelCloningNot);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // Below Honeycomb the alpha is not applied, so the preview keeps its current alpha.
            if (getBuildSdkInt() >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                this.ivProject.setAlpha(viewModelPreviewAlpha);
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {

            this.ivProject.setImageBitmap(viewModelPhotomontageProjectPreview);
        }
        if ((dirtyFlags & 0x39L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView2, viewModelLoadingViewModelCloning);
        }
        // The tint uses the fixed colorAccent resource and no model value, so it is written only
        // on a full rebind: the first pass and after invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.setIndeterminateDrawableTint(this.mboundView2,
                    getColorFromResource(this.mboundView2, com.selrito.photomontage.R.color.colorAccent));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel
        0x2L: viewModel preview alpha
        0x4L: viewModel photomontage project
        0x8L: viewModel loading
        0x10L: viewModel cloning
        0x20L: full rebind
        0x40L: viewModel.isLoading() is false
        0x80L: viewModel.isLoading() is true
    */
}
