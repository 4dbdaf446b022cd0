// Stand-in for Google Play services location (com.google.android.gms.location.SettingsApi), backed by Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class SettingsApi {
    SettingsApi() {}

    /** Checks the settings now; the PendingResult delivers the outcome on the main looper. */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>(
                new LocationSettingsResult(SettingsClient.evaluate(client.getContext())));
    }
}
