/*
 * Builds Volley string requests for the app's backend, can point them at another host, and hands
 * the decoded body or the error to a ResponseListener. makeGetRequest and makePostRequest wrap
 * each call in an AppRequest and pass it to send. send creates the shared queue on first use, may
 * show one shared progress dialog, and enqueues the request. When the request ends, either Volley
 * listener first dismisses that dialog through cancelProgressDialog and then calls the
 * ResponseListener on the main thread.
 */
package com.rentarel.Services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Sends the app's backend requests through one Volley queue and hands the raw response body to a
 * ResponseListener on the main thread.
 */
public class RequestGenerator {

    private static final String TAG = "RequestGenerator";
    /**
     * Socket timeout for each request. Because send allows zero retries, a request that gets no
     * reply within 30 seconds goes to onError.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Created lazily in send and kept for the life of the process.
     */
    private static RequestQueue requestQueue;
    /**
     * One dialog serves all requests, so whichever request finishes first dismisses it.
     */
    private static ProgressDialog progressDialog;

    /**
     * When the system property rentarel.backend is set, replaces the scheme and host of url with
     * it; otherwise returns url unchanged.
     */
    public static String resolveUrl(String url) {
        String backend = System.getProperty("rentarel.backend");
        if (url == null || backend == null || backend.equals("")) {
            return url;
        }
        // A url without "://" is returned as it is, because its host cannot be located.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + path;
    }

    public static void makeGetRequest(Context context, String url, boolean showProgress, ResponseListener listener) {
        // GET requests carry no body, so getBody returns null for them.
        send(context, new AppRequest(Request.Method.GET, url, null, listener), showProgress);
    }

    public static void makePostRequest(Context context, String url, JSONObject body, boolean showProgress, ResponseListener listener) {
        send(context, new AppRequest(Request.Method.POST, url, body, listener), showProgress);
    }

    public static void cancelProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "cancelProgressDialog", e);
        }
        // Cleared even when dismiss throws, so the next send can create a fresh dialog.
        progressDialog = null;
    }

    private static void send(Context context, AppRequest request, boolean showProgress) {
        if (requestQueue == null) {
            // Using the application context keeps the queue from holding on to the activity that
            // made the first request.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // No dialog is shown for non-activity contexts or finishing activities, since they cannot
        // host one. None is shown either while a dialog is already up, so overlapping requests
        // share it.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()
                && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // Zero retries means each request is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Replies are never served from Volley's cache, so every call reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private static class AppRequest extends StringRequest {

        private final JSONObject body;

        AppRequest(int method, String url, JSONObject body, final ResponseListener listener) {
            // Spaces are encoded as %20 after resolveUrl has chosen the host.
            super(method, resolveUrl(url).replace(" ", "%20"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    cancelProgressDialog();
                    // A JSONException thrown by the listener is logged and dropped, and the caller
                    // gets no onError for it.
                    try {
                        listener.onSuccess(response);
                    } catch (JSONException e) {
                        Log.e(TAG, "onSuccess", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelProgressDialog();
                    listener.onError(error);
                }
            });
            this.body = body;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body == null ? null : body.toString().getBytes(Charset.forName("UTF-8"));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Uses the charset named in the Content-Type header, or UTF-8 when the header names
            // none.
            String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
