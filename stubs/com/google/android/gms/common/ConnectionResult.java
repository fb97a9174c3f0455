/*
 * Stand-in for Google Play services' ConnectionResult: the Google Play services app is on no
 * machine here, so the location client of this stand-in connects at once and its result is SUCCESS.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
