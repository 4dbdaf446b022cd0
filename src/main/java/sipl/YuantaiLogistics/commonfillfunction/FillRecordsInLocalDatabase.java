/*
 * Downloads delivery lists, packet statuses, receiver relations, remarks, the server date and the
 * current app version from a web service, and writes the results into the local database through
 * the insert, update and delete handlers. The pending-delivery and packet-status downloads build a
 * form map of device details and post it asynchronously through CustomVolley, showing the shared
 * progress dialog until a response or an error arrives, then hand the JSON to a parser. The
 * relation, remarks and server-date downloads get a JSON string back directly from
 * ServiceRequestResponse and parse it at once. Nearly every method reads the context, handlers or
 * request helper that the Context constructor sets up.
 */
package sipl.YuantaiLogistics.commonfillfunction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.YuantaiLogistics.CommonClasses.CustomAlertDialog;
import sipl.YuantaiLogistics.CommonClasses.CustomNetworkConnectivity;
import sipl.YuantaiLogistics.CommonClasses.CustomProgressDialog;
import sipl.YuantaiLogistics.CommonClasses.CustomVolley;
import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerDelete;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerUpdate;
import sipl.YuantaiLogistics.properties.GetRcRelationGetterSetter;
import sipl.YuantaiLogistics.properties.GetRemarksGetterSetter;
import sipl.YuantaiLogistics.properties.PacketStatusGetterSetter;
import sipl.YuantaiLogistics.properties.PodGetterSetter;
import sipl.YuantaiLogistics.webservice.ServiceRequestResponse;
import sipl.YuantaiLogistics.webservice.WebServiceCall;

public class FillRecordsInLocalDatabase {

    /**
     * Passed as the request tag to every CustomVolley post made here.
     */
    public static final String TAG = FillRecordsInLocalDatabase.class.getSimpleName();

    Context context;
    AlertDialog alertDialog;
    /**
     * One dialog instance is shared by both asynchronous downloads, so a second download started
     * while the first is pending shows the same dialog, and the first callback to arrive dismisses
     * it.
     */
    Dialog pd;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerUpdate DBObjUpd;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerSelect DBObjSel;
    WebServiceCall obj;
    ApplicationConfiguration appConfig;
    ServiceRequestResponse jsonRequest;
    /**
     * Holds the last raw reply from a direct download; it is overwritten on each call, and the
     * parser methods take a parameter with the same name that hides this field.
     */
    String JSONResponse = "";

    /**
     * The progress dialog is built once here and reused by every download. Each download shows it
     * before its request and hides it when a response or an error arrives.
     */
    public FillRecordsInLocalDatabase(Context context) {
        this.context = context;
        // All four database handlers are built on the same context, so their reads and writes go
        // through that context.
        DBObjIns = new DataBaseHandlerInsert(context);
        DBObjUpd = new DataBaseHandlerUpdate(context);
        DBObjDel = new DataBaseHandlerDelete(context);
        DBObjSel = new DataBaseHandlerSelect(context);

        appConfig = new ApplicationConfiguration();
        obj = new WebServiceCall(appConfig.GetNameSpace(), appConfig.GetURL(), context);

        // Used by the direct downloads, whose replies come back as the return value rather than
        // through a callback.
        jsonRequest = new ServiceRequestResponse(context);
        pd = CustomProgressDialog.getInstance().customProgressDialog(context);
    }

    /**
     * Leaves context, the handlers and the request helper unset, so only methods that touch none
     * of these fields can be called on an instance built this way.
     */
    public FillRecordsInLocalDatabase() {
    }


    public String getWifiIPAddress() {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    /**
     * Returns the versionName from the app's own package info, or "" if the package lookup throws
     * NameNotFoundException.
     */
    public String getVersionName() {
        String versionName = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;

    }
    /**
     * This method is used to fill POD record in local database
     **/
    public void funDownPodList() {
        // When there is no connection, only the network dialog is shown: no request is sent and
        // the progress dialog is never shown.
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(context)) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("AccessKey", ApplicationConfiguration.AccessKey);
            // The user id is the employee code read from the local database, so the request
            // depends on a code that is already stored there.
            hashMap.put("UserID",DBObjSel.GetEcode());
            hashMap.put("Password", "");
            hashMap.put("CallType", ApplicationConfiguration.PendingList);
            // Location is sent as the string "0" for both coordinates.
            hashMap.put("Latitude",String.valueOf(0));
            hashMap.put("Longitude",String.valueOf(0));
            hashMap.put("IPAddress",getWifiIPAddress());
            hashMap.put("IMEINO",getDeviceId());
            hashMap.put("CommonID1","");
            hashMap.put("CommonID2","");
            hashMap.put("CommonID3","");
            hashMap.put("CommonID4","");
            hashMap.put("AppAndroidVersion",getVersionName());
            hashMap.put("MobileAndroidVersion","12"); //hardcoded

            // The dialog is shown before the post and dismissed in both callbacks, so it stays up
            // for the whole round trip.
            if (pd != null) {
                pd.show();
            }

            CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.CommonAPI, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    // A null or empty reply only dismisses the progress dialog. No data is written
                    // and no alert is shown.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // funcGetPod catches JSON errors itself and only logs them, so this
                            // alert appears only for other exceptions raised while the rows are
                            // stored.
                            funcGetPod(response);
                        } catch (Exception ex) {
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Alert!", ex.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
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
                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Alert!", error.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick() {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

        } else {
            // Offline path: nothing is downloaded and the local tables are left unchanged.
            CustomAlertDialog.getInstance().customNetworkDialog(context);
        }
    }

    /**
     * This method is used to Getting packet status
     **/
    public void funDownPacketStatus() {
        if (CustomNetworkConnectivity.getInstance().checkInternetConnection(context)) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("AccessKey", ApplicationConfiguration.AccessKey);
            // Unlike the pending-delivery download, the user id sent here is the literal "E1001"
            // and is not read from the local database.
            hashMap.put("UserID","E1001");
            hashMap.put("Password", "");
            hashMap.put("CallType",ApplicationConfiguration.GetPacketStatus);
            hashMap.put("Latitude",String.valueOf(0));
            hashMap.put("Longitude",String.valueOf(0));
            hashMap.put("IPAddress",getWifiIPAddress());
            hashMap.put("IMEINO",getDeviceId());
            hashMap.put("CommonID1","");
            hashMap.put("CommonID2","");
            hashMap.put("CommonID3","");
            hashMap.put("CommonID4","");
            hashMap.put("AppAndroidVersion",getVersionName());
            hashMap.put("MobileAndroidVersion","12"); //hardcoded

            if (pd != null) {
                pd.show();
            }

            CustomVolley.getInstance().postVolley(context, ApplicationConfiguration.CommonAPI, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    if (response != null && !response.isEmpty()) {
                        try {
                            // The "Table" array is pulled out here, before funcGetPacketStatus
                            // runs, so a malformed reply or a missing "Table" key raises an
                            // exception in this callback and shows an alert instead of only being
                            // logged.
                            funcGetPacketStatus(new JSONObject(response).getJSONArray("Table").toString());
                        } catch (Exception ex) {
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Alert!", ex.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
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
                    alertDialog = CustomAlertDialog.getInstance().customAlertDialog(context, "Alert!", error.toString(), false, null, null, "ok", new CustomAlertDialog.CustomClickListener() {
                        @Override
                        public void onCustomClick() {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

        } else {
            CustomAlertDialog.getInstance().customNetworkDialog(context);
        }
    }

    public void funDownRcRelation() {
        // The request and the parse run one after the other in this call, so the remarks and
        // relation rows are written before the method returns.
        JSONResponse = jsonRequest.getJSONString("SP_Android_GetRCrelation", null, null, null, null, null, "Request", "", null);
        funcGetRelation(JSONResponse);
    }

    public void funDownRcRemarks() {
        JSONResponse = jsonRequest.getJSONString("SP_Android_GetRCRemarks", null, null, null, null, null, "Request", "", null);
        funcGetRemarks(JSONResponse);
    }

    /**
     * Fetches the server date and passes it to funcUpdateServerDate, which writes it into the
     * login table.
     */
    public void funUpdateloginTable() {
        JSONResponse = jsonRequest.getJSONString("Sp_Android_GetServerDate", null, null, null, null, null, "Request", "", null);
        funcUpdateServerDate(JSONResponse);
    }
    /*Update server date in login table*/
    public void funcUpdateServerDate(String JSONResponse) {
        // A null reply returns at once without touching the login table.
        if (JSONResponse == null) {
            return;
        }
        if (JSONResponse != "") {
            try {
                JSONArray jarray = new JSONArray(JSONResponse);
                if (jarray.length() != 0) {
                    // Only the first element is read. For a reply like [{"ServerDate":"x"}], "x"
                    // is stored, while [{"Error":"..."}] or [] leaves the stored date unchanged.
                    JSONObject jResult = jarray.getJSONObject(0);
                    if (jResult.has("Error") == false) {
                        DBObjUpd.updateLoginServerDate(jResult.getString("ServerDate"));
                    }
                }

            } catch (JSONException e) {
                Log.e("Error ", e.getMessage());
            }
        }
    }
    /*Adding POD data in record*/
    public void funcGetPod(String JSONResponse) {
        // Expects an object whose "Table" key holds an array of delivery rows, unlike the relation
        // and remarks parsers, which expect a bare array.
        if (JSONResponse == null) {
            return;
        }
        if (JSONResponse != "") {
            try {
                JSONObject jObject = new JSONObject(JSONResponse);
                JSONArray jArray = jObject.getJSONArray("Table");
                if (jArray.length() != 0) {

                    // The table is cleared only once the new list has at least one row, so an
                    // empty list keeps the old rows. A getString failure partway through leaves
                    // the table holding only the rows inserted before the failing row.
                    DBObjDel.deleteAnyTable("PODDetail");

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jResult = jArray.getJSONObject(i);
                        PodGetterSetter obj = new PodGetterSetter();
                        // Each key must be present in every row: getString throws on a missing
                        // key, which is caught below and stops the loop.
                        obj.setUserName(jResult.getString("Name"));
                        obj.setAwbNo(jResult.getString("AwbNo"));
                        obj.setAddress(jResult.getString("Address"));
                        obj.setRunsheetNo(jResult.getString("RunsheetNo"));
                        obj.setRunsheetDate(jResult.getString("RunSheetDate"));
                        obj.setPhone(jResult.getString("MobileNo"));
                        obj.setPinCode(jResult.getString("PinCode"));
                        DBObjIns.addRecordIntoPODPendingDetail(obj);
                    }
                }

            } catch (JSONException e) {
                Log.e("Error ", e.getMessage());
            }
        }
    }

    /*Adding packet status in record*/
    public void funcGetPacketStatus(String jsonResponse) {
        if (jsonResponse == null) {
            return;
        }
        if (jsonResponse != "") {
            try {
                // Receives the already extracted "Table" array as text, so here it parses as a
                // bare array.
                JSONArray jArray = new JSONArray(jsonResponse);

                if (jArray.length() != 0) {

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jResult = jArray.getJSONObject(i);
                        // Rows go to the insert handler without the table being cleared first. Any
                        // exception, not only JSON errors, is caught below and ends the loop at
                        // that row.
                        PacketStatusGetterSetter obj = new PacketStatusGetterSetter(jResult.getString("PacketStatusCode"), jResult.getString("PacketStatus"));
                        DBObjIns.addRecordIntoPacketStatusTable(obj);
                    }
                }


            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }
        }
    }
    /*Adding RcRelation code in record*/

    public void funcGetRelation(String JSONResponse) {
        if (JSONResponse == null) {
            return;
        }
        if (JSONResponse != "") {
            try {
                // Each element must carry both RcRelationCode and RcRelation. A row missing either
                // key ends the loop, and the rows before it stay inserted.
                JSONArray jarray = new JSONArray(JSONResponse);
                if (jarray.length() != 0) {


                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jResult = jarray.getJSONObject(i);
                        GetRcRelationGetterSetter obj = new GetRcRelationGetterSetter(jResult.getString("RcRelationCode"), jResult.getString("RcRelation"));
                        DBObjIns.addRecordIntoRcRelationTable(obj);
                    }
                }


            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }
        }
    }

    /*Adding remarks in record*/
    public void funcGetRemarks(String JSONResponse) {
        if (JSONResponse == null) {
            return;
        }
        if (JSONResponse != "") {
            try {
                // Same shape as the relation parser, but reads RcRemarksCode and RcRemarks and
                // writes through the remarks insert handler.
                JSONArray jarray = new JSONArray(JSONResponse);
                if (jarray.length() != 0) {


                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jResult = jarray.getJSONObject(i);
                        GetRemarksGetterSetter obj = new GetRemarksGetterSetter(jResult.getString("RcRemarksCode"), jResult.getString("RcRemarks"));
                        DBObjIns.addRecordIntoRemarksTable(obj);
                    }
                }


            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }
        }
    }

    /**Method is used to obtain current running version from live**/
    public String getCurrentRunningVersionFromLive(){
        // Stays "" for a null or empty reply, an empty array, a first row holding an "Error" key,
        // or any parse or request exception, so callers cannot tell these cases apart from the
        // return value.
        String AndroidVersion = "";
        try {
            String JSONResponse = jsonRequest.getJSONString("Sp_Android_GetCurrentAndroidVersion", null, null, null, null, null, "Request", "", null);
            if (JSONResponse == null) {
                return AndroidVersion;
            }
            if (!JSONResponse.equals("")) {
                try {
                    JSONArray jarray = new JSONArray(JSONResponse);
                    if (jarray.length() != 0) {
                        JSONObject jResult = jarray.getJSONObject(0);
                        if (jResult.has("Error") == false) {
                            // Only the first row is read, and its AndroidVersion value is returned
                            // as given, without any parsing or comparison.
                            AndroidVersion = jResult.getString("AndroidVersion");
                        }
                    }
                } catch (JSONException e) {
                    Log.e("Error ", e.getMessage());
                }
            }

        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }

        return AndroidVersion;
    }

    public String getDeviceId() {
        // Any exception thrown while reading the id is logged and "" is returned. The value is
        // sent as IMEINO in both asynchronous requests.
        String deviceId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }

        return deviceId;
    }



}
