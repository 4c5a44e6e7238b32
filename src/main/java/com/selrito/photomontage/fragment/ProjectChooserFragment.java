/*
 * Shows the saved photomontage projects in a two-column grid and lets the user open one, clone it,
 * delete it with an undo window, or start a new project from an expanding floating action button
 * with wizard and expert sub-buttons. onCreateView fills the grid from the database, then
 * onActivityCreated sets up the toolbar, finds the FAB views on the activity layout and runs
 * updateFab, which re-anchors the main button and attaches its toggle only after a hide-then-show
 * cycle. Deletions are deferred: a project waits in mProjectToDeleteList while its snackbar is
 * visible, and is removed from the database when the snackbar is dismissed other than by undo, or
 * at once when the user opens a project or the fragment pauses. Every path that leaves for a
 * project goes through onProjectSelected, which collapses and hides the FAB before calling the
 * listener found in onAttach.
 */
package com.selrito.photomontage.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.commons.util.Generic;
import com.selrito.googletools.entity.TaskContainer;
import com.selrito.googletools.util.AppRater;
import com.selrito.photomontage.BaseActivity;
import com.selrito.photomontage.R;
import com.selrito.photomontage.adapter.ProjectChooserAdapter;
import com.selrito.photomontage.adapter.SpacesItemDecoration;
import com.selrito.photomontage.application.XApplication;
import com.selrito.photomontage.crop.controller.fragment.SimpleFragment;
import com.selrito.photomontage.entity.PhotomontageProject;
import com.selrito.photomontage.entity.Project;
import com.selrito.photomontage.entity.Session;
import com.selrito.photomontage.service.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class ProjectChooserFragment extends SimpleFragment implements ProjectChooserAdapter.OnItemClickListener {
    /**
     * Set in onAttach from the host activity or, failing that, the parent fragment; cleared in
     * onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Projects taken off the grid but not yet deleted from the database; the code adds one per
     * delete click and takes from index 0 on undo or commit.
     */
    private List<PhotomontageProject> mProjectToDeleteList = new ArrayList<>(2);
    /**
     * The main FAB lives on the activity layout, not in this fragment's view, so its anchor, icon,
     * click listener and visibility are all rewritten here.
     */
    private FloatingActionButton mFloatingActionButton;
    /**
     * Sub-buttons in display order, wizard at index 0 and expert at 1; their labels sit at the
     * same indexes in mFloatingActionButtonsLabels, and the open and close animations pair them by
     * index.
     */
    List<FloatingActionButton> mFloatingActionButtons;
    ArrayList<TextView> mFloatingActionButtonsLabels;
    /**
     * True while the sub-buttons are shown; openFab and closeFab check it so the icon level
     * animation does not run twice in the same direction.
     */
    private boolean isFabOpen;
    /**
     * Snackbar for the latest deletion; it is dismissed whenever a pending deletion is committed
     * early.
     */
    private Snackbar mSnackbar;

    public ProjectChooserFragment() {
    }

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static ProjectChooserFragment newInstance() {
        ProjectChooserFragment fragment = new ProjectChooserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The lookup prefers the context (the host activity) and falls back to the parent
        // fragment; attaching under neither fails at once with ClassCastException.
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            if (getParentFragment() instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) getParentFragment();
            } else {
                throw new ClassCastException(
                        "Parent of " + ProjectChooserFragment.class.toString() + " must implement "
                                + OnFragmentInteractionListener.class.toString());
            }
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Fab handle
     */
    public boolean updateFab() {
        // Returns false when initFab has not yet found the main button, true once the show/hide
        // sequence has been started.
        if (mFloatingActionButton == null) return false;

        // Redefine FAB icon for tint
        Drawable drawableFab = DrawableTintHelper.tint(getContext(), R.drawable.ic_add_project_anim, R.attr.colorTintIcon);
        // Level 0 is the closed state of the animated icon; openFab and closeFab move the level
        // between 0 and 10000.
        drawableFab.setLevel(0);
        mFloatingActionButton.setImageDrawable(drawableFab);

        // Anchors the button to the bottom-end of root_layout, undoing onProjectSelected, which
        // clears the anchor.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
        lp.setAnchorId(R.id.root_layout);
        lp.anchorGravity = Gravity.BOTTOM | GravityCompat.END;
        mFloatingActionButton.setLayoutParams(lp);
        // Clicks stay off until the show animation completes, so a tap during the transition
        // cannot toggle the menu.
        mFloatingActionButton.setOnClickListener(null);

        // The button is shown, hidden, then shown again through callbacks; the tutorial and the
        // toggle listener are attached only in onShown, so the tutorial targets a button that is
        // on screen.
        mFloatingActionButton.show();
        mFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                super.onHidden(fab);

                mFloatingActionButton.show(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onShown(final FloatingActionButton fab) {
                        super.onShown(fab);

                        showNewUserTapTarget();
                        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                animateFab();
                            }
                        });
                    }
                });
            }
        });

        return true;
    }

    private void showNewUserTapTarget() {
        // Runs only for the NEW_USER run type and only while the "pref_key_action_complted"
        // preference is false. Target 0 highlights the main FAB and target 1 the wizard
        // sub-button; neither can be cancelled by tapping outside.
        if (getContext() == null) return;

        if (XApplication.getRunType() != XApplication.RunType.NEW_USER ||
                XApplication.getDefaultSharedPreferences(getContext()).getBoolean("pref_key_action_complted", false)) {
            return;
        }

        new TapTargetSequence(getActivity())
                .targets(
                        TapTarget.forView(mFloatingActionButton,
                                getString(R.string.key_action_1_title),
                                getString(R.string.key_action_1_description))
                                .cancelable(false).tintTarget(false).id(0),
                        TapTarget.forView(getFloatingActionButton(R.id.btn_new_wizard_project),
                                getString(R.string.key_action_2_title),
                                getString(R.string.key_action_2_description))
                                .cancelable(false).tintTarget(false).id(1))
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        if (getContext() == null) return;
                        // Finishing the sequence stores the flag, so the tutorial is not shown
                        // again.
                        XApplication.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean("pref_key_action_complted", true).apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // Each step also performs the real click: step 0 opens the menu so the
                        // wizard button is visible for step 1, and step 1 starts a new wizard
                        // project.
                        if (lastTarget.id() == 0) {
                            mFloatingActionButton.performClick();
                        } else if (lastTarget.id() == 1) {
                            getFloatingActionButton(R.id.btn_new_wizard_project).performClick();
                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                        if (getContext() == null) return;
                        // Cancelling writes false, so the tutorial shows again on the next
                        // updateFab.
                        XApplication.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean("pref_key_action_complted", false).apply();
                    }
                })
                .start();
    }

    private void openNewProject(boolean withWizard) {
        // Ignored while the inherited mPausing flag is set.
        if (mPausing) return;

        PhotomontageProject project = new PhotomontageProject();
        project.setProject(new Project());

        // A pending deletion is committed before leaving; it is removed from the list before the
        // dismiss, so the snackbar's onDismissed finds the list empty and does not delete it a
        // second time.
        if (!mProjectToDeleteList.isEmpty()) {
            DatabaseService.getInstance().deletePhotomontageProject(getContext(), mProjectToDeleteList.remove(0));
            mSnackbar.dismiss();
        }

        onProjectSelected(project, withWizard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the rate action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_chooser, container, false);
        // Clears the session's current project while the chooser is shown.
        Session.getInstance().setPhotomontageProject(getContext(), null);
        // Projects are read from the database on the main thread here; the adapter must be set
        // before updateEaselVisibility, which reads its item count.
        initRecyclerView(rootView, DatabaseService.getInstance().readAllPhotomontageProject(getContext()));
        updateEaselVisibility(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar and FABs belong to the activity layout, so they are set up here, after the
        // activity's views exist; initFab must run before updateFab, which returns false while the
        // main button is null.
        initToolbar(getActivity());
        initFab();
        updateFab();
    }

    private FloatingActionButton getFloatingActionButton(int id) {
        // Throws when the id is not on the activity layout, with the id appended to the message.
        FloatingActionButton fab = getActivity().findViewById(id);
        if (fab == null) {
            throw new RuntimeException("FloatingActionButton not found" + String.valueOf(id));
        }

        return fab;
    }

    private TextView getFloatingActionButtonLabel(int id) {
        TextView label = getActivity().findViewById(id);
        if (label == null) {
            throw new RuntimeException("FloatingActionButtonLabel not found" + String.valueOf(id));
        }
        return label;
    }

    private void initFab() {
        // The lists are rebuilt on each call, so a repeated setup does not collect duplicate
        // buttons.
        mFloatingActionButtons = new ArrayList<>(2);
        mFloatingActionButtonsLabels = new ArrayList<>(2);
        mFloatingActionButton = getFloatingActionButton(R.id.btn_fab);

        if (mFloatingActionButton == null) {
            throw new RuntimeException("FloatingActionButton not found");
        }

        // Each insert at index 0 pushes the earlier one back, so wizard ends at 0 and expert at 1;
        // the labels are inserted the same way, so the indexes match.
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_new_expert_project));
        mFloatingActionButtons.add(0, getFloatingActionButton(R.id.btn_new_wizard_project));
        DrawableTintHelper.tint(getContext(), mFloatingActionButtons, R.attr.colorTintIcon);

        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_new_expert_project));
        mFloatingActionButtonsLabels.add(0, getFloatingActionButtonLabel(R.id.label_btn_new_wizard_project));

        // Set click listener to start new project with different tool
        getFloatingActionButton(R.id.btn_new_wizard_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sub-buttons log a "select_new_project" analytics event, with item name
                // "wizard" or "expert", before opening a blank project.
                Bundle selectProjectWizardBundle = new Bundle();
                selectProjectWizardBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "wizard");
                mFirebaseAnalytics.logEvent("select_new_project", selectProjectWizardBundle);
                openNewProject(true);
            }
        });
        getFloatingActionButton(R.id.btn_new_expert_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle selectProjectExpertBundle = new Bundle();
                selectProjectExpertBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "expert");
                mFirebaseAnalytics.logEvent("select_new_project", selectProjectExpertBundle);
                openNewProject(false);
            }
        });

        // Starting state: the main button and the sub-buttons are hidden and the sub-buttons are
        // not clickable; openFab makes them clickable again.
        mFloatingActionButton.hide();
        for (FloatingActionButton fabPlus : mFloatingActionButtons) {
            fabPlus.setClickable(false);
            fabPlus.setEnabled(false);
            fabPlus.setEnabled(true);
            fabPlus.hide();
        }
    }

    public void animateFab() {
        // Toggle attached to the main button in updateFab and also called by the tutorial's first
        // step.
        if (isFabOpen) {
            closeFab();
        } else {
            openFab();
        }
    }

    private void openFab() {
        if (isFabOpen) return;

        // Runs the icon drawable's level from 0 to 10000, the full Drawable level range, to play
        // its open animation once; closeFab runs it backwards.
        ObjectAnimator anim = ObjectAnimator.ofInt(mFloatingActionButton.getDrawable(), "level", 0, 10000);
        anim.setRepeatCount(0);
        anim.start();

        performOpenFabAnimation(mFloatingActionButtons, mFloatingActionButtonsLabels);
        isFabOpen = true;
    }

    private void performOpenFabAnimation(List<FloatingActionButton> buttons, List<TextView> labels) {
        // A separate fab_open animation is loaded per index so each can have its own start offset,
        // i * 30 + 10: 10 ms for the wizard pair and 40 ms for the expert pair, which staggers
        // them. The labels list must be at least as long as buttons.
        int i = 0;
        for (FloatingActionButton button : buttons) {
            TextView label = labels.get(i);
            // Uses the fragment's context, otherwise the activity's application context.
            Context context = getContext() != null ? getContext() : (getActivity() != null ? getActivity().getApplicationContext() : null);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_open);
            animation.setStartOffset(i * 30 + 10);
            label.setClickable(true);
            button.setClickable(true);
            label.startAnimation(animation);
            button.startAnimation(animation);
            i++;
        }
    }

    void closeFab() {
        if (!isFabOpen) return;

        ObjectAnimator anim = ObjectAnimator.ofInt(mFloatingActionButton.getDrawable(), "level", 10000, 0);
        anim.setRepeatCount(0);
        anim.start();

        // A single fab_close animation instance is shared by every button and label, so they all
        // close together with no stagger.
        Context context = getContext() != null ? getContext() : (getActivity() != null ? getActivity().getApplicationContext() : null);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        if (isFabOpen) {
            performCloseFabAnimation(mFloatingActionButtons, mFloatingActionButtonsLabels, animation);
            isFabOpen = false;
        }
    }

    /**
     * Used for close FAB without animation, when navigate to another fragments
     */
    public void closeFabWithoutAnimation() {
        // Resets the icon level directly and gives the close animation zero duration, so the
        // sub-buttons vanish at once; the level is reset even when the menu is already closed.
        mFloatingActionButton.getDrawable().setLevel(0);
        Context context = getContext() != null ? getContext() : (getActivity() != null ? getActivity().getApplicationContext() : null);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        animation.setDuration(0);
        if (isFabOpen) {
            performCloseFabAnimation(mFloatingActionButtons, mFloatingActionButtonsLabels, animation);
            isFabOpen = false;
        }
    }

    private void performCloseFabAnimation(List<FloatingActionButton> buttons, List<TextView> labels, Animation animation) {
        int i = 0;
        for (FloatingActionButton button : buttons) {
            TextView label = labels.get(i);
            // Clickability is removed before the animation starts, so sub-buttons that are closing
            // cannot be tapped.
            label.setClickable(false);
            button.setClickable(false);
            label.startAnimation(animation);
            button.startAnimation(animation);
            i++;
        }
    }

    @Override
    public void onPause() {
        // Commits a pending deletion when the fragment pauses instead of leaving it to the
        // snackbar callback, and dismisses the snackbar.
        if (!mProjectToDeleteList.isEmpty()) {
            DatabaseService.getInstance().deletePhotomontageProject(getContext(), mProjectToDeleteList.remove(0));
            mSnackbar.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing items first, so only this screen's actions are shown.
        menu.clear();
        inflater.inflate(R.menu.project_chooser_actions_menu, menu);
        MenuItem actionRate = menu.findItem(R.id.action_rate);

        // Tints the rate icon with textColorPrimary from the action bar's themed context, so it
        // matches the toolbar text.
        DrawableTintHelper.tint(
                ((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(),
                actionRate.getIcon(), android.R.attr.textColorPrimary);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rate action is handled; returning false lets other handlers see any other item.
        switch (item.getItemId()) {
            case R.id.action_rate:
                AppRater.getInstance().showRateDialog(getActivity(), false);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onItemClick(PhotomontageProject project) {
        // A project waiting for deletion cannot be opened; any other pending deletion is committed
        // before the selected project opens.
        if (mProjectToDeleteList.contains(project)) return;

        if (!mProjectToDeleteList.isEmpty()) {
            DatabaseService.getInstance().deletePhotomontageProject(getContext(), mProjectToDeleteList.remove(0));
            mSnackbar.dismiss();
        }

        onProjectSelected(project, false);
    }

    private void onProjectSelected(PhotomontageProject item, boolean withWizard) {
        // Counts a hit on the activity's interstitial counter. The shared main button is then
        // collapsed without animation, detached from root_layout, made invisible and stripped of
        // its click listener before the listener moves on; updateFab restores the anchor and
        // listener.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).incrementInterstitialHitCounter();
        }

        closeFabWithoutAnimation();
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
        lp.setAnchorId(View.NO_ID);
        mFloatingActionButton.setLayoutParams(lp);
        mFloatingActionButton.setVisibility(View.INVISIBLE);

        mFloatingActionButton.setOnClickListener(null);
        mListener.onProjectSelected(item, withWizard);
    }

    @Override
    public void onItemCloneClick(PhotomontageProject item, int position) {
        // Counts an interstitial hit and a completed task. The copy carries only the source's id
        // and preview; the adapter is asked to add it at position 0, and the view scrolls to the
        // position addProject returns.
        if (null == getView()) return;

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).incrementInterstitialHitCounter();
        }

        RecyclerView recyclerView = getView().findViewById(R.id.gv_projects);
        PhotomontageProject clonedItem = new PhotomontageProject();
        clonedItem.setId(item.getId());
        clonedItem.setPreview(item.getPreview());
        int newPosition = ((ProjectChooserAdapter) recyclerView.getAdapter()).addProject(0, clonedItem, true);
        recyclerView.scrollToPosition(newPosition);
        TaskContainer.getInstance().incrementTaskCompleted(false);
    }

    @Override
    public void onItemDeleteClick(final PhotomontageProject item, final int position) {
        // The project stays in the database here: it is queued in mProjectToDeleteList, the easel
        // is refreshed and a snackbar with undo is shown for 10000 ms.
        if (null == getView()) return;

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).incrementInterstitialHitCounter();
        }

        TaskContainer.getInstance().incrementTaskCompleted(false);
        mProjectToDeleteList.add(item);
        updateEaselVisibility(getView());

        mSnackbar = Snackbar
                .make(getView(), R.string.project_deleted, 10000)
                .setAction(getString(R.string.undo).toUpperCase(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty list means the deletion was already committed. Otherwise undo
                        // re-adds the queued project at its old position and scrolls to where the
                        // adapter places it.
                        if (mProjectToDeleteList.isEmpty()) return;

                        if (null == getView()) return;
                        RecyclerView recyclerView = getView().findViewById(R.id.gv_projects);

                        Generic.isNull(recyclerView);
                        int newPosition = ((ProjectChooserAdapter) recyclerView.getAdapter()).addProject(position, mProjectToDeleteList.remove(0), false);
                        recyclerView.scrollToPosition(newPosition);
                        updateEaselVisibility(getView());
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        // Undo dismisses with DISMISS_EVENT_ACTION, so nothing is deleted. Any
                        // other dismissal deletes the head of the list; for example, after
                        // deleting A and then B, B's snackbar replaces A's, and A's callback
                        // removes index 0, which is A.
                        if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            return;
                        }

                        if (!mProjectToDeleteList.isEmpty()) {
                            if (getContext() == null) return;
                            DatabaseService.getInstance().deletePhotomontageProject(getContext(), mProjectToDeleteList.remove(0));
                        }
                    }
                });

        mSnackbar.show();
    }

    private void initRecyclerView(View rootView, List<PhotomontageProject> availableProjects) {
        // Two-column vertical grid with 4 dp spacing, converted to pixels.
        RecyclerView recyclerView = rootView.findViewById(R.id.gv_projects);
        Generic.isNull(recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ProjectChooserAdapter(getContext(), this, availableProjects));
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) Generic.dpToPx(getContext(), 4.0F)));
    }

    /*
     * Util method that show the easel image if there aren't projects
     */
    protected void updateEaselVisibility(View view) {
        // The easel placeholder shows when there is no adapter or it has zero items, and hides
        // otherwise.
        RecyclerView recyclerView = view.findViewById(R.id.gv_projects);
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            view.findViewById(R.id.easel_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.easel_layout).setVisibility(View.GONE);
        }
    }

    private void initToolbar(FragmentActivity activity) {
        // Makes the activity's toolbar the support action bar, with this screen's title and no up
        // or home button.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.project_chooser_title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Get the support action bar
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /**
     * Implemented by the host activity or parent fragment; it receives the chosen or new project
     * and whether to open it in wizard mode.
     */
    public interface OnFragmentInteractionListener {
        void onProjectSelected(PhotomontageProject item, boolean withWizard);
    }
}
