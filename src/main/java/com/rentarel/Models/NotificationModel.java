/*
 * Mutable holder of three strings for one notification: an image, the message text and a
 * time-difference string. All three are stored as given, with no formatting or time arithmetic.
 */
package com.rentarel.Models;

public class NotificationModel {
    private String image;
    private String notificationMessage;
    private String timeDiff;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }
}
