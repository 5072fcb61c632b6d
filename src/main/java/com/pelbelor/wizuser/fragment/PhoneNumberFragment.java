/*
 * Lets a signed-in user edit their first and last name, change and verify a mobile number by SMS
 * code, and request a new email confirmation link. onCreate reads the saved profile from
 * PreferenceManager, onViewCreated copies it into the bound views, and a successful server PATCH
 * writes new values back there. Phone verification starts with hitSendOTPApi and runs on two
 * tracks at once: Firebase sends the SMS and reports through mCallbacks, while the server's
 * otp/send call returns the id that runPatch later uses to mark that number verified. Each network
 * action shows the progress bar and blocks touches until hideProgressAndRestoreClicks restores
 * both on the UI thread.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.ottoevents.RefreshEvent;
import com.pelbelor.wizuser.utils.ui.OtpView;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to an activity implementing OnPhoneNumberInteractionListener, because onAttach
 * throws otherwise; the fragment is registered on the Otto bus from onAttach until onDetach.
 */
public class PhoneNumberFragment extends Fragment {


    private static final String TAG = "WIZ_CLIENT";
    /**
     * The view fields are filled by ButterKnife.bind in onCreateView, so they are null until that
     * call and must not be used before it.
     */
    @BindView(R.id.ccp)
    CountryCodePicker mCountryCodePicker;
    @BindView(R.id.verify_mobile)
    TextView mPhoneVerify;
    @BindView(R.id.resend_mobile_otp)
    TextView mResendMobileOtp;
    @BindView(R.id.resend_email_verification)
    TextView mEmailVerify;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.et_first_name)
    EditText mFirstName;
    @BindView(R.id.et_last_name)
    EditText mLastName;
    @BindView(R.id.et_mobile)
    EditText mPhone;
    @BindView(R.id.et_email)
    EditText mEmail;
    @BindView(R.id.otp_view)
    OtpView mOtp;

    /**
     * Created by registerCallBack at the end of onViewCreated, then passed to every
     * verifyPhoneNumber call in this class.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    /**
     * Set by onCodeSent and passed back by resendCode so Firebase sends a fresh SMS for the same
     * verification; it stays null until a first code has been sent.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    private String authKey = "";
    /**
     * Set by onCodeSent and paired with the typed code in verifyOnFirebase to build the
     * credential.
     */
    private String mVerificationId = "";
    /**
     * Snapshot of the stored profile taken in onCreate: saveName compares the name fields against
     * firstName and lastName, and the phone watcher compares against phone, which holds the full
     * number including its plus-prefixed country code.
     */
    private String firstName, lastName, email, phone, countryCode;
    /**
     * Server id returned by users/otp/send; runPatch type 1 builds its path from it, so it keeps 0
     * until that call succeeds.
     */
    private int phoneNumberId = 0;
    /**
     * Both flags come from preferences and decide whether the verified icon replaces the verify
     * links in onViewCreated and in the phone watcher.
     */
    private boolean emailVerified = false;
    private boolean phoneVerified = false;

    private OnPhoneNumberInteractionListener mListener;

    private PreferenceManager manager;

    public PhoneNumberFragment() {
        // Required empty public constructor
    }

    public static PhoneNumberFragment newInstance() {
        return new PhoneNumberFragment();
    }

    /**
     * Back and skip both leave the screen without saving anything.
     */
    @OnClick({R.id.back, R.id.skip})
    void back() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Sends a name PATCH only when at least one name field differs from the stored value; for
     * example, stored and typed first name "Ann" with an unchanged last name shows the toast and
     * sends nothing. Phone changes are never saved here, only through the verify flow.
     */
    @OnClick(R.id.save)
    void saveName() {
        if (this.mFirstName.getText().toString().contentEquals(firstName) &&
                this.mLastName.getText().toString().contentEquals(lastName)) {
            Toast.makeText(getContext(), "Nothing to update, click on verify if you've changed the mobile number and your mobile number will be updated", Toast.LENGTH_LONG).show();
        } else {

            try {
                JSONObject object = new JSONObject();
                object.put("first_name", this.mFirstName.getText().toString());
                object.put("last_name", this.mLastName.getText().toString());
                runPatch(object, 0); //Type 0 : name update.
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PATCHes the given JSON on a background thread and handles the reply there. On a 200 or 201
     * it stores the new values in preferences and leaves the screen; any other code shows the HTTP
     * reason phrase, and an IOException shows a generic message.
     */
    private void runPatch(final JSONObject object, final int type) {

        try {
            this.mProgressBar.setVisibility(View.VISIBLE);
            if (getActivity() != null)
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
            // The ternary binds only the first string literal: type 0 gives rest-auth/user/, while
            // any other type with phoneNumberId 42 gives users/phone/42/.
            String x = type == 0 ? "rest-auth/user/" : "users/phone/" + phoneNumberId + "/";
            AsyncTask.execute(() -> {
                // try-with-resources closes the response on every branch, including when an
                // exception is thrown.
                try (Response response = ApiClient.patch(x, object.toString(), authKey)) {
                    if (response.code() == 200 || response.code() == 201) {
                        if (type == 0) {
                            hideProgressAndRestoreClicks("Basic details updated");
                            // Preferences change only after the server accepts the update, so a
                            // rejected PATCH leaves the stored names as they were.
                            manager.put("first", mFirstName.getText().toString());
                            manager.put("last", mLastName.getText().toString());

                            OttoBus.getBus().post(new RefreshEvent(mFirstName.getText().toString(), mLastName.getText().toString(), 3));

                        } else if (type == 1) {
                            hideProgressAndRestoreClicks("Phone number updated");
                            // Stores the full number as picker code plus typed digits and marks it
                            // verified, so the next visit shows the verified icon for it.
                            manager.put("phone", mCountryCodePicker.getSelectedCountryCodeWithPlus()
                                    + mPhone.getText().toString());
                            manager.put("phoneV", true);
                        }
                        // Both successful types leave the screen; the busy state was already
                        // queued for clearing by the call above, which is posted to the UI thread
                        // first.
                        goBackFromUIThread();
                    } else {
                        hideProgressAndRestoreClicks(response.message());
                    }
                } catch (IOException e) {
                    hideProgressAndRestoreClicks("Some error occurred,please try again later");
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Only exactly 10 characters pass, whatever country is selected; 9 or 11 characters get the
     * toast and nothing is sent.
     */
    @OnClick(R.id.verify_mobile)
    void verifyPhone() {
        if (this.mPhone.getText().toString().length() != 10) {
            Toast.makeText(getContext(), "Please enter a valid 10 digit mobile number",
                    Toast.LENGTH_SHORT).show();
        } else {
            hitSendOTPApi();
        }
    }

    /**
     * Applies the same 10-character check, then restarts Firebase verification with mResendToken
     * to force a new SMS. Unlike hitSendOTPApi it makes no server otp/send call, so phoneNumberId
     * keeps the value from the first send.
     */
    @OnClick(R.id.resend_mobile_otp)
    void resendCode() {
        try {
            if (this.mPhone.getText().toString().length() != 10) {
                Toast.makeText(getContext(), "Please enter a valid 10 digit mobile number",
                        Toast.LENGTH_SHORT).show();
            } else {
                this.mProgressBar.setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    );
                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString(),
                        60, TimeUnit.SECONDS, getActivity(), mCallbacks, mResendToken
                );
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Asks the server to resend the confirmation link and reads a JSON success flag from the body;
     * only a 200 reply whose success is true leaves the screen.
     */
    @OnClick(R.id.resend_email_verification)
    void verifyEmail() {
        try {
            this.mProgressBar.setVisibility(View.VISIBLE);
            if (getActivity() != null)
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );

            AsyncTask.execute(() -> {
                try {
                    Response response = ApiClient.postEmptyParamsWithHeader(
                            "users/email/resend-confirmation", authKey);
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        if (jsonResponse.getBoolean("success")) {
                            hideProgressAndRestoreClicks("Email verification link sent");
                            goBackFromUIThread();
                        } else {
                            hideProgressAndRestoreClicks("Resend verification link failed, please try again");
                        }
                    } else {
                        hideProgressAndRestoreClicks(response.message());
                    }
                } catch (IOException | JSONException e) {
                    hideProgressAndRestoreClicks(e.getMessage());
                }
            });

        } catch (NullPointerException e) {
        }
    }

    /**
     * Builds a credential from mVerificationId and the entered code and signs in with Firebase.
     * Only a successful sign-in leads to the type 1 PATCH, so the server marks the number verified
     * only after Firebase accepts the code; an invalid code gets its own message.
     */
    private void verifyOnFirebase(String code) {
        try {
            mListener.OnHideKeyboard();
            this.mProgressBar.setVisibility(View.VISIBLE);
            if (getActivity() != null)
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
            // The listener is scoped to the activity, so the Tasks API drops it if that activity
            // stops before sign-in finishes.
            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(getActivity(),
                    task -> {
                        if (task.isSuccessful()) {
                            try {
                                runPatch(new JSONObject().put("verified", true), 1 /*Phone number*/);
                            } catch (JSONException e) {
                                hideProgressAndRestoreClicks(e.getLocalizedMessage());
                            }
                        } else {
                            if (task.getException() != null) {
                                if (task.getException() instanceof
                                        FirebaseAuthInvalidCredentialsException) {
                                    // The verification code entered was invalid
                                    hideProgressAndRestoreClicks("Invalid verification code entered");
                                } else {
                                    hideProgressAndRestoreClicks("Some error occurred in verifying your phone number");
                                }
                            }
                        }
                    });
        } catch (NullPointerException e) {
        }
    }

    /**
     * Starts Firebase SMS delivery and, at the same time, registers the full number with the
     * server with send_otp false, keeping the returned id for the later type 1 PATCH. The busy
     * state is cleared by the Firebase callbacks on success, or by this method's error branches.
     */
    private void hitSendOTPApi() {
        try {
            this.mProgressBar.setVisibility(View.VISIBLE);
            if (getActivity() != null)
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString(),
                    60, TimeUnit.SECONDS, getActivity(), mCallbacks);

            JSONObject object = new JSONObject();
            try {
                object.put("profile_type", "client");
                object.put("phone", mCountryCodePicker.getSelectedCountryCodeWithPlus() + mPhone.getText().toString());
                object.put("send_otp", false);
            } catch (JSONException e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }

            AsyncTask.execute(() -> {
                try (Response response = ApiClient.postWithHeader("users/otp/send", object.toString(), authKey)) {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        phoneNumberId = jsonResponse.getInt("id");
                    } else {
                        hideProgressAndRestoreClicks(response.message());
                    }
                } catch (IOException | JSONException e1) {
                    hideProgressAndRestoreClicks(e1.getLocalizedMessage());
                }
            });
        } catch (NullPointerException e) {
        }
    }

    /**
     * onBackPressed must run on the main thread, so background callers post it through
     * runOnUiThread.
     */
    private void goBackFromUIThread() {
        //Go back
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> getActivity().onBackPressed());
    }

    /**
     * Called from onCodeSent; it reveals the OTP entry and the resend link, and switches the
     * verify label to the enter-code prompt.
     */
    private void showOtpView() {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                this.mOtp.setVisibility(View.VISIBLE);
                this.mPhoneVerify.setText(R.string.otp_enter_prompt);
                this.mResendMobileOtp.setVisibility(View.VISIBLE); //Show resend OTP here
            });
    }

    /**
     * Loads the cached profile before any view exists so onViewCreated can fill the fields; the
     * stored key is the value passed as authKey to every ApiClient call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.manager = PreferenceManager.getInstance(getContext());

        authKey = this.manager.getString("key");

        this.firstName = this.manager.getString("first");
        this.lastName = this.manager.getString("last");
        this.email = this.manager.getString("email");
        this.phone = this.manager.getString("phone");
        this.emailVerified = this.manager.getBoolean("emailV");
        this.phoneVerified = this.manager.getBoolean("phoneV");
        this.countryCode = this.manager.getString("phcc");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_phone, container, false);
        // Binding has to happen here because onViewCreated reads and configures the bound views
        // right after this returns.
        ButterKnife.bind(this, v);

        //Switch the soft input mode to adjustPan
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return v;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The listener is needed by verifyOnFirebase to hide the soft keyboard before the sign-in
        // starts.
        if (context instanceof OnPhoneNumberInteractionListener) {
            mListener = (OnPhoneNumberInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnReviewProposalFragmentInteractionListener");
        }
        // Paired with unregister in onDetach, so bus events reach the fragment only while it is
        // attached.
        OttoBus.getBus().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the fields from the snapshot taken in onCreate.
        this.mFirstName.setText(this.firstName);
        this.mEmail.setText(this.email);
        this.mLastName.setText(this.lastName);
        try {
            // phcc is stored with a plus, such as "+44". The plus is dropped before parsing, and
            // that many characters are cut from the stored phone to leave the local digits, so
            // "+447700900123" becomes "7700900123". Missing or malformed values are only logged,
            // and the picker and phone field keep their defaults.
            this.mCountryCodePicker.setCountryForPhoneCode(Integer.parseInt(this.countryCode.substring(1)));
            this.mPhone.setText(this.phone.substring(this.countryCode.length()));
        } catch (Exception e) {
            Log.i(TAG, e.getLocalizedMessage());
        }
        if (this.emailVerified) {
            this.mEmailVerify.setVisibility(View.GONE);
            this.mEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_verified_user_black_24dp, 0);
        }
        if (this.phoneVerified) {
            this.mPhoneVerify.setVisibility(View.GONE);
            this.mPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_verified_user_black_24dp, 0);
        }

        // Only afterTextChanged does any work; the other two methods are required by the
        // interface.
        this.mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Shows the verified state only when the picker's current code plus the typed
                // digits equals the stored number and that number is verified. Any other edit
                // hides the OTP box and restores the Verify button, so changing a single digit of
                // a verified number requires verifying it again.
                if ((mCountryCodePicker.getSelectedCountryCodeWithPlus() + editable.toString()).contentEquals(phone) && phoneVerified) {
                    mPhoneVerify.setVisibility(View.GONE);
                    mResendMobileOtp.setVisibility(View.GONE);
                    mPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_verified_user_black_24dp, 0);
                } else {
                    mOtp.setVisibility(View.GONE);
                    mPhoneVerify.setText(R.string.verify_mobile);
                    mPhoneVerify.setVisibility(View.VISIBLE);
                    mPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Resend stays visible only for exactly 10 characters, the same rule used in
                // verifyPhone and resendCode.
                if (editable.toString().length() != 10) {
                    mResendMobileOtp.setVisibility(View.GONE);
                }
            }
        });

        // Only a complete six-character code starts the Firebase sign-in, so partial entries are
        // ignored.
        this.mOtp.setOtpCompletionListener(otp -> {
            if (otp.length() == 6) {
                verifyOnFirebase(otp);
            }
        });

        // The callbacks are created last, after every view they update has been bound.
        this.registerCallBack();
    }

    /**
     * Posts to the UI thread because most callers run on AsyncTask workers. A null message only
     * clears the busy state, and nothing happens when no activity is attached.
     */
    private void hideProgressAndRestoreClicks(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> {
                this.mProgressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Clearing the listener and leaving the bus mirror what onAttach set up.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        OttoBus.getBus().unregister(this);
    }

    /**
     * Receives each outcome of the verifyPhoneNumber calls made by hitSendOTPApi and resendCode.
     */
    private void registerCallBack() {
        // Initialize phone auth callbacks
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(task -> {
                    // Follows the same path as verifyOnFirebase, but the listener is not tied to
                    // an activity, and every failure gets one generic message.
                    if (task.isSuccessful()) {
                        try {
                            runPatch(new JSONObject().put("verified", true), 1 /*Phone number*/);
                        } catch (JSONException e) {
                            hideProgressAndRestoreClicks(e.getLocalizedMessage());
                        }
                    } else {
                        hideProgressAndRestoreClicks("Some error occurred in verifying your phone number");
                    }
                });
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    hideProgressAndRestoreClicks("Invalid phone number.");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    hideProgressAndRestoreClicks("Quota exceeded, please try again tomorrow");
                } else {
                    // Any other failure shows the message carried by the exception.
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            }

            @Override
            public void onCodeSent(@NonNull String verificationId,
                                   @NonNull PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.

                hideProgressAndRestoreClicks("6 digit code sent");
                // Save verification ID and resending token so we can use them later
                mResendToken = token;
                mVerificationId = verificationId;

                // The OTP box appears only after a code has actually been sent, so
                // verifyOnFirebase always has a verification id to pair with the typed code.
                showOtpView();
            }
        };
    }

    /**
     * Implemented by the hosting activity, which hides the soft keyboard when verifyOnFirebase
     * begins.
     */
    public interface OnPhoneNumberInteractionListener {
        void OnHideKeyboard();
    }

}
