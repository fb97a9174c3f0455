/*
 * Stand-in for Urban Airship's location manager: keeps the request options and the updates and
 * background flags (the flags in SharedPreferences); it requests no location itself.
 */
package com.urbanairship.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps request options in memory and two flags in SharedPreferences; unlike Urban Airship's
 * manager, it never requests location when updates are enabled.
 */
public class UALocationManager {

    private static final String PREFS = "com.urbanairship.location";
    private static final String KEY_UPDATES_ENABLED = "location_updates_enabled";
    private static final String KEY_BACKGROUND_ALLOWED = "background_location_allowed";

    private final SharedPreferences prefs;
    private LocationRequestOptions options = new LocationRequestOptions.Builder().create();

    public UALocationManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void setLocationRequestOptions(LocationRequestOptions options) {
        this.options = options;
    }

    public synchronized LocationRequestOptions getLocationRequestOptions() {
        return options;
    }

    public void setLocationUpdatesEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_UPDATES_ENABLED, enabled).apply();
    }

    public boolean isLocationUpdatesEnabled() {
        return prefs.getBoolean(KEY_UPDATES_ENABLED, false);
    }

    public void setBackgroundLocationAllowed(boolean allowed) {
        prefs.edit().putBoolean(KEY_BACKGROUND_ALLOWED, allowed).apply();
    }

    public boolean isBackgroundLocationAllowed() {
        return prefs.getBoolean(KEY_BACKGROUND_ALLOWED, false);
    }
}
