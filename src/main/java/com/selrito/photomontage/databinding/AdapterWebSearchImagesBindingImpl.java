/*
 * Binds a WebSearchAdapterImageViewModel to one ImageView by setting its layout width and height
 * and loading its image. The model is observed in slot 0, and setWebSearchImageVM and
 * onChangeWebSearchImageVM record changes as bits in mDirtyFlags. invalidateAll forces the
 * full-rebind bit. executeBindings snapshots and clears the bits, then calls only those
 * BindingAdapters helpers whose inputs are dirty.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

@SuppressWarnings("unchecked")
public class AdapterWebSearchImagesBindingImpl extends AdapterWebSearchImagesBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public AdapterWebSearchImagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // One view is mapped, and slot 0 is the ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private AdapterWebSearchImagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[0]
            );
        this.ivWebSearchImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replacing all bits with 0x8 is enough for a full pass because the masks 0x9, 0xb
                // and 0xd each include 0x8.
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
        // Any id other than webSearchImageVM is refused with false.
        if (com.selrito.photomontage.BR.webSearchImageVM == variableId) {
            setWebSearchImageVM((com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWebSearchImageVM(com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel WebSearchImageVM) {
        // The registration moves the listener to the new model; bit 0x1 lies in all three masks,
        // so width, height and image are all reapplied.
        updateRegistration(0, WebSearchImageVM);
        this.mWebSearchImageVM = WebSearchImageVM;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.selrito.photomontage.BR.webSearchImageVM);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWebSearchImageVM((com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWebSearchImageVM(com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel WebSearchImageVM, int fieldId) {
        // Width and height get separate bits so each can be applied alone; BR._all maps to the
        // model bit, which redoes everything.
        if (fieldId == com.selrito.photomontage.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.newWidth) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == com.selrito.photomontage.BR.newHeight) {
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
        int webSearchImageVMNewWidth = 0;
        int webSearchImageVMNewHeight = 0;
        com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel webSearchImageVM = mWebSearchImageVM;
        com.selrito.photomontage.entity.WebSearchImage webSearchImageVMWebSearchImage = null;

        // 0xf is the union of all four bits; with a null model width and height fall back to 0 and
        // the image to null, and these values are still passed to the helpers.
        if ((dirtyFlags & 0xfL) != 0) {


                if ((dirtyFlags & 0x9L) != 0) {

                        // read webSearchImageVM.webSearchImage
                        webSearchImageVMWebSearchImage = ((webSearchImageVM != null) ? webSearchImageVM.getWebSearchImage() : null);
                }
                if ((dirtyFlags & 0xbL) != 0) {

                        // read webSearchImageVM.newWidth
                        webSearchImageVMNewWidth = ((webSearchImageVM != null) ? webSearchImageVM.getNewWidth() : 0);
                }
                if ((dirtyFlags & 0xdL) != 0) {

                        // read webSearchImageVM.newHeight
                        webSearchImageVMNewHeight = ((webSearchImageVM != null) ? webSearchImageVM.getNewHeight() : 0);
                }
        }
        // Example: a change to newWidth alone sets 0x2, which matches 0xb but neither 0xd nor 0x9,
        // so only setLayoutWidth runs and the image is not loaded again.
        if ((dirtyFlags & 0xbL) != 0) {

            com.selrito.photomontage.util.BindingAdapters.setLayoutWidth(this.ivWebSearchImage, webSearchImageVMNewWidth);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.selrito.photomontage.util.BindingAdapters.setLayoutHeight(this.ivWebSearchImage, webSearchImageVMNewHeight);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // loadImage receives the model as well as the image entity, and runs only for model or
            // full-rebind changes, never for a size change alone.
            com.selrito.photomontage.util.BindingAdapters.loadImage(this.ivWebSearchImage, webSearchImageVM, webSearchImageVMWebSearchImage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: webSearchImageVM
        0x2L: webSearchImageVM new width
        0x4L: webSearchImageVM new height
        0x8L: full rebind
    */
}
