/*
 * Value type for a crop aspect ratio: fixed ratios carry x, y and a label, and custom ones carry
 * only a label with x and y set to zero. Equality and hashing cover text, type, x and y together,
 * so two ratios match only when all four agree.
 */
package com.selrito.photomontage.crop.model.entity;

import java.io.Serializable;

public class Ratio implements Serializable {

    public enum Type {
        CUSTOM,
        FIXED
    }

    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    private String mText;

    private int mX;

    private int mY;

    private Type mType;

    public Ratio(int x, int y, String text) {
        this.mX = x;
        this.mY = y;
        this.mText = text;
        this.mType = Type.FIXED;
    }

    /**
     * The label is built from the numbers, so new Ratio(16, 9) gets the text "16:9".
     */
    public Ratio(int x, int y) {
        this.mX = x;
        this.mY = y;
        this.mText = x + ":" + y;
        this.mType = Type.FIXED;
    }

    public Ratio(String text) {
        this.mText = text;
        this.mX = 0;
        this.mY = 0;
        this.mType = Type.CUSTOM;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public String getText() {
        return mText;
    }

    public Type getType() {
        return mType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Ratio ratio = (Ratio) o;

        if (mX != ratio.mX) {
            return false;
        }
        if (mY != ratio.mY) {
            return false;
        }
        if (!mText.equals(ratio.mText)) {
            return false;
        }

        return mType == ratio.mType;

    }

    @Override
    public int hashCode() {
        int result = mText.hashCode();
        result = 31 * result + mType.hashCode();
        result = 31 * result + mX;
        result = 31 * result + mY;
        return result;
    }
}
