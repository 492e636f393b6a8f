/*
 * Sends one GET for the notification count through RequestGenerator, without a progress dialog,
 * and passes the raw reply string to the callback.
 */
package com.rentarel.Webservices;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.rentarel.CallBacks.NotificationCountCallBack;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;

/**
 * Fetches the signed-in user's unread notification count and passes the response to the callback.
 */
public class NotificationCountWebService {

    private final Context context;
    private final String url;
    private final NotificationCountCallBack callBack;

    public NotificationCountWebService(Context context, String url, NotificationCountCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * Each call sends a new request. The callback runs at most once per call, and only on success.
     */
    public void execute() {
        RequestGenerator.makeGetRequest(context, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Failures are only logged and the callback is not told, so the caller keeps
                // whatever count it showed before.
                Log.e("NotificationCount", "request failed", error);
            }

            @Override
            public void onSuccess(String response) {
                Log.d("NotificationCount Res", response);
                // A null callback is allowed; the reply is then only logged.
                if (callBack != null) {
                    callBack.callBackNotificationCount(response);
                }
            }
        });
    }
}
