/*
 * Hosts the crop screen. It builds a view model from a request, which holds either a local URI or
 * a remote URL with a thumbnail URL, and lets a presenter load the bitmap. A row of aspect-ratio
 * presets constrains a CropImageView. Save scales the on-screen crop rectangle back to
 * source-image coordinates, stores it in the view model and asks the presenter to crop. The
 * presenter answers through onCropComplete or onCropFailed. Results go to a listener, which is
 * either the host activity or the parent fragment, and then the fragment pops itself off the back
 * stack. A result that arrives while the fragment is paused is held until onResume.
 */
package com.selrito.photomontage.crop.controller.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.commons.util.Reversed;
import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.crop.controller.adapter.RatioAdapter;
import com.selrito.photomontage.crop.controller.presenter.CropFragmentPresenter;
import com.selrito.photomontage.crop.controller.view_model.CropFragmentViewModel;
import com.selrito.photomontage.crop.model.entity.Ratio;
import com.selrito.photomontage.databinding.CropFragmentMainBinding;
import com.selrito.photomontage.entity.SampledBitmap;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CropFragment extends SimpleFragment implements
        BackPressableFragment,
        CropFragmentPresenter.OnCropFragmentPresenterListener, RatioAdapter.OnItemClickListener {
    // Fields
    private CropFragmentViewModel mViewModel;
    private CropFragmentPresenter mPresenter;
    private CropImageView mCropImageView;
    private Menu mMenu;
    private OnCropFragmentListener mListener;
    /**
     * Holds a crop result that arrived while paused, until onResume delivers it.
     */
    private SampledBitmap mPendingCrop;

    /**
     * Refreshes the menu's enabled state when the loading or error properties change. It is
     * registered only between onStart and onStop.
     */
    private final Observable.OnPropertyChangedCallback mOnPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Changes that arrive while paused are skipped, since onResume prepares the menu again
            // anyway.
            if (mPausing) return;
            // Binding property ids that affect the options menu
            if (propertyId == BR.loadingImage || propertyId == BR.error) {
                onPrepareOptionsMenu(mMenu);
            }
        }
    };

    // Static Constructor
    public static CropFragment newInstance(final CropRequest request) {
        final CropFragment fragment = new CropFragment();
        final Bundle args = new Bundle();
        // The request travels in the arguments bundle, so it is still there when the system
        // recreates the fragment.
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    // Fragment
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is tried first, then the parent fragment. If neither implements the
        // interface, attaching fails.
        if (context instanceof OnCropFragmentListener) {
            mListener = (OnCropFragmentListener) context;
        } else {
            final Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof OnCropFragmentListener) {
                mListener = (OnCropFragmentListener) parentFragment;
            } else {
                throw new ClassCastException(
                        "Parent of " + CropFragment.class.toString() + " must implement " + OnCropFragmentListener.class.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        String urlString = null, thumbUrlString = null;
        URI uri = null;
        if (getArguments() != null) {
            final CropRequest request = (CropRequest) getArguments().getSerializable("request");
            Generic.isNull(request);
            uri = request.getUri();
            urlString = request.getUrlString();
            thumbUrlString = request.getThumbUrlString();
        }

        // On a first creation the view model is built from the request, and a URI takes priority
        // over the URL pair. On recreation, the view model saved in onSaveInstanceState is
        // restored and the request values are ignored.
        if (savedInstanceState == null) {
            if (uri != null) {
                mViewModel = new CropFragmentViewModel(getContext(), uri);
            } else {
                mViewModel = new CropFragmentViewModel(getContext(), urlString, thumbUrlString);
            }

            mPresenter = new CropFragmentPresenter(getContext(), mViewModel, this);
        } else {
            mViewModel = (CropFragmentViewModel) savedInstanceState.getSerializable("viewModel");
            // The presenter is not saved, so it is rebuilt around whichever view model is in use.
            mPresenter = new CropFragmentPresenter(getContext(), mViewModel, this);
        }

        // Loading runs on every creation, including after a restore.
        mPresenter.loadBitmap();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        CropFragmentMainBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.crop_fragment_main, container, false);

        // The first entry, Custom, is the one RatioAdapter preselects. The 11:21 pair is labelled
        // 1:1.91 because 21 / 11 ≈ 1.909.
        List<Ratio> ratios = new ArrayList<>(Arrays.asList(
                new Ratio("Custom"),
                new Ratio(1, 1),
                new Ratio(1, 2),
                new Ratio(2, 1),
                new Ratio(11, 21, "1:1.91"),
                new Ratio(21, 11, "1.91:1"),
                new Ratio(9, 16),
                new Ratio(16, 9),
                new Ratio(2, 3),
                new Ratio(3, 2),
                new Ratio(3, 4),
                new Ratio(4, 3),
                new Ratio(4, 5),
                new Ratio(5, 4)
        ));

        RatioAdapter ratioAdapter = new RatioAdapter(this, ratios);
        // The view model gets a new adapter each time the view is created, and onDestroyView
        // releases it again.
        mViewModel.initAdapter(ratioAdapter);
        mViewModel.initLayoutManager(getContext());
        binding.setViewModel(mViewModel);
        binding.setPresenter(mPresenter);

        // Kept so that save can read the crop rectangle and ratio clicks can constrain the window.
        mCropImageView = binding.cropImageView;

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMenu can still be null here; onPrepareOptionsMenu updates the toolbar and then returns
        // early.
        onPrepareOptionsMenu(mMenu);
        if (mPendingCrop != null) {
            // Delivering the held result also pops this fragment, through onCropComplete.
            onCropComplete(mPendingCrop);
            mPendingCrop = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mViewModel.addOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        mViewModel.removeOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the view model lets onCreate restore it, together with its loaded state, after
        // recreation.
        outState.putSerializable("viewModel", mViewModel);
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter reference while the view is gone; onCreateView sets a new one.
        mViewModel.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so only the crop actions show.
        menu.clear();
        inflater.inflate(R.menu.crop_main_actions, menu);
        // Tinting uses the action bar's themed context, which needs the host to be an
        // AppCompatActivity with a support action bar.
        DrawableTintHelper.tint(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);
        // Kept so that the property callback and onResume can refresh the enabled state later.
        mMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        updateToolbar();

        // The toolbar title is updated even when no menu exists yet.
        if (menu == null) return;

        setEnabled(menu.findItem(R.id.crop_action_reset_crop), mViewModel.isActionResetCropEnabled());
        setEnabled(menu.findItem(R.id.crop_main_action_save), mViewModel.isActionSaveEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.crop_main_action_save:
                // The crop view shows a bitmap decoded at 1/inSampleSize, so coordinates are
                // scaled up. For example, with inSampleSize 4, a left edge of 100 becomes 400 in
                // the source image. With no sampled bitmap the factor is 1.
                final int inSampleSize = mViewModel.getSampledBitmap() == null ? 1 :
                        mViewModel.getSampledBitmap().getInSampleSize();

                // Copies the integer crop rectangle into a RectF so that it can be scaled in
                // floats.
                RectF cropRect = new RectF(mCropImageView.getCropRect());
                cropRect.set(cropRect.left * inSampleSize,
                        cropRect.top * inSampleSize,
                        cropRect.right * inSampleSize,
                        cropRect.bottom * inSampleSize);
                mViewModel.setRegion(cropRect);
                mPresenter.cropBitmap();
                return true;
            case R.id.crop_action_reset_crop:
                mCropImageView.resetCropRect();
                return true;
        }
        // Returning false lets other menu handlers process the item.
        return false;
    }

    // Generic
    private void updateToolbar() {
        // getActivity is null when the fragment is not attached.
        if (getActivity() == null) return;

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.crop));
    }

    // BackPressableFragment
    @Override
    public boolean onBackPressed() {
        // Child fragments are walked newest first. The first visible child that handles back
        // presses decides the result, and visible children that do not handle them are passed
        // over.
        for (final Fragment fragment : Reversed.reversed(getChildFragmentManager().getFragments())) {
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof BackPressableFragment) {
                    return ((BackPressableFragment) fragment).onBackPressed();
                }
            }
        }
        // Without such a child, the listener is told the crop was dismissed and this fragment is
        // popped synchronously.
        mListener.onCropDismiss();
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    // CropFragmentPresenter.OnCropFragmentPresenterListener
    @Override
    public void onCropFailed() {
        Snackbar.make(getView(),
                "Error during cropping the picture, please try again with another crop size",
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onCropComplete(SampledBitmap sampledBitmap) {
        // Popping the back stack after state is saved throws IllegalStateException, so a result
        // that arrives while paused is kept and delivered on resume.
        if (mPausing) {
            mPendingCrop = sampledBitmap;
            return;
        }
        // The listener gets only the bitmap; the sample size is dropped here.
        mListener.onCropComplete(sampledBitmap.getBitmap());
        getFragmentManager().popBackStackImmediate();
    }

    // OnItemClickListener
    @Override
    public void onItemClick(Ratio ratio) {
        // Logs the chosen ratio's label as an analytics event.
        Bundle bundle = new Bundle(); bundle.putString("item_name", ratio.getText());
        mFirebaseAnalytics.logEvent("crop_select_ratio", bundle);

        // Custom lets the crop window take any shape; every other preset locks the window to x:y.
        if (ratio.getType() == Ratio.Type.CUSTOM) {
            mCropImageView.setFixedAspectRatio(false);
        } else {
            mCropImageView.setAspectRatio(ratio.getX(), ratio.getY());
        }
    }

    // Interface
    public interface OnCropFragmentListener {
        void onCropDismiss();

        void onCropComplete(Bitmap bitmap);
    }

    // Leaf Classes
    public static class CropRequest implements Serializable {
        /**
         * Only one constructor is used per request, so either mUri or the two URL strings are set
         * and the others stay null.
         */
        private URI mUri;
        private String mUrlString;
        private String mThumbUrlString;

        public CropRequest(URI uri) {
            mUri = uri;
        }

        public CropRequest(String urlString, String thumbUrlString) {
            mUrlString = urlString;
            mThumbUrlString = thumbUrlString;
        }

        public URI getUri() {
            return mUri;
        }

        public String getUrlString() {
            return mUrlString;
        }

        public String getThumbUrlString() {
            return mThumbUrlString;
        }
    }
}
