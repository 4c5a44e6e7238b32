package com.selrito.commons.fragment;

/**
 * Returning false leaves the back press for the caller to handle.
 */
public interface BackPressableFragment {
    /**
     * @return true if back was handled by fragment
     */
    boolean onBackPressed();
}
