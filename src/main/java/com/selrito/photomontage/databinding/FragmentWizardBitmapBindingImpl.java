/*
 * Keeps the wizard fragment's back button, next button and step counter in step with a
 * WizardBitmapFragmentViewModel. The view model is observed at local slot 0. Its property events
 * reach onFieldChange, which sets bits in mDirtyFlags, and setWizardStepContainer and
 * invalidateAll also set bits and request a rebind. executeBindings then takes and clears those
 * bits under the instance lock. It reads only the properties whose bits are set and writes only
 * the views that depend on them, with bit 0x40 forcing every view to be written.
 */
package com.selrito.photomontage.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.WizardBitmapFragmentViewModel;

public class FragmentWizardBitmapBindingImpl extends FragmentWizardBitmapBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps layout ids to slots in the array that mapBindings fills. Slots 4 to 16 are views
        // exposed through the base class that executeBindings never writes. Slots 0 to 3 (root,
        // back button, step counter, next button) do not appear in this map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_photomontage_stage_container, 4);
        sViewsWithIds.put(R.id.fl_photomontage_empty_state, 5);
        sViewsWithIds.put(R.id.top_guideline, 6);
        sViewsWithIds.put(R.id.bottom_guideline, 7);
        sViewsWithIds.put(R.id.iv_postcard, 8);
        sViewsWithIds.put(R.id.fl_photomontage_stage, 9);
        sViewsWithIds.put(R.id.rl_loading_spinner, 10);
        sViewsWithIds.put(R.id.loading_spinner, 11);
        sViewsWithIds.put(R.id.ll_toolsContainer, 12);
        sViewsWithIds.put(R.id.fl_tool_options, 13);
        sViewsWithIds.put(R.id.iv_preview, 14);
        sViewsWithIds.put(R.id.dummy_fab, 15);
        sViewsWithIds.put(R.id.ll_wizard_button_bar, 16);
    }

    /**
     * Step counter label from slot 2, held here rather than in the base class, and rewritten
     * whenever any bit of 0x4d is dirty.
     */
    @NonNull
    private final TextView stepCounter;
    // track pending changes
    private long mDirtyFlags = -1L;

    public FragmentWizardBitmapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the total number of slots, indices 0 to 16, that mapBindings fills from the root
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentWizardBitmapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only the view model, registered at slot 0
        // by setWizardStepContainer.
        super(bindingComponent, root, 1
            , (Guideline) bindings[7]
            , (Button) bindings[1]
            , (Button) bindings[3]
            , (FrameLayout) bindings[0]
            , (View) bindings[15]
            , (ConstraintLayout) bindings[5]
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[4]
            , (FrameLayout) bindings[13]
            , (ImageView) bindings[8]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[16]
            , (ProgressBar) bindings[11]
            , (RelativeLayout) bindings[10]
            , (Guideline) bindings[6]
            );
        this.btnWizardBack.setTag(null);
        this.btnWizardNext.setTag(null);
        this.content.setTag(null);
        this.stepCounter = (TextView) bindings[2];
        this.stepCounter.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x40, so the first pass writes every bound view even with
        // no view model set. That leaves both buttons invisible, next disabled, and the counter
        // formatted with 0 and 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x40 is part of every mask executeBindings tests (0x43, 0x4d, 0x51, 0x61), so this one
        // bit forces all four view updates. Assigning instead of OR-ing drops the narrower bits it
        // already covers.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including 0x40 before the first bind, counts as pending; only
            // executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only wizardStepContainer is accepted and any other id returns false untouched. A value
        // of the wrong type fails the cast with ClassCastException.
        if (BR.wizardStepContainer == variableId) {
            setWizardStepContainer((WizardBitmapFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWizardStepContainer(@Nullable WizardBitmapFragmentViewModel WizardStepContainer) {
        // Moves the slot-0 change listener to this view model, so property events from a replaced
        // one no longer mark this binding dirty.
        updateRegistration(0, WizardStepContainer);
        this.mWizardStepContainer = WizardStepContainer;
        synchronized(this) {
            // Bit 0x1 is in all four view masks, so swapping the view model refreshes back
            // visibility, next enabled state, next visibility and the counter together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.wizardStepContainer);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so any other localFieldId is ignored and
        // triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeWizardStepContainer((WizardBitmapFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps property ids to dirty bits: _all to 0x1, backEnabled to 0x2, currentStepIndex and
     * maxSteps to 0x4 and 0x8 (step counter), nextEnabled to 0x10, nextVisible to 0x20.
     * Returning true requests a rebind. Any other id returns false and changes nothing.
     */
    private boolean onChangeWizardStepContainer(WizardBitmapFragmentViewModel WizardStepContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.backEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.currentStepIndex) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.maxSteps) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.nextEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.nextVisible) {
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
        // Snapshots and zeroes the shared flags under the lock. A property change arriving while
        // views are being written sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String wizardStepCounterText = null;
        boolean wizardStepContainerNextBtnEnabled = false;
        boolean wizardStepContainerNextBtnVisible = false;
        boolean wizardStepContainerBackBtnEnabled = false;
        int wizardStepContainerNextVisibility = 0;
        int wizardStepContainerBackVisibility = 0;
        int wizardStepContainerMaxSteps = 0;
        int wizardStepContainerCurrentStepIndex = 0;

        WizardBitmapFragmentViewModel wizardStepContainer = mWizardStepContainer;

        // 0x7f spans every bit that setters, onFieldChange and invalidateAll can set. When the
        // view model is null, the locals keep their defaults (false, 0, null).
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x51L) != 0) {
                if (wizardStepContainer != null) {
                    // read wizardStepContainer.nextEnabled
                    wizardStepContainerNextBtnEnabled = wizardStepContainer.isNextEnabled();
                }
            }
            // The counter depends on both index and maxSteps, so either bit (0x4 or 0x8)
            // recomputes it from both. For example, index 2 and maxSteps 5 give
            // getString(R.string.wizard_step, 2, 5).
            if ((dirtyFlags & 0x4dL) != 0) {


                if (wizardStepContainer != null) {
                    // read wizardStepContainer.maxSteps
                    wizardStepContainerMaxSteps = wizardStepContainer.getMaxSteps();
                    // read wizardStepContainer.currentStepIndex
                    wizardStepContainerCurrentStepIndex = wizardStepContainer.getCurrentStepIndex();
                }


                // read stepCounter.getResources().getString(R.string.wizard_step, wizardStepContainerCurrentStepIndex, wizardStepContainerMaxSteps)
                wizardStepCounterText = stepCounter.getResources().getString(R.string.wizard_step, wizardStepContainerCurrentStepIndex, wizardStepContainerMaxSteps);
            }
            // backEnabled is turned into visibility only, never into setEnabled. When false, the
            // button becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
            if ((dirtyFlags & 0x43L) != 0) {


                if (wizardStepContainer != null) {
                    // read wizardStepContainer.backEnabled
                    wizardStepContainerBackBtnEnabled = wizardStepContainer.isBackEnabled();
                }
                if ((dirtyFlags & 0x43L) != 0) {
                    if (wizardStepContainerBackBtnEnabled) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read wizardStepContainerBackBtnEnabled ? View.VISIBLE : View.INVISIBLE
                    wizardStepContainerBackVisibility = ((wizardStepContainerBackBtnEnabled) ? (View.VISIBLE) : (View.INVISIBLE));
            }
            // Next visibility follows nextVisible alone. Whether next can be pressed is set
            // separately from nextEnabled under mask 0x51.
            if ((dirtyFlags & 0x61L) != 0) {


                if (wizardStepContainer != null) {
                    // read wizardStepContainer.nextVisible
                    wizardStepContainerNextBtnVisible = wizardStepContainer.isNextVisible();
                }
                if ((dirtyFlags & 0x61L) != 0) {
                    if (wizardStepContainerNextBtnVisible) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read wizardStepContainerNextBtnVisible ? View.VISIBLE : View.INVISIBLE
                    wizardStepContainerNextVisibility = ((wizardStepContainerNextBtnVisible) ? (View.VISIBLE) : (View.INVISIBLE));
            }
        }
        // Each view is written only when its own mask is dirty, matching the reads above, so no
        // view gets a default from a property that was not read.
        if ((dirtyFlags & 0x43L) != 0) {

            this.btnWizardBack.setVisibility(wizardStepContainerBackVisibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.btnWizardNext.setEnabled(wizardStepContainerNextBtnEnabled);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.btnWizardNext.setVisibility(wizardStepContainerNextVisibility);
        }
        if ((dirtyFlags & 0x4dL) != 0) {

            TextViewBindingAdapter.setText(this.stepCounter, wizardStepCounterText);
        }
    }
}
