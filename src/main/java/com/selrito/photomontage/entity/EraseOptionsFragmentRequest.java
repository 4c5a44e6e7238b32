/*
 * Serializable pair of an integer tollerance and an integer tool image resource, fixed in the
 * constructor and exposed only through getters.
 */
package com.selrito.photomontage.entity;

import java.io.Serializable;

public class EraseOptionsFragmentRequest implements Serializable {

    public EraseOptionsFragmentRequest(int tollerance, int toolImageResource) {
        this.tollerance = tollerance;
        this.toolImageResource = toolImageResource;
    }

    private int tollerance;

    private int toolImageResource;

    public int getTollerance() {
        return tollerance;
    }

    public int getToolImageResource() {
        return toolImageResource;
    }

}
