/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase.auth), which no
 * registry serves: signs in with a phone credential when its code is the one PhoneAuthProvider
 * sent (and logged under the tag "FirebaseAuthStub") for its verification id.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * A finished task: successful when the code matches, else failed with
     * FirebaseAuthInvalidCredentialsException.
     */
    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        if (PhoneAuthProvider.isValid(credential)) {
            Log.i(PhoneAuthProvider.TAG, "Signed in with verification id " + credential.verificationId);
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The verification code is invalid for this verification id"));
    }
}
