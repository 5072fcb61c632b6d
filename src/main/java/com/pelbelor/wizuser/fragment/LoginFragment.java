/*
 * Signs the user in with e-mail and password. A background task posts the credentials, takes the
 * returned token "key", and fetches the account with it. It then saves the account, the logged-in
 * flag and the key in preferences and opens HomeActivity. Failures hide the spinner and show a
 * toast. Sign-up and the terms and privacy links are passed to the host through
 * OnLoginFragmentListener, which the host activity must implement.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * E-mail and password login (BaseActivity STAGE_LOGIN). On success the user is saved as phone
 * login saves it and HomeActivity opens.
 */
public class LoginFragment extends Fragment {

    private EditText mEmail;
    private EditText mPassword;
    private ProgressBar mProgressBar;
    private OnLoginFragmentListener mListener;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmail = view.findViewById(R.id.et_email);
        mPassword = view.findViewById(R.id.et_password);
        mProgressBar = view.findViewById(R.id.progress_bar);
        view.findViewById(R.id.button_login).setOnClickListener(v -> login());
        view.findViewById(R.id.sign_up).setOnClickListener(v -> {
            if (mListener != null) mListener.onSignUpClicked();
        });
        view.findViewById(R.id.tnc).setOnClickListener(v -> {
            if (mListener != null) mListener.onTNCorPPClicked(0);
        });
        view.findViewById(R.id.pp).setOnClickListener(v -> {
            if (mListener != null) mListener.onTNCorPPClicked(1);
        });
    }

    /**
     * The e-mail is trimmed, but the password is sent exactly as typed.
     */
    private void login() {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(getContext(), "Please enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mListener != null) mListener.OnHideKeyboard();
        mProgressBar.setVisibility(View.VISIBLE);
        // Network calls run off the main thread. Every outcome comes back through gotoHome or
        // hideProgress, which switch to the UI thread.
        AsyncTask.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("email", email);
                body.put("password", password);
                // A 200 response carries a JSON object whose "key" field is the auth token for
                // later calls.
                Response response = ApiClient.post("rest-auth/login/", body.toString());
                if (response.code() == 200 && response.body() != null) {
                    String key = new JSONObject(response.body().string()).getString("key");
                    // The token is used at once, so the profile is fetched before anything is
                    // stored.
                    Response withKey = ApiClient.getWithKey("rest-auth/user/", key);
                    if (withKey.code() == 200 && withKey.body() != null) {
                        User user = new Gson().fromJson(withKey.body().string(), User.class);
                        // The user, the flag and the key are all saved before HomeActivity starts,
                        // so the next screen finds a complete session.
                        PreferenceManager.getInstance(getContext()).saveClient(user, getActivity());
                        PreferenceManager.getInstance(getContext()).put("logged_in", true);
                        PreferenceManager.getInstance(getContext()).put("key", key);
                        gotoHome();
                    } else {
                        // The unused body is closed so its connection is released.
                        if (withKey.body() != null) withKey.body().close();
                        hideProgress(withKey.message());
                    }
                } else {
                    // A failed login shows the server's response text when there is a body,
                    // otherwise the HTTP status message.
                    hideProgress(response.body() != null ? response.body().string() : response.message());
                }
            } catch (Exception e) {
                // This covers network errors and a missing "key" field. Either way the spinner is
                // hidden and the message is toasted.
                hideProgress(e.getLocalizedMessage());
            }
        });
    }

    private void gotoHome() {
        // If the fragment has detached by the time the request returns, the result is dropped.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            });
    }

    private void hideProgress(String message) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that lacks the listener throws immediately, instead of failing
        // later on a click.
        if (context instanceof OnLoginFragmentListener) {
            mListener = (OnLoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLoginFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here is why every click checks it for null.
        mListener = null;
    }

    public interface OnLoginFragmentListener {
        void onSignUpClicked();

        /**
         * 0 opens the terms and conditions, 1 the privacy policy.
         */
        void onTNCorPPClicked(int index);

        void OnHideKeyboard();
    }
}
