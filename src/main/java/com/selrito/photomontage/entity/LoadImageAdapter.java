/*
 * Callback that fills an ImageView from one item of type T.
 */
package com.selrito.photomontage.entity;

import android.widget.ImageView;

public interface LoadImageAdapter<T> {

    void loadImage(ImageView imageView, T item);
}
