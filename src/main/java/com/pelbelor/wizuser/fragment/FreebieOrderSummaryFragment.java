/*
 * Shows one freebie product, its name and image parsed from a JSON string, and books it with one
 * tap. Booking runs on a background thread as three chained POSTs: create a job, create a proposal
 * for that job, then accept the proposal. Each step needs HTTP 201 with a body before the next one
 * starts. Any failure or exception reports through hideProgressAndRestoreClicks, which clears the
 * busy flag on the UI thread; the success message also finishes the activity.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import okhttp3.Response;

import org.json.JSONObject;

public class FreebieOrderSummaryFragment extends Fragment {

    private ProgressBar mProgressBar;
    private TextView mProductName;
    private ImageView mImage;
    private Product product;
    private int city;
    /**
     * Ids returned by the job and proposal responses, carried into the next request.
     */
    private int jobId;
    private int proposalId;
    private String key, fcm, userId, jobName;
    private boolean isBooking;

    /**
     * Takes the product as a Gson JSON string. The key, token, city and user id are read once here
     * and reused for every request.
     */
    public FreebieOrderSummaryFragment(String product) {
        super(R.layout.fragment_freebie_order_summary);
        this.city = 0;
        this.jobId = 0;
        this.proposalId = 0;
        this.isBooking = false;
        this.product = new Gson().fromJson(product, Product.class);
        this.key = PreferenceManager.getInstance(getContext()).getString("key");
        this.fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        this.city = PreferenceManager.getInstance(getContext()).getInt("cityid");
        // Falls back to a fixed city id when the stored value is 0.
        if (this.city == 0) this.city = 707;
        this.userId = PreferenceManager.getInstance(getContext()).getString("id");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mProductName = view.findViewById(R.id.product_name);
        mImage = view.findViewById(R.id.product_image);

        mProductName.setText(product.getName());

        view.findViewById(R.id.book_now).setOnClickListener(v -> bookNow());

        // Uses the freebie photo when the product has none. If Glide throws, the loading drawable
        // is shown instead.
        if (product.getPhoto() == null) product.setPhoto(product.getFreebiePhoto());
        try {
            Glide.with(mImage).load(product.getPhoto()).into(mImage);
        } catch (Exception e) {
            mImage.setImageResource(R.drawable.loading);
        }
    }

    /**
     * Runs on the UI thread. It clears FLAG_NOT_TOUCHABLE and resets isBooking, so a failed
     * attempt can be retried. Only a message containing the success text finishes the activity, so
     * that text must match the string passed at the end of bookNow.
     */
    private void hideProgressAndRestoreClicks(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                isBooking = false;
                mProgressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                if (message != null && message.contains("Freebie booked successfully")) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * isBooking is set on a tap and reset only on the UI thread, so a second tap during the chain
     * returns early.
     */
    private void bookNow() {
        if (isBooking) {
            return;
        }
        isBooking = true;
        mProgressBar.setVisibility(View.VISIBLE);

        AsyncTask.execute(() -> {
            try {
                // Post the job, then a proposal for it, then accept that proposal
                Response res = ApiClient.postWithHeader("job/job/",
                        JSONUtils.getJobFreebie(product.getName(), city, product.getId(), product.getPractise_area(), userId), key);
                // A non-201 or bodyless response stops the chain. The toast shows the response
                // body if present, otherwise the status message. No call is made to undo earlier
                // steps.
                if (res.code() != 201 || res.body() == null) {
                    hideProgressAndRestoreClicks(res.body() != null ? res.body().string() : res.message());
                    return;
                }
                WizUtils.log(false, null, "Job Posted");
                // The job response must contain "title" and "id"; a missing key throws
                // JSONException, which the catch below reports.
                JSONObject resObj = new JSONObject(res.body().string());
                jobName = resObj.getString("title");
                jobId = resObj.getInt("id");
                // The proposal is filed against the new jobId with fixed argument values.
                res = ApiClient.postWithHeader("job/proposal/",
                        JSONUtils.getProposal("0", "0", "0", "0", jobId + "", 5, 1004), key);
                if (res.code() != 201 || res.body() == null) {
                    hideProgressAndRestoreClicks(res.body() != null ? res.body().string() : res.message());
                    return;
                }
                WizUtils.log(false, null, "Proposal Posted");
                resObj = new JSONObject(res.body().string());
                proposalId = resObj.getInt("id");

                // Only after this third 201 is the success message sent.
                res = ApiClient.postWithHeader("job/proposal-accept/",
                        JSONUtils.getProposalAccept(proposalId + "", jobId + "", false, 0), key);
                if (res.code() != 201 || res.body() == null) {
                    hideProgressAndRestoreClicks(res.body() != null ? res.body().string() : res.message());
                    return;
                }
                res.close();
                hideProgressAndRestoreClicks("Freebie booked successfully, expert will be assigned within 24 hours");
            } catch (Exception e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }
}
