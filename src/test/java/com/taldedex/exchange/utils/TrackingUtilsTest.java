/*
 * Sends one page view, one event and one timing through TrackingUtils, then checks the last three
 * hits that EasyTracker recorded. Each hit carries its screen name, the event's fields come from
 * the arguments, and a custom dimension passed with the event is still on the later timing hit.
 */
package com.taldedex.exchange.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackingUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void hitsCarryTheScreenAndStickyDimensions() {
        TrackingUtils.trackPageView(ctx, "Home");
        TrackingUtils.trackEvent(ctx, "Scan", "cat", "act", "lbl", 3,
                Collections.singletonMap(Fields.customDimension(8), "http://x"));
        TrackingUtils.trackTiming(ctx, "Browser", "load", 250L, "page", "http://y");

        List<Map<String, String>> hits = EasyTracker.getInstance(ctx).getSentHits();
        // Reads from the end of the list so any earlier hits don't shift the indices.
        Map<String, String> view = hits.get(hits.size() - 3);
        Map<String, String> event = hits.get(hits.size() - 2);
        Map<String, String> timing = hits.get(hits.size() - 1);
        assertEquals("Home", view.get(Fields.SCREEN_NAME));
        assertEquals("appview", view.get(Fields.HIT_TYPE));
        assertEquals("Scan", event.get(Fields.SCREEN_NAME));
        assertEquals("act", event.get(Fields.EVENT_ACTION));
        // The int 3 is stored as the string "3".
        assertEquals("3", event.get(Fields.EVENT_VALUE));
        assertEquals("http://x", event.get(Fields.customDimension(8)));
        // Dimensions set on the tracker stay for later hits.
        assertEquals("http://x", timing.get(Fields.customDimension(8)));
        assertEquals("Browser", timing.get(Fields.SCREEN_NAME));
        // &utt holds the interval, so 250 ms appears as "250".
        assertEquals("250", timing.get("&utt"));
    }
}
