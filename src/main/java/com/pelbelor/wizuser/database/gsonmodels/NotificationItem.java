package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of one entry of notifications/notification/: its payload in "data" and the time it
 * was created. The type, job and sender are read from the payload.
 */
public class NotificationItem {

    private NotificationData data;
    private String created;

    public NotificationItem() {
    }

    public NotificationData getData() {
        return data;
    }

    public String getCreated() {
        return created;
    }

    public int getModelType() {
        return data == null ? 0 : data.getModel_type();
    }

    public int getJobId() {
        return data == null ? 0 : data.getJob_id();
    }

    public String getUserName() {
        return data == null ? null : data.getSender_name();
    }
}
