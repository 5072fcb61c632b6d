/*
 * Settings screen with collapsible change-password and about panels, links to the terms and
 * privacy pages, and account deletion. ButterKnife binds the views in onCreateView, and the
 * annotated click methods drive the rest. Password change and deletion each show the progress bar,
 * send a request with the stored key on a background thread via AsyncTask.execute, and report
 * through showToast. showToast moves to the UI thread and hides the progress bar. When the message
 * is the account-deleted text, it also logs the user out and restarts BaseActivity at the login
 * stage.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.freshchat.consumer.sdk.Freshchat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    private OnSettingsFragmentListener mListener;

    /**
     * Each flag records whether its panel was last made visible. Both start false and flip on
     * every toggle, so they mirror the panels only if the panels begin hidden.
     */
    private boolean isChangePassExpanded = false;
    private boolean isAboutExpanded = false;

    @BindView(R.id.settings_layout)
    NestedScrollView mSettingsLayout;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.version)
    TextView mVersion;

    @BindView(R.id.change_pass_layout)
    LinearLayout mChangePassLayout;

    @BindView(R.id.about_layout)
    LinearLayout mAboutLayout;

    @BindView(R.id.et_old_password)
    EditText mOldPass;

    @BindView(R.id.et_password_new_1)
    EditText mNewPass;

    @BindView(R.id.et_password_new_2)
    EditText mNewPass2;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Clears all three password fields, then toggles the panel. analysePasswordChangeAPIResponse
     * also calls this after each response, so an open panel closes with empty fields: a true flag
     * gives GONE and the flag becomes false.
     */
    @OnClick(R.id.change_pass)
    void showChangePassLayout() {
        mOldPass.setText("");
        mNewPass.setText("");
        mNewPass2.setText("");
        mChangePassLayout.setVisibility(isChangePassExpanded ? View.GONE : View.VISIBLE);
        isChangePassExpanded = !isChangePassExpanded;
    }

    @OnClick(R.id.delete_account)
    void delete() {
        // requireNonNull throws when the fragment has no context. Only Yes starts deletion; No and
        // Cancel have no listener and just dismiss the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        alertDialogBuilder.setTitle("Are you sure you want to permanently delete your account?").setNegativeButton("No", null)
                .setNeutralButton("Cancel", null)
                .setPositiveButton("Yes", (dialog13, which) -> deleteUser());
        alertDialogBuilder.create().show();
    }

    /**
     * Posts {"type":"user"} with the stored key and turns the status into a toast. A 200 yields
     * the account-deleted text, which makes showToast log out, and any other code yields the
     * jobs-in-progress message.
     */
    private void deleteUser() {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                JSONObject user = new JSONObject();
                user.put("type", "user");
                Response response = ApiClient.postWithHeader("users/account-deactivate",
                        user.toString(), key);
                // Closing releases the body. The status code read below belongs to the response
                // itself and stays available.
                response.close();
                if (getActivity() != null){
                    getActivity().runOnUiThread(() -> {
                        showToast(response.code() == HttpURLConnection.HTTP_OK ? "Account deleted"
                        : "You have jobs in progress and the account can't be deleted, " +
                                "contact support@helpdesk.example for more details");
                    });
                }
            } catch (JSONException | IOException e) {
                // JSON or network failures show the exception message instead, so the user stays
                // logged in.
                if (getActivity() != null){
                    getActivity().runOnUiThread(() -> {
                        showToast(e.getLocalizedMessage());
                    });
                }
            }
        });
    }

    /**
     * Can be called from any thread because it posts to the UI thread itself. The logout branch is
     * chosen by comparing the text with the literal deleteUser passes, so the two strings must
     * stay identical.
     */
    private void showToast(String message) {
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                if ("Account deleted".equals(message)) {
                    Freshchat.resetUser(getActivity());
                    // All preferences are wiped and first_time is written back as true before the
                    // login stage is opened and this activity finishes.
                    PreferenceManager.getInstance(getActivity()).clearAll();
                    PreferenceManager.getInstance(getActivity()).put("first_time", true);
                    startActivity(new Intent(getActivity(), BaseActivity.class)
                            .putExtra("stage", BaseActivity.STAGE_LOGIN));
                    getActivity().finish();
                }
            });
        }
    }

    @OnClick(R.id.about)
    void showAboutLayout() {
        mAboutLayout.setVisibility(isAboutExpanded ? View.GONE : View.VISIBLE);
        isAboutExpanded = !isAboutExpanded;
    }

    @OnClick(R.id.tnc)
    void showTNC() {
        // The host tells the two pages apart by the number: 0 comes from the tnc view and 1 from
        // the pp view.
        mListener.onTNCorPPClicked(0);
    }

    @OnClick(R.id.pp)
    void showPP() {
        mListener.onTNCorPPClicked(1);
    }

    @OnClick(R.id.button_save)
    void changePass() {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                // The three field values are read when the task runs and sent as old_password,
                // new_password1 and new_password2 with the stored key.
                JSONObject changePassObject = new JSONObject();
                changePassObject.put("old_password", mOldPass.getText().toString());
                changePassObject.put("new_password1", mNewPass.getText().toString());
                changePassObject.put("new_password2", mNewPass2.getText().toString());
                Response response = ApiClient.postWithHeader("rest-auth/password/change/",
                        changePassObject.toString(), key);
                response.close();
                analysePasswordChangeAPIResponse(response);
                hideProgressAndRestoreClicks();
            } catch (JSONException | IOException e) {
                // Any JSON or network failure shows a generic message rather than the exception
                // text.
                showToast("Some error occurred, please try again later");
                hideProgressAndRestoreClicks();
            }
        });
    }

    /**
     * Hides the progress bar on the UI thread. showToast also hides it, so both paths end with it
     * hidden.
     */
    private void hideProgressAndRestoreClicks() {
        if (getActivity() != null){
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
            });
        }
    }

    /**
     * A non-200 response shows the HTTP reason phrase from response.message(). The panel toggle is
     * posted to the UI thread because this runs on the background thread.
     */
    private void analysePasswordChangeAPIResponse(Response response) {
        showToast(response.code() == HttpURLConnection.HTTP_OK ? "Password has been successfully changed" : response.message());
        if (getActivity() != null){
            getActivity().runOnUiThread(this::showChangePassLayout);
        }
    }

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Fills the @BindView fields and wires the @OnClick methods. Those fields are null until
        // this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Increments the preference stored under c33 each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c33");
        mVersion.setText(Html.fromHtml("App version : <b>1.6.0628_184</b>"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnSettingsFragmentListener, otherwise attaching throws.
        if (context instanceof OnSettingsFragmentListener) {
            mListener = (OnSettingsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChatHeadInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnSettingsFragmentListener {
        void onTNCorPPClicked(int type);
    }
}
