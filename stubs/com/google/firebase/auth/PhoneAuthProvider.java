/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (com.google.firebase.auth), which no
 * registry serves. No SMS leaves this machine: verifyPhoneNumber makes a random 6-digit code and a
 * verification id, keeps them in memory and writes the code to the log (android.util.Log, tag
 * "FirebaseAuthStub"), where a person reads it; a test reads it with lastCodeFor.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    static final String TAG = "FirebaseAuthStub";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Code sent for each verification id. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** Last code sent to each phone number. */
    private static final Map<String, String> LAST_CODES = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * Sends a new code to phoneNumber (a "+" and 7 to 15 digits): the code goes to the log and
     * onCodeSent is posted on the main looper. A number in another form gets onVerificationFailed
     * with FirebaseAuthInvalidCredentialsException. Nothing is retrieved automatically, so
     * onVerificationCompleted is never called.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{7,15}")) {
            FirebaseAuthInvalidCredentialsException e = new FirebaseAuthInvalidCredentialsException(
                    "The format of the phone number provided is incorrect: " + phoneNumber);
            mainHandler.post(() -> callbacks.onVerificationFailed(e));
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (CODES) {
            CODES.put(verificationId, code);
            LAST_CODES.put(phoneNumber, code);
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        ForceResendingToken token = new ForceResendingToken();
        mainHandler.post(() -> callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * For a person or a test reading the code: the last code sent to phoneNumber (as passed to
     * verifyPhoneNumber, e.g. "+919876543210"), or null when none was sent in this process.
     */
    public static String lastCodeFor(String phoneNumber) {
        synchronized (CODES) {
            return LAST_CODES.get(phoneNumber);
        }
    }

    /** True when the credential's code is the one sent for its verification id. */
    static boolean isValid(PhoneAuthCredential credential) {
        synchronized (CODES) {
            String code = CODES.get(credential.verificationId);
            return code != null && code.equals(credential.smsCode);
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    /** Handed to onCodeSent; passing it back to verifyPhoneNumber sends a new code. */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
