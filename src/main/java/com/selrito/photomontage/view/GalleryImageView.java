/*
 * An image view that takes its default styling from the theme attribute galleryImageStyle when
 * inflated from a layout.
 */
package com.selrito.photomontage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selrito.photomontage.R;

public class GalleryImageView extends AppCompatImageView {

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.galleryImageStyle);
    }
}
