package com.rentarel.Services;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Result of a RequestGenerator call, delivered on the main thread.
 */
public interface ResponseListener {

    void onError(VolleyError error);

    void onSuccess(String response) throws JSONException;
}
