/*
 * Posts push messages as notifications on one channel under one fixed ID, and can also play the
 * default notification sound and check whether the app's process is in the foreground.
 * showNotificationMessage creates the channel and wraps the given intent as the tap action. It
 * then picks a picture style, using an image downloaded from a URL, or a long-text style, and
 * posts the result.
 */
package com.rentarel.Utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rentarel.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts push messages as system notifications and tells whether the app is in the foreground.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    private static final String CHANNEL_ID = "RentarelChannelId";
    /**
     * Every notification uses this ID, so each new one replaces the one shown before.
     */
    private static final int NOTIFICATION_ID = 100;

    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        if (TextUtils.isEmpty(message)) {
            // A null or empty message posts nothing.
            return;
        }
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so a tap opens
        // the intent passed this time. FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Called on every post. Creating a channel that already exists does not change its
        // importance.
        createChannel(notificationManager);

        // The timestamp is shown as the notification's sub text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_rentarel_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The picture is downloaded on the calling thread, so a call with an image URL must not
        // run on the main thread. A failed download falls back to the text style.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        } else {
            // Big-text style lets a long message expand beyond one line.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void playNotificationSound() {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Log.e(TAG, "playNotificationSound", e);
        }
    }

    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list is treated as being in the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only foreground-importance processes count. The app is in the foreground when one of
            // them lists this package.
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    private void createChannel(NotificationManager notificationManager) {
        // Notification channels exist from API 26. On older versions the builder's channel ID is
        // ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, and the caller treats
                // that like a failed download.
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Log.e(TAG, "getBitmapFromURL", e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is closed on success and on failure alike.
                connection.disconnect();
            }
        }
    }
}
