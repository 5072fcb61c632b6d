/*
 * Stand-in for Firebase Authentication's PhoneAuthCredential (com.google.firebase.auth), which no
 * registry serves: a verification id and the code typed for it, made by
 * PhoneAuthProvider.getCredential and checked by FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
