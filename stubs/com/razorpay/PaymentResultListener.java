/*
 * Stand-in for the Razorpay checkout SDK's PaymentResultListener (com.razorpay), which no registry
 * serves: the activity that opens a checkout is told its outcome here.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
