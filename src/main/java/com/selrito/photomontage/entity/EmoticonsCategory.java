/*
 * Gson-mapped description of one emoticon category, read from the JSON keys name, url and
 * categoryEmoticonsUrl. It has getters only, so this class never changes a parsed instance. A key
 * missing from the JSON leaves its field null.
 */
package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * url is the category's icon, shown on its tab; categoryEmoticonsUrl lists its emoticons.
 */
public class EmoticonsCategory implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("categoryEmoticonsUrl")
    @Expose
    private String categoryEmoticonsUrl;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCategoryEmoticonsUrl() {
        return categoryEmoticonsUrl;
    }

}
