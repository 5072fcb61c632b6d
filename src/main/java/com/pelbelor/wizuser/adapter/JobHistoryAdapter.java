/*
 * Shows a list of completed jobs in a RecyclerView, one row per Job from the list given at
 * construction. Each holder inflates one row, and its views are bound through ButterKnife in the
 * holder constructor. onBindViewHolder then fills the name, title, completion date and avatar from
 * the Job at that position. Row taps go to one listener, while the rehire, feedback and share
 * buttons all report to a second listener with an action code of 0, 1 or 2.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Job;
import com.pelbelor.wizuser.fragment.JobHistoryFragment;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.listener.JobHistoryItemClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class JobHistoryAdapter extends RecyclerView.Adapter<JobHistoryAdapter.ViewHolder> {

    private final List<Job> mValues;
    private final JobHistoryItemClickListener mListener;
    private final JobHistoryFragment.onJobHistoryItemClickListener mJobHistoryItemClickListener;

    public JobHistoryAdapter(List<Job> items, JobHistoryItemClickListener listener, JobHistoryFragment.onJobHistoryItemClickListener onJobHistoryItemClickListener) {
        mValues = items;
        mListener = listener;
        mJobHistoryItemClickListener = onJobHistoryItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_job_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound Job so the click lambdas read whichever item it holds at tap
        // time; this matters because holders are reused for other positions.
        holder.mItem = mValues.get(position);

        // A null anywhere in the proposal, sender or name chain falls back to a fixed placeholder
        // name.
        try {
            holder.mName.setText(holder.mItem.getProposal_details().getSender_details().getDisplayName());
        } catch (NullPointerException e) {
            holder.mName.setText("Expert Name");
        }

        holder.mTitle.setText(holder.mItem.getTitle());
        holder.mDate.setText(TimeUtils.getJustDate(holder.mItem.getCompleted_date()));
        // A 96 by 96 round letter avatar built from the name short form, with a colour chosen by
        // ColorUtils for that text; it serves as the placeholder, the error image and the
        // fallback.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .height(96)
                .width(96)
                .endConfig()
                .buildRound(holder.mItem.getNameShortForm(), ColorUtils.getRandomColor(holder.mItem.getNameShortForm()));
        try {
            Glide.with(holder.mImage)
                    .load(holder.mItem.getAvatar())
                    .apply(new RequestOptions()
                            .placeholder(drawable)
                            .error(drawable))
                    .into(holder.mImage);
        } catch (IllegalArgumentException i) {
            // If Glide rejects the load with IllegalArgumentException, the letter avatar is set
            // directly instead.
            holder.mImage.setImageDrawable(drawable);
        }

        holder.mView.setOnClickListener(v -> mListener.OnJobHistoryItemClicked(holder.mItem));
        // Codes passed to the second listener: 0 rehire, 1 feedback, 2 share.
        holder.mRehire.setOnClickListener(v -> mJobHistoryItemClickListener.onJobHistoryClick(holder.mItem, 0));


        // INVISIBLE keeps the button's space when it is hidden; the button shows only when
        // isProfessional_feedback_available() is false.
        holder.mFeedback.setVisibility(holder.mItem.isProfessional_feedback_available() ? View.INVISIBLE : View.VISIBLE);
        holder.mFeedback.setOnClickListener(v -> mJobHistoryItemClickListener.onJobHistoryClick(holder.mItem, 1));

        holder.mShare.setOnClickListener(v -> mJobHistoryItemClickListener.onJobHistoryClick(holder.mItem, 2));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.job_user_name)
        TextView mName;

        @BindView(R.id.job_title)
        TextView mTitle;

        @BindView(R.id.completion_date)
        TextView mDate;

        @BindView(R.id.job_user_image)
        CircleImageView mImage;

        @BindView(R.id.button_rehire)
        Button mRehire;

        @BindView(R.id.button_feedback)
        Button mFeedback;

        @BindView(R.id.button_share)
        Button mShare;


        public Job mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
