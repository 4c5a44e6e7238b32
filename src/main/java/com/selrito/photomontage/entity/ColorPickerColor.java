package com.selrito.photomontage.entity;

import java.io.Serializable;

/**
 * A picked colour and the point on the palette it was picked at.
 */
public class ColorPickerColor implements Serializable {

    private final int color;
    private final float x;
    private final float y;

    public ColorPickerColor(int color, float x, float y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public int getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
