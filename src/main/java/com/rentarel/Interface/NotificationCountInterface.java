/*
 * Listener contract that NotificationCountCallBack forwards response strings to.
 */
package com.rentarel.Interface;

public interface NotificationCountInterface {
    void notificationCount(String msg);
}
