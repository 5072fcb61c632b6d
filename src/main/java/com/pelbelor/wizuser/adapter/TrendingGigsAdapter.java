/*
 * Shows DesignerProductProfessional items as gig cards with the professional's name and avatar,
 * the gig name and a sample thumbnail. Each bind builds a round letter drawable from the
 * professional's short name, used as the avatar's placeholder and fallback, then starts two Glide
 * loads. Tapping a card opens BaseActivity in the direct-hire stage, with the whole item
 * serialized to JSON in the intent.
 */
package com.pelbelor.wizuser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.List;

public class TrendingGigsAdapter extends RecyclerView.Adapter<TrendingGigsAdapter.ViewHolder> {

    private List<DesignerProductProfessional> mDesignerProductProfessionals;

    public TrendingGigsAdapter(List<DesignerProductProfessional> mDesignerProductProfessionals) {
        this.mDesignerProductProfessionals = mDesignerProductProfessionals;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trending_gig_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mDesignerProductProfessional = mDesignerProductProfessionals.get(position);
        holder.mProName.setText(holder.mDesignerProductProfessional.getProfessional_details().getName());
        holder.mGigName.setText(holder.mDesignerProductProfessional.getProduct_details().getName());
        // The 96 by 96 drawable takes its colour from ColorUtils.getRandomColor keyed by the same
        // short name, and it is rebuilt on every bind.
        final TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .height(96)
                .width(96)
                .endConfig()
                .buildRound(holder.mDesignerProductProfessional.getProfessional_details().getNameShortForm(), ColorUtils.getRandomColor(holder.mDesignerProductProfessional.getProfessional_details().getNameShortForm()));
        // The lambda reads holder.mDesignerProductProfessional when tapped, so a recycled holder
        // opens the item it currently shows. It starts the activity from the row view's context.
        holder.mView.setOnClickListener(v -> gotoDetailPage(holder.mDesignerProductProfessional, holder.mView.getContext()));
        // Only IllegalArgumentException from this chain is caught; in that case the letter
        // drawable is shown directly.
        try {
            Glide.with(holder.mSenderImage).load(holder.mDesignerProductProfessional.getProfessional_details().getAvatar())
                    .apply(new RequestOptions().placeholder(drawable).error(drawable)).into(holder.mSenderImage);
        }catch (IllegalArgumentException e){
            holder.mSenderImage.setImageDrawable(drawable);
        }
        // Loads the first sample's low-resolution thumbnail with the loading image as placeholder.
        // If that request fails, Glide runs the error request for the same sample's full
        // thumbnail. A first sample must exist, because get(0) runs before Glide sees either
        // request.
        try {
            Glide.with(holder.mSample)
                    .load(holder.mDesignerProductProfessional.getSamples_migrated().get(0).getDocument_thumbnail_low())
                    .apply(new RequestOptions().placeholder(R.drawable.loading))
                    .error(Glide.with(holder.mSample)
                            .load(holder.mDesignerProductProfessional.getSamples_migrated().get(0).getDocument_thumbnail()))
                    .into(holder.mSample);

        }catch (IllegalArgumentException e){
            holder.mSample.setImageResource(R.drawable.loading);
        }
    }

    /**
     * The Intent targets BaseActivity with two extras: "json" holds the Gson form of the whole
     * item, and "stage" holds STAGE_TECH_DIRECT_HIRE.
     */
    private void gotoDetailPage(DesignerProductProfessional professional, Context mContext){
        mContext.startActivity(new Intent(mContext, BaseActivity.class).putExtra("json", new Gson().toJson(professional)).putExtra("stage", BaseActivity.STAGE_TECH_DIRECT_HIRE));
    }

    @Override
    public int getItemCount() {
        return mDesignerProductProfessionals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public DesignerProductProfessional mDesignerProductProfessional;
        @BindView(R.id.gig_image)
        ImageView mSample;
        @BindView(R.id.gig_pro_name)
        TextView mProName;
        @BindView(R.id.gig_name)
        TextView mGigName;
        @BindView(R.id.gig_pro_image)
        CircleImageView mSenderImage;
        public final View mView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
