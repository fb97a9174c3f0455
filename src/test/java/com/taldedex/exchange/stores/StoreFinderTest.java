/*
 * Robolectric tests of the store-finder flow: StoreLocationActivity takes a typed address or the
 * device location, GeoCodingActivity confirms one match or lets the user pick one, and
 * StoreListActivity loads stores from the StoresServer stub. setUp gives each test a new stub and
 * location screen, and tearDown shuts the stub down. The stub records each request path in paths
 * and serves storesCode and storesBody, which tests change. passResult hands a finished screen's
 * result back to the location screen, and waitFor polls because loading finishes asynchronously.
 */
package com.taldedex.exchange.stores;

import static com.taldedex.exchange.stores.StoresServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.GeoCodingActivity;
import com.taldedex.exchange.activities.StoreListActivity;
import com.taldedex.exchange.activities.StoreLocationActivity;
import com.taldedex.exchange.models.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoreFinderTest {
    /**
     * The local stub that answers geocoding and store requests and records their paths.
     */
    StoresServer back;
    StoreLocationActivity loc;

    @Before
    public void setUp() throws Exception {
        back = new StoresServer().start();
        loc = Robolectric.setupActivity(StoreLocationActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        back.server.shutdown();
    }

    /**
     * Accepts either an activity or a view root, so rows returned by adapters work too.
     */
    static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Types an address, taps "see stores", waits for the next screen's intent. */
    Intent search(String address) throws Exception {
        ((TextView) loc.findViewById(R.id.city_state)).setText(address);
        // Waits until either a screen has been started or the error text is visible; peek leaves
        // the intent queued for getNextStartedActivity, which returns null on the error path.
        loc.findViewById(R.id.see_store_btn).performClick();
        waitFor(() -> shadowOf(loc).peekNextStartedActivity() != null
                || loc.findViewById(R.id.error_msg).getVisibility() == View.VISIBLE);
        return shadowOf(loc).getNextStartedActivity();
    }

    /** Hands an activity's result back to the store location screen. */
    Intent passResult(Intent request, Activity from) {
        // Delivers the result code and result intent of `from` to loc, then returns whatever loc
        // started in response, or null if it started nothing.
        shadowOf(loc).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        return shadowOf(loc).getNextStartedActivity();
    }

    StoreListActivity storeList(Intent i) throws Exception {
        StoreListActivity s = Robolectric.buildActivity(StoreListActivity.class, i).setup().get();
        // A GONE progress container means the load has finished, so the screen's state can be
        // checked.
        waitFor(() -> s.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        return s;
    }

    @Test
    public void typedAddressConfirmedThenPickedStoreIsPassedOn() throws Exception {
        // The spaces around the text do not stop the lookup, and a single match leads to the
        // confirmation screen.
        Intent geo = search("  Austin, TX ");
        assertEquals(GeoCodingActivity.class.getName(), geo.getComponent().getClassName());
        GeoCodingActivity g = Robolectric.buildActivity(GeoCodingActivity.class, geo).setup().get();
        assertEquals("Austin, TX, USA", text(g, R.id.address));
        g.findViewById(R.id.yes_btn).performClick();

        Intent list = passResult(geo, g);
        StoreListActivity s = storeList(list);
        // The store request uses the geocoded coordinates, and the stub returns two stores.
        assertTrue(back.paths.contains("/stores?lat=30.2672&lng=-97.7431"));
        ListView lv = (ListView) s.findViewById(R.id.store_list);
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Camp Marby", text(row, R.id.title));
        assertEquals("0.4 miles", text(row, R.id.distance));
        // Picking a row finishes the list screen; passing its result back then finishes loc with
        // RESULT_OK and the chosen store in "selected_store".
        lv.performItemClick(row, 0, 0);

        assertTrue(s.isFinishing());
        passResult(list, s);
        assertTrue(loc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loc).getResultCode());
        Store store = Parcels.unwrap(shadowOf(loc).getResultIntent().getParcelableExtra("selected_store"));
        assertEquals("7", store.getStoreId());
    }

    @Test
    public void emptyTextShowsErrorAndSendsNothing() throws Exception {
        // Text made only of spaces starts nothing, shows the empty-field error and sends no
        // geocoding request.
        assertNull(search("   "));
        assertEquals(loc.getString(R.string.city_state_zip_cannot_empty), text(loc, R.id.error_msg));
        assertFalse(back.paths.toString(), back.paths.toString().contains("/geocode"));
    }

    @Test
    public void severalMatchesArePickedFromTheList() throws Exception {
        Intent geo = search("Springfield");
        GeoCodingActivity g = Robolectric.buildActivity(GeoCodingActivity.class, geo).setup().get();
        ListView lv = (ListView) g.findViewById(R.id.list);
        assertEquals(View.VISIBLE, g.findViewById(R.id.list_container).getVisibility());
        // With several matches, the list appears; row 1 is picked, and its coordinates become the
        // LATITUDE and LONGITUDE extras.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Springfield, MO, USA", text(row, R.id.formatted_address));
        lv.performItemClick(row, 1, 1);

        Intent list = passResult(geo, g);
        assertEquals(37.21, list.getDoubleExtra(StoreListActivity.LATITUDE, 0), 1e-9);
        assertEquals(-93.29, list.getDoubleExtra(StoreListActivity.LONGITUDE, 0), 1e-9);
    }

    @Test
    public void noMatchShowsEmptyViewWhoseButtonReturns() throws Exception {
        Intent geo = search("Nowhere");
        GeoCodingActivity g = Robolectric.buildActivity(GeoCodingActivity.class, geo).setup().get();
        assertEquals(View.VISIBLE, g.findViewById(R.id.empty_view).getVisibility());
        // With no match, the retry button finishes the geocoding screen without a result, so loc
        // starts nothing and stays open.
        g.findViewById(R.id.retry_btn).performClick();
        assertTrue(g.isFinishing());
        assertNull(passResult(geo, g));
        assertFalse(loc.isFinishing());
    }

    @Test
    public void typedAddressReachesGeocodingWhole() throws Exception {
        search("12 Main St #4 & Round Rock");
        // The recorded path holds the whole address, including '#' and '&', ahead of the key
        // parameter.
        assertTrue(back.paths.toString(), back.paths.contains("/geocode/json?address=12 Main St #4 & Round Rock&key=geocoding-key"));
    }

    @Test
    public void geocodingServerErrorIsShown() throws Exception {
        // A geocoding server error starts nothing and shows error_validate_address.
        assertNull(search("Atlantis"));
        assertEquals(loc.getString(R.string.error_validate_address), text(loc, R.id.error_msg));
    }

    LocationManager locationManager() {
        Context app = RuntimeEnvironment.getApplication();
        // The fine-location grant lets the current-location paths go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    void tapCurrentLocation() {
        loc.findViewById(R.id.current_location).performClick();
        // Runs the work the tap posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void currentLocationFixOpensStoreListThere() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(-97.6);
        fix.setTime(System.currentTimeMillis());
        // A last known fix is used right away: the store list opens at 30.5, -97.6.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        tapCurrentLocation();

        Intent list = shadowOf(loc).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), list.getComponent().getClassName());
        storeList(list);
        assertTrue(back.paths.contains("/stores?lat=30.5&lng=-97.6"));

        // The watchdog that follows must not report the fix a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(loc.findViewById(R.id.error_msg).getVisibility() != View.VISIBLE);
        assertNull(shadowOf(loc).getNextStartedActivity());
    }

    @Test
    public void fixFromUpdatesIsReportedOnce() throws Exception {
        // With no last known fix, the tap registers for updates, and the fix simulated here must
        // start the store list.
        LocationManager lm = locationManager();
        tapCurrentLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(-97.6);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StoreListActivity.class.getName(), shadowOf(loc).getNextStartedActivity().getComponent().getClassName());

        // The update timeout that follows must not report a second, empty result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(loc.findViewById(R.id.error_msg).getVisibility() != View.VISIBLE);
        assertNull(shadowOf(loc).getNextStartedActivity());
    }

    @Test
    public void locationProvidersOffPromptsForSettings() throws Exception {
        // With location turned off, the tap shows the gps_network_not_enabled prompt, and its
        // positive button opens the location source settings.
        shadowOf(locationManager()).setLocationEnabled(false);
        tapCurrentLocation();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(loc.getString(R.string.gps_network_not_enabled), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(loc).getNextStartedActivity().getAction());
    }

    @Test
    public void noFixShowsLocationNotAvailable() throws Exception {
        LocationManager lm = locationManager();
        tapCurrentLocation();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // When no fix arrives within two minutes, the error shows location_not_available, the
        // update listeners are removed and nothing is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertEquals(loc.getString(R.string.location_not_available), text(loc, R.id.error_msg));
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertNull(shadowOf(loc).getNextStartedActivity());
    }

    @Test
    public void storeListEmptyThenErrorWithRetry() throws Exception {
        // The coordinates are passed under the plain "latitude" and "longitude" keys.
        Intent i = new Intent(loc, StoreListActivity.class).putExtra("latitude", 1.0).putExtra("longitude", 2.0);
        back.storesBody = "{\"taldedex_locations\":[]}";
        StoreListActivity s = storeList(i);
        // An empty store list shows the empty view, and its retry button finishes the screen.
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty_view).getVisibility());
        s.findViewById(R.id.retry_btn).performClick();
        assertTrue(s.isFinishing());

        // A 500 response shows generic_error; once the stub is fixed, the error button reloads in
        // the same screen, hides the error and lists two stores.
        back.storesCode = 500;
        s = storeList(i);
        View error = s.findViewById(R.id.error_container);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(s.getString(R.string.generic_error), text(error, R.id.error_message));
        back.storesCode = 200;
        back.storesBody = StoresServer.STORES;
        error.findViewById(R.id.error_button).performClick();
        // s is reassigned above, so the lambda needs this effectively final copy.
        StoreListActivity fs = s;
        waitFor(() -> fs.findViewById(R.id.main_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, ((ListView) s.findViewById(R.id.store_list)).getAdapter().getCount());
    }
}
