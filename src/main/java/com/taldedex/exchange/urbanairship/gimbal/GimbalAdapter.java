package com.taldedex.exchange.urbanairship.gimbal;

import android.util.Log;

import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.urbanairship.UAirship;
import com.urbanairship.location.RegionEvent;

/**
 * Hands each Gimbal place visit to Urban Airship as a region event: an arrival as an enter event
 * and a departure as an exit event, with the place's identifier as the region id.
 */
public class GimbalAdapter {

    private static final String TAG = "GimbalAdapter";
    private static final String SOURCE = "Gimbal";

    private static final GimbalAdapter sharedAdapter = new GimbalAdapter();

    private boolean isStarted;

    private final PlaceEventListener placeEventListener = new PlaceEventListener() {
        @Override
        public void onVisitStart(Visit visit) {
            Log.i(TAG, "Entered place: " + visit.getPlace().getName());
            addRegionEvent(visit, RegionEvent.BOUNDARY_EVENT_ENTER);
        }

        @Override
        public void onVisitEnd(Visit visit) {
            Log.i(TAG, "Exited place: " + visit.getPlace().getName());
            addRegionEvent(visit, RegionEvent.BOUNDARY_EVENT_EXIT);
        }
    };

    private GimbalAdapter() {
    }

    public static GimbalAdapter shared() {
        return sharedAdapter;
    }

    /**
     * Starts listening for place visits. Setup may run more than once (onboarding, then each
     * HomeActivity start); the listener is added only the first time.
     */
    public synchronized void start() {
        if (isStarted) {
            return;
        }
        PlaceManager.getInstance().addListener(placeEventListener);
        isStarted = true;
    }

    private void addRegionEvent(Visit visit, int boundaryEvent) {
        RegionEvent event = new RegionEvent(visit.getPlace().getIdentifier(), SOURCE, boundaryEvent);
        UAirship.shared().getAnalytics().addEvent(event);
    }
}
