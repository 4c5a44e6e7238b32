/*
 * Fluent builder that collects an id, position, text, bitmap, available width and height and a
 * Context, then hands them all to the GenericGraphicalObject constructor in
 * createGenericGraphicalObject. Each setter returns the builder, so calls chain in any order. The
 * bitmap info and bitmap path fields have no setters and always reach the constructor as null.
 */
package com.selrito.photomontage.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.selrito.commons.entity.Text;

public class GenericGraphicalObjectBuilder {

    private int mId;

    private PictureInfo mBitmapInfo = null;

    /**
     * Stays null unless setBitmap receives a non-null bitmap.
     */
    private RectF mRectF = null;

    private String mBitmapPath = null;

    private Text mBitmapText = null;

    private Bitmap mBitmap = null;

    private int mX, mY;

    private Context mContext;

    private int mAvailableWidth, mAvailableHeight;


    public GenericGraphicalObjectBuilder(Context context) {
        this.mContext = context;

    }

    public GenericGraphicalObjectBuilder setId(int id) {
        this.mId = id;
        return this;
    }

    public GenericGraphicalObjectBuilder setX(int x) {
        this.mX = x;
        return this;
    }

    public GenericGraphicalObjectBuilder setY(int y) {
        this.mY = y;
        return this;

    }

    public GenericGraphicalObjectBuilder setBitmapText(Text text) {
        this.mBitmapText = text;
        return this;

    }

    /**
     * A non-null bitmap also sets the bounds rectangle to its full size, e.g. a 640x480 bitmap
     * gives RectF(0, 0, 640, 480). Passing null clears the bitmap but keeps any rectangle set by
     * an earlier call.
     */
    public GenericGraphicalObjectBuilder setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.mRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        this.mBitmap = bitmap;
        return this;
    }

    public GenericGraphicalObjectBuilder setAvailableWidth(int width)
    {
        this.mAvailableWidth = width;
        return this;
    }

    public GenericGraphicalObjectBuilder setAvailableHeight(int height)
    {
        this.mAvailableHeight = height;
        return this;
    }

    /**
     * Whatever the GenericGraphicalObject constructor throws propagates to the caller unchanged.
     */
    public GenericGraphicalObject createGenericGraphicalObject() throws Exception {
        return new GenericGraphicalObject(mId, mBitmapInfo, mBitmapPath, mBitmapText, mBitmap, mX, mY, mRectF, mContext,mAvailableWidth, mAvailableHeight);
    }

}
