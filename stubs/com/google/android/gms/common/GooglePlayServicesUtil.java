/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the location services of this
 * stand-in are served by android.location.LocationManager, so they are available whenever the
 * device has a location service.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /** Returned when the device has no location service at all; nothing can install one. */
    private static final int SERVICE_MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS : SERVICE_MISSING;
    }

    /** No error of this stand-in can be fixed by the user (there is nothing to install or update). */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Location services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
