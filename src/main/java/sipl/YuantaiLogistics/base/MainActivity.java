/*
 * Runs the login screen. It fills the user ID from the local database, and fills the password too
 * when remember-me is stored as "1". On a valid login tap it first reads the device's last known
 * location. The login request is sent only from that location callback, through getLogin, with
 * zero coordinates if no usable fix came back. A successful response replaces the stored login
 * rows and login preferences, calls funDownPodList to refresh the pending POD table, and starts
 * CaseListActivity. The single progress dialog pd is shown before each request and closed in each
 * callback.
 */
package sipl.YuantaiLogistics.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.CommonClasses.CustomAlertDialog;
import sipl.YuantaiLogistics.CommonClasses.CustomNetworkConnectivity;
import sipl.YuantaiLogistics.CommonClasses.CustomProgressDialog;
import sipl.YuantaiLogistics.CommonClasses.CustomVolley;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.helper.ConnectionDetector;
import sipl.YuantaiLogistics.properties.PODUser;
import sipl.YuantaiLogistics.properties.PodGetterSetter;
import sipl.YuantaiLogistics.sharedpreference.SharedPreferenceManger;

public class MainActivity extends Activity {

    public static final String TAG = MainActivity.class.getSimpleName();

    Button btnSubmit = null;
    ConnectionDetector cd;
    private ProgressDialog pDialog;
    AlertDialog alertDialog;
    EditText txtUserid,txtPassword;
    AlertDialogManager alertDialogManager;
    /**
     * The database helpers are built when the fields are initialised, with this activity as
     * context. DBObjSel fills the form, and DBObjIns inserts the pending rows in funDownPodList.
     */
    DataBaseHandlerSelect DBObjSel = new DataBaseHandlerSelect(this);
    /**
     * getLogin declares a local variable with the same name, so this field is used only by
     * funDownPodList to clear PODDetail.
     */
    private DataBaseHandlerDelete DBObjDel= new DataBaseHandlerDelete(this);
    DataBaseHandlerInsert DBObjIns= new DataBaseHandlerInsert(this);
    TextView tvVersion;
    long insertCount;
    CheckBox checkbox_remember;
    Dialog pd;
    /**
     * Both start at 0.0 and keep that value until a last-known fix with a nonzero longitude
     * arrives. Both requests send them as text, for example "0.0".
     */
    private double latitude, longitude;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Used here only as the request code when asking for the location permissions.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_main);

        cd = new ConnectionDetector(getApplicationContext());
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        txtUserid = (EditText) this.findViewById(R.id.txtUserId);
        txtPassword = (EditText) this.findViewById(R.id.txtPassword);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        checkbox_remember = (CheckBox) findViewById(R.id.checkbox_remember);

        txtUserid.clearFocus();
        // The user ID comes from the stored login data and focus moves to the password, so a
        // returning user only types the password.
        txtUserid.setText(DBObjSel.GetEcode());
        txtPassword.requestFocus();
        btnSubmit = (Button) this.findViewById(R.id.btnLogin);

        // One dialog instance is shared by both network calls: it is shown before each post and
        // closed in that call's callbacks.
        pd = CustomProgressDialog.getInstance().customProgressDialog(MainActivity.this);

        alertDialogManager = new AlertDialogManager(this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is read only after both fields pass validation. The login itself is
                // posted later, from the location callback.
                if(validateUser())
            {
                registerForLocationUpdates();

            }
            }
        });
        //Get Version Code
        tvVersion.setText("Version:-" + getVersionName());
        // The stored flag is compared as text, so only "1" restores the saved password and checks
        // the box; any other value clears the password field.
        String rememberMe = new DataBaseHandlerSelect(MainActivity.this).getRememberMe();
        if (rememberMe.equalsIgnoreCase("1")){
            checkbox_remember.setChecked(true);
            txtPassword.setText(DBObjSel.getUserPassword());
        }else {
            checkbox_remember.setChecked(false);
            txtPassword.setText("");
        }
        checkbox_remember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the box's new state at once on every click, whether or not a login
                // follows.
                DataBaseHandlerUpdate update = new DataBaseHandlerUpdate(MainActivity.this);
                update.upDateRememberMePass(checkbox_remember.isChecked());
            }
        });
    }

    /**
     * Returns false at the first empty field, shows a toast and focuses that field. Only exactly
     * empty text fails, so a value of spaces passes here but is trimmed to empty in getLogin.
     */
    public boolean validateUser() {
        if (txtUserid.getText().toString().equalsIgnoreCase("") ) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Please Enter UserID.",
                    Toast.LENGTH_LONG);

            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtUserid.requestFocus();
            return false;
        }
        else if(txtPassword.getText().toString().equalsIgnoreCase("") ) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Please Enter Password.",
                    Toast.LENGTH_LONG);

            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The app exits only after confirmation. OK calls finishAffinity, which closes this
        // activity and those below it in the task; Cancel only closes the dialog.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Message");
        builderSingle.setMessage("Exit From  Application ?.");
        builderSingle.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                });

        builderSingle.setNegativeButton("Cancel", null);
        builderSingle.show();
    }
    /**
     * Returns the telephony device ID, or the empty string when a SecurityException is thrown. The
     * system call can also return null, which both callers turn into the empty string.
     */
    public String getImeiNo() {
        String deviceId = "";
        try {
            TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephony.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pDialog!=null)
        {
            pDialog.dismiss();
        }
        // The activity finishes whenever it pauses, so leaving the screen removes it from the back
        // stack. This includes the start of CaseListActivity.
        finish();
    }

    /**
     * Reads versionName from this package's info. On NameNotFoundException it shows a toast and
     * returns the empty string, so the label reads just "Version:-".
     */
    public String getVersionName() {
        //Get VersionNo
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Creates the fused location client on first use and caches it in mFusedLocationClient for
     * later taps.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient mFusedLocationProviderClient = getFusedLocationProviderClient();

        try {
            if (mFusedLocationProviderClient != null) {
                // Permission is requested only when both fine and coarse location are missing;
                // holding either one is enough to go on. After the request the method returns
                // without calling getLogin, so this tap sends no login.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CHECK_SETTINGS);
                    return;
                }

                // getLastLocation returns the cached fix without asking for a new one. The
                // listener runs whether the task succeeds or fails.
                mFusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                // A failed task or a null result leaves the coordinates as they
                                // were. A fix whose longitude is exactly 0.0 is ignored as well.
                                // In each case getLogin still runs.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location != null) {
                                    if (location.getLongitude() != 0.0) {
                                        latitude = location.getLatitude();
                                        longitude = location.getLongitude();
                                    }
                                }
                                getLogin();
                            }
                        });

            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWifiIPAddress() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    public void getLogin() {

        // Without connectivity no request is sent; only the network dialog appears.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> map = new HashMap<>();
            // CallType selects the login action on the common endpoint. The user ID and password
            // are trimmed before they are sent.
            map.put("AccessKey", ApplicationConfiguration.AccessKey);
            map.put("UserID", txtUserid.getText().toString().trim());
            map.put("Password", txtPassword.getText().toString().trim());
            map.put("CallType", ApplicationConfiguration.Login);
            map.put("Latitude", String.valueOf(latitude));
            map.put("Longitude", String.valueOf(longitude));
            map.put("IPAddress", getWifiIPAddress());
            // getImeiNo is called twice, and a null ID becomes the empty string, so the map never
            // holds null here.
            map.put("IMEINO", getImeiNo()==null ? "" : getImeiNo());
            map.put("CommonID1", "");
            map.put("CommonID2", "");
            map.put("CommonID3", "");
            map.put("CommonID4", "");
            map.put("AppAndroidVersion", getVersionName());
            // The mobile Android version is sent as the fixed text "12", not read from the device.
            map.put("MobileAndroidVersion", "12");
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(MainActivity.this, ApplicationConfiguration.CommonAPI, map, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String commonResponse) {
                    // The dialog is closed on every string response, including empty ones, which
                    // are otherwise ignored.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (commonResponse != null && !commonResponse.isEmpty()) {
                        try {
                            JSONObject jsonObj = new JSONObject(commonResponse);

                            // The body must hold a "Table" array with at least one row. A non-JSON
                            // body, a missing key or an empty array throws and reaches the catch,
                            // which shows the exception text.
                            JSONArray jsonArry = jsonObj.getJSONArray("Table");

                            JSONObject jo_inside = jsonArry.getJSONObject(0);

                            // An "Error" key in the first row shows the fixed text "Error"; the
                            // row's own contents are not displayed.
                            if(jsonArry.getJSONObject(0).has("Error"))
                            {
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Error Status",
                                        "Error", false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                alertDialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                            else
                            {
                                // Otherwise the first row's Msg and Status decide the outcome.
                                // Status 0 and 2 both show Msg in an alert, 1 means success, and
                                // any other status shows nothing.
                                String LoginMsg = jo_inside.getString("Msg");
                                if (jo_inside.getInt("Status") == 0) {

                                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!",
                                            LoginMsg, false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                                @Override
                                                public void onCustomClick() {
                                                    alertDialog.dismiss();
                                                }
                                            });
                                    alertDialog.show();
                                } else if (jo_inside.getInt("Status") == 2) {

                                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!",
                                            LoginMsg, false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                                @Override
                                                public void onCustomClick() {
                                                    alertDialog.dismiss();
                                                }
                                            });
                                    alertDialog.show();
                                }
                                else if(jo_inside.getInt("Status") == 1)
                                {
                                    // On success the old LoginDetail table and stored login
                                    // preferences are cleared before the new rows are written.
                                    // This keeps earlier credentials from mixing with the new
                                    // ones.
                                    DataBaseHandlerDelete  DBObjDel = new DataBaseHandlerDelete(MainActivity.this);
                                    DBObjDel.deleteAnyTable("LoginDetail");
                                    SharedPreferenceManger.removeSharedPreferenceLoginCredintals(MainActivity.this);

                                    // Each row of Table is handled as one user. Each row is
                                    // inserted into LoginDetail, written to preferences, starts a
                                    // pending-list download and starts CaseListActivity; with one
                                    // row this happens once.
                                    for (int i = 0; i<jsonArry.length(); i++)
                                    {
                                        JSONObject jsonObject= jsonArry.getJSONObject(i);
                                        PODUser podUser = new PODUser();
                                        podUser._UserID = jsonObject.getString("UserID");
                                        podUser._UserGroup = jsonObject.getString("UserName");
                                        podUser._iemeino = jsonObject.getString("IMEINo");
                                        podUser._ServerDate = jsonObject.getString("ServerCurrentDate");
                                        podUser._Password = jsonObject.getString("UserPass");

                                        DataBaseHandlerInsert DBOPOD = new DataBaseHandlerInsert(getApplicationContext());
                                        DBOPOD.addRecordIntoLogin(podUser);

                                        // Each later row overwrites the earlier values in this
                                        // file. "Login" is first put as a boolean and then as the
                                        // message text; the later put replaces the earlier one, so
                                        // commit stores the text.
                                        SharedPreferences prefs = getSharedPreferences("LoginCredintals",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("Initialized", true);
                                        editor.putBoolean("Login", true);
                                        editor.putString("IMEINo", podUser._iemeino);
                                        editor.putString("UserID", podUser._UserID);
                                        // getInt and getString throw if ForcefullyclosePopup or
                                        // IsPopup is missing. Control then goes to the catch
                                        // before this row's activity starts.
                                        editor.putInt("closefully", jsonObject.getInt("ForcefullyclosePopup"));
                                        editor.putString("isPopup", jsonObject.getString("IsPopup"));
                                        editor.putString("Login", jo_inside.getString("Msg"));
                                        // commit writes synchronously on the main thread, before
                                        // the next screen starts; its boolean result is not
                                        // checked.
                                        editor.commit();

                                        SharedPreferences prefsPass = getSharedPreferences("Pass",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor ed = prefsPass.edit();
                                        // Keeps both the server's UserPass value and the password
                                        // as typed, trimmed, in the separate "Pass" file.
                                        ed.putString("EncryptPass", podUser._Password );
                                        ed.putString("Password", txtPassword.getText().toString().trim() );
                                        ed.commit();

                                        Intent in = new Intent(MainActivity.this, CaseListActivity.class);
                                        // The pending-list request is only queued here and
                                        // startActivity runs at once, so CaseListActivity can open
                                        // before PODDetail is refreshed.
                                        funDownPodList(podUser._UserID);
                                        startActivity(in);
                                    }
                                }
                            }

                        } catch (Exception ex) {

                            // Any exception, whether from parsing or a missing key, is shown to
                            // the user as its toString text.
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!",
                                    ex.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                        @Override
                                        public void onCustomClick() {
                                            alertDialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Network and HTTP failures show the Volley error's text in the same alert
                    // style.
                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(MainActivity.this, "Alert!",
                            error.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });
        }
        else {
            CustomAlertDialog.getInstance().customNetworkDialog(MainActivity.this);
        }
    }


    /**
     * Downloads the pending POD list for UserId and replaces the PODDetail table with it. getLogin
     * calls it after a successful login. It sends an empty password and no IP address or app
     * version. Without connectivity it does nothing.
     */
    public void funDownPodList(String UserId) {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("AccessKey", ApplicationConfiguration.AccessKey);
            map.put("UserID", UserId);
            map.put("Password", "");
            map.put("CallType", ApplicationConfiguration.PendingList);
            map.put("Latitude", String.valueOf(latitude));
            map.put("Longitude", String.valueOf(longitude));
            map.put("IMEINO", getImeiNo()==null ? "" : getImeiNo());
            map.put("CommonID1", "");
            map.put("CommonID2", "");
            map.put("CommonID3", "");
            map.put("CommonID4", "");
            map.put("MobileAndroidVersion", "12");
            if (pd != null) {
                pd.show();
            }
            // This call passes an empty tag, where the login call passes TAG.
            CustomVolley.getInstance().postVolley(MainActivity.this, ApplicationConfiguration.CommonAPI, map, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String commonResponse) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (commonResponse != null && !commonResponse.isEmpty()) {
                        try {
                            JSONObject jsonObj = new JSONObject(commonResponse);
                            JSONArray jsonArray = jsonObj.getJSONArray("Table");

                            PodGetterSetter podDetailPending;
                            // The table is cleared once a "Table" array parses, even an empty one,
                            // so an empty list leaves no pending rows. If parsing fails before
                            // this point, the old rows are kept.
                            DBObjDel.deleteAnyTable("PODDetail");
                            if (! (jsonArray.length() == 0)) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    podDetailPending = new PodGetterSetter();
                                    // A row missing any of the seven keys throws. Rows inserted
                                    // before it stay, later rows are skipped, and the error is
                                    // only printed.
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    podDetailPending.setUserName(c.getString("Name"));
                                    podDetailPending.setAwbNo(c.getString("AwbNo"));
                                    podDetailPending.setAddress(c.getString("Address"));
                                    podDetailPending.setRunsheetNo(c.getString("RunsheetNo"));
                                    podDetailPending.setRunsheetDate(c.getString("RunSheetDate"));
                                    podDetailPending.setPhone(c.getString("MobileNo"));
                                    podDetailPending.setPinCode(c.getString("PinCode"));
                                    DBObjIns.addRecordIntoPODPendingDetail(podDetailPending);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure only closes the progress dialog: the user sees no message and
                    // PODDetail is left as it was.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });
        }
    }
}
