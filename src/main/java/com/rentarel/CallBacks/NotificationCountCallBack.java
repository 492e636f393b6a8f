/*
 * Forwards each response string unchanged to the NotificationCountInterface given at construction,
 * so a caller can hold this wrapper in place of the listener itself.
 */
package com.rentarel.CallBacks;

import com.rentarel.Interface.NotificationCountInterface;

public class NotificationCountCallBack {
    private NotificationCountInterface notificationCountInterface;

    public NotificationCountCallBack(NotificationCountInterface notificationCountInterface) {
        this.notificationCountInterface = notificationCountInterface;
    }

    public void callBackNotificationCount(String response) {
        notificationCountInterface.notificationCount(response);
    }
}
