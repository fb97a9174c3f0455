/*
 * Stand-in for Google Play services' LocationServices: the location API to build a GoogleApiClient
 * with, and the fused provider, which here hands everything on to android.location.LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
