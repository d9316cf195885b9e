/*
 * Wraps one notification: its id, a read marker held as an int, a selection flag and the
 * NotificationResponse payload. That payload class is also Serializable, so Java serialization of
 * a Notification carries the payload along.
 */
package com.quadadex.customer.models;

import java.io.Serializable;

public class Notification implements Serializable {

    /**
     * Because the read state is an int, callers compare it against numbers rather than true or
     * false.
     */
    private int is_read;
    private int notification_id;
    public NotificationResponse response;

    private boolean isSelected;

    public int getIs_read() {
        return this.is_read;
    }

    public int getNotification_id() {
        return this.notification_id;
    }

    public NotificationResponse getResponse() {
        return this.response;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public void setResponse(NotificationResponse response) {
        this.response = response;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

}
