package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The images answer of the search: one page of images under "value", the estimated total and the
 * extra offset the next page must add.
 */
public class WebSearchImages implements Serializable {

    @SerializedName("totalEstimatedMatches")
    @Expose
    private int totalEstimatedMatches;

    @SerializedName("nextOffsetAddCount")
    @Expose
    private int nextOffsetAddCount;

    @SerializedName("value")
    @Expose
    private List<WebSearchImage> webSearchImages = new ArrayList<>();

    public int getTotalEstimatedMatches() {
        return totalEstimatedMatches;
    }

    public void setTotalEstimatedMatches(int totalEstimatedMatches) {
        this.totalEstimatedMatches = totalEstimatedMatches;
    }

    public int getNextOffsetAddCount() {
        return nextOffsetAddCount;
    }

    public void setNextOffsetAddCount(int nextOffsetAddCount) {
        this.nextOffsetAddCount = nextOffsetAddCount;
    }

    public List<WebSearchImage> getWebSearchImages() {
        return webSearchImages;
    }

}
