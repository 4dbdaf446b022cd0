/*
 * Builds a URL-encoded form body, posts it to the service address with the method name appended,
 * and returns the whole reply as UTF-8 text. It throws IOException on a non-200 status, a timeout
 * or a network error; ServiceRequestResponse catches these and turns them into a null result.
 */
package sipl.YuantaiLogistics.webservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Transport of the stored-procedure service: a form POST to {url}/{method} carrying the name
 * space and the fields, answered with the reply text. The context is not needed by this transport.
 */
public class WebServiceCall {

    private final String nameSpace;
    private final String url;

    public WebServiceCall(String nameSpace, String url, Context context) {
        this.nameSpace = nameSpace;
        this.url = url;
    }

    /** Posts the fields and returns the reply body; an HTTP error status throws IOException. */
    public String call(String method, Map<String, String> fields) throws IOException {
        // NameSpace comes first, then the fields in the map's iteration order; with fields
        // AccessKey=k and SPName=Get Data the body reads NameSpace=ns&AccessKey=k&SPName=Get+Data,
        // since URLEncoder turns a space into +.
        StringBuilder body = new StringBuilder("NameSpace=" + URLEncoder.encode(nameSpace, "UTF-8"));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.append('&').append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + method).openConnection();
        try {
            // Connect waits up to 15 s and each read up to 30 s; running out throws
            // SocketTimeoutException, an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, even another 2xx, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // With a non-empty buffer read returns -1 at the end of the stream and never 0, so the
            // loop stops only at the end.
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
