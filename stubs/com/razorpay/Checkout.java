/*
 * Stand-in for the Razorpay checkout SDK's Checkout (com.razorpay), which no registry serves.
 * Billing is not available on this machine, so every checkout answers UNPAID: open posts
 * onPaymentError to the activity (a PaymentResultListener) on the main looper. Nothing here
 * answers paid.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {

    private static final String TAG = "CheckoutStub";
    /** The code onPaymentError gets: no payment could be made. */
    private static final int PAYMENT_NOT_AVAILABLE = 2;

    private String keyId;
    private int imageResource;

    public Checkout() {
    }

    /** Nothing to load: there is no checkout screen. */
    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int imageResource) {
        this.imageResource = imageResource;
    }

    /** Answers unpaid: activity, which must be a PaymentResultListener, gets onPaymentError. */
    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        String description = "Payment not made: no payment service is available (order "
                + options.optString("order_id") + ", amount " + options.optString("amount") + " "
                + options.optString("currency") + ")";
        Log.i(TAG, description);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentError(PAYMENT_NOT_AVAILABLE, description));
    }
}
