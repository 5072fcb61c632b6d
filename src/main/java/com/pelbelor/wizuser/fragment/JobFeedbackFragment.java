/*
 * Collects a rating and review for a job or consultation and posts it, in one of three modes set
 * by newInstance arguments. From history, it only gathers feedback. When not marking complete, it
 * is an end-contract request whose three reason labels toggle on tap. When marking complete, it
 * also PATCHes the job as completed and, on success, calls gotoConfetti on the host. endContract
 * validates the form; postFeedback builds and sends the JSON on a background thread, then returns
 * to the UI thread for the result. The host must implement OnFeedBackCompleted, or onAttach
 * throws.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link JobFeedbackFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class JobFeedbackFragment extends Fragment implements View.OnClickListener {

    private int jobId = 0;
    private String name = "";
    /**
     * Selection state of the three reason labels, flipped by onClick and read by endContract and
     * postFeedback.
     */
    private boolean reason1 = false;
    private boolean reason2 = false;
    private boolean reason3 = false;
    private boolean isMarkComplete = false;
    private boolean isConsult = false;
    private boolean isFromHistory = false;
    /**
     * Built by postFeedback from the selected labels' text, joined with " : ".
     */
    private String reason;

    private String key, fcmkey;

    @OnClick(R.id.submit_end_contract)
    void endContract() {
        // Checks run in order and stop at the first failure: empty review, zero rating, then no
        // reason, which is checked only in end-contract mode. For example, marking complete with a
        // review and a rating of 4 passes without any reason.
        if (mReview.getText().toString().length() == 0) {
            Toast.makeText(getContext(), "Professional review can't be empty", Toast.LENGTH_SHORT).show();
        } else if (mRating.getRating() == 0) {
            Toast.makeText(getContext(), "Please provide a valid rating between 1 and 5", Toast.LENGTH_SHORT).show();
        } else if (!reason1 && !reason2 && !reason3 && !isMarkComplete && !isFromHistory) {
            Toast.makeText(getContext(), "Please select at least one reason for contract termination", Toast.LENGTH_SHORT).show();
        } else {
            postFeedback();
        }
    }

    private void postFeedback() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Reset on each call so a repeat submission starts fresh. Labels 1 and 3 give "text1 :
        // text3"; labels 1 and 2 give "text1 : text2 : ", because only the first two add a
        // separator.
        reason = "";
        if (reason1) {
            reason += mReason1.getText().toString() + " : ";
        }
        if (reason2) {
            reason += mReason2.getText().toString() + " : ";
        }
        if (reason3) {
            reason += mReason3.getText().toString();
        }
        // The completion PATCH runs as its own background task alongside the feedback post, and
        // its result and errors are ignored.
        if (isMarkComplete && !isFromHistory) markComplete();

        AsyncTask.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                // Termination reasons go out only in end-contract mode, and the two extra ratings
                // are left out for consultations.
                if (!isMarkComplete && !isConsult && !isFromHistory) {
                    jsonObject.put("reason_for_termination", reason);
                    jsonObject.put("other_reason_for_termination", mReason.getText().toString());
                }
                // Ratings are rounded to whole numbers, e.g. 3.5 becomes 4.
                jsonObject.put("rating", Math.round(mRating.getRating()));
                if (!isConsult) {
                    jsonObject.put("responsive_rating", Math.round(mRatingResponsiveness.getRating()));
                    jsonObject.put("milestone_tracking_rating", Math.round(mRatingMilestone.getRating()));
                }

                // The id key and endpoint depend on whether this is a consultation or a job; only
                // the stored key is passed, not the fcmToken value.
                jsonObject.put(isConsult ? "consult" : "job", jobId);
                jsonObject.put("comment", mReview.getText().toString());

                Response response = ApiClient.postWithHeader(isConsult ? "consultants/feedback/" : "job/job-feedback/", jsonObject.toString(), key);

                Log.i("WIZ_CLIENT", jsonObject.toString());

                FragmentActivity activity = getActivity();
                // A refusal's body is read here, off the UI thread.
                String failure = response.code() < 400 || response.body() == null ? null : response.body().string();
                response.close();
                if (activity != null)
                    activity.runOnUiThread(() -> {
                        hideProgressBar();
                        if (response.code() < 400) {
                            // On success in mark-complete mode control passes to the host;
                            // otherwise a mode-specific toast is shown and the activity goes back.
                            if (isMarkComplete && !isFromHistory) mListener.gotoConfetti();
                            else {
                                Toast.makeText(activity,
                                        isFromHistory ?
                                                "Feedback submitted successfully"
                                                :
                                                "Your request to end contract has been received and we will get back to you within 24 hours", Toast.LENGTH_SHORT).show();
                                activity.onBackPressed();
                            }
                        } else {
                            Toast.makeText(activity, "Some error occurred, please try again later", Toast.LENGTH_SHORT).show();
                            // For a status of 400 or more, a generic toast is shown, followed by
                            // the server's body text when there is one.
                            if (failure != null)
                                Toast.makeText(activity, failure, Toast.LENGTH_SHORT).show();

                        }
                    });
            } catch (Exception e) {
                // Any exception, such as a network failure, only hides the progress bar, with no
                // message.
                hideProgressBar();
            }
        });
    }

    private void hideProgressBar() {
        // Posts to the UI thread so the background task can call it; does nothing once detached.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
    }

    @BindView(R.id.rating)
    MaterialRatingBar mRating;

    @BindView(R.id.rating_responsiveness)
    MaterialRatingBar mRatingResponsiveness;

    @BindView(R.id.rating_milestone)
    MaterialRatingBar mRatingMilestone;

    @BindView(R.id.responsiveness_label)
    TextView mLabelResp;

    @BindView(R.id.milestone_label)
    TextView mLabelMilestone;

    @BindView(R.id.review)
    EditText mReview;

    @BindView(R.id.end_contract_reason)
    EditText mReason;

    @BindView(R.id.end_reason_1)
    TextView mReason1;

    @BindView(R.id.end_reason_2)
    TextView mReason2;

    @BindView(R.id.end_reason_3)
    TextView mReason3;

    @BindView(R.id.end_contract_label)
    TextView mLabel;

    @BindView(R.id.reason_label)
    TextView mReasonLabel;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.submit_end_contract)
    Button mSubmit;


    public JobFeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the mode flags and name in the arguments so they survive recreation; onCreate reads
     * them back.
     */
    public static JobFeedbackFragment newInstance(int jobId, boolean isMarkComplete, String name, boolean isConsult, boolean isFromHistory) {
        JobFeedbackFragment fragment = new JobFeedbackFragment();
        Bundle args = new Bundle();
        args.putInt("jobId", jobId);
        args.putString("name", name);
        args.putBoolean("markComplete", isMarkComplete);
        args.putBoolean("consult", isConsult);
        args.putBoolean("fromHistory", isFromHistory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jobId = getArguments().getInt("jobId");
            isMarkComplete = getArguments().getBoolean("markComplete", false);
            isFromHistory = getArguments().getBoolean("fromHistory", false);
            isConsult = getArguments().getBoolean("consult", false);
            // A missing or null name falls back to the default text.
            name = getArguments().getString("name", "The professional");
        }

        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcmkey = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_end_contract, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Increments a stored counter each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c12");
        mReasonLabel.setVisibility(View.VISIBLE);
        // History mode hides every reason input; end-contract mode wires the labels to onClick;
        // mark-complete mode hides the reasons and, for consultations, the two extra ratings and
        // their labels.
        if (isFromHistory) {
            mSubmit.setText("Submit Feedback");
            mReason1.setVisibility(View.GONE);
            mReason2.setVisibility(View.GONE);
            mReason3.setVisibility(View.GONE);
            mReason.setVisibility(View.GONE);
            mReasonLabel.setText(Html.fromHtml("<b>" + name + "</b> would love to get feedback from you. This helps them get more jobs on Gigzoe."));
        } else if (!isMarkComplete) {
            mReason1.setOnClickListener(this);
            mReason2.setOnClickListener(this);
            mReason3.setOnClickListener(this);

            mLabel.setText("End Contract");
            mSubmit.setText("Submit Request");
        } else {
            mReason1.setVisibility(View.GONE);
            mReason2.setVisibility(View.GONE);
            mReason3.setVisibility(View.GONE);


            mLabel.setText("Add Review");
            mReason.setVisibility(View.GONE);
            mSubmit.setText("Complete " + (isConsult ? "Consultation" : "Job"));
            mReasonLabel.setText(Html.fromHtml("<b>" + name + "</b> would love to get feedback from you. This helps them get more jobs on Gigzoe."));
            if (isConsult) {
                mRatingMilestone.setVisibility(View.GONE);
                mRatingResponsiveness.setVisibility(View.GONE);
                mLabelMilestone.setVisibility(View.GONE);
                mLabelResp.setVisibility(View.GONE);
            }
        }
    }

    private void markComplete() {
        AsyncTask.execute(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                // Sends only the completion flag; the key is read from preferences again here
                // instead of from the key field.
                jsonObject.put("marked_complete_by_user", true);

                ApiClient.patch("job/job/" + jobId + "/", jsonObject.toString(), PreferenceManager.getInstance(getContext()).getString("key")).close();
            } catch (IOException | JSONException e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_reason_1:
                // Each tap flips the label's flag and colour: green when selected, black when not.
                if (reason1) mReason1.setTextColor(getResources().getColor(R.color.black));
                else mReason1.setTextColor(getResources().getColor(R.color.green));
                reason1 = !reason1;
                break;
            case R.id.end_reason_2:
                if (reason2) mReason2.setTextColor(getResources().getColor(R.color.black));
                else mReason2.setTextColor(getResources().getColor(R.color.green));
                reason2 = !reason2;
                break;
            case R.id.end_reason_3:
                if (reason3) mReason3.setTextColor(getResources().getColor(R.color.black));
                else mReason3.setTextColor(getResources().getColor(R.color.green));
                reason3 = !reason3;
                break;
        }
    }

    /**
     * Set in onAttach and cleared in onDetach; postFeedback calls it only on success in
     * mark-complete mode.
     */
    private OnFeedBackCompleted mListener;

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment fails with a RuntimeException when the host does not implement
        // OnFeedBackCompleted.
        if (context instanceof OnFeedBackCompleted) {
            mListener = (OnFeedBackCompleted) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement konfetti");
        }
    }


    /**
     * Implemented by the host activity and called once feedback in mark-complete mode has been
     * accepted.
     */
    public interface OnFeedBackCompleted {
        void gotoConfetti();
    }
}
