/*
 * Checks the route map screen in two cases. With location allowed, it places the current position
 * and each pending packet on a Google map and joins them with one line. With location denied, it
 * shows a message and a prompt to open settings. Geocoding is swapped through a Robolectric
 * shadow, so packet addresses turn into fixed coordinates. The first test reaches the map as a
 * user would, from the case list's route button, and starts the map screen with the intent that
 * button produced.
 */
package sipl.YuantaiLogistics.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import sipl.YuantaiLogistics.AppTest;
import sipl.YuantaiLogistics.R;

/**
 * Registering the shadow in Config makes every Geocoder lookup by the code under test in this
 * class go through getFromLocationName below.
 */
@Config(shadows = MultipleRouteDrawMapV2ActivityTest.PincodeGeocoder.class)
public class MultipleRouteDrawMapV2ActivityTest extends AppTest {

    /** The phone's geocoding service: places each address by its pincode. */
    @Implements(Geocoder.class)
    public static class PincodeGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address address = new Address(Locale.getDefault());
            // Takes the text after the last space as the pincode, so each looked-up address must
            // end in digits, or parseInt throws NumberFormatException. For example, an address
            // ending " 110001" gives 110001.
            int pincode = Integer.parseInt(name.substring(name.lastIndexOf(' ') + 1));
            // The last three digits set the latitude offset and the last two set the longitude
            // offset. For 110001 that gives 28.0 + 1/1000 = 28.001 and 77.0 + 1/100 = 77.01, so
            // different pincodes land on different points.
            address.setLatitude(28.0 + (pincode % 1000) / 1000.0);
            address.setLongitude(77.0 + (pincode % 100) / 100.0);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void routeShowsThePositionAndThePendingPacketsOnTheMap() throws Exception {
        loggedIn();
        final CaseListActivity caseList = Robolectric.buildActivity(CaseListActivity.class).setup().get();
        // The route button is clicked only after the case list holds all four pending packets.
        waitFor(() -> caseList.list != null && caseList.list.size() == 4);
        caseList.findViewById(R.id.btnRouteShow).performClick();
        Intent intent = shadowOf(caseList).getNextStartedActivity();
        final MultipleRouteDrawMapV2Activity route = Robolectric.buildActivity(MultipleRouteDrawMapV2Activity.class, intent).setup().get();
        final TextView info = route.findViewById(R.id.tvRouteInfo);
        waitFor(() -> info.getText().toString().equals("4 of 4 pending packets on the route."));
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) route.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        waitFor(() -> map[0] != null);
        // Five markers are the current position plus the four packets. Marker 0 is the position,
        // and the single polyline passes through the same five points.
        assertEquals(5, map[0].getMarkers().size());
        assertEquals(new LatLng(28.6139, 77.2090), map[0].getMarkers().get(0).getPosition());
        assertEquals(5, map[0].getPolylines().get(0).getPoints().size());
    }

    @Test
    public void deniedLocationPermissionShowsNoRoute() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MultipleRouteDrawMapV2Activity route = Robolectric.buildActivity(MultipleRouteDrawMapV2Activity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(route).getLastRequestedPermission().requestedPermissions[0]);
        // The test delivers the denial itself, reusing the request code and permissions the screen
        // asked for, with one denied result per permission.
        route.onRequestPermissionsResult(shadowOf(route).getLastRequestedPermission().requestCode,
                shadowOf(route).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission was denied, so the route cannot be shown.",
                ((TextView) route.findViewById(R.id.tvRouteInfo)).getText().toString());
        assertEquals("Location permission is turned off. Open the app settings to allow it?", dialogMessage());
    }
}
