/*
 * Lets the user choose where to look for stores, either from a typed city, state or zip or from
 * the device's current location. Typed text is checked for emptiness and geocoded through a
 * loader, and the result goes to GeoCodingActivity. The confirmed address's coordinates, or the
 * current location's, then open StoreListActivity. When a store is chosen there, this activity
 * passes that result on to its own caller and finishes. While work runs, the form container is
 * hidden and a progress view shows instead, and a single error label reports failures.
 */
package com.taldedex.exchange.activities;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taldedex.exchange.R;
import com.taldedex.exchange.loaders.GeoCodingLoader;
import com.taldedex.exchange.location.LocationHandler;
import com.taldedex.exchange.models.DataWrapper;
import com.taldedex.exchange.models.GeoCodingResult;
import com.taldedex.exchange.utils.Prefs;
import com.taldedex.exchange.utils.TrackingUtils;
import com.taldedex.exchange.utils.UIUtils;
import com.taldedex.exchange.views.ProgressView;
import com.google.android.gms.location.LocationRequest;

import org.parceler.Parcels;

public class StoreLocationActivity extends TrackableActivity {
    /**
     * Request codes that tell apart the two child activities' results in onActivityResult; any
     * other code is offered to the location handler.
     */
    private static final int REQUEST_CHOOSE_STORE = 2000;
    private static final int REQUEST_SHOW_GEOCODING_RESULT = 2001;


    /**
     * Bundle key that carries the typed address from retrieveAddress to onCreateLoader.
     */
    private static final String INPUT_ADDRESS = "INPUT_ADDRESS";
    /**
     * Loader id; restartLoader with this same id replaces any earlier geocoding load.
     */
    private static final int LOADER_GEOCODING_ADDR = 1;

    /**
     * Permission request code checked in onRequestPermissionsResult. It shares the value 1 with
     * the loader id, but the two are used in separate APIs.
     */
    private static final int REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION = 1;

    /**
     * The form content, hidden while a geocode or location fetch runs and shown again when it
     * ends.
     */
    @Bind(R.id.content_container)
    ViewGroup mContentContainer;

    /**
     * Shown in place of the form while work runs, with a message set to match the task.
     */
    @Bind(R.id.progress_container)
    ProgressView mProgressView;

    @Bind(R.id.see_store_btn)
    Button mSeeStoreBtn;

    /**
     * Row for using the current location; below Android M its visibility follows the app's
     * location preference.
     */
    @Bind(R.id.current_location_container)
    ViewGroup mCurrentLocationContainer;

    @Bind(R.id.current_location)
    TextView mCurrentLocationText;

    @Bind(R.id.city_state)
    EditText mCityStateEdit;

    /**
     * Error label. It is set to INVISIBLE rather than GONE, so it keeps its space in the layout
     * when hidden.
     */
    @Bind(R.id.error_msg)
    TextView mErrorMsg;

    /**
     * Null until the first location fetch; each fetch replaces it with a new handler.
     */
    private LocationHandler mLocHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which throws if any bound id is missing
        // from it.
        setContentView(R.layout.activity_store_location);

        // The toolbar must be installed before the getSupportActionBar calls below, or they would
        // have no action bar to work on.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));
        ButterKnife.bind(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.preferred_store);

        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.up_indicator));

        mSeeStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndFetchStores();

                //tracking
                TrackingUtils.trackEvent(StoreLocationActivity.this,
                        getString(R.string.screen_preferred_store),
                        getString(R.string.category_preferred_store),
                        getString(R.string.action_click_see_stores),
                        "",
                        0);
            }
        });

        // On Android M and later this row keeps its layout visibility, because the runtime
        // permission check in the click handler governs access there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //for lower version of Android, we need to check whether location is enabled by app settings
            //for Android M, we will check "ACCESS_FINE_LOCATION" permission
            boolean isLocEnabled = Prefs.isLocationEnabled(this);
            mCurrentLocationContainer.setVisibility(isLocEnabled ?
                    View.VISIBLE : View.GONE);
        }

        // Clears any error and fetches at once if fine location is already granted. Otherwise it
        // asks the system, first showing an explanation when Android says one is due. A grant
        // arrives later through onRequestPermissionsResult, which starts the fetch.
        mCurrentLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorMsg.setVisibility(View.INVISIBLE);
                if (ContextCompat.checkSelfPermission(StoreLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    //start to fetch the location
                    fetchCurrentLocation();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(StoreLocationActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        // Only the positive button goes on to request the permission; the negative
                        // callback does nothing.
                        UIUtils.showMessageWithOneChoice(StoreLocationActivity.this,
                                getString(R.string.enable_location_title),
                                getString(R.string.enable_location_desc),
                                getString(R.string.ok), new UIUtils.AlertBtnCallback() {
                                    @Override
                                    public void onPositiveButtonClicked() {
                                        ActivityCompat.requestPermissions(StoreLocationActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION);
                                    }

                                    @Override
                                    public void onNegativeButtonClicked() {

                                    }
                                });

                    } else {
                        ActivityCompat.requestPermissions(StoreLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION);
                    }
                }

                //tracking
                TrackingUtils.trackEvent(StoreLocationActivity.this,
                        getString(R.string.screen_preferred_store),
                        getString(R.string.category_preferred_store),
                        getString(R.string.action_click_current_location),
                        "",
                        0);
            }
        });


        // The keyboard's search action runs the same path as the see-stores button. Returning true
        // consumes it, and any other action returns false so default handling still applies.
        mCityStateEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    validateAndFetchStores();

                    //tracking
                    TrackingUtils.trackEvent(StoreLocationActivity.this,
                            getString(R.string.screen_preferred_store),
                            getString(R.string.category_preferred_store),
                            getString(R.string.action_click_see_stores),
                            "",
                            0);

                    return true;
                }
                return false;
            }
        });

        mCityStateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides a stale error as soon as the user edits the text.
                mErrorMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //tracking
        TrackingUtils.trackPageView(this, getString(R.string.page_view_preferred_store));
    }

    /**
     * Only the fine-location request code is handled. A cancelled request gives an empty result
     * array, so the length check skips the fetch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchCurrentLocation();
                }
                return;
            }
        }
    }


    /**
     * The up arrow finishes this activity. Other items return false without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
        }

        return ret;
    }

    private void validateAndFetchStores() {
        if (validate()) {
            retrieveAddress(mCityStateEdit.getText().toString().trim());
        }
    }

    /**
     * The input is trimmed before the check, so text of only spaces counts as empty and shows the
     * error. errorView is set only on failure, so requestFocus runs only when it is non-null.
     */
    private boolean validate() {
        boolean isValidated = true;
        View errorView = null;

        mErrorMsg.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(mCityStateEdit.getText().toString().trim())) {
            isValidated = false;
            errorView = mCityStateEdit;

            mErrorMsg.setVisibility(View.VISIBLE);
            mErrorMsg.setText(getString(R.string.city_state_zip_cannot_empty));
        }

        if (!isValidated) {
            errorView.requestFocus();
        }

        return isValidated;
    }


    /**
     * Swaps the form for the progress view. restartLoader makes each search build a new
     * GeoCodingLoader with the new address, instead of reusing an earlier load's result.
     */
    private void retrieveAddress(String address) {
        mContentContainer.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.setMessage(getString(R.string.validate_address));
        Bundle args = new Bundle();
        args.putString(INPUT_ADDRESS, address);
        getLoaderManager().restartLoader(LOADER_GEOCODING_ADDR, args, new GeoCodingLoaderCallback());
    }


    /**
     * Loader callbacks for geocoding; the result is delivered back on the activity's loader
     * machinery.
     */
    private class GeoCodingLoaderCallback implements LoaderManager.LoaderCallbacks<DataWrapper<GeoCodingResult>> {

        @Override
        public Loader<DataWrapper<GeoCodingResult>> onCreateLoader(int id, Bundle args) {
            // Reads the address that retrieveAddress put in the args bundle under INPUT_ADDRESS.
            String address = args.getString(INPUT_ADDRESS);
            return new GeoCodingLoader(StoreLocationActivity.this, address);
        }

        /**
         * Restores the form, then branches on the wrapper. If it holds an exception, only a
         * generic error is shown. Otherwise the result goes to GeoCodingActivity for confirmation.
         */
        @Override
        public void onLoadFinished(Loader<DataWrapper<GeoCodingResult>> loader, DataWrapper<GeoCodingResult> data) {
            //set the results back
            mProgressView.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.VISIBLE);

            Exception exception = data.getException();
            if (exception != null) {
                mErrorMsg.setText(getString(R.string.error_validate_address));
                mErrorMsg.setVisibility(View.VISIBLE);
            } else {
                GeoCodingResult geoCodingResult = data.getData();
                showGeoCodingResult(geoCodingResult);
            }
        }

        @Override
        public void onLoaderReset(Loader<DataWrapper<GeoCodingResult>> loader) {

        }
    }

    /**
     * The extras are keyed by StoreListActivity.LATITUDE and StoreListActivity.LONGITUDE, which
     * the receiving activity reads.
     */
    private void fetchStores(double latitude, double longitude) {
        // The store list returns under REQUEST_CHOOSE_STORE, which onActivityResult passes back to
        // this activity's caller.
        Intent intent = new Intent(this, StoreListActivity.class);
        intent.putExtra(StoreListActivity.LATITUDE, latitude);
        intent.putExtra(StoreListActivity.LONGITUDE, longitude);
        startActivityForResult(intent, REQUEST_CHOOSE_STORE);
    }


    /**
     * Hides the form and starts a new high-accuracy LocationHandler. Its callback shows the form
     * again and then either opens the store list for the coordinates or shows the not-available
     * error.
     */
    private void fetchCurrentLocation() {
        mContentContainer.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.setMessage(getString(R.string.fetch_current_location));

        mErrorMsg.setVisibility(View.INVISIBLE);

        mLocHandler = new LocationHandler(this, new LocationHandler.LocationRequestor() {
            @Override
            public void onFinished(final Location location) {
                // View updates are posted to the UI thread, since onFinished is not assumed to
                // arrive on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContentContainer.setVisibility(View.VISIBLE);
                        mProgressView.setVisibility(View.GONE);

                        if (location != null) {
                            fetchStores(location.getLatitude(), location.getLongitude());
                        } else {
                            mErrorMsg.setText(getString(R.string.location_not_available));
                            mErrorMsg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // Shows a one-button dialog. Pressing OK restores the form and shows the
            // location-not-available error.
            @Override
            public void onGooglePlayServiceNotAvailable() {
                UIUtils.showMessageWithOneChoice(StoreLocationActivity.this, getString(R.string.error),
                        getString(R.string.play_service_required),
                        getString(R.string.ok), new UIUtils.AlertBtnCallback() {
                            @Override
                            public void onPositiveButtonClicked() {
                                mErrorMsg.setText(getString(R.string.location_not_available));
                                mErrorMsg.setVisibility(View.VISIBLE);
                                mContentContainer.setVisibility(View.VISIBLE);
                                mProgressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNegativeButtonClicked() {

                            }
                        });
            }

        }, LocationRequest.PRIORITY_HIGH_ACCURACY);

        mLocHandler.start();
    }

    /**
     * Stops location updates when the activity leaves the foreground. The handler is kept, so
     * onActivityResult can still forward results to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLocHandler != null) {
            mLocHandler.stop();
        }
    }


    private void showGeoCodingResult(GeoCodingResult result) {
        Intent intent = new Intent(this, GeoCodingActivity.class);
        // Parcels.wrap turns the model into a Parcelable so it can travel in the intent;
        // GeoCodingActivity sends back the confirmed address the same way.
        intent.putExtra(GeoCodingActivity.EXTRA_GEOCODING_RESULT, Parcels.wrap(result));
        startActivityForResult(intent, REQUEST_SHOW_GEOCODING_RESULT);
    }


    /**
     * A chosen store is returned to this activity's caller with the same data, and the activity
     * finishes. A confirmed geocoding address is unwrapped and its lat/lng opens the store list.
     * Other request codes go to the location handler first, and reach super only if a handler
     * exists and does not consume them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_STORE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();

            }
        } else if (requestCode == REQUEST_SHOW_GEOCODING_RESULT) {
            if (resultCode == RESULT_OK) {
                GeoCodingResult.Address address = Parcels.unwrap(data.getParcelableExtra(GeoCodingActivity.EXTRA_CONFIRMED_ADDRESS));
                fetchStores(address.getGeometry().getLocation().getLat(),
                        address.getGeometry().getLocation().getLng());
            }
        } else if (mLocHandler != null && !mLocHandler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
