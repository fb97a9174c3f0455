/*
 * Stand-in for Gimbal's Visit (Gimbal is not served here): a stay at a place, from its arrival
 * time to its departure time (0 while the device is still there).
 */
package com.gimbal.android;

public class Visit {

    private final Place place;
    final long arrivalTimeInMillis;
    final long departureTimeInMillis;

    public Visit(Place place, long arrivalTimeInMillis, long departureTimeInMillis) {
        this.place = place;
        this.arrivalTimeInMillis = arrivalTimeInMillis;
        this.departureTimeInMillis = departureTimeInMillis;
    }

    public Place getPlace() {
        return place;
    }
}
