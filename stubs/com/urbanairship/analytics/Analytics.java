/*
 * Stand-in for Urban Airship's analytics: activity starts/stops are counted and logged, and the
 * events added are kept and logged instead of being uploaded.
 */
package com.urbanairship.analytics;

import android.app.Activity;
import android.util.Log;

import com.urbanairship.location.RegionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts activity starts and stops and keeps added events in a list, logging each; unlike Urban
 * Airship's analytics, it never uploads them.
 */
public class Analytics {

    private static final String TAG = "UA Analytics";
    private static int startedActivities;

    private final List<RegionEvent> events = new ArrayList<RegionEvent>();

    public static synchronized void activityStarted(Activity activity) {
        startedActivities++;
        Log.d(TAG, "activity started: " + activity.getClass().getSimpleName() + " (" + startedActivities + " visible)");
    }

    public static synchronized void activityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        Log.d(TAG, "activity stopped: " + activity.getClass().getSimpleName() + " (" + startedActivities + " visible)");
    }

    public synchronized void addEvent(RegionEvent event) {
        events.add(event);
        Log.i(TAG, "event added: " + event);
    }

    public synchronized List<RegionEvent> getEvents() {
        return new ArrayList<RegionEvent>(events);
    }
}
