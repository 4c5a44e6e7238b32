/*
 * Static helpers that push values onto Android views: visibility from a nullable flag, image
 * loading handed to a LoadImageAdapter, width and height written into Flexbox layout params, a
 * theme-tinted top drawable, a spinner tint, and adapters for RecyclerView and ViewPager. Each
 * acts only on the view it is given and keeps no state.
 */
package com.selrito.photomontage.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.selrito.commons.util.DrawableTintHelper;
import com.selrito.photomontage.R;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.LoadImageAdapter;
import com.selrito.photomontage.entity.WebSearchImage;

public class BindingAdapters {

    @SuppressWarnings("unused")
    public static void bindVisibility(View view, Boolean visible) {
        // Null counts as false, so a view ends up either VISIBLE or GONE, never INVISIBLE.
        int visibility = visible != null && visible ? View.VISIBLE : View.GONE;

        // Skipping an equal value avoids a redundant setVisibility call.
        if (visibility != view.getVisibility()) view.setVisibility(visibility);
    }

    public static void loadImage(ImageView imageView, LoadImageAdapter<WebSearchImage> urlLoadAdapter, WebSearchImage webSearchImage) {
        urlLoadAdapter.loadImage(imageView, webSearchImage);
    }

    public static void loadImage(ImageView imageView, LoadImageAdapter<Emoticon> urlLoadAdapter, Emoticon emoticon) {
        urlLoadAdapter.loadImage(imageView, emoticon);
    }

    public static void setLayoutWidth(View view, int width) {
        // The cast needs the view to carry FlexboxLayoutManager params, so it must be a child laid
        // out by a FlexboxLayoutManager or this throws ClassCastException; setLayoutParams
        // afterwards makes the new size take effect.
        ViewGroup.MarginLayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public static void setLayoutHeight(View view, int height) {
        ViewGroup.MarginLayoutParams layoutParams = (FlexboxLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setDrawableTop(TextView view, Drawable drawable) {
        Drawable tinted = DrawableTintHelper.tint(view.getContext(), drawable, R.attr.colorTintIcon);

        // setCompoundDrawables draws the drawable within its own bounds, so they are set to its
        // intrinsic size first.
        tinted.setBounds(0, 0, tinted.getIntrinsicWidth(), tinted.getIntrinsicHeight());

        view.setCompoundDrawables(null, tinted, null, null);
    }

    public static void setIndeterminateDrawableTint(ProgressBar progressBar, int tintColor) {
        // SRC_IN replaces the spinner's colours with tintColor while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    public static void setAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public static void setAdapter(ViewPager viewPager, FragmentStatePagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }
}
