/*
 * Lists the available rewards in a two-column grid and shows how many rewards the user has claimed
 * out of the total. Each onResume fires two independent background requests. getStatus fetches the
 * counts and reveals the stats row, falling back to zeros on failure. getData loads the reward
 * list and ends by calling setAdapter on the UI thread whether or not it succeeded. The host
 * activity must implement OnRewardClickListener, which is handed to each new adapter.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.RewardAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Reward;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsFragment extends Fragment {

    private RecyclerView mList;
    private LinearLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText, mClaimed, mTotal;
    private RewardAdapter mRewardAdapter;
    private OnRewardClickListener mListener;
    private ShimmerFrameLayout mShimmer;
    private ProgressBar mProgressBar;
    /**
     * Changed only on the UI thread, and the same list object is handed to every adapter built in
     * setAdapter.
     */
    private List<Reward> rewards = new ArrayList<>();
    private boolean canClaim = true;
    private LinearLayout mStats;

    public static RewardsFragment newInstance() {
        Bundle args = new Bundle();
        RewardsFragment fragment = new RewardsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // initialize view objects from your layout
        mList = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(R.id.empty_state);
        mEmptyImage = view.findViewById(R.id.empty_image);
        mEmptyText = view.findViewById(R.id.empty_tv);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mShimmer = view.findViewById(R.id.shimmer);
        mClaimed = view.findViewById(R.id.rewards_claimed);
        mTotal = view.findViewById(R.id.rewards_total);
        mStats = view.findViewById(R.id.stats_layout);

        mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        NestedScrollView nestedView = view.findViewById(R.id.scroll_view);
        nestedView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getStatus();
        getData();
    }

    private void getStatus() {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String cid = PreferenceManager.getInstance(getContext()).getString("cid");
        AsyncTask.execute(() -> {
            // try-with-resources closes the response on every path, including when parsing throws.
            try (Response response = ApiClient.getWithKey("users/check-reward-count/" + cid, key)) {
                if (response.body() != null && response.code() == 200) {
                    JSONObject object = new JSONObject(response.body().string());
                    int count = object.getInt("count");
                    int claimed = object.getInt("claimed");
                    // setStatus takes the total first and the claimed count second, which is the
                    // reverse of the order the values are read here.
                    setStatus(count, claimed);
                }
                else setStatus(0,0);

            } catch (Exception e) {
                setStatus(0,0);
            }
        });
    }

    private void setStatus(int totalRewards, int rewardsClaimed) {
        // Skipped when the fragment is detached, so the stats row stays hidden.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mClaimed.setText(String.valueOf(rewardsClaimed));
                mTotal.setText(String.valueOf(totalRewards));
                mStats.setVisibility(View.VISIBLE);
            });
        }
    }

    private void getData() {
        // This is hidden again in setAdapter.
        mProgressBar.setVisibility(View.VISIBLE);
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String token = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        AsyncTask.execute(() -> {
            // Unlike getStatus, this request also sends the stored fcmToken.
            try (Response response = ApiClient.getWithKey("users/rewards/", key, token)) {
                if (response.body() != null && response.code() == 200) {
                    JSONArray data = new JSONArray(response.body().string());
                    List<Reward> loaded = new ArrayList<>();
                    if (data.length() != 0) {
                        // newest rewards first
                        for (int i = data.length() - 1; i >= 0; i--) {
                            // For a three-item array, the items are added in index order 2, 1, 0.
                            loaded.add(new Gson().fromJson(data.getJSONObject(i).toString(), Reward.class));
                        }
                    }
                    // The list swap is posted before setAdapter from the same worker thread, so it
                    // runs first on the UI thread and the adapter sees the new items.
                    if (getActivity() != null) getActivity().runOnUiThread(() -> {
                        rewards.clear();
                        rewards.addAll(loaded);
                    });
                }
                // Runs even on a non-200 reply, in which case the adapter is rebuilt with the
                // previous list.
                if (getActivity() != null) getActivity().runOnUiThread(this::setAdapter);
            } catch (Exception e) {
                // On any exception the previous list is shown, or the empty state if there was
                // none.
                if (getActivity() != null) getActivity().runOnUiThread(this::setAdapter);
            }
        });
    }

    private void setAdapter() {
        // A fresh adapter is built on every load rather than notifying the existing one.
        mRewardAdapter = new RewardAdapter(rewards, mListener);
        mList.setAdapter(mRewardAdapter);
        // With no rewards, the empty state is shown.
        if (rewards.size() != 0) {
            mEmptyView.setVisibility(View.GONE);
            mShimmer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // The shimmer and progress bar are hidden in both branches, so loading always ends
            // here.
            mShimmer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws, so the fragment cannot
        // be used without one.
        if (context instanceof OnRewardClickListener) {
            mListener = (OnRewardClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnChatHeadInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // An adapter built after detach would receive a null listener.
        mListener = null;
    }

    public interface OnRewardClickListener {
        void onRewardClick(Reward reward);
    }
}
