/*
 * Mutable holder for one notification: date, time, heading and content, all as strings. Date and
 * time are stored separately and are not parsed. No setter checks its value, and each field is
 * null until set.
 */
package com.privanex.rakshakids.model;

public class NotificationModel {

    private String notificationDate;
    private String notificationTime;
    private String heading;
    private String content;

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
