/*
 * Stand-in for Google Analytics v3's field names (not served here).
 */
package com.google.analytics.tracking.android;

/**
 * Hit-map keys, where customDimension(8) gives "&cd8".
 */
public class Fields {

    public static final String HIT_TYPE = "&t";
    public static final String SCREEN_NAME = "&cd";
    public static final String EVENT_CATEGORY = "&ec";
    public static final String EVENT_ACTION = "&ea";
    public static final String EVENT_LABEL = "&el";
    public static final String EVENT_VALUE = "&ev";
    public static final String TIMING_CATEGORY = "&utc";
    public static final String TIMING_VALUE = "&utt";
    public static final String TIMING_VAR = "&utv";
    public static final String TIMING_LABEL = "&utl";

    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
