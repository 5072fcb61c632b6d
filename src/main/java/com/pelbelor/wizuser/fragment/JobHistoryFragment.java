/*
 * Lists the user's completed jobs. getData requests the first page of up to 50 on a background
 * thread, and analyseResponse parses the "results" array into Job objects and copies them into
 * items on the UI thread. setAdapter then shows either the list or the empty state.
 * Pull-to-refresh and tapping the empty state fetch again. A tapped job opens BaseActivity at the
 * job-in-progress stage, and the host activity must implement onJobHistoryItemClickListener, which
 * is handed to the adapter.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.JobHistoryAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Job;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.listener.JobHistoryItemClickListener;
import com.pelbelor.wizuser.utils.ui.WrapContentLayoutManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobHistoryFragment extends Fragment implements JobHistoryItemClickListener {

    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.list)
    RecyclerView mHistoryList;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    /**
     * Lives on the fragment instance, so it survives view recreation and lets onViewCreated skip
     * the fetch.
     */
    private List<Job> items = new ArrayList<>();
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Host activity set in onAttach and cleared in onDetach; passed to each new JobHistoryAdapter.
     */
    private onJobHistoryItemClickListener mListener;

    /**
     * Hides the empty state and shows progress, then fetches again.
     */
    @OnClick(R.id.empty_state)
    void refresh() {
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        getData();
    }

    public static JobHistoryFragment newInstance() {
        return new JobHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_swipe_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceManager.getInstance(getContext()).increment("c19");
        mEmptyImage.setImageResource(R.drawable.empty_job_progress);
        mEmptyText.setText(R.string.empty_work_history);
        mHistoryList.setLayoutManager(new WrapContentLayoutManager(getContext()));
        // Jobs already loaded are shown again without a request; only an empty list triggers a
        // fetch.
        if (items.size() == 0) getData();
        else setAdapter();
        mSwipeRefreshLayout.setOnRefreshListener(this::getData);
        // setOnClickListener replaces the listener the binding attached for refresh(), so a tap on
        // the empty state calls getData directly.
        mEmptyView.setOnClickListener(view1 -> getData());

    }

    private void getData() {

        // The empty state is hidden while loading; setAdapter shows it again if nothing was
        // loaded.
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        AsyncTask.execute(() -> {
            try {
                HashMap<String, String> map = new HashMap<>();
                // Always page 1 with a limit of 50, so at most 50 completed jobs are listed.
                map.put("page", "1");
                map.put("limit", "50");
                Response response = ApiClient.getWithKeyAndParams("job/job-completed-lite/", PreferenceManager.getInstance(getContext()).getString("key")
                        , PreferenceManager.getInstance(getContext()).getString("fcmToken"), map);
                analyseResponse(response);
            } catch (IOException e) {
                // On a network failure the list is redrawn from whatever items already holds.
                setAdapter();
            }
        });
    }

    /**
     * Called on the background thread. A 200 response without a body returns without touching the
     * UI. Other responses are closed and reach setAdapter.
     */
    private void analyseResponse(Response response) {
        if (response.code() == 200) {
            if (response.body() != null) {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    JSONArray array = object.getJSONArray("results");
                    // An empty results array leaves items as it was, so previously shown jobs stay
                    // on screen.
                    if (array.length() != 0) {
                        Gson gson = new Gson();
                        List<Job> loaded = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // A malformed entry is logged and skipped; the rest of the page is
                            // still shown.
                            try {
                                loaded.add(gson.fromJson(array.getJSONObject(i).toString(), Job.class));
                            } catch (JsonSyntaxException e) {
                                Log.i("WIZAPPGSONEX", e.getLocalizedMessage());
                            }
                        }
                        // A detached fragment has no activity, and then the parsed jobs are
                        // dropped.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                items.clear();
                                items.addAll(loaded);
                            });
                        }
                    }
                    // Queued after the copy from the same thread, so the list is drawn from the
                    // refreshed items.
                    setAdapter();
                } catch (Exception e) {
                    // A body that isn't an object with a "results" array also ends here and
                    // redraws the old items.
                    setAdapter();
                }
            }
        } else {
            // The response is closed here because its body is never read on this path.
            response.close();
            setAdapter();
        }
    }

    /**
     * Stops every loading indicator (progress bar, shimmer and swipe spinner) and then shows the
     * list only when items isn't empty.
     */
    private void setAdapter() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                mShimmer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (items.size() != 0) {
                    // A new adapter is built on each redraw; this handles item taps and mListener
                    // handles the other actions.
                    mHistoryList.setAdapter(new JobHistoryAdapter(items, this, mListener));
                    mEmptyView.setVisibility(View.GONE);
                } else
                    mEmptyView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Builds the proposal passed to BaseActivity, with the tapped job nested in it.
     */
    @Override
    public void OnJobHistoryItemClicked(Job job) {
        Proposal proposal = job.getProposal_details();
        // The job's proposal link is cleared before the job is nested in its proposal, so the
        // serialized JSON contains the job only once.
        job.makeProposalNull();
        proposal.setJob_details(job);
        Intent intent = new Intent(getContext(), BaseActivity.class);
        intent.putExtra("stage", BaseActivity.STAGE_JOB_IN_PROGRESS);
        intent.putExtra("json", new Gson().toJson(proposal));
        // Restored after serialization so the job in the list keeps its proposal for later taps.
        job.setProposal_details(proposal);
        startActivity(intent);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement the listener throws a RuntimeException.
        if (context instanceof onJobHistoryItemClickListener) {
            mListener = (onJobHistoryItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement rehire from konfetti");
        }
    }

    /**
     * Implemented by the host activity; the constants are the type values passed to
     * onJobHistoryClick.
     */
    public interface onJobHistoryItemClickListener {
        int TYPE_REHIRE = 0;
        int TYPE_FEEDBACK = 1;
        int TYPE_SHARE = 2;

        void onJobHistoryClick(Job job, int type);
    }
}
