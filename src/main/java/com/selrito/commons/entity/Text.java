/*
 * A serializable value holding a text layer's string and its style. Every property except size can
 * be changed in place through its setter.
 */
package com.selrito.commons.entity;

import java.io.Serializable;

/**
 * What a text layer draws: the string and how it looks. An empty font means the default typeface.
 */
public class Text implements Serializable {

    private int color;
    /**
     * Final with no setter, so a different size needs a new Text.
     */
    private final float size;
    private String text;
    private boolean bold;
    private String font;
    private boolean italic;
    private boolean shadow;

    /**
     * Stores each argument as given, with no null or range checks; the class javadoc gives the
     * meaning of an empty font.
     */
    public Text(int color, float size, String text, boolean bold, String font, boolean italic, boolean shadow) {
        this.color = color;
        this.size = size;
        this.text = text;
        this.bold = bold;
        this.font = font;
        this.italic = italic;
        this.shadow = shadow;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }
}
