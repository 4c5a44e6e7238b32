/*
 * Serializable, cloneable reference to a picture, given either as a file path with an optional
 * thumbnail path or as a URI. Each constructor fills one form and leaves the other fields null.
 */
package com.selrito.photomontage.entity;

import java.io.Serializable;
import java.net.URI;

public class PictureInfo implements Serializable, Cloneable {

    private String mPictureThumbPath;

    private String mPicturePath;

    private URI mPictureURI = null;


    public PictureInfo(String pictureThumbFilePath, String pictureFilePath) {
        this.mPictureThumbPath = pictureThumbFilePath;
        this.mPicturePath = pictureFilePath;

    }

    public PictureInfo(URI uri) {
        this.mPictureURI = uri;
        this.mPicturePath = null;
        this.mPictureThumbPath = null;
    }

    public PictureInfo(String pictureFilePath) {
        this.mPicturePath = pictureFilePath;
        this.mPictureURI = null;
        this.mPictureThumbPath = null;
    }

    public String getPictureThumbPath() {
        return mPictureThumbPath;
    }

    public String getPicturePath() {
        return mPicturePath;
    }

    /**
     * True when either the picture path or the thumbnail path begins with http; an https path
     * already matches that prefix. A PictureInfo built from a URI alone always yields false.
     */
    public boolean isWebUrl()
    {
        return this.getPicturePath() != null && (mPicturePath.startsWith("http") || mPicturePath.startsWith("https")) || this.getPictureThumbPath() != null && (mPictureThumbPath.startsWith("http") || mPictureThumbPath.startsWith("https"));

    }



    /**
     * Object.clone makes a shallow copy that shares the same immutable String and URI objects.
     * Because the class implements Cloneable, the null branch is not reached.
     */
    @Override
    public PictureInfo clone() {

        try {
            return (PictureInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public URI getPictureURI() {
        return mPictureURI;
    }
}
