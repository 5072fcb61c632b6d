/*
 * Shows one reward passed in as JSON, with its steps, terms and icon, plus either its coupon code
 * or a redeem button, and redeems it on the server. onCreate parses the JSON argument and
 * onViewCreated fills the views. onResume starts a background count check that sets canClaimReward
 * when fewer rewards were claimed than allowed. A redeem tap needs that flag, calls the
 * apply-reward endpoint on a worker thread, and posts the outcome back to the UI thread through
 * setCode or showToast, both of which hide the progress bar.
 */
package com.pelbelor.wizuser.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Reward;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import okhttp3.Response;

import org.json.JSONObject;

public class RewardRedeemedFragment extends Fragment {

    private Reward reward;
    private ImageView mLogo;
    private TextView mSteps, mTNC, mCouponCode;
    private Button mRedeem;
    private ProgressBar mProgressBar;
    /**
     * Set true only by getStatus and never reset, so a redeem tap before the background check
     * finishes is refused.
     */
    private boolean canClaimReward = false;
    private NestedScrollView mNestedScrollView;

    public RewardRedeemedFragment() {
        super(R.layout.fragment_reward_redeemed);
    }

    public RewardRedeemedFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * The JSON is stored under the "json" key, which onCreate reads back.
     */
    public static RewardRedeemedFragment newInstance(String itemJson) {
        Bundle args = new Bundle();
        args.putString("json", itemJson);
        RewardRedeemedFragment fragment = new RewardRedeemedFragment(R.layout.fragment_reward_redeemed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments reward stays null, so onViewCreated skips setUI and the redeem button
        // never gets a listener.
        if (getArguments() != null) reward = new Gson().fromJson( getArguments().getString("json"), Reward.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (reward != null) setUI(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Eligibility is rechecked every time the fragment resumes.
        getStatus();
    }

    private void getStatus() {
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String cid = PreferenceManager.getInstance(getContext()).getString("cid");
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("users/check-reward-count/" + cid, key);
                if (response.body() != null && response.code() == 200) {
                    JSONObject object = new JSONObject(response.body().string());
                    int count = object.getInt("count");
                    int claimed = object.getInt("claimed");
                    // For example, count 3 and claimed 2 sets the flag; count 2 and claimed 2
                    // leaves it as it was.
                    if (claimed < count) canClaimReward = true;
                }
                response.close();
            } catch (Exception ignored) {
            }
        });
    }

    private void setUI(View view) {
        mSteps = view.findViewById(R.id.reward_steps);
        mTNC = view.findViewById(R.id.tnc);
        mNestedScrollView = view.findViewById(R.id.scroll_view);
        mLogo = view.findViewById(R.id.reward_image);
        mCouponCode = view.findViewById(R.id.reward_coupon_code);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mRedeem = view.findViewById(R.id.redeem);
        mRedeem.setOnClickListener(view1 -> redeem());

        mSteps.setText(Html.fromHtml(reward.getSteps()));
        mTNC.setText(Html.fromHtml(reward.getTnc()));
        // A null coupon code means the reward is not yet redeemed, so the redeem button shows and
        // the code view is hidden; a non-null code reverses this.
        mCouponCode.setVisibility(reward.getCoupon_code() == null ? View.GONE : View.VISIBLE);
        mRedeem.setVisibility(reward.getCoupon_code() == null ? View.VISIBLE : View.GONE);
        mCouponCode.setText(reward.getCoupon_code());
        // Tapping the code copies it to the clipboard, and the toast appears only if a primary
        // clip is then present.
        mCouponCode.setOnClickListener(view12 -> {
            ClipboardManager clipboard = (ClipboardManager) mCouponCode.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("Coupon", mCouponCode.getText()));
            }
            if (clipboard != null && clipboard.getPrimaryClip() != null) {
                Toast.makeText(mCouponCode.getContext(), "Coupon copied", Toast.LENGTH_SHORT).show();
            }
        });
        // If Glide throws while starting the load, the loading drawable is shown instead.
        try {
            Glide.with(mLogo).load(reward.getIcon()).into(mLogo);
        } catch (Exception e) {
            mLogo.setImageResource(R.drawable.loading);
        }
    }

    private void redeem() {
        if (!canClaimReward) {
            Toast.makeText(getContext(), "It seems like you've already claimed your eligible rewards", Toast.LENGTH_LONG).show();
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        String cid = PreferenceManager.getInstance(getContext()).getString("cid");
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        AsyncTask.execute(() -> {
            try {
                // The request path is built from the stored cid and this reward's id.
                Response response = ApiClient.getWithKey("users/apply-reward/" + cid + "/" + reward.getId(), key);
                if (response.code() == 200 && response.body() != null) {
                    JSONObject data = new JSONObject(response.body().string());
                    // The server returns the new coupon code under the "Done" key.
                    setCode(data.getString("Done"));
                    showToast("Coupon Redeemed");
                } else {
                    // On a non-200 reply the raw body text, or the HTTP message if there is no
                    // body, is shown as the toast.
                    showToast(response.body() != null ? response.body().string() : response.message());
                }
            } catch (Exception e) {
                showToast(e.getLocalizedMessage());
            }
        });
    }

    private void setCode(final String code) {
        // If the fragment is no longer attached to an activity, the result is dropped and the
        // views keep their loading state.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mCouponCode.setText(code);
                mProgressBar.setVisibility(View.GONE);
                mRedeem.setVisibility(View.GONE);
                // Scrolls to the top so the newly shown coupon code is in view.
                mNestedScrollView.scrollTo(0,0);
                mCouponCode.setVisibility(View.VISIBLE);
            });
        }
    }

    private void showToast(final String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                mProgressBar.setVisibility(View.GONE);
            });
        }
    }
}
