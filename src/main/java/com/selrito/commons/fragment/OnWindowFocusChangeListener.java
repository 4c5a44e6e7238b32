/*
 * Callback told whether a window has gained or lost focus.
 */
package com.selrito.commons.fragment;

public interface OnWindowFocusChangeListener {
    void onWindowFocusChanged(boolean hasFocus);
}
