/*
 * Binds an emoticon-search fragment layout to a presenter and a view model. The view model's
 * loading, error, empty-categories and adapter values drive a spinner, an error panel, the
 * ViewPager's visibility and the pager's adapter, and a button click is routed to the presenter's
 * retry handler. Setters and view-model change notifications OR bits into mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the lock, reads only the
 * flagged view-model properties and updates only the affected views. Bit 0x40, set by
 * invalidateAll, also triggers one-off setup: the spinner tint, the error text's top drawable and
 * the button listener.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;

public class FragmentEmoticonsSearchBindingImpl extends FragmentEmoticonsSearchBinding implements com.selrito.photomontage.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The tab layout is found by id and placed in slot 6 of the seven-slot array, which the
        // private constructor casts to TabLayout.
        sViewsWithIds.put(R.id.es_search_tab_layout, 6);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    /**
     * Wraps this binding with source id 1, so a click comes back through _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public FragmentEmoticonsSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 sizes the bindings array to slots 0 to 6, matching every index cast in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentEmoticonsSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, and slot 0 is the view model that
        // setViewModel registers.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            );
        this.esAdapterLoadingSpinner.setTag(null);
        this.esViewPager.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        mCallback9 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 1);
        // Schedules the first binding pass, which applies the static setup under bit 0x40 as well
        // as the view-model values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing loses nothing, because every mask tested in
                // executeBindings includes 0x40. That bit alone re-reads every view-model property
                // and updates every view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x40 left by the constructor before the
            // first pass runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than presenter and viewModel are not handled and return false.
        if (BR.presenter == variableId) {
            setPresenter((com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // No mask in executeBindings contains 0x2. The presenter is read only at click time,
            // so changing it updates no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel ViewModel) {
        // Registering in slot 0 makes later property notifications from this view model arrive at
        // onFieldChange with localFieldId 0.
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
                return onChangeViewModel((com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel ViewModel, int fieldId) {
        // BR._all sets 0x1, which every mask includes. Each property sets one bit instead: for
        // example, loading sets 0x20, and 0x20 & 0x61 is nonzero, so only isLoading is re-read and
        // only the spinner is updated. An unknown id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.emoticonsCategoriesEmpty) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.adapter) {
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
            // The bits are copied and cleared in one locked step, so a change that arrives during
            // this pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FragmentStatePagerAdapter viewModelAdapter = null;
        boolean viewModelError = false;
        // With a null view model the locals keep their defaults: a null adapter, false for loading
        // and error, and true for the pager after the inversion below.
        com.selrito.photomontage.view_model.EmoticonsSearchFragmentViewModel viewModel = mViewModel;
        boolean viewModelLoading = false;
        boolean viewModelEmoticonsCategoriesEmpty = false;

        // 0x7d is the union of the four read masks below, so a change to the presenter alone (0x2)
        // reads nothing.
        if ((dirtyFlags & 0x7dL) != 0) {


            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.adapter
                        viewModelAdapter = viewModel.getAdapter();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.isLoading();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.isError();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.emoticonsCategoriesEmpty
                        viewModelEmoticonsCategoriesEmpty = viewModel.isEmoticonsCategoriesEmpty();
                    }
                    // read !viewModel.emoticonsCategoriesEmpty
                    viewModelEmoticonsCategoriesEmpty = !viewModelEmoticonsCategoriesEmpty;
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.esAdapterLoadingSpinner, viewModelLoading);
        }
        // This block runs only on a full invalidation, not on ordinary property changes.
        if ((dirtyFlags & 0x40L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.setIndeterminateDrawableTint(this.esAdapterLoadingSpinner, getColorFromResource(this.esAdapterLoadingSpinner, R.color.colorAccent));
            com.selrito.photomontage.util.BindingAdapters.setDrawableTop(this.mboundView3, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.mboundView3.getContext(), R.drawable.ic_cloud_off_black_48dp));
            this.mboundView4.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.esViewPager, viewModelEmoticonsCategoriesEmpty);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.setAdapter(this.esViewPager, viewModelAdapter);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            com.selrito.photomontage.util.BindingAdapters.bindVisibility(this.mboundView2, viewModelError);
        }
    }
    /**
     * sourceId is not checked, because mCallback9 is the only callback. The presenter is copied to
     * a local so the null check and the call use the same reference, and with no presenter the
     * click does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.selrito.photomontage.presenter.EmoticonsSearchFragmentPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onRetryClick();
        }
    }
    /**
     * The all-ones initial value is replaced by 0x40 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): presenter
        flag 2 (0x4L): viewModel.emoticonsCategoriesEmpty
        flag 3 (0x8L): viewModel.adapter
        flag 4 (0x10L): viewModel.error
        flag 5 (0x20L): viewModel.loading
        flag 6 (0x40L): null
    flag mapping end*/
}
