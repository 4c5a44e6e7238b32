/*
 * Loads an emoticon's thumbnail URL into an ImageView through Glide, with a grey placeholder
 * colour while loading and no transformation or animation.
 */
package com.selrito.photomontage.presenter;

import android.widget.ImageView;

import com.selrito.photomontage.R;
import com.selrito.photomontage.application.GlideApp;
import com.selrito.photomontage.entity.Emoticon;
import com.selrito.photomontage.entity.LoadImageAdapter;

public class EmoticonPresenter implements LoadImageAdapter<Emoticon> {

    @Override
    public void loadImage(ImageView imageView, Emoticon emoticon) {
        // A null emoticon leaves the view showing whatever it had before.
        if (emoticon == null) return;
        String url = emoticon.getThumnailUrl();

        GlideApp
            .with(imageView.getContext())
            .load(url)
            .placeholder(R.color.md_grey200)
            .dontTransform()
            .dontAnimate()
            .into(imageView);
    }

}
