package com.selrito.photomontage.view_model;

import androidx.databinding.BaseObservable;

import com.selrito.photomontage.entity.Thumbnail;

import java.io.Serializable;

/**
 * The image shown in the web search preview: the url that loaded, with its own width and height,
 * and the small thumbnail of the result.
 */
public class PreviewImageViewModel extends BaseObservable implements Serializable {

    private final String mName;
    private final String mUrl;
    private final int mWidth;
    private final int mHeight;
    private final String mThumbnailUrl;
    private final Thumbnail mThumbnail;

    public PreviewImageViewModel(String name, String url, int width, int height, String thumbnailUrl, Thumbnail thumbnail) {
        mName = name;
        mUrl = url;
        mWidth = width;
        mHeight = height;
        mThumbnailUrl = thumbnailUrl;
        mThumbnail = thumbnail;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public Thumbnail getThumbnail() {
        return mThumbnail;
    }

}
