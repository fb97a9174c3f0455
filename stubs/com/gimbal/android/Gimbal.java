/*
 * Stand-in for Gimbal's SDK entry point (Gimbal is not served here): it keeps the application and
 * the API key the app sets; PlaceManager monitors only once a key is set.
 */
package com.gimbal.android;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

public class Gimbal {

    private static Application application;
    private static String apiKey;

    public static synchronized void setApiKey(Application app, String key) {
        application = app;
        apiKey = key;
        Log.i("Gimbal", "API key set for " + app.getPackageName());
    }

    static synchronized boolean hasApiKey() {
        return application != null && !TextUtils.isEmpty(apiKey);
    }
}
