/*
 * Receives Firebase Cloud Messaging tokens and messages, and turns data messages into system
 * notifications that open a matching detail screen. A new token is saved to preferences under
 * "regId" and announced with a local "registrationComplete" broadcast. For each message, a
 * notification payload is relayed as a local "pushNotification" broadcast plus a sound, but only
 * while the app is in the foreground. A data payload goes to handleDataMessage, which picks the
 * target activity from the "flag" and "type" keys, reports a viewed event to CleverTap, and posts
 * a notification, downloading a big picture when an image URL is present. The user id and login
 * flag are read again from AppPreferences for every message.
 */
package com.rentarel.Webservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rentarel.Activity.Classified.ClassifiedDetailsActivity;
import com.rentarel.Activity.Community.CommunityDetailsActivity;
import com.rentarel.Activity.HomeActivity;
import com.rentarel.Activity.Job.JobDetailActivity;
import com.rentarel.Activity.Motor.MotorSaleDetailActivity;
import com.rentarel.Activity.MyAccount.MyProfileActivity;
import com.rentarel.Activity.Property.PropertyRentDetailsActivity;
import com.rentarel.Activity.Property.PropertySaleDetailsActivity;
import com.rentarel.R;
import com.rentarel.Utils.AppPreferences;
import com.rentarel.Utils.InternetChecking;
import com.rentarel.Utils.NotificationUtils;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    AppPreferences appPreferance;
    /**
     * Filled from preferences at the start of each onMessageReceived and read later by
     * handleDataMessage. An empty isLogin skips the notification-count refresh.
     */
    String userId, isLogin;
    /**
     * Assigned only by the showNotificationMessage helpers, each of which creates a fresh
     * instance.
     */
    private NotificationUtils notificationUtils;
    private InternetChecking internetChecking;

    /**
     * Creates the channel whose id, "RentarelChannelId", both notification builders pass. Creating
     * a channel that already exists with the same id is allowed, so calling this for every
     * notification is harmless. It is called only on API 26 and above, where NotificationChannel
     * exists.
     */
    private void createChannel(NotificationManager notificationManager) {
        String name = "RentarelChannelId";
        String description = "RentarelChannelId";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel("RentarelChannelId", name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(mChannel);
    }


    @Override
    public void onNewToken(String token) {
        // The token argument is only logged. The value stored and broadcast below is fetched again
        // from FirebaseInstanceId.
        Log.e("NEW_TOKEN", token);

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences
        storeRegIdInPref(refreshedToken);

        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    private void storeRegIdInPref(String token) {
        appPreferance = new AppPreferences();
        // Stored under the key "regId", so any code reading the push token must use that key.
        appPreferance.setPreferencesCountry(MyFirebaseMessagingService.this, "regId", token);

        Log.e("RegistrationId", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        internetChecking = new InternetChecking();
        appPreferance = new AppPreferences();
        // Read again for each message, so handleDataMessage sees the current login state rather
        // than one cached when the service was created.
        userId = appPreferance.getPreferences(getApplicationContext(), "userId");
        isLogin = appPreferance.getPreferences(getApplicationContext(), "login");
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.

        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // The notification payload and the data payload are handled independently, so a
            // message carrying both goes down both paths.
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            // Any exception from the data handling is logged here instead of propagating out of
            // onMessageReceived.
            try {

                remoteMessage.getData();
                handleDataMessage(remoteMessage.getData());


            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {
        // In the background nothing is done here. The sound and the broadcast happen only when the
        // app is in the foreground.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Title, message and image URL each fall back to a second key when the first is missing or
     * empty. For example, no "title" key but "nt" set to "Hi" gives the title "Hi". Everything
     * after the foreground refresh depends on "flag" and "type".
     */
    private void handleDataMessage(Map<String, String> data) {
        Log.e(TAG, "push json: " + data.toString());

        try {

            String flag = data.get("flag");
            String title = data.get("title");
            if (title == null || title.isEmpty()) {
                title = data.get("nt");
            }
            String message = data.get("message");
            if (message == null || message.isEmpty()) {
                message = data.get("nm");
            }
            String imageUrl = data.get("ico");
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageUrl = data.get("wzrk_bp");
            }
            String itemId = data.get("itemId");
            String type = data.get("type");
            // The timestamp is only logged. The notification built below does not use it.
            String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());

            Log.e(TAG, "flag: " + flag);
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "itemId: " + itemId);
            Log.e(TAG, "type: " + type);
            Log.e(TAG, "timestamp: " + timestamp);

            // Only a foreground app with a non-empty login flag refreshes the notification count.
            // That refresh needs a connection, and without one the user sees a toast instead.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext()) && !(isLogin.equals(""))) {
                // app is in foreground, refresh the notification count
                if (internetChecking.checkConnection(this)) {
                    HomeActivity.getNotificationCount(getApplicationContext(), userId);
                }else
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }


            Intent intent = null;

            // The flag picks the family of notification and the type picks the detail screen. Each
            // screen gets the item id under its own key: PropertyId, motorId, ClassifiedId,
            // CommunityId or jobId. Any type not matched falls through to JobDetailActivity, which
            // also receives the type under "Who".
            if (flag != null && flag.equals("notification_like")) {
                if (type.equals("Property Sale")) {
                    intent = new Intent(getApplicationContext(), PropertySaleDetailsActivity.class);
                    intent.putExtra("Page", "Sale");
                    intent.putExtra("PropertyId", itemId);
                } else if (type.equals("Property Rent")) {
                    intent = new Intent(getApplicationContext(), PropertyRentDetailsActivity.class);
                    intent.putExtra("Page", "Rent");
                    intent.putExtra("PropertyId", itemId);
                } else if (type.equals("Motors")) {
                    intent = new Intent(getApplicationContext(), MotorSaleDetailActivity.class);
                    intent.putExtra("Page", "Motor");
                    intent.putExtra("motorId", itemId);
                } else if (type.equals("Classified")) {
                    intent = new Intent(getApplicationContext(), ClassifiedDetailsActivity.class);
                    intent.putExtra("Page", "Classifieds");
                    intent.putExtra("ClassifiedId", itemId);
                } else if (type.equals("Community")) {
                    intent = new Intent(getApplicationContext(), CommunityDetailsActivity.class);
                    intent.putExtra("Page", "Community");
                    intent.putExtra("CommunityId", itemId);
                } else {
                    intent = new Intent(getApplicationContext(), JobDetailActivity.class);
                    intent.putExtra("Page", "Job");
                    intent.putExtra("jobId", itemId);
                    intent.putExtra("Who", type);
                }
                // Added after the branch so every target gets the message. The resulting extras
                // are then reported to CleverTap.
                intent.putExtra("message", message);

                Bundle extras = intent.getExtras();

                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                // Reports the notification as viewed, using the intent's extras as the event
                // payload.
                cleverTapAPI.pushNotificationViewedEvent(extras);
            } else if (flag != null && flag.equals("notification_follow")) {
                // Follow notifications always open the profile screen and ignore type and itemId.
                intent = new Intent(getApplicationContext(), MyProfileActivity.class);
                intent.putExtra("message", message);

                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                Bundle extras = intent.getExtras();
                cleverTapAPI.pushNotificationViewedEvent(extras);
            } else if (flag != null && flag.equals("notification_report")) {
                // Same type-to-screen mapping as the like branch.
                if (type.equals("Property Sale")) {
                    intent = new Intent(getApplicationContext(), PropertySaleDetailsActivity.class);
                    intent.putExtra("Page", "Sale");
                    intent.putExtra("PropertyId", itemId);
                } else if (type.equals("Property Rent")) {
                    intent = new Intent(getApplicationContext(), PropertyRentDetailsActivity.class);
                    intent.putExtra("Page", "Rent");
                    intent.putExtra("PropertyId", itemId);
                } else if (type.equals("Motors")) {
                    intent = new Intent(getApplicationContext(), MotorSaleDetailActivity.class);
                    intent.putExtra("Page", "Motor");
                    intent.putExtra("motorId", itemId);
                } else if (type.equals("Classified")) {
                    intent = new Intent(getApplicationContext(), ClassifiedDetailsActivity.class);
                    intent.putExtra("Page", "Classifieds");
                    intent.putExtra("ClassifiedId", itemId);
                } else if (type.equals("Community")) {
                    intent = new Intent(getApplicationContext(), CommunityDetailsActivity.class);
                    intent.putExtra("Page", "Community");
                    intent.putExtra("CommunityId", itemId);
                } else {
                    intent = new Intent(getApplicationContext(), JobDetailActivity.class);
                    intent.putExtra("Page", "Job");
                    intent.putExtra("jobId", itemId);
                    intent.putExtra("Who", type);
                }
                intent.putExtra("message", message);

                Bundle extras = intent.getExtras();

                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                cleverTapAPI.pushNotificationViewedEvent(extras);
            } else if (flag != null && flag.equals("notification_schedule")) {
                // Only "Property Sale" opens the sale screen. Every other type, including
                // non-property ones, opens the rent screen.
                if (type.equals("Property Sale")) {
                    intent = new Intent(getApplicationContext(), PropertySaleDetailsActivity.class);
                    intent.putExtra("Page", "Sale");
                    intent.putExtra("PropertyId", itemId);
                } else {
                    intent = new Intent(getApplicationContext(), PropertyRentDetailsActivity.class);
                    intent.putExtra("Page", "Rent");
                    intent.putExtra("PropertyId", itemId);
                }
                intent.putExtra("message", message);

                Bundle extras = intent.getExtras();

                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                cleverTapAPI.pushNotificationViewedEvent(extras);
            } else if (flag != null && flag.equals("notification_request")) {
                // This branch has no property types. Anything other than Motors, Classified or
                // Community opens the job screen.
                if (type.equals("Motors")) {
                    intent = new Intent(getApplicationContext(), MotorSaleDetailActivity.class);
                    intent.putExtra("Page", "Motor");
                    intent.putExtra("motorId", itemId);
                } else if (type.equals("Classified")) {
                    intent = new Intent(getApplicationContext(), ClassifiedDetailsActivity.class);
                    intent.putExtra("Page", "Classifieds");
                    intent.putExtra("ClassifiedId", itemId);
                } else if (type.equals("Community")) {
                    intent = new Intent(getApplicationContext(), CommunityDetailsActivity.class);
                    intent.putExtra("Page", "Community");
                    intent.putExtra("CommunityId", itemId);
                } else {
                    intent = new Intent(getApplicationContext(), JobDetailActivity.class);
                    intent.putExtra("Page", "Job");
                    intent.putExtra("jobId", itemId);
                    intent.putExtra("Who", type);
                }
                intent.putExtra("message", message);

                Bundle extras = intent.getExtras();

                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                cleverTapAPI.pushNotificationViewedEvent(extras);
            } else if (flag != null && flag.equals("notification_activeInactive")) {
                // Unlike the other branches, only the two property screens get a "Page" extra
                // here, and the job fallback gets no "Who".
                if (type.equals("Property Sale")) {
                    intent = new Intent(getApplicationContext(), PropertySaleDetailsActivity.class);
                    intent.putExtra("Page", "Sale");
                    intent.putExtra("PropertyId", itemId);
                } else if (type.equals("Property Rent")) {
                    intent = new Intent(getApplicationContext(), PropertyRentDetailsActivity.class);
                    intent.putExtra("Page", "Rent");
                    intent.putExtra("PropertyId", itemId);
                } else if (type.equals("Motors")) {
                    intent = new Intent(getApplicationContext(), MotorSaleDetailActivity.class);
                    intent.putExtra("motorId", itemId);
                } else if (type.equals("Classified")) {
                    intent = new Intent(getApplicationContext(), ClassifiedDetailsActivity.class);
                    intent.putExtra("ClassifiedId", itemId);
                } else if (type.equals("Community")){
                    intent = new Intent(getApplicationContext(), CommunityDetailsActivity.class);
                    intent.putExtra("CommunityId", itemId);
                }else {
                    intent = new Intent(getApplicationContext(), JobDetailActivity.class);
                    intent.putExtra("jobId", itemId);
                }
                intent.putExtra("message", message);
                Bundle extras = intent.getExtras();
                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                cleverTapAPI.pushNotificationViewedEvent(extras);

            } else {
                // An unknown or missing flag opens HomeActivity with the fixed text "Testing..."
                // instead of the payload message.
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("message", "Testing...");

                Bundle extras = intent.getExtras();

                CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(this);
                cleverTapAPI.pushNotificationViewedEvent(extras);
            }

            // TextUtils.isEmpty treats null and "" alike. Without an image a plain notification is
            // built; otherwise a big-picture one is built.
            if (TextUtils.isEmpty(imageUrl)) {
                // With request code 0 and FLAG_CANCEL_CURRENT, each new notification cancels the
                // previous PendingIntent, so only the latest extras survive. FLAG_IMMUTABLE gives
                // the mutability flag that newer Android versions demand.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from API 26. On older versions
                // NotificationCompat ignores the channel id.
                if (Build.VERSION.SDK_INT >= 26) {
                    createChannel(notificationManager);

                }
                Notification notification = new NotificationCompat.Builder(getApplicationContext(), "RentarelChannelId")
                        .setSmallIcon(R.drawable.ic_rentarel_logo)

                        .setColor(getResources().getColor(R.color.red))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(false)

                        .setContentIntent(resultPendingIntent)
                        .build();

                // The fixed id 0 makes each notification replace the previous one, so this service
                // shows at most one at a time. Because auto-cancel is off, tapping the
                // notification does not dismiss it.
                notificationManager.notify(0, notification);
            } else {


                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                // The summary is the HTML-parsed message, while the content text set below uses
                // the raw string.
                bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
                // Makes a blocking download on the messaging thread. The same URL is fetched again
                // for the large icon below, and a failed download yields null, leaving that image
                // out.
                bigPictureStyle.bigPicture(getBitmapFromURL(imageUrl));

                PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    createChannel(notificationManager);

                }


                Notification notification = new NotificationCompat.Builder(getApplicationContext(), "RentarelChannelId")
                        .setSmallIcon(R.drawable.ic_rentarel_logo)
                        .setColor(getResources().getColor(R.color.red))
                        .setContentTitle(title)
                        .setStyle(bigPictureStyle)
                        .setLargeIcon(getBitmapFromURL(imageUrl))
                        .setContentText(message)
                        .setAutoCancel(false)

                        .setContentIntent(resultPendingIntent)
                        .build();

                notificationManager.notify(0, notification);
            }


        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK clears
        // the task before the target activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }


    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Same as showNotificationMessage, but also passes the image URL to NotificationUtils.
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }


    /**
     * Opens a connection to the URL and decodes the response body as a bitmap. It returns null
     * when an IOException occurs, and BitmapFactory also returns null when the bytes are not a
     * decodable image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
