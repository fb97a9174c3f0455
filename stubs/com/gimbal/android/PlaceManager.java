/*
 * Stand-in for Gimbal's PlaceManager (Gimbal is not served here). No beacon or geofence service
 * runs on this machine: whatever plays that service hands each visit to handleVisit, and while
 * monitoring it reaches the registered listeners (arrival if the visit has no departure time yet,
 * departure otherwise).
 */
package com.gimbal.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PlaceManager {

    private static final String TAG = "Gimbal";
    private static final PlaceManager INSTANCE = new PlaceManager();

    private final List<PlaceEventListener> listeners = new ArrayList<PlaceEventListener>();
    private boolean monitoring;

    public static PlaceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(PlaceEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void startMonitoring() {
        if (!Gimbal.hasApiKey()) {
            Log.w(TAG, "no API key set, place monitoring not started");
            return;
        }
        monitoring = true;
        Log.i(TAG, "place monitoring started");
    }

    /** Called by the device's beacon/geofence service for each visit it sees. */
    public void handleVisit(Visit visit) {
        List<PlaceEventListener> targets;
        synchronized (this) {
            if (!monitoring) {
                Log.w(TAG, "not monitoring, visit to " + visit.getPlace().getIdentifier() + " dropped");
                return;
            }
            targets = new ArrayList<PlaceEventListener>(listeners);
        }
        for (PlaceEventListener listener : targets) {
            if (visit.departureTimeInMillis == 0) {
                listener.onVisitStart(visit);
            } else {
                listener.onVisitEnd(visit);
            }
        }
    }
}
