/*
 * Shows contracted jobs, or, when created with a room id, the proposals of one chat room, in a
 * swipe-refreshable list with a shimmer placeholder and an empty state. getData fetches on a
 * background thread and parses each JSON item into a Proposal with Gson. publish then replaces the
 * shared proposals list on the UI thread, after which setAdapter either attaches an adapter or
 * shows the empty view. Adapter callbacks open job details, a sharing dialog or messaging, or hand
 * a proposal back to the calling screen. The "jiprefresh" preference triggers a reload on resume,
 * and getData resets it.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.adapter.ContractedJobsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.listener.ContractedJobsItemClickListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractedJobsFragment extends Fragment implements ContractedJobsItemClickListener {

    @BindView(R.id.list)
    RecyclerView mListView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;

    /**
     * The one list shown by every adapter created here; it is changed only on the UI thread, in
     * publish.
     */
    private List<Proposal> proposals = new ArrayList<>();
    private String key;
    private String fcm;
    private ContractedJobsAdapter mAdapter;
    private boolean firstTime = true;
    /**
     * 0 means no chat room, which selects the full contracted-jobs endpoint and its response
     * shape.
     */
    private int room = 0;

    @OnClick(R.id.empty_state)
    public void refresh() {
        getData();
    }

    public ContractedJobsFragment() {
    }

    public static ContractedJobsFragment newInstance() {
        return new ContractedJobsFragment();
    }

    /**
     * The room id travels in the fragment arguments under "room" and is read back in onCreate.
     */
    public static ContractedJobsFragment newInstance(int roomId) {
        ContractedJobsFragment fragment = new ContractedJobsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("room", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        if (getArguments() != null) {
            // A missing "room" argument falls back to 0, the same as the no-argument factory.
            room = getArguments().getInt("room", 0);
        }
    }

    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // The flag is cleared before loading, so onResume does not reload again until it is set to
        // true.
        PreferenceManager.getInstance(getContext()).put("jiprefresh", false);
        AsyncTask.execute(() -> {
            try {
                // Without a room all contracted jobs are loaded, otherwise only the proposals of that chat room
                Response response = ApiClient.getWithKey(room == 0 ? "job/contracted-job-lite/" : "chat/room-proposals/" + room + "/", key, fcm);
                // Only a 200 with a body is parsed; any other response just has its body closed,
                // and the old list stays in place.
                if (response.body() != null && response.code() == 200) {
                    JSONObject object;
                    JSONArray array;
                    if (room == 0) {
                        // Without a room the body is a top-level array; with a room the array sits
                        // under "proposals_details".
                        array = new JSONArray(response.body().string());
                    } else {
                        object = new JSONObject(response.body().string());
                        array = object.getJSONArray("proposals_details");
                    }

                    Gson gson = new Gson();
                    // The loaded results replace the current list on the UI thread, so an empty
                    // array clears earlier results.
                    List<Proposal> loaded = new ArrayList<>();
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            if (room == 0)
                                loaded.add(gson.fromJson(array.getJSONObject(i).toString(), Proposal.class));
                            else {
                                Proposal proposal = gson.fromJson(array.getJSONObject(i).toString(), Proposal.class);
                                // Inside a room, a proposal is kept only when its job details'
                                // show() returns true.
                                if (proposal.getJob_details().show())
                                    loaded.add(proposal);
                            }
                        }
                    }
                    // publish posts to the main thread before setAdapter does, and posts from one
                    // thread run in order, so setAdapter sees the new list.
                    publish(loaded);
                } else if (response.body() != null) {
                    response.body().close();
                }
                // setAdapter runs after success, a failed status or an exception alike, so the
                // progress bar, refresh spinner and shimmer always stop.
                setAdapter();
            } catch (Exception e) {
                setAdapter();
            }
        });
    }

    private void publish(List<Proposal> loaded) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                proposals.clear();
                proposals.addAll(loaded);
                // On the first load mAdapter is still null, and setAdapter creates it right after.
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            });
        }
    }

    private void setAdapter() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // A non-empty list gets a fresh adapter on each load; an empty one only shows the
                // empty view.
                if (proposals.size() != 0) {
                    mAdapter = new ContractedJobsAdapter(proposals, ContractedJobsFragment.this);
                    mListView.setAdapter(mAdapter);
                    mEmptyView.setVisibility(View.GONE);
                }
                else
                    mEmptyView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mShimmer.setVisibility(View.GONE);
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_swipe_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final @NonNull View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEmptyImage.setImageResource(R.drawable.empty_job_progress);
        mEmptyText.setText(R.string.empty_job_in_progress);
        // The list lives in the fragment rather than the view, so a recreated view reuses the
        // loaded data instead of fetching again.
        if (proposals.size() == 0) {
            getData();
        } else {
            if (mAdapter == null)
                mAdapter = new ContractedJobsAdapter(proposals, ContractedJobsFragment.this);
            mListView.setAdapter(mAdapter);
            mShimmer.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this::getData);
        // This replaces the click listener the binding set on the empty view; both lead to
        // getData.
        mEmptyView.setOnClickListener(v -> getData());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the flag is true, so a plain return to this screen does not refetch.
        if (PreferenceManager.getInstance(getContext()).getBoolean("jiprefresh")) {
            getData();
        }
    }

    @Override
    public void onContractedJobItemClicked(Proposal proposal, int action) {
        // Action 1 opens the job in progress, 0 shows the sharing dialog and 2 opens messaging;
        // any other value does nothing.
        if (action == 1) {
            startActivity(new Intent(getActivity(), BaseActivity.class)
                    .putExtra("stage", BaseActivity.STAGE_JOB_IN_PROGRESS)
                    .putExtra("json", new Gson().toJson(proposal)));
        } else if (action == 0) {
            showHowSharingWorksDialog(proposal.getJob_details().getTitle());
        } else if (action == 2) {
            if (getActivity() != null) {
                // Without a room a conversation screen is opened; inside a room the proposal is
                // stored under "tp" and this activity finishes.
                if (room == 0)
                    getActivity().startActivity(new Intent(getActivity(), MessageActivity.class)
                            .putExtra("json", new Gson().toJson(proposal.getConversationJSON())));
                else {
                    // Hand the chosen proposal back to the chat room that opened this screen
                    PreferenceManager.getInstance(getActivity()).put("tp", new Gson().toJson(proposal));
                    getActivity().finish();
                }
            }
        }
    }


    private void share(String title) {
        try {
            String referral = PreferenceManager.getInstance(getActivity()).getString("code");
            // An empty stored referral code is replaced by a fixed default code in the link.
            String link = "https://www.referral-site.example/?&referral_code=" + (referral.contentEquals("") ? "Taskora" : referral);
            String message = "Hi," +
                    "\nI used Taskora for " + title + " and got rewards up to 100% from my favourite brands. Book Services and Win Rewards on India's first Marketplace for Business Services. Hire Top Freelance Experts for any Service, Pay in Instalments, Track Work Delivery with 100% Assurance. #HireKaroAapkaApnaExpert " + link;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Taskora");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(intent, "Choose one"));
        } catch (Exception e) {
            // Any failure, such as a missing share target, is reported as a long toast.
            showToast(e.getLocalizedMessage());
        }
    }

    private void showToast(String message) {
        if (getActivity() != null) getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show());
    }

    private void showHowSharingWorksDialog(String title) {
        // The dialog needs the host activity, so this runs only while the fragment is attached.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_title_info);
        final TextView description = dialog.findViewById(R.id.dialog_text);
        final TextView titleText = dialog.findViewById(R.id.dialog_title);
        final ImageView icon = dialog.findViewById(R.id.image);
        icon.setImageResource(R.drawable.share_gift);
        titleText.setText(R.string.share_and_earn);
        icon.setVisibility(View.VISIBLE);
        description.setText(R.string.share_reward);
        ((TextView) dialog.findViewById(R.id.back_to_home)).setText(R.string.share);
        dialog.findViewById(R.id.back_to_home).setOnClickListener(v -> {
            share(title);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onJobMarkedComplete(Proposal proposal) {
        // Opens the feedback stage with the job id, the other party's display name and
        // markComplete set to true.
        startActivity(new Intent(getActivity(), BaseActivity.class)
                .putExtra("jobId", proposal.getJob_details().getId())
                .putExtra("markComplete", true)
                .putExtra("name", proposal.getUserDisplayName())
                .putExtra("stage", BaseActivity.STAGE_JOB_FEEDBACK));
    }
}
