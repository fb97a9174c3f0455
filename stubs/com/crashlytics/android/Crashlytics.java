/*
 * Stand-in for Crashlytics (Fabric's crash reporting), which is not served here: it keeps the
 * throwables the app logs and writes them to Android's log instead of sending them.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final List<Throwable> logged = new ArrayList<Throwable>();

    public static synchronized void logException(Throwable throwable) {
        logged.add(throwable);
        Log.e(TAG, "logged exception", throwable);
    }

    public static synchronized List<Throwable> getLoggedExceptions() {
        return new ArrayList<Throwable>(logged);
    }
}
