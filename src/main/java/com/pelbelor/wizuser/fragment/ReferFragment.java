/*
 * Shows the user's referral code and credits and shares an invite. When no code is stored, it
 * builds one from the "first" preference in upper case followed by the user id, shows it, and
 * PATCHes it to "rest-auth/user/" inside a "client" object. Touches are blocked until the reply. A
 * failed save clears the code and link, so the invite buttons then show an error instead of
 * sharing. Sharing sends a text message that ends with the referral link, through the system
 * chooser.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.pelbelor.wizuser.utils.PreferenceManager;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFragment extends Fragment {
    @BindView(R.id.referral_code)
    TextView mCode;
    @BindView(R.id.referral_earned)
    TextView mEarned;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Loaded from preferences in onCreate; an empty string means no value has been stored.
     */
    private String key = "";
    private String id = "";
    /**
     * Empty until a code is shown; inviteByLink refuses to share while it is empty.
     */
    private String link = "";
    private String code = "";
    private int earned = 0;

    /**
     * Both buttons run the same handler.
     */
    @OnClick({R.id.button, R.id.button_invite_by_link})
    void inviteByLink() {
        if (link.contentEquals("")) {
            Toast.makeText(getContext(), "Some error occurred, please try again later", Toast.LENGTH_SHORT).show();
        } else
            refer("Hi,\nNow Book Services and Win Rewards on India's first Marketplace for Business Services. Hire Top Freelance Experts for any Service, Pay in Instalments, Track Work Delivery with 100% Assurance. #HireKaroAapkaApnaExpert " + link);
    }

    /**
     * The arguments bundle is empty; everything the fragment shows comes from preferences.
     */
    public static ReferFragment newInstance() {
        Bundle args = new Bundle();
        ReferFragment fragment = new ReferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        id = PreferenceManager.getInstance(getContext()).getString("id");
        PreferenceManager.getInstance(getContext()).getString("cid");
        code = PreferenceManager.getInstance(getContext()).getString("code");
        earned = PreferenceManager.getInstance(getContext()).getInt("earned");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a stored code, the stored credits are shown with a prefix, so 150 becomes "Rs.
        // 150"; without one, a code is generated and saved.
        if (code.contentEquals("")) generateReferralCode();
        else {
            mCode.setText(code);
            mEarned.setText("Rs. " + earned);
            link = "https://referral.example/?&referral_code=" + code;
        }
    }

    private void generateReferralCode() {
        // This local code hides the field, so the field stays empty and only the link and the text
        // view carry the new code. For example, "ab" and id "7" give "AB7".
        String code = PreferenceManager.getInstance(getContext()).getString("first");
        code = code.toUpperCase();
        code = code.concat(id);
        Log.i("WIZ_CLIENT", code);
        mCode.setText(code);
        mEarned.setText("Rs. 0");
        link = "https://referral.example/?&referral_code=" + code;
        // The request reads the code back from mCode, so the text must be set before this call.
        patchWithReferralCode();
    }

    private void patchWithReferralCode() {
        mProgressBar.setVisibility(View.VISIBLE);
        if (getActivity() != null)
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        AsyncTask.execute(() -> {
            try {
                JSONObject data = new JSONObject();
                data.put("referral_code", mCode.getText().toString());
                // Produces {"client":{"referral_code":"AB7","referral_credits_earned":0}}.
                data.put("referral_credits_earned", 0);
                JSONObject client = new JSONObject();
                client.put("client", data);
                Response response = ApiClient.patch("rest-auth/user/", client.toString(), key);
                // Only status 200 counts as saved; the failure message contains "error" on
                // purpose.
                String message = response.code() == 200 ? "Referral code generated and saved" : "Some error occurred and the code could not be saved, please try again later";
                hideProgressAndRestoreClicks(message);
            } catch (IOException | JSONException e) {
                hideProgressAndRestoreClicks("Some error occurred and the code could not be saved, please try again later :" + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Any message containing "error" resets the code and link. Both failure messages match;
     * "Referral code generated and saved" does not, so a success keeps the link shareable.
     */
    private void hideProgressAndRestoreClicks(String message) {
        final FragmentActivity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            if (message.contains("error")) {
                mCode.setText("");
                code = "";
                link = "";
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Lets the user pick the target app; any exception while building or starting the chooser is
     * ignored.
     */
    private void refer(String message) {
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = message;
            String subject = "Skillmart";
            waIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(waIntent, "Choose one"));
        } catch (Exception e) {
        }
    }
}
