/*
 * Pairs a delivery date with an optional reason for extending it. The constructor logs the new
 * value through toString under the "WIZ_CLIENT" tag.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.util.Log;

public class DeliveryTime {
    private String date, reason;

    @Override
    public String toString() {
        return "Date : " + date + " - Reason : " + (reason == null ? "" : reason);
    }

    public DeliveryTime(String date, String reason) {
        this.date = date;
        this.reason = reason;
        Log.i("WIZ_CLIENT", this.toString());
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReason() {
        return reason;
    }

    public String getReasonString() {
        // A null or empty reason gives "", otherwise the reason follows a heading and a line
        // break.
        return (reason == null || reason.contentEquals("")) ? "" : "Reason for extension : \n" + reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
