/*
 * Gson maps the JSON key x-msedge-clientid, which can't be a Java field name, onto
 * xMsedgeClientid; there is only a getter.
 */
package com.selrito.photomontage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebSearchHeader implements Serializable {

    @SerializedName("x-msedge-clientid")
    @Expose
    private String xMsedgeClientid;

    public String getxMsedgeClientid() {
        return xMsedgeClientid;
    }

}
