/* Stand-in for Firebase Remote Config, not the real library: nothing is fetched, the defaults are the values. */
package com.google.firebase.remoteconfig;

/**
 * Fetch settings; with nothing fetched, they have no effect.
 */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
