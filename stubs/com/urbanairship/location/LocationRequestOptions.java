/*
 * Stand-in for Urban Airship's location request options: priority, minimum distance (metres) and
 * minimum time (ms) between updates, made with the Builder.
 */
package com.urbanairship.location;

import java.util.concurrent.TimeUnit;

public class LocationRequestOptions {

    private final int priority;
    private final float minDistance;
    private final long minTime;

    private LocationRequestOptions(Builder builder) {
        this.priority = builder.priority;
        this.minDistance = builder.minDistance;
        this.minTime = builder.minTime;
    }

    public int getPriority() {
        return priority;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public long getMinTime() {
        return minTime;
    }

    /**
     * Builder fields start at zero and the setters take any value, unlike the SDK's builder, which
     * has non-zero defaults and throws IllegalArgumentException for negative or unknown values.
     */
    public static class Builder {
        private int priority;
        private float minDistance;
        private long minTime;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMinDistance(float minDistance) {
            this.minDistance = minDistance;
            return this;
        }

        public Builder setMinTime(long time, TimeUnit unit) {
            this.minTime = unit.toMillis(time);
            return this;
        }

        public LocationRequestOptions create() {
            return new LocationRequestOptions(this);
        }
    }
}
