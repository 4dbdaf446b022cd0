/*
 * Singleton that wraps form-encoded POSTs in Volley StringRequests on one shared queue, created on
 * first use, and hands success or failure to the caller's IRequestCallbacks. Each request gets a
 * 30-second timeout and a caller-chosen tag on that queue.
 */
package sipl.YuantaiLogistics.CommonClasses;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends the app's form POSTs through one Volley queue; replies arrive on the main thread.
 */
public class CustomVolley {

    private static final CustomVolley instance = new CustomVolley();
    /**
     * Built from the application context, so it outlives any activity whose context was passed in.
     */
    private RequestQueue requestQueue;

    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }

    private CustomVolley() {
    }

    public static CustomVolley getInstance() {
        return instance;
    }

    /**
     * synchronized so that two first calls from different threads cannot build two queues.
     */
    private synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * callbacks must not be null, because both listeners call it without a check. The params map
     * is handed to Volley as is, not copied here.
     */
    public void postVolley(Context context, String url, final Map<String, String> params, String tag,
                           final IRequestCallbacks callbacks) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callbacks.onStringResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callbacks.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A POST is not sent twice: a retry could save the same delivery again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // The tag is the handle for cancelAll(tag) on the shared queue.
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }
}
