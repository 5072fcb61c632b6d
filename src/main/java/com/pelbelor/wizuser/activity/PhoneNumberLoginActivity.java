/*
 * Signs a user in by phone number: it checks the typed number, asks Firebase phone auth to send an
 * SMS code, and then signs into Firebase with the typed or auto-verified code. After that it
 * exchanges the number and verification id with the backend for a session key. mVerificationId and
 * mResendToken are filled only by onCodeSent, and verifyOnFirebase, hitPhoneLogin and resendCode
 * all read them later. A backend success stores the client, a logged_in flag and the key in
 * PreferenceManager and opens HomeActivity, a 404 or 500 reply sends the user to signup, and
 * accounts flagged as default professionals see a choice dialog first. The guest and email buttons
 * skip the phone flow entirely.
 */
package com.pelbelor.wizuser.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ui.OtpView;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberLoginActivity extends AppCompatActivity {

    @BindView(R.id.et_phone)
    EditText mPhone;

    @BindView(R.id.otp_view)
    OtpView mOtp;

    @BindView(R.id.resend_mobile_otp)
    TextView mResendMobileOtp;

    /**
     * Stays empty until onCodeSent stores the id from Firebase; verifyOnFirebase builds the
     * credential from it and hitPhoneLogin puts it in the backend path.
     */
    private String mVerificationId = "";

    /**
     * Null until the first onCodeSent, and resendCode shows a toast instead of resending while it
     * is null.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    /**
     * Built once by registerCallBack in onCreate; both verifyPhoneNumber calls pass this same
     * instance, so every outcome is handled in one place.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.ccp)
    CountryCodePicker mCountryCodePicker;

    @BindView(R.id.button_get_otp)
    Button mGetStarted;

    @BindView(R.id.guest)
    Button mGuest;

    @BindView(R.id.email_login)
    Button mLoginEmail;

    @BindView(R.id.or)
    View mOr;

    @BindView(R.id.or_2)
    View mOr2;

    @OnClick(R.id.guest)
    void guestLogin() {
        // Only the guest flag is stored; this screen is not finished, so pressing back from home
        // returns here.
        PreferenceManager.getInstance(this).put("logged_in_guest", true);
        startActivity(new Intent(this, HomeActivity.class));
    }

    @OnClick(R.id.email_login)
    void gotoEmailLogin() {
        startActivity(new Intent(this, BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_LOGIN));
    }

    @OnClick(R.id.button_get_otp)
    void getOtp() {
        // Codes 1 and 91 need exactly 10 digits and all other codes need at least 7; only the
        // length is checked. For example, code 91 with 9 digits hits this branch, code 44 with 6
        // digits hits the next one, and code 44 with 7 digits goes on to verification.
        if ((mCountryCodePicker.getSelectedCountryCodeAsInt() == 1 || mCountryCodePicker.getSelectedCountryCodeAsInt() == 91) && mPhone.getText().toString().length() != 10) {
            Toast.makeText(this, "Please enter a valid 10 digit phone number", Toast.LENGTH_SHORT).show();
        } else if (mPhone.getText().toString().length() < 7) {
            Toast.makeText(this, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();

        } else {
            hideKeyboard();
            mProgressBar.setVisibility(View.VISIBLE);
            // The number is the picker's plus-prefixed code followed by the typed digits, such as
            // "+91" plus ten digits. The progress bar stays visible until one of mCallbacks'
            // methods hides it.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString(),        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    this,               // Activity (for callback binding)
                    mCallbacks);        // OnVerificationStateChangedCallbacks
        }

    }

    @OnClick(R.id.resend_mobile_otp)
    void resendCode() {
        // Uses the same length rules as getOtp and also refuses to resend before onCodeSent has
        // supplied a token; every refusal shows the 10-digit message, even for other country
        // codes.
        if (((mCountryCodePicker.getSelectedCountryCodeAsInt() == 1 || mCountryCodePicker.getSelectedCountryCodeAsInt() == 91) && mPhone.getText().toString().length() != 10) || mPhone.getText().toString().length() < 7 || mResendToken == null) {
            Toast.makeText(this, "Please enter a valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            // Passing mResendToken requests a resend for the earlier request, and the onCodeSent
            // that follows replaces both the stored id and the token.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString(),        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    this,               // Activity (for callback binding)
                    mCallbacks,         // OnVerificationStateChangedCallbacks
                    mResendToken);      // ForceResendingToken from callbacks
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_phone_number_login);
        // Binding has to come before the lines below, because mOtp and every other view field are
        // null until ButterKnife fills them.
        ButterKnife.bind(this);
        registerCallBack();
        mOtp.setOtpCompletionListener(otp -> {
            // Only a full six-character code starts verification; shorter completions are ignored.
            if (otp.length() == 6) {
                verifyOnFirebase(otp);
            }
        });

    }


    private void verifyOnFirebase(String otp) {
        mProgressBar.setVisibility(View.VISIBLE);
        hideKeyboard();
        // The credential pairs the stored verification id with the typed code, so it depends on
        // onCodeSent having run.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otp);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        hitPhoneLogin();
                    } else {
                        if (task.getException() != null) {
                            // An invalid-credentials exception means the code did not match, and
                            // every other exception type gets the generic text.
                            hideProgressAndRestoreClicks(task.getException() instanceof FirebaseAuthInvalidCredentialsException ? "Invalid verification code entered" : "Some error occurred in verifying your phone number");
                        }

                    }
                });
    }

    private void hitPhoneLogin() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The network calls run on a background executor, and every UI change is posted back with
        // runOnUiThread.
        AsyncTask.execute(() -> {
            try {
                // The path carries the full number, the verification id and a literal false
                // segment, in that order.
                Response response = ApiClient.get("https://api.backend.example/users/login-phone/" + mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString() + "/" + mVerificationId + "/false");
                if (response.code() == 200 && response.body() != null) {
                    WizUtils.log(false, null, "code -> " + response.code());
                    JSONObject json = new JSONObject(response.body().string());
                    // The "key" value from the login reply authenticates the second request, which
                    // returns the user profile.
                    String key = json.getString("key");
                    Response withKey = ApiClient.getWithKey("rest-auth/user/", key);
                    if (withKey.body() != null && withKey.code() == 200) {
                        json = new JSONObject(withKey.body().string());
                        User user = new Gson().fromJson(json.toString(), User.class);
                        // A default-professional account saves nothing yet; the dialog decides
                        // whether to store the login.
                        if (user.getClient().isIs_default_professional()) {
                            runOnUiThread(() -> showWrongAppDialog(user, key));
                        } else {
                            // The client, the logged_in flag and the key are stored before
                            // gotoHome is posted, so HomeActivity starts with them in place.
                            PreferenceManager.getInstance(this).saveClient(user, this);
                            PreferenceManager.getInstance(this).put("logged_in", true);
                            PreferenceManager.getInstance(this).put("key", key);
                            runOnUiThread(this::gotoHome);
                        }
                    } else {
                        // On this failure path the second response body is closed before its
                        // status message is shown.
                        if (withKey.body() != null) withKey.body().close();
                        runOnUiThread(() -> hideProgressAndRestoreClicks(withKey.message()));
                    }
                } else if (response.code() == 404 || response.code() == 500) {
                    // A 404 or 500 reply is taken to mean no account exists for the number, so the
                    // user goes to signup with the number already verified.
                    runOnUiThread(this::gotoSignupAfterOTPVerify);
                } else {
                    runOnUiThread(() -> hideProgressAndRestoreClicks(response.message()));
                }
                // The first response body is closed after whichever branch ran, unless an
                // exception jumped to the catch.
                if (response.body() != null) response.body().close();
            } catch (IOException | JSONException e) {
                runOnUiThread(() -> hideProgressAndRestoreClicks(e.getLocalizedMessage()));
            }
        });
    }

    private void gotoSignupAfterOTPVerify() {
        // The full number and the plus-prefixed code are stored separately for the signup stage,
        // and finish then removes this screen from the back stack.
        PreferenceManager.getInstance(this).put("phone", mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString());
        PreferenceManager.getInstance(this).put("phcc", mCountryCodePicker.getSelectedCountryCodeWithPlus());
        startActivity(new Intent(this, BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_SIGN_UP));
        finish();

    }

    private void gotoHome() {
        // Waits 1000 ms before opening home, then finishes so that back does not return to login.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        }, 1000);
    }

    private void showWrongAppDialog(User user, String key) {
        // The dialog cannot be cancelled, so the user must choose a button. Continue stores the
        // same three values as the direct path, and Download only opens the store listing without
        // saving the login.
        new AlertDialog.Builder(this)
                .setTitle("Important Message")
                .setMessage("You registered as a Seller Partner. This is Hireloop Customer App..\nYou can either Click on download to install Hireloop - Sellers app or continue here as a client")
                .setNeutralButton("Continue as Client", (dialog, which) -> {
                    PreferenceManager.getInstance(this).saveClient(user, this);
                    PreferenceManager.getInstance(this).put("logged_in", true);
                    PreferenceManager.getInstance(this).put("key", key);
                    gotoHome();
                })
                .setPositiveButton("Download Sellers App", ((dialog, which) -> {
                    final String appPackageName = "com.pelbelor.wizpro";
                    try {
                        // Tries the market: scheme first; if no installed app handles it, the
                        // ActivityNotFoundException falls back to the web store page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }))
                .setCancelable(false)
                .show();
    }

    private void registerCallBack() {
        // Each callback either hides the progress bar with a toast or goes on to the login, so
        // getOtp and resendCode never need to hide the bar themselves.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Auto-verified numbers sign in with their credential, then log in as a typed code
                // does
                FirebaseAuth.getInstance().signInWithCredential(credential)
                        .addOnCompleteListener(PhoneNumberLoginActivity.this, task -> {
                            // An automatic credential takes the same backend login path as a typed
                            // code.
                            if (task.isSuccessful()) hitPhoneLogin();
                            else hideProgressAndRestoreClicks("Some error occurred in verifying your phone number");
                        });
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.i("WIZLOGIN-FON", "onVerificationFailed", e);
                // Show a message and update the UI
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Each branch shows a toast and hides the progress bar, leaving the number
                    // field editable so the user can retry.
                    hideProgressAndRestoreClicks("Invalid phone number. Please try again later or use email login");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    hideProgressAndRestoreClicks("Quota exceeded, please try again tomorrow. Please try again later or use email login");
                } else {
                    hideProgressAndRestoreClicks(e.getMessage() + ". Please try again later or use email login");
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Log.i("WIZLOGIN-FON", "onCodeSent:" + verificationId);
                hideProgressAndRestoreClicks("6 digit code sent");
                // Save verification ID and resending token so we can use them later
                mResendToken = token;
                // Stored here so that verifyOnFirebase and hitPhoneLogin can use them later.
                mVerificationId = verificationId;
                showOtpView();
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String verificationId) {
                super.onCodeAutoRetrievalTimeOut(verificationId);
                WizUtils.log(false, null, "onCodeAutoRetrievalTimeOut " + verificationId);
                // The toast includes the verification id rather than a reason. mVerificationId and
                // mResendToken are left as they were, so a typed code still goes through
                // verifyOnFirebase.
                hideProgressAndRestoreClicks("OTP Failed due to " + verificationId + ". Please try again later or use email login");
            }
        };
    }

    /**
     * Switches the screen to the code-entry stage; nothing in this class makes the guest, email or
     * divider views visible again.
     */
    private void showOtpView() {
        mOtp.setVisibility(View.VISIBLE);
        mResendMobileOtp.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mOr.setVisibility(View.GONE);
        mOr2.setVisibility(View.GONE);
        mLoginEmail.setVisibility(View.GONE);
        mGuest.setVisibility(View.GONE);
    }


    /**
     * Shows the message and hides the progress bar, and nothing else.
     */
    private void hideProgressAndRestoreClicks(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        mProgressBar.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        // Flag 0 requests no special hiding behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
