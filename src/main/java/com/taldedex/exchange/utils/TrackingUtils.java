/*
 * Sends Google Analytics v3 hits (screen views, events and user timings) through the EasyTracker
 * instance for the context. Each method sets the screen name on that tracker before sending.
 * Values set on a tracker stay on it, so later hits carry the same screen name and custom
 * dimensions until they are set again.
 */
package com.taldedex.exchange.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;
import java.util.Set;

public class TrackingUtils {

    /**
     * The screen name is set on the tracker first, so the app-view hit carries it.
     */
    public static void trackPageView(Context ctx, String page) {
        Tracker v3EasyTracker = EasyTracker.getInstance(ctx);

        // Set screen name.
        v3EasyTracker.set(Fields.SCREEN_NAME, page);

        // Send a screen view.
        v3EasyTracker.send(MapBuilder
                        .createAppView()
                        .build());
    }

    /**
     * value is widened to long for buildEvent.
     */
    public static void trackEvent(Context ctx, String screenName, String category, String action,
                                  String label, int value) {
        Map<String, String> param = buildEvent(category, action, label, value);

        EasyTracker tracker = EasyTracker.getInstance(ctx);
        tracker.set(Fields.SCREEN_NAME, screenName);
        tracker.send(param);
    }

    public static void trackEvent(Context ctx, String screenName, String category, String action,
                                  String label, int value, Map<String, String> customDimensions) {
        Map<String, String> param = buildEvent(category, action, label, value);

        EasyTracker tracker = EasyTracker.getInstance(ctx);
        tracker.set(Fields.SCREEN_NAME, screenName);

        // set each custom dimension on the tracker before sending.
        Set<String> keys = customDimensions.keySet();
        // Each map entry becomes a tracker field, so it is sent with this event and with later
        // hits from the same tracker; customDimensions must not be null.
        for (String key : keys) {
            String val = customDimensions.get(key);

            tracker.set(key, val);
        }

        tracker.send(param);
    }

    /**
     * interval is in milliseconds, as buildTiming expects.
     */
    public static void trackTiming(Context ctx, String screenName, String category, long interval, String name, String label) {
        Map<String, String> param = buildTiming(category, interval, name, label);

        EasyTracker tracker = EasyTracker.getInstance(ctx);
        tracker.set(Fields.SCREEN_NAME, screenName);
        tracker.send(param);
    }


    /**
     * Returns a parameter map ready for tracker.send; it sends nothing itself.
     */
    public static Map<String, String> buildEvent(String category, String action, String label, long value) {
        // Build an Event.
        return MapBuilder
                .createEvent(category,     // Event category (required)
                        action,    // Event action (required)
                        label,   // Event label
                        value)            // Event Value.
                .build();
    }

    /**
     * Same as buildEvent, for a user timing hit.
     */
    public static Map<String, String> buildTiming(String category, long intervalInMilliseconds, String name, String label) {
        // Build an User Timing.
        return MapBuilder
                .createTiming(category,          // Timing category (required)
                        intervalInMilliseconds,    // Timing interval in milliseconds (required)
                        name,       // Timing name
                        label)  // Timing label
                .build();
    }
}
