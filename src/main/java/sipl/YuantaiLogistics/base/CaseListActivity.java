/*
 * Runs the delivery user's main screen. Packets are kept in a local database and shown in pending,
 * delivered, RTO and undelivered tabs, next to a payment receipt form. Server calls post form
 * fields to a common API, or call stored procedures through ServiceRequestResponse, and write the
 * replies into the database. They then call ToggleList, which rereads the database for the tab
 * named in the static toggletype. A receipt flows from captureImage through onActivityResult and
 * previewCapturedImage into the Image field, then through validation, a local insert and a
 * background upload. Every request sends whatever the shared latitude and longitude fields hold at
 * that moment.
 */
package sipl.YuantaiLogistics.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.CommonClasses.CustomAlertDialog;
import sipl.YuantaiLogistics.CommonClasses.CustomNetworkConnectivity;
import sipl.YuantaiLogistics.CommonClasses.CustomVolley;
import sipl.YuantaiLogistics.CommonClasses.ICustomClickListener;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.backgroundservices.InvoiceService;
import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.dataadapter.PodListDataAdapter;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.gpstracker.GPSTracker;
import sipl.YuantaiLogistics.helper.ConnectionDetector;
import sipl.YuantaiLogistics.helper.ImageCaptureClass;
import sipl.YuantaiLogistics.podlistClass.PacketAddress;
import sipl.YuantaiLogistics.properties.InvoiceEntryGetterSetter;
import sipl.YuantaiLogistics.properties.PodGetterSetter;
import sipl.YuantaiLogistics.sharedpreference.SharedPreferenceManger;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;

/**
 * Acts as the single click listener for every button that onCreate registers, so each new button
 * needs both a setOnClickListener call there and a case in onClick.
 */
public class CaseListActivity extends Activity implements View.OnClickListener {
    String UserType;
    /**
     * Read from the local database in onCreate. It is shown in the title, used as the owner filter
     * in ToggleList's delivered, RTO and undelivered queries, and passed to ViewListActivity.
     */
    String UserID = "";
    /**
     * Holds the string returned by getDeliveredPacketStatus, refreshed on every ToggleList call
     * and shown as "Packets : [..]".
     */
    String PodCount = "";
    /**
     * Passed to startActivityForResult by captureImage, and checked in onActivityResult to pick
     * out the camera result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Passed to ImageCaptureClass.getOutputMediaFileUri to ask for an image file location.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    Button btnPending = null, btnDelivered = null, btnRto = null, btnUnDelivered = null, btnPAymentRecipt = null, btnReciept = null, btnsave = null;
    /**
     * Rows of the tab on screen. Each ToggleList call replaces it with a fresh query result.
     */
    List<PodGetterSetter> list = null;
    ListView listView, listInvoice;
    /**
     * The select, delete, insert and update handlers are created in onCreate, so nothing may use
     * them before that point.
     */
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerInsert dbInsert;
    DataBaseHandlerUpdate dbUpdate;
    ImageButton btnStart, btnRefreshCaseList, btnViewLogList, btnDeleteOldRecord, btnSearchAwbNo, btnRouteShow, btnUpdateList;
    TextView tvmodetype, txtpodCount, txtCaseTitle, tvEmptyMessage;
    ImageView ImgViewInvoice, ImgNodata;
    LinearLayout linearRest, linearInvoice, linearInvoiceshowhide, linearinvoicelist, linearInvoicehalf;
    TableLayout tblBackCaseList;
    /**
     * Set by captureImage before the camera starts and read back in previewCapturedImage. Both
     * steps must happen in the same activity instance.
     */
    private Uri fileUri; // file url to store image
    EditText txtInvoiceNo, txtAmountRecieved, edt_chequeno, edt_bank, edt_chequeDate;
    TextView tv_bank, tv_chequeno, tv_chequeDate;
    LinearLayout linearchequeno, linearchequeBank, linearchequeDate;
    private Bitmap bitmapImgInvoice;
    Spinner spnPhotoHeading, spnPamentType;
    BottomNavigationView bottomOption;
    private AlertDialog dialog;
    public GPSTracker gps;
    /**
     * Both coordinates start at 0.0. They change only when the last-location callback gets a fix
     * with a non-zero longitude, or when CheckGPS succeeds.
     */
    private double latitude;
    private double longitude;
    RelativeLayout rldutypop;
    Button btnisPopup;
    AlertDialogManager alertDialogManager;
    ProgressDialog progress;
    /**
     * Holds the last started instance so other classes can reach this screen through
     * getInstance(); it is set in onStart and cleared in onDestroy.
     */
    private static CaseListActivity instance = null;
    List<String> paymentType;
    List<String> photoHeading;
    /**
     * Static, so every instance shares it. It holds "P", "D", "R" or "UD", and ToggleList and
     * getToggle use it to decide which tab to redraw.
     */
    static String toggletype;
    /**
     * Used by funUpdateRecordOnLive and by both background list loaders to call stored procedures.
     * It is called from worker threads.
     */
    ServiceRequestResponse response;
    ServiceRequestResponse jsonRequest;
    List<InvoiceEntryGetterSetter> listinvoice;
    List<InvoiceEntryGetterSetter> listinvoicss;
    List<InvoiceEntryGetterSetter> listinvoicssupload;
    /**
     * Non-cancelable "PleaseWait..." dialog shared by the form-post requests and saveInvoice. Each
     * callback dismisses it only if it is showing.
     */
    ProgressDialog pd;
    /**
     * Filled by getInvoiceListFromLive and cleared on each load. The invoice adapter keeps a
     * reference to this same list.
     */
    List<InvoiceEntryGetterSetter> invoiceEntryList = new ArrayList<>();
    List<PacketAddress> addressList = null;
    List<InvoiceEntryGetterSetter> updateList = new ArrayList<>();
    /**
     * Holds the Base64 PNG of the receipt photo. An empty string means no photo has been taken,
     * and valdiateform rejects the save in that case.
     */
    String Image = "", statuss = "";
    /**
     * Set in saveInvoice just before the upload task starts, because funUpdateRecordOnLive reads
     * it on the worker thread as the driver code.
     */
    String Ecode = "";
    /**
     * Collects the rows parsed from the delivered and undelivered replies. Its size decides
     * whether DeliveredUnDeliveredList redraws the tab.
     */
    List<PodGetterSetter> DeliveredUnList = new ArrayList<>();
    invoiceAdapter invoiceBaseAdapter;
    /**
     * Built during field initialization with this activity as context. The other database handlers
     * are built in onCreate.
     */
    private DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);

    /**
     * Returns the instance recorded in onStart. The value is null before any instance has started
     * and after that instance is destroyed.
     */
    public static CaseListActivity getInstance() {
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate, so getInstance returns null while onCreate runs.
        // The Toasts in the navigation listener only use it after the activity has started.
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this instance, so a newer instance that already
        // started is not wiped when an older one is destroyed later.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_case_list);
        response = new ServiceRequestResponse(this);
        jsonRequest = new ServiceRequestResponse(this);
        alertDialogManager = new AlertDialogManager(this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        dbInsert = new DataBaseHandlerInsert(this);
        dbUpdate = new DataBaseHandlerUpdate(this);
        // Read before the title is built on the line that sets txtCaseTitle.
        UserID = DBObjSel.getUserID();
        // Asks for the last location asynchronously. Requests sent before the callback lands,
        // including the startup funDownPodList, carry 0.0 coordinates.
        registerForLocationUpdates();
        UserType = SharedPreferenceManger.getUserType(this);
        // Every view field is looked up here. Any listener registration or view access before this
        // call would throw a NullPointerException.
        funcGetControls();
        txtCaseTitle.setText("Delivery List [" + UserID + "] [" + DBObjSel.getUserGroup() + "]");
        btnDelivered.setOnClickListener(this);
        btnPending.setOnClickListener(this);
        btnRto.setOnClickListener(this);
        btnUnDelivered.setOnClickListener(this);
        btnRefreshCaseList.setOnClickListener(this);
        btnViewLogList.setOnClickListener(this);
        btnDeleteOldRecord.setOnClickListener(this);
        // A layout and a table row act as click targets: the first toggles the invoice form half,
        // the second opens the logout prompt.
        linearInvoiceshowhide.setOnClickListener(this);
        tblBackCaseList.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        btnRouteShow.setOnClickListener(this);
        btnPAymentRecipt.setOnClickListener(this);
        btnReciept.setOnClickListener(this);
        btnsave.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        // The empty-state image and message start hidden. ToggleList shows them when the chosen
        // tab has no rows.
        ImgNodata.setVisibility(View.GONE);
        tvEmptyMessage.setVisibility(View.GONE);
        // Created before funDownPodList runs, because that method shows pd as soon as it posts.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("PleaseWait...");
        // When online, the post is asynchronous, so the ToggleList call that follows draws the
        // stored pending rows at once. The callback redraws them after the server reply has been
        // saved. When offline, funDownPodList already draws the tab itself.
        funDownPodList();
        toggletype = "P";
        ToggleList(toggletype, "");

        //spinner Heading
        photoHeading = new ArrayList<>();
        // Their order sets the spinner positions: "Invoice" is position 0 and the default
        // selection.
        photoHeading.add("Invoice");
        photoHeading.add("Brakage");
        photoHeading.add("OPT-1");
        photoHeading.add("OPT-2");
        BindSpinner(photoHeading, spnPhotoHeading);

        //Binding spinner
        paymentType = new ArrayList<>();
        // "Cheque" is position 0, so it is the default and the value clearForm returns to. The
        // selected text is sent as the receipt's PaymentMode.
        paymentType.add("Cheque");
        paymentType.add("Cash");
        BindSpinner(paymentType, spnPamentType);
        // Each item sets toggletype first. When online it refreshes that tab from the server,
        // whose callback redraws it. When offline it draws the stored rows and, for delivered and
        // undelivered, shows a Toast. Returning true marks the item as selected; unknown ids
        // return false.
        bottomOption.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.Pending:
                        CaseListActivity.toggletype = "P";
                        if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                            funDownPodList();
                        } else {
                            ToggleList(toggletype, "");
                        }
                        return true;
                    case R.id.Delivery:
                        CaseListActivity.toggletype = "D";
                        if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                            DeliveryPacketOnLive();
                        } else {
                            ToggleList(toggletype, "");
                            Toast.makeText(CaseListActivity.getInstance(), "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.Undelivered:
                        CaseListActivity.toggletype = "UD";
                        if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                            UnDeliveryPacketOnLive();
                        } else {
                            ToggleList(toggletype, "");
                            Toast.makeText(CaseListActivity.getInstance(), "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();

                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Takes a View so the method matches the signature of a layout onClick handler. It only opens
     * ChangePasswordActivity.
     */
    public void chnagePassword(View view) {
        startActivity(new Intent(CaseListActivity.this, ChangePasswordActivity.class));
    }

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Created once on first use from the application context and reused by later calls.
     */
    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }

        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {
        FusedLocationProviderClient fusedLocationProviderClient = getFusedLocationProviderClient();
        try {
            if (fusedLocationProviderClient != null) {

                // With neither fine nor coarse location granted, it returns silently. No
                // permission request is made here, and the coordinates stay as they were.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task gives no location, so the coordinates are kept.
                        Location loc = task.isSuccessful() ? task.getResult() : null;
                        if (loc != null) {
                            // A fix whose longitude is exactly 0 is ignored, and the previous
                            // coordinates, 0.0 at startup, are kept.
                            if (loc.getLongitude() != 0) {
                                latitude = loc.getLatitude();
                                longitude = loc.getLongitude();
                            }
                        }


                    }
                });

            } else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts CallType UnDeliveredList to the common API and expects a JSON object with a "Table"
     * array. The stored delivered rows are deleted, each reply row is appended to DeliveredUnList
     * and inserted unless its AwbNo is already found, and then the "UD" tab is redrawn from the
     * database.
     */
    private void UnDeliveryPacketOnLive() {
        HashMap<String, String> parm = new HashMap<>();
        parm.put("AccessKey", ApplicationConfiguration.AccessKey);
        parm.put("UserID", DBObjSel.GetEcode());
        // The list calls send an empty password. Only startDuty sends the stored one.
        parm.put("Password", "");
        parm.put("CallType", ApplicationConfiguration.UnDeliveredList);
        parm.put("Latitude", String.valueOf(latitude));
        parm.put("Longitude", String.valueOf(longitude));
        // Calls getImeiNo twice; an exception inside it is caught there and gives "", never an
        // exception here.
        parm.put("IMEINO", getImeiNo() == null ? "" : getImeiNo());
        parm.put("CommonID1", "");
        parm.put("CommonID2", "");
        parm.put("CommonID3", "");
        parm.put("CommonID4", "");
        // A fixed string, sent whatever Android version the device runs.
        parm.put("MobileAndroidVersion", "12");
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, parm, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // The delete runs before the loop. If a row then fails to parse, say row 3
                        // of 5 lacks "PktStatus", the old rows are gone and only rows 1 and 2 are
                        // stored.
                        new DataBaseHandlerDelete(CaseListActivity.this).deleteOldDeliveredList();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            PodGetterSetter podGetterSetter = new PodGetterSetter();
                            JSONObject obj = jsonArray.getJSONObject(index);
                            podGetterSetter.setAwbNo(obj.getString("AwbNo"));
                            podGetterSetter.setUserName(obj.getString("ClientName"));
                            podGetterSetter.setAddress(obj.getString("Address"));
                            podGetterSetter.setPhone(obj.getString("MobileNumber"));
                            podGetterSetter.setRunsheetDate(obj.getString("RunSheetDate"));
                            podGetterSetter.setRunsheetNo(obj.getString("RunSheetNo"));
                            podGetterSetter.setPktStatus(obj.getString("PktStatus"));
                            podGetterSetter.setECode(obj.getString("ECode"));
                            DeliveredUnList.add(podGetterSetter);
                            // A row is inserted only when checkAwbNoForDuplication returns false
                            // for its AwbNo, so an AwbNo appearing twice in one reply is stored
                            // once.
                            boolean isExist = DBObjSel.checkAwbNoForDuplication(obj.getString("AwbNo"));
                            if (!isExist) {
                                DataBaseHandlerInsert dataBaseHandlerInsert = new DataBaseHandlerInsert(CaseListActivity.this);
                                dataBaseHandlerInsert.DeliveredUnList(podGetterSetter);
                            }
                        }
                        // Both branches set "UD" and redraw, so the tab is shown whether or not
                        // rows arrived.
                        if (DeliveredUnList.size() > 0) {
                            toggletype = "UD";
                            ToggleList(toggletype, "");
                        } else {
                            toggletype = "UD";
                            ToggleList(toggletype, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors, including a reply without "Table", go to the modal "Error"
                        // dialog through showMessage.
                        showMessage(e.toString());
                    }
                } else {
                    showMessage("Response is Empty .");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                error.printStackTrace();
                showMessage(error.toString());
            }
        });
    }

    /**
     * Same flow as UnDeliveryPacketOnLive but with CallType DeliveredList, ending on the "D" tab.
     * Both store their rows through the same DeliveredUnList insert and the same
     * deleteOldDeliveredList call.
     */
    private void DeliveryPacketOnLive() {
        HashMap<String, String> parm = new HashMap<>();
        parm.put("AccessKey", ApplicationConfiguration.AccessKey);
        parm.put("UserID", DBObjSel.GetEcode());
        parm.put("Password", "");
        parm.put("CallType", ApplicationConfiguration.DeliveredList);
        parm.put("Latitude", String.valueOf(latitude));
        parm.put("Longitude", String.valueOf(longitude));
        parm.put("IMEINO", getImeiNo() == null ? "" : getImeiNo());
        parm.put("CommonID1", "");
        parm.put("CommonID2", "");
        parm.put("CommonID3", "");
        parm.put("CommonID4", "");
        parm.put("MobileAndroidVersion", "12");
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, parm, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Old delivered rows are removed only after the reply parses as an object
                        // with a "Table" array. A malformed reply leaves them in place.
                        new DataBaseHandlerDelete(CaseListActivity.this).deleteOldDeliveredList();
                        for (int index = 0; index < jsonArray.length(); index++) {
                            PodGetterSetter podGetterSetter = new PodGetterSetter();
                            JSONObject obj = jsonArray.getJSONObject(index);
                            podGetterSetter.setAwbNo(obj.getString("AwbNo"));
                            podGetterSetter.setUserName(obj.getString("ClientName"));
                            podGetterSetter.setAddress(obj.getString("Address"));
                            podGetterSetter.setPhone(obj.getString("MobileNumber"));
                            podGetterSetter.setRunsheetDate(obj.getString("RunSheetDate"));
                            podGetterSetter.setRunsheetNo(obj.getString("RunSheetNo"));
                            podGetterSetter.setPktStatus(obj.getString("PktStatus"));
                            podGetterSetter.setECode(obj.getString("ECode"));
                            DeliveredUnList.add(podGetterSetter);
                            boolean isExist = DBObjSel.checkAwbNoForDuplication(obj.getString("AwbNo"));
                            if (!isExist) {
                                DataBaseHandlerInsert dataBaseHandlerInsert = new DataBaseHandlerInsert(CaseListActivity.this);
                                dataBaseHandlerInsert.DeliveredUnList(podGetterSetter);
                            }
                        }
                        if (DeliveredUnList.size() > 0) {
                            toggletype = "D";
                            ToggleList(toggletype, "");
                        } else {
                            toggletype = "D";
                            ToggleList(toggletype, "");
                        }
                    } catch (Exception e) {
                        showMessage(e.toString());
                    }
                } else {
                    showMessage("Response is Empty .");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                showMessage(error.toString());
            }
        });
    }

    /**
     * Refreshes the pending tab. When online it posts CallType PendingList, replaces the PODDetail
     * table with the reply rows and redraws "P". When offline it draws the stored rows and shows
     * the network dialog.
     */
    public void funDownPodList() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(this)) {
            HashMap<String, String> parm = new HashMap<>();
            parm.put("AccessKey", ApplicationConfiguration.AccessKey);
            parm.put("UserID", DBObjSel.GetEcode());
            parm.put("Password", "");
            parm.put("CallType", ApplicationConfiguration.PendingList);
            parm.put("Latitude", String.valueOf(latitude));
            parm.put("Longitude", String.valueOf(longitude));
            parm.put("IMEINO", getImeiNo() == null ? "" : getImeiNo());
            parm.put("CommonID1", "");
            parm.put("CommonID2", "");
            parm.put("CommonID3", "");
            parm.put("CommonID4", "");
            parm.put("MobileAndroidVersion", "12");
            if (pd != null) {
                pd.show();
            }
            CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, parm, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            // Runs on any reply that holds a "Table" array, even an empty one, so
                            // the local pending list always mirrors the server's latest answer. A
                            // reply without "Table" throws first and keeps the old rows.
                            DBObjDel.deleteAnyTable("PODDetail");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    PodGetterSetter podGetterSetter = new PodGetterSetter();
                                    podGetterSetter.setUserName(obj.getString("Name"));
                                    podGetterSetter.setAwbNo(obj.getString("AwbNo"));
                                    podGetterSetter.setAddress(obj.getString("Address"));
                                    podGetterSetter.setRunsheetNo(obj.getString("RunsheetNo"));
                                    podGetterSetter.setRunsheetDate(obj.getString("RunSheetDate"));
                                    podGetterSetter.setPhone(obj.getString("MobileNo"));
                                    podGetterSetter.setRCName(obj.getString("RcName"));
                                    podGetterSetter.setPinCode(obj.getString("PinCode"));
                                    // Rows are inserted one at a time while they are parsed. A
                                    // missing key in row N leaves rows before N stored and the
                                    // rest missing.
                                    DBObjIns.addRecordIntoPODPendingDetail(podGetterSetter);
                                    // "isPopup" is written once per row with a synchronous commit,
                                    // so the value left in preferences is the one from the last
                                    // row.
                                    SharedPreferences sharedPreferences = getSharedPreferences("LoginCredintals", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("isPopup", obj.getString("IsPopup"));
                                    editor.commit();
                                }
                                toggletype = "P";
                                ToggleList(toggletype, "");
                            } else {
                                toggletype = "P";
                                ToggleList(toggletype, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(e.toString());
                        }
                    } else {
                        // An empty reply only shows the dialog. The pending list on screen is not
                        // redrawn.
                        showMessage("Response is Empty .");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    showMessage(error.toString());
                }
            });
        } else {
            // Offline, the stored rows are drawn first, so the list is visible behind the network
            // dialog.
            toggletype = "P";
            ToggleList(toggletype, "");
            CustomAlertDialog.getInstance().customNetworkDialog(this);
        }
    }

    /**
     * Shows a modal dialog titled "Error" whose button does nothing. ShowMessage, with a capital
     * S, shows a short Toast instead.
     */
    public void showMessage(String msg) {
        alertDialogManager.showDialog("Error", msg, false, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        }, null);
    }

    /**
     * Must run after setContentView. Each lookup returns null if the layout lacks that id, and the
     * first call on that field would then throw.
     */
    public void funcGetControls() {
        listView = findViewById(R.id.CaseList);
        listInvoice = findViewById(R.id.listInvoice);
        btnPending = findViewById(R.id.btnPending);
        btnDelivered = findViewById(R.id.btnDelivered);
        btnRto = findViewById(R.id.btnRto);
        btnUnDelivered = findViewById(R.id.btnUnDelivered);
        btnPAymentRecipt = findViewById(R.id.btnPAymentRecipt);
        btnReciept = findViewById(R.id.btnReciept);
        btnsave = findViewById(R.id.btnsave);
        btnStart = findViewById(R.id.btnStart);
        btnRefreshCaseList = findViewById(R.id.btnRefreshCaseList);
        btnUpdateList = findViewById(R.id.btnUpdateList);
        ImgNodata = findViewById(R.id.ImgNodata);
        btnViewLogList = findViewById(R.id.btnViewLogList);
        btnDeleteOldRecord = findViewById(R.id.btnDeleteOldRecord);
        btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
        btnRouteShow = findViewById(R.id.btnRouteShow);
        txtpodCount = findViewById(R.id.txtpodCount);
        txtCaseTitle = findViewById(R.id.txtCaseTitle);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        tblBackCaseList = findViewById(R.id.tblBackCaseList);
        linearRest = findViewById(R.id.linearRest);
        linearInvoice = findViewById(R.id.linearInvoice);
        linearInvoiceshowhide = findViewById(R.id.linearInvoiceshowhide);
        linearinvoicelist = findViewById(R.id.linearinvoicelist);
        linearInvoicehalf = findViewById(R.id.linearInvoicehalf);
        txtInvoiceNo = findViewById(R.id.txtInvoiceNo);
        txtAmountRecieved = findViewById(R.id.txtAmountRecieved);
        ImgViewInvoice = findViewById(R.id.ImgViewInvoice);
        bottomOption = findViewById(R.id.bottomOption);
        spnPhotoHeading = findViewById(R.id.spnPhotoHeading);
        spnPamentType = findViewById(R.id.spnPamentType);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Most tab cases clear the receipt fields, restyle the tab
        // buttons so that only the chosen one uses tabborder, and then set toggletype before
        // drawing.
        switch (v.getId()) {
            case R.id.tblBackCaseList:
                Logout();
                break;
            case R.id.linearInvoiceshowhide:
                // Toggles between VISIBLE and GONE only. A panel set to INVISIBLE elsewhere is
                // left unchanged.
                if (linearInvoicehalf.getVisibility() == View.VISIBLE) {
                    linearInvoicehalf.setVisibility(View.GONE);
                } else if (linearInvoicehalf.getVisibility() == View.GONE) {
                    linearInvoicehalf.setVisibility(View.VISIBLE);
                }
                break;
            // The RTO tab is drawn only from local rows; no server call is made.
            case R.id.btnRto:
                btnRto.setBackgroundResource(R.drawable.tabborder);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
                toggletype = "R";
                ToggleList(toggletype, "");
                break;
            case R.id.btnPending:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                // Shows the packet list panel and hides the receipt form panel. The payment
                // receipt case does the opposite.
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                btnPending.setBackgroundResource(R.drawable.tabborder);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
                toggletype = "P";
                ToggleList(toggletype, "");
                break;
            case R.id.btnDelivered:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tabborder);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
                // The Delivered button uses the stored procedure fetch by device id, while the
                // bottom navigation's Delivery item posts to the common API through
                // DeliveryPacketOnLive.
                if (new ConnectionDetector(CaseListActivity.this).isConnectingToInternet()) {
                    DeliveredUnDeliveredList();
                } else {
                    toggletype = "D";
                    ToggleList(toggletype, "");
                    Toast.makeText(CaseListActivity.getInstance(), "Please Connect To Internet To Get Report From Live", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.btnUnDelivered:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tabborder);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tab1_gredient);
                toggletype = "UD";
                ToggleList(toggletype, "");
                break;

            case R.id.btnRefreshCaseList:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                linearRest.setVisibility(View.VISIBLE);
                linearInvoice.setVisibility(View.GONE);
                // Shows a Toast, refetches pending rows, and checks the first bottom menu item so
                // the navigation matches the pending tab being drawn.
                ShowMessage("Refreshing List..");
                funDownPodList();
                bottomOption.getMenu().getItem(0).setChecked(true);
                break;

            case R.id.btnViewLogList:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                // ViewListActivity receives the logged-in user id under the "UserID" extra.
                Intent p = new Intent(CaseListActivity.this, ViewListActivity.class);
                p.putExtra("UserID", UserID);
                startActivity(p);
                break;
            case R.id.btnSearchAwbNo:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                showAwbNoSearch();
                break;
            case R.id.btnRouteShow:
                Intent intent = new Intent(CaseListActivity.this, MultipleRouteDrawMapV2Activity.class);
                startActivity(intent);
                break;

            case R.id.btnStart:
                startDuty();
                break;

            case R.id.btnisPopup:
                startDuty();
                break;

            case R.id.btnPAymentRecipt:
                txtInvoiceNo.setText("");
                txtAmountRecieved.setText("");
                ImgViewInvoice.setImageResource(0);
                btnRto.setBackgroundResource(R.drawable.tab1_gredient);
                btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPending.setBackgroundResource(R.drawable.tab1_gredient);
                btnUnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
                btnPAymentRecipt.setBackgroundResource(R.drawable.tabborder);
                linearRest.setVisibility(View.GONE);
                linearInvoice.setVisibility(View.VISIBLE);
                // Makes sure the form half is open whenever the receipt tab is chosen, even if the
                // user collapsed it before.
                if (linearInvoicehalf.getVisibility() == View.GONE) {
                    linearInvoicehalf.setVisibility(View.VISIBLE);
                }
                getInvoiceListFromLive();
                break;
            case R.id.btnReciept:
                captureImage();
                break;
            case R.id.btnsave:
                // Because of &&, valdiateform and its Toasts run only when GPS is available.
                // CheckGPS also refreshes latitude and longitude just before saveInvoice copies
                // them.
                if (CheckGPS() && valdiateform()) {
                    saveInvoice();
                }
                break;
            case R.id.btnDeleteOldRecord:
                // Deletes the stored delivered rows and redraws the current tab through getToggle,
                // so the deletion shows immediately.
                DBObjDel.deleteOldDeliveredList();
                ShowMessage("Old Records Deleted.");
                getToggle();
                break;
        }
    }

    /**
     * Sends the "Start" call with the stored password and current coordinates. A non-empty "Table"
     * disables the start button, turns it green, records "OnDuty" in preferences and starts the
     * location tracking service. An empty table gives no feedback; a JSON error is shown.
     */
    private void startDuty() {
        HashMap<String, String> parm = new HashMap<>();
        parm.put("UserID", DBObjSel.GetEcode());
        // Unlike the list calls, this one sends the stored user password.
        parm.put("Password", DBObjSel.getUserPassword());
        parm.put("AccessKey", ApplicationConfiguration.AccessKey);
        parm.put("CallType", "Start");
        parm.put("Latitude", String.valueOf(latitude));
        parm.put("Longitude", String.valueOf(longitude));
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CaseListActivity.this, ApplicationConfiguration.CommonAPI, parm, "", new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Only a non-empty "Table" counts as success. An empty one dismisses the
                        // progress dialog and changes nothing.
                        if (jsonArray.length() != 0) {
                            btnStart.setEnabled(false);
                            btnStart.setBackgroundColor(Color.parseColor("#6FB472"));
                            SharedPreferences sharedPreferences = getSharedPreferences("LoginCredintals", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("Duty", "OnDuty");
                            editor.commit();
                            // InvoiceService runs outside this activity, so it keeps going when
                            // the screen closes. Logout re-enables the start button but does not
                            // stop the service.
                            startService(new Intent(CaseListActivity.this, InvoiceService.class));
                            alertDialogManager.showDialog("Status", "Start successfully.", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(e.toString());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                error.printStackTrace();
                alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                }, null);
            }
        });
    }

    /**
     * Wraps the list in a simple ArrayAdapter. Spinner positions match list indexes, so position 0
     * is the first string added.
     */
    protected void BindSpinner(List<String> modetp, Spinner spinner) {
        ArrayAdapter<String> arrayadapater = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modetp);
        arrayadapater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayadapater);
    }

    /**
     * Builds a new GPSTracker on each call. On success it stores fresh coordinates and returns
     * true. Otherwise it shows a dialog whose OK opens the location settings and returns false, so
     * the save stops and the user must tap save again.
     */
    private boolean CheckGPS() {
        gps = new GPSTracker(CaseListActivity.this);
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            return true;
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CaseListActivity.this);
            alertDialogBuilder.setTitle("GPS Error.");
            alertDialogBuilder.setMessage("Sorry GPS not enabled,Please enable and Try Again.");
            alertDialogBuilder.setIcon(R.drawable.fail);
            alertDialogBuilder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });

            // Create and show the alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            return false;
        }
    }

    /**
     * Checks invoice number, amount and receipt photo. Every missing field shows its own toast, so
     * one tap can show up to three. It returns true only when all three are present.
     */
    private boolean valdiateform() {

        boolean valid = true;

        // The text is trimmed first, so an entry of only spaces counts as missing.
        if (txtInvoiceNo.getText().toString().trim().equalsIgnoreCase("") && txtInvoiceNo.getText().toString().trim().isEmpty()) {
            valid = false;
            txtInvoiceNo.requestFocusFromTouch();
            Toast.makeText(CaseListActivity.this, "Please Enter InvoiceNo.", Toast.LENGTH_SHORT).show();
        }
        if (txtAmountRecieved.getText().toString().trim().equalsIgnoreCase("") && txtAmountRecieved.getText().toString().trim().isEmpty()) {
            valid = false;
            txtAmountRecieved.requestFocusFromTouch();
            Toast.makeText(CaseListActivity.this, "Please Enter AmountRecieved", Toast.LENGTH_SHORT).show();
        }
        // Image is empty until previewCapturedImage encodes a photo, and clearForm empties it
        // again after each save.
        if (Image.equalsIgnoreCase("") && Image.isEmpty()) {
            valid = false;
            Toast.makeText(this, "Please Take Reciept Photo", Toast.LENGTH_SHORT).show();
        }
        if (!valid) {
            return false;
        }

        return true;
    }

    /**
     * Stores the receipt, sends it off the main thread with Ecode set to the logged-in user and,
     * when the server has answered, marks it uploaded. Then the form is cleared and the invoice
     * list reloaded.
     */
    private void saveInvoice() {
        // Built from the trimmed invoice number and amount plus the Base64 photo held in Image.
        final InvoiceEntryGetterSetter invoice = new InvoiceEntryGetterSetter(txtInvoiceNo.getText().toString().trim(),
                txtAmountRecieved.getText().toString().trim(), Image);
        // The spinner text, "Cheque" or "Cash", is stored and sent as the payment mode.
        invoice.PaymentMode = spnPamentType.getSelectedItem().toString();
        invoice.Latitude = String.valueOf(latitude);
        invoice.Longitude = String.valueOf(longitude);
        Ecode = DBObjSel.GetEcode();
        // The local insert comes before the upload, so the receipt is kept on the device even if
        // the request fails.
        dbInsert.addRecordIntoInvoiceEntry(invoice);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                pd.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return funUpdateRecordOnLive(invoice);
            }

            @Override
            protected void onPostExecute(String message) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // A non-empty message means the server answered with at least one row. Only then
                // is the local record updated. An empty message leaves it as inserted.
                if (!message.isEmpty()) {
                    dbUpdate.funToUpdateInvoiceDetail(invoice.getInvoiceno());
                    ShowMessage(message);
                }
                // The form is cleared and the list reloaded whether or not the upload succeeded.
                // The typed values survive only in the local record.
                clearForm();
                getInvoiceListFromLive();
            }
        }.execute();
    }

    public void getToggle() {
        ToggleList(toggletype, "");
    }

    /**
     * Asks ImageCaptureClass for an output file and passes it as EXTRA_OUTPUT, so the camera
     * writes the full-size photo to that file instead of returning a thumbnail.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        ImageCaptureClass imageCaptureClass = new ImageCaptureClass();
        fileUri = imageCaptureClass.getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        // set image file name
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here after the superclass call.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                previewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // RESULT_CANCELED and any other non-OK code show the same Toast and leave Image
                // unchanged.
                ShowMessage("User cancelled image capture");
            } else {
                ShowMessage("User cancelled image capture");
            }
        }
    }

    private void previewCapturedImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes every eighth pixel in each direction. For example, a
            // 4000x3000 photo becomes 500x375, one sixty-fourth of the pixels, which keeps the
            // Base64 string and the upload small.
            options.inSampleSize = 8;
            bitmapImgInvoice = BitmapFactory.decodeFile(fileUri.getPath(), options);
            Image = BitMapToString(bitmapImgInvoice);
            ImgViewInvoice.setImageBitmap(bitmapImgInvoice);
            ImgViewInvoice.setBackgroundResource(R.drawable.imageborder);
        } catch (NullPointerException nep) {
            nep.printStackTrace();
        }
    }

    public String BitMapToString(Bitmap bitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The size comes from the
        // downsampled bitmap, not from compression.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks into the output. The invoice adapter decodes with the
        // same flag.
        return Base64.encodeToString(b, Base64.DEFAULT);

    }

    /**
     * Updates the packet count, then queries the database for the given tab and sets a new adapter
     * every time. An empty awbNo means no filter. A type other than "P", "D", "R" or "UD" updates
     * only the count.
     */
    public void ToggleList(String type, String awbNo) {

        // Update Pod Count
        PodCount = DBObjSel.getDeliveredPacketStatus();

        txtpodCount.setText("Packets : [" + PodCount + "]");

        if (type.equals("P")) {

            // The scroll position is read before the adapter is replaced and restored afterwards,
            // so refreshing the pending tab does not jump back to the top. The other tabs do not
            // restore their position.
            int index = listView.getFirstVisiblePosition();

            // Only the pending, delivered and RTO buttons are restyled here. The undelivered and
            // receipt buttons keep whatever style they had.
            btnPending.setBackgroundResource(R.drawable.tabborder);
            btnDelivered.setBackgroundResource(R.drawable.tab1_gredient);
            btnRto.setBackgroundResource(R.drawable.tab1_gredient);
            if (awbNo.equals("")) {
                list = DBObjSel.GetPODList();
            } else {
                // A non-empty awbNo comes from the search dialog and replaces the full list with
                // the filtered rows.
                list = DBObjSel.GetPODListAwbNo(awbNo);
            }
            if (list.isEmpty()) {
                // An adapter is set even for an empty list, so rows from the previous tab
                // disappear. The third argument is true only for the pending tab.
                PodListDataAdapter adapters = new PodListDataAdapter(CaseListActivity.this, list, true, type);
                listView.setAdapter(adapters);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                // The empty message tells a plain empty pending list apart from a search that
                // found nothing.
                if (awbNo.equals("")) {
                    tvEmptyMessage.setText("No Packets For Delivery.");
                } else {
                    tvEmptyMessage.setText("Awbno not found.");
                }
            } else {
                PodListDataAdapter adapters = new PodListDataAdapter(CaseListActivity.this, list, true, type);
                listView.setAdapter(adapters);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
            listView.setSelection(index);

        } else if (type.equals("D")) {
            // The delivered, RTO and undelivered tabs all use the same query with UserID and a
            // status string: "DELIVERED", "RTO" or "UNDELIVERED".
            list = DBObjSel.GetPODListDelivered(UserID, "DELIVERED");

            if (list.isEmpty()) {
                PodListDataAdapter datapodAdapter = new PodListDataAdapter(CaseListActivity.this, list, false, type);
                listView.setAdapter(datapodAdapter);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                tvEmptyMessage.setText("No Packets Delivered.!!");
            } else {
                PodListDataAdapter datapodAdapter = new PodListDataAdapter(CaseListActivity.this, list, false, type);
                listView.setAdapter(datapodAdapter);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
        } else if (type.equals("R")) {
            list = DBObjSel.GetPODListDelivered(UserID, "RTO");
            if (list.isEmpty()) {
                PodListDataAdapter datapodAdapter = new PodListDataAdapter(CaseListActivity.this, list, false, type);
                listView.setAdapter(datapodAdapter);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                tvEmptyMessage.setText("No Packets RTO.!!");
            } else {
                PodListDataAdapter datapodAdapter = new PodListDataAdapter(CaseListActivity.this, list, false, type);
                listView.setAdapter(datapodAdapter);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }
        } else if (type.equals("UD")) {
            list = DBObjSel.GetPODListDelivered(UserID, "UNDELIVERED");
            if (list.isEmpty()) {
                PodListDataAdapter datapodAdapter = new PodListDataAdapter(CaseListActivity.this, list, false, type);
                listView.setAdapter(datapodAdapter);
                ImgNodata.setVisibility(View.VISIBLE);
                tvEmptyMessage.setVisibility(View.VISIBLE);
                tvEmptyMessage.setText("No Packets UnDelivered.!!");
            } else {
                PodListDataAdapter datapodAdapter = new PodListDataAdapter(CaseListActivity.this, list, false, type);
                listView.setAdapter(datapodAdapter);
                ImgNodata.setVisibility(View.GONE);
                tvEmptyMessage.setVisibility(View.GONE);
                tvEmptyMessage.setText("");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving. OK calls finishAffinity, which closes every
        // activity in this task below and including this one; Cancel just closes the dialog.
        AlertDialog.Builder bulider = new AlertDialog.Builder(this);
        bulider.setTitle("Exit Confirmation");
        bulider.setMessage("Exit from Application ?");
        bulider.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAffinity();
            }
        });
        bulider.setNegativeButton("Cancel", null);
        bulider.show();
    }

    /**
     * Returns the device id from TelephonyManager. Any exception, such as a SecurityException when
     * the phone-state permission is missing, leaves the initial "". getDeviceId itself can return
     * null, which the form-post callers check.
     */
    public String getImeiNo() {
        String imei_No = "";
        try {
            TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
            imei_No = tManager.getDeviceId();
        } catch (Exception e) {

        }
        return imei_No;
    }

    public void ShowMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void Logout() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CaseListActivity.this);
        alertDialogBuilder.setTitle("Logout Confirmation.");
        alertDialogBuilder.setIcon(R.drawable.fail);
        alertDialogBuilder.setMessage("Logout From Application.?");
        // Add the buttons
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Re-enables the start button that startDuty disabled, although the activity
                // finishes right after.
                btnStart.setEnabled(true);
                SharedPreferenceManger.removeSharedPreferenceLoginCredintals(CaseListActivity.this);
                String rememberMe = DBObjSel.getRememberMe();
                // With remember-me set to "1", the LoginDetail table is kept so stored credentials
                // survive the logout. Otherwise the table is deleted, and the Toast appears only
                // when the delete does not return -1.
                if (rememberMe.equalsIgnoreCase("1")) {
                    Toast.makeText(CaseListActivity.this, "Logout Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    long i = DBObjDel.deleteAnyTable("LoginDetail");
                    if (i != -1) {
                        Toast.makeText(CaseListActivity.this, "Logout Successfully.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Opens MainActivity with the home category and finishes this screen, so back does
                // not return to the case list.
                Intent intent = new Intent(CaseListActivity.this, MainActivity.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();
    }

    /**
     * The dialog is titled as an invoice search, but the text is passed as awbNo to ToggleList,
     * which filters the pending rows through GetPODListAwbNo.
     */
    private void showAwbNoSearch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("InvoiceNo Search");
        builder.setMessage("Enter InvoiceNo to search.");
        final EditText input = new EditText(CaseListActivity.this);
        FrameLayout container = new FrameLayout(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Layout margins, setHeight and setPadding take raw pixels, so the input looks different
        // in size on screens of different density.
        params.leftMargin = 20;
        params.rightMargin = 20;
        input.setLayoutParams(params);
        input.setHeight(80);
        input.setPadding(10, 5, 10, 5);
        input.setBackgroundResource(R.drawable.roundedcorneredittext);
        container.addView(input);
        builder.setView(container);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String s = input.getEditableText().toString().trim();
                if (!s.equals("")) {
                    // Draws the filtered pending rows without changing toggletype. A later
                    // getToggle call, for example after deleting old records, draws the current
                    // tab unfiltered.
                    ToggleList("P", input.getEditableText().toString().trim());
                } else {
                    ShowMessage("Please enter InvoiceNo to search.");
                }
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Adapter for the invoice list. Each row shows the number, amount and payment mode, and its
     * photo button opens the decoded receipt in a dialog.
     */
    class invoiceAdapter extends BaseAdapter {
        Context context;
        Bitmap bitmap;
        /**
         * Holds the caller's list itself rather than a copy, so getInvoiceListFromLive's clear and
         * refill change what this adapter reports.
         */
        List<InvoiceEntryGetterSetter> invoiceEntryGetterSettersList;
        ConnectionDetector cd;

        public invoiceAdapter(Context context, List<InvoiceEntryGetterSetter> invoiceEntryGetterSettersList) {
            this.context = context;
            this.invoiceEntryGetterSettersList = invoiceEntryGetterSettersList;
            this.cd = new ConnectionDetector(context);
        }

        @Override
        public int getCount() {
            return invoiceEntryGetterSettersList.size();
        }

        @Override
        public Object getItem(int i) {
            return invoiceEntryGetterSettersList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final InvoiceEntryGetterSetter invoice = invoiceEntryGetterSettersList.get(position);
            invoicelist holder = null;
            // Inflates a row only when no recycled view is offered. The holder stored in the tag
            // saves the findViewById lookups on reuse.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.invoiclist, viewGroup, false);
                holder = new invoicelist();
                holder.InvoiceNo = (TextView) view.findViewById(R.id.tvInvoiceno);
                holder.AmtRec = (TextView) view.findViewById(R.id.tvAmtRecv);
                holder.photo = (ImageButton) view.findViewById(R.id.btnimgphoto);
                holder.upload = (ImageButton) view.findViewById(R.id.btnimgcloud);
                holder.ModeType = (TextView) view.findViewById(R.id.tvmodetype);
                view.setTag(holder);
            } else {
                holder = (invoicelist) view.getTag();
            }
            holder.InvoiceNo.setText("InvoiceNo.: " + invoice.getInvoiceno());
            holder.AmtRec.setText("AmountRecieved: " + invoice.getAmtrecieve());
            holder.ModeType.setText("Payment Mode: " + invoice.getPaymentMode());

            // The listener is set again on each bind because a recycled row may now show another
            // invoice, and the closure must capture the current one.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Reciept Photo");
                    final ImageView img = new ImageView(context);
                    // If the receipt string is missing or is not valid Base64, the exception is
                    // caught and the dialog shows an empty image view.
                    try {
                        byte[] IData = Base64.decode(invoice.getReciptImg(), Base64.DEFAULT);
                        bitmap = BitmapFactory.decodeByteArray(IData, 0, IData.length);
                        img.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    builder.setView(img);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(context, "Reciept Photo", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
            return view;
        }


        private class invoicelist {
            TextView InvoiceNo;
            TextView AmtRec;
            TextView ModeType;
            ImageButton photo, upload;
        }
    }

    /**
     * Runs on the saveInvoice worker thread. It calls the invoice stored procedure with the six
     * fields and the photo as separate name and value arrays. The reply is read as a JSON array,
     * and the message comes from the last element, for example Res "Saved" with invoice "INV1"
     * gives "Saved:INV1".
     */
    private String funUpdateRecordOnLive(InvoiceEntryGetterSetter invoice) {
        String message = "";
        JSONArray jsonArray = null;
        String[] parmName = {"@InvoiceNo", "@InvoiceAmount", "@DriverCode", "@Latitude", "@Longitude", "@PaymentMode"};
        // Ecode is the field set in saveInvoice, and Latitude and Longitude are the strings
        // saveInvoice copied into the invoice.
        String[] parmValue = {invoice.getInvoiceno(), invoice.getAmtrecieve(), Ecode, invoice.Latitude, invoice.Longitude, invoice.getPaymentMode()};
        String[] parmName2 = {"@RecieptPhoto"};
        String[] parmValue2 = {invoice.getReciptImg()};
        String result = response.getJSONString("SP_Android_InvoiceEntry", parmName, parmValue, parmName2, parmValue2, null, "Request", null, null);
        // A null result means the request gave nothing back, and the empty message tells
        // saveInvoice not to mark the record as uploaded.
        if (result == null) {
            return message;
        }
        if (result != "") {
            try {
                jsonArray = new JSONArray(result);
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject oj = jsonArray.getJSONObject(index);
                    boolean success = oj.getBoolean("Status");
                    // Both branches build the same string, so the returned message carries the
                    // server's text but not whether Status was true.
                    if (success) {
                        message = oj.getString("Res") + ":" + invoice.getInvoiceno();
                    } else {
                        message = oj.getString("Res") + ":" + invoice.getInvoiceno();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return message;
    }

    /**
     * Puts the payment spinner back to position 0, "Cheque" in the list built in onCreate, and
     * drops the receipt photo, so the next receipt needs its own.
     */
    public void clearForm() {
        txtInvoiceNo.getText().clear();
        txtAmountRecieved.getText().clear();
        spnPamentType.setSelection(0);
        ImgViewInvoice.setImageResource(0);
        Image = "";
    }

    /**
     * Loads this device's invoice rows through a stored procedure on a worker thread. It shows its
     * own progress dialog, and on the main thread rebuilds the invoice list adapter when at least
     * one row parses.
     */
    public void getInvoiceListFromLive() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is made for each call and stored in progress, which
                // DeliveredUnDeliveredList also uses.
                progress = new ProgressDialog(CaseListActivity.this);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return response.getJSONString("SP_Android_GetInvoicePacketsOnIEMI", new String[]{"@IEMINo"}, new String[]{getImeiNo()}, null, null, null, "request", null, null);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // The shared list is emptied before the reply is read. A new adapter is set only
                // when at least one row is parsed.
                invoiceEntryList.clear();
                if (s != null && !s.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // An "Error" key in the first element means no invoices. It shows a Toast
                        // and returns before any row is read.
                        if (jsonObject.has("Error")) {
                            Toast.makeText(CaseListActivity.this, "No Record of Invoice Found.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InvoiceEntryGetterSetter invoiceEntryGetterSetter = new InvoiceEntryGetterSetter();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // The server's AwbNo goes into the invoice number field and
                            // Invoice_Value into the amount, so the list shows packet numbers as
                            // invoice numbers.
                            invoiceEntryGetterSetter.invoiceno = obj.getString("AwbNo");
                            invoiceEntryGetterSetter.amtrecieve = obj.getString("Invoice_Value");
                            invoiceEntryGetterSetter.PaymentMode = obj.getString("PaymentMode");
                            invoiceEntryList.add(invoiceEntryGetterSetter);
                        }
                        if (invoiceEntryList.size() > 0) {
                            invoiceBaseAdapter = new invoiceAdapter(CaseListActivity.this, invoiceEntryList);
                            listInvoice.setAdapter(invoiceBaseAdapter);
                            invoiceBaseAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute();
    }

    /**
     * Older delivered-list fetch by device id, driven by the Delivered button. The stored
     * delivered rows are replaced only when the reply has rows; a failed request or an error row
     * keeps them.
     */
    public void DeliveredUnDeliveredList() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress = new ProgressDialog(CaseListActivity.this);
                progress.setCancelable(false);
                progress.setMessage("Please wait...");
                progress.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Uses the same device id lookup as getInvoiceListFromLive, but a different stored
                // procedure.
                return response.getJSONString("SP_Android_GetUpdatedPackets", new String[]{"@IEMINo"}, new String[]{getImeiNo()}, null, null, null, "request", null, null);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Cleared first, so the size check below counts only rows from this reply.
                DeliveredUnList.clear();
                if (s != null && !s.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        // The server signals "no data" with an object that has an "Error" key in
                        // the first element. An empty array throws at getJSONObject(0), and the
                        // catch below shows that.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.has("Error")) {
                            Toast.makeText(CaseListActivity.this, "No Record of  Found.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Old delivered rows are deleted only after the "Error" check passes. A
                        // missing key in a later row still leaves them deleted with only the
                        // earlier rows stored.
                        new DataBaseHandlerDelete(CaseListActivity.this).deleteOldDeliveredList();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PodGetterSetter podGetterSetter = new PodGetterSetter();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            podGetterSetter.setAwbNo(obj.getString("AwbNo"));
                            podGetterSetter.setConsignee(obj.getString("Consignee"));
                            podGetterSetter.setInvoiceAmount(obj.getString("Invoice_Value"));
                            podGetterSetter.setPaymentMode(obj.getString("PaymentMode"));
                            podGetterSetter.setAddress(obj.getString("Address"));
                            podGetterSetter.setPhone(obj.getString("Phone"));
                            podGetterSetter.setIsDownonPDA(obj.getString("IsDownonPDA"));
                            podGetterSetter.setRunsheetDate(obj.getString("RunsheetDate"));
                            podGetterSetter.setServerdate(obj.getString("ServerDate"));
                            podGetterSetter.setRunsheetNo(obj.getString("RunSheet"));
                            podGetterSetter.setBranchAddress(obj.getString("BranchAddress"));
                            podGetterSetter.setPktStatus(obj.getString("DeliveryStatus"));
                            podGetterSetter.setECode(obj.getString("ECode"));
                            podGetterSetter.setOTPNo(obj.getString("OTPNo"));
                            DeliveredUnList.add(podGetterSetter);
                            // As in the other delivered fetches, a row is inserted only when
                            // checkAwbNoForDuplication returns false for its AwbNo.
                            boolean isExist = DBObjSel.checkAwbNoForDuplication(obj.getString("AwbNo"));
                            if (!isExist) {
                                DataBaseHandlerInsert dataBaseHandlerInsert = new DataBaseHandlerInsert(CaseListActivity.this);
                                dataBaseHandlerInsert.DeliveredUnList(podGetterSetter);
                            }
                        }
                        // The delivered tab is redrawn only when rows were parsed. toggletype is
                        // set here, not when the button is tapped, so a failed fetch leaves the
                        // previous tab value.
                        if (DeliveredUnList.size() > 0) {
                            toggletype = "D";
                            ToggleList(toggletype, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(e.toString());
                    }
                }

            }
        }.execute();
    }
}
