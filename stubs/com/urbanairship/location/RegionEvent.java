/*
 * Stand-in for Urban Airship's region event: a region entered or left, reported by a source.
 */
package com.urbanairship.location;

public class RegionEvent {

    public static final int BOUNDARY_EVENT_ENTER = 1;
    public static final int BOUNDARY_EVENT_EXIT = 2;

    private final String regionId;
    private final String source;
    private final int boundaryEvent;

    /**
     * Any values are taken here, unlike the SDK, whose constructor throws IllegalArgumentException
     * for invalid ids, sources or boundary events.
     */
    public RegionEvent(String regionId, String source, int boundaryEvent) {
        this.regionId = regionId;
        this.source = source;
        this.boundaryEvent = boundaryEvent;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getSource() {
        return source;
    }

    public int getBoundaryEvent() {
        return boundaryEvent;
    }

    @Override
    public String toString() {
        return "RegionEvent[" + regionId + ", " + source + ", "
                + (boundaryEvent == BOUNDARY_EVENT_ENTER ? "enter" : "exit") + "]";
    }
}
