/*
 * Runs the photomontage editor screen: a stage view that draws the project's ordered layer list, a
 * horizontal layer strip, two floating action menus (one to add content, one with per-layer tools)
 * and a contextual action mode for layer commands. Touches reach onTouch, which feeds the gesture
 * detectors and dispatchTouch; dispatchTouch applies the current Tool to every layer in
 * selectedLayers and marks the project changed. A project comes from the Session or from a
 * LoadProjectTask started in onResume, and initEngine wires it into the views. Save and finalize
 * run as tasks, and their listeners clear the busy flags that otherwise block touch, back and menu
 * actions. Pictures from the camera, gallery, web search or emoticon search are held in
 * mPictureInfo and cropped in a child CropFragment; the result becomes a new layer in
 * onCropComplete.
 */
package com.selrito.photomontage.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.commons.entity.Text;
import com.selrito.commons.fragment.BackPressableFragment;
import com.selrito.commons.fragment.OnSystemUiVisibilityChangeListener;
import com.selrito.commons.fragment.OnWindowFocusChangeListener;
import com.selrito.commons.util.BitmapManager;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.RotationGestureDetector;
import com.selrito.commons.util.UtilFile;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.photomontage.BaseActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.adapter.LayersAdapter;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.crop.controller.fragment.CropFragment;
import com.selrito.photomontage.crop.controller.fragment.SimpleFragment;
import com.selrito.photomontage.entity.BitmapFragmentRequest;
import com.selrito.photomontage.entity.ColorPickerColor;
import com.selrito.photomontage.entity.ColorPickerDialogRequest;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.EraseOptionsFragmentRequest;
import com.selrito.photomontage.entity.GenericGraphicalObject;
import com.selrito.photomontage.entity.GenericGraphicalObjectBuilder;
import com.selrito.photomontage.entity.Layer;
import com.selrito.photomontage.entity.PaintOptionsFragmentRequest;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.entity.PictureInfo;
import com.selrito.photomontage.entity.Project;
import com.selrito.photomontage.entity.Session;
import com.selrito.photomontage.entity.Tool;
import com.selrito.photomontage.exception.InitializationException;
import com.selrito.photomontage.task.FinalizePictureTask;
import com.selrito.photomontage.task.LoadProjectTask;
import com.selrito.photomontage.task.SaveProjectTask;
import com.selrito.photomontage.util.Generic;
import com.selrito.commons.util.Reversed;
import com.selrito.photomontage.view.DividerItemDecoration;
import com.selrito.photomontage.view.PhotomontageImageView;
import com.selrito.photomontage.view_model.PreviewImageViewModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Editor fragment that also acts as the listener for its option dialogs, the crop and search child
 * fragments and the layer strip. The activity or parent fragment must implement
 * OnBitmapFragmentListener, or onAttach throws. Selection state lives in selectedLayers, in each
 * Layer's selected flag and in the strip adapter, and the selection methods below keep all three
 * in step.
 */
public class BitmapFragment extends SimpleFragment implements RotationGestureDetector.OnRotationGestureListener
        , View.OnTouchListener
        , ColorPickerDialog.OnColorPickerDialogListener
        , BasePaintOptionsDialog.OnPaintOptionsDialogListener
        , EraseOptionsDialog.OnEraseOptionsDialogListener
        , ScaleOptionsDialog.OnScaleOptionsDialogListener
        , BackPressableFragment
        , InputTextDialog.OnInputTextDialogListener
        , LayersAdapter.OnItemClickListener
        , WebSearchFragment.OnWebSearchFragmentListener
        , EmoticonsSearchFragment.OnEmoticonsSearchFragmentListener
        , CropFragment.OnCropFragmentListener
        , OnWindowFocusChangeListener
        , OnSystemUiVisibilityChangeListener {
    /**
     * Permission request codes are matched in onRequestPermissionsResult. They belong to a
     * different callback from the activity-result codes below, so PERMISSION_REQUEST_FINALIZE and
     * REQUEST_TAKE_PHOTO can both be 2 without clashing.
     */
    private static final int PERMISSION_REQUEST_CAMERA_FOR_PROJECT = 1;
    private static final int PERMISSION_REQUEST_FINALIZE = 2;
    private static final int PERMISSION_REQUEST_GALLERY = 3;
    /**
     * Activity-result codes checked in onActivityResult: REQUEST_TAKE_PHOTO for the camera capture
     * and SELECT_PICTURE for the gallery pick.
     */
    private static final int REQUEST_TAKE_PHOTO = 2;
    private static final int SELECT_PICTURE = 1;
    /**
     * Menu of the contextual action mode, stored by CustomCallback.onCreateActionMode and read by
     * refreshUndoRedoButtons. It is separate from mMenu, the toolbar options menu.
     */
    public Menu menu;
    private ActionMode mActionMode;
    /**
     * The callback holds only a weak reference back to this fragment and checks for null before
     * each use.
     */
    private ActionMode.Callback mActionModeCallback = new CustomCallback(this);
    /**
     * True from a secondary ACTION_POINTER_DOWN until its ACTION_POINTER_UP. While it is set,
     * dispatchTouch skips moves for the transform tools, so a two-finger scale or rotate does not
     * also drag the layers.
     */
    private boolean mActionPointerDownDetected;
    /**
     * Pointer id taken from the first finger on ACTION_DOWN. ACTION_MOVE dispatches paint-type
     * strokes only for this pointer, and ACTION_CANCEL resets it to INVALID_POINTER_ID.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Set when a camera capture returns. onResume clears it and broadcasts a media scan for the
     * new photo.
     */
    private boolean mAddPictureToGalleryAfterActivityResult;
    /**
     * Absolute path of the camera output file. It is saved in the instance state, so it survives
     * activity recreation while the camera app is open, and it is cleared once onActivityResult
     * has turned it into a PictureInfo.
     */
    private String mCurrentPhotoPath;
    /**
     * Toggled by refreshFullscreen and cleared when a touch leaves preview mode;
     * onPrepareOptionsMenu uses it to choose the preview icon.
     */
    private boolean mFullscreen;
    /**
     * Last point at which a paint-type stroke was dispatched. ACTION_MOVE compares against it to
     * thin out stroke points.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private OnBitmapFragmentListener mListener;
    /**
     * Set by TouchHandler once the long-press timeout has passed after ACTION_DOWN.
     * onSingleTapConfirmed then ignores the tap, so a long hold does not select a layer.
     */
    protected boolean mLongPressDetected;
    /**
     * Callbacks from FinalizePictureTask. mFinalizingProject stays true from start to completion
     * and blocks touch, back, save and the other menu actions in the meantime.
     */
    FinalizePictureTask.Listener mOnFinalizePictureTaskListener =
            new FinalizePictureTask.Listener() {
                @Override
                public void onFinalizeStarted() {
                    // The flag must be set before onPrepareOptionsMenu runs, so save, finalize and
                    // preview are already disabled when the menu is redrawn.
                    mFinalizingProject = true;
                    onPrepareOptionsMenu(mMenu);
                    mProgressDialog = Generic.showProgressDialog(getContext(), R.string.wait_on_finalize_description);
                    mProgressDialog.setCancelable(false);
                    // The dialog is new, but clearing the dismiss listener keeps it in line with
                    // the other task starts; only onFinalizeSuccess attaches a listener to it.
                    mProgressDialog.setOnDismissListener(null);
                }

                @Override
                public void onFinalizeFailed() {
                    // The busy flag and the pending project are cleared even while paused, so
                    // later lifecycle calls do not treat finalizing as still running or reload the
                    // requested project.
                    mFinalizingProject = false;
                    mPhotomontageProjectToLoad = null;
                    if (mPausing)
                        return;
                    TaskContainer.getInstance().incrementTaskCompleted(true);
                    onPrepareOptionsMenu(mMenu);
                    Snackbar.make(getView(), R.string.error_during_finalization, Snackbar.LENGTH_LONG).show();
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFinalizeSuccess(final File file) {
                    mFinalizingProject = false;
                    mPhotomontageProjectToLoad = null;
                    // The fragment is paused, so the result cannot be shown; the finalized file is
                    // deleted rather than left behind unreported.
                    if (mPausing) {
                        if (file != null)
                            file.delete();
                        return;
                    }
                    TaskContainer.getInstance().incrementTaskCompleted(true);
                    onPrepareOptionsMenu(mMenu);
                    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            closeFabWithoutAnimation();
                            mListener.onBitmapFragmentPositiveClicked(file);
                        }
                    });
                    mProgressDialog.dismiss();
                }
            };
    /**
     * Callbacks from LoadProjectTask, started in onResume when the fragment was created with a
     * project to load.
     */
    LoadProjectTask.Listener mOnLoadProjectTaskListener =
            new LoadProjectTask.Listener() {
                @Override
                public void onLoadStarted() {
                    // Shows the loading overlay; initEngine hides it again on both success and
                    // failure.
                    BitmapFragment.this.getView().findViewById(R.id.rl_loading_spinner).setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed() {
                    if (mPausing)
                        return;
                    // A failed load still starts the editor, with an empty project, so the screen
                    // stays usable after the error toast.
                    PhotomontageProject photomontageProject = new PhotomontageProject();
                    photomontageProject.setProject(new Project());
                    Toast.makeText(getContext(), R.string.error_loading_project,
                            Toast.LENGTH_LONG).show();
                    initEngine(photomontageProject);
                }

                @Override
                public void onLoadSuccess(PhotomontageProject photomontageProject) {
                    if (mPausing)
                        return;
                    initEngine(photomontageProject);
                }
            };
    /**
     * Callbacks for a save started from the toolbar save action. The user stays in the editor
     * afterwards.
     */
    SaveProjectTask.Listener mOnSaveProjectTaskListener =
            new SaveProjectTask.Listener() {
                @Override
                public void onSaveProjectStart() {
                    // Shown as non-cancelable, so the user cannot dismiss it while the task still
                    // owns the project; onSaveProjectComplete dismisses it.
                    mProgressDialog = Generic.showProgressDialog(getContext(), R.string.wait_while_saving);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setOnDismissListener(null);
                }

                @Override
                public void onSaveProjectComplete(PhotomontageProject photomontageProject) {
                    // A saved project counts as saved even when paused; a failed save (null)
                    // keeps its changes. Only the UI refresh is skipped.
                    mSavingProject = false;
                    if (photomontageProject != null)
                        project.setChanged(false);
                    if (mPausing)
                        return;
                    onPrepareOptionsMenu(mMenu);
                    mProgressDialog.dismiss();
                    // Counted as a completed task with false as its argument; the finalize and
                    // crop paths pass true or a remote-config result instead.
                    TaskContainer.getInstance().incrementTaskCompleted(false);
                }
            };
    /**
     * Callbacks for a save confirmed from the unsaved-changes dialog in onBackPressed. A
     * successful save ends by leaving the fragment.
     */
    SaveProjectTask.Listener mOnSaveProjectTaskListenerOnBack =
            new SaveProjectTask.Listener() {
                @Override
                public void onSaveProjectStart() {
                    mProgressDialog = Generic.showProgressDialog(getContext(), R.string.wait_while_saving);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setOnDismissListener(null);
                }

                @Override
                public void onSaveProjectComplete(PhotomontageProject photomontageProject) {
                    mSavingProjectOnBack = false;
                    if (photomontageProject != null)
                        project.setChanged(false);
                    if (mPausing)
                        return;
                    onPrepareOptionsMenu(mMenu);
                    // Leaves the fragment only after the progress dialog has closed, through
                    // dismiss(); a failed save (null) stays with its changes.
                    if (photomontageProject != null)
                        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dismiss();
                            }
                        });
                    mProgressDialog.dismiss();
                    TaskContainer.getInstance().incrementTaskCompleted(false);
                }
            };
    /**
     * Set by onScroll and ScaleListener.onScale during a gesture and cleared on ACTION_DOWN. On
     * ACTION_UP a transform tool records an undo state only when this is true, so a plain tap adds
     * no entry.
     */
    private boolean moveDetected;
    /**
     * Angle already applied in the current rotation gesture. It is reset to 0 on ACTION_DOWN so
     * OnRotation can apply only the change since the previous event.
     */
    private float lastAngle;
    /**
     * Selected layers in the order they were selected. Index 0 supplies the brush size for stroke
     * thinning and the undo and redo state, and single-layer tools require the list to hold
     * exactly one layer.
     */
    private List<Layer> selectedLayers;
    /**
     * Y offset of the stage container, used to turn touch Y into stage coordinates. -1 means not
     * measured yet; refreshPhotomontageStageTopMargin fills it in once.
     */
    private float mPhotomontageStageTopMargin = -1;
    /**
     * True while a child overlay (crop, search or text input) is open. onTouch ignores all events
     * while it is set.
     */
    private boolean mPerformingAnimation;
    private boolean mSavingProject;
    private boolean mSavingProjectOnBack;
    private boolean mFinalizingProject;
    /**
     * Project requested through the fragment arguments. While it is non-null, onResume loads it,
     * or creates an empty project when it reports isNull. initEngine and both finalize callbacks
     * clear it.
     */
    private PhotomontageProject mPhotomontageProjectToLoad;
    /**
     * True when the layer under the finger was already selected on ACTION_DOWN, so
     * onSingleTapConfirmed does not select it a second time.
     */
    private boolean layerSelectedOnDown;
    private PhotomontageImageView photomontageImageView;
    private RotationGestureDetector rotationGestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private ProgressDialog mProgressDialog;
    private GestureDetector mGestureDetector;
    private float mStartTouchX;
    private float mStartTouchY;
    /**
     * Current editing mode. onTouch and dispatchTouch decide how each event is handled from this
     * value, and selection changes usually reset it to SELECT or SCALE_ROTATE.
     */
    private Tool tool;
    private Project project;
    /**
     * Posts the delayed message that marks a long press. Each up, move with a selection, cancel
     * and pause removes it.
     */
    private TouchHandler handler;
    /**
     * Toolbar options menu, captured in onCreateOptionsMenu. It is null before that, and
     * onPrepareOptionsMenu then only updates the toolbar.
     */
    private Menu mMenu;
    private RecyclerView mGalleryRecyclerView;
    /**
     * Set once a rotation is reported in the current gesture and reset in onDown. While it is set,
     * onScroll stops moving the layers, so a two-finger twist does not also drag them.
     */
    private boolean mRotationDetected;
    /**
     * Which mini menu is expanded: the add-content set or the tools set. openFab sets only one of
     * them, choosing by whether anything is selected.
     */
    private boolean isFabOpen;
    private boolean isToolsFabOpen;
    /**
     * Buttons and labels are paired by index. Both lists are filled with add(0, ...) in the same
     * sequence, so the pairing holds even though the final order is the reverse of the insertion
     * order.
     */
    private List<FloatingActionButton> mFloatingActionButtons;
    private ArrayList<TextView> mFloatingActionButtonsLabels;
    private List<FloatingActionButton> mToolsFloatingActionButtons;
    private ArrayList<TextView> mToolsFloatingActionButtonsLabels;
    private FloatingActionButton mFloatingActionButton;
    /**
     * Picture waiting to be cropped. While it is non-null, new web or emoticon picks are ignored
     * and onResume reopens the cropper if none is showing; nullifySavedPaths clears it after crop
     * completion or dismissal.
     */
    private PictureInfo mPictureInfo;
    /**
     * True while a child overlay covers the editor; refreshFab leaves the main FAB hidden until it
     * is false again. It is saved in the instance state.
     */
    private boolean mIsFragmentOverlapping;

    /**
     * Puts the request under the "request" key as a Serializable; onCreate reads it back from the
     * same key.
     */
    public static BitmapFragment newInstance(BitmapFragmentRequest request) {
        BitmapFragment fragment = new BitmapFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: the pending load is cleared first so onResume will not start it again; the
     * project is published to the Session, stored locally and drawn; then decorateView attaches
     * the touch listener, the empty-state overlay and the layer strip adapter. Needs an existing
     * view, since getView() is dereferenced directly.
     */
    private void initEngine(PhotomontageProject photomontageProject) {
        mPhotomontageProjectToLoad = null;
        Session.getInstance().setPhotomontageProject(this.getContext(), photomontageProject);
        initPhotomontageProject(photomontageProject);
        refresh();
        com.selrito.commons.util.Generic.isNull(getView());
        decorateView(getView());
        getView().findViewById(R.id.rl_loading_spinner).setVisibility(View.GONE);
        onPrepareOptionsMenu(mMenu);
        showPanels();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBitmapFragmentListener)
            mListener = (OnBitmapFragmentListener) context;
        else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof OnBitmapFragmentListener)
                mListener = (OnBitmapFragmentListener) fragment;
            else {
                throw new ClassCastException("Parent of " + BitmapFragment.class.toString()
                        + " must implement "
                        + OnBitmapFragmentListener.class.toString());
            }
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            mIsFragmentOverlapping = savedInstanceState.getBoolean("mIsFragmentOverlapping");
        }

        if (getArguments() != null) {
            BitmapFragmentRequest request = (BitmapFragmentRequest) getArguments().getSerializable("request");
            com.selrito.commons.util.Generic.isNull(request);
            mPhotomontageProjectToLoad = request.getPhotomontageProject();
        }

        tool = Tool.SELECT;
        selectedLayers = new ArrayList<>();
        handler = new TouchHandler(this);
        closeOptionsDialog();
        initGestureDetectors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bitmap, container, false);
        ProgressBar progressBar = view.findViewById(R.id.loading_spinner);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        photomontageImageView = new PhotomontageImageView(getContext());
        photomontageImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        photomontageImageView.setProject(project);

        ViewGroup photomontageStageContainer = view.findViewById(R.id.fl_photomontage_stage);

        photomontageStageContainer.addView(photomontageImageView);

        ImageButton selectLayers = view.findViewById(R.id.ib_selectLayers);
        selectLayers.setImageResource(R.drawable.ic_layers_black_24dp);
        DrawableTintHelper.tint(selectLayers.getContext(), selectLayers.getDrawable(), R.attr.colorTintActiveIcon);
        selectLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens with no layers, so the button cannot start an action mode with
                // an empty selection.
                if (project.getLayerList().isEmpty())
                    return;

                // Acts as a toggle: with every layer selected it clears the selection and ends the
                // action mode; otherwise it selects all layers, which also starts the action mode
                // and the scale tool.
                if (selectedLayers.size() == project.getLayerList().size()) {
                    deselectLayers();
                    finishActionMode();
                } else {
                    selectLayers();
                    showPanels();
                    refresh();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        ViewGroup photomontageStageContainer = getView().findViewById(R.id.fl_photomontage_stage);
        photomontageStageContainer.removeView(photomontageImageView);
        photomontageImageView = null;

        for (FloatingActionButton floatingActionButton : mToolsFloatingActionButtons) {
            floatingActionButton.setOnClickListener(null);
        }

        for (FloatingActionButton floatingActionButton : mFloatingActionButtons) {
            floatingActionButton.setOnClickListener(null);
        }

        super.onDestroyView();
    }

    /**
     * Views become interactive only once a project exists, so this runs from initEngine and not
     * from onCreateView.
     */
    private void decorateView(View view) {

        view.setOnTouchListener(this);
        photomontageImageView.setProject(project);
        updatePhotomontageEmptyStateVisibility(view);
        initGallery(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFab();
        hidePanels();
        if (mPhotomontageProjectToLoad == null)
            initEngine(Session.getInstance().getPhotomontageProject());
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI(getView());
        if (mProgressDialog != null && !mFinalizingProject && !mSavingProject && !mSavingProjectOnBack)
            mProgressDialog.dismiss();

        // isNull marks a request for a new empty project, which needs no task. Any other request
        // is loaded by id in the background, and the listener calls initEngine when it finishes.
        if (mPhotomontageProjectToLoad != null) {
            if (mPhotomontageProjectToLoad.isNull()) {
                PhotomontageProject photomontageProject = new PhotomontageProject();
                photomontageProject.setProject(new Project());
                initEngine(photomontageProject);
            } else {
                LoadProjectTask loadProjectTask = new LoadProjectTask(getContext(), mOnLoadProjectTaskListener);
                loadProjectTask.execute(mPhotomontageProjectToLoad.getId());
            }
        }
        // A camera capture leaves this flag set in onActivityResult; the media scan runs here,
        // once, and the flag is cleared first.
        if (mAddPictureToGalleryAfterActivityResult) {
            mAddPictureToGalleryAfterActivityResult = false;
            addPictureToGallery();
        }
        // Opens the cropper for a picture that came back through onActivityResult, unless a crop
        // fragment is already showing.
        openCropAfterActivityResult();
        onPrepareOptionsMenu(mMenu);
        showPanels();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putBoolean("mIsFragmentOverlapping", mIsFragmentOverlapping);
    }


    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);

        finishActionMode(true);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateToolbar();
        if (menu == null)
            return;
        boolean saveFinalizeEnabled = false;
        if (project != null && !project.getLayerList().isEmpty() && !mFinalizingProject && !mSavingProject && !mSavingProjectOnBack) {
            saveFinalizeEnabled = true;
        }
        if (menu.findItem(R.id.action_save) != null)
            menu.findItem(R.id.action_save).setEnabled(saveFinalizeEnabled);
        if (menu.findItem(R.id.action_finalize) != null)
            menu.findItem(R.id.action_finalize).setEnabled(saveFinalizeEnabled);
        MenuItem previewItem = menu.findItem(R.id.action_preview);
        if (previewItem != null) {
            previewItem.setEnabled(saveFinalizeEnabled);
            if (mFullscreen) {
                previewItem.setIcon(R.drawable.ic_fullscreen_exit_black_24dp);
            } else {
                previewItem.setIcon(R.drawable.ic_fullscreen_black_24dp);
            }
        }
        DrawableTintHelper.tint(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bitmap_fragment_actions_menu, menu);
        DrawableTintHelper.tint(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);
        mMenu = menu;
    }

    /**
     * The empty-state overlay shows only for a loaded project with no layers; with a null project
     * it stays hidden.
     */
    private void updatePhotomontageEmptyStateVisibility(View view) {
        if (project != null && project.getLayerList().isEmpty())
            view.findViewById(R.id.fl_photomontage_empty_state).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.fl_photomontage_empty_state).setVisibility(View.GONE);
    }

    /**
     * A null project wrapper gives a new empty Project, so the rest of the class can use project
     * once initEngine has run.
     */
    private void initPhotomontageProject(PhotomontageProject photomontageProject) {
        if (photomontageProject == null)
            project = new Project();
        else
            project = photomontageProject.getProject();
    }

    /**
     * The detectors use the application context. The framework's long press is turned off, and
     * long presses are timed with TouchHandler instead so they can be cancelled on move or pause.
     */
    private void initGestureDetectors() {
        scaleGestureDetector = new ScaleGestureDetector(getContext().getApplicationContext(), new ScaleListener(this));
        rotationGestureDetector = new RotationGestureDetector(this);
        mGestureDetector = new GestureDetector(getContext().getApplicationContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        mRotationDetected = false;
                        if (selectedLayers.isEmpty()) {
                            performOnActionDown(e);
                        }
                        return super.onDown(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A tap held past the long-press timeout, or one that arrives while
                        // paused, is passed to onSingleTapUp and selects nothing.
                        if (mLongPressDetected || mPausing)
                            return onSingleTapUp(e);

                        // If the layer was not already selected on down, the tap selects or
                        // deselects now and restores the panels that ACTION_DOWN hid.
                        if (!layerSelectedOnDown) {
                            performOnActionDown(e);
                            showPanels();
                        }
                        layerSelectedOnDown = false;
                        return super.onSingleTapUp(e);
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (isMoveToolSelected() && !mRotationDetected) {

                            layerSelectedOnDown = false;
                            moveDetected = true;
                            dispatchTouch(-distanceX, -distanceY, 0, 0, MotionEvent.ACTION_MOVE);
                            refresh();
                        }

                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Converts the event to stage coordinates, tries to select the layer there, starts the action
     * mode when a layer was selected, then redraws.
     */
    protected void performOnActionDown(MotionEvent e) {
        refreshPhotomontageStageTopMargin();
        if (onActionDown((int) getTouchedX(e), (int) getTouchedY(e)))
            startActionMode();
        refresh();
    }

    /**
     * Measured once, on first use, after layout. Example: container Y is 120 and a touch has Y
     * 300, so getTouchedY gives 180 in stage coordinates.
     */
    protected void refreshPhotomontageStageTopMargin() {
        if (mPhotomontageStageTopMargin == -1) {
            com.selrito.commons.util.Generic.isNull(getView());
            mPhotomontageStageTopMargin = getView().findViewById(R.id.fl_photomontage_stage_container).getY();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!mSavingProject && !mSavingProjectOnBack && !mFinalizingProject)
                    getActivity().onBackPressed();
                return true;
            case R.id.action_save:
                if (!mSavingProject && !mSavingProjectOnBack && !mFinalizingProject) {
                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                    mSavingProject = true;
                    onPrepareOptionsMenu(mMenu);
                    SaveProjectTask saveProjectTask =
                            new SaveProjectTask(
                                    getContext(),
                                    getPhotomontageImageView(),
                                    Session.getInstance().getPhotomontageProject(),
                                    mOnSaveProjectTaskListener);
                    saveProjectTask.execute();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "save");
                    mFirebaseAnalytics.logEvent("select_menu_action", bundle);
                }
                return true;
            case R.id.action_finalize:
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                requestPermissionForFinalize();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "finalize");
                mFirebaseAnalytics.logEvent("select_menu_action", bundle);
                return true;
            case R.id.action_preview:
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                tool = Tool.PREVIEW;
                refreshFullscreen();

                Bundle bundle1 = new Bundle();
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "fullscreen");
                mFirebaseAnalytics.logEvent("select_menu_action", bundle1);
                return true;
        }
        return false;
    }

    /**
     * Renders the current stage view into a bitmap and hands it to FinalizePictureTask; the
     * results arrive in mOnFinalizePictureTaskListener.
     */
    private void performFinalize() {
        Rect rect = new Rect();
        Bitmap result = BitmapManager.loadBitmapFromView(photomontageImageView, true, rect);
        FinalizePictureTask finalizePictureTask = new FinalizePictureTask(
                getContext(), result, mOnFinalizePictureTaskListener);
        finalizePictureTask.execute();
    }

    /**
     * Checking for an existing "cropDialog" fragment stops the cropper from opening twice when
     * onResume runs with a picture still pending.
     */
    public void openCropAfterActivityResult() {
        Fragment cropFragment = getChildFragmentManager().findFragmentByTag("cropDialog");
        if (cropFragment == null && mPictureInfo != null) {
            openCropper(mPictureInfo);
        }
    }

    /**
     * Looks up both mini menus in the activity layout. After the add(0, ...) calls, the add menu
     * reads text, emoticons, web, gallery, camera, and the tools menu reads black and white, edit
     * RGB, erase color, clear, paint; each label list has the same order as its button list.
     */
    protected void initFab() {
        mFloatingActionButtons = new ArrayList<>(6);
        mFloatingActionButtonsLabels = new ArrayList<>(6);
        mToolsFloatingActionButtons = new ArrayList<>(6);
        mToolsFloatingActionButtonsLabels = new ArrayList<>(6);
        mFloatingActionButton = getFloatingActionButton(R.id.btn_fab);
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_camera));
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_gallery));
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_web));
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_emoticons));
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_text));
        DrawableTintHelper.tint(getContext(), mFloatingActionButtons, R.attr.colorTintIcon);
        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_camera));
        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_gallery));
        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_web));
        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_emoticons));
        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_text));

        getFloatingActionButton(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "gallery");
                mFirebaseAnalytics.logEvent("select_add_from", bundle);
                closeFab();
                onAddFromGalleryClicked();
            }
        });

        getFloatingActionButton(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "camera");
                mFirebaseAnalytics.logEvent("select_add_from", bundle);
                closeFab();
                onAddFromCameraClicked();
            }
        });

        getFloatingActionButton(R.id.btn_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "web");
                mFirebaseAnalytics.logEvent("select_add_from", bundle);
                closeFab();
                onAddFromWebClicked();
            }
        });

        getFloatingActionButton(R.id.btn_emoticons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "emoticons");
                mFirebaseAnalytics.logEvent("select_add_from", bundle);
                closeFab();
                onAddEmoticonsClicked();
            }
        });

        getFloatingActionButton(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "text");
                mFirebaseAnalytics.logEvent("select_add_from", bundle);
                closeFab();
                onAddTextClicked();
            }
        });

        mToolsFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_paint));
        mToolsFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_clear));
        mToolsFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_erase_color));
        mToolsFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_edit_rgb));
        mToolsFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_black_and_white));
        DrawableTintHelper.tint(getContext(), mToolsFloatingActionButtons, R.attr.colorTintIcon);
        mToolsFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_paint));
        mToolsFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_clear));
        mToolsFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_erase_color));
        mToolsFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_edit_rgb));
        mToolsFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_black_and_white));

        getFloatingActionButton(R.id.btn_paint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paint, clear and erase color work on exactly one layer; with none or several
                // selected the tap is ignored.
                if (selectedLayers.isEmpty() || selectedLayers.size() > 1)
                    return;
                closeFab();
                closeOptionsDialog();
                Layer layer = selectedLayers.get(0);
                tool = Tool.PAINT;
                // The options dialog starts from the layer's current draw brush size. It replaces
                // whatever options dialog occupies the tool options area, under the shared
                // "optionsDialog" tag.
                PaintOptionsFragmentRequest request = new PaintOptionsFragmentRequest(layer.getGenericGraphicalObject().getDrawPaintSize(), R.drawable.ic_format_paint_black_24dp);
                BasePaintOptionsDialog dialog = BasePaintOptionsDialog.newInstance(request);
                dialog.setListener(BitmapFragment.this);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_tool_options, dialog, "optionsDialog").commit();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "paint");
                mFirebaseAnalytics.logEvent("select_tool", bundle);
            }
        });

        getFloatingActionButton(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLayers.isEmpty() || selectedLayers.size() > 1)
                    return;
                closeFab();
                closeOptionsDialog();
                Layer layer = selectedLayers.get(0);
                tool = Tool.CLEAR;
                PaintOptionsFragmentRequest request = new PaintOptionsFragmentRequest(layer.getGenericGraphicalObject().getDrawPaintSize(), R.drawable.ic_eraser_black_24dp);
                BasePaintOptionsDialog dialog = BasePaintOptionsDialog.newInstance(request);
                dialog.setListener(BitmapFragment.this);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_tool_options, dialog, "optionsDialog").commit();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "rubber");
                mFirebaseAnalytics.logEvent("select_tool", bundle);
            }
        });

        getFloatingActionButton(R.id.btn_erase_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLayers.isEmpty() || selectedLayers.size() > 1)
                    return;
                closeFab();
                closeOptionsDialog();
                Layer layer = selectedLayers.get(0);
                tool = Tool.ERASE_COLOR;
                EraseOptionsFragmentRequest request = new EraseOptionsFragmentRequest(layer.getGenericGraphicalObject().getTollerance(), R.drawable.ic_magic_wand_black_24dp);
                EraseOptionsDialog dialog = EraseOptionsDialog.newInstance(request);
                dialog.setListener(BitmapFragment.this);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_tool_options, dialog, "optionsDialog").commit();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "erase_color");
                mFirebaseAnalytics.logEvent("select_tool", bundle);
            }
        });

        getFloatingActionButton(R.id.btn_edit_rgb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLayers.isEmpty() || selectedLayers.size() > 1)
                    return;
                closeFab();
                Layer layer = selectedLayers.get(0);
                GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                // The picker opens with the layer's current color, saturation, brightness,
                // contrast and alpha. Changes come back through the ColorPickerDialog callbacks
                // further down.
                ColorPickerDialogRequest request =
                        new ColorPickerDialogRequest(genericGraphicalObject.getColor(),
                                genericGraphicalObject.getSaturation(), genericGraphicalObject.getBrightness(),
                                genericGraphicalObject.getContrast(), genericGraphicalObject.getAlpha());

                ColorPickerDialog dialog = new ColorPickerDialog(
                        getActivity(), request);
                dialog.setListener(BitmapFragment.this);
                dialog.show();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "edit_rgb");
                mFirebaseAnalytics.logEvent("select_tool", bundle);
            }
        });

        getFloatingActionButton(R.id.btn_black_and_white).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFab();
                // Sets saturation 0 on every selected layer, but saveCurrentSelectedLayerState
                // records an undo state only when exactly one layer is selected.
                for (Layer layer : selectedLayers) {
                    layer.getGenericGraphicalObject().setSaturation(0);
                }
                saveCurrentSelectedLayerState();
                project.setChanged(true);
                refresh();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "black_and_white");
                mFirebaseAnalytics.logEvent("select_tool", bundle);
            }
        });
        // The main FAB starts hidden; refreshFab shows it once the selection and overlay state
        // allow it.
        mFloatingActionButton.hide();

        // Each mini button is left enabled but not clickable and hidden; performOpenFabAnimation
        // makes it clickable when its menu opens.
        for (FloatingActionButton floatingActionButton : mFloatingActionButtons) {
            floatingActionButton.setClickable(false);
            floatingActionButton.setEnabled(false);
            floatingActionButton.setEnabled(true);
            floatingActionButton.hide();
        }

        for (FloatingActionButton floatingActionButton : mToolsFloatingActionButtons) {
            floatingActionButton.setClickable(false);
            floatingActionButton.setEnabled(false);
            floatingActionButton.setEnabled(true);
            floatingActionButton.hide();
        }
    }

    /**
     * Looks the button up in the activity layout. A missing id throws at once, with the id in the
     * message, rather than leaving a null to fail later.
     */
    private FloatingActionButton getFloatingActionButton(int id) {
        FloatingActionButton fab = getActivity().findViewById(id);
        if (fab != null) {
            return fab;
        } else {
            throw new RuntimeException("FloatingActionButton not found" + String.valueOf(id));
        }
    }

    private TextView getFloatingActionButtonLabel(int id) {
        TextView label = getActivity().findViewById(id);
        if (label != null) {
            return label;
        } else {
            throw new RuntimeException("FloatingActionButtonLabel not found" + String.valueOf(id));
        }
    }

    /**
     * Installs the activity's toolbar as the support action bar only when none is set, then turns
     * on the up button.
     */
    private void updateToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() == null)
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Layers are checked in list order. btn_on_top moves a layer to index 0, so the order runs
     * from top to bottom and the first hit is the topmost layer under the point. Returns null when
     * none is touched.
     */
    public Layer checkCollision(int x, int y) {
        Layer layer = null;
        List<Layer> layerList = project.getLayerList();
        for (Layer potentialCollision : layerList) {
            if (potentialCollision.isTouched(x, y)) {
                layer = potentialCollision;
                break;
            }
        }
        return layer;
    }

    /**
     * Selects as a plain tap, not a long click, and records whether a layer was selected on down
     * so onSingleTapConfirmed does not repeat it.
     */
    public boolean onActionDown(int x, int y) {
        Layer layer = checkCollision(x, y);
        boolean result = selectLayer(layer, false);
        if (result) {
            layerSelectedOnDown = true;
            if (tool == Tool.CLEAR) {
                for (Layer selectedLayer : selectedLayers) {
                    selectedLayer.getGenericGraphicalObject().cancel(x, y);
                }
            }
            return true;
        }
        layerSelectedOnDown = false;
        return false;
    }

    /**
     * Shows the clear icon only when every layer of the project is selected, and the plain layers
     * icon otherwise, then tints whichever is set.
     */
    private void refreshSelectLayersImageResource(View view) {
        if (view == null)
            return;
        ImageButton selectLayers = view.findViewById(R.id.ib_selectLayers);

        if (project != null && selectLayers != null && !selectedLayers.isEmpty()
                && selectedLayers.size() == project.getLayerList().size()) {
            selectLayers.setImageResource(R.drawable.ic_layers_clear_black_24dp);
        } else {
            selectLayers.setImageResource(R.drawable.ic_layers_black_24dp);
        }

        DrawableTintHelper.tint(selectLayers.getContext(), selectLayers.getDrawable(), R.attr.colorTintActiveIcon);
    }

    /**
     * Adds each layer that is not yet selected and notifies the strip at its position; layers
     * already selected are skipped, so there are no duplicates. Then switches to the scale tool,
     * starts or refreshes the action mode and updates the FAB and undo buttons.
     */
    private void selectLayers() {
        for (Layer layer : project.getLayerList()) {
            int position = project.getLayerList().indexOf(layer);
            if (selectedLayers.indexOf(layer) == -1) {
                layer.setSelected(true);
                selectedLayers.add(layer);
                mGalleryRecyclerView.getAdapter().notifyItemChanged(position);
            }
        }
        mGalleryRecyclerView.scrollToPosition(0);
        selectScaleTool();
        if (mActionMode != null) {
            mActionMode.invalidate();
        } else {
            startActionMode();
        }

        closeFab();
        updateFab();
        refreshUndoRedoButtons();
        refreshSelectLayersImageResource(getView());
    }

    /**
     * Removes through the iterator so the list can change while it is walked. The strip is
     * notified at each layer's position in the project list.
     */
    private void deselectLayers() {
        Iterator<Layer> it = selectedLayers.iterator();
        while (it.hasNext()) {
            Layer layer = it.next();
            layer.setSelected(false);
            it.remove();
            mGalleryRecyclerView.getAdapter().notifyItemChanged(project.getLayerList().indexOf(layer));
        }
        refreshSelectLayersImageResource(getView());
    }

    private void finishActionMode() {
        finishActionMode(false);
    }

    /**
     * Does nothing unless an action mode is active. It resets the tool to SELECT, clears the
     * selection and the options dialog, redraws and fades out the tools panel. With
     * disableFabAnimation, refreshFab runs directly; otherwise updateFab hides the FAB first and
     * refreshes it when the hide ends.
     */
    private void finishActionMode(boolean disableFabAnimation) {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
            tool = Tool.SELECT;
            deselectLayers();
            closeOptionsDialog();
            refresh();
            closeFab();
            if (disableFabAnimation)
                refreshFab();
            else
                updateFab();
            View toolsContainer = getView().findViewById(R.id.ll_toolsContainer);
            toolsContainer.animate().alpha(0);
        }
    }

    /**
     * Tap on an unselected layer: it becomes the only selection. Tap on the only selected layer:
     * nothing stays selected. Tap on one of several selected: the selection shrinks to that layer.
     * Long click adds an unselected layer or removes a selected one. A null layer clears
     * everything. Returns true only if something remains selected, which also starts or refreshes
     * the action mode.
     */
    private boolean selectLayer(Layer layer, boolean longClick) {
        closeOptionsDialog();
        if (layer == null) {
            deselectLayers();
            finishActionMode();
            return false;
        }

        int position = project.getLayerList().indexOf(layer);
        int existing = selectedLayers.indexOf(layer);
        if (existing == -1) {
            if (!longClick) {
                deselectLayers();
            }
            layer.setSelected(true);
            selectedLayers.add(layer);
            mGalleryRecyclerView.getAdapter().notifyItemChanged(position);
            mGalleryRecyclerView.scrollToPosition(position);
            selectScaleTool();
        } else {
            if (longClick) {
                layer.setSelected(false);
                selectedLayers.remove(existing);
                mGalleryRecyclerView.getAdapter().notifyItemChanged(position);
                mGalleryRecyclerView.scrollToPosition(position);
                if (!selectedLayers.isEmpty())
                    selectScaleTool();
            } else {
                if (selectedLayers.contains(layer) && selectedLayers.size() <= 1) {
                    deselectLayers();
                } else {
                    deselectLayers();
                    layer.setSelected(true);
                    selectedLayers.add(layer);
                    mGalleryRecyclerView.getAdapter().notifyItemChanged(position);
                    mGalleryRecyclerView.scrollToPosition(position);
                    selectScaleTool();
                }
            }
        }

        // An empty selection ends the action mode, so an action mode never stays open with nothing
        // selected.
        if (selectedLayers.isEmpty()) {
            finishActionMode();
            return false;
        }

        if (mActionMode != null) {
            mActionMode.invalidate();
        } else {
            startActionMode();
        }

        closeFab();
        refreshUndoRedoButtons();
        refreshSelectLayersImageResource(getView());
        return true;
    }

    /**
     * Starts the action mode only once, and fades in the tools panel when it does.
     */
    private void startActionMode() {
        if (mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            View toolsContainer = getView().findViewById(R.id.ll_toolsContainer);
            toolsContainer.animate().alpha(1);
        }
    }

    /**
     * Returns the smallest non-negative id no layer uses, starting the scan over after each hit.
     * Example: ids {0, 1, 3}; 0 is found, so 1; 1 is found, so 2; no layer has 2, so it returns 2.
     */
    private int getUniqueId() {
        boolean exist;
        int id = 0;
        do {
            exist = false;
            List<Layer> layerList = project.getLayerList();
            for (Layer layer : layerList) {
                if (id == layer.getGenericGraphicalObject().getId()) {
                    id++;
                    exist = true;
                    break;
                }
            }
        } while (exist);
        return id;
    }

    /**
     * Wraps an object that already exists, such as a clone, and adds it to the project. No id is
     * assigned here; the caller sets it.
     */
    public Layer addLayer(GenericGraphicalObject genericGraphicalObject) {
        Layer layer = new Layer(genericGraphicalObject);
        addLayerToProject(layer);
        return layer;
    }

    /**
     * Builds a text layer at the origin with a fresh id. Any failure is reported as the image-load
     * toast and no layer is added.
     */
    public void addLayer(Text text) {
        try {
            GenericGraphicalObjectBuilder builder = new GenericGraphicalObjectBuilder(getContext());
            int uniqueId = getUniqueId();
            builder.setId(uniqueId).setBitmapText(text).setX(0).setY(0);
            GenericGraphicalObject genericGraphicalObject = builder.createGenericGraphicalObject();
            Layer layer = new Layer(genericGraphicalObject);
            addLayerToProject(layer);
        } catch (Exception exception) {
            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_image), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a bitmap layer at the origin. The stage view's current width and height go to the
     * builder as the available area. Any failure shows the image-load toast and adds nothing.
     */
    public void addLayer(Bitmap bitmap) {
        try {
            GenericGraphicalObjectBuilder builder = new GenericGraphicalObjectBuilder(getContext());
            int uniqueId = getUniqueId();
            builder.setId(uniqueId).setBitmap(bitmap).setX(0).setY(0).setAvailableWidth(photomontageImageView.getWidth())
                    .setAvailableHeight(photomontageImageView.getHeight());
            GenericGraphicalObject genericGraphicalObject = builder.createGenericGraphicalObject();
            Layer layer = new Layer(genericGraphicalObject);
            addLayerToProject(layer);
        } catch (Exception exception) {
            Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_image), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * project.addLayer returns the index where the layer went; the strip is notified and scrolled
     * to that index. The empty-state overlay is hidden and the project is marked changed.
     */
    private void addLayerToProject(Layer layer) {
        onPrepareOptionsMenu(mMenu);
        int position = project.addLayer(layer);
        mGalleryRecyclerView.getAdapter().notifyItemInserted(position);
        mGalleryRecyclerView.scrollToPosition(position);
        com.selrito.commons.util.Generic.isNull(getView());
        View view = getView().findViewById(R.id.fl_photomontage_empty_state);
        view.setVisibility(View.GONE);
        project.setChanged(true);
        refresh();
    }

    /**
     * The adapter is built on project.getLayerList(), and every later change to that list here is
     * reported to it with a matching notify call.
     */
    private void initGallery(View view) {
        if (project == null)
            return;
        mGalleryRecyclerView = view.findViewById(R.id.rv_layers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mGalleryRecyclerView.setLayoutManager(layoutManager);
        mGalleryRecyclerView.setAdapter(new LayersAdapter(getContext(), this, project.getLayerList()));
        mGalleryRecyclerView.addItemDecoration(new DividerItemDecoration(mGalleryRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL));
    }

    /**
     * Gives the stage view the current project and invalidates it, so it redraws on the next
     * frame.
     */
    public void refresh() {
        photomontageImageView.setProject(project);
        photomontageImageView.invalidate();
    }

    /**
     * Moves every selected layer by the same offset in stage pixels.
     */
    public void move(float relX, float relY) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.move(relX, relY);
        }
        project.setChanged(true);
    }

    /**
     * Rotates every selected layer by the same angle around the same pivot, which OnRotation takes
     * from the ACTION_DOWN point.
     */
    public void rotate(float angle, float pivotX, float pivotY) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.rotate(angle, pivotX, pivotY);
        }
        project.setChanged(true);
    }

    /**
     * The three transform tools: they drag with one finger, scale with two, and SCALE_ROTATE also
     * rotates.
     */
    private boolean isMoveToolSelected() {
        return tool == Tool.SCALE_ROTATE || tool == Tool.SCALE_X || tool == Tool.SCALE_Y;
    }

    protected float getTouchedX(MotionEvent event) {
        return event.getX();
    }

    /**
     * Converts a view-relative Y to stage coordinates; X needs no offset here.
     */
    protected float getTouchedY(MotionEvent event) {
        return event.getY() - mPhotomontageStageTopMargin;
    }

    /**
     * Entering fullscreen hides the panels and leaving it shows them again; the menu is refreshed
     * to swap the preview icon.
     */
    private void refreshFullscreen() {
        mFullscreen = !mFullscreen;
        if (mFullscreen) {
            hidePanels();
        } else {
            showPanels();
        }
        onPrepareOptionsMenu(mMenu);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mPerformingAnimation || mSavingProject || mSavingProjectOnBack || mFinalizingProject)
            return false;
        if (tool == Tool.SELECT) {
            mGestureDetector.onTouchEvent(event);
        } else if (isMoveToolSelected()) {
            mGestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
            if (tool == Tool.SCALE_ROTATE)
                rotationGestureDetector.onTouchEvent(event);
        }

        refreshPhotomontageStageTopMargin();

        float x = getTouchedX(event);
        float y = getTouchedY(event);

        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // In preview, the first touch only restores the editor: tool, layer strip and FAB.
                // Returning false on ACTION_DOWN means the framework sends no further events of
                // this gesture to this listener.
                if (tool == Tool.PREVIEW) {
                    tool = Tool.SELECT;
                    mFullscreen = false;
                    onPrepareOptionsMenu(mMenu);
                    View layersContainer = getView().findViewById(R.id.ll_layersContainer);
                    layersContainer.animate().alpha(1);
                    mFloatingActionButton.show();
                    return false;
                }
                // Panels are hidden while the finger is down and shown again on ACTION_UP.
                hidePanels();
                moveDetected = false;
                mActivePointerId = event.getPointerId(0);
                lastAngle = 0;
                mStartTouchX = x;
                mStartTouchY = y;
                mLastTouchX = x;
                mLastTouchY = y;
                // Paint-type tools act on the first point at once. With SELECT, dispatchTouch has
                // no matching case and does nothing.
                if (!isMoveToolSelected()) {
                    dispatchTouch(0, 0, x, y, actionMasked);
                    for (Layer layer : selectedLayers) {
                        GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                        genericGraphicalObject.setInvalidated(true);
                    }
                }
                mLongPressDetected = false;
                // Delivered after the system long-press timeout unless an up, cancel, pause or a
                // move with a selection removes it first. arg1 and arg2 hold the down point.
                Message message = new Message();
                message.arg1 = (int) x;
                message.arg2 = (int) y;
                final int longPressTime = ViewConfiguration.getLongPressTimeout();
                handler.sendMessageDelayed(message, longPressTime);
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                showPanels();
                handler.removeCallbacksAndMessages(null);
                // An undo state is recorded after a paint-type stroke, and after a transform
                // gesture only if something actually moved. SELECT never records one.
                if ((!isMoveToolSelected() && tool != Tool.SELECT) || (isMoveToolSelected() && moveDetected)) {
                    saveCurrentSelectedLayerState();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!selectedLayers.isEmpty()) {
                    handler.removeCallbacksAndMessages(null);
                    // Moves reported for a pointer other than the one recorded on ACTION_DOWN fall
                    // into this empty branch and are ignored.
                    if (event.getPointerId(event.getActionIndex()) != mActivePointerId) {

                    } else if (!isMoveToolSelected()) {
                        // A stroke point is dispatched only after moving more than a quarter of
                        // the first selected layer's draw brush size on either axis. Example:
                        // brush size 40 gives a 10 px step, so a 6 px move is skipped and
                        // mLastTouch stays where it was.
                        if (Math.abs(x - mLastTouchX) > selectedLayers.get(0).getGenericGraphicalObject().getDrawPaintSize() / 4 || Math.abs(y - mLastTouchY) > selectedLayers.get(0).getGenericGraphicalObject().getDrawPaintSize() / 4) {
                            mLastTouchX = x;
                            mLastTouchY = y;
                            dispatchTouch(0, 0, x, y, actionMasked);
                            for (Layer layer : selectedLayers) {
                                GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                                genericGraphicalObject.setInvalidated(true);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacksAndMessages(null);
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mActionPointerDownDetected = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mActionPointerDownDetected = false;
                break;
        }

        // Only down and move change pixels or positions, so only they force a redraw.
        if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_MOVE) {
            refresh();
        }
        return true;
    }

    /**
     * Fades out the layer strip and tools panel and closes any open mini menu. The main FAB is
     * only touched when the project has layers.
     */
    private void hidePanels() {
        View layersContainer = getView().findViewById(R.id.ll_layersContainer);
        layersContainer.animate().alpha(0);
        View toolsContainer = getView().findViewById(R.id.ll_toolsContainer);
        toolsContainer.animate().alpha(0);
        closeFab();

        if (project != null && !project.getLayerList().isEmpty() && mFloatingActionButton != null) {
            mFloatingActionButton.show();
            mFloatingActionButton.hide();
        }
    }

    /**
     * The layer strip fades in only if there are layers, and the tools panel only if something is
     * selected; updateFab then refreshes the main FAB.
     */
    private void showPanels() {
        if (project == null) {
            return;
        }
        if (!project.getLayerList().isEmpty()) {
            View layersContainer = getView().findViewById(R.id.ll_layersContainer);
            layersContainer.animate().alpha(1);
        }
        if (!selectedLayers.isEmpty()) {
            View toolsContainer = getView().findViewById(R.id.ll_toolsContainer);
            toolsContainer.animate().alpha(1);
        }
        updateFab();
    }

    /**
     * relX and relY are used only by the transform tools, x and y only by the others. ERASE_COLOR
     * acts on the down point alone, and moves are skipped while a second finger is down. Tools
     * without a case, such as SELECT and PREVIEW, do nothing.
     */
    private void dispatchTouch(float relX, float relY, float x, float y, int action) {
        switch (tool) {
            case PAINT:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.paint(x, y);
                }
                project.setChanged(true);
                break;
            case CLEAR:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.cancel(x, y);
                }
                project.setChanged(true);
                break;
            case ERASE_COLOR:
                if (action == MotionEvent.ACTION_MOVE)
                    return;
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.eraseColor(x, y);
                }
                project.setChanged(true);
                break;
            case SCALE_ROTATE:
            case SCALE_X:
            case SCALE_Y:
                if (mActionPointerDownDetected)
                    return;
                move(relX, relY);
                break;
            case DARKEN:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.darken(x, y);
                }
                project.setChanged(true);
                break;
            case LIGHTEN:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.lighten(x, y);
                }
                project.setChanged(true);
                break;
        }
    }

    @Override
    public void OnRotation(RotationGestureDetector rotationDetector) {
        mRotationDetected = true;
        tool = Tool.SCALE_ROTATE;
        float angle = rotationDetector.getAngle();
        rotate(angle - lastAngle, mStartTouchX, mStartTouchY);
        lastAngle = angle;
    }

    /**
     * Closes the tool options dialog that shares the "optionsDialog" tag, if one is attached.
     */
    protected void closeOptionsDialog() {
        DialogFragment dialogFragment = (DialogFragment) getChildFragmentManager().findFragmentByTag("optionsDialog");
        if (dialogFragment != null)
            dialogFragment.dismiss();
    }

    /**
     * Each selected layer is reported to the strip and then removed at its current index.
     * Selection then moves to the first remaining layer, and because selectLayer clears
     * selectedLayers first, the deleted layers leave it too. With no layers left, the action mode
     * ends and the empty state shows.
     */
    private void performDelete() {
        LinkedList<Layer> layerList = project.getLayerList();
        for (Layer layer : selectedLayers) {
            int position = layerList.indexOf(layer);
            mGalleryRecyclerView.getAdapter().notifyItemRemoved(position);
            layerList.remove(position);
        }
        if (!layerList.isEmpty()) {
            selectLayer(layerList.get(0), false);
            mGalleryRecyclerView.scrollToPosition(0);
        } else {
            selectLayer(null, false);
            com.selrito.commons.util.Generic.isNull(getView());
            View view = getView().findViewById(R.id.fl_photomontage_empty_state);
            view.setVisibility(View.VISIBLE);
            hidePanels();
        }
        refresh();
        refreshSelectLayersImageResource(getView());
        onPrepareOptionsMenu(mMenu);
    }

    /**
     * Closes the mini menus, and while not paused asks the listener to leave this screen.
     */
    public void dismiss() {
        closeFabWithoutAnimation();
        if (mPausing)
            return;
        onFragmentBackPressed();
    }

    /**
     * Makes the FAB invisible before telling the listener, so it is not seen during the exit.
     */
    private void onFragmentBackPressed() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
        // Prevent from reanchoring while we're hiding the FAB
        layoutParams.setAnchorId(View.NO_ID);
        mFloatingActionButton.setLayoutParams(layoutParams);
        mFloatingActionButton.setVisibility(View.INVISIBLE);
        mListener.onFragmentBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        if (mSavingProject || mSavingProjectOnBack || mFinalizingProject)
            return true;
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : Reversed.reversed(childFragments)) {
                if (childFragment != null && childFragment.isVisible() && childFragment instanceof BackPressableFragment) {
                    boolean fragmentResult = ((BackPressableFragment) childFragment).onBackPressed();
                    if (fragmentResult && getChildFragmentManager().getBackStackEntryCount() == 0) {
                        mIsFragmentOverlapping = false;
                        mPerformingAnimation = false;
                        updateFab();
                        updateToolbar();
                    }
                    return fragmentResult;
                }
            }
        }
        // With layers and unsaved changes, the user chooses save or exit. With layers but no
        // changes the screen is left directly, and with no layers dismiss() is used, which also
        // checks for pause.
        PhotomontageProject photomontageProject = Session.getInstance().getPhotomontageProject();
        if (photomontageProject != null && photomontageProject.getProject() != null && photomontageProject.getProject().getLayerList() != null && !photomontageProject.getProject().getLayerList().isEmpty()) {
            if (project != null && project.isChanged()) {
                new AlertDialog.Builder(getActivity())
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(R.string.save_project)
                        .setMessage(R.string.save_project_description)
                        .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (mPausing)
                                    return;

                                mSavingProjectOnBack = true;
                                onPrepareOptionsMenu(mMenu);
                                SaveProjectTask saveProjectTask =
                                        new SaveProjectTask(
                                                getContext(),
                                                getPhotomontageImageView(),
                                                Session.getInstance().getPhotomontageProject(),
                                                mOnSaveProjectTaskListenerOnBack);
                                saveProjectTask.execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (mPausing)
                                    return;
                                closeFabWithoutAnimation();
                                onFragmentBackPressed();
                            }
                        }).show();
                return true;
            }
            closeFabWithoutAnimation();
            onFragmentBackPressed();
            return true;
        }
        dismiss();
        return true;
    }

    @Override
    public void onSaturationChanged(float saturation) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setSaturation(saturation);
        }
        project.setChanged(true);
        refresh();
    }

    @Override
    public void onBrightnessChangeListener(int delta) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setBrightness(delta);
        }
        project.setChanged(true);
        refresh();
    }

    @Override
    public void onContrastChangeListener(float contrast) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setContrast(contrast);
        }
        project.setChanged(true);
        refresh();
    }

    @Override
    public void onCancel() {
        saveCurrentSelectedLayerState();
    }

    @Override
    public void onAlphaChanged(int alpha) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setAlpha(alpha);
        }
        project.setChanged(true);
        refresh();
    }

    @Override
    public void onColorChanged(ColorPickerColor colorPickerColor) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setColor(colorPickerColor);
        }
        project.setChanged(true);
        refresh();
    }

    public PhotomontageImageView getPhotomontageImageView() {
        return photomontageImageView;
    }

    @Override
    public void onPaintSizeChanged(float paintSize) {
        switch (tool) {
            case DARKEN:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.setDarkenPaintSize(paintSize);
                }
                break;
            case LIGHTEN:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.setLightenPaintSize(paintSize);
                }
                break;
            default:
                for (Layer layer : selectedLayers) {
                    GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
                    genericGraphicalObject.setDrawPaintSize(paintSize);
                }
                break;
        }
    }

    @Override
    public void onEraseTolleranceChanged(int tolerance) {
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setTollerance(tolerance);
        }
    }

    /**
     * Negative factors are turned positive before use. Example: -1.2 becomes 1.2. With nothing
     * selected the method returns without marking the project changed.
     */
    public void scale(float scaleFactorX, float scaleFactorY, float focusX, float focusY) {
        if (scaleFactorX < 0) {
            scaleFactorX *= -1;
        }
        if (scaleFactorY < 0) {
            scaleFactorY *= -1;
        }
        if (selectedLayers.isEmpty())
            return;
        for (Layer layer : selectedLayers) {
            GenericGraphicalObject genericGraphicalObject = layer.getGenericGraphicalObject();
            genericGraphicalObject.setScale(scaleFactorX, scaleFactorY, focusX, focusY);
        }
        project.setChanged(true);
    }

    /**
     * Uniform scale: the same factor on both axes.
     */
    public void scale(float factor, float focusX, float focusY) {
        scale(factor, factor, focusX, focusY);
    }

    protected void saveCurrentSelectedLayerState() {
        saveCurrentSelectedLayerState(false);
    }

    /**
     * Records undo state only when exactly one layer is selected. An InitializationException is
     * reported as the out-of-memory toast; the undo and redo buttons are refreshed in either case.
     */
    protected void saveCurrentSelectedLayerState(boolean forcePaintUndo) {
        if (selectedLayers.size() == 1) {
            Layer layer = selectedLayers.get(0);
            if (layer != null) {
                try {
                    layer.getGenericGraphicalObject().saveState(forcePaintUndo);
                } catch (InitializationException exception) {
                    Toast.makeText(getActivity(), R.string.running_out_of_memory_exception, Toast.LENGTH_LONG).show();
                } finally {
                    refreshUndoRedoButtons();
                }
            }
        }
    }

    /**
     * Uses the action mode's menu, so it does nothing until an action mode has been created. The
     * enabled state follows the first selected layer.
     */
    protected void refreshUndoRedoButtons() {
        if (!selectedLayers.isEmpty() && menu != null) {
            menu.findItem(R.id.btn_undo).setEnabled(selectedLayers.get(0).getGenericGraphicalObject().canUndo());
            menu.findItem(R.id.btn_redo).setEnabled(selectedLayers.get(0).getGenericGraphicalObject().canRedo());
        }
    }

    /**
     * Reorders the list, notifies the strip and scrolls it. A step of one is reported as a move,
     * except next to index 0, where a two-item range change is sent. A jump to index 0 refreshes
     * the whole range. Example: the layer at 3 moved to the top gives notifyItemRangeChanged(0,
     * 4).
     */
    private void moveLayer(Layer layer, int currentPosition, int destinationPosition) {
        LinkedList<Layer> layers = project.getLayerList();

        int firstVisibleItemPosition = ((LinearLayoutManager) mGalleryRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        layers.remove(currentPosition);
        layers.add(destinationPosition, layer);
        int delta = currentPosition - destinationPosition;
        if (delta <= 1 && destinationPosition != 0) {
            if (currentPosition == 0 && destinationPosition == 1) {
                mGalleryRecyclerView.getAdapter().notifyItemRangeChanged(currentPosition, destinationPosition - currentPosition + 1);
            } else {
                mGalleryRecyclerView.getAdapter().notifyItemMoved(currentPosition, destinationPosition);
            }
        } else {
            mGalleryRecyclerView.getAdapter().notifyItemRangeChanged(destinationPosition, delta + 1);
        }
        // The first visible position is read before the change and the last one after it. When the
        // target is off screen, the strip scrolls half a screen past it, clamped to the list.
        // Example: visible 4..8 and target 1 gives 1 - 2 = -1, so it scrolls to 0.
        int lastVisibleItemPosition = ((LinearLayoutManager) mGalleryRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

        if (destinationPosition < firstVisibleItemPosition) {
            int next = destinationPosition - ((lastVisibleItemPosition - firstVisibleItemPosition) / 2);
            mGalleryRecyclerView.scrollToPosition(next < 0 ? 0 : next);
        } else if (destinationPosition > lastVisibleItemPosition) {
            int next = destinationPosition + ((lastVisibleItemPosition - firstVisibleItemPosition) / 2);
            mGalleryRecyclerView.scrollToPosition(next > mGalleryRecyclerView.getAdapter().getItemCount() - 1 ? mGalleryRecyclerView.getAdapter().getItemCount() - 1 : next);
        }
    }

    /**
     * Switches to SCALE_ROTATE and shows the scale options in place of any other tool options.
     * commitAllowingStateLoss lets the transaction run even after the state has been saved.
     */
    private void selectScaleTool() {
        tool = Tool.SCALE_ROTATE;
        closeOptionsDialog();
        PaintOptionsFragmentRequest request = new PaintOptionsFragmentRequest(0, R.drawable.ic_open_with_black_24dp);
        ScaleOptionsDialog dialog = ScaleOptionsDialog.newInstance(request);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_tool_options, dialog, "optionsDialog").commitAllowingStateLoss();
    }

    /**
     * Returns false before initFab has run. Otherwise it clears the click listener, hides the FAB
     * with animation and rebuilds it in refreshFab once the hide finishes, unless the fragment is
     * paused by then.
     */
    public boolean updateFab() {
        if (mFloatingActionButton == null)
            return false;
        mFloatingActionButton.setOnClickListener(null);
        mFloatingActionButton.show();
        mFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                super.onHidden(fab);
                if (mPausing)
                    return;
                refreshFab();
            }
        });
        return true;
    }

    /**
     * With more than one layer selected, or an overlay open, the FAB is left hidden. Otherwise the
     * icon and anchor follow the selection: the add icon when nothing is selected, anchored to the
     * stage's bottom end when the project is empty or to the strip's top end otherwise; the edit
     * icon with one layer, anchored to the strip.
     */
    private void refreshFab() {
        mFloatingActionButton.getDrawable().setLevel(0);
        if (selectedLayers.size() <= 1 && !mIsFragmentOverlapping) {
            Drawable drawable;
            Context context = getContext();
            if (context == null && getActivity() != null)
                context = getActivity().getApplicationContext();
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
            if (selectedLayers.isEmpty()) {
                drawable = DrawableTintHelper.tint(context, R.drawable.ic_add_project_anim, R.attr.colorTintIcon);
                drawable.setLevel(0);
                if (project != null && project.getLayerList().isEmpty()) {
                    layoutParams.setAnchorId(R.id.fl_photomontage_stage_container);
                    layoutParams.anchorGravity = Gravity.END | Gravity.BOTTOM;
                } else {
                    layoutParams.setAnchorId(R.id.ll_layersContainer);
                    layoutParams.anchorGravity = Gravity.END | Gravity.TOP;
                }
            } else {
                drawable = DrawableTintHelper.tint(context, R.drawable.ic_mode_edit_anim, R.attr.colorTintIcon);
                drawable.setLevel(0);
                layoutParams.setAnchorId(R.id.ll_layersContainer);
                layoutParams.anchorGravity = Gravity.END | Gravity.TOP;
            }

            mFloatingActionButton.setLayoutParams(layoutParams);

            mFloatingActionButton.setImageDrawable(drawable);
            mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getActivity() != null)
                        ((BaseActivity) getActivity()).incrementInterstitialHitCounter();

                    animateFab();
                }
            });
            mFloatingActionButton.show();
        }
    }

    /**
     * Toggles between the closed state and the mini menu that fits the current selection.
     */
    public void animateFab() {
        if (isFabOpen || isToolsFabOpen) {
            closeFab();
        } else {
            openFab();
        }
    }

    /**
     * Animates the icon drawable's level from 0 to 10000. With nothing selected the add-content
     * menu opens; otherwise the tools menu opens.
     */
    private void openFab() {
        if (isFabOpen && isToolsFabOpen) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mFloatingActionButton.getDrawable(), "level", 0, 10000);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
        if (selectedLayers.isEmpty()) {
            performOpenFabAnimation(mFloatingActionButtons, mFloatingActionButtonsLabels);
            isFabOpen = true;
        } else {
            performOpenFabAnimation(mToolsFloatingActionButtons, mToolsFloatingActionButtonsLabels);
            isToolsFabOpen = true;
        }
    }

    /**
     * Each button and its label share one animation, started at i * 30 + 10 ms. Example: five
     * buttons start at 10, 40, 70, 100 and 130 ms. The label list must be at least as long as the
     * button list.
     */
    private void performOpenFabAnimation(List<FloatingActionButton> floatingActionButtons, List<TextView> floatingActionButtonsLabels) {
        Iterator<FloatingActionButton> open = floatingActionButtons.iterator();
        int i = 0;
        while (open.hasNext()) {
            FloatingActionButton floatingActionButton = open.next();
            TextView textView = floatingActionButtonsLabels.get(i);

            Context context = getContext();
            if (context == null && getActivity() != null)
                context = getActivity().getApplicationContext();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_open);
            animation.setStartOffset(i * 30 + 10);

            textView.setClickable(true);
            textView.setEnabled(true);
            floatingActionButton.setClickable(true);
            floatingActionButton.setEnabled(true);

            textView.startAnimation(animation);
            floatingActionButton.startAnimation(animation);
            ++i;
        }
    }

    /**
     * Does nothing when both menus are closed. All buttons share one close animation, so they
     * close together, and the icon level runs back from 10000 to 0.
     */
    private void closeFab() {
        if (!isFabOpen && !isToolsFabOpen) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mFloatingActionButton.getDrawable(), "level", 10000, 0);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();

        Context context = getContext();
        if (context == null && getActivity() != null)
            context = getActivity().getApplicationContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_close);

        if (isFabOpen) {
            performCloseFabAnimation(mFloatingActionButtons, mFloatingActionButtonsLabels, animation);
            isFabOpen = false;
        } else {
            performCloseFabAnimation(mToolsFloatingActionButtons, mToolsFloatingActionButtonsLabels, animation);
            isToolsFabOpen = false;
        }
    }

    /**
     * Unlike closeFab, this runs even when nothing is open: the icon is reset to level 0 and, if
     * the add menu is not open, the tools set is closed with a zero-length animation.
     */
    public void closeFabWithoutAnimation() {
        mFloatingActionButton.getDrawable().setLevel(0);

        Context context = getContext();
        if (context == null && getActivity() != null)
            context = getActivity().getApplicationContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        animation.setDuration(0);

        if (isFabOpen) {
            performCloseFabAnimation(mFloatingActionButtons, mFloatingActionButtonsLabels, animation);
            isFabOpen = false;
        } else {
            performCloseFabAnimation(mToolsFloatingActionButtons, mToolsFloatingActionButtonsLabels, animation);
            isToolsFabOpen = false;
        }
    }

    /**
     * Buttons and labels stop taking clicks before the close animation starts.
     */
    private void performCloseFabAnimation(List<FloatingActionButton> floatingActionButtons, List<TextView> floatingActionButtonsLabels, Animation animation) {
        Iterator<FloatingActionButton> iterator = floatingActionButtons.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            FloatingActionButton floatingActionButton = iterator.next();
            TextView textView = floatingActionButtonsLabels.get(i);
            textView.setClickable(false);
            floatingActionButton.setClickable(false);
            textView.startAnimation(animation);
            floatingActionButton.startAnimation(animation);
            ++i;
        }
    }

    @Override
    public void onScaleSelected() {
        tool = Tool.SCALE_ROTATE;
        selectScaleTool();
    }

    @Override
    public void onScaleWidthSelected() {
        tool = Tool.SCALE_X;
    }

    @Override
    public void onScaleHeightSelected() {
        tool = Tool.SCALE_Y;
    }

    /**
     * The source comes from mPictureInfo: its URI if it has one; otherwise the web paths for a web
     * picture, or the local file path turned into a file URI. Returns at once if a crop fragment
     * is already attached.
     */
    public void openCropper(PictureInfo pictureInfo) {
        CropFragment cropFragment;
        CropFragment cropDialog =
                (CropFragment) getChildFragmentManager().findFragmentByTag("cropDialog");
        if (cropDialog != null) {
            return;
        }
        URI uri = null;
        String picturePath = null;
        String thumbPath = null;
        if (mPictureInfo.getPictureURI() != null) {
            uri = mPictureInfo.getPictureURI();
        } else {
            if (mPictureInfo.isWebUrl()) {
                picturePath = mPictureInfo.getPicturePath();
                thumbPath = mPictureInfo.getPictureThumbPath();
            } else {
                File file = new File(mPictureInfo.getPicturePath());
                Uri contentUri = Uri.fromFile(file);
                uri = URI.create(contentUri.toString());
            }
        }

        if (uri != null) {
            cropFragment = CropFragment.newInstance(new CropFragment.CropRequest(uri));
        } else {
            cropFragment = CropFragment.newInstance(new CropFragment.CropRequest(picturePath, thumbPath));
        }

        // Blocks touch and keeps the FAB hidden until onCropComplete, onCropDismiss or a handled
        // back press clears these flags.
        mIsFragmentOverlapping = true;
        mPerformingAnimation = true;
        mFloatingActionButton.hide();
        mFloatingActionButton.setOnClickListener(null);

        // Added on top of the content and to the back stack under "cropDialog", so a back press
        // pops it.
        getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.content, cropFragment, "cropDialog")
                .addToBackStack("cropDialog")
                .commit();
    }

    /**
     * Granted: the picture is finalized at once. When a rationale should be shown, a stored flag
     * records it before the request. Later, with no rationale but the flag set, the app settings
     * page opens instead of a request; with neither, it asks. The flag is shared with the camera
     * and gallery helpers below.
     */
    private void requestPermissionForFinalize() {
        if (getContext() == null)
            return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
                        .apply();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_FINALIZE);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_FINALIZE);
                }
            }
        } else {
            performFinalize();
        }
    }

    /**
     * Same permission flow as finalize, for storage before a camera capture; a grant leads to
     * dispatchTakePictureIntent.
     */
    private void requestPermissionForCamera() {
        if (getContext() == null)
            return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .edit()
                        .putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
                        .apply();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA_FOR_PROJECT);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA_FOR_PROJECT);
                }
            }
        } else {
            dispatchTakePictureIntent();
        }
    }

    /**
     * Same permission flow, ending in the gallery picker.
     */
    private void requestPermissionForGallery() {
        if (getContext() == null)
            return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PreferenceManager
                        .getDefaultSharedPreferences(getContext())
                        .edit()
                        .putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
                        .apply();
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_GALLERY);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_GALLERY);
                }
            }
        } else {
            performAddFromGallery();
        }
    }

    /**
     * Opens a picker on the external images collection. If no app can handle it, a snackbar
     * reports it instead of the error propagating.
     */
    private void performAddFromGallery() {
        try {
            Intent galleryIntent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(galleryIntent, SELECT_PICTURE);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(getView(), R.string.error_add_from_gallery_no_app_available, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_FOR_PROJECT: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    if (getView() != null) {
                        Snackbar.make(getView(), R.string.error_require_permission_to_open_camera, Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestPermissionForCamera();
                                    }
                                })
                                .show();
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_FINALIZE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performFinalize();
                } else {
                    if (getView() != null) {
                        Snackbar.make(getView(), R.string.error_require_wrte_external_storage, Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestPermissionForFinalize();
                                    }
                                })
                                .show();
                    }

                }
                break;
            }

            case PERMISSION_REQUEST_GALLERY: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    performAddFromGallery();
                } else {
                    if (getView() != null) {
                        Snackbar.make(getView(), R.string.error_require_permission_to_open_gallery, Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestPermissionForGallery();
                                    }
                                })
                                .show();
                    }

                }
                break;
            }
        }
    }


    /**
     * Does nothing when no app handles the capture intent or the image file could not be created.
     * The path is stored before launch, because the result intent carries no file; the camera
     * writes through a FileProvider content URI.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = UtilFile.createImageFile("Pictoris Camera", ".jpg");
            if (photoFile != null) {
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.selrito.photomontage.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    public void onAddFromCameraClicked() {
        requestPermissionForCamera();
    }


    public void onAddFromGalleryClicked() {
        requestPermissionForGallery();
    }

    public void onAddFromWebClicked() {
        openWebSearch();
    }

    public void onAddEmoticonsClicked() {
        openEmoticonsSearch();
    }

    /**
     * Opens the emoticon search over the content area on the back stack. The overlay flags block
     * touch and keep the FAB hidden until a crop or back press clears them.
     */
    public void openEmoticonsSearch() {
        mIsFragmentOverlapping = true;
        mPerformingAnimation = true;
        mFloatingActionButton.hide();
        mFloatingActionButton.setOnClickListener(null);
        EmoticonsSearchFragment emoticonsSearchFragment = EmoticonsSearchFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.content, emoticonsSearchFragment, "emoticonsSearchFragment")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Same as the emoticon search, for web search under the "webSearchFragment" tag;
     * onCropComplete looks that tag up later.
     */
    public void openWebSearch() {
        mIsFragmentOverlapping = true;
        mPerformingAnimation = true;
        mFloatingActionButton.hide();
        mFloatingActionButton.setOnClickListener(null);
        WebSearchFragment webSearchFragment = WebSearchFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.content, webSearchFragment, "webSearchFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Opens the text input over the content area; its result arrives in
     * onInputTextDialogPositiveClicked.
     */
    public void onAddTextClicked() {
        mIsFragmentOverlapping = true;
        mPerformingAnimation = true;
        mFloatingActionButton.hide();
        mFloatingActionButton.setOnClickListener(null);

        InputTextDialog inputTextDialog = InputTextDialog.newInstance();
        getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.content, inputTextDialog, "inputTextDialog")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onInputTextDialogPositiveClicked(Text text) {
        mIsFragmentOverlapping = false;
        mPerformingAnimation = false;
        updateFab();
        addLayer(text);
        TaskContainer.getInstance().incrementTaskCompleted(false);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        if (resultCode == Activity.RESULT_OK &&
                (requestCode == REQUEST_TAKE_PHOTO || requestCode == SELECT_PICTURE || requestCode == PERMISSION_REQUEST_GALLERY)) {
            switch (requestCode) {
                case SELECT_PICTURE: {
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri == null) {
                            Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();
                            break;
                        }
                        // Asks for the DATA column to get a file path. A missing column shows a
                        // snackbar; a null or empty path falls back to the content URI itself.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        try {
                            Cursor cursor = getContext().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex == -1) {
                                    cursor.close();
                                    Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();
                                    break;
                                }
                                String picturePath = cursor.getString(columnIndex);
                                if (picturePath != null && !picturePath.isEmpty()) {
                                    mPictureInfo = new PictureInfo(cursor.getString(columnIndex));
                                } else {
                                    try {
                                        mPictureInfo = new PictureInfo(
                                                new URI(selectedImageUri.toString()
                                                )
                                        );
                                    } catch (URISyntaxException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                                // The cursor is closed on every branch that opened one.
                                cursor.close();
                            } else {
                                if (cursor != null)
                                    cursor.close();
                                try {
                                    mPictureInfo = new PictureInfo(
                                            new URI(selectedImageUri.toString()
                                            )
                                    );
                                } catch (URISyntaxException e) {
                                    // A URI that Java cannot parse is recorded to Crashlytics and
                                    // no new PictureInfo is set, so no crop opens for it.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }


                        } catch (IllegalArgumentException | SecurityException exception) {
                            // Providers may reject the query with these exceptions, for example
                            // when access to the picked item has been lost; the user sees the same
                            // not-available snackbar.
                            Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();
                        }

                    }
                    break;
                }
                case REQUEST_TAKE_PHOTO:
                    // Builds the picture from the path stored before launch, clears the path and
                    // sets the flag so onResume asks the media scanner to index the photo.
                    mPictureInfo = new PictureInfo(mCurrentPhotoPath);
                    mCurrentPhotoPath = null;
                    mAddPictureToGalleryAfterActivityResult = true;
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCropComplete(Bitmap bitmap) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("webSearchFragment");
        if (fragment != null)
            getChildFragmentManager().popBackStackImmediate();

        fragment = getChildFragmentManager().findFragmentByTag("emoticonsSearchFragment");
        if (fragment != null)
            getChildFragmentManager().popBackStackImmediate();

        // Clears the overlay state before adding the bitmap, then clears the pending picture so a
        // new pick is accepted.
        mIsFragmentOverlapping = false;
        mPerformingAnimation = false;
        addLayer(bitmap);
        nullifySavedPaths();
        showPanels();

        // An interstitial is tried only when the remote config flag is on and an activity exists;
        // whether one was shown is passed on to the task counter.
        boolean showInterstitial = false;
        if (FirebaseRemoteConfig.getInstance().getBoolean(XApplication.getProjectCropInterstitialAdsEnabledString(getContext())) && getActivity() != null) {
            showInterstitial = ((BaseActivity) getActivity()).displayInterstitial();
        }
        TaskContainer.getInstance().incrementTaskCompleted(showInterstitial);
    }

    @Override
    public void onCropDismiss() {
        mIsFragmentOverlapping = false;
        mPerformingAnimation = false;
        nullifySavedPaths();
        TaskContainer.getInstance().incrementTaskCompleted(true);
    }

    private void nullifySavedPaths() {
        mPictureInfo = null;
    }

    /**
     * Only pictures with a file path are scanned; URI-only pictures are skipped.
     */
    private void addPictureToGallery() {
        if (mPictureInfo != null && mPictureInfo.getPicturePath() != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mPictureInfo.getPicturePath());
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getContext().sendBroadcast(mediaScanIntent);
        }
    }

    @Override
    public void onLayerItemClick(Layer layer) {
        selectLayer(layer, false);
        updateFab();
        refresh();
    }

    @Override
    public void onLayerItemLongClick(Layer layer) {
        selectLayer(layer, true);
        updateFab();
        refresh();
    }

    @Override
    public void onWebSearchFragmentPositiveClicked(PreviewImageViewModel imageModel) {
        if (mPictureInfo != null)
            return;
        String picture = imageModel.getUrl();
        String pictureThumb = imageModel.getThumbnailUrl();
        mPictureInfo = new PictureInfo(pictureThumb, picture);

        openCropper(mPictureInfo);
    }

    @Override
    public void onEmoticonsSearchFragmentPositiveClicked(Emoticon emoticon) {
        if (mPictureInfo != null)
            return;
        String picture = emoticon.getUrl();
        String pictureThumb = emoticon.getThumnailUrl();
        mPictureInfo = new PictureInfo(pictureThumb, picture);
        openCropper(mPictureInfo);
    }

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep it alive. Any
     * message means the long-press timeout has passed.
     */
    private static class TouchHandler extends Handler {
        private final WeakReference<BitmapFragment> mBitmapFragmentWeakReference;

        public TouchHandler(BitmapFragment bitmapFragment) {
            mBitmapFragmentWeakReference = new WeakReference<>(bitmapFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BitmapFragment fragment = mBitmapFragmentWeakReference.get();
            if (fragment == null)
                return;
            fragment.mLongPressDetected = true;
        }
    }

    /**
     * Runs only for transform tools, since onTouch feeds the scale detector only then. It marks
     * the gesture as a move so ACTION_UP records undo. SCALE_X and SCALE_Y pass 1 for the fixed
     * axis. Returning true makes the detector report each next factor relative to this event.
     */
    private static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final WeakReference<BitmapFragment> mFragment;

        public ScaleListener(BitmapFragment bitmapFragment) {
            mFragment = new WeakReference<>(bitmapFragment);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            BitmapFragment fragment = mFragment.get();
            if (fragment == null)
                return true;
            fragment.moveDetected = true;
            switch (fragment.tool) {
                case SCALE_ROTATE:
                    fragment.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    break;
                case SCALE_X:
                    fragment.scale(detector.getScaleFactor(), 1, detector.getFocusX(), detector.getFocusY());
                    break;
                case SCALE_Y:
                    fragment.scale(1, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    break;
            }
            return true;
        }
    }

    private static class CustomCallback implements ActionMode.Callback {
        private final WeakReference<BitmapFragment> mFragment;

        public CustomCallback(BitmapFragment bitmapFragment) {
            mFragment = new WeakReference<>(bitmapFragment);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            BitmapFragment fragment = mFragment.get();
            if (fragment == null)
                return false;

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.bitmap_context_menu, menu);
            DrawableTintHelper.tint(((AppCompatActivity) fragment.getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);

            fragment.menu = menu;
            fragment.refreshUndoRedoButtons();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            BitmapFragment fragment = mFragment.get();
            if (fragment == null)
                return false;
            // With several layers selected, the items meant for a single layer are hidden and so
            // is the FAB.
            if (fragment.selectedLayers.size() > 1) {
                fragment.mFloatingActionButton.hide();
                menu.findItem(R.id.btn_clone).setVisible(false);
                menu.findItem(R.id.btn_redo).setVisible(false);
                menu.findItem(R.id.btn_layers).setVisible(false);
                menu.findItem(R.id.btn_lighten_darken).setVisible(false);
                menu.findItem(R.id.btn_undo).setVisible(false);
                menu.findItem(R.id.btn_clone).setVisible(false);
            } else {
                menu.findItem(R.id.btn_clone).setVisible(true);
                menu.findItem(R.id.btn_redo).setVisible(true);
                menu.findItem(R.id.btn_layers).setVisible(true);
                menu.findItem(R.id.btn_lighten_darken).setVisible(true);
                menu.findItem(R.id.btn_undo).setVisible(true);
                menu.findItem(R.id.btn_clone).setVisible(true);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            BitmapFragment fragment = mFragment.get();
            if (fragment == null)
                return false;

            boolean closeOptionsDialog = false;
            switch (item.getItemId()) {
                case R.id.btn_delete:
                    // Deletion waits for confirmation; only the positive button marks the project
                    // changed and removes the selected layers.
                    new AlertDialog.Builder(fragment.getActivity())
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setTitle(R.string.delete_picture)
                            .setMessage(R.string.delete_picture_description)
                            .setPositiveButton(fragment.getString(R.string.delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    fragment.project.setChanged(true);
                                    fragment.closeOptionsDialog();
                                    fragment.performDelete();
                                }
                            }).setNegativeButton(fragment.getString(R.string.cancel), null).show();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "delete");
                    fragment.mFirebaseAnalytics.logEvent("select_tool", bundle);
                    break;
                case R.id.btn_move:
                    fragment.selectScaleTool();
                    closeOptionsDialog = true;

                    if (fragment.getContext() != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "move");
                        fragment.mFirebaseAnalytics.logEvent("select_tool", bundle1);
                    }
                    break;
                case R.id.btn_lighten:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    fragment.closeFab();
                    fragment.closeOptionsDialog();
                    Layer layerLighten = fragment.selectedLayers.get(0);
                    // The original bitmap is flagged and a forced undo state is saved before
                    // switching to lighten, so the brush strokes can be undone back to this point.
                    layerLighten.getGenericGraphicalObject().setOriginalBitmapChanged(true);
                    fragment.saveCurrentSelectedLayerState(true);
                    fragment.tool = Tool.LIGHTEN;
                    PaintOptionsFragmentRequest requestLighten =
                            new PaintOptionsFragmentRequest(
                                    layerLighten.getGenericGraphicalObject().getLightenPaintSize(),
                                    R.drawable.ic_line_brush_black_24dp);

                    BasePaintOptionsDialog dialogLighten =
                            BasePaintOptionsDialog.newInstance(requestLighten);
                    dialogLighten.setListener(fragment);
                    fragment.getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fl_tool_options, dialogLighten, "optionsDialog")
                            .commit();

                    if (fragment.getContext() != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "lighten");
                        fragment.mFirebaseAnalytics.logEvent("select_tool", bundle1);
                    }
                    break;
                case R.id.btn_darken:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    fragment.closeFab();
                    fragment.closeOptionsDialog();
                    Layer layerDarken = fragment.selectedLayers.get(0);
                    // Same preparation as lighten, with the darken brush size and icon.
                    layerDarken.getGenericGraphicalObject().setOriginalBitmapChanged(true);
                    fragment.saveCurrentSelectedLayerState(true);
                    fragment.tool = Tool.DARKEN;
                    PaintOptionsFragmentRequest requestDarken =
                            new PaintOptionsFragmentRequest(
                                    layerDarken.getGenericGraphicalObject().getDarkenPaintSize(),
                                    R.drawable.ic_brush_black_24dp);
                    BasePaintOptionsDialog dialogDarken =
                            BasePaintOptionsDialog.newInstance(requestDarken);
                    dialogDarken.setListener(fragment);

                    fragment.getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fl_tool_options, dialogDarken, "optionsDialog")
                            .commit();

                    if (fragment.getContext() != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "darken");
                        fragment.mFirebaseAnalytics.logEvent("select_tool", bundle1);
                    }
                    break;
                case R.id.btn_flip_horizontal: {
                    // Flips every selected layer, but records undo only for a single selection,
                    // with an extra forced state when a lighten or darken brush is active.
                    for (Layer layerFlipHorizintal : fragment.selectedLayers) {
                        layerFlipHorizintal.getGenericGraphicalObject().flipHorizontal();
                    }
                    fragment.project.setChanged(true);

                    if (fragment.selectedLayers.size() == 1) {
                        fragment.saveCurrentSelectedLayerState();
                        Layer layerFlipHorizontal = fragment.selectedLayers.get(0);
                        if (fragment.tool == Tool.DARKEN || fragment.tool == Tool.LIGHTEN) {
                            layerFlipHorizontal.getGenericGraphicalObject().setOriginalBitmapChanged(true);
                            fragment.saveCurrentSelectedLayerState(true);
                        }
                    }

                    fragment.refresh();

                    Bundle bundle1 = new Bundle();
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "flip_horizontal");
                    fragment.mFirebaseAnalytics.logEvent("select_tool", bundle1);
                    break;
                }
                case R.id.btn_flip_vertical: {
                    for (Layer layerFlipVertical : fragment.selectedLayers) {
                        layerFlipVertical.getGenericGraphicalObject().flipVertical();
                    }
                    fragment.project.setChanged(true);

                    if (fragment.selectedLayers.size() == 1) {
                        fragment.saveCurrentSelectedLayerState();
                        Layer layerFlipVertical = fragment.selectedLayers.get(0);
                        if (fragment.tool == Tool.DARKEN || fragment.tool == Tool.LIGHTEN) {
                            layerFlipVertical.getGenericGraphicalObject().setOriginalBitmapChanged(true);
                            fragment.saveCurrentSelectedLayerState(true);
                        }
                    }
                    fragment.refresh();

                    Bundle bundle1 = new Bundle();
                    bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "flip_vertical");
                    fragment.mFirebaseAnalytics.logEvent("select_tool", bundle1);
                    break;
                }
                case R.id.btn_lower:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerLower = fragment.selectedLayers.get(0);
                    LinkedList<Layer> layers = fragment.project.getLayerList();
                    // The last index is the bottom of the stack, so lowering stops there.
                    // Returning true skips the analytics and the options-dialog step below.
                    if (layers.indexOf(layerLower) == layers.size() - 1) {
                        return true;
                    }
                    int originalPosition = layers.indexOf(layerLower);
                    int newPosition = originalPosition + 1;
                    fragment.moveLayer(layerLower, originalPosition, newPosition);
                    fragment.project.setChanged(true);
                    fragment.refresh();
                    break;
                case R.id.btn_upper:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerUpper = fragment.selectedLayers.get(0);
                    LinkedList<Layer> layerListUpper = fragment.project.getLayerList();
                    // Index 0 is the top, so raising stops there.
                    if (layerListUpper.indexOf(layerUpper) == 0) {
                        return true;
                    }
                    int originalUpperPosition = layerListUpper.indexOf(layerUpper);
                    int newUpperPosition = originalUpperPosition - 1;
                    fragment.moveLayer(layerUpper, originalUpperPosition, newUpperPosition);
                    fragment.project.setChanged(true);

                    fragment.refresh();

                    break;
                case R.id.btn_on_bottom:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerOnBottom = fragment.selectedLayers.get(0);
                    LinkedList<Layer> layersOnBottom = fragment.project.getLayerList();
                    int originalBottomPosition = layersOnBottom.indexOf(layerOnBottom);
                    // Moves the layer to the last index, the bottom of the stack.
                    int newBottomPosition = layersOnBottom.size() - 1;
                    fragment.moveLayer(layerOnBottom, originalBottomPosition, newBottomPosition);
                    fragment.project.setChanged(true);
                    fragment.refresh();
                    break;
                case R.id.btn_on_top:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerOnTop = fragment.selectedLayers.get(0);
                    int originalTopPosition = fragment.project.getLayerList().indexOf(layerOnTop);
                    // Index 0 is the top of the stack.
                    int newTopPosition = 0;
                    fragment.moveLayer(layerOnTop, originalTopPosition, newTopPosition);
                    fragment.project.setChanged(true);
                    fragment.refresh();
                    break;
                case R.id.btn_undo:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerUndo = fragment.selectedLayers.get(0);
                    // Undo and redo work only on a single selected layer; the buttons are
                    // refreshed to match the remaining history.
                    layerUndo.getGenericGraphicalObject().undo();
                    fragment.project.setChanged(true);
                    fragment.refreshUndoRedoButtons();
                    fragment.refresh();
                    break;
                case R.id.btn_redo:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerRedo = fragment.selectedLayers.get(0);
                    layerRedo.getGenericGraphicalObject().redo();
                    fragment.project.setChanged(true);
                    fragment.refreshUndoRedoButtons();
                    fragment.refresh();
                    break;

                case R.id.btn_clone:
                    if (fragment.selectedLayers.isEmpty() || fragment.selectedLayers.size() > 1)
                        break;
                    Layer layerClone = fragment.selectedLayers.get(0);
                    // The copy gets a fresh id and is added at the index project.addLayer picks,
                    // then becomes the only selection. If cloning fails, the source layer's saved
                    // states are cleared after the error toast.
                    try {
                        GenericGraphicalObject newGenericGraphicalObject =
                                GenericGraphicalObject.cloneObject(
                                        fragment.getContext(), layerClone.getGenericGraphicalObject()
                                );
                        newGenericGraphicalObject.setId(fragment.getUniqueId());
                        Layer addedLayer = fragment.addLayer(newGenericGraphicalObject);
                        fragment.selectLayer(addedLayer, false);
                        fragment.project.setChanged(true);

                    } catch (InitializationException e) {
                        Toast.makeText(fragment.getActivity(), R.string.clone_error, Toast.LENGTH_LONG).show();
                        layerClone.getGenericGraphicalObject().clearStates();
                    }

                    if (fragment.getContext() != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "clone");
                        fragment.mFirebaseAnalytics.logEvent("select_tool", bundle1);
                    }
                    break;
                default:
                    return false;
            }

            if (closeOptionsDialog) {
                fragment.closeOptionsDialog();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            BitmapFragment fragment = mFragment.get();
            if (fragment == null)
                return;
            fragment.finishActionMode();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus)
            hideSystemUI(getView());
    }

    private void hideSystemUI(View view) {
        if (view == null)
            return;
        // Enables sticky immersive mode.
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Keep the layout stable while the system bars are shown or hidden.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        // Set the context to layout behind the status bar.
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Set the context to layout behind the navigation bar.
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Hide navigation bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onSystemUiVisibilityChange(int flags) {
        hideSystemUI(getView());
    }

    /**
     * Implemented by the host. onBitmapFragmentPositiveClicked receives the finalized picture file
     * after the progress dialog closes, and onFragmentBackPressed is called when the editor should
     * be left.
     */
    public interface OnBitmapFragmentListener {
        void onBitmapFragmentPositiveClicked(File finalizedPicture);

        void onFragmentBackPressed();
    }

}
