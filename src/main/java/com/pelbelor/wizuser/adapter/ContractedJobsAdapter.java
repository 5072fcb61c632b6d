/*
 * Shows the user's contracted jobs as a list with one Proposal per row. Each row gets either a
 * full hired-job layout or an awaiting-expert layout, chosen by the proposal's dummy flag. Row,
 * files and chat taps are forwarded to the listener with an action code, while pay and
 * mark-complete taps run a payment check here. That check fetches the job's payment receipts on a
 * background thread, sums their totals and compares them with the proposal's fixed amount. The
 * result either reports completion to the listener, or is posted back to the main thread as a
 * toast or a move to the pay screen.
 */
package com.pelbelor.wizuser.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Invoice;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.listener.ContractedJobsItemClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class ContractedJobsAdapter extends RecyclerView.Adapter<ContractedJobsAdapter.ViewHolder> {

    /**
     * Backs every row by position. The adapter reads this list but never changes it, so whoever
     * edits it must notify the adapter.
     */
    private final List<Proposal> mValues;
    private final ContractedJobsItemClickListener mListener;

    /**
     * Overwritten with the job id on each payment check and shared by all rows, so it holds the
     * most recent check's id, or 0 before any check.
     */
    private int jobId = 0;

    public ContractedJobsAdapter(List<Proposal> items, ContractedJobsItemClickListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        holder.mTitle.setText(holder.mItem.getJobTitle());

        // Type 0 is a real hired job and gets every control. Type 1 is a dummy proposal, shown
        // with its fixed amount and only a row click.
        switch (getItemViewType(position)) {
            case 0:
                holder.mStartDate.setText(TimeUtils.getJustDate(holder.mItem.getHiring_date()));
                holder.mName.setText(holder.mItem.getSender_details().getDisplayName());

                // Action code 1 is sent for row and files taps, and 2 for chat taps.
                holder.mView.setOnClickListener(view -> {
                    if (mListener != null)
                        mListener.onContractedJobItemClicked(holder.mItem, 1);
                });

                holder.mFiles.setOnClickListener(view -> {
                    if (mListener != null)
                        mListener.onContractedJobItemClicked(holder.mItem, 1);
                });

                holder.mChat.setOnClickListener(view -> {
                    if (mListener != null)
                        mListener.onContractedJobItemClicked(holder.mItem, 2);
                });

                // A 96 by 96 round badge of the name's short form, coloured from that same text,
                // serves as placeholder, error image and fallback.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .height(96)
                        .width(96)
                        .endConfig()
                        .buildRound(holder.mItem.getNameShortForm(), ColorUtils.getRandomColor(holder.mItem.getNameShortForm()));

                // If Glide throws IllegalArgumentException while starting the load, the badge is
                // set directly so the row still shows an image.
                try {
                    Glide.with(holder.mImage).load(holder.mItem.getUserAvatarURL()).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(holder.mImage);
                } catch (IllegalArgumentException e) {
                    holder.mImage.setImageDrawable(drawable);
                }

                // Free jobs hide the pay button; every other job shows it.
                holder.mPay.setVisibility(!holder.mItem.isFreebie() ? View.VISIBLE : View.GONE);
                holder.mPay.setOnClickListener(view -> {
                    //mark payment if agreed to or ask for fixed fees
                    checkPendingFees(view.getContext(), holder.mItem, false);
                });

                // Completion goes through a Yes/No dialog first, and only Yes starts the payment
                // check with isCompleting true.
                holder.mMarkComplete.setOnClickListener(view -> askConfirmation(view.getContext(), holder.mItem));

                break;
            case 1:
                holder.mStartDate.setText(holder.mItem.getFixed_amount_string());
                holder.mView.setOnClickListener(view -> {
                    // The gotof preference is set to true before the listener runs, on every tap
                    // of a dummy row.
                    PreferenceManager.getInstance(holder.mFiles.getContext()).put("gotof", true);
                    if (mListener != null)
                        mListener.onContractedJobItemClicked(holder.mItem, 1);
                });

                // In dummy rows, mFiles is shown only for jobs that are not free.
                holder.mFiles.setVisibility(!holder.mItem.isFreebie() ? View.VISIBLE : View.GONE);

                break;
        }
    }

    private void showAssignClickDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_title_info);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(R.string.tips_assign_click);
        ((TextView) dialog.findViewById(R.id.back_to_home)).setText("Dismiss");
        dialog.findViewById(R.id.back_to_home).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Builds and shows the completion prompt. No only closes the dialog.
     */
    private void askConfirmation(Context context, Proposal item) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("Are you sure you want to mark this job complete ?")
                .setPositiveButton("Yes", (dialog, id) -> checkPendingFees(context, item, true))
                .setNeutralButton("No", (dialog, id) -> {
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Runs on the main thread up to the network call. With isCompleting false, it chooses between
     * an already-paid toast and the pay screen. With true, it either blocks completion with a
     * pending-payment toast or reports completion.
     */
    private void checkPendingFees(Context context, Proposal proposal, boolean isCompleting) {

        // When completing, a zero fixed amount skips the network call and reports completion
        // straight away.
        if (isCompleting && proposal.getFixed_amountInt() == 0) {
            mListener.onJobMarkedComplete(proposal);
            return;
        }

        Toast.makeText(context, "Please wait while we fetch payment information", Toast.LENGTH_SHORT).show();

        jobId = proposal.getJob_details().getId();

        // Both preference values are read here on the calling thread and captured by the
        // background task.
        String key = PreferenceManager.getInstance(context).getString("key");
        String fcmToken = PreferenceManager.getInstance(context).getString("fcmToken");

        // The request and every outcome after it run off the main thread. So onJobMarkedComplete
        // below is called from the background thread, while toasts and screen changes go through
        // runUITask.
        AsyncTask.execute(() -> {
            // try-with-resources closes the response on every path. A body-less or non-200 reply,
            // an IOException or a JSONException ends the check with no further message after the
            // wait toast.
            try (Response response = ApiClient.getWithKey("invoice/milestone-payment-receipt/by-job/" + proposal.getJob_details().getId(), key, fcmToken)) {
                // Each check keeps its own totals, so totals never carry over between rows or
                // between taps.
                double paidTotal = 0, fixedAmount = 0;
                if (response.body() != null && response.code() == 200) {
                    JSONArray resp = new JSONArray(response.body().string());
                    Gson gson = new Gson();
                    Invoice invoice;
                    // Sums total_amount over every receipt; an empty array leaves paidTotal at 0.
                    for (int i = 0; i < resp.length(); i++) {
                        invoice = gson.fromJson(resp.getJSONObject(i).toString(), Invoice.class);
                        paidTotal += invoice.getTotal_amount();
                    }
                    try {
                        fixedAmount = Double.parseDouble(proposal.getFixed_amount());
                    } catch (IndexOutOfBoundsException ignored) {
                    }

                    // Example: a fixed amount of 500 with receipts of 200 and 300 gives paidTotal
                    // 500, so completing reports completion and paying shows code 1. With only the
                    // 200 receipt, completing shows code 0 and paying opens the pay screen with
                    // code 2. Equal amounts count as paid.
                    if (isCompleting) {
                        if (fixedAmount > paidTotal)
                            runUITask(context, 0, proposal);
                        else
                            mListener.onJobMarkedComplete(proposal);
                    } else
                        runUITask(context, fixedAmount <= paidTotal ? 1 : 2, proposal);
                }
            } catch (IOException | JSONException ignored) {
            }
        });
    }

    /**
     * Posts one of three results to the main looper, because checkPendingFees reaches here from a
     * background thread. Code 0 shows the pending-payment toast, 1 the already-paid toast, and 2
     * opens BaseActivity at STAGE_PAY.
     */
    private void runUITask(Context context, int which, Proposal proposal) {
        Handler handlerProcess = new Handler(context.getMainLooper());
        handlerProcess.post(() -> {
            switch (which) {
                case 0:
                    Toast.makeText(context, "You have payment pending on this job, you can however request contract termination from job detail page", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "You have already paid the fixed fees agreed upon for this job", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // The proposal travels to the pay screen as Gson JSON under the json extra.
                    context.startActivity(new Intent(context, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PAY).putExtra("json", new Gson().toJson(proposal)));
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or 1, so layout is always set before inflating.
        int layout = 0;
        switch (viewType) {
            case 0:
                layout = R.layout.row_job_hired;
                break;
            case 1:
                layout = R.layout.row_job_hired_awaiting_expert;
                break;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {

        // Proposals with isDummy set use view type 1; all others use 0.
        return mValues.get(position).isDummy() ? 1 : 0;
    }

    /**
     * All ten views are bound whatever the view type, so both row layouts must contain every id
     * listed here or binding fails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.job_user_name)
        TextView mName;
        @BindView(R.id.job_title)
        TextView mTitle;
        @BindView(R.id.job_user_image)
        CircleImageView mImage;
        @BindView(R.id.start_date)
        TextView mStartDate;
        @BindView(R.id.files)
        TextView mFilesObsolete;
        @BindView(R.id.milestones)
        TextView mMilestones;
        @BindView(R.id.job_message)
        Button mChat;
        @BindView(R.id.row_job_hired_message)
        TextView mFiles;
        @BindView(R.id.row_job_hired_mark_complete)
        TextView mMarkComplete;
        @BindView(R.id.row_job_hired_pay)
        TextView mPay;

        /**
         * Replaced on each bind. The click lambdas read it at tap time, so a recycled holder acts
         * on its current proposal.
         */
        public Proposal mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            ButterKnife.bind(this, view);
        }
    }
}
