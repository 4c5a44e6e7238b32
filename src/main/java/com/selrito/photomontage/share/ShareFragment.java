/*
 * Shows an edited picture, given as a file path, and lets the user crop it, filter it, reset it,
 * save it to the gallery or share it from the activity's floating action button. newInstance puts
 * the path in the arguments, and onCreate either builds or restores a serializable view model,
 * copies the path into it and decodes the bitmap. Crop and filters open child screens in
 * share_content and set fragmentOverlapping; their callbacks put the new bitmap in the view model
 * and ask the presenter to write a temp file. While the callback is registered (onStart to
 * onStop), changes to savingTempFile hide or restore the FAB and re-evaluate the menu. Saving goes
 * through a storage permission check before presenter.saveBitmap reports back through
 * mOnSaveBitmapTaskListener.
 */
package com.selrito.photomontage.share;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.commons.util.Reversed;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.photomontage.BR;
import com.selrito.photomontage.BaseActivity;
import com.selrito.photomontage.MainActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.crop.controller.fragment.CropFragment;
import com.selrito.photomontage.crop.controller.fragment.SimpleFragment;
import com.selrito.photomontage.databinding.ShareFragmentShareBinding;
import com.selrito.photomontage.entity.PictureInfo;
import com.selrito.photomontage.fragment.FiltersDialog;
import com.selrito.photomontage.task.SaveBitmapTask;
import com.selrito.photomontage.util.BitmapManager;
import com.selrito.photomontage.util.StepTooltip;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.net.URI;
import java.util.List;

public class ShareFragment extends SimpleFragment implements FiltersDialog.OnFiltersDialogListener, CropFragment.OnCropFragmentListener, BackPressableFragment {

    /**
     * Shared state for the screen: the binding reads it, the presenter gets it in its constructor,
     * and onSaveInstanceState writes it under "viewModel" so it survives recreation.
     */
    private ShareFragmentViewModel mShareFragmentViewModel;
    private ShareFragmentPresenter mShareFragmentPresenter;
    private ProgressDialog mProgressDialog;
    private Tooltip.TooltipView mCurrentTooltip;
    /**
     * Kept from onCreateOptionsMenu so onResume and the property callback can re-run
     * onPrepareOptionsMenu; it is null until the menu has been created, and onPrepareOptionsMenu
     * returns early in that case.
     */
    private Menu mMenu;
    private Snackbar mPermissionSnackbar;
    private Snackbar mSaveSnackBar;
    /**
     * Belongs to the activity layout and is fetched in onActivityCreated, so this screen sets and
     * clears its click listener each time it shows or hides it.
     */
    private FloatingActionButton mFloatingActionButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Reacts only to savingTempFile: while a temp file is being written the FAB is hidden, and
     * when the write ends the FAB is rebuilt by updateFab.
     */
    private final Observable.OnPropertyChangedCallback mOnPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (propertyId == BR.savingTempFile) {
                if (mShareFragmentViewModel.isSavingTempFile()) {
                    hideFab();
                } else {
                    onPrepareOptionsMenu(mMenu);
                    updateFab();
                }
                // Runs on both transitions, so menu items other than save are disabled while the
                // flag is true and enabled again once it turns false.
                onPrepareOptionsMenu(mMenu);
            }
        }
    };

    /**
     * onCreate reads the "uriString" argument only when the view model has no path yet, so after a
     * restore the saved view model's path wins over the argument.
     */
    public static ShareFragment newInstance(String uriString) {
        ShareFragment instance = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("uriString", uriString);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("viewModel", mShareFragmentViewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Uses the application context so the analytics instance is not bound to the hosting
        // activity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());
        if (savedInstanceState == null) {
            mShareFragmentViewModel = new ShareFragmentViewModel();
        } else {
            mShareFragmentViewModel = (ShareFragmentViewModel) savedInstanceState.getSerializable("viewModel");
        }
        mShareFragmentPresenter = new ShareFragmentPresenter(getContext(), mShareFragmentViewModel);
        // Example: a first launch has an empty view model and takes the path from the arguments; a
        // recreated screen already holds the path and skips this.
        if (getArguments() != null && (mShareFragmentViewModel.getUriString() == null || mShareFragmentViewModel.getUriString().isEmpty())) {
            String uriString = getArguments().getString("uriString");
            mShareFragmentViewModel.setUriString(uriString);
        }
        // Decoded on every onCreate, restored or not, from whatever path the view model now holds,
        // and stored as the original image.
        Bitmap image = BitmapManager.decodeBitmapFromBitmapPath(mShareFragmentViewModel.getUriString());
        mShareFragmentViewModel.setOriginalImage(image);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout gets both the view model and the presenter, so it can read state and forward
        // user events without going through this class.
        ShareFragmentShareBinding shareFragmentShareBinding = DataBindingUtil.inflate(inflater, R.layout.share_fragment_share, container, false);
        shareFragmentShareBinding.setViewModel(mShareFragmentViewModel);
        shareFragmentShareBinding.setPresenter(mShareFragmentPresenter);
        return shareFragmentShareBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFloatingActionButton = getActivity().findViewById(R.id.btn_fab);

        // Clearing first removes any listener left on the shared FAB; updateFab then shows the
        // share button only when no crop or filter screen is on top.
        hideFab();
        updateFab();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so property changes arriving while the screen is
        // stopped never touch the FAB or the menu.
        mShareFragmentViewModel.addOnPropertyChangedCallback(mOnPropertyChangedCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is not registered while stopped, so the enabled state of the items is
        // re-applied here in case savingTempFile changed in the meantime.
        onPrepareOptionsMenu(mMenu);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Tooltips, snackbars and the progress dialog are all torn down on pause so none of them
        // stays on screen after the fragment is no longer in front.
        if (mCurrentTooltip != null) mCurrentTooltip.remove();
        mCurrentTooltip = null;
        Tooltip.removeAll(getContext());

        if (mPermissionSnackbar != null) mPermissionSnackbar.dismiss();
        if (mSaveSnackBar != null) mSaveSnackBar.dismiss();

        dismissProgressDialog();
    }

    @Override
    public void onStop() {
        mShareFragmentViewModel.removeOnPropertyChangedCallback(mOnPropertyChangedCallback);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mMenu = menu;

        // Cleared before inflating so items already in the menu do not appear twice.
        menu.clear();

        inflater.inflate(R.menu.share_fragment_context_menu, menu);

        DrawableTintHelper.tint(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);

        try {
            // We instantiate it in try catch if this one fails, we don't show filters
            RenderScript.create(getContext().getApplicationContext()).destroy();
            mShareFragmentViewModel.setRsAvailable(true);
        } catch (RSRuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            mShareFragmentViewModel.setRsAvailable(false);
            menu.findItem(R.id.menu_item_filters).setVisible(false);
        }

        if (mShareFragmentViewModel.isRsAvailable()) {
            // One-time hint. It is posted to the handler so it runs after the toolbar has laid out
            // the filters item, and it only goes ahead when that item's view can be found.
            if (!XApplication.getDefaultSharedPreferences(getContext()).getBoolean("pref_filter_tooltip_showed", false)) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity().findViewById(R.id.menu_item_filters) != null) {
                            // If a crop or filter screen is already on top, the preference is set
                            // without showing anything, so this hint is never shown later.
                            if (mShareFragmentViewModel.isFragmentOverlapping()) {
                                XApplication.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_filter_tooltip_showed", true).apply();
                                return;
                            }

                            if (XApplication.getRunType() == XApplication.RunType.NEW_USER) {
                                mCurrentTooltip = buildTooltip(new StepTooltip(R.string.new_user_filters_tooltip, StepTooltip.Gravity.BOTTOM, StepTooltip.Location.TOOLBAR, R.id.menu_item_filters));
                            } else {
                                mCurrentTooltip = buildTooltip(new StepTooltip(R.string.old_user_filters_tooltip, StepTooltip.Gravity.BOTTOM, StepTooltip.Location.TOOLBAR, R.id.menu_item_filters));
                            }
                            if (mCurrentTooltip != null) mCurrentTooltip.show();
                            // The flag is written even when buildTooltip returned null, so a
                            // missed hint is not retried.
                            XApplication.getDefaultSharedPreferences(getContext()).edit().putBoolean("pref_filter_tooltip_showed", true).apply();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Called before the null check so the toolbar title is reset even before the menu exists.
        updateToolbar();

        if (menu == null) {
            return;
        }

        // Home is skipped and save always stays enabled; every other item follows savingTempFile.
        // Example: while the temp file after a crop is written, crop, filters and reset are
        // disabled but save can still be tapped.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);

            if (item.getItemId() == android.R.id.home) {
                continue;
            }

            if (item.getItemId() != R.id.menu_item_save) {
                item.setEnabled(!mShareFragmentViewModel.isSavingTempFile());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.menu_item_crop:
                // The tag lookup stops a second crop screen from being stacked on an open one; the
                // event counts as handled either way.
                CropFragment cropFragment = (CropFragment) getChildFragmentManager().findFragmentByTag("cropFragment");

                if (cropFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("item_name", "crop");
                    mFirebaseAnalytics.logEvent("share_select_menu_action", bundle);

                    hideFab();

                    URI uri = URI.create(Uri.fromFile(new File(mShareFragmentViewModel.getUriString())).toString());
                    CropFragment fragment = CropFragment.newInstance(new CropFragment.CropRequest(uri));
                    getChildFragmentManager()
                            .beginTransaction()
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .replace(R.id.share_content, fragment, "cropFragment")
                            .addToBackStack("cropFragment")
                            .commit();

                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                    // While the flag is true, updateFab leaves the FAB hidden and the tooltip is
                    // suppressed; onCropComplete, onCropDismiss or a back press that empties the
                    // child back stack clears it again.
                    mShareFragmentViewModel.setFragmentOverlapping(true);
                }
                return true;
            case R.id.menu_item_filters:
                FiltersDialog filtersDialog = (FiltersDialog) getChildFragmentManager().findFragmentByTag("filtersDialog");

                if (filtersDialog == null) {
                    // With RenderScript unavailable the item is hidden, and a tap that still
                    // arrives here is consumed without doing anything.
                    if (!mShareFragmentViewModel.isRsAvailable()) {
                        return true;
                    }

                    Bundle bundleFilters = new Bundle();
                    bundleFilters.putString("item_name", "filters");
                    mFirebaseAnalytics.logEvent("share_select_menu_action", bundleFilters);

                    hideFab();

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out);

                    PictureInfo pictureInfo = new PictureInfo(mShareFragmentViewModel.getUriString());
                    FiltersDialog fragment = FiltersDialog.newInstance(pictureInfo);
                    transaction.replace(R.id.share_content, fragment, "filtersDialog");
                    // Added to the back stack so onBackPressed can pop it and later find the stack
                    // count back at zero.
                    transaction.addToBackStack(null);
                    transaction.commit();

                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                    mShareFragmentViewModel.setFragmentOverlapping(true);
                }
                return true;
            case R.id.menu_item_reset:
                Bundle bundleReset = new Bundle();
                bundleReset.putString("item_name", "reset");
                mFirebaseAnalytics.logEvent("share_select_menu_action", bundleReset);

                mShareFragmentPresenter.reset();
                return true;
            case R.id.menu_item_save:
                // The interstitial counter is bumped as soon as save is chosen, before the
                // permission check decides whether anything is written.
                if (getContext() != null) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).incrementInterstitialHitCounter();
                }

                Bundle bundle = new Bundle();
                bundle.putString("item_name", "save");
                mFirebaseAnalytics.logEvent("share_select_menu_action", bundle);

                saveImage();
                return true;
        }
        return false;
    }

    public void showProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while the bitmap is still being written.
        mProgressDialog = Generic.showProgressDialog(getContext(), 0, R.string.wait_while_saving);
        mProgressDialog.setCancelable(false);
    }

    public void dismissProgressDialog() {
        // Returns early when nothing is showing, so onPause and save completion can both call it
        // in any order.
        if (mProgressDialog == null) {
            return;
        }

        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    @Override
    public void onFiltersDialogPositive(Bitmap bitmap) {
        mShareFragmentViewModel.setFragmentOverlapping(false);
        mShareFragmentViewModel.setCurrentImage(bitmap);
        mShareFragmentPresenter.saveTempBitmap();

        boolean displayInterstitial = FirebaseRemoteConfig.getInstance().getBoolean(XApplication.getFilterInterstitialAdsEnabledString(getContext()));
        boolean isInterstitialShown = false;

        if (displayInterstitial && getActivity() != null) {
            isInterstitialShown = ((BaseActivity) getActivity()).displayInterstitial();
        }
        TaskContainer.getInstance().incrementTaskCompleted(isInterstitialShown);
    }

    @Override
    public boolean onBackPressed() {
        // Children are walked newest first; the first visible one that handles back decides the
        // result. When it handled the press and the child back stack is now empty, the overlay
        // flag is cleared and the FAB and toolbar are restored.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : Reversed.reversed(fragments)) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BackPressableFragment) {
                    boolean handlingBack = ((BackPressableFragment) fragment).onBackPressed();

                    // check if we need to refresh the fab and toolbar
                    if (handlingBack && getChildFragmentManager().getBackStackEntryCount() == 0) {
                        mShareFragmentViewModel.setFragmentOverlapping(false);
                        updateFab();
                        updateToolbar();
                    }
                    return handlingBack;
                }
            }
        }

        // With no child to take the back press, a confirmation dialog is shown. Confirming deletes
        // the file at the current path, hides the FAB and hands control to MainActivity; the
        // method returns true in both cases so the activity does not also act on the press.
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.back_to_project))
                .setPositiveButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new File(mShareFragmentViewModel.getUriString()).delete();
                        hideFab();

                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).onShareFragmentBackConfirmed();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();

        return true;
    }

    private void updateToolbar() {
        if (getActivity() == null) {
            return;
        }

        // The title is set again on every prepare, including after a child screen closes.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.photo_editor_app_name);
    }

    public void hideFab() {
        // The listener is cleared before hiding, so a tap during the hide animation does nothing.
        mFloatingActionButton.setOnClickListener(null);
        mFloatingActionButton.hide();
    }

    public void updateFab() {
        if (getActivity() == null) {
            return;
        }

        if (mFloatingActionButton == null) {
            return;
        }

        boolean fragmentOverlapping = mShareFragmentViewModel.isFragmentOverlapping();

        // With an overlay open nothing is done here, so the FAB stays in whatever state hideFab
        // left it.
        if (!fragmentOverlapping) {
            mFloatingActionButton.setRotation(0f);
            Drawable drawable = DrawableTintHelper.tint(getContext(), R.drawable.ic_share_black_24dp, R.attr.colorTintActiveIcon);
            drawable.setLevel(0);
            mFloatingActionButton.setImageDrawable(drawable);

            // The button is anchored to the bottom end of root_layout and shown with the share
            // icon, with rotation and drawable level reset to zero.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
            layoutParams.setAnchorId(R.id.root_layout);
            layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.END;
            mFloatingActionButton.setLayoutParams(layoutParams);

            mFloatingActionButton.show();

            mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() != null) {
                        if (getActivity() != null) {
                            XApplication.trackScreenName(getContext(), "ShareDialog");

                            mFirebaseAnalytics.setCurrentScreen(getActivity(), "ShareDialog", null /* class override */);

                            // The presenter fills the builder with what is shared before the
                            // chooser is launched, so shareImage has to run before startChooser.
                            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
                            mShareFragmentPresenter.shareImage(builder);
                            builder.startChooser();

                            if (getActivity() != null)
                                ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                            mFirebaseAnalytics.logEvent("share_select_fab_share", null);
                        }
                    }
                }
            });
        }
    }

    protected void saveImage() {
        requestPermissionForSaveImageInGallery();
    }

    /**
     * If the permission is granted, the save starts at once. If a rationale should be shown, that
     * fact is remembered and the permission is asked again. Otherwise, once a rationale has been
     * seen before, the app settings page is opened instead of asking; on the very first attempt
     * the permission is simply requested. Request code 0 is the one handled in
     * onRequestPermissionsResult.
     */
    private void requestPermissionForSaveImageInGallery() {
        if (getContext() == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
                        .apply();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                // Example: the first tap has no stored flag and asks; after one denial the next
                // tap gets a rationale and stores the flag; after a later denial the rationale is
                // false while the flag is true, so settings open.
                if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
        } else {
            mShareFragmentPresenter.saveBitmap(mOnSaveBitmapTaskListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Only one permission is requested, so only the first result is checked; a denial
                // shows a snackbar whose retry action re-runs the whole check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mShareFragmentPresenter.saveBitmap(mOnSaveBitmapTaskListener);
                } else {
                    if (getView() == null) {
                        return;
                    }

                    mPermissionSnackbar = Snackbar.make(getView(), R.string.error_require_write_external_storage_for_save_in_gallery, Snackbar.LENGTH_LONG);
                    mPermissionSnackbar.setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionForSaveImageInGallery();
                        }
                    }).show();
                }
                break;
        }
    }

    /**
     * Passed to presenter.saveBitmap: the start event shows the blocking dialog, and the
     * completion event dismisses it and treats a null file as failure.
     */
    SaveBitmapTask.OnSaveBitmapTaskListener mOnSaveBitmapTaskListener = new SaveBitmapTask.OnSaveBitmapTaskListener() {
        @Override
        public void onSaveBitmapStart() {
            showProgressDialog();
        }

        @Override
        public void onSaveBitmapComplete(File photoFile) {
            dismissProgressDialog();

            if (photoFile != null) {
                // The authority has to match the FileProvider declared in the manifest, or
                // getUriForFile throws. A screen already left has no context and shows nothing.
                final Uri uri = getContext() == null ? null : FileProvider.getUriForFile(getContext(), "com.selrito.photomontage.fileprovider", photoFile);
                // The picture is added to the gallery even when the URI is null because the screen
                // has no context any more; onSaveBitmapSuccess then returns early if the view is
                // gone.
                mShareFragmentPresenter.addPictureToGallery(photoFile.getAbsolutePath());
                onSaveBitmapSuccess(uri);
            } else {
                onSaveBitmapFail();
            }
        }
    };

    private Tooltip.TooltipView buildTooltip(StepTooltip stepTooltip) {
        // Returns null when the fragment is detached or has no view, and callers check for null
        // before calling show.
        if (getContext() == null || getActivity() == null || getView() == null) {
            return null;
        }

        Tooltip.Builder builder = new Tooltip.Builder(101);
        View anchor;
        // Only VIEW searches this fragment's own view; every other location, including TOOLBAR,
        // searches the whole activity.
        if (stepTooltip.getLocation() == StepTooltip.Location.ACTIVITY) {
            anchor = getActivity().findViewById(stepTooltip.getAnchorViewId());
        } else if (stepTooltip.getLocation() == StepTooltip.Location.VIEW) {
            anchor = getView().findViewById(stepTooltip.getAnchorViewId());
        } else if (stepTooltip.getLocation() == StepTooltip.Location.TOOLBAR) {
            anchor = getActivity().findViewById(stepTooltip.getAnchorViewId());
        } else {
            anchor = getActivity().findViewById(stepTooltip.getAnchorViewId());
        }
        // LEFT is the default when the step's gravity matches none of the listed values.
        Tooltip.Gravity gravity = Tooltip.Gravity.LEFT;
        if (stepTooltip.getGravity() == StepTooltip.Gravity.LEFT) {
            gravity = Tooltip.Gravity.LEFT;
        } else if (stepTooltip.getGravity() == StepTooltip.Gravity.TOP) {
            gravity = Tooltip.Gravity.TOP;
        } else if (stepTooltip.getGravity() == StepTooltip.Gravity.RIGHT) {
            gravity = Tooltip.Gravity.RIGHT;
        } else if (stepTooltip.getGravity() == StepTooltip.Gravity.BOTTOM) {
            gravity = Tooltip.Gravity.BOTTOM;
        } else if (stepTooltip.getGravity() == StepTooltip.Gravity.CENTER) {
            gravity = Tooltip.Gravity.CENTER;
        }
        // The hint closes on a touch inside or outside, appears after 300 ms, fits itself to the
        // screen and draws an arrow and an overlay.
        return Tooltip.make(getContext(),
                builder.anchor(anchor, gravity)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(true, false)
                                .outsidePolicy(true, false), 0)
                        .activateDelay(0)
                        .showDelay(300)
                        .fitToScreen(true)
                        .text(getResources(), stepTooltip.getTextResId())
                        .withArrow(true)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                        .build()
        );
    }

    public void onSaveBitmapSuccess(Uri uri) {
        if (getView() == null) {
            return;
        }

        // Stays up until dismissed; its Show action opens the saved file as image/png with read
        // and write grants on the URI. Any dismissal counts the task as completed with no
        // interstitial shown.
        mSaveSnackBar = Snackbar.make(getView(), R.string.image_saved, Snackbar.LENGTH_INDEFINITE);
        mSaveSnackBar.setAction(R.string.show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().startActivity(intent);
            }
        }).addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                TaskContainer.getInstance().incrementTaskCompleted(false);
            }
        }).show();
    }

    public void onSaveBitmapFail() {
        if (getView() == null) {
            return;
        }

        // Retry runs saveImage again, so it goes back through the full permission check.
        mSaveSnackBar = Snackbar.make(getView(), R.string.image_not_saved, Snackbar.LENGTH_LONG);
        mSaveSnackBar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        }).show();
    }

    @Override
    public void onCropComplete(Bitmap bitmap) {
        mShareFragmentViewModel.setFragmentOverlapping(false);

        mShareFragmentViewModel.setCurrentImage(bitmap);
        mShareFragmentPresenter.saveTempBitmap();

        boolean displayInterstitial = FirebaseRemoteConfig.getInstance().getBoolean(XApplication.getCropInterstitialAdsEnabledString(getContext()));
        boolean isInterstitialShown = false;

        if (displayInterstitial && getActivity() != null) {
            isInterstitialShown = ((BaseActivity) getActivity()).displayInterstitial();
        }
        TaskContainer.getInstance().incrementTaskCompleted(isInterstitialShown);
    }

    @Override
    public void onCropDismiss() {
        // Only the overlay flag is cleared here; the FAB and toolbar are restored by the
        // back-press path once the child back stack is empty.
        mShareFragmentViewModel.setFragmentOverlapping(false);
    }
}
