// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi), backed by Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    /** One platform listener per gms listener, so asking again replaces the earlier request instead of adding one. */
    private final Map<LocationListener, android.location.LocationListener> forwarders =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {}

    /**
     * Registers for GPS updates (minTime = interval, minDistance = smallest displacement) delivered on the main
     * looper and forwarded to the listener. Throws IllegalStateException when the client is not connected, and
     * SecurityException when location permission is missing.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.get(listener);
            if (forwarder == null) {
                forwarder = forwarderFor(listener);
                forwarders.put(listener, forwarder);
            }
        }
        // Only the GPS provider is asked, and priority and fastest interval are ignored; Play
        // services fuses providers chosen by the request's priority.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
        return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
    }

    /** Stops the updates asked for with this listener. Throws IllegalStateException when the client is not connected. */
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        android.location.LocationListener forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forwarder);
        }
        return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
    }

    private static android.location.LocationListener forwarderFor(final LocationListener target) {
        return new android.location.LocationListener() {
            @Override public void onLocationChanged(Location location) { target.onLocationChanged(location); }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
        };
    }
}
