/*
 * Drives the onboarding screens under Robolectric, from the launcher through the location step,
 * the notification step and the store prompt, to home. At each step it checks the stored Prefs,
 * Urban Airship push tags and location or push settings, and the analytics action that was sent.
 * Each activity is started separately and the screens are linked by hand: next() takes the intent
 * an activity started, and receiveResult hands a result back as the system would when the
 * following screen finishes. The helpers are static and package-visible so that
 * SettingsActivityTest can reuse them. The last test checks that Gimbal visits become Urban
 * Airship region events.
 */
package com.taldedex.exchange.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.gson.Gson;
import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.EnableLocationActivity;
import com.taldedex.exchange.activities.EnableNotificationActivity;
import com.taldedex.exchange.activities.HomeActivity;
import com.taldedex.exchange.activities.LauncherActivity;
import com.taldedex.exchange.activities.PromptStoreActivity;
import com.taldedex.exchange.activities.StoreListActivity;
import com.taldedex.exchange.activities.StoreLocationActivity;
import com.taldedex.exchange.models.Store;
import com.taldedex.exchange.urbanairship.services.GimbalMonitoringService;
import com.taldedex.exchange.utils.Prefs;
import com.gimbal.android.Place;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.urbanairship.UAirship;
import com.urbanairship.location.LocationRequestOptions;
import com.urbanairship.location.RegionEvent;
import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume; a null intent starts it with the
     * default intent.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    /**
     * Asserts that the activity's most recent start targets the expected class, and returns that
     * intent so it can start the next screen or be fed back to receiveResult.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static Set<String> tags() {
        return UAirship.shared().getPushManager().getTags();
    }

    /**
     * Only the id and name are set; every other Store field stays null.
     */
    static Store store(String id) {
        return new Gson().fromJson("{\"store_id\":\"" + id + "\",\"store_name\":\"Store " + id + "\"}", Store.class);
    }

    /** The finder's answer as StoreLocationActivity passes it on from StoreListActivity. */
    static Intent finderResult(String id) {
        // The store goes in wrapped by Parcels, so the screen receiving it must unwrap it the same
        // way.
        return new Intent().putExtra(StoreListActivity.SELECTED_STORE, Parcels.wrap(store(id)));
    }

    String lastAction() {
        List<Map<String, String>> hits = EasyTracker.getInstance(app).getSentHits();
        // Reads the event action of the last hit sent through EasyTracker, so at least one hit
        // must already have been sent.
        return hits.get(hits.size() - 1).get(Fields.EVENT_ACTION);
    }

    static void clickDialog(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        // Runs work posted to the main looper by the click so the dialog's effects are visible to
        // the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshInstallAllowLocationStartsLocationServices() {
        // On a fresh install the launcher goes to the location step first.
        next(start(LauncherActivity.class), EnableLocationActivity.class);
        // Granting before the click lets the button enable location directly; without a grant, as
        // in the next test, the click asks for the permission instead.
        shadowOf(app).grantPermissions(FINE);
        EnableLocationActivity a = start(EnableLocationActivity.class);
        a.findViewById(R.id.enable_location_btn).performClick();

        assertTrue(Prefs.isLocationEnabled(app));
        assertTrue(tags().contains("opt_in_geo"));
        UALocationManager lm = UAirship.shared().getLocationManager();
        assertTrue(lm.isLocationUpdatesEnabled());
        assertTrue(lm.isBackgroundLocationAllowed());
        LocationRequestOptions o = lm.getLocationRequestOptions();
        // These are the request options the location step is expected to set; 5 minutes is 300000
        // ms.
        assertEquals(2, o.getPriority());
        assertEquals(800f, o.getMinDistance(), 0f);
        assertEquals(TimeUnit.MINUTES.toMillis(5), o.getMinTime());
        next(a, EnableNotificationActivity.class);
    }

    @Test
    public void denyOrSkipLocationTurnsItOff() {
        EnableLocationActivity a = start(EnableLocationActivity.class);
        a.findViewById(R.id.enable_location_btn).performClick();
        // With no grant, the click asks the system for fine location.
        assertEquals(FINE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Simulates the system answering with a denial.
        a.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(Prefs.isLocationEnabled(app));
        assertFalse(tags().contains("opt_in_geo"));
        // A denial is recorded with the same analytics action as skipping.
        assertEquals(app.getString(R.string.action_click_skip_location), lastAction());
        next(a, EnableNotificationActivity.class);

        // Setting location on first shows that skip actively turns it off rather than leaving it
        // unchanged.
        Prefs.setLocationEnabled(app, true);
        a.findViewById(R.id.skip_link).performClick();
        assertFalse(Prefs.isLocationEnabled(app));
        next(a, EnableNotificationActivity.class);
    }

    @Test
    public void notificationStepOkNotAllowOrSkipSetsPush() {
        PushManager push = UAirship.shared().getPushManager();
        EnableNotificationActivity a = start(EnableNotificationActivity.class);
        a.findViewById(R.id.enable_location_btn).performClick();
        // The positive button of the dialog turns push on, and either answer moves on to the store
        // prompt.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(push.isPushEnabled());
        next(a, PromptStoreActivity.class);

        a.findViewById(R.id.enable_location_btn).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(push.isPushEnabled());
        next(a, PromptStoreActivity.class);

        // Enabling push first shows that skip turns it off.
        push.setPushEnabled(true);
        a.findViewById(R.id.skip_link).performClick();
        assertFalse(push.isPushEnabled());
        next(a, PromptStoreActivity.class);
    }

    @Test
    public void storePromptSavesPickedStoreOrSkips() {
        PromptStoreActivity a = start(PromptStoreActivity.class);
        a.findViewById(R.id.select_store_btn).performClick();
        Intent finder = next(a, StoreLocationActivity.class);
        // A cancelled finder leaves the prompt open, so the user can try again.
        shadowOf(a).receiveResult(finder, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.select_store_btn).performClick();
        // An OK result carrying store 42 saves it, adds the preferred_store_42 tag and finishes
        // the prompt with RESULT_OK.
        shadowOf(a).receiveResult(next(a, StoreLocationActivity.class), Activity.RESULT_OK, finderResult("42"));
        assertEquals("42", Prefs.getPreferredStore(app).getStoreId());
        assertTrue(tags().contains("preferred_store_42"));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Skipping also finishes with RESULT_OK, so the screen that opened the prompt carries on
        // the same way whether a store was picked or not.
        PromptStoreActivity b = start(PromptStoreActivity.class);
        b.findViewById(R.id.skip_link).performClick();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }

    @Test
    public void chainEndsInHomeAndBackingOutLeavesSetupUnmarked() {
        // Each screen is started with the intent its predecessor produced, so the extras pass
        // along the chain as in the app.
        EnableLocationActivity loc = start(EnableLocationActivity.class);
        loc.findViewById(R.id.skip_link).performClick();
        Intent toNotif = next(loc, EnableNotificationActivity.class);
        EnableNotificationActivity notif = start(EnableNotificationActivity.class, toNotif);
        notif.findViewById(R.id.skip_link).performClick();
        Intent toPrompt = next(notif, PromptStoreActivity.class);

        // back pressed on the store prompt, then on the notification step
        shadowOf(notif).receiveResult(toPrompt, Activity.RESULT_CANCELED, null);
        assertFalse(notif.isFinishing());
        shadowOf(loc).receiveResult(toNotif, Activity.RESULT_CANCELED, null);
        assertFalse(loc.isFinishing());
        assertNull(shadowOf(loc).getNextStartedActivity());
        assertFalse(Prefs.isAppConfigured(app));
        assertNull(Prefs.getSignupTime(app));

        PromptStoreActivity prompt = start(PromptStoreActivity.class, toPrompt);
        prompt.findViewById(R.id.skip_link).performClick();
        // The prompt's real result code and intent are handed back to the notification step, and
        // then that step's result to the location step, as the system would deliver them.
        shadowOf(notif).receiveResult(toPrompt, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        assertTrue(notif.isFinishing());
        shadowOf(loc).receiveResult(toNotif, shadowOf(notif).getResultCode(), shadowOf(notif).getResultIntent());

        // Only when the whole chain returns OK does the location step open home, finish, mark the
        // app configured and record a signup time.
        next(loc, HomeActivity.class);
        assertTrue(loc.isFinishing());
        assertTrue(Prefs.isAppConfigured(app));
        // The signup time is text with a four-digit year, time down to milliseconds and a signed
        // four-digit zone offset.
        assertTrue(Prefs.getSignupTime(app).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4}"));
    }

    @Test
    public void gimbalVisitAfterSetupReachesUrbanAirshipAsRegionEvents() throws Exception {
        // getServiceInfo throws if GimbalMonitoringService is not declared in the manifest, which
        // fails the test early.
        app.getPackageManager().getServiceInfo(new ComponentName(app, GimbalMonitoringService.class), 0);
        shadowOf(app).grantPermissions(FINE);
        // Location is enabled through the onboarding step first, so the visits below arrive after
        // setup.
        start(EnableLocationActivity.class).findViewById(R.id.enable_location_btn).performClick();

        Place place = new Place("place-7", "Main Street store");
        // Two visits to the same place are handled; the assertions expect the first to be reported
        // as an enter and the second as an exit.
        PlaceManager.getInstance().handleVisit(new Visit(place, 1000L, 0L));
        PlaceManager.getInstance().handleVisit(new Visit(place, 1000L, 61000L));

        List<RegionEvent> events = UAirship.shared().getAnalytics().getEvents();
        // The two region events are taken as the last two analytics events, enter before exit.
        RegionEvent enter = events.get(events.size() - 2);
        RegionEvent exit = events.get(events.size() - 1);
        assertEquals("place-7", enter.getRegionId());
        assertEquals(RegionEvent.BOUNDARY_EVENT_ENTER, enter.getBoundaryEvent());
        assertEquals("place-7", exit.getRegionId());
        assertEquals(RegionEvent.BOUNDARY_EVENT_EXIT, exit.getBoundaryEvent());
        assertEquals("Gimbal", exit.getSource());
    }
}
