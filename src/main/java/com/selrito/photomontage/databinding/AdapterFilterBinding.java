/*
 * Declares the binding for a filter list item: the filter preview image, its container and the
 * caption text view, plus a FilterViewModel. The view model's setter is left to a subclass such as
 * AdapterFilterBindingImpl.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.view_model.FilterViewModel;

public abstract class AdapterFilterBinding extends ViewDataBinding {
  public final ImageView ivFilter;

  public final FrameLayout ivFilterContainer;

  public final TextView tvFlterCaption;

  protected FilterViewModel mViewModel;

  protected AdapterFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFilter, FrameLayout ivFilterContainer, TextView tvFlterCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFilter = ivFilter;
    this.ivFilterContainer = ivFilterContainer;
    this.tvFlterCaption = tvFlterCaption;
  }

  public abstract void setViewModel(FilterViewModel viewModel);
}
