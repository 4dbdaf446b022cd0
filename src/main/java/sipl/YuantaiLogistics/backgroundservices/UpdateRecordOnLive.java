/*
 * Uploads delivery records kept in the local database to the server and marks each one in the
 * local database once the server accepts it. All work starts in the two-argument constructor,
 * which builds database, date, dialog and request helpers from the given context. It then reads
 * the pending records for the given Awbno and sends each one as its own POST through CustomVolley.
 * A reply row whose Msg is UPD marks that record, raises the running count, posts a notification
 * and refreshes the live case list; any other reply or a failure is shown in a status dialog.
 */
package sipl.YuantaiLogistics.backgroundservices;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.YuantaiLogistics.CommonClasses.AlertDialogManager;
import sipl.YuantaiLogistics.CommonClasses.CustomNetworkConnectivity;
import sipl.YuantaiLogistics.CommonClasses.CustomVolley;
import sipl.YuantaiLogistics.CommonClasses.ICustomClickListener;
import sipl.YuantaiLogistics.R;
import sipl.YuantaiLogistics.base.CaseListActivity;
import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.helper.CustomDatePicker;
import sipl.YuantaiLogistics.properties.PodGetterSetter;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;

/**
 * Although it is an Activity, it is used by constructing it with a caller's context; every system
 * service, toast, dialog and notification goes through that context field.
 */
public class UpdateRecordOnLive extends Activity {
    /**
     * Set only in onStart; constructing the class does not set it, so getInstance can return null.
     */
    private static UpdateRecordOnLive instance;
    List<PodGetterSetter> list ;
    String type;
    /**
     * Counts accepted records for this object's lifetime and is never reset, so the notification
     * shows the total across all replies so far.
     */
    int TotalUpdated =0;
    Context context;
    DataBaseHandlerUpdate DbObjUpd;
    DataBaseHandlerInsert DbObjIns;
    DataBaseHandlerSelect DbObjSel;
    DataBaseHandlerDelete DbObjDel;
    ApplicationConfiguration appConfigObj;
    ServiceRequestResponse jsonRequest;
    private CustomDatePicker customDatePicker ;
    String Awbno ="";
    PodGetterSetter info = new PodGetterSetter();
    private AlertDialogManager alertDialogManager;
    private ProgressDialog pDialog;

    public UpdateRecordOnLive(){

    }
    /**
     * Awbno must not be null, since equals is called on it. With a non-empty number, the upload
     * runs only if the database still returns pending records for it and the device is online.
     * With an empty number, the same query runs with the empty string and connectivity is not
     * checked first.
     */
    public UpdateRecordOnLive(Context context,String Awbno) {
        this.context = context;
        this.Awbno = Awbno;
        DbObjUpd = new DataBaseHandlerUpdate(this.context);
        DbObjIns = new DataBaseHandlerInsert(this.context);
        DbObjSel = new DataBaseHandlerSelect(this.context);
        DbObjDel = new DataBaseHandlerDelete(this.context);
        appConfigObj = new ApplicationConfiguration();
        jsonRequest = new ServiceRequestResponse(context);
        customDatePicker = new CustomDatePicker(this.context);
        alertDialogManager = new AlertDialogManager(this.context);
        pDialog = new ProgressDialog(this.context);
        pDialog.setCancelable(false);
        pDialog.setMessage("PleaseWait...");

        if (!Awbno.equals("")) {
            if (DbObjSel.getPodInsertedResultForUpdateInLive(Awbno).size() != 0) {
                if (CustomNetworkConnectivity.getInstance().checkInternetConnection(context)) {
                        UpdateRecordOnLive();
                }else {
                    Toast.makeText(context,"Please check internet connection and try again!",Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastMessage("Packet aleady updated.");
            }
        } else {
                UpdateRecordOnLive();
        }
    }

    @Override
    public void onStart(){
        instance = this;
        super.onStart();
    }

    public static UpdateRecordOnLive getInstance(){
        return instance;
    }

    public void ToastMessage(String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the fixed notification id 0, so each accepted record replaces the previous notification
     * instead of adding a new one; after the third accepted record the text reads "3 Packet(s)
     * Updated On Live."
     */
    public void Notification(){
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.notificationticker))
                .setContentTitle(context.getString(R.string.notificationtitle))
                .setContentText(TotalUpdated+" Packet(s) Updated On Live.")
                .setSound(notificationSound)
                .setAutoCancel(true);//Automatic cancel the notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification  uniqid*/, notificationBuilder.build());
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return  Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Sends one asynchronous request per pending record in a single loop without waiting, so
     * replies can arrive in any order; each callback keeps its own final pod, so a reply marks the
     * record it belongs to.
     */
    private void UpdateRecordOnLive(){
        list = DbObjSel.getPodInsertedResultForUpdateInLive(Awbno);
        for(int i=0; i<list.size(); i++){
            final PodGetterSetter pod = list.get(i);
            HashMap<String, String> params = new HashMap<>();
            params.put("AwbNo",pod.getAwbNo());
            params.put("DeliveryBranch","");
            params.put("Delivery_Status",pod.getPktStatus());
            params.put("Rto_Reason","");
            // Date and time are taken when the request is built, not from the stored record.
            params.put("StatusDate",customDatePicker.getCurrentDate());
            params.put("StatusTime",customDatePicker.getCurrentTime());
            params.put("PodLocation","");
            // A null receiver name, remarks or signature is sent as an empty string; latitude,
            // longitude and image are sent as stored.
            params.put("RCName",pod.getRCName()==null ? "" : pod.getRCName());
            params.put("PodRemarks",pod.getRCRemarks()==null ? "" : pod.getRCRemarks());
            params.put("BCode","");
            params.put("IPAddress",getWifiIPAddress());
            params.put("CompanyCode","");
            params.put("Latitude", pod.getLatitude());
            params.put("Longitude",pod.getLongitude());
            params.put("PodImage",pod.getInvoicePic());
            params.put("Signature",pod.getSignature()==null ? "" : pod.getSignature());
            params.put("IsFromDevice","1");
            params.put("AccessKey", ApplicationConfiguration.AccessKey);
            params.put("UserID",DbObjSel.GetEcode());
            // The single shared dialog is shown for each request and dismissed by the first reply,
            // so with several records it can close while other requests are still pending.
            if (pDialog != null)
                pDialog.show();
            CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.DeliveryFromSave, params, "", new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    // An empty or null reply only closes the dialog; the record stays as it was.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects an object with a Table array whose rows each carry a Msg; a
                            // missing key throws into the catch below.
                            JSONArray tableEntity = jsonObject.getJSONArray("Table");
                            for (int i1 = 0; i1 < tableEntity.length(); i1++) {
                                JSONObject object = tableEntity.getJSONObject(i1);
                                String msg = object.getString("Msg");
                                // Only a case-insensitive UPD calls funToUpdatePODDetail for this
                                // record's Awbno; any other Msg is shown as the server sent it.
                                if (msg.equalsIgnoreCase("UPD")) {
                                    DbObjUpd.funToUpdatePODDetail(pod.getAwbNo());
                                    TotalUpdated++;
                                    if (TotalUpdated > 0) {
                                        Notification();
                                    }
                                    // The case list is refreshed only if it has a live instance.
                                    if(CaseListActivity.getInstance() != null){
                                        CaseListActivity.getInstance().getToggle();
                                    }
                                }  else {
                                    alertDialogManager.showDialog("Status", msg, false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {

                                        }
                                    }, null);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure leaves the record unchanged and shows the exception
                            // message.
                            e.printStackTrace();
                            if (pDialog != null && pDialog.isShowing())
                                pDialog.dismiss();
                            alertDialogManager.showDialog("Status", e.getMessage().toString(), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }
                    }

                }
                // A network or HTTP failure leaves the local record unchanged and shows the error
                // text.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                }
            });
        }
    }

}
