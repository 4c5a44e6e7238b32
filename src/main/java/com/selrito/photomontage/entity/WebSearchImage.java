/*
 * Gson-mapped image result holding strings, two ints and two nested Thumbnail objects. Some fields
 * can only be set here (webSearchUrl, hostPageUrl, contentSize) and accentColor can only be read.
 * A field can still be set without being read here, because Java serialization carries every
 * private field.
 */
package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image of a result page. thumbnailLUrl and thumbnailL describe a larger thumbnail, which only
 * the in-app search fills.
 */
public class WebSearchImage implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("webSearchUrl")
    @Expose
    private String webSearchUrl;

    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;

    @SerializedName("thumbnailLUrl")
    @Expose
    private String thumbnailLUrl;

    @SerializedName("contentUrl")
    @Expose
    private String contentUrl;

    @SerializedName("hostPageUrl")
    @Expose
    private String hostPageUrl;

    /**
     * Kept as text, not as a number, exactly as the JSON gives it.
     */
    @SerializedName("contentSize")
    @Expose
    private String contentSize;

    /**
     * The address shown to the user, separate from hostPageUrl, which holds the page's full link.
     */
    @SerializedName("hostPageDisplayUrl")
    @Expose
    private String hostPageDisplayUrl;

    /**
     * These two are the image's own dimensions; the Thumbnail objects carry their own width and
     * height.
     */
    @SerializedName("width")
    @Expose
    private int width;

    @SerializedName("height")
    @Expose
    private int height;

    /**
     * Null when the JSON has no thumbnail key, so callers of getThumbnail must allow for it.
     */
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;

    @SerializedName("thumbnailL")
    @Expose
    private Thumbnail thumbnailL;

    /**
     * Read-only here, a string as the JSON gives it.
     */
    @SerializedName("accentColor")
    @Expose
    private String accentColor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no getter for this value, so it leaves the object only through serialization.
     */
    public void setWebSearchUrl(String webSearchUrl) {
        this.webSearchUrl = webSearchUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailLUrl() {
        return thumbnailLUrl;
    }

    public void setThumbnailLUrl(String thumbnailLUrl) {
        this.thumbnailLUrl = thumbnailLUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * There is no getter for this value either.
     */
    public void setHostPageUrl(String hostPageUrl) {
        this.hostPageUrl = hostPageUrl;
    }

    /**
     * There is no getter for this value either.
     */
    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    public String getHostPageDisplayUrl() {
        return hostPageDisplayUrl;
    }

    public void setHostPageDisplayUrl(String hostPageDisplayUrl) {
        this.hostPageDisplayUrl = hostPageDisplayUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Thumbnail getThumbnailL() {
        return thumbnailL;
    }

    public void setThumbnailL(Thumbnail thumbnailL) {
        this.thumbnailL = thumbnailL;
    }

    public String getAccentColor() {
        return accentColor;
    }

}
