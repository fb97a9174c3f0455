/*
 * Stand-in for Google Analytics v3's EasyTracker (not served here): one tracker per application,
 * which sends an app view hit when an activity starts.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;
    private static Context instanceContext;

    public static synchronized EasyTracker getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = new EasyTracker();
            instanceContext = app;
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        set(Fields.SCREEN_NAME, activity.getClass().getName());
        send(MapBuilder.createAppView().build());
    }

    public void activityStop(Activity activity) {
        android.util.Log.i("Analytics", "activity stopped " + activity.getClass().getName());
    }
}
