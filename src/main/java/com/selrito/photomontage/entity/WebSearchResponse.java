/*
 * Gson model of a web search reply with two fields, the header and the images, each mapped to the
 * JSON key of the same name and accessed through plain getters and setters.
 */
package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebSearchResponse implements Serializable {

    @SerializedName("webSearchHeader")
    @Expose
    private WebSearchHeader webSearchHeader;

    @SerializedName("webSearchImages")
    @Expose
    private WebSearchImages webSearchImages;

    public WebSearchHeader getWebSearchHeader() {
        return webSearchHeader;
    }

    public void setWebSearchHeader(WebSearchHeader webSearchHeader) {
        this.webSearchHeader = webSearchHeader;
    }

    public WebSearchImages getWebSearchImages() {
        return webSearchImages;
    }

    public void setWebSearchImages(WebSearchImages webSearchImages) {
        this.webSearchImages = webSearchImages;
    }

}
