/*
 * Callback invoked with the entered OTP as a string once input completes.
 */
package com.pelbelor.wizuser.utils.ui;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
