/*
 * Gson maps the JSON keys url and thumnailUrl onto these fields. With no setters, the values are
 * only read here.
 */
package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Emoticon implements Serializable {

    @SerializedName("url")
    @Expose
    private String url;

    /**
     * The JSON key is spelled thumnailUrl, matching the field and getter names.
     */
    @SerializedName("thumnailUrl")
    @Expose
    private String thumnailUrl;

    public String getUrl() {
        return url;
    }

    public String getThumnailUrl() {
        return thumnailUrl;
    }

}
