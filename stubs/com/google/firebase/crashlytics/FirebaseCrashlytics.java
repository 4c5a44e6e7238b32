/* Stand-in for Firebase Crashlytics, not the real library: nothing is recorded or sent. */
package com.google.firebase.crashlytics;

/**
 * Accepts log lines and non-fatal exceptions and drops them.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
