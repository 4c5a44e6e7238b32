/*
 * Binds the emoticon results layout to a view model and a presenter. setViewModel registers the
 * view model in slot 0, and each of its property changes sets one dirty bit. executeBindings reads
 * only the values whose bits are set and applies them to the result list, the progress bar and the
 * error group. The retry button's click goes through _internalCallbackOnClick to the presenter,
 * which is read at click time.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;

public class FragmentEmoticonsBindingImpl extends FragmentEmoticonsBinding implements com.selrito.photomontage.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id-mapped views, every slot in the bindings array corresponds to a view that the
        // private constructor casts.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.ProgressBar mboundView5;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    public FragmentEmoticonsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, indices 0 to 5; slot 1 is the results RecyclerView handed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentEmoticonsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: only the view model is watched, in slot 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ProgressBar) bindings[5];
        this.mboundView5.setTag(null);
        this.rvEmoticonsResults.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-rebind bit, and every mask in executeBindings includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Also true when only the presenter bit 0x2 is set, though no mask tests that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.selrito.photomontage.presenter.EmoticonsFragmentPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.photomontage.view_model.EmoticonsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.selrito.photomontage.presenter.EmoticonsFragmentPresenter Presenter) {
        // The presenter is not registered for change events, because it is read only when retry is
        // clicked.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.selrito.photomontage.view_model.EmoticonsFragmentViewModel ViewModel) {
        // The view model's bit 0x1 is in every view-model mask, so replacing the view model
        // re-reads the adapter, layout manager, error and loading together.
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
                return onChangeViewModel((com.selrito.photomontage.view_model.EmoticonsFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.photomontage.view_model.EmoticonsFragmentViewModel ViewModel, int fieldId) {
        // Here _all maps to the same bit as replacing the view model, so every view-model value is
        // re-read.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.layoutManager) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.error) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.loading) {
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
            // Taking and clearing the bits under the lock keeps changes that arrive mid-pass for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what get applied when there is no view model: a null adapter and
        // layout manager and false flags.
        boolean viewModelError = false;
        androidx.recyclerview.widget.RecyclerView.Adapter viewModelAdapter = null;
        boolean viewModelLoading = false;
        com.selrito.photomontage.view_model.EmoticonsFragmentViewModel viewModel = mViewModel;
        com.google.android.flexbox.FlexboxLayoutManager viewModelLayoutManager = null;

        // 0x7d covers every bit except the presenter's. For example, an error change sets 0x10:
        // this test passes, only the 0x51 read runs, and only mboundView2's visibility is updated;
        // the other locals keep their defaults but are not applied.
        if ((dirtyFlags & 0x7dL) != 0) {

                if ((dirtyFlags & 0x45L) != 0 && viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
                if ((dirtyFlags & 0x51L) != 0 && viewModel != null) {
                    // read viewModel.error
                    viewModelError = viewModel.isError();
                }
                if ((dirtyFlags & 0x61L) != 0 && viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.isLoading();
                }
                if ((dirtyFlags & 0x49L) != 0 && viewModel != null) {
                    // read viewModel.layoutManager
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
        }
        // Runs only on a full rebind: the error icon, the retry click listener and the accent tint
        // on the progress bar do not depend on the view model.
        if ((dirtyFlags & 0x40L) != 0) {
            // read @drawable/ic_cloud_off_black_48dp
            com.selrito.photomontage.util.BindingAdapters.setDrawableTop(this.mboundView3, androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView3.getContext(), R.drawable.ic_cloud_off_black_48dp));
            this.mboundView4.setOnClickListener(mCallback8);
            // read @color/colorAccent
            com.selrito.photomontage.util.BindingAdapters.setIndeterminateDrawableTint(this.mboundView5, androidx.databinding.ViewDataBinding.getColorFromResource(mboundView5, R.color.colorAccent));
        }
        if ((dirtyFlags & 0x45L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.setAdapter(this.rvEmoticonsResults, viewModelAdapter);
        }
        if ((dirtyFlags & 0x49L) != 0) {
                this.rvEmoticonsResults.setLayoutManager(viewModelLayoutManager);
        }
        // The ProgressBar mboundView5 follows loading and the LinearLayout mboundView2 follows
        // error.
        if ((dirtyFlags & 0x61L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView5, viewModelLoading);
        }
        if ((dirtyFlags & 0x51L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView2, viewModelError);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.selrito.photomontage.presenter.EmoticonsFragmentPresenter Presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = false;

        // There is a single click source, so sourceId is not checked; with no presenter the click
        // is dropped.
        PresenterJavaLangObjectNull = (Presenter) != (null);
        if (PresenterJavaLangObjectNull) {
            Presenter.onRetryClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): presenter
        flag 2 (0x4L): viewModel.adapter
        flag 3 (0x8L): viewModel.layoutManager
        flag 4 (0x10L): viewModel.error
        flag 5 (0x20L): viewModel.loading
        flag 6 (0x40L): null
    flag mapping end*/
}
