/*
 * Binds one emoticon item by loading the view model's emoticon into the image view through
 * BindingAdapters.loadImage, with the presenter passed along. Setters and view-model change events
 * only set bits in mDirtyFlags and request a rebind; executeBindings later consumes those bits.
 * Because every flag falls inside the 0xf mask, any change, including a new presenter, reloads the
 * image.
 */
package com.selrito.photomontage.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.presenter.EmoticonPresenter;
import com.selrito.photomontage.util.BindingAdapters;
import com.selrito.photomontage.view_model.EmoticonViewModel;

public class AdapterEmoticonsBindingImpl extends AdapterEmoticonsBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public AdapterEmoticonsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // No views are bound by id alone, so mapBindings collects just the one tagged view into a
        // one-element array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }
    private AdapterEmoticonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[0]
            );
        this.ivWebSearchImage.setTag(null);
        setRootTag(root);
        // Sets flag 3, the catch-all bit, so the first executeBindings reads everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Returns false for any variable id other than presenter and viewModel, leaving state
        // unchanged.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((EmoticonPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((EmoticonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(EmoticonPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setViewModel(EmoticonViewModel ViewModel) {
        // Registering at local field 0 subscribes to the new view model's property changes, which
        // then arrive at onFieldChange with id 0.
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
                return onChangeViewModel((EmoticonViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Whole-object changes set flag 0 and emoticon changes set flag 2; any other property returns
     * false, so no rebind is scheduled.
     */
    private boolean onChangeViewModel(EmoticonViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.emoticon) {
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
        // Flags are copied and cleared under the lock, so a change made during binding sets new
        // bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EmoticonPresenter presenter = mPresenter;
        Emoticon viewModelEmoticon = null;
        EmoticonViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {
                // With no view model the emoticon stays null, and loadImage still receives it.
                if (viewModel != null) {
                    // read viewModel.emoticon
                    viewModelEmoticon = viewModel.getEmoticon();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            BindingAdapters.loadImage(this.ivWebSearchImage, presenter, viewModelEmoticon);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): presenter
        flag 2 (0x4L): viewModel.emoticon
        flag 3 (0x8L): null
    flag mapping end*/
}
