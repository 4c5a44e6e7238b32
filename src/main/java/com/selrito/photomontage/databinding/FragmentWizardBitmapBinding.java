/*
 * Exposes the wizard bitmap fragment's views as public final fields, together with a bindable
 * WizardBitmapFragmentViewModel variable. A subclass passes in the views it finds in the inflated
 * layout through the constructor and implements the setter that stores the variable.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.entity.WizardBitmapFragmentViewModel;

public abstract class FragmentWizardBitmapBinding extends ViewDataBinding {
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Button btnWizardBack;

  @NonNull
  public final Button btnWizardNext;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final View dummyFab;

  @NonNull
  public final ConstraintLayout flPhotomontageEmptyState;

  @NonNull
  public final FrameLayout flPhotomontageStage;

  @NonNull
  public final FrameLayout flPhotomontageStageContainer;

  @NonNull
  public final FrameLayout flToolOptions;

  @NonNull
  public final ImageView ivPostcard;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout llToolsContainer;

  @NonNull
  public final LinearLayout llWizardButtonBar;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final RelativeLayout rlLoadingSpinner;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Holds the variable set through setWizardStepContainer. It is protected so the subclass can
   * store and read it.
   */
  @Bindable
  protected WizardBitmapFragmentViewModel mWizardStepContainer;

  /**
   * _localFieldCount is passed to ViewDataBinding and sets how many observable slots the subclass
   * may register. Each view argument is stored as it is given.
   */
  protected FragmentWizardBitmapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline bottomGuideline, Button btnWizardBack, Button btnWizardNext, FrameLayout content,
      View dummyFab, ConstraintLayout flPhotomontageEmptyState, FrameLayout flPhotomontageStage,
      FrameLayout flPhotomontageStageContainer, FrameLayout flToolOptions, ImageView ivPostcard,
      ImageView ivPreview, LinearLayout llToolsContainer, LinearLayout llWizardButtonBar,
      ProgressBar loadingSpinner, RelativeLayout rlLoadingSpinner, Guideline topGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomGuideline = bottomGuideline;
    this.btnWizardBack = btnWizardBack;
    this.btnWizardNext = btnWizardNext;
    this.content = content;
    this.dummyFab = dummyFab;
    this.flPhotomontageEmptyState = flPhotomontageEmptyState;
    this.flPhotomontageStage = flPhotomontageStage;
    this.flPhotomontageStageContainer = flPhotomontageStageContainer;
    this.flToolOptions = flToolOptions;
    this.ivPostcard = ivPostcard;
    this.ivPreview = ivPreview;
    this.llToolsContainer = llToolsContainer;
    this.llWizardButtonBar = llWizardButtonBar;
    this.loadingSpinner = loadingSpinner;
    this.rlLoadingSpinner = rlLoadingSpinner;
    this.topGuideline = topGuideline;
  }

  /**
   * Accepts null. The subclass decides how storing the value refreshes the views.
   */
  public abstract void setWizardStepContainer(@Nullable WizardBitmapFragmentViewModel wizardStepContainer);
}
