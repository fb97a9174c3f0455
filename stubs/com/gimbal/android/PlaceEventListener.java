/*
 * Stand-in for Gimbal's PlaceEventListener (Gimbal is not served here): told of each arrival at
 * and departure from a monitored place.
 */
package com.gimbal.android;

public abstract class PlaceEventListener {

    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }
}
