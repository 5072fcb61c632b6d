/*
 * Fills a RecyclerView list of design-product professionals, one row per entry, and forwards row,
 * hire and profile taps to a listener. The hidePriceHire flag is set at construction and does two
 * jobs. In onCreateViewHolder it picks one of two row layouts, and in onBindViewHolder it hides
 * the price, action area, label and description and drops the whole-row tap. onBindViewHolder
 * stores the entry on the holder so click callbacks report the entry shown when tapped. Images
 * load through Glide with drawn fallbacks, and badge icons and colours come from two parallel
 * arrays indexed by badge priority.
 */
package com.pelbelor.wizuser.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.SimpleProfessional;
import com.pelbelor.wizuser.fragment.GigsListFragment;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class GigListAdapter extends RecyclerView.Adapter<GigListAdapter.ViewHolder> {
    /**
     * Receives every tap; the first int argument is 1 for the hire button and the row, and 0 for
     * the view-profile button.
     */
    private final GigsListFragment.OnJobProListItemClickListener mListener;
    private List<DesignerProductProfessional> mDesignerProductProfessionals;
    private boolean hidePriceHire = false;

    public GigListAdapter(List<DesignerProductProfessional> items, GigsListFragment.OnJobProListItemClickListener listener, boolean hidePriceHire) {
        this.mDesignerProductProfessionals = items;
        this.mListener = listener;
        this.hidePriceHire = hidePriceHire;
    }

    public GigListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen per adapter, not per view type, so all rows share one layout, and
        // that layout must contain every id the holder binds.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(hidePriceHire ? R.layout.row_professional_tax_legal : R.layout.row_professional_designer, parent, false));
    }

    public void onBindViewHolder(final GigListAdapter.ViewHolder holder, int position) {
        // Stored on the holder so the click lambdas below read the entry current at tap time
        // rather than the one first bound.
        holder.mDesignerProductProfessional = this.mDesignerProductProfessionals.get(position);
        SimpleProfessional profDetails = holder.mDesignerProductProfessional.getProfessional_details();
        holder.mSenderName.setText(profDetails.getName());
        holder.mIWill.setText(Html.fromHtml(holder.mDesignerProductProfessional.getProfessional_description()));
        holder.mLocExp.setText(profDetails.getLocationExperienceString());
        holder.mRating.setRating(profDetails.getRating());
        holder.mPerHour.setText(holder.mDesignerProductProfessional.getDesignerPriceString());
        // Active and busy markers are set opposite each other, so exactly one of the two is
        // visible on every row.
        holder.mActive.setVisibility(holder.mDesignerProductProfessional.getProfessional_details().isBusy() ? View.GONE : View.VISIBLE);
        holder.mBusy.setVisibility(holder.mDesignerProductProfessional.getProfessional_details().isBusy() ? View.VISIBLE : View.GONE);
        holder.mHire.setOnClickListener(v -> mListener.onJobProListSelected(holder.mDesignerProductProfessional, 1, 0));
        holder.mViewProfile.setOnClickListener(v -> mListener.onJobProListSelected(holder.mDesignerProductProfessional, 0, 0));
        // A 96 by 96 round drawable of the short name, coloured from that same string, serves as
        // the avatar placeholder, error image and exception fallback.
        TextDrawable drawable = TextDrawable.builder().beginConfig().height(96).width(96).endConfig().buildRound(profDetails.getNameShortForm(), ColorUtils.getRandomColor(profDetails.getNameShortForm()));
        holder.mAverageResponseTime.setText(profDetails.getChat_average_response_time_String());
        holder.mOrders.setText(profDetails.getJobsCompletedOrdersString());
        holder.mRatingText.setText(String.valueOf(profDetails.getRating()));
        holder.mAgencyLabel.setVisibility(profDetails.isIs_agency()?View.VISIBLE:View.GONE);
        holder.mAgencyImage.setVisibility(profDetails.isIs_agency()?View.VISIBLE:View.GONE);
        holder.mBadge.setVisibility(holder.mDesignerProductProfessional.showBadge() ? View.VISIBLE : View.GONE);
        holder.mBadgeFlag.setVisibility(holder.mDesignerProductProfessional.showBadge() ? View.VISIBLE  : View.GONE);
        // Priority counts from 1, so it is shifted down to index the four-entry arrays; for
        // example, priority 2 reads index 1, the second icon and colour. Visibility of these views
        // follows showBadge above, separately from this check.
        if(holder.mDesignerProductProfessional.getProfessional_details().getBadge().getPriority() > 0) {
            holder.mBadge.setText(holder.mDesignerProductProfessional.getProfessional_details().getBadge().getName());
            holder.mBadgeFlag.setImageResource(badgeRes[holder.mDesignerProductProfessional.getProfessional_details().getBadge().getPriority() - 1]);
            holder.mBadge.setTextColor(holder.mBadge.getContext().getResources().getColor(badgeTextColor[holder.mDesignerProductProfessional.getProfessional_details().getBadge().getPriority() - 1]));
        }
        // If Glide rejects the request with IllegalArgumentException, the initials drawable is set
        // directly instead.
        try {
            Glide.with(holder.mSenderImage).load(profDetails.getAvatar_thumbnail()).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(holder.mSenderImage);
        } catch (IllegalArgumentException e) {
            holder.mSenderImage.setImageDrawable(drawable);
        }
        if(!hidePriceHire) {
            try {
                // Loads the first sample's low-resolution thumbnail, and if that load fails Glide
                // falls back to the full thumbnail. An empty or null sample list throws at get(0),
                // which lands in the catch and shows the loading image.
                Glide.with(holder.mSample).load(holder.mDesignerProductProfessional.getSamples_migrated().get(0).getDocument_thumbnail_low()).apply(new RequestOptions().placeholder(R.drawable.loading)).error(Glide.with(holder.mSample).load(holder.mDesignerProductProfessional.getSamples_migrated().get(0).getDocument_thumbnail())).into(holder.mSample);
            } catch (Exception e) {
                holder.mSample.setImageResource(R.drawable.loading);
            }
        }
        if (!hidePriceHire) {
            // Only rows that show price and hire get a whole-row tap, and it reports the same as
            // the hire button.
            holder.mView.setOnClickListener(v -> mListener.onJobProListSelected(holder.mDesignerProductProfessional, 1, 0));
        }
        if (hidePriceHire) {
            // Hidden only when the flag is set; every row of this adapter shares the flag, so no
            // row here needs these views made visible again.
            holder.mActionLayout.setVisibility(View.GONE);
            holder.mPerHour.setVisibility(View.GONE);
            holder.mLabel.setVisibility(View.GONE);
            holder.mIWill.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the backing list's size on each call; the adapter keeps the list it was given, not a
     * copy.
     */
    public int getItemCount() {
        return this.mDesignerProductProfessionals.size();
    }

    /**
     * Parallel to badgeTextColor: entry i holds the flag icon for badge priority i + 1.
     */
    private int[] badgeRes = new int[]{R.drawable.ic_flag_rising_talent, R.drawable.ic_flag_top_rated, R.drawable.ic_flag_top_rated_plus, R.drawable.ic_flag_gigzoe_preferred};
    /**
     * Text colour resource for badge priority i + 1, resolved through the row's resources at bind
     * time.
     */
    private int[] badgeTextColor = new int[]{R.color.badge_rising_talent, R.color.badge_top_rated, R.color.badge_top_rated_plus, R.color.badge_gigzoe_preferred};

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.action_layout) RelativeLayout mActionLayout;
        @BindView(R.id.suggestion_blue_text) TextView mBlue;
        public DesignerProductProfessional mDesignerProductProfessional;
        @BindView(R.id.suggestion_i_will) TextView mIWill;
        @BindView(R.id.suggestion_location_experience) TextView mLocExp;
        public final View mView;
        @BindView(R.id.per_hour) TextView mPerHour;
        @BindView(R.id.suggestion_orders) TextView mOrders;
        @BindView(R.id.suggestion_avg_resp_time) TextView mAverageResponseTime;
        @BindView(R.id.action) Button mHire;
        @BindView(R.id.view_profile) Button mViewProfile;
        @BindView(R.id.suggestion_sender_image) CircleImageView mSenderImage;
        @BindView(R.id.suggestion_sender_name) TextView mSenderName;
        @BindView(R.id.professional_rating)
        RatingBar mRating;
        @BindView(R.id.review_count) TextView mRatingText;
        @BindView(R.id.suggestion_bio) TextView mBio;
        @BindView(R.id.suggestion_sample_image) ImageView mSample;
        @BindView(R.id.suggestion_sender_status_active) FloatingActionButton mActive;
        @BindView(R.id.suggestion_sender_status_busy) FloatingActionButton mBusy;
        @BindView(R.id.suggestion_brief_bio) TextView mBriefBio;
        @BindView(R.id.label) View mLabel;
        @BindView(R.id.professional_badge) TextView mBadge;
        @BindView(R.id.professional_badge_flag) ImageView mBadgeFlag;
        @BindView(R.id.suggestion_agency_freelancer) TextView mAgencyLabel;
        @BindView(R.id.suggestion_agency_freelancer_image) ImageView mAgencyImage;
        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            // Binding here sets every @BindView field before onBindViewHolder first uses the
            // holder, so a missing id fails at row creation.
            ButterKnife.bind(this, view);
        }
    }
}
