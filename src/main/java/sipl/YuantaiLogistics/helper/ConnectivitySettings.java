package sipl.YuantaiLogistics.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * GPS Connectivity is enable if disable.
 * If Gps is disable then GPS Connectivity Dialog box displays.
 * User selects Yes Or No.
 * newInstance : creates an instance of the ConnectivitySettings Class
 */
public class ConnectivitySettings extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static Context context;

    GoogleApiClient mGoogleApiClient;

    NetworkInfo ni;
    Intent intent = new Intent();
    int CONNECTION_SETTING_REQUEST_CODE = 123;
    public static final int REQUEST_LOCATION = 199;

    LocationRequest mLocationRequest;
    public static PendingResult<LocationSettingsResult> result;

    /**
     * This stores the given context's application context in a static field shared by every
     * instance, and the returned object is never started as an activity by this method.
     */
    public static ConnectivitySettings newInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return new ConnectivitySettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // GPS Connection Settings
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // onConnected only runs once this connect succeeds, and the settings check is started from
        // there.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        /// Sets the desired interval for active location updates. This interval is  inexact. You may not receive updates at all if no location sources are available, or
        /// you may receive them slower than requested. You may also receive updates faster than requested if other applications are requesting location at a
        /// faster interval.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // These intervals are in milliseconds, so 30 * 1000 is 30 seconds and 5 * 1000 is 5
        // seconds.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        //*********** AlwaysShow : Enable to show always GPS Settings Dialog.

        builder.setAlwaysShow(true);
        // The result is kept in a static field, so a later check replaces the one held from an
        // earlier check.
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        //********* checkLocationSettings : returns status update regarding GPS setting

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Status codes other than SUCCESS and RESOLUTION_REQUIRED answer Fail and finish.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        intent.putExtra("GPS_Result", "Success");
                        // The caller gets CONNECTION_SETTING_REQUEST_CODE as the result code, not
                        // RESULT_OK, and has to read the "GPS_Result" extra to tell Success from
                        // Fail.
                        setResult(CONNECTION_SETTING_REQUEST_CODE, intent);
                        finish();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        ////********** startResolutionForResult : Prompt the user to change location settings.
                        try {
                            // This starts the system prompt, and the user's answer comes back
                            // through onActivityResult with REQUEST_LOCATION.
                            status.startResolutionForResult(ConnectivitySettings.this, REQUEST_LOCATION);

                        } catch (IntentSender.SendIntentException e) {

                            intent.putExtra("GPS_Result", "Fail");
                            setResult(CONNECTION_SETTING_REQUEST_CODE, intent);
                            finish();
                        }
                        break;
                    default:
                        intent.putExtra("GPS_Result", "Fail");
                        setResult(CONNECTION_SETTING_REQUEST_CODE, intent);
                        finish();
                        break;

                }

            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult()", Integer.toString(resultCode));
        // Only REQUEST_LOCATION is handled, and any other request code is ignored.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    //********* RESULT_OK : User select YES for GPS Setting dialog box.
                    case Activity.RESULT_OK: {
                        intent.putExtra("GPS_Result", "Success");
                        setResult(CONNECTION_SETTING_REQUEST_CODE, intent);
                        finish();
                        // All required changes were successfully made
                        break;
                    }
                    //********* RESULT_CANCELED : User select No for GPS Setting dialog box.
                    case Activity.RESULT_CANCELED: {
                        intent.putExtra("GPS_Result", "Fail");
                        setResult(CONNECTION_SETTING_REQUEST_CODE, intent);
                        finish();
                        // The user was asked to change settings, but chose not to
                        break;
                    }
                    // Any result other than OK or CANCELED leaves the activity open without
                    // setting a result.
                    default: {
                        break;
                    }
                }
                break;
        }
    }

}
