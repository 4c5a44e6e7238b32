/*
 * Declares the binding for an emoticon list item: it exposes the item's image view and stores an
 * EmoticonPresenter and an EmoticonViewModel. Their setters are left to a subclass such as
 * AdapterEmoticonsBindingImpl.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.presenter.EmoticonPresenter;
import com.selrito.photomontage.view_model.EmoticonViewModel;

public abstract class AdapterEmoticonsBinding extends ViewDataBinding {
  public final ImageView ivWebSearchImage;

  protected EmoticonPresenter mPresenter;

  protected EmoticonViewModel mViewModel;

  protected AdapterEmoticonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivWebSearchImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivWebSearchImage = ivWebSearchImage;
  }

  public abstract void setPresenter(EmoticonPresenter presenter);

  public abstract void setViewModel(EmoticonViewModel viewModel);
}
