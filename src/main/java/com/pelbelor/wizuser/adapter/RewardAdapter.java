/*
 * Lists Reward rows with the company name, an HTML tagline, an icon and, when a code is present, a
 * coupon button. A tap on the row reports the reward to mListener. A tap on the coupon copies its
 * code to the system clipboard and confirms with a toast. Both handlers read holder.reward at tap
 * time, so recycled rows act on the reward they currently show.
 */
package com.pelbelor.wizuser.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Reward;
import com.pelbelor.wizuser.fragment.RewardsFragment;
import com.bumptech.glide.Glide;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    private List<Reward> rewards;
    private RewardsFragment.OnRewardClickListener mListener;

    public RewardAdapter(List<Reward> rewards, RewardsFragment.OnRewardClickListener itemClickListener) {
        this.rewards = rewards;
        this.mListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reward, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.reward = rewards.get(position);

        holder.mQtn.setText(holder.reward.getCompany_name());

        // The tagline is parsed as HTML, so markup in it shows as styling rather than as literal
        // text.
        holder.mAns.setText(Html.fromHtml(holder.reward.getOffer_tagline()));

        holder.mCouponCode.setText(holder.reward.getCoupon_code());
        // Only a null coupon code hides the button.
        holder.mCouponCode.setVisibility(holder.reward.getCoupon_code() == null ? View.GONE : View.VISIBLE);

        try {
            // Glide loads the icon asynchronously; the catch covers only exceptions thrown by
            // these calls themselves, and falls back to the loading drawable.
            Glide.with(holder.mImage)
                    .load(holder.reward.getIcon())
                    .into(holder.mImage);

        } catch (Exception e) {
            holder.mImage.setImageResource(R.drawable.loading);
        }


        holder.mView.setOnClickListener(v -> {
            // Taps are ignored when no listener was passed in.
            if (mListener != null) {
                mListener.onRewardClick(holder.reward);
            }
        });

        holder.mCouponCode.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) holder.mCouponCode.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            // getSystemService can return null, so both the copy and the toast check for it first.
            if (clipboard != null) {
                // The clip is labelled "Coupon" and holds the coupon code as plain text.
                clipboard.setPrimaryClip(ClipData.newPlainText("Coupon", holder.reward.getCoupon_code()));
            }

            // The toast appears only if the clipboard holds a clip after the copy.
            if (clipboard != null && clipboard.getPrimaryClip() != null) {
                Toast.makeText(holder.mCouponCode.getContext(), "Coupon copied", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.name)
        TextView mQtn;
        @BindView(R.id.price)
        TextView mAns;

        @BindView(R.id.product_image)
        ImageView mImage;
        public Reward reward;

        @BindView(R.id.reward_coupon_code)
        Button mCouponCode;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
