/*
 * Lets the user preview and apply image filters to a picture, then hand the result back to the
 * host. The picture is loaded by a loader and passed to a shared FilterDialogViewModel, and only
 * then is the horizontal list of enabled filters built. Filter clicks run a FilterTask against
 * that view model. A property callback, registered only between onStart and onStop, re-evaluates
 * the Save, Apply and Restore menu items whenever the view model changes. Save passes the filtered
 * bitmap to the listener and pops the back stack.
 */
package com.selrito.photomontage.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.commons.util.UtilWindow;
import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.adapter.FiltersAdapter;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.databinding.FragmentFiltersBinding;
import com.selrito.photomontage.entity.PictureInfo;
import com.selrito.photomontage.entity.SampledBitmap;
import com.selrito.photomontage.entity.filter.FactoryFilter;
import com.selrito.photomontage.task.FilterTask;
import com.selrito.photomontage.task.ImageLoader;
import com.selrito.photomontage.view.DividerItemDecoration;
import com.selrito.photomontage.view_model.FilterDialogViewModel;
import com.selrito.photomontage.view_model.FilterViewModel;

import java.util.ArrayList;
import java.util.List;

public class FiltersDialog extends DialogFragment
        implements BackPressableFragment,
        LoaderManager.LoaderCallbacks<SampledBitmap>,
        FiltersAdapter.OnItemClickListener {
    /**
     * Set in onAttach from the activity first, otherwise from the parent fragment, and cleared in
     * onDetach.
     */
    private OnFiltersDialogListener mListener;
    private FragmentFiltersBinding binding;
    private FilterDialogViewModel mFilterDialogViewModel;
    /**
     * Null until onCreateOptionsMenu runs. onPrepareOptionsMenu accepts null, so refreshes that
     * happen before the menu exists only update the toolbar title.
     */
    private Menu mMenu;
    private PictureInfo mPictureInfo;
    protected FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView mFiltersRecyclerView;
    /**
     * The latest filter run. Its RUNNING status blocks new filter clicks and the Restore and Apply
     * actions.
     */
    private FilterTask mFilterTask;
    /**
     * All four observed properties lead to the same menu refresh, because the enabled state of
     * every menu item is derived from them.
     */
    private final Observable.OnPropertyChangedCallback mOnPropertyChangedCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int propertyId) {
                    // Refresh the menu state when one of the relevant view model properties changes
                    switch (propertyId) {
                        case BR.filterTypeSelected:
                        case BR.applyingFilter:
                            onPrepareOptionsMenu(mMenu);
                            break;

                        case BR.unfilteredBitmap:
                            onPrepareOptionsMenu(mMenu);
                            break;

                        case BR.originalBitmap:
                            onPrepareOptionsMenu(mMenu);
                            break;
                    }
                }
            };

    /**
     * The PictureInfo is stored under the "request" key, which onCreate reads back.
     */
    public static FiltersDialog newInstance(PictureInfo pi) {
        FiltersDialog fragment = new FiltersDialog();
        Bundle args = new Bundle();
        args.putSerializable("request", pi);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnFiltersDialogListener {
        void onFiltersDialogPositive(Bitmap bitmap);
    }

    @Override
    public Loader<SampledBitmap> onCreateLoader(int id, Bundle args) {
        if (getView() != null) {
            getView().findViewById(R.id.rl_loading_spinner).setVisibility(View.VISIBLE);
        }
        int containerWidth = UtilWindow.getWindowWidth(getContext());
        int containerHeight = UtilWindow.getWindowHeight(getContext());
        return new ImageLoader(getContext(), mPictureInfo, containerWidth, containerHeight,
                null);
    }

    @Override
    public void onLoadFinished(Loader<SampledBitmap> loader, SampledBitmap data) {
        if (getView() != null) {
            getView().findViewById(R.id.rl_loading_spinner).setVisibility(View.GONE);
        }

        if (data == null || data.getBitmap() == null) {
            getFragmentManager().popBackStack();
        } else if (binding != null) {
            binding.getViewModel().onBitampLoaded(data.getBitmap());

            initFilters(binding);
        }
    }

    @Override
    public void onLoaderReset(Loader<SampledBitmap> loader) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFiltersDialogListener) {
            mListener = (OnFiltersDialogListener) context;
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof OnFiltersDialogListener) {
                mListener = (OnFiltersDialogListener) fragment;
            } else {
                throw new ClassCastException(context.toString()
                        + " or " + getParentFragment().toString()
                        + " must implement"
                        + OnFiltersDialogListener.class.toString());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());

        if (getArguments() != null) {
            mPictureInfo = (PictureInfo) getArguments().getSerializable("request");
            Generic.isNull(mPictureInfo);
        }

        mFilterDialogViewModel = new FilterDialogViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_filters, container, false);
        binding.setViewModel(mFilterDialogViewModel);

        return binding.getRoot();
    }

    /**
     * Adds one FilterViewModel per enabled FilterType, in enum declaration order. The list
     * capacity is sized to all constants, so disabled ones only leave unused room.
     */
    private void initFilters(FragmentFiltersBinding b) {
        mFiltersRecyclerView = b.rvFilters;

        List<FilterViewModel> filters =
                new ArrayList<>(FactoryFilter.FilterType.values().length);
        for (FactoryFilter.FilterType filter : FactoryFilter.FilterType.values()) {
            if (filter.isEnabled()) {
                filters.add(new FilterViewModel(filter));
            }
        }

        FiltersAdapter adapter = new FiltersAdapter(getContext(), this, filters,
                b.getViewModel().getUnfilteredBitmap());
        mFiltersRecyclerView.setAdapter(adapter);
        mFiltersRecyclerView.addItemDecoration(
                new DividerItemDecoration(mFiltersRecyclerView.getContext(),
                        RecyclerView.HORIZONTAL));
        mFiltersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
    }

    @Override
    public boolean onFilterItemClick(FactoryFilter.FilterType type) {
        if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }

        FilterDialogViewModel viewModel =
                binding.getViewModel();
        if (type == null) {
            viewModel.restoreUnfilteredBitmap();
        } else if (type == viewModel.getLastFilterTypeSelected()) {
            viewModel.setFilteredBitmap(viewModel.getRenderscriptReservedBitmap());
            viewModel.setFilterTypeSelected(type);
        } else {
            if (mFilterTask != null) {
                // The status here is not RUNNING, so cancel(false) only flags the previous task
                // and interrupts no thread.
                mFilterTask.cancel(false);
            }
            mFilterTask = new FilterTask(getContext(), viewModel);
            mFilterTask.execute(type);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type.getName());
            mFirebaseAnalytics.logEvent("select_filter", bundle);
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restartLoader with id 0 drops any earlier result, so the picture is loaded again each
        // time the activity is created.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        XApplication.trackScreenName(getContext(), getClass().getSimpleName());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), getClass().getSimpleName(), null);

        // mMenu may still be null at this point, in which case only the toolbar title is set.
        onPrepareOptionsMenu(mMenu);
    }

    /**
     * Returns early when detached. It is called from every menu refresh, so the title stays on
     * filters.
     */
    private void updateToolbar() {
        if (getActivity() == null) {
            return;
        }

        // Set toolbar title.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.filters);
    }

    @Override
    public boolean onBackPressed() {
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        mFilterDialogViewModel.addOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();

        mFilterDialogViewModel.removeOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.filters_dialog_actions_menu, menu);

        ActionBar ab =
                ((AppCompatActivity) getActivity()).getSupportActionBar();
        Generic.isNull(ab);

        Context themedContext = ab.getThemedContext();
        if (themedContext != null) {
            DrawableTintHelper.tint(themedContext, menu, android.R.attr.textColorPrimary);
        }

        mMenu = menu;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        updateToolbar();

        if (menu == null) {
            return;
        }

        super.onPrepareOptionsMenu(menu);

        FilterDialogViewModel viewModel = binding.getViewModel();

        MenuItem saveAction = menu.findItem(R.id.fd_action_save);
        if (saveAction != null) {
            menu.findItem(R.id.fd_action_save)
                    .setEnabled(viewModel.getOriginalBitmap() != null);
        }

        if (menu.findItem(R.id.fd_action_apply) != null) {
            menu.findItem(R.id.fd_action_apply)
                    .setEnabled(viewModel.getFilterTypeSelected() != null
                            && !viewModel.isApplyingFilter());
        }

        if (menu.findItem(R.id.fd_action_restore) != null) {
            menu.findItem(R.id.fd_action_restore)
                    .setEnabled(viewModel.getOriginalBitmap() != viewModel.getUnfilteredBitmap()
                            && !viewModel.isApplyingFilter());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.fd_action_restore:
                if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return true;
                }

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "restore");
                mFirebaseAnalytics.logEvent("filter_select_menu_action", bundle);

                FilterDialogViewModel viewModel = binding.getViewModel();
                if (mFiltersRecyclerView != null && mFiltersRecyclerView.getAdapter() != null) {
                    ((FiltersAdapter) mFiltersRecyclerView.getAdapter()).clearSelections();
                }

                // This must run before updateFilterPreview so the previews are built from the
                // restored unfiltered bitmap.
                viewModel.restoreOriginalBitmap();
                ((FiltersAdapter) mFiltersRecyclerView.getAdapter())
                        .updateFilterPreview(viewModel.getUnfilteredBitmap());
                return true;
            case R.id.fd_action_apply:
                if (mFilterTask != null && mFilterTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return true;
                }

                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "apply");
                mFirebaseAnalytics.logEvent("filter_select_menu_action", bundle);

                viewModel = binding.getViewModel();
                if (mFiltersRecyclerView != null && mFiltersRecyclerView.getAdapter() != null) {
                    ((FiltersAdapter) mFiltersRecyclerView.getAdapter()).clearSelections();
                }

                // As with Restore, the view model changes first so the previews read the updated
                // unfiltered bitmap.
                viewModel.applyFilter();
                ((FiltersAdapter) mFiltersRecyclerView.getAdapter())
                        .updateFilterPreview(viewModel.getUnfilteredBitmap());
                return true;

            case R.id.fd_action_save:
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "save");
                mFirebaseAnalytics.logEvent("filter_select_menu_action", bundle);

                viewModel = binding.getViewModel();
                // The listener receives the currently filtered bitmap, then the dialog removes
                // itself.
                mListener.onFiltersDialogPositive(viewModel.getFilteredBitmap());
                getFragmentManager().popBackStack();
                return true;

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
