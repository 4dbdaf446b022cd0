// Stand-in for Google Play services location (com.google.android.gms.location.SettingsClient), backed by Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) { this.context = context; }

    /** Succeeds when location is on; otherwise fails with a ResolvableApiException that opens the location settings. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored; Play services checks its priorities and BLE need against the
        // device settings.
        Status status = evaluate(context);
        if (status.isSuccess()) return Tasks.forResult(new LocationSettingsResponse());
        return Tasks.forException(new ResolvableApiException(status));
    }

    /** SUCCESS when LocationManager reports location on, else RESOLUTION_REQUIRED resolved by the system location settings screen. */
    static Status evaluate(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;
        if (lm != null) {
            enabled = (Build.VERSION.SDK_INT >= 28 && lm.isLocationEnabled())
                    || lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        if (enabled) return new Status(LocationSettingsStatusCodes.SUCCESS);
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
