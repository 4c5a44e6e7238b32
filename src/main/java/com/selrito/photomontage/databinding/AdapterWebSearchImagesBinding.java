/*
 * Declares the binding type for one web search image: it exposes the bound ImageView and holds the
 * WebSearchAdapterImageViewModel, which the subclass's setter stores, watches and uses to size and
 * load that image.
 */
package com.selrito.photomontage.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.view_model.WebSearchAdapterImageViewModel;

public abstract class AdapterWebSearchImagesBinding extends ViewDataBinding {
    public final ImageView ivWebSearchImage;

    protected WebSearchAdapterImageViewModel mWebSearchImageVM;

    protected AdapterWebSearchImagesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivWebSearchImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivWebSearchImage = ivWebSearchImage;
    }
    public abstract void setWebSearchImageVM(WebSearchAdapterImageViewModel WebSearchImageVM);
}
