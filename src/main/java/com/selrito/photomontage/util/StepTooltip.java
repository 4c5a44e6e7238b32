/*
 * Immutable value holding a tooltip's text resource id, a Gravity, a Location and an anchor view
 * id, set once in the constructor and read back through getters; the enums bound the allowed
 * gravity and location values.
 */
package com.selrito.photomontage.util;

public class StepTooltip {

    private int mTextResId;
    private Gravity mGravity;
    private Location mLocation;
    private int mAnchorViewId;

    public StepTooltip(int textResId, Gravity gravity, Location location, int anchorViewId) {
        mTextResId = textResId;
        mGravity = gravity;
        mLocation = location;
        mAnchorViewId = anchorViewId;
    }

    public enum Gravity {LEFT, TOP, RIGHT, BOTTOM, CENTER}

    public enum Location {TOOLBAR, ACTIVITY, VIEW}

    public int getTextResId() {
        return mTextResId;
    }

    public Gravity getGravity() {
        return mGravity;
    }

    public Location getLocation() {
        return mLocation;
    }

    public int getAnchorViewId() {
        return mAnchorViewId;
    }
}
