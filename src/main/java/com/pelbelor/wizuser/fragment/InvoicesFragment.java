/*
 * Loads a job's invoices on a background thread and lists them. newInstance stores the job id in
 * the arguments, and onCreate reads it along with the key and fcmToken preferences. onViewCreated
 * either starts the request or reuses invoices that are already loaded. getInvoices fills the
 * shared invoices list from the JSON array response, then setAdapter moves to the UI thread to
 * attach the adapter.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.InvoicesAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Invoice;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * A fragment showing the invoices of a job.
 */
public class InvoicesFragment extends Fragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView through the generated binding class.
     */
    @BindView(R.id.list)
    RecyclerView mInvoicesList;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private String key, fcmkey;

    private int jobId;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public InvoicesFragment() {
    }

    public static InvoicesFragment newInstance(int jobID) {
        InvoicesFragment invoicesFragment = new InvoicesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", jobID);
        invoicesFragment.setArguments(bundle);
        return invoicesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, jobId stays 0.
        if (getArguments() != null)
            jobId = getArguments().getInt("id");


        Log.i("WIZ_CLIENT", "Invoices to be loaded for job with id -> " + jobId);

        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcmkey = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_invoice_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set the adapter
        mInvoicesList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list field outlives the view, so a view rebuilt after being destroyed shows loaded
        // invoices without a new request; an empty list triggers another fetch.
        if (invoices.size() == 0)
            getInvoices();
        else
            mInvoicesList.setAdapter(new InvoicesAdapter(invoices, false));
    }

    /**
     * Written by the background task in getInvoices and read by the adapter on the UI thread.
     */
    private List<Invoice> invoices = new ArrayList<>();

    private void getInvoices() {
        AsyncTask.execute(() -> {
            try {

                Gson gson = new Gson();

                // Only a 200 response with a body is parsed, each array element converted to an
                // Invoice through its JSON string; other responses are closed and leave the list
                // unchanged.
                Response response = ApiClient.getWithKey("invoice/user-invoice/by-job/" + jobId, key, fcmkey);
                if (response.body() != null && response.code() == 200) {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        invoices.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Invoice.class));
                    }
                    setAdapter();
                } else {
                    response.close();
                }
            } catch (Exception e) {
                // Any failure, including a parse error, hides the progress bar and shows a toast,
                // but only while an activity is attached.
                e.printStackTrace();
                android.app.Activity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(() -> {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "Could not load invoices", Toast.LENGTH_SHORT).show();
                    });
            }
        });
    }

    private void setAdapter() {
        // The adapter must be set on the UI thread; once the fragment is detached nothing is set.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> mInvoicesList.setAdapter(new InvoicesAdapter(invoices, false)));
    }
}
