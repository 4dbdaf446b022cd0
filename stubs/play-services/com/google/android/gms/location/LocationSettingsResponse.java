// Stand-in for Google Play services location (com.google.android.gms.location.LocationSettingsResponse): the success value of a settings check.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {}
}
