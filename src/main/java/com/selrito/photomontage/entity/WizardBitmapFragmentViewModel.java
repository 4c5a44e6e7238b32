/*
 * An observable holding five values for the wizard's button bar. Each setter compares, stores and
 * then calls notifyPropertyChanged with its BR id, so bound views refresh only when a value really
 * changes. A fresh model starts with back and next disabled, next hidden and both counters at 0
 * until the setters run.
 */
package com.selrito.photomontage.entity;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;

import java.io.Serializable;

/**
 * State of the wizard's button bar. currentStepIndex counts from 1 to maxSteps, as the step counter
 * shows it. Each setter notifies only a real change.
 */
public class WizardBitmapFragmentViewModel extends BaseObservable implements Serializable {

    private boolean mBackEnabled;
    private boolean mNextEnabled;
    private boolean mNextVisible;
    /**
     * Nothing here ties it to mCurrentStepIndex; the caller keeps the index between 1 and this
     * value.
     */
    private int mMaxSteps;
    private int mCurrentStepIndex;

    public boolean isBackEnabled() {
        return mBackEnabled;
    }

    public void setBackEnabled(boolean backEnabled) {
        if (mBackEnabled != backEnabled) {
            mBackEnabled = backEnabled;
            notifyPropertyChanged(BR.backEnabled);
        }
    }

    public boolean isNextEnabled() {
        return mNextEnabled;
    }

    public void setNextEnabled(boolean nextEnabled) {
        if (mNextEnabled != nextEnabled) {
            mNextEnabled = nextEnabled;
            notifyPropertyChanged(BR.nextEnabled);
        }
    }

    public boolean isNextVisible() {
        return mNextVisible;
    }

    public void setNextVisible(boolean nextVisible) {
        if (mNextVisible != nextVisible) {
            mNextVisible = nextVisible;
            notifyPropertyChanged(BR.nextVisible);
        }
    }

    public int getMaxSteps() {
        return mMaxSteps;
    }

    public void setMaxSteps(int maxSteps) {
        if (mMaxSteps != maxSteps) {
            mMaxSteps = maxSteps;
            notifyPropertyChanged(BR.maxSteps);
        }
    }

    public int getCurrentStepIndex() {
        return mCurrentStepIndex;
    }

    /**
     * No range check is made here, so an index outside 1 to maxSteps is stored and shown as given.
     */
    public void setCurrentStepIndex(int currentStepIndex) {
        if (mCurrentStepIndex != currentStepIndex) {
            mCurrentStepIndex = currentStepIndex;
            notifyPropertyChanged(BR.currentStepIndex);
        }
    }

}
