package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON carried by one data='...' attribute of the in-app search page: page url, title (may hold
 * HTML), thumbnail url, large thumbnail url, image url, host page url, size text, image width and
 * height, and the widths and heights of both thumbnails.
 */
public class YWebSearchResponse {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("tit")
    @Expose
    private String tit;

    @SerializedName("turl")
    @Expose
    private String turl;

    @SerializedName("turlL")
    @Expose
    private String turlL;

    @SerializedName("iurl")
    @Expose
    private String iurl;

    @SerializedName("aurl")
    @Expose
    private String aurl;

    @SerializedName("s")
    @Expose
    private String s;

    @SerializedName("w")
    @Expose
    private int w;

    @SerializedName("h")
    @Expose
    private int h;

    @SerializedName("thmW")
    @Expose
    private int thmW;

    @SerializedName("thmH")
    @Expose
    private int thmH;

    @SerializedName("thmWL")
    @Expose
    private int thmWL;

    @SerializedName("thmHL")
    @Expose
    private int thmHL;

    public String getUrl() {
        return url;
    }

    public String getTit() {
        return tit;
    }

    public String getTurl() {
        return turl;
    }

    public String getTurlL() {
        return turlL;
    }

    public String getIurl() {
        return iurl;
    }

    public String getAurl() {
        return aurl;
    }

    public String getS() {
        return s;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getThmW() {
        return thmW;
    }

    public int getThmH() {
        return thmH;
    }

    public int getThmWL() {
        return thmWL;
    }

    public int getThmHL() {
        return thmHL;
    }

}
