/*
 * Stand-in for Google Play services' fused location provider: the real one runs in the Google Play
 * services app, which no machine here has. This one hands each call on to the client's
 * android.location.LocationManager: the last location is the newest last known fix of the enabled
 * providers, and updates come from the enabled providers (GPS only for high accuracy).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = locationManager(client);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            try {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            } catch (SecurityException e) {
                // No location permission: no fix can be read.
            }
        }
        return best;
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
            LocationRequest request, final LocationListener listener) {
        LocationManager lm = locationManager(client);
        removeLocationUpdates(client, listener);

        final long fastest = request.getFastestInterval();
        android.location.LocationListener forward = new android.location.LocationListener() {
            private long lastDelivered = Long.MIN_VALUE;

            @Override
            public void onLocationChanged(Location location) {
                // Fixes coming faster than the fastest interval are dropped.
                if (lastDelivered != Long.MIN_VALUE && location.getTime() - lastDelivered < fastest) {
                    return;
                }
                lastDelivered = location.getTime();
                listener.onLocationChanged(location);
            }
        };

        List<String> providers = new ArrayList<String>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            for (String provider : providers) {
                lm.requestLocationUpdates(provider, request.getInterval(), 0f, forward,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            lm.removeUpdates(forward);
            return new PendingResult<Status>(new Status(Status.ERROR));
        }
        listeners.put(listener, forward);
        return new PendingResult<Status>(new Status(providers.isEmpty() ? Status.ERROR : Status.SUCCESS));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            locationManager(client).removeUpdates(forward);
        }
        return new PendingResult<Status>(new Status(Status.SUCCESS));
    }
}
