/*
 * Width and height of a thumbnail, mapped by Gson from the JSON keys width and height. A key
 * missing from the JSON leaves its field at 0. Setters let code fill or change either value after
 * parsing.
 */
package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Thumbnail implements Serializable {

    @SerializedName("width")
    @Expose
    private int width;

    @SerializedName("height")
    @Expose
    private int height;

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

}
