/*
 * Fetches a job's checklist and shows it as HTML in a scrollable text view. When the view is
 * created, it either renders text already held in checkList or starts a background fetch. The
 * fetch reads the job to get its product id, then reads that product's checklists and keeps the
 * first entry's "check_list" text. Every outcome goes through setMessage, which updates the UI
 * thread and hides the progress bar. Because checkList outlives the view, a recreated view reuses
 * the cached text without another request.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.PreferenceManager;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChecklistFragment extends Fragment {

    /**
     * Stays "0" when the fragment has no arguments.
     */
    private String jobId = "0";
    private String checkList = "";
    private String key = "";
    private TextView mChecklist;
    private ProgressBar mProgressBar;

    public static ChecklistFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);

        ChecklistFragment fragment = new ChecklistFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jobId = getArguments().getString("id");
        }
        // The key is read once here and sent with both requests in getData.
        key = PreferenceManager.getInstance(getContext()).getString("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checklist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mChecklist = view.findViewById(R.id.check_list_text);
        mChecklist.setMovementMethod(new ScrollingMovementMethod());
        mProgressBar = view.findViewById(R.id.progress_bar);
        // Both branches below hide the spinner again once text is set.
        mProgressBar.setVisibility(View.VISIBLE);

        // Only fetch when no checklist has been loaded yet
        if (checkList.contentEquals("")) {
            getData();
        } else {
            mChecklist.setText(Html.fromHtml(checkList));
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void getData() {
        AsyncTask.execute(() -> {
            try {
                // Both requests run in sequence on a background thread, because the second needs
                // the product id from the first.
                Response response = ApiClient.getWithKey("job/job/" + jobId + "/", key);
                if (response.code() == 200 && response.body() != null) {
                    int productId = new JSONObject(response.body().string()).getInt("product");
                    response = ApiClient.getWithKey("job/check-list/?product=" + productId, key);
                    if (response.body() != null && response.code() == 200) {
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        // Only the first checklist is used. An empty array throws here, and the
                        // catch below then shows the fallback text.
                        checkList = jsonArray.getJSONObject(0).getString("check_list");
                        if (getActivity() != null) setMessage(checkList);
                    } else {
                        if (response.body() != null) response.body().close();
                        setMessage(null);
                    }
                } else {
                    if (response.body() != null) response.body().close();
                    setMessage(null);
                }
            } catch (Exception e) {
                // Network, HTTP or JSON failures all end in the fallback message, so the spinner
                // never stays visible.
                setMessage(null);
            }
        });
    }

    private void setMessage(String message) {
        // Views are touched only on the UI thread. Nothing is shown if the fragment is detached.
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            mChecklist.setText(message != null ? Html.fromHtml(message) : "Document checklist doesn't exist for this job");
            mProgressBar.setVisibility(View.GONE);
        });
    }
}
