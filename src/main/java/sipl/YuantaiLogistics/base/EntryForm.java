/*
 * Records the delivery outcome for one shipment number and uploads it. onCreate reads the shipment
 * details from the launching intent, then fills the packet-status and receiver-relation spinners
 * from local tables, calling the common service first when a table is empty. Picking a status
 * shows or hides form rows. The invoice, LR and optional buttons open the camera through the
 * generated permission dispatcher, and the signature button opens SignatureActivity;
 * onActivityResult decodes the result into the matching bitmap field. Save encodes those bitmaps
 * to Base64, asks the fused provider for the last known location, and only then runs SavePodEntry,
 * which writes the local row and, when online, posts it through UpdateRecordOnLive.
 */
package sipl.YuantaiLogistics.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.CommonClasses.CustomVolley;
import sipl.YuantaiLogistics.CommonClasses.ICustomClickListener;
import sipl.YuantaiLogistics.CommonClasses.Messages;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.gpstracker.GPSTracker;
import sipl.YuantaiLogistics.helper.ConnectionDetector;
import sipl.YuantaiLogistics.helper.CustomDatePicker;
import sipl.YuantaiLogistics.helper.DBCopierToSD;
import sipl.YuantaiLogistics.properties.GetRcRelationGetterSetter;
import sipl.YuantaiLogistics.properties.PacketStatusGetterSetter;
import sipl.YuantaiLogistics.properties.PodGetterSetter;
import sipl.YuantaiLogistics.properties.PodInsertGetterSetter;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;

@RuntimePermissions
public class EntryForm extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private ConnectionDetector cd;
    ServiceRequestResponse jsonRequest;
    Context context;
    private String Status;
    EditText txtRcName, txtRcPhone;
    private EditText txtRelation;
    TextView tvUserID;
    /**
     * tblSaveRecordCEF and tblBackCEF are table layouts that act as the Save and Back buttons;
     * onClick matches them by id. tblRTO is only ever hidden by the status handler.
     */
    TableLayout tblSaveRecordCEF, tblRTO,tblBackCEF;
    EditText txtConsignee, txtAwbNo, txtNegRemarks, txtIDProof, txtPosRemarks, txtCashAmount, txtRecieveAmount, txtCODAmount;
    Spinner spnRCRelation, spnpktStatus, spnIdProof, spnRcRemarks, spnPaymentType;
    /**
     * listpktstatus and listRcRelation start empty and are replaced by the lists read back from
     * the database; onItemSelected checks their sizes before reading the selected items.
     */
    List<String> listpktstatus = new ArrayList<String>();
    List<String> listRcRelation = new ArrayList<String>();
    List<String> listRcRemarks = new ArrayList<String>();
    List<String> listPaymentType = new ArrayList<String>();
    List<String> listIDProof = new ArrayList<String>();
    TableRow tblrowRcRemarks, tblrowRcRelation, tblrowRcName, tblrowRecieveAmount, tblrowCashAmount, tblrowCODAmt, tblrowCODRcAmount, tblrowNegRemarks,
            tblPosRemarks, tblrowPaymentType, tblrowIDProff,tblrowIDProofNo,tblrowRcPhone;
     ImageView ImgViewInvoice,ImgViewLR,ImgViewOptional,ImgViewSignature;

    Button btnCapturePhotoInvoice,btnCapturePhotoLr,btnCaptureSignature,btnCaptureoptonal;
    TextView tvPaymentType, tvRecCodAmt, tvCodamount;
    TextView lblCodamount;
    String type;
    public static String TAG = EntryForm.class.getSimpleName();
    /**
     * onActivityResult tells results apart by these request codes: 100 for the camera,
     * SIGNATURE_ACTIVITY (1) for the signature screen and REQUEST_CHECK_SETTINGS (999) for the
     * location-settings dialog. Each code must stay distinct from the others.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private Uri fileUri;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int SIGNATURE_ACTIVITY = 1;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;
    ImageView imgphoto, ImgSignature;
    private AlertDialog alertDialog;
    AlertDialogManager alertDialogManager;
    /**
     * Every capture writes to this same photo.jpg, so each new photo overwrites the last one. The
     * preview methods decode it right after the camera returns, and only the decoded bitmap lasts.
     */
    File photoFile;

    //region variable declarations
    int TotalUpdated = 0;
    /**
     * The base64 fields hold the encoded images that SavePodEntry copies into the record. Only
     * base64imginvoice and base64signature are filled, and only by the Save click.
     */
    String Awbno = "", AwbNo = "", Result = "", Consignee = "", UserId = "", base64img = "", RcNames = "", base64imginvoice = "",
            base64imgLr = "", base64imgTruck = "", base64imgOptional = "", base64signature = "",
            RunsheetNo = "", Address = "", Phone = "", RunsheetDate = "";

    //region flags telling which photo is being captured
    boolean Invoice = false;
    /**
     * These flags record which photo button started the current camera capture. onActivityResult
     * reads them to pick the preview, and each preview method clears its own flag once it runs.
     */
    boolean Lr = false;
    boolean Truck = false;
    boolean Optional = false;
    //endregion

    Bitmap bitmapImg = null;
    /**
     * Decoded bitmaps that the image views show. bitmapImgInvoice is the one ValidateEntryForm
     * checks, and bitmapImgInvoice and bitmapSignature are the ones encoded on save.
     */
    Bitmap bitmapImgInvoice,bitmapImgLr,bitmapImgTruck,bitmapImgOptional,bitmapSignature;
    boolean isUpdateButtonPressed = false;
    //region class objects Declarations
    CustomDatePicker customDatePicker = new CustomDatePicker(this);
    DBCopierToSD dbcopy = new DBCopierToSD();
    double cod = 0;
    public final String APP_TAG = EntryForm.class.getSimpleName();
    public String photoFileName = "photo.jpg";
    //endregion class objects Declarations

    private ProgressDialog pDialog,pDialogs;
    private ProgressDialog pd;
    List<PodGetterSetter> list, lists;

    //region Location Variables
    double latitude, longitude;

    /**
     * Set by registerForLocationUpdates just before it calls SavePodEntry, so every saved or
     * uploaded record carries the fix fetched by that Save click.
     */
    public double latitude1 = 0, longitude1 = 0;
    GPSTracker gps;
    static final int REQUEST_CHECK_SETTINGS = 999;
    //endregion

    private DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);
    private FusedLocationProviderClient mFusedLocationClient;

    //region create a location request object to initiate process for FusedLocationProvider
    LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;
    //endregion

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are looked up before the intent extras are written into them,
        // and the spinners are bound before their listeners and the payment check read their
        // selections.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_entry_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        cd = new ConnectionDetector(this);
        jsonRequest = new ServiceRequestResponse(this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);
        alertDialogManager = new AlertDialogManager(this);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        GetControls();
        // One non-cancelable progress dialog is shared by all three network calls. Each call shows
        // it before posting and dismisses it in both the success and error callbacks.
        pd=new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");


        gps = new GPSTracker(EntryForm.this);


        Intent intent = getIntent();

        // Each of these extras must be present. A missing key returns null, and the toString call
        // then throws NullPointerException before the form is usable.
        UserId = intent.getSerializableExtra("UserId").toString();
        RcNames = intent.getSerializableExtra("RcName").toString();
        txtRcName.setText(RcNames);
        txtAwbNo.setText(intent.getSerializableExtra("AwbNo").toString());
        AwbNo = intent.getSerializableExtra("AwbNo").toString();
        txtConsignee.setText(intent.getSerializableExtra("ConsigneeName").toString());
        Consignee = intent.getSerializableExtra("ConsigneeName").toString();
        RunsheetDate = intent.getSerializableExtra("RunsheetDate").toString();
        Address = intent.getSerializableExtra("Address").toString();
        Phone = intent.getSerializableExtra("Phone").toString();

        // Each call binds its spinner at once from the local table when it has rows. When the
        // table is empty, it binds later, inside the network callback.
        getPacketStatus();
        getReltion();


        tblSaveRecordCEF.setOnClickListener(this);
        tblBackCEF.setOnClickListener(this);
        spnpktStatus.setOnItemSelectedListener(this);
        spnRCRelation.setOnItemSelectedListener(this);

        // The fixed order makes "Cash Collection" position 0, the item that the payment handler
        // forces when the cash amount is empty.
        listPaymentType.add("Cash Collection");
        listPaymentType.add("Prepaid");
        BindSpinner(listPaymentType, spnPaymentType);
        spnPaymentType.setOnItemSelectedListener(this);
        //region payment type check, amount rows shown only for cash collection
        spnPaymentType.setEnabled(false);
        if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
            tblrowCashAmount.setVisibility(View.VISIBLE);
            tblrowRecieveAmount.setVisibility(View.VISIBLE);
        }
        if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
            tblrowCashAmount.setVisibility(View.GONE);
            tblrowRecieveAmount.setVisibility(View.GONE);
        }
        //endregion

        btnCaptureoptonal.setOnClickListener(this);
        btnCaptureSignature.setOnClickListener(this);
        btnCapturePhotoLr.setOnClickListener(this);
        btnCapturePhotoInvoice.setOnClickListener(this);
        // Runs after the extras are read, so it checks the shipment number that came from the
        // intent.
        CheckSystemUpdatedAwbNo(AwbNo);
        //region location codes
        startGPSLocation();//endregion location codes
    }

    /**
     * Fills the relation spinner. When the local RcRelation table has no rows, it posts a
     * GetRcRelation call to the common API, stores each returned row and then binds from the
     * table. Otherwise it binds from the table straight away, so the server is asked only until
     * the table has rows.
     */
    private void getReltion() {
        if (DBObjSel.getRecordCount("RcRelation") <=   0) {

            HashMap<String,String> map=new HashMap<>();
            map.put("AccessKey", ApplicationConfiguration.AccessKey);
            map.put("UserID", dbSelect.GetEcode());
            // The common API takes the same fixed set of keys for every call type. Unused ones are
            // sent as empty strings or zero coordinates.
            map.put("Password", "");
            map.put("CallType", ApplicationConfiguration.GetRcRelation);
            map.put("Latitude", String.valueOf(0));
            map.put("Longitude",String.valueOf(0));
            map.put("IMEINO", getImeiNo());
            map.put("CommonID1", "");
            map.put("CommonID2", "");
            map.put("CommonID3","");
            map.put("CommonID4", "");
            map.put("MobileAndroidVersion","12");
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.CommonAPI, map, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    if (response != null && !response.isEmpty()) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectReltion = jsonArray.getJSONObject(i);
                                    // Each row of the "Table" array becomes one local record built
                                    // from its code and name fields. A row missing either field
                                    // throws JSONException, which is reported by the catch block
                                    // below.
                                    DBObjIns.addRecordIntoRcRelationTable(new GetRcRelationGetterSetter(jsonObjectReltion.getString("RcRelationCode"), jsonObjectReltion.getString("RcRelation")));
                                }
                            }

                            // Reads the list back from the database rather than from the response,
                            // so the spinner shows what the table holds, including rows stored
                            // earlier.
                            listRcRelation = dbSelect.GetRCRelation();
                            if (listRcRelation.size() > 0) {
                                BindSpinner(listRcRelation, spnRCRelation);

                            }
                        } catch (Exception e) {
                            alertDialogManager.showDialog("Error", e.getMessage().toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null);
                        }
                    }else {
                        // A non-empty body that is not JSON or has no "Table" array goes to the
                        // catch instead. Only a null or empty body reaches this message.
                        shoeMessage("Response is Empty .");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    alertDialogManager.showDialog("Error", String.valueOf(error.getMessage()), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }, null);
                }
            });

        } else {
            listRcRelation = dbSelect.GetRCRelation();
            if (listRcRelation.size() > 0) {
                BindSpinner(listRcRelation, spnRCRelation);

            }
        }

    }


    /**
     * Shows msg in a dialog titled "Error" whose only button does nothing besides closing it.
     */
    public void shoeMessage(String msg){
        alertDialogManager.showDialog("Error",msg, false, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        },null);

    }

    /**
     * Warns with a toast only when the cash amount is positive and the received-amount field is
     * empty. It does not block anything.
     */
    private void validateRecieved(Double CashAmt) {
        if (CashAmt > 0) {
            if (txtRecieveAmount.getText().toString().equalsIgnoreCase("") && txtRecieveAmount.getText().toString() != null) {
                Toast.makeText(this, "Please Enter Recieved Amount.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * onStart
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * check if Updated From Web App
     *
     * @param AwbNo
     */
    private void CheckSystemUpdatedAwbNo(String AwbNo) {
        // CheckAwbStatus returning false means the shipment is no longer pending locally. The form
        // then shows a non-dismissable dialog, and its OK button finishes this activity and opens
        // the case list for the same user.
        boolean awbExists = DBObjSel.CheckAwbStatus(AwbNo);
        if (!awbExists)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Update Info.");
            builder.setMessage("Already Updated from WebApp.!!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent caseListActivity = new Intent(EntryForm.this, CaseListActivity.class);
                    caseListActivity.putExtra("UserID", UserId);
                    FinishActivity();
                    startActivity(caseListActivity);
                }
            });
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /* getting controls */
    public void GetControls() {

        // Only looks views up by id and never touches adapters, listeners or visibility. Calling
        // it again, as the status handler does, reassigns the same view objects and keeps the form
        // state.
        tvUserID = (TextView) findViewById(R.id.tvUserID);
        tblSaveRecordCEF = (TableLayout) findViewById(R.id.tblSaveRecordCEF);
        tblBackCEF=(TableLayout)findViewById(R.id.tblBackCEF);
        txtRcName = (EditText) findViewById(R.id.txtRCName);
        txtRelation = (EditText) findViewById(R.id.txtRelation);
        txtRcPhone = (EditText) findViewById(R.id.txtRCPhone);
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        txtNegRemarks = (EditText) findViewById(R.id.txtNegRemarks);
        txtConsignee = (EditText) findViewById(R.id.txtConsignee);
        txtIDProof = (EditText) findViewById(R.id.txtIDProof);
        txtPosRemarks = (EditText) findViewById(R.id.txtPosRemarks);
        txtCashAmount = (EditText) findViewById(R.id.txtCashAmount);
        txtRecieveAmount = (EditText) findViewById(R.id.txtRecieveAmount);
        ImgViewInvoice=(ImageView)findViewById(R.id.ImgViewInvoice);
        ImgViewLR = (ImageView)findViewById(R.id.ImgViewLR);
        ImgViewSignature =(ImageView)findViewById(R.id.imgSignature);
        ImgViewOptional = (ImageView)findViewById(R.id.ImgViewOptional);
        btnCaptureoptonal = (Button)findViewById(R.id.btnCaptureoptonal);
        btnCaptureSignature = (Button)findViewById(R.id.btnSinature);
        btnCapturePhotoInvoice= (Button)findViewById(R.id.btnCapturePhotoInvoice);
        btnCapturePhotoLr = (Button)findViewById(R.id.btnCapturePhotoLr);
        spnpktStatus = (Spinner) findViewById(R.id.spnPktStatus);
        spnRCRelation = (Spinner) findViewById(R.id.spnRCRelation);
        spnRcRemarks = (Spinner) findViewById(R.id.spnRCReamrks);
        spnPaymentType = (Spinner) findViewById(R.id.spnPaymentType);
        spnIdProof = (Spinner) findViewById(R.id.spnIdProof);
        tblRTO = (TableLayout) findViewById(R.id.tblRTO);
        tblrowRcRemarks = (TableRow) findViewById(R.id.tblrowRcRemarks);
        tblrowRcRelation = (TableRow) findViewById(R.id.tblrowRcRelation);
        tblrowRcName = (TableRow) findViewById(R.id.tblrowRcName);
        tblrowCashAmount = (TableRow) findViewById(R.id.tblrowCashAmount);
        tblrowRecieveAmount = (TableRow) findViewById(R.id.tblrowRecieveAmount);
        tblrowRcPhone = (TableRow) findViewById(R.id.tblrowRcPhone);
        tblrowPaymentType = (TableRow) findViewById(R.id.tblrowPaymentType);
        tblrowIDProff = (TableRow) findViewById(R.id.tblrowIDProff);
        tblrowIDProofNo=(TableRow) findViewById(R.id.tblrowIDProofNo);
        tblrowNegRemarks = (TableRow) findViewById(R.id.tblrowNegRemarks);
        tblPosRemarks = (TableRow) findViewById(R.id.tblPosRemarks);

    }

    /**
     * return FusedLocationProviderClient
     * @return FusedLocationProviderClient
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        // Normally returns the client created in onCreate. The lazy branch builds one from the
        // application context only if the field is still null.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            return mFusedLocationClient;
        } else {
            return mFusedLocationClient;
        }
    }

    /**
     * Detect location
     */
    void registerForLocationUpdates() {
        // Despite the name, this asks once for the last known location and does not register for
        // updates. The save runs only inside its completion callback. If there is no cached fix,
        // or its longitude is exactly 0.0, only a "Please Connect Gps" toast appears and nothing
        // is stored.
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();
        if (fusedLocationProviderClient != null) {
            try {
                fusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                Location locationResult = task.getResult();
                                // For example, a cached fix at latitude 12.97 and longitude 0.0 is
                                // treated the same as no fix, because only the longitude is
                                // tested.
                                if (locationResult != null && locationResult.getLongitude() != 0) {
                                    latitude1 = locationResult.getLatitude();
                                    longitude1 = locationResult.getLongitude();
                                    SavePodEntry();
                                } else {
                                    Toast.makeText(EntryForm.this, "Please Connect Gps", Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
            } catch (SecurityException e) {
                String message = e.getMessage();
            }
        }
    }

    /**
     * onclick events for
     * btnCapturePhotoInvoice
     * btnCapturePhotoLr
     * btnCaptureoptonal
     * btnSinature
     * tblBackCEF
     * tblSaveRecordCEF
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            /* capture photos after checking camera permission */
            case R.id.btnCapturePhotoInvoice:
                // The flag must be set before the permission check. The capture may finish only
                // after a rationale dialog, and onActivityResult needs the flag to pick the
                // preview.
                Invoice = true;
                EntryFormPermissionsDispatcher.captureImageWithCheck(this);

                break;
            case R.id.btnCapturePhotoLr:
                Lr = true;
                EntryFormPermissionsDispatcher.captureImageWithCheck(this);
                break;

            case R.id.btnCaptureoptonal:
                Optional = true;
                EntryFormPermissionsDispatcher.captureImageWithCheck(this);
                break;

            case R.id.btnSinature:

                // SignatureActivity is expected to return a "status" extra and the drawn image as
                // PNG-style bytes under "draw"; onActivityResult decodes them.
                Intent i = new Intent(EntryForm.this, SignatureActivity.class);
                startActivityForResult(i, SIGNATURE_ACTIVITY);
                break;

            case R.id.tblBackCEF:

                // Starts the case list with the user id and finishes this form, as onBackPressed
                // does.
                Intent caseListActivity = new Intent(EntryForm.this, CaseListActivity.class);
                caseListActivity.putExtra("UserID", UserId);
                startActivity(caseListActivity);
                finish();
                break;
            case R.id.tblSaveRecordCEF:
                //region convert the captured image and signature, if any
                if(bitmapImgInvoice!=null)
                {
                    // Encodes the current invoice and signature bitmaps at the moment of pressing
                    // Save. A photo retaken later is only picked up by pressing Save again.
                    base64imginvoice = BitmapToBase64StringConvertion(bitmapImgInvoice);

                }
                else
                {
                    base64imgTruck = "";
                }
                if(bitmapSignature!=null)
                {
                    base64signature = BitmapToBase64StringConvertion(bitmapSignature);
                }
                else
                {
                    base64signature = "";

                }//endregion
                // The save continues asynchronously in the location callback, so this click
                // returns before anything is validated or stored.
                registerForLocationUpdates();

                break;
        }


    }

    /**
     * Return the file for a photo stored in the app's pictures directory
     */
    public File getPhotoFileUri(String fileName) {
        // Builds the path <app external pictures dir>/EntryForm/fileName. It returns null when
        // external storage is not mounted, and a failed mkdirs is only logged while the File is
        // still returned.
        File mediaStorageDir = null;
        if (isExternalStorageAvailable()) {
            mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(APP_TAG, "failed to create directory");
            }
            return new File(mediaStorageDir.getPath() + File.separator + fileName);

        }
        return null;
    }

    /**
     * return if external media available or not
     *
     * @return boolean
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {
        // The camera app writes the full-size image straight to photoFile through the content URI.
        // No image data comes back in the result intent, which is why the preview methods read the
        // file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = getPhotoFileUri(photoFileName);

        // The authority must match a FileProvider declared in the app manifest; FileProvider
        // rejects a URI request for any other authority.
        Uri fileProvider = FileProvider.getUriForFile(this, "com.sipl.YuantaiLogistics.provider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);

        // When no app can handle the capture intent, nothing is started and no result or message
        // follows.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * show rationale for camera permission request
     *
     * @param request
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        // The positive button resumes the permission request and the negative one cancels it.
        // Cancelling leads the dispatcher to the denied handler below.
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_RATIONAL, true, new ICustomClickListener() {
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
     * show permission denied message
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        // Shows the denied message only. The photo flag set by the button stays as it was.
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_DENIED, true, null,null);
    }

    /**
     * show never ask again prompt
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        // Once the user has chosen never to be asked again, the form can only offer the app's
        // settings screen, or leave through onBackPressed, which opens the case list.
        alertDialogManager.showDialog(Messages.PERMISSION, Messages.MULTIPLE_PERMISSION_CAMERA_AND_WRITE_EXTERNAL_NEVER_ASK_AGAIN, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                EntryForm.this.goToAppSetting();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                EntryForm.this.onBackPressed();
            }
        });
    }

    /**
     * called when onRequestPermissionResult invoked
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required: without it the generated dispatcher would never call
        // captureImage or the denied and never-ask handlers after the system dialog closes.
        EntryFormPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    /**
     * open app setting activity
     */
    public void goToAppSetting() {
        // Opens the system details screen for this package, where the user can grant the
        // permissions by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The three request codes are tested in separate if blocks. Only the block matching the
        // code does anything.
        if (requestCode == SIGNATURE_ACTIVITY) {

            if (resultCode == Activity.RESULT_OK) {
                ByteArrayInputStream bs = null;
                // For the signature result, the extras must exist. Only a status of "done", in any
                // letter case, replaces the signature bitmap; any other status leaves the previous
                // signature as it was.
                String status = data.getExtras().getString("status");
                if (status.equalsIgnoreCase("done")) {

                    bs = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                    //region set image after signature completed
                    byte[] byteArray = data.getExtras().getByteArray("draw");
                    // The decoded bitmap is shown at once and kept in bitmapSignature, which the
                    // Save click later encodes to Base64.
                    bitmapSignature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    ImgViewSignature.setImageBitmap(bitmapSignature);
                    //endregion

                }

            }
        }

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                //region Check which photo capture operation was performed
                if(Invoice)
                {
                    previewCapturedInvoiceImage();
                }
                 if(Lr)
                {
                    previewCapturedLrImage();
                }
                 if(Optional)
                {
                    previewCapturedOptionalImage();

                }//endregion


            } else if (resultCode == RESULT_CANCELED) {
                ShowMessage("User cancelled image capture");
            } else {
                ShowMessage("User cancelled image capture");
            }
        }

        // A cancelled settings dialog closes the form entirely, so the form cannot be used without
        // location turned on.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case RESULT_OK:
                    Toast.makeText(this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

    }

    /**
     * Show the captured invoice image
     */

    private void previewCapturedInvoiceImage() {
        // With inSampleSize 8, the decoder reads every eighth pixel in each direction. A 4000x3000
        // photo becomes a 500x375 bitmap, 1/64 of the pixels. Only this reduced bitmap is kept,
        // and it is what gets encoded and uploaded.
        try {
            ImgViewInvoice.setVisibility(ImageView.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmapImgInvoice = BitmapFactory.decodeFile(photoFile.getPath(), options);
            ImgViewInvoice.setImageBitmap(bitmapImgInvoice);
            ImgViewInvoice.setBackgroundResource(R.drawable.imageborder);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Invoice = false;

    }
    /**
     * Same decoding and display as the invoice preview, but for the LR image and its flag.
     */
    private void previewCapturedLrImage() {
        try {
            ImgViewLR.setVisibility(ImageView.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmapImgLr = BitmapFactory.decodeFile(photoFile.getPath(), options);
            ImgViewLR.setImageBitmap(bitmapImgLr);
            ImgViewLR.setBackgroundResource(R.drawable.imageborder);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Lr = false;

    }
    /**
     * Same decoding and display as the invoice preview, but for the optional image and its flag.
     */
    private void previewCapturedOptionalImage() {
        try {

            ImgViewOptional.setVisibility(ImageView.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmapImgOptional = BitmapFactory.decodeFile(photoFile.getPath(), options);
            ImgViewOptional.setImageBitmap(bitmapImgOptional);
            ImgViewOptional.setBackgroundResource(R.drawable.imageborder);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        Optional = false;


    }
    /***** get the index of spinner by its name *****/
    private int getIndex(Spinner spinner, String myString) {
        // Returns the first position whose text matches, ignoring letter case, or 0 when nothing
        // matches. For example, with items [BROTHER, SELF] it returns 1, and with no "SELF" item
        // it returns 0, so the first item gets selected.
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    //region spinner selection handling

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spnRCRelation:
                // Both lists must be loaded before the selected items are read. Until then,
                // getSelectedItem could be null.
                if (listpktstatus.size() > 0 && listRcRelation.size() > 0) {
                    // A single & evaluates both comparisons every time. The receiver name is
                    // filled from the consignee only for the SELF and DELIVERED pair; any other
                    // pair shows the name row and clears it.
                    if (spnRCRelation.getSelectedItem().toString().equalsIgnoreCase("SELF") & spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {
                        tblrowRcName.setVisibility(View.GONE);
                        // SELF on a delivered packet: the receiver is the consignee.
                        txtRcName.setText(Consignee);
                    } else {
                        tblrowRcName.setVisibility(View.VISIBLE);
                        txtRcName.setText("");
                    }
                }
                break;
            case R.id.spnPktStatus:
                if (listpktstatus.size() > 0) {
                    // DELIVERED shows the relation, receiver name, positive remarks, invoice photo
                    // and signature, and hides the payment and amount rows, the LR and optional
                    // captures, and the phone row.
                    if (spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {
                        tblRTO.setVisibility(View.GONE);

                        /*Select "SELF" relation and show the relation and RC name rows*/
                        int sPosition = getIndex(spnRCRelation, "SELF");
                        spnRCRelation.setSelection(sPosition);
                        tblrowRcRelation.setVisibility(View.VISIBLE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowRcName.setVisibility(View.VISIBLE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.VISIBLE);
                        tblrowRecieveAmount.setVisibility(View.GONE);
                        tblrowCashAmount.setVisibility(View.GONE);
                        tblrowPaymentType.setVisibility(View.GONE);
                        LinearLayout.LayoutParams InvoiceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f);
                        InvoiceParams.setMargins(4, 18, 4, 4);

                        btnCapturePhotoInvoice.setVisibility(View.VISIBLE);
                        ImgViewInvoice.setVisibility(View.VISIBLE);
                        btnCapturePhotoLr.setVisibility(View.GONE);
                        ImgViewLR.setVisibility(View.GONE);
                        btnCaptureSignature.setVisibility(View.VISIBLE);
                        ImgViewSignature.setVisibility(View.VISIBLE);

                        btnCaptureoptonal.setVisibility(View.GONE);
                        ImgViewOptional.setVisibility(View.GONE);

                        tblrowRcPhone.setVisibility(View.GONE);
                        // Looks the views up again. Visibility changes already made stay, because
                        // the same view objects are returned.
                        GetControls();

                    } else {
                        // Any status other than DELIVERED hides the relation, name, phone,
                        // negative-remarks, payment and amount rows and the signature. Only
                        // positive remarks and the invoice capture stay visible.
                        tblRTO.setVisibility(View.GONE);
                        tblrowRcPhone.setVisibility(View.GONE);
                        tblrowRcRelation.setVisibility(View.GONE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);


                        /*Set Default Value*/
                        int sPosition = getIndex(spnRCRelation, "SELF");
                        spnRCRelation.setSelection(sPosition);
                        tblrowRcName.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.VISIBLE);
                        tblrowPaymentType.setVisibility(View.GONE);

                        if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                            tblrowCashAmount.setVisibility(View.GONE);
                            tblrowRecieveAmount.setVisibility(View.GONE);

                        } else {
                            tblrowCashAmount.setVisibility(View.GONE);
                            tblrowRecieveAmount.setVisibility(View.GONE);

                        }

                        LinearLayout.LayoutParams InvoiceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                        InvoiceParams.setMargins(4, 18, 4, 4);

                        btnCapturePhotoInvoice.setVisibility(View.VISIBLE);
                        ImgViewInvoice.setVisibility(View.VISIBLE);
                        btnCapturePhotoLr.setVisibility(View.GONE);
                        ImgViewLR.setVisibility(View.GONE);
                        btnCaptureSignature.setVisibility(View.GONE);
                        ImgViewSignature.setVisibility(View.GONE);
                        btnCaptureoptonal.setVisibility(View.GONE);
                        ImgViewOptional.setVisibility(View.GONE);
                        GetControls();
                    }
                }
                break;
            case R.id.spnPaymentType:
                // An empty cash amount forces "Cash Collection" and disables the amount field. The
                // payment spinner is then made clickable again at once, and the amount rows follow
                // the selected type.
                if (txtCashAmount.getText().toString() != null && txtCashAmount.getText().toString().equalsIgnoreCase("")) {
                    spnPaymentType.setSelection(0);
                    spnPaymentType.setClickable(false);
                    txtCashAmount.setEnabled(false);
                }
                spnPaymentType.setClickable(true);
                if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                    tblrowCashAmount.setVisibility(View.VISIBLE);
                    tblrowRecieveAmount.setVisibility(View.VISIBLE);


                }
                if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
                    tblrowCashAmount.setVisibility(View.GONE);
                    tblrowRecieveAmount.setVisibility(View.GONE);

                }
                break;
        }

    }

    /**
     * BitmapToBase64StringConvertion
     *
     * @param image
     * @return Base64string
     */
    public String BitmapToBase64StringConvertion(Bitmap image) {
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the
        // output into lines of at most 76 characters.
        String encodedImage = "";
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byte_arr = stream.toByteArray();
        encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * ValidateEntryForm
     *
     * @return true when the invoice photo has been taken
     */
    public boolean ValidateEntryForm() {

        // The only required input is the invoice photo. Relation, name and amounts are not checked
        // here.
        if (bitmapImgInvoice==null) {
            ShowMessage("Please take photo.");
            return false;
        }
        else {

            return true;
        }


    }

    /**
     * Save the POD entry on the device and upload it when online
     */
    public boolean SavePodEntry() {
        try {

            // Position 0 is the first status in the table-ordered list. Only that status needs the
            // invoice photo and carries the receiver details and signature; every other status
            // takes the other branch.
            if (spnpktStatus.getSelectedItemPosition() == 0) {
                if (ValidateEntryForm()) {
                    PodGetterSetter objPodGetSet = new PodGetterSetter();
                    objPodGetSet.setInvoicePic(base64imginvoice);
                    objPodGetSet.setLrPic(base64imgLr);
                    objPodGetSet.setSignature(base64signature);
                    objPodGetSet.setOptionalPic(base64imgOptional);

                    objPodGetSet.setAwbNo(txtAwbNo.getText().toString());
                    objPodGetSet.setRCName(txtRcName.getText().toString().trim());
                    objPodGetSet.setRCPhone(txtRcPhone.getText().toString().trim());
                    // The relation sent is the text of txtRelation, not the relation spinner's
                    // selection.
                    objPodGetSet.setRCRelation(txtRelation.getText().toString().trim());
                    objPodGetSet.setPktStatus(spnpktStatus.getSelectedItem().toString());

                    objPodGetSet.setPaymentType(spnPaymentType.getSelectedItem().toString());
                    // Amounts are kept as trimmed text, and an empty field becomes "0". For
                    // "Prepaid", both amounts are forced to "0" whatever was typed.
                    if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                        if (!txtCashAmount.getText().toString().equalsIgnoreCase("")) {
                            objPodGetSet.setCashAmount(txtCashAmount.getText().toString().trim());
                        } else {
                            objPodGetSet.setCashAmount("0");
                        }
                        if (!txtRecieveAmount.getText().toString().equalsIgnoreCase("")) {
                            objPodGetSet.setRecieveAmount(txtRecieveAmount.getText().toString().trim());
                        } else {
                            objPodGetSet.setRecieveAmount("0");
                        }


                    }
                    if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {

                        objPodGetSet.setCashAmount("0");
                        objPodGetSet.setRecieveAmount("0");
                    }
                    objPodGetSet.setIMEINo(getImeiNo());
                    objPodGetSet.setECode(UserId);
                    gps.getLocation();
                    objPodGetSet.setLatitude(String.valueOf(latitude1));
                    objPodGetSet.setLongitude(String.valueOf(longitude1));

                    // The device date and server date come from the select handler when the record
                    // is built, so a record saved offline keeps its save time.
                    objPodGetSet.setCreatedDate(DBObjSel.getCurrentDate());
                    objPodGetSet.setRCRemarks(txtPosRemarks.getText().toString());
                    objPodGetSet.setServerdate(DBObjSel.getCurrentServerDate());


                    // The local table is updated first. Only a positive return, taken as rows
                    // written, leads to the status update and the upload or the offline message;
                    // zero ends silently.
                    long result = DBObjUpd.updatePODDetailTable(objPodGetSet);
                    if (result > 0) {
                        Result = "SUCCESS";
                        DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), spnpktStatus.getSelectedItem().toString());
                        // upload right away when an internet connection is available
                        if (cd.isConnectingToInternet()) {

                            UpdateRecordOnLive(objPodGetSet);
                        } else {

                            if (Result != "") {
                                if (Result.equalsIgnoreCase("SUCCESS")) {

                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(EntryForm.this);
                                    builder.setTitle("Message");
                                    builder.setMessage("Record Saved Successfully.");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent caseListActivity = new Intent(EntryForm.this, CaseListActivity.class);
                                            caseListActivity.putExtra("UserID", UserId);
                                            startActivity(caseListActivity);
                                            EntryForm.this.finish();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.setCanceledOnTouchOutside(false);
                                    alert.show();

                                } else {
                                    ShowMessage("Something went wrong while Saving Data.");
                                }
                            }
                        }


                    }

                }
            }
            else {
                // Statuses other than the first need no photo, and the receiver fields and main
                // pictures are sent empty. The optional picture is still copied over.
                PodGetterSetter objPodGetSet = new PodGetterSetter();

                objPodGetSet.setRCPhone("");
                objPodGetSet.setRCName("");
                objPodGetSet.setRCRelation("");
                objPodGetSet.setInvoicePic("");
                objPodGetSet.setLrPic("");
                objPodGetSet.setTruckPic("");
                objPodGetSet.setOptionalPic(base64imgOptional);
                objPodGetSet.setAwbNo(txtAwbNo.getText().toString());

                objPodGetSet.setPktStatus(spnpktStatus.getSelectedItem().toString());

                objPodGetSet.setPaymentType(spnPaymentType.getSelectedItem().toString());
                if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Cash Collection")) {
                    if (!txtCashAmount.getText().toString().equalsIgnoreCase("")) {
                        objPodGetSet.setCashAmount(txtCashAmount.getText().toString().trim());
                    } else {
                        objPodGetSet.setCashAmount("0");
                    }
                    if (!txtRecieveAmount.getText().toString().equalsIgnoreCase("")) {
                        objPodGetSet.setRecieveAmount(txtRecieveAmount.getText().toString().trim());
                    } else {
                        objPodGetSet.setRecieveAmount("0");
                    }


                }
                if (spnPaymentType.getSelectedItem().toString().equalsIgnoreCase("Prepaid")) {
                    objPodGetSet.setCashAmount("0");
                    objPodGetSet.setRecieveAmount("0");
                }
                objPodGetSet.setIMEINo(getImeiNo());
                objPodGetSet.setECode(UserId);
                objPodGetSet.setLatitude(String.valueOf(latitude1));
                objPodGetSet.setLongitude(String.valueOf(longitude1));
                objPodGetSet.setRCRemarks(txtPosRemarks.getText().toString());
                objPodGetSet.setCreatedDate(DBObjSel.getCurrentDate());
                objPodGetSet.setServerdate(DBObjSel.getCurrentServerDate());

                long result = DBObjUpd.updatePODDetailTable(objPodGetSet);
                if (result > 0) {
                    Result = "SUCCESS";
                    DBObjUpd.upDatePodDetailTable(txtAwbNo.getText().toString(), spnpktStatus.getSelectedItem().toString());


                    if (cd.isConnectingToInternet()) {

                        UpdateRecordOnLive(objPodGetSet);
                    } else {

                        if (Result != "") {
                            if (Result.equalsIgnoreCase("SUCCESS")) {

                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(EntryForm.this);
                                builder.setTitle("Message");
                                builder.setMessage("Record Saved Successfully.");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent caseListActivity = new Intent(EntryForm.this, CaseListActivity.class);
                                        caseListActivity.putExtra("UserID", UserId);
                                        // Only the offline success path of this branch adds the
                                        // "localList" extra to the case-list intent.
                                        caseListActivity.putExtra("localList", "local");
                                        startActivity(caseListActivity);
                                        EntryForm.this.finish();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.setCanceledOnTouchOutside(false);
                                alert.show();
                            } else {
                                ShowMessage("Something went wrong while Saving Data.");
                            }
                        }
                    }

                }

            }


        }
        catch (Exception e) {
            e.printStackTrace();
            ShowMessage("Something went wrong while Saving Data.");
        }
        return false;
    }

    /**
     * return WifiIpAddress
     *
     * @return ipaddress
     */
    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();

        return Formatter.formatIpAddress(ip);
    }

    /**
     * Posts one record to the DeliveryFromSave endpoint. Only the invoice picture and the
     * signature are sent as images, and the status date and time are taken when the request is
     * built, not when the record was saved.
     */
    private void UpdateRecordOnLive(PodGetterSetter objPodGetSet) {

        HashMap<String, String> stringHashMap = new HashMap<>();

        stringHashMap.put("AwbNo", objPodGetSet.getAwbNo());
        stringHashMap.put("DeliveryBranch", "");
        stringHashMap.put("Delivery_Status", objPodGetSet.getPktStatus());
        stringHashMap.put("Rto_Reason", "");
        stringHashMap.put("StatusDate", customDatePicker.getCurrentDate());
        stringHashMap.put("StatusTime", customDatePicker.getCurrentTime());
        stringHashMap.put("PodLocation", "");
        stringHashMap.put("RCName",objPodGetSet.getRCName());
        // A null remark or signature is sent as an empty string. The receiver name and invoice
        // picture are sent as they are.
        stringHashMap.put("PodRemarks", objPodGetSet.getRCRemarks()==null?"":objPodGetSet.getRCRemarks());
        stringHashMap.put("BCode", "");
        stringHashMap.put("RcRelation", txtRelation.getText().toString());
        stringHashMap.put("IPAddress",getWifiIPAddress());
        stringHashMap.put("CompanyCode", "");
        stringHashMap.put("Latitude", String.valueOf(latitude1));
        stringHashMap.put("Longitude", String.valueOf(longitude1));
        stringHashMap.put("PodImage", objPodGetSet.getInvoicePic());
        stringHashMap.put("Signature", objPodGetSet.getSignature()!=null?objPodGetSet.getSignature():"");
        stringHashMap.put("IsFromDevice", "1");

        stringHashMap.put("AccessKey", ApplicationConfiguration.AccessKey);
        stringHashMap.put("UserID", dbSelect.GetEcode());


        if (pd!=null){
            pd.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.DeliveryFromSave, stringHashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // A null body shows the "Response is Empty" dialog. A non-null empty body shows
                // nothing, and the progress dialog is already gone.
                if (response != null) {
                    if (!response.isEmpty()){
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray("Table");

                            // Each row in "Table" shows its own dialog. Only a "UPD" message marks the
                            // packet uploaded and leads back to the case list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                 /*Check Response Messages*/
                                if (jsonObject1.getString("Msg").equalsIgnoreCase("UPD")) {
                                    // On "UPD", the local row is marked uploaded before the
                                    // success dialog, so the record is marked even if the user
                                    // never taps OK.
                                    DBObjUpd.funToUpdatePODDetail(objPodGetSet.getAwbNo());
                                    alertDialogManager.showDialog("Status", "Record Saved Successfully.", false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            EntryForm.this.startActivity(new Intent(EntryForm.this, CaseListActivity.class));
                                            EntryForm.this.finish();
                                        }
                                    }, null);
                                } else {
                                    alertDialogManager.showDialog("Status", jsonObject1.getString("Msg"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                        }
                                    }, null);
                                }
                            }

                        } catch (Exception e) {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            alertDialogManager.showDialog("Error", e.getMessage().toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null);
                        }

                    }
                }else {
                    shoeMessage("Response is Empty .");
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Network or HTTP failures leave the record saved locally but not marked uploaded.
                alertDialogManager.showDialog("Error", error.toString(), false, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                    }
                }, null);

            }
        });

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public long addRecordInPodInsert(PodInsertGetterSetter objSet) {

        // Passes the record to the insert handler and returns whatever row id or code that handler
        // returns.
        return DBObjIns.addRecordIntoPodInsertTable(objSet);
    }

    /**
     *
     * @return deviceId
     */
    public String getImeiNo() {
        // Returns the telephony device id, or "" when getDeviceId throws, for example with a
        // SecurityException when the phone-state permission is missing. getDeviceId itself may
        // return null, which getPacketStatus guards against.
        String deviceid = "";
        try {
            final TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId() returns the unique device ID, e.g. the IMEI for GSM and the MEID or ESN for CDMA phones.
            ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            deviceid = mTelephony.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceid = "";
        }
        return deviceid;
    }

    /**
     * The adapter shows the given list with the platform's stock spinner layouts. Binding replaces
     * the previous adapter, and the selection moves back to position 0.
     */
    protected void BindSpinner(List<String> items, Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    /**
     * Uses the application context, so the toast does not depend on this activity staying open.
     */
    public void ShowMessage(String strMsg) {
        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to a fresh case list for the same user instead of returning to whatever
        // screen opened this form.
        Intent caseListActivity = new Intent(EntryForm.this, CaseListActivity.class);
        caseListActivity.putExtra("UserID", UserId);
        startActivity(caseListActivity);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    public void FinishActivity() {
        onStop();
        finish();
        onDestroy();
    }

    //region Check whether the GPS provider is enabled
    private boolean CheckGPSSetting() {

        // Reports only whether the GPS provider is switched on. It does not check the network
        // provider and does not read a fix.
        gps = new GPSTracker(EntryForm.this);

        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    //region get packet status from api and save on db
    private void getPacketStatus() {
        // Mirrors getReltion for packet statuses, using the GetPacketStatus call type, the
        // PacketStatus table and the status spinner. Binding that spinner leads to the first
        // onItemSelected call, which sets up the visible rows.
        if (DBObjSel.getRecordCount("PacketStatus") <= 0) {

            HashMap<String, String> stringHashMap = new HashMap<>();

            stringHashMap.put("AccessKey", ApplicationConfiguration.AccessKey);
            stringHashMap.put("UserID", dbSelect.GetEcode());
            stringHashMap.put("Password", "");
            stringHashMap.put("CallType", ApplicationConfiguration.GetPacketStatus);
            stringHashMap.put("Latitude", String.valueOf(0));
            stringHashMap.put("Longitude",String.valueOf(0));
            // Turns a null device id into "", so the request never carries a null value.
            String imeiNo = getImeiNo()==null?"":getImeiNo();
            stringHashMap.put("IMEINO",imeiNo);
            stringHashMap.put("CommonID1", "");
            stringHashMap.put("CommonID2", "");
            stringHashMap.put("CommonID3","");
            stringHashMap.put("CommonID4", "");
            stringHashMap.put("MobileAndroidVersion","12");
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.CommonAPI, stringHashMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    if (response != null && !response.isEmpty()) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");

                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectStatus = jsonArray.getJSONObject(i);
                                    // Each row is stored from its status-code and status-name
                                    // fields. The spinner order, and so which status is position 0
                                    // in SavePodEntry, comes from how GetPacketStatus reads the
                                    // table back.
                                    DBObjIns.addRecordIntoPacketStatusTable(new PacketStatusGetterSetter(jsonObjectStatus.getString("PacketStatusCode"), jsonObjectStatus.getString("PacketStatus")));
                                }
                            }

                            // Rebinding from the table lets a fetch that inserted nothing still
                            // show statuses stored earlier, and leaves the spinner empty if there
                            // are none.
                            listpktstatus = dbSelect.GetPacketStatus();
                            if (listpktstatus.size() > 0) {
                                BindSpinner(listpktstatus, spnpktStatus);

                            }

                        } catch (Exception e) {
                            alertDialogManager.showDialog("Error", e.getMessage().toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }, null);
                        }
                    }else {
                        shoeMessage("Response is Empty .");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()){
                        pd.dismiss();
                    }
                    alertDialogManager.showDialog("Error", String.valueOf(error.getMessage()), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }, null);
                }
            });


        } else {
            listpktstatus = dbSelect.GetPacketStatus();
            if (listpktstatus.size() > 0) {
                BindSpinner(listpktstatus, spnpktStatus);

            }


        }

    }//end --get packet status

    /**
     * Uploads each record in list with a blocking call to the Sp_Android_UpdatePacket procedure,
     * passing scalar parameters and the four image parameters as separate name/value arrays. It
     * returns "Success" if at least one row came back as SUCCESS, and "" otherwise.
     */
    public String funUpdateRecordOnLive() {

        String Result = "";

        for (int i = 0; i < list.size(); i++) {

            PodGetterSetter obj = list.get(i);

            String response = jsonRequest.getJSONString("Sp_Android_UpdatePacket", new String[]{"@AwbNo", "@Delivery_Status", "@DeliveryBoy", " @CodAmount", "@RCName", "@RcRelation", "@PaymentReceiveMode", "@Rto_Reason", "@Latitude", "@Longitude", "@RcPhoneNo", "@PODRemarks"}, new String[]{obj.getAwbNo(), obj.getPktStatus(), obj.getECode(), obj.getRecieveAmount(), obj.getRCName(), obj.getRCRelation(), obj.getPaymentType(), obj.getRCRemarks(), obj.getLatitude(), obj.getLongitude(), obj.getRCPhone(), obj.getPODRemarks()}, new String[]{"@Invoice", "@LR", "@UnlodedTruck", "@Optional"}, new String[]{obj.getInvoicePic(), obj.getLrPic(), obj.getTruckPic(), obj.getOptionalPic()}, null, "Request", "", null);

            // A null response returns "" straight away, so later records in list are not attempted
            // in that call.
            if (response == null) {

                return "";

            } else {

                if (response != "") {
                    try {

                        JSONArray array = new JSONArray(response);
                        if (array.length() != 0) {
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject jObject = array.getJSONObject(k);
                                // Rows carrying an "Error" key are skipped. "SUCCESS" marks both
                                // local tables and adds one to TotalUpdated. "FAILED" marks both
                                // tables too but is not counted, so a failed record is not retried
                                // by this method.
                                if (!(jObject.has("Error"))) {
                                    if (jObject.getString("feed").equalsIgnoreCase("SUCCESS")) {
                                        DBObjUpd.funToUpdatePODDetail(obj.getAwbNo());
                                        Result = "Success";
                                        TotalUpdated = TotalUpdated + 1;
                                        DBObjUpd.updatePODInsertTable(obj.getAwbNo());
                                    } else if (jObject.getString("feed").equalsIgnoreCase("FAILED")) {
                                        DBObjUpd.funToUpdatePODDetail(obj.getAwbNo());
                                        DBObjUpd.updatePODInsertTable(obj.getAwbNo());
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {


                    if (!Awbno.equals("")) {
                        ToastMessage("Not able to upload data\n Please Try again later");
                    }

                }
            }


        }
        return Result;
    }

    public void ToastMessage(String strMsg) {
        Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses a fixed notification id of 0, so each call replaces the previous notification. With
     * TotalUpdated at 3, the text reads "3 Packet(s) Updated On Live."
     */
    public void Notification() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.notificationticker))
                .setContentTitle(context.getString(R.string.notificationtitle))
                .setContentText(TotalUpdated + " Packet(s) Updated On Live.")
                .setSound(sound).setAutoCancel(true);
        //to generate a notification on statusBar
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //Builds the notification and issues it.
        mNotificationManager.notify(0, mBuilder.build());
    }

    // Start location Request
    public void startGPSLocation() {

        // 1. Instantiate a Settings client
        SettingsClient client;
        // 2. Create the location requests

        mLocationRequestHighAccuracy = LocationRequest.create();
        // Both requests use a one-second interval. They are only passed to the settings check and
        // are never used to subscribe to updates.
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(1000);
        mLocationRequestHighAccuracy.setFastestInterval(1000);
        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        // Bluetooth Low Energy scanning is not made a condition of the settings check.
        builder.setNeedBle(false);
        // Check whether the location settings are satisfied
        client = LocationServices.getSettingsClient(EntryForm.this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings do not meet the requests.
                    // Only RESOLUTION_REQUIRED is handled below; other status codes, such as
                    // settings that cannot be changed, are ignored.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    // All location settings are satisfied.
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but can be fixed by showing the
                            // user a dialog.
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                        EntryForm.this,
                                        REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore the error.
                            }
                            // The dialog's outcome arrives in onActivityResult under
                            // REQUEST_CHECK_SETTINGS, where a cancel finishes the form.
                            break;
                    }
                }
            }
        });
    }
}
