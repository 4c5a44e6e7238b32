/*
 * Callback that receives a new system UI visibility value as an int.
 */
package com.selrito.commons.fragment;

public interface OnSystemUiVisibilityChangeListener {
    void onSystemUiVisibilityChange(int visibility);
}
