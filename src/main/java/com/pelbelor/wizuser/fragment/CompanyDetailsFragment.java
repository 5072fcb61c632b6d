/*
 * Lets the user edit a company name and GST number, prefilled from values kept in the preference
 * store, and saves changes to the server. onCreate reads the auth key, company and GST, and
 * onViewCreated copies them into the fields. save validates the GST, skips unchanged input and
 * builds the request body. runPatch sends it on a background thread; on success the new values are
 * written back to preferences and the screen goes back, and each outcome is reported on the UI
 * thread through hideProgressAndRestoreClicks.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.PreferenceManager;

import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailsFragment extends Fragment {

    @BindView(R.id.et_company_name)
    EditText mCompany;
    @BindView(R.id.et_gst)
    EditText mGST;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    private PreferenceManager manager;
    private String authKey;
    private String company;
    private String gst;

    /**
     * authKey starts empty and is replaced from preferences in onCreate, before any save can run.
     */
    public CompanyDetailsFragment() {
        authKey = "";
    }

    public static CompanyDetailsFragment newInstance() {
        return new CompanyDetailsFragment();
    }

    @OnClick(R.id.skip)
    void back() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @OnClick(R.id.save)
    void save() {
        // An empty GST number is allowed; otherwise it must be a valid 15-character GSTIN
        if (!mGST.getText().toString().contentEquals("")) {
            // The pattern spans 2 digits, 5 letters, 4 digits, a letter, a letter or digit, a
            // literal Z and a letter or digit, which adds up to 15 characters.
            Pattern gstPattern = Pattern.compile("\\d{2}[A-Z]{5}\\d{4}" + "[A-Z]{1}[A-Z\\d]{1}[Z]{1}[A-Z\\d]{1}");
            // find() would accept a match inside longer text, so the length check forces the whole
            // input to be the 15-character match; for example "22AAAAA0000A1Z5" passes, while the
            // same text with one extra trailing character fails.
            if (!gstPattern.matcher(mGST.getText().toString()).find() || mGST.getText().toString().length() != 15) {
                Toast.makeText(getContext(), "Invalid GST Number entered", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Compares against the values loaded in onCreate; if neither field changed, no request is
        // sent.
        if (mCompany.getText().toString().contentEquals(company) && mGST.getText().toString().contentEquals(gst)) {
            Toast.makeText(getContext(), "Nothing to update", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject client = new JSONObject();
                client.put("company_name", mCompany.getText().toString());
                client.put("gst_number", mGST.getText().toString());
                JSONObject body = new JSONObject();
                // The fields are nested under a "client" object, giving
                // {"client":{"company_name":...,"gst_number":...}}.
                body.put("client", client);
                runPatch(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void runPatch(JSONObject object) {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            // The network call runs on the AsyncTask pool rather than the main thread, so every
            // view change is posted back through runOnUiThread.
            AsyncTask.execute(() -> {
                // try-with-resources closes the response whichever branch runs.
                try (Response response = ApiClient.patch("rest-auth/user/", object.toString(), authKey)) {
                    // Only 200 and 201 count as success; any other status shows the response's
                    // status message instead.
                    if (response.code() == 200 || response.code() == 201) {
                        hideProgressAndRestoreClicks("Details updated");
                        // Preferences change only after the server accepted the update, so the
                        // next time this screen opens it shows the saved values.
                        manager.put("cname", mCompany.getText().toString());
                        manager.put("gstId", mGST.getText().toString());
                        goBackFromUIThread();
                    } else hideProgressAndRestoreClicks(response.message());
                } catch (Exception e) {
                    hideProgressAndRestoreClicks(e.getMessage());
                }
            });
        } catch (Exception e) {
            hideProgressAndRestoreClicks(e.getMessage());
        }
    }

    private void goBackFromUIThread() {
        // getActivity() is null once the fragment is detached, so a request that finishes after
        // the user left triggers no navigation.
        if (getActivity() != null) getActivity().runOnUiThread(() -> getActivity().onBackPressed());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three stored values are read once here, and save compares the fields against these
        // copies.
        manager = PreferenceManager.getInstance(getContext());
        authKey = manager.getString("key");
        company = manager.getString("cname");
        gst = manager.getString("gstId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company, container, false);
        // Binding assigns the annotated fields and click handlers, so it must happen before
        // onViewCreated touches mCompany or mGST.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCompany.setText(company);
        mGST.setText(gst);
    }

    private void hideProgressAndRestoreClicks(String toastMessage) {
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            // Clears the not-touchable window flag so the window accepts touches again once the
            // request is over.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Exception messages can be null, in which case no toast is shown.
            if (toastMessage != null) Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT).show();
        });
    }
}
