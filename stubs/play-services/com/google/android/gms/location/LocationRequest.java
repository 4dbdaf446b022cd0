// Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest): plain holder of the request parameters.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60L * 60 * 1000;
    private long fastestInterval = interval / 6;
    private float smallestDisplacement;

    public LocationRequest() {}

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

    /**
     * Unlike Play services, this accepts negative values, and an unset fastest interval keeps its
     * default instead of following interval / 6.
     */
    public LocationRequest setInterval(long millis) { this.interval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { this.fastestInterval = millis; return this; }

    public LocationRequest setSmallestDisplacement(float meters) { this.smallestDisplacement = meters; return this; }

    public int getPriority() { return priority; }

    public long getInterval() { return interval; }

    public long getFastestInterval() { return fastestInterval; }

    public float getSmallestDisplacement() { return smallestDisplacement; }
}
