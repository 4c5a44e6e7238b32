/*
 * Serializable bundle of a starting ColorPickerColor and four float adjustments: saturation,
 * brightness, contrast and alpha. The values are set only in the constructor and exposed through
 * getters, with no setters.
 */
package com.selrito.photomontage.entity;

import java.io.Serializable;

public class ColorPickerDialogRequest implements Serializable{

    private ColorPickerColor initialColor;

    private final float saturation;

    private final float brightness;

    private final float contrast;

    /**
     * Alpha is a float here, while GraphicalObjectState keeps alpha as an int.
     */
    private final float alpha;

    public ColorPickerDialogRequest(ColorPickerColor color, float saturation, float brightness, float contrast, float alpha) {
        this.initialColor = color;
        this.saturation = saturation;
        this.brightness = brightness;
        this.contrast = contrast;
        this.alpha = alpha;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getContrast() {
        return contrast;
    }

    public float getAlpha() {
        return alpha;
    }

    public ColorPickerColor getInitialColor() {
        return initialColor;
    }

}
