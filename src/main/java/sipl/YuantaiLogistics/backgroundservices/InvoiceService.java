/*
 * Reports the device's position to a server in the background. Each start command ends any earlier
 * connection, builds a Google Play services client for the fused location API plus local database
 * and network helpers, and connects. Once connected, it requests high-accuracy updates with this
 * service as the listener. Each update that arrives while the device is online is sent on a
 * background thread as a stored-procedure request, with the user ID read from the local database.
 * The client field is shared by start, the connection callbacks and destroy, so
 * stopLocationUpdates runs before the client is replaced or the service ends.
 */
package sipl.YuantaiLogistics.backgroundservices;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.gpstracker.GPSTracker;
import sipl.YuantaiLogistics.helper.ConnectionDetector;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;

/**
 * Acts as its own fused-location listener and connection callback, so the client built in
 * buildGoogleApiClient sends both connection events and fixes back into this instance.
 */
public class InvoiceService extends Service implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks{
    ServiceRequestResponse response;
    DataBaseHandlerSelect dbSelect;
    DataBaseHandlerDelete dbDelete;
    DataBaseHandlerUpdate dbUpdate;
    private GPSTracker gps;
    ProgressDialog progress;
    /**
     * Holds the latest fix handed to onLocationChanged.
     */
    Location mlocation;
    ConnectionDetector cd;
    String statuss = "";
    String Ecode = "";
    public static final String TAG = InvoiceService.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    List<InvoiceEntryGetterSetter> updateList = new ArrayList<InvoiceEntryGetterSetter>();
    int updatedPackets = 0;
    Handler hand = new Handler(Looper.getMainLooper());

    public InvoiceService() {

    }

    Context context;

    public InvoiceService(Context context) {
        this.context = context;
    }
    /**
     * All collaborators are rebuilt on every start command, so a repeated startService replaces
     * the previous client and handlers, after the previous client's updates are removed and it is
     * disconnected; START_STICKY lets the system restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopLocationUpdates();
        buildGoogleApiClient();
        dbSelect = new DataBaseHandlerSelect(this);
        dbDelete = new DataBaseHandlerDelete(this);
        dbUpdate = new DataBaseHandlerUpdate(this);
        progress = new ProgressDialog(this);
        response = new ServiceRequestResponse(this);
        Ecode = dbSelect.GetEcode();
        cd = new ConnectionDetector(this);
        mGoogleApiClient.connect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }

    /** Removes the current client's location updates and disconnects it, if it is connected. */
    private void stopLocationUpdates() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Builds a client for the location API that reports connection events to this service; it does
     * not connect until onStartCommand calls connect.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks for high-accuracy fixes about every 10 s, accepts them as often as every 5 s, and holds
     * back any fix less than 100 m from the last one, so a device standing still sends nothing to
     * the server.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setSmallestDisplacement(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    private boolean CheckGPS() {
        gps = new GPSTracker(this);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            return true;
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        return false;
    }

    /**
     * Runs after connect succeeds, including after a reconnect from onConnectionSuspended, and
     * registers this service for updates with the request above; from then on fixes arrive in
     * onLocationChanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationRequest mLocationRequest = createLocationRequest();
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Reconnects the same client; onConnected then registers for updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Fixes are dropped, not queued, while there is no internet connection; a fix that arrives
     * while online is turned into latitude and longitude strings for locationTracker.
     */
    @Override
    public void onLocationChanged(final Location location) {
        cd = new ConnectionDetector(this);
        if(cd.isConnectingToInternet()) {
            mlocation = location;
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            if (mlocation != null) {
                locationTracker(lat, lng);
            }
        }

    }

    /**
     * Checks connectivity again and sends nothing unless the local database holds a non-blank user
     * ID.
     */
    private void locationTracker(final String lat, final String lng) {
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            if(!dbSelect.getUserID().trim().isEmpty()){
            // The network call runs off the main thread; the stored user ID goes out as the @ECode
            // parameter along with the coordinates, and the returned string is not used.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return response.getJSONString("SP_Android_LocationTracker", new String[]{"@ECode", "@Latitude", "@Longitude"}, new String[]{dbSelect.getUserID(), lat, lng}, null, null, null, "Request", null, null);
                }
            }.execute();
            }
        }
    }

}
