/*
 * Stand-in for Google Analytics v3's hit builder (not served here): builds the hit map that the
 * calls describe.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one hit map per call chain. set skips null values, so a null label or value leaves that
 * key absent.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set(Fields.HIT_TYPE, "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set(Fields.HIT_TYPE, "event")
                .set(Fields.EVENT_CATEGORY, category)
                .set(Fields.EVENT_ACTION, action)
                .set(Fields.EVENT_LABEL, label)
                .set(Fields.EVENT_VALUE, value == null ? null : Long.toString(value));
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder().set(Fields.HIT_TYPE, "timing")
                .set(Fields.TIMING_CATEGORY, category)
                .set(Fields.TIMING_VALUE, intervalInMilliseconds == null ? null : Long.toString(intervalInMilliseconds))
                .set(Fields.TIMING_VAR, name)
                .set(Fields.TIMING_LABEL, label);
    }

    public MapBuilder set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
