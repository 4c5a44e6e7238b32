/*
 * Serializable pair of a float paint size and an integer tool image resource, fixed in the
 * constructor and exposed only through getters.
 */
package com.selrito.photomontage.entity;

import java.io.Serializable;

public class PaintOptionsFragmentRequest implements Serializable {

    public PaintOptionsFragmentRequest(float paintSize, int toolImageResource) {
        this.paintSize = paintSize;
        this.toolImageResource = toolImageResource;
    }

    private float paintSize;

    private int toolImageResource;

    public float getPaintSize() {
        return paintSize;
    }

    public int getToolImageResource() {
        return toolImageResource;
    }

}
