/*
 * Tests SettingsActivity's push and location switches and its preferred-store picker, reusing the
 * OnboardingTest helpers. A StoreEvents subscriber is registered on the default EventBus before
 * each test and removed after it, so it collects only that test's PreferredStoreChangedEvent
 * posts. Counting those posts tells a changed store from a repeated pick, and the Urban Airship
 * tags show whether the preferred_store_ tag was swapped.
 */
package com.taldedex.exchange.onboarding;

import static com.taldedex.exchange.onboarding.OnboardingTest.FINE;
import static com.taldedex.exchange.onboarding.OnboardingTest.finderResult;
import static com.taldedex.exchange.onboarding.OnboardingTest.next;
import static com.taldedex.exchange.onboarding.OnboardingTest.start;
import static com.taldedex.exchange.onboarding.OnboardingTest.store;
import static com.taldedex.exchange.onboarding.OnboardingTest.tags;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.Switch;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.taldedex.exchange.R;
import com.taldedex.exchange.activities.SettingsActivity;
import com.taldedex.exchange.activities.StoreLocationActivity;
import com.taldedex.exchange.events.PreferredStoreChangedEvent;
import com.taldedex.exchange.utils.AppUtils;
import com.taldedex.exchange.utils.Prefs;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Public, with a public onEvent method, because greenrobot EventBus finds subscriber methods
     * by that name and signature on public methods.
     */
    public static class StoreEvents {
        final List<PreferredStoreChangedEvent> received = new ArrayList<PreferredStoreChangedEvent>();

        public void onEvent(PreferredStoreChangedEvent event) {
            received.add(event);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final StoreEvents events = new StoreEvents();

    @Before
    public void register() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        // The default bus is shared by the whole process; without unregistering, later tests'
        // posts would also reach earlier tests' lists.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Opens the store finder from the preferred store row and returns an OK result that carries
     * the store with the given id.
     */
    void pickStore(SettingsActivity a, String id) {
        a.findViewById(R.id.preferred_store).performClick();
        shadowOf(a).receiveResult(next(a, StoreLocationActivity.class), Activity.RESULT_OK, finderResult(id));
    }

    @Test
    public void switchesShowAndSetPushAndLocation() {
        PushManager push = UAirship.shared().getPushManager();
        // Push is enabled before the screen opens so the push switch must start checked; location
        // has not been enabled, so its switch starts unchecked.
        push.setPushEnabled(true);
        SettingsActivity a = start(SettingsActivity.class);
        Switch pushSwitch = (Switch) a.findViewById(R.id.receive_notif_chbx);
        Switch locationSwitch = (Switch) a.findViewById(R.id.enable_location_chbx);
        assertTrue(pushSwitch.isChecked());
        assertFalse(locationSwitch.isChecked());

        // Switching push off removes the opt_in_push tag, and switching it back on adds the tag
        // again.
        pushSwitch.performClick();
        assertFalse(push.isPushEnabled());
        assertFalse(tags().contains("opt_in_push"));
        pushSwitch.performClick();
        assertTrue(push.isPushEnabled());
        assertTrue(tags().contains("opt_in_push"));

        // The unchecked location switch asks for fine location, and a granted answer leaves it
        // checked.
        locationSwitch.performClick();
        assertEquals(FINE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(FINE);
        a.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(locationSwitch.isChecked());

        // Turned off while granted, it shows the grant again, and that is not taken for a choice.
        SettingsActivity b = start(SettingsActivity.class);
        locationSwitch = (Switch) b.findViewById(R.id.enable_location_chbx);
        locationSwitch.performClick();
        b.onRequestPermissionsResult(1, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(locationSwitch.isChecked());
        List<Map<String, String>> hits = EasyTracker.getInstance(app).getSentHits();
        assertEquals(a.getString(R.string.action_deny_location), hits.get(hits.size() - 1).get(Fields.EVENT_ACTION));
    }

    @Test
    public void newPreferredStoreSwapsTagAndPostsEventSameStoreChangesNothing() {
        // Store 12 and its tag are set up front so that the swap to a new store can be checked.
        Prefs.setPreferredStore(app, store("12"));
        AppUtils.addPushTag("preferred_store_12");
        SettingsActivity a = start(SettingsActivity.class);

        // Picking store 34 saves it, swaps the tag from 12 to 34 and posts exactly one event that
        // carries the new store.
        pickStore(a, "34");
        assertEquals("34", Prefs.getPreferredStore(app).getStoreId());
        assertTrue(tags().contains("preferred_store_34"));
        assertFalse(tags().contains("preferred_store_12"));
        assertEquals(1, events.received.size());
        assertEquals("34", events.received.get(0).getStore().getStoreId());

        // Picking the same store again posts no event and leaves a single preferred_store_ tag.
        pickStore(a, "34");
        assertEquals(1, events.received.size());
        assertEquals(1, countStoreTags());
    }

    @Test
    public void firstPreferredStoreAddsItsTag() {
        // With no earlier preferred store there is no old tag to remove; the new tag is added and
        // one event is posted.
        SettingsActivity a = start(SettingsActivity.class);
        pickStore(a, "56");
        assertTrue(tags().contains("preferred_store_56"));
        assertEquals(1, events.received.size());
    }

    /**
     * Counts the tags that start with preferred_store_, so a stale tag or a duplicate would show
     * up as more than one.
     */
    int countStoreTags() {
        int n = 0;
        for (String tag : tags()) {
            if (tag.startsWith("preferred_store_")) {
                n++;
            }
        }
        return n;
    }
}
