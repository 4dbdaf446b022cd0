package sipl.YuantaiLogistics.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import sipl.YuantaiLogistics.configuration.ApplicationConfiguration;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerInsert;
import sipl.YuantaiLogistics.databseOperation.DataBaseHandlerSelect;
import sipl.YuantaiLogistics.properties.AndroidLog;

/**
 * Calls a stored procedure of the server and returns its JSON array text. Each call is written
 * to the Android log table, which the log list shows. Runs on the calling thread.
 */
public class ServiceRequestResponse {

    private final Context context;

    public ServiceRequestResponse(Context context) {
        this.context = context;
    }

    /**
     * paramNames/paramValues and imageNames/imageValues are sent as pairs by position (either array
     * may be null). connectionType, logType, logText and ecode fill the log row; null connectionType
     * and ecode are read from the device and the login. Returns null when the call fails and ""
     * when the server's reply is empty.
     */
    public String getJSONString(String spName, String[] paramNames, String[] paramValues, String[] imageNames,
                                String[] imageValues, String connectionType, String logType, String logText,
                                String ecode) {
        // LinkedHashMap keeps insertion order, so AccessKey and SPName go first and the pairs
        // follow in array order. A repeated name overwrites the earlier value but keeps its first
        // position.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("AccessKey", ApplicationConfiguration.AccessKey);
        fields.put("SPName", spName);
        addPairs(fields, paramNames, paramValues);
        // Image pairs are added after the parameters. An image name equal to a parameter name
        // replaces that parameter's value.
        addPairs(fields, imageNames, imageValues);

        // Times carry no date, so a call that spans midnight logs a response time earlier than its
        // request time.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        String requestTime = time.format(new Date());
        String result;
        String outcome;
        try {
            ApplicationConfiguration configuration = new ApplicationConfiguration();
            result = new WebServiceCall(configuration.GetNameSpace(), configuration.GetURL(), context)
                    .call(logType, fields).trim();
            // The reply is trimmed first, so a whitespace-only reply counts as empty.
            outcome = result.isEmpty() ? "Empty reply" : "OK";
        } catch (Exception e) {
            result = null;
            outcome = "Failed: " + e.getMessage();
        }

        // The log row is written after the call on both paths, so a failed call still leaves a
        // row.
        DataBaseHandlerSelect select = new DataBaseHandlerSelect(context);
        AndroidLog log = new AndroidLog();
        log.setEcode(ecode != null ? ecode : select.GetEcode());
        log.setLogText(spName + " : " + outcome + (logText == null || logText.isEmpty() ? "" : " : " + logText));
        log.setServiceRequestTime(requestTime);
        log.setServiceResponseTime(time.format(new Date()));
        log.setLogType(logType);
        // Every new log row starts as not uploaded.
        log.setIsUpdatedOnLive("0");
        log.setConnectionUsed(connectionType != null ? connectionType : getConnectionType());
        log.setCreatedDate(select.getCurrentDate());
        new DataBaseHandlerInsert(context).addRecordInAndroidLog(log);
        return result;
    }

    private static void addPairs(Map<String, String> fields, String[] names, String[] values) {
        if (names == null || values == null) {
            return;
        }
        // Extra entries in the longer array are dropped. For example, 3 names and 2 values send 2
        // pairs. Names are trimmed but values are not.
        for (int i = 0; i < names.length && i < values.length; i++) {
            fields.put(names[i].trim(), values[i]);
        }
    }

    private String getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // NONE means there is no active network. Otherwise this is the platform's type name, such
        // as WIFI or MOBILE.
        return info == null ? "NONE" : info.getTypeName();
    }
}
