/*
 * Binds the crop screen's layout to a crop view model and a presenter, keeping one bit per input
 * in mDirtyFlags. Setters, property changes from the view model (slot 1) and from its
 * sampledBitmap (slot 0), and invalidateAll only set bits and request a rebind. executeBindings
 * later takes and clears the bits, reads only the values whose masks match, and pushes them into
 * the image view, the ratio list, the dimension texts and the visibility of the loading, cropping
 * and error views. The two retry buttons route clicks through _internalCallbackOnClick to the
 * presenter, which is read at click time and is not bound to any view.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;

public class CropFragmentMainBindingImpl extends CropFragmentMainBinding implements com.selrito.photomontage.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no included layouts. The two spinners get fixed slots 15 and 16 in the
        // bindings array through their ids, which is why the private constructor reads
        // bindings[15] and bindings[16] as ProgressBars.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_spinner, 15);
        sViewsWithIds.put(R.id.cropping_spinner, 16);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.Button mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    @NonNull
    private final android.widget.RelativeLayout mboundView6;
    @NonNull
    private final android.widget.FrameLayout mboundView7;
    @NonNull
    private final android.widget.RelativeLayout mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback7;

    public CropFragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 17 slots, indices 0 to 16, one per mapped view; its layout must match the
        // casts in the private constructor, or those casts throw ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private CropFragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed-object slots: slot 0 holds the current sampledBitmap and
        // slot 1 the view model, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[14]
            , (com.theartofdev.edmodo.cropper.CropImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.ProgressBar) bindings[15]
            );
        // Each bound view's layout tag is cleared once the view has been located, and the root is
        // then tagged by setRootTag.
        this.cropBtnCroppingRetry.setTag(null);
        this.cropImageView.setTag(null);
        this.cropRvRatios.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 1);
        mCallback7 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones initial value of mDirtyFlags with the full-rebind bit, so the
        // first pass sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2000 is the full-rebind bit; every mask tested in executeBindings includes it,
                // so the next pass refreshes every view, including the drawables and click
                // listeners that are set only then.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the presenter bit 0x4, which no mask in
            // executeBindings tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so the caller can tell the variable
        // was ignored; a value of the wrong type for a known id makes the cast throw
        // ClassCastException.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.selrito.photomontage.crop.controller.presenter.CropFragmentPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.selrito.photomontage.crop.controller.presenter.CropFragmentPresenter Presenter) {
        // The presenter is stored but not registered for change events, since it is read only when
        // a button is clicked; its bit 0x4 marks the binding pending without changing any view.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel ViewModel) {
        // Putting the view model in slot 1 routes its property changes to onChangeViewModel; bit
        // 0x2 then forces every view-model value, including sampledBitmap, to be re-read on the
        // next pass.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the sampledBitmap registered during executeBindings and slot 1 the view model
        // registered in setViewModel; the result tells whether the change mapped to a dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSampledBitmap((com.selrito.photomontage.entity.SampledBitmap) object, fieldId);
            case 1 :
                return onChangeViewModel((com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each sampledBitmap property to one bit. originalWidth and originalHeight drive the
     * original-dimensions text, width and height drive the loaded-dimensions text, and _all
     * refreshes everything that reads the sampledBitmap. Any other id is ignored.
     */
    private boolean onChangeViewModelSampledBitmap(com.selrito.photomontage.entity.SampledBitmap ViewModelSampledBitmap, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.originalWidth) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.originalHeight) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.width) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.height) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * sampledBitmap sets the sampledBitmap bit 0x1, so replacing the bitmap object refreshes the
     * image and both dimension texts. _all sets the view-model bit 0x2, which every mask includes.
     */
    private boolean onChangeViewModel(com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.sampledBitmap) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.layoutManager) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.loadingImage) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.cropping) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.loadingError) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.croppingError) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives while views are
        // being updated sets fresh bits for another pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what get applied when there is no view model: a null bitmap, adapter
        // and layout manager, false flags and zero sizes.
        java.lang.String viewModelSampledBitmapOriginalDimens = null;
        int viewModelSampledBitmapOriginalWidth = 0;
        java.lang.String viewModelSampledBitmapLoadedDimens = null;
        int viewModelSampledBitmapOriginalHeight = 0;
        android.graphics.Bitmap viewModelSampledBitmapBitmap = null;
        int viewModelSampledBitmapWidth = 0;
        androidx.recyclerview.widget.RecyclerView.Adapter viewModelAdapter = null;
        androidx.recyclerview.widget.LinearLayoutManager viewModelLayoutManager = null;
        boolean viewModelLoadingError = false;
        boolean viewModelLoadingImage = false;
        boolean viewModelCropping = false;
        boolean viewModelCroppingError = false;
        int viewModelSampledBitmapHeight = 0;
        com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel viewModel = mViewModel;
        com.selrito.photomontage.entity.SampledBitmap viewModelSampledBitmap = null;

        // 0x207b collects every bit that affects a value derived from sampledBitmap. For example,
        // a width change sets only 0x20: this outer test passes, the 0x201b and 0x2003 tests fail,
        // and only the loaded-dimensions text on mboundView2 is rebuilt.
        if ((dirtyFlags & 0x207bL) != 0) {

                if (viewModel != null) {
                    // read viewModel.sampledBitmap
                    viewModelSampledBitmap = viewModel.getSampledBitmap();
                }
            // Re-registers slot 0 with whatever sampledBitmap the view model now holds, so
            // property changes on a replacement bitmap object reach
            // onChangeViewModelSampledBitmap.
            updateRegistration(0, viewModelSampledBitmap);

            // 0x201b = full rebind 0x2000 + originalHeight (0x10) + originalWidth (0x8) + view
            // model 0x2 + sampledBitmap 0x1.
            if ((dirtyFlags & 0x201bL) != 0) {

                    // With no sampledBitmap, the original size is also formatted as 0 and 0.
                    if (viewModelSampledBitmap != null) {
                        // read viewModel.sampledBitmap.originalWidth
                        viewModelSampledBitmapOriginalWidth = viewModelSampledBitmap.getOriginalWidth();
                        // read viewModel.sampledBitmap.originalHeight
                        viewModelSampledBitmapOriginalHeight = viewModelSampledBitmap.getOriginalHeight();
                    }

                    // read @string/original_dimens
                    viewModelSampledBitmapOriginalDimens = mboundView1.getResources().getString(R.string.original_dimens, viewModelSampledBitmapOriginalWidth, viewModelSampledBitmapOriginalHeight);
            }
            // The decoded bitmap has no bit of its own, so the image view changes only when the
            // sampledBitmap object is replaced or reports _all, or when the view-model or
            // full-rebind bit is set.
            if ((dirtyFlags & 0x2003L) != 0) {

                    // read viewModel.sampledBitmap.getBitmap()
                    viewModelSampledBitmapBitmap = viewModelSampledBitmap != null ? viewModelSampledBitmap.getBitmap() : null;
            }
            // 0x2063 = full rebind + height and width (0x40, 0x20) + view model + sampledBitmap.
            // With no sampledBitmap, the loaded size is formatted as 0 and 0.
            if ((dirtyFlags & 0x2063L) != 0) {

                    if (viewModelSampledBitmap != null) {
                        // read viewModel.sampledBitmap.width
                        viewModelSampledBitmapWidth = viewModelSampledBitmap.getWidth();
                        // read viewModel.sampledBitmap.height
                        viewModelSampledBitmapHeight = viewModelSampledBitmap.getHeight();
                    }

                    // read @string/loaded_dimens
                    viewModelSampledBitmapLoadedDimens = mboundView2.getResources().getString(R.string.loaded_dimens, viewModelSampledBitmapWidth, viewModelSampledBitmapHeight);
            }
        }
        // Each view-model read below is guarded by its own bit plus 0x2 and 0x2000. For example, a
        // loadingImage change sets 0x200, which matches only the 0x2202 blocks, so sampledBitmap
        // is neither re-read nor re-registered in slot 0.
        if ((dirtyFlags & 0x2082L) != 0) {

                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
        }
        if ((dirtyFlags & 0x2102L) != 0) {

                if (viewModel != null) {
                    // read viewModel.layoutManager
                    viewModelLayoutManager = viewModel.getLayoutManager();
                }
        }
        if ((dirtyFlags & 0x2802L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingError
                    viewModelLoadingError = viewModel.isLoadingError();
                }
        }
        if ((dirtyFlags & 0x2202L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingImage
                    viewModelLoadingImage = viewModel.isLoadingImage();
                }
        }
        if ((dirtyFlags & 0x2402L) != 0) {

                if (viewModel != null) {
                    // read viewModel.cropping
                    viewModelCropping = viewModel.isCropping();
                }
        }
        if ((dirtyFlags & 0x3002L) != 0) {

                if (viewModel != null) {
                    // read viewModel.croppingError
                    viewModelCroppingError = viewModel.isCroppingError();
                }
        }

        // Runs only on a full rebind: the error icons and both click listeners do not depend on
        // the view model, so no other bit re-applies them.
        if ((dirtyFlags & 0x2000L) != 0) {
            // read @drawable/ic_error_black_48dp
            com.selrito.photomontage.util.BindingAdapters.setDrawableTop(this.mboundView10, androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView10.getContext(), R.drawable.ic_error_black_48dp));
            // read @drawable/ic_error_black_48dp
            com.selrito.photomontage.util.BindingAdapters.setDrawableTop(this.mboundView13, androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView13.getContext(), R.drawable.ic_error_black_48dp));
            this.cropBtnCroppingRetry.setOnClickListener(mCallback7);
            this.mboundView11.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x2003L) != 0) {
                this.cropImageView.setImageBitmap(viewModelSampledBitmapBitmap);
        }
        if ((dirtyFlags & 0x2082L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.setAdapter(this.cropRvRatios, viewModelAdapter);
        }
        if ((dirtyFlags & 0x2102L) != 0) {
                this.cropRvRatios.setLayoutManager(viewModelLayoutManager);
        }
        if ((dirtyFlags & 0x201bL) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelSampledBitmapOriginalDimens);
        }
        // The LinearLayout mboundView9 follows loadingError and mboundView12 follows
        // croppingError, while frames 5 and 6 follow loadingImage and 7 and 8 follow cropping.
        if ((dirtyFlags & 0x2802L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView9, viewModelLoadingError);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView12, viewModelCroppingError);
        }
        if ((dirtyFlags & 0x2063L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelSampledBitmapLoadedDimens);
        }
        if ((dirtyFlags & 0x2202L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView5, viewModelLoadingImage);
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView6, viewModelLoadingImage);
        }
        if ((dirtyFlags & 0x2402L) != 0) {
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView7, viewModelCropping);
                com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView8, viewModelCropping);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.selrito.photomontage.crop.controller.presenter.CropFragmentPresenter Presenter = mPresenter;
        // presenter != null
        boolean PresenterJavaLangObjectNull = false;

        // With no presenter the click is dropped, and source ids other than 1 and 2 match no case
        // and are ignored.
        switch (sourceId) {
            case 1: {
                // retry loading the image
                PresenterJavaLangObjectNull = (Presenter) != (null);
                if (PresenterJavaLangObjectNull) {
                    Presenter.loadBitmap();
                }
                break;
            }
            case 2: {
                // retry cropping
                PresenterJavaLangObjectNull = (Presenter) != (null);
                if (PresenterJavaLangObjectNull) {
                    Presenter.cropBitmap();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
