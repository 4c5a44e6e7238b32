/*
 * Wraps a web search result image for binding. It exposes the image's original width and height
 * and holds transient target sizes that notify bindings when set. loadImage fetches the thumbnail
 * into an ImageView with Glide, showing the image's accent colour as a placeholder when it has one
 * and a grey resource colour otherwise.
 */
package com.selrito.photomontage.view_model;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.BR;
import com.selrito.photomontage.R;
import com.selrito.photomontage.application.GlideApp;
import com.selrito.photomontage.application.GlideRequest;
import com.selrito.photomontage.entity.LoadImageAdapter;
import com.selrito.photomontage.entity.WebSearchImage;

import java.io.Serializable;

public class WebSearchAdapterImageViewModel extends BaseObservable
        implements Serializable, LoadImageAdapter<WebSearchImage> {

    private WebSearchImage mWebSearchImage;
    /**
     * Transient, so this and newWidth read 0 after deserialization until set again.
     */
    private transient int newHeight;
    private transient int newWidth;

    public int getWidth() {
        return mWebSearchImage.getWidth();
    }

    public int getHeight() {
        return mWebSearchImage.getHeight();
    }

    public int getNewWidth() {
        return newWidth;
    }

    public void setNewWidth(int newWidth) {
        this.newWidth = newWidth;
        notifyPropertyChanged(BR.newWidth);
    }

    public int getNewHeight() {
        return newHeight;
    }

    public void setNewHeight(int newHeight) {
        this.newHeight = newHeight;
        notifyPropertyChanged(BR.newHeight);
    }

    public WebSearchImage getWebSearchImage() {
        return mWebSearchImage;
    }

    public void setWebSearchImage(WebSearchImage webSearchImage) {
        mWebSearchImage = webSearchImage;
    }

    @Override
    public void loadImage(ImageView imageView, WebSearchImage image) {
        // A null image leaves the ImageView untouched.
        if (image == null) {
            return;
        }
        // The thumbnail is loaded with no transformation and no animation.
        GlideRequest<Drawable> glideRequest = GlideApp.with(imageView.getContext())
            .load(image.getThumbnailUrl())
            .dontTransform()
            .dontAnimate();
        // The placeholder colour comes from the wrapped field, not the image argument, so
        // mWebSearchImage must be set before loading.
        if (mWebSearchImage.getAccentColor() != null && !mWebSearchImage.getAccentColor().isEmpty()) {
            // The stored colour has no leading '#'; e.g. FF8800 becomes #FF8800, and parseColor
            // throws IllegalArgumentException on a string it can't parse.
            String hexColor = "#" + mWebSearchImage.getAccentColor();
            glideRequest.placeholder(new ColorDrawable(Color.parseColor(hexColor)));
        } else {
            glideRequest.placeholder(R.color.md_grey200);
        }
        // Starts the asynchronous load; the placeholder shows until the thumbnail arrives.
        glideRequest.into(imageView);
    }

}
