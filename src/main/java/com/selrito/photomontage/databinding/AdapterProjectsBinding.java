/*
 * Declares the binding for a project list item. It exposes the project image and the clone and
 * delete buttons, and stores a ProjectChooserAdapterViewModel whose setter is left to a subclass.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.view_model.ProjectChooserAdapterViewModel;

public abstract class AdapterProjectsBinding extends ViewDataBinding {
  public final ImageButton btnCloneProject;

  public final ImageButton btnDeleteProject;

  public final ImageView ivProject;

  protected ProjectChooserAdapterViewModel mViewModel;

  /**
   * Views arrive already located; the constructor only stores them.
   */
  protected AdapterProjectsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnCloneProject, ImageButton btnDeleteProject, ImageView ivProject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloneProject = btnCloneProject;
    this.btnDeleteProject = btnDeleteProject;
    this.ivProject = ivProject;
  }

  public abstract void setViewModel(ProjectChooserAdapterViewModel viewModel);
}
