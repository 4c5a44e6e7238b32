/* Stand-in for Google Analytics v4, not the real library: nothing is recorded or sent. */
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Accepts screen names and hits and drops them.
 */
public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
