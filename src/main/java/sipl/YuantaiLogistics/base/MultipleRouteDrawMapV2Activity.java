/*
 * Asks for location through the PermissionsDispatcher-generated helper. When granted and
 * gps.canGetLocation() is true, it waits for the map, geocodes each pending packet's address on a
 * background thread, and draws markers plus a blue polyline from the current position through the
 * found addresses in list order. The permission outcome comes back through
 * onRequestPermissionsResult into the annotated methods. A refusal puts the denial text in the
 * info line and shows a dialog instead of the route. The MapView lifecycle calls are forwarded by
 * hand, since MapView needs them from its host.
 */
package sipl.YuantaiLogistics.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.CommonClasses.ICustomClickListener;
import sipl.YuantaiLogistics.CommonClasses.Messages;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.gpstracker.GPSTracker;
import sipl.YuantaiLogistics.podlistClass.PacketLatLag;
import sipl.YuantaiLogistics.properties.PodGetterSetter;

/**
 * Route of the day: once location is allowed, the current position and the pending packets'
 * addresses (found with the Geocoder) are shown as markers joined by a route line.
 */
@RuntimePermissions
public class MultipleRouteDrawMapV2Activity extends Activity implements OnMapReadyCallback {

    MapView mapView;
    TextView tvRouteInfo;
    /**
     * Set only in checkGPS and read by drawRoute; this works because getMapAsync is called only
     * after the assignment.
     */
    GPSTracker gps;
    AlertDialogManager alertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_route_draw_map_v2);
        tvRouteInfo = (TextView) findViewById(R.id.tvRouteInfo);
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs the saved state from the activity's onCreate before anything else uses it.
        mapView.onCreate(savedInstanceState);
        alertDialogManager = new AlertDialogManager(this);
        // Generated entry point. It runs checkGPS at once when the permissions are held, and
        // otherwise shows the rationale or makes the system request.
        MultipleRouteDrawMapV2ActivityPermissionsDispatcher.checkGPSWithCheck(this);
    }

    /**
     * Runs after permission is granted. When canGetLocation() is false, the map is never requested
     * and nothing is drawn; this screen does not retry by itself.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPS() {
        gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            mapView.getMapAsync(this);
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * OK resumes the pending system request. Cancel cancels it, and PermissionsDispatcher then
     * calls the denied handler.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPSOnShowRationale(final PermissionRequest request) {
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.LOCATION_PERMISSION_RATIONAL, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });
    }

    /**
     * Refusal without never-ask-again: the info line and an OK-only dialog both show the denial
     * text.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPSOnPermissionDenied() {
        tvRouteInfo.setText(Messages.LOCATION_PERMISSION_DENIED);
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.LOCATION_PERMISSION_DENIED, true, null, null);
    }

    /**
     * Permanent refusal: the info line shows the denial text, and OK opens this app's system
     * details page, where the permission can be switched on. Cancel only closes the dialog.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void checkGPSOnNeverAskAgain() {
        tvRouteInfo.setText(Messages.LOCATION_PERMISSION_DENIED);
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.LOCATION_PERMISSION_NEVER_ASK_AGAIN, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Must be forwarded, so that the dispatcher can route the result to checkGPS or to the denied
     * or never-ask handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MultipleRouteDrawMapV2ActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Looks the addresses up off the main thread, then draws the route. */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Read on the main thread and captured by the task; its size later becomes the denominator
        // in the info text.
        final List<PodGetterSetter> packets = new DataBaseHandlerSelect(this).GetPODListMAP("");
        // Geocoder lookups can block on the network, so they run in doInBackground, and
        // onPostExecute returns to the main thread, where map calls belong.
        new AsyncTask<Void, Void, List<PacketLatLag>>() {
            @Override
            protected List<PacketLatLag> doInBackground(Void... voids) {
                List<PacketLatLag> points = new ArrayList<PacketLatLag>();
                Geocoder geocoder = new Geocoder(MultipleRouteDrawMapV2Activity.this);
                for (PodGetterSetter packet : packets) {
                    try {
                        // Address and pin code are joined with a space, and at most one match is
                        // asked for. A packet with no match, or whose lookup throws, is skipped,
                        // so points can be fewer than packets.
                        List<Address> found = geocoder.getFromLocationName(packet.getAddress() + " " + packet.getPinCode(), 1);
                        if (found != null && !found.isEmpty()) {
                            PacketLatLag point = new PacketLatLag();
                            // Marker title is the AWB number, a colon, then the address.
                            point.address = packet.getAwbNo() + " : " + packet.getAddress();
                            point.lat = found.get(0).getLatitude();
                            point.lng = found.get(0).getLongitude();
                            points.add(point);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return points;
            }

            @Override
            protected void onPostExecute(List<PacketLatLag> points) {
                // Passes the full packet count, so the info text reads, for example, "3 of 5" when
                // two addresses were not found.
                drawRoute(googleMap, points, packets.size());
            }
        }.execute();
    }

    /**
     * The polyline joins the points in the order the database returned them, not in a shortest
     * order. With no points, only the start marker and a one-point line appear, and the text
     * reads, for example, "0 of 4 pending packets on the route."
     */
    void drawRoute(GoogleMap googleMap, List<PacketLatLag> points, int packetCount) {
        PolylineOptions route = new PolylineOptions().color(Color.BLUE).width(6f);
        LatLng start = new LatLng(gps.getLatitude(), gps.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(start).title("Current Location"));
        route.add(start);
        for (PacketLatLag point : points) {
            LatLng position = new LatLng(point.lat, point.lng);
            googleMap.addMarker(new MarkerOptions().position(position).title(point.address));
            route.add(position);
        }
        googleMap.addPolyline(route);
        // The camera centres on the current position at zoom 12, not on the whole route.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 12f));
        tvRouteInfo.setText(points.size() + " of " + packetCount + " pending packets on the route.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy go to the MapView before the activity's own call, and resume goes
        // after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
