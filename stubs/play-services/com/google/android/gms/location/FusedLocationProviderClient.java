// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderClient), backed by Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused", LocationManager.PASSIVE_PROVIDER};

    private final Context context;

    FusedLocationProviderClient(Context context) { this.context = context; }

    /**
     * Completes with the newest last-known fix over the gps, network, fused and passive providers, or null when
     * there is none. Fails with the SecurityException when every provider refused for lack of permission.
     */
    public Task<Location> getLastLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return Tasks.forResult(null);
        Location best = null;
        SecurityException denied = null;
        boolean anyAllowed = false;
        // This scans the platform providers' cached fixes, where Play services returns the fused
        // provider's own last fix.
        for (String provider : PROVIDERS) {
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
                anyAllowed = true;
            } catch (SecurityException e) {
                if (denied == null) denied = e;
                continue;
            } catch (IllegalArgumentException e) { // provider unknown on this device
                continue;
            }
            if (l != null && (best == null || isNewer(l, best))) best = l;
        }
        if (!anyAllowed && denied != null) return Tasks.forException(denied);
        return Tasks.forResult(best);
    }

    private static boolean isNewer(Location a, Location b) {
        long na = a.getElapsedRealtimeNanos(), nb = b.getElapsedRealtimeNanos();
        if (na != 0 && nb != 0 && na != nb) return na > nb;
        return a.getTime() > b.getTime();
    }
}
