/*
 * Issues two parallel POST requests through RequestGenerator, to the server's remainingVideo and
 * post_availability services. Each sends the user id in a JSON body and puts the language and
 * country in the query string. On success the raw response text goes to the caller's callback. On
 * any Volley error the callback gets the literal "Error", so callers must test for that string
 * before parsing. An exception while building the request is printed and no callback fires at all.
 */
package com.rentarel.Webservices;

import android.app.Activity;
import android.util.Log;

import com.android.volley.VolleyError;
import com.rentarel.CallBacks.AvailablePostsCallBack;
import com.rentarel.CallBacks.AvailableVideoCallBack;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;

import org.json.JSONObject;

public class AvailablePostAndVideos {
    private static String result;

    public static void checkForAvailableVideos(final Activity activity, String userId, String country, String language, final AvailableVideoCallBack availableVideoCallBack) {
        try {
            JSONObject dataObject = new JSONObject();
            // The body key is "userid" here but "userId" in checkForAvailablePosts. Each spelling
            // must match what its own service reads.
            dataObject.put("userid", userId);
            String urlRequest = "https://www.service.example/appservice4.8.0/dashboard.php?"
                    + "servicename=remainingVideo&"
                    + "lang=" + language + "&"
                    + "country=" + country;
            Log.e("RemainingVideos Req", dataObject.toString() + " " + urlRequest);
            RequestGenerator.makePostRequest(activity, urlRequest, dataObject, true,
                    new ResponseListener() {
                        @Override
                        public void onError(VolleyError volleyError) {
                            // "Error" is the failure marker passed through the same callback that
                            // carries successful responses.
                            availableVideoCallBack.callBackAvailableVideo("Error");
                        }

                        @Override
                        public void onSuccess(String response) {
                            availableVideoCallBack.callBackAvailableVideo(response);
                        }
                    });

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void checkForAvailablePosts(final Activity activity, String userId, String country, String language, final AvailablePostsCallBack availablePostsCallBack) {
        try {
            JSONObject dataObject = new JSONObject();
            // Camel-cased key, unlike the video request above.
            dataObject.put("userId", userId);
            String urlRequest = "https://www.service.example/appservice4.8.0/post_availability.php?"
                    + "servicename=post_availability&"
                    + "lang=" + language + "&"
                    + "country=" + country;
            Log.e("RemainingPost Req", dataObject.toString() + " " + urlRequest);
            RequestGenerator.makePostRequest(activity, urlRequest, dataObject, true,
                    new ResponseListener() {
                        @Override
                        public void onError(VolleyError volleyError) {
                            // The Volley error details are dropped, and only the "Error" marker
                            // reaches the callback.
                            availablePostsCallBack.callBackAvailablePosts("Error");
                        }

                        @Override
                        public void onSuccess(String response) {
                            availablePostsCallBack.callBackAvailablePosts(response);
                        }
                    });

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
