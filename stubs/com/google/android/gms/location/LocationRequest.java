/*
 * Stand-in for Google Play services' LocationRequest: how often and how precisely fixes are
 * wanted. FusedLocationProviderApi turns it into android.location.LocationManager requests.
 */
package com.google.android.gms.location;

public class LocationRequest {

    /** Asks for the most precise fixes: the GPS provider as well as the network one. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;
    private long fastestInterval;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    int getPriority() {
        return priority;
    }

    long getInterval() {
        return interval;
    }

    long getFastestInterval() {
        return fastestInterval;
    }
}
