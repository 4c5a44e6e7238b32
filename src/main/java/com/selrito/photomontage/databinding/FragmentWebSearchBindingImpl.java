/*
 * Keeps the web-search fragment's views in step with a WebSearchFragmentViewModel and a
 * WebSearchFragmentPresenter. The setters store a variable, set its bit in mDirtyFlags and request
 * a rebind. Property changes on the view model and on its nested PreviewImageViewModel arrive
 * through onFieldChange, which sets one bit per property. executeBindings takes and clears the
 * flags under the lock, reads only the properties whose bits are set, and pushes them into checked
 * states, visibility, texts and the fullscreen image. Clicks on three radio buttons and two
 * buttons carry numeric ids to _internalCallbackOnClick, which forwards them to the presenter when
 * one is set.
 */
package com.selrito.photomontage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.util.BindingAdapters;
import com.selrito.photomontage.view_model.WebSearchFragmentViewModel;

public class FragmentWebSearchBindingImpl extends FragmentWebSearchBinding implements com.selrito.photomontage.generated.callback.OnClickListener.Listener {

    /**
     * Gives the two RecyclerViews, which have ids but no bound values, the fixed slots 18 and 19
     * in the array that mapBindings fills, which is where the constructor reads them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_web_search_results, 18);
        sViewsWithIds.put(R.id.rv_web_search_suggestions, 19);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Radio button whose checked state follows allChecked and whose clicks reach onAllClicked
     * through callback id 1.
     */
    @NonNull
    private final android.widget.RadioButton mboundView1;
    /**
     * Shown or hidden by errorOnLoading.
     */
    @NonNull
    private final android.widget.ImageView mboundView14;
    /**
     * Shows the host page display URL of the current web search image.
     */
    @NonNull
    private final android.widget.TextView mboundView16;
    /**
     * Shows the original_dimens string formatted with the nested image view model's width and
     * height.
     */
    @NonNull
    private final android.widget.TextView mboundView17;
    /**
     * Radio button tied to trasparentBackgroundChecked, with clicks sent through callback id 2.
     */
    @NonNull
    private final android.widget.RadioButton mboundView2;
    /**
     * Radio button tied to lineDrawingChecked, with clicks sent through callback id 3.
     */
    @NonNull
    private final android.widget.RadioButton mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Shown or hidden by noResults.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Shown or hidden by error.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    /**
     * Receives a cloud-off drawable on its top edge on a full rebind only.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Button wired to onRetryClick through callback id 4.
     */
    @NonNull
    private final android.widget.Button mboundView8;
    /**
     * Shown or hidden by suggestionsVisible.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    /**
     * Button wired to onClearHistoryClicked through callback id 5.
     */
    @NonNull
    private final android.widget.Button mboundView11;
    /**
     * Shown or hidden by webSearchImageVisible.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Each listener holds the id it was built with, and _internalCallbackOnClick switches on that
     * id, so ids 1 to 5 must keep matching that switch.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root and returns 20 views in an array indexed by slot; slots 18 and 19
     * come from sViewsWithIds.
     */
    public FragmentWebSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }
    private FragmentWebSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots: slot 0 for the nested PreviewImageViewModel and
        // slot 1 for the view model, as used by updateRegistration. Slots 13, 18, 19, 9 and 15
        // become the public view fields of the superclass.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.ProgressBar) bindings[15]
            );
        // Clears the tag each bound view carried in the layout, once mapBindings has used it to
        // find the view.
        this.ivFullscreenWebSearchImage.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RadioButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.RadioButton) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RadioButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.wsAdapterLoadingSpinner.setTag(null);
        this.wsLoadingSpinner.setTag(null);
        // Links the root view to this binding.
        setRootTag(root);
        // listeners
        mCallback4 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.selrito.photomontage.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings attaches the listeners and sets
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8000 is the full-rebind bit and is part of every mask in executeBindings, so
                // each block runs. For example, 0x8202 & 0x8000 is not 0.
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or field change until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.webSearchPresenter == variableId) {
            setWebSearchPresenter((com.selrito.photomontage.presenter.WebSearchFragmentPresenter) variable);
        }
        else if (BR.webSearchViewModel == variableId) {
            setWebSearchViewModel((WebSearchFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWebSearchPresenter(@Nullable com.selrito.photomontage.presenter.WebSearchFragmentPresenter WebSearchPresenter) {
        // The presenter is not observed, so only bit 0x4 is set. That bit belongs to mask 0x9006,
        // so the image is reloaded with the new presenter. Click handlers read this field at click
        // time.
        this.mWebSearchPresenter = WebSearchPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.webSearchPresenter);
        super.requestRebind();
    }
    @Override
    public void setWebSearchViewModel(@Nullable WebSearchFragmentViewModel WebSearchViewModel) {
        // Moves the change listener in slot 1 from the old view model to this one, so its later
        // property changes come back as onFieldChange(1, ...); a null argument only unregisters.
        updateRegistration(1, WebSearchViewModel);
        this.mWebSearchViewModel = WebSearchViewModel;
        synchronized(this) {
            // Bit 0x2 is in every mask that reads the view model, so all dependent views refresh.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.webSearchViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number picks the handler. Returning true tells the base class that a rebind is
        // needed, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeWebSearchViewModelImageViewModel((com.selrito.photomontage.view_model.PreviewImageViewModel) object, fieldId);
            case 1 :
                return onChangeWebSearchViewModel((WebSearchFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWebSearchViewModelImageViewModel(com.selrito.photomontage.view_model.PreviewImageViewModel WebSearchViewModelImageViewModel, int fieldId) {
        // any property
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWebSearchViewModel(WebSearchFragmentViewModel WebSearchViewModel, int fieldId) {
        // any property
        if (fieldId == BR._all) {
            // Each property maps to its own bit, from 0x8 for allChecked up to 0x4000 for loading.
            // An unlisted property id returns false.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.allChecked) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.trasparentBackgroundChecked) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.lineDrawingChecked) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.copyrightVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.noResults) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.error) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.searching) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.suggestionsVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.webSearchImageVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.webSearchImage) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.errorOnLoading) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.loading) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.imageViewModel) {
            synchronized(this) {
                    // A replaced imageViewModel shares bit 0x1 with the nested model's own
                    // changes, so executeBindings re-reads it and re-registers slot 0.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during this pass sets
        // fresh bits and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the view model or a nested object is
        // null: false for flags, null for texts and 0 for dimensions.
        boolean webSearchViewModelError = false;
        java.lang.String webSearchImageHostPageDisplayUrl = null;
        boolean webSearchViewModelAllChecked = false;
        java.lang.String webSearchViewModelImageViewModelOriginalDimens = null;
        boolean webSearchViewModelCopyrightVisible = false;
        boolean webSearchViewModelTrasparentBackgroundChecked = false;
        boolean webSearchViewModelLineDrawingChecked = false;
        com.selrito.photomontage.presenter.WebSearchFragmentPresenter webSearchPresenter = mWebSearchPresenter;
        WebSearchFragmentViewModel webSearchViewModel = mWebSearchViewModel;
        com.selrito.photomontage.view_model.PreviewImageViewModel webSearchViewModelImageViewModel = null;
        boolean webSearchViewModelSuggestionsVisible = false;
        boolean webSearchViewModelSearching = false;
        boolean webSearchViewModelNoResults = false;
        boolean webSearchViewModelLoading = false;
        int webSearchViewModelImageViewModelHeight = 0;
        boolean webSearchViewModelWebSearchImageVisible = false;
        com.selrito.photomontage.entity.WebSearchImage webSearchViewModelWebSearchImage = null;
        int webSearchViewModelImageViewModelWidth = 0;
        boolean webSearchViewModelErrorOnLoading = false;

        // 0xffff spans every bit in use, so this is false only when nothing is dirty.
        if ((dirtyFlags & 0xffffL) != 0) {


            // Each mask is the property's own bit plus 0x2 for a new view model plus 0x8000 for a
            // full rebind. For searching that is 0x200 | 0x2 | 0x8000 = 0x8202.
            if ((dirtyFlags & 0x8202L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.searching
                        webSearchViewModelSearching = webSearchViewModel.isSearching();
                    }
            }
            if ((dirtyFlags & 0x8012L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.trasparentBackgroundChecked
                        webSearchViewModelTrasparentBackgroundChecked = webSearchViewModel.isTrasparentBackgroundChecked();
                    }
            }
            if ((dirtyFlags & 0x8022L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.lineDrawingChecked
                        webSearchViewModelLineDrawingChecked = webSearchViewModel.isLineDrawingChecked();
                    }
            }
            if ((dirtyFlags & 0x8042L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.copyrightVisible
                        webSearchViewModelCopyrightVisible = webSearchViewModel.isCopyrightVisible();
                    }
            }
            if ((dirtyFlags & 0x8102L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.error
                        webSearchViewModelError = webSearchViewModel.isError();
                    }
            }
            if ((dirtyFlags & 0x8402L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.suggestionsVisible
                        webSearchViewModelSuggestionsVisible = webSearchViewModel.isSuggestionsVisible();
                    }
            }
            if ((dirtyFlags & 0x8802L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.webSearchImageVisible
                        webSearchViewModelWebSearchImageVisible = webSearchViewModel.isWebSearchImageVisible();
                    }
            }
            // 0x9006 adds the presenter bit 0x4 to 0x1000 | 0x2 | 0x8000, because loadImage also
            // takes the presenter.
            if ((dirtyFlags & 0x9006L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.webSearchImage
                        webSearchViewModelWebSearchImage = webSearchViewModel.getWebSearchImage();


                        // The inner mask 0x9002 leaves out the presenter bit. A presenter change
                        // alone therefore re-reads the image for loadImage but leaves the URL text
                        // untouched.
                        if ((dirtyFlags & 0x9002L) != 0) {

                                if (webSearchViewModelWebSearchImage != null) {
                                    // read webSearchViewModel.webSearchImage.hostPageDisplayUrl
                                    webSearchImageHostPageDisplayUrl = webSearchViewModelWebSearchImage.getHostPageDisplayUrl();
                                }
                        }
                    }
            }
            if ((dirtyFlags & 0x8082L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.noResults
                        webSearchViewModelNoResults = webSearchViewModel.isNoResults();
                    }
            }
            if ((dirtyFlags & 0x800aL) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.allChecked
                        webSearchViewModelAllChecked = webSearchViewModel.isAllChecked();
                    }
            }
            if ((dirtyFlags & 0xc002L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.loading
                        webSearchViewModelLoading = webSearchViewModel.isLoading();
                    }
            }
            // Runs when the view model, its imageViewModel property or the nested model's
            // properties change (bit 0x1).
            if ((dirtyFlags & 0x8003L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.imageViewModel
                        webSearchViewModelImageViewModel = webSearchViewModel.getImageViewModel();
                    }
                    // Re-registers slot 0 even when the value is null, which drops the listener on
                    // the previous nested model.
                    updateRegistration(0, webSearchViewModelImageViewModel);


                    // With width 800 and height 600, original_dimens is formatted with 800 and
                    // 600. With no nested model, both are 0.
                    if (webSearchViewModelImageViewModel != null) {
                        // read webSearchViewModel.imageViewModel.height
                        webSearchViewModelImageViewModelHeight = webSearchViewModelImageViewModel.getHeight();
                        // read webSearchViewModel.imageViewModel.width
                        webSearchViewModelImageViewModelWidth = webSearchViewModelImageViewModel.getWidth();
                    }

                    // read @string/original_dimens(webSearchViewModel.imageViewModel.width, webSearchViewModel.imageViewModel.height)
                    webSearchViewModelImageViewModelOriginalDimens = mboundView17.getResources().getString(R.string.original_dimens, webSearchViewModelImageViewModelWidth, webSearchViewModelImageViewModelHeight);
            }
            if ((dirtyFlags & 0xa002L) != 0) {

                    if (webSearchViewModel != null) {
                        // read webSearchViewModel.errorOnLoading
                        webSearchViewModelErrorOnLoading = webSearchViewModel.isErrorOnLoading();
                    }
            }
        }
        // These steps depend on no variable, so they run only on a full rebind: the click
        // listeners and the drawable are set once.
        if ((dirtyFlags & 0x8000L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView11.setOnClickListener(mCallback5);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            BindingAdapters.setDrawableTop(this.mboundView7, androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView7.getContext(), R.drawable.ic_cloud_off_black_48dp));
            this.mboundView8.setOnClickListener(mCallback4);
        }
        // loadImage receives the presenter and the image as they are, either of which may be null.
        if ((dirtyFlags & 0x9006L) != 0) {

            BindingAdapters.loadImage(this.ivFullscreenWebSearchImage, webSearchPresenter, webSearchViewModelWebSearchImage);
        }
        if ((dirtyFlags & 0x9002L) != 0) {

            // Receives null when there is no view model or no image.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, webSearchImageHostPageDisplayUrl);
        }
        if ((dirtyFlags & 0x8402L) != 0) {

            BindingAdapters.bindVisibility(this.mboundView10, webSearchViewModelSuggestionsVisible);
        }
        if ((dirtyFlags & 0x8802L) != 0) {

            BindingAdapters.bindVisibility(this.mboundView12, webSearchViewModelWebSearchImageVisible);
        }
        if ((dirtyFlags & 0xa002L) != 0) {

            BindingAdapters.bindVisibility(this.mboundView14, webSearchViewModelErrorOnLoading);
        }
        if ((dirtyFlags & 0x8003L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, webSearchViewModelImageViewModelOriginalDimens);
        }
        if ((dirtyFlags & 0x8012L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, webSearchViewModelTrasparentBackgroundChecked);
        }
        if ((dirtyFlags & 0x8022L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView3, webSearchViewModelLineDrawingChecked);
        }
        if ((dirtyFlags & 0x8042L) != 0) {

            BindingAdapters.bindVisibility(this.mboundView4, webSearchViewModelCopyrightVisible);
        }
        if ((dirtyFlags & 0x8082L) != 0) {

            BindingAdapters.bindVisibility(this.mboundView5, webSearchViewModelNoResults);
        }
        if ((dirtyFlags & 0x8102L) != 0) {

            BindingAdapters.bindVisibility(this.mboundView6, webSearchViewModelError);
        }
        if ((dirtyFlags & 0x8202L) != 0) {

            // searching drives the spinner over the results list, while loading drives
            // wsLoadingSpinner.
            BindingAdapters.bindVisibility(this.wsAdapterLoadingSpinner, webSearchViewModelSearching);
        }
        if ((dirtyFlags & 0x800aL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView1, webSearchViewModelAllChecked);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            BindingAdapters.bindVisibility(this.wsLoadingSpinner, webSearchViewModelLoading);
        }
    }
    /**
     * A click with no presenter set does nothing. Otherwise the presenter gets the root view's
     * context and the clicked view.
     */
    private void callbackOnLineDrawingClicked(int sourceId , android.view.View callbackArg_0) {
        // localize the presenter for thread safety
        com.selrito.photomontage.presenter.WebSearchFragmentPresenter webSearchPresenter = mWebSearchPresenter;
        // webSearchPresenter != null
        boolean webSearchPresenterJavaLangObjectNull = false;



        webSearchPresenterJavaLangObjectNull = (webSearchPresenter) != (null);
        if (webSearchPresenterJavaLangObjectNull) {




            webSearchPresenter.onLineDrawingClicked(getRoot().getContext(), callbackArg_0);
        }
    }
    /**
     * Same pattern as the other handlers, reached through callback id 1.
     */
    private void callbackOnAllClicked(int sourceId , android.view.View callbackArg_0) {
        // localize the presenter for thread safety
        com.selrito.photomontage.presenter.WebSearchFragmentPresenter webSearchPresenter = mWebSearchPresenter;
        // webSearchPresenter != null
        boolean webSearchPresenterJavaLangObjectNull = false;



        webSearchPresenterJavaLangObjectNull = (webSearchPresenter) != (null);
        if (webSearchPresenterJavaLangObjectNull) {



            webSearchPresenter.onAllClicked(getRoot().getContext(), callbackArg_0);
        }
    }
    /**
     * Unlike the other handlers, this passes neither a context nor the clicked view.
     */
    private void callbackOnRetryClick(int sourceId , android.view.View callbackArg_0) {
        // localize the presenter for thread safety
        com.selrito.photomontage.presenter.WebSearchFragmentPresenter webSearchPresenter = mWebSearchPresenter;
        // webSearchPresenter != null
        boolean webSearchPresenterJavaLangObjectNull = false;



        webSearchPresenterJavaLangObjectNull = (webSearchPresenter) != (null);
        if (webSearchPresenterJavaLangObjectNull) {




            webSearchPresenter.onRetryClick();
        }
    }
    /**
     * Passes only the root view's context, not the clicked view.
     */
    private void callbackOnClearHistoryClicked(int sourceId , android.view.View callbackArg_0) {
        // localize the presenter for thread safety
        com.selrito.photomontage.presenter.WebSearchFragmentPresenter webSearchPresenter = mWebSearchPresenter;
        // webSearchPresenter != null
        boolean webSearchPresenterJavaLangObjectNull = false;



        webSearchPresenterJavaLangObjectNull = (webSearchPresenter) != (null);
        if (webSearchPresenterJavaLangObjectNull) {




            webSearchPresenter.onClearHistoryClicked(getRoot().getContext());
        }
    }
    /**
     * Reached through callback id 2 from the transparent-background radio button.
     */
    private void callbackOnTrasparentBackgroundClicked(int sourceId , android.view.View callbackArg_0) {
        // localize the presenter for thread safety
        com.selrito.photomontage.presenter.WebSearchFragmentPresenter webSearchPresenter = mWebSearchPresenter;
        // webSearchPresenter != null
        boolean webSearchPresenterJavaLangObjectNull = false;



        webSearchPresenterJavaLangObjectNull = (webSearchPresenter) != (null);
        if (webSearchPresenterJavaLangObjectNull) {




            webSearchPresenter.onTrasparentBackgroundClicked(getRoot().getContext(), callbackArg_0);
        }
    }
    // maps callback ids to their handlers
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View arg0) {
        // Ids match those given to the listeners: 1 all, 2 transparent background, 3 line drawing,
        // 4 retry, 5 clear history. Any other id is ignored.
        switch(callbackId) {
            case 1: {
                callbackOnAllClicked(callbackId, arg0);
                break;
            }
            case 4: {
                callbackOnRetryClick(callbackId, arg0);
                break;
            }
            case 2: {
                callbackOnTrasparentBackgroundClicked(callbackId, arg0);
                break;
            }
            case 5: {
                callbackOnClearHistoryClicked(callbackId, arg0);
                break;
            }
            case 3: {
                callbackOnLineDrawingClicked(callbackId, arg0);
                break;
            }
        }
    }
}
