/*
 * Binds the share fragment's image view and loading spinner to a ShareFragmentViewModel. Property
 * events from the observed view model set bits in mDirtyFlags through onFieldChange.
 * executeBindings takes and clears those bits under the lock and rewrites only the affected views.
 * The presenter is only stored, and the spinner tint is applied only on a full refresh.
 */
package com.selrito.photomontage.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.share.ShareFragmentPresenter;
import com.selrito.photomontage.share.ShareFragmentViewModel;
import com.selrito.photomontage.util.BindingAdapters;

public class ShareFragmentShareBindingImpl extends ShareFragmentShareBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // track pending changes
    private long mDirtyFlags = -1L;

    public ShareFragmentShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: root frame at 0, image at 1, spinner at 2. sViewsWithIds is null because no
        // further views are exposed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShareFragmentShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            , (ProgressBar) bindings[2]
            , (FrameLayout) bindings[0]
            );
        this.ivImage.setTag(null);
        this.loadingSpinner.setTag(null);
        this.shareContent.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with 0x10. That bit is in all three masks (0x15, 0x19, 0x10),
        // so the first pass sets the image, the spinner visibility and the tint.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Two variables are accepted, presenter and viewModel; any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((ShareFragmentPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ShareFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable ShareFragmentPresenter Presenter) {
        // Only stores the reference: no dirty bit, no observer registration and no rebind, and
        // executeBindings never reads it.
        this.mPresenter = Presenter;
    }

    @Override
    public void setViewModel(@Nullable ShareFragmentViewModel ViewModel) {
        // Re-points slot-0 observation to this view model. Bit 0x1 then makes the next pass reload
        // both the image and the saving flag.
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
                return onChangeViewModel((ShareFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Dirty bits: _all sets 0x1, currentImage sets 0x4, savingTempFile sets 0x8 (spinner). Other
     * ids return false and cause no rebind.
     */
    private boolean onChangeViewModel(ShareFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.currentImage) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.savingTempFile) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes raised while views are written queue a new
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Bitmap viewModelCurrentImage = null;
        ShareFragmentViewModel viewModel = mViewModel;
        boolean viewModelSavingTempFile = false;

        if ((dirtyFlags & 0x1dL) != 0) {

                // Each property is read only when its mask is dirty and a view model exists.
                // Otherwise the image stays null and savingTempFile false, so the image is cleared
                // and bindVisibility gets false.
                if ((dirtyFlags & 0x15L) != 0 && viewModel != null) {
                    // read viewModel.currentImage
                    viewModelCurrentImage = viewModel.getCurrentImage();
                }
                if ((dirtyFlags & 0x19L) != 0 && viewModel != null) {
                    // read viewModel.savingTempFile
                    viewModelSavingTempFile = viewModel.isSavingTempFile();
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.ivImage.setImageBitmap(viewModelCurrentImage);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            BindingAdapters.bindVisibility(this.loadingSpinner, viewModelSavingTempFile);
        }
        // Only bit 0x10 reaches this, so the accent tint is set on the first pass or after
        // invalidateAll, never on a property change.
        if ((dirtyFlags & 0x10L) != 0) {

            BindingAdapters.setIndeterminateDrawableTint(this.loadingSpinner, getColorFromResource(loadingSpinner, R.color.colorAccent));
        }
    }
}
