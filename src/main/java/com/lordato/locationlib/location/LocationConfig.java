/*
 * Holds options for a location request, set through chainable setters that return the same
 * instance. Repeat and mock locations default to false. The interval is not validated and stays
 * zero unless setTimeInterval is called.
 */
package com.lordato.locationlib.location;

public class LocationConfig {

    private boolean isRepeat = false;
    private long timeInterval;
    private boolean allowMockLocations = false;

    public LocationConfig allowMockLocations(boolean allowMockLocations) {
        this.allowMockLocations = allowMockLocations;
        return this;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public boolean isAllowMockLocations() {
        return allowMockLocations;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public LocationConfig setRepeated(boolean isRepeat) {
        this.isRepeat = isRepeat;
        return this;
    }

    public LocationConfig setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
        return this;
    }
}
