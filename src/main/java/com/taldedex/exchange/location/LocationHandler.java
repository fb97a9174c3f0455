/*
 * Obtains one device location for a LocationRequestor and reports it through onFinished, or
 * reports null when the user declines, the client fails or a timeout fires. start checks Google
 * Play services, then whether the GPS or network provider is on, and prompts for Settings when
 * both are off. The host Activity must forward its results to onActivityResult, which resumes the
 * same flow. With a provider on, a GoogleApiClient is built and connected; onConnected reports a
 * last known location under 10 minutes old, or else starts active updates and takes the first fix.
 * Delayed Handler tasks and the done/aborted flags, shared with the callbacks, end requests that
 * get no answer in time.
 */
package com.taldedex.exchange.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.taldedex.exchange.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Get/Update locations.
 */
public class LocationHandler implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener{

    /**
     * Watchdog delay after the client is built: 180000 ms is 3 minutes, after which a request
     * still without a result is aborted.
     */
    private static final long LOCATION_POLLING_WAIT_TIME = 180000;
    private static final long ACTIVE_LOCATIION_UPDATES_INTERVAL = 3000; // msec.
    private static final long FASTEST_LOCATION_UPDATES_INTERVAL = 3000; // msec.
    /**
     * A last known location older than this, 600000 ms or 10 minutes, is not reported, and active
     * updates are started instead.
     */
    private static final long LOCATION_STALE_TIME = 600000; // msec.
    /**
     * 120000 ms, 2 minutes, after active updates start, the request is aborted if no fix has
     * arrived.
     */
    private static final long LOCATION_REQUEST_TIMEOUT = 120000; // Timeout of active location request.
    /**
     * Request codes passed to the error dialog and to the Settings activity, and matched again in
     * onActivityResult to tell the two results apart.
     */
    private static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
    private static final int REQUEST_LOCATION = 1000;

    private Activity mActivity;
    private LocationRequestor mRequestor;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Set once active updates are requested on the current client, so a repeated onConnected does
     * not request them twice.
     */
    private boolean mRequestingLocationUpdates;
    /**
     * Passed unchanged to LocationRequest.setPriority, so it must be one of that class's priority
     * constants.
     */
    private int mLocReqPriority;

    /**
     * Holds what retrieveLocation last read; abortLocationRequest reports it after a successful
     * removal, so it may be null or older than the stale limit.
     */
    private Location mLastLocation;
    /**
     * Set when a result or the end of the connection has been seen, which stops both timeout tasks
     * from aborting afterwards.
     */
    private boolean mIsLocationRequestDone;
    /**
     * Set by the 3-minute watchdog; once true, onConnected does nothing and later fixes are not
     * reported.
     */
    private boolean mIsLocationRequestAborted;

    public LocationHandler(Activity ac, LocationRequestor req, int priority) {
        mActivity = ac;
        mRequestor = req;
        mLocReqPriority = priority;
    }

    /**
     * A non-recoverable Play services error is reported from inside this call; every other outcome
     * arrives later through onActivityResult or the client callbacks.
     */
    public void start() {

        // Check to see if Google Play services is available. Early out if not.
        if (!checkPlayServices()) {
            return;
        }

        if ( isLocationServiceEnabled() == false ) {
            promptLocationService();
        }
        else {
            buildGoogleApiClient();
        }
    }

    /**
     * Returns false in two cases: when a recoverable error dialog is shown, whose outcome comes
     * back under REQUEST_CODE_RECOVER_PLAY_SERVICES, and when the error cannot be fixed and the
     * requestor is told at once.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showPlayServicesErrorDialog(resultCode);
            } else {
                mRequestor.onGooglePlayServiceNotAvailable();
            }
            return false;
        }
        return true;
    }

    void showPlayServicesErrorDialog(int errorCode) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, mActivity,
                REQUEST_CODE_RECOVER_PLAY_SERVICES);
        dialog.show();
    }

    private boolean isLocationServiceEnabled(){
        LocationManager lm = (LocationManager)mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider is queried in its own try, so an exception on one counts it as off without
        // skipping the other; either provider being on is enough.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex){}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex){}

        return gps_enabled || network_enabled;
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // connect() is asynchronous; the outcome arrives in onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();

        // Flags are reset for each new client, so an abort or update request from an earlier
        // attempt does not block onConnected.
        mIsLocationRequestDone = false;
        mIsLocationRequestAborted = false;
        mRequestingLocationUpdates = false;

        // Schedule a task to check for unexpected error
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs on the thread that built the client, like the other callbacks, so
                // the flags are shared with no other thread.
                if ( mIsLocationRequestDone == false ) {
                    mIsLocationRequestAborted = true;
                    abortLocationRequest();
                }
            }
        }, LOCATION_POLLING_WAIT_TIME);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: Yes opens location settings under
     * REQUEST_LOCATION, and No reports a null location.
     */
    private void promptLocationService() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setMessage(R.string.gps_network_not_enabled);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Goto Settings
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivityForResult(myIntent, REQUEST_LOCATION);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mRequestor.onFinished(null);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns true when the request code belongs to this class, so the host Activity knows whether
     * it must handle the result itself.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean isProcessed = true;
        switch (requestCode) {
            // The result code from the Settings screen is ignored; the providers are checked
            // again, and the prompt repeats while both stay off.
            case REQUEST_LOCATION:
                if ( isLocationServiceEnabled() == false ) {
                    promptLocationService();
                }
                else {
                    buildGoogleApiClient();
                }
                break;
            case REQUEST_CODE_RECOVER_PLAY_SERVICES:
                // Cancelling the recovery dialog counts as Play services being unavailable; any
                // other result restarts the whole check from start.
                if (resultCode == Activity.RESULT_CANCELED) {
                    mRequestor.onGooglePlayServiceNotAvailable();
                } else {
                    start();
                }
                break;
            default:
                isProcessed = false;
        }

        return isProcessed;
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // Fall back to active updates when no recent location is known.
        if ( mIsLocationRequestAborted == false ) {
            if ( retrieveLocation() == false ) {
                if ( mRequestingLocationUpdates == false ) {
                    startLocationUpdates();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Marks the request done so the watchdog does not abort later; the requestor is not called
        // here.
        mIsLocationRequestDone = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mIsLocationRequestDone = true;
        mRequestor.onFinished(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix is reported, because updates are removed right after it; after an
        // abort, a late fix is dropped but still marks the request done.
        if ( mIsLocationRequestAborted == false ) {
            mRequestor.onFinished(location);
            stopLocationUpdates();
        }
        mIsLocationRequestDone = true;
    }

    /**
     * @return true if a valid {@code mLastLocation} can be retrieved.
     */
    private boolean retrieveLocation() {
        // Example: a fix taken 5 minutes ago gives 300000, below 600000, so it is reported; a fix
        // 11 minutes old gives 660000, and the method returns false so that onConnected starts
        // active updates.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if ( mLastLocation != null &&
                (System.currentTimeMillis()-mLastLocation.getTime()) < LOCATION_STALE_TIME ) {
            mRequestor.onFinished(mLastLocation);
            mIsLocationRequestDone = true;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // The interval and the fastest interval are both 3 seconds, but only the first fix is used
        // before onLocationChanged removes the updates.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(ACTIVE_LOCATIION_UPDATES_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_LOCATION_UPDATES_INTERVAL);
        // Sets the priority of the request
        locationRequest.setPriority(mLocReqPriority);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                locationRequest, this);
        mRequestingLocationUpdates = true;

        // Schedule a task to check for unexpected error
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Skipped if a fix already arrived or the watchdog timer already aborted, both of
                // which have already notified the requestor.
                if ( mIsLocationRequestAborted == false && mIsLocationRequestDone == false ) {
                    abortLocationRequest();
                }
                // Set even when no abort ran, so the 3-minute watchdog, if still pending, no
                // longer aborts.
                mIsLocationRequestDone = true;
            }
        }, LOCATION_REQUEST_TIMEOUT);
    }

    /**
     * When connected, the requestor hears the result asynchronously once removal completes: the
     * stored last location on success, null otherwise. When not connected, it gets null at once.
     * stopLocationUpdates then issues a second removal.
     */
    private void abortLocationRequest() {
        if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() ) {
            PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            pendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status ) {
                    if ( status.isSuccess() ) {
                        mRequestor.onFinished(mLastLocation);
                    }
                    else {
                        mRequestor.onFinished(null);
                    }
                }
            });
        }
        else {
            mRequestor.onFinished(null);
        }
        stopLocationUpdates();
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        if ( mGoogleApiClient != null && mGoogleApiClient.isConnected() ) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Only removes updates; the pending timeout tasks are not cancelled and may still call the
     * requestor later.
     */
    public void stop() {
        stopLocationUpdates();
    }

    /**
     * Callback for the owner of the handler: onGooglePlayServiceNotAvailable when Play services
     * cannot be used or recovery is cancelled, and onFinished with a location or null.
     */
    public interface LocationRequestor {

        void onGooglePlayServiceNotAvailable();

        void onFinished(Location loc);
    }
}
