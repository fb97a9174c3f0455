/*
 * Stand-in for Urban Airship's SDK entry point (the SDK is not served here): takeOff builds the
 * managers for the application, registers the push receiver (see push.PushReceiver) and runs the
 * ready callback; each takeOff replaces the previous instance.
 */
package com.urbanairship;

import android.app.Application;
import android.content.IntentFilter;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.location.UALocationManager;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushReceiver;
import com.urbanairship.richpush.RichPushManager;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship sharedAirship;

    private final Application application;
    private final PushManager pushManager;
    private final RichPushManager richPushManager;
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final UALocationManager locationManager;
    private final Analytics analytics = new Analytics();

    private UAirship(Application application) {
        this.application = application;
        this.richPushManager = new RichPushManager(application);
        this.pushManager = new PushManager(application, richPushManager.getRichPushInbox());
        this.locationManager = new UALocationManager(application);
    }

    /**
     * Each call here builds and installs a new instance and registers another receiver; the SDK's
     * takeOff takes only the first call and ignores any later one.
     */
    public static void takeOff(Application application, OnReadyCallback callback) {
        UAirship airship = new UAirship(application);
        synchronized (UAirship.class) {
            sharedAirship = airship;
        }
        application.registerReceiver(new PushReceiver(), new IntentFilter(PushReceiver.ACTION_RECEIVE));
        if (callback != null) {
            callback.onAirshipReady(airship);
        }
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return sharedAirship;
    }

    public Application getApplication() {
        return application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public RichPushManager getRichPushManager() {
        return richPushManager;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public UALocationManager getLocationManager() {
        return locationManager;
    }

    public Analytics getAnalytics() {
        return analytics;
    }
}
