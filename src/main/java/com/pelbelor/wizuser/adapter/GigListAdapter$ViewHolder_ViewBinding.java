/*
 * Wires each view field of a gig list row holder to its view in the inflated row, and later clears
 * those fields. The constructor runs once per holder, looking up every view by id under the row
 * root and casting it to the field's type. Unbind is the reverse and may run only once, since the
 * stored target is dropped on the first call. Both methods cover the same field set, so nothing
 * bound stays referenced after unbinding.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class GigListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, and that null is also the marker that bindings
     * are already cleared.
     */
    private GigListAdapter.ViewHolder target;

    public GigListAdapter$ViewHolder_ViewBinding(GigListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent from the row or the
        // view is not of the given class. So both row layouts the adapter may inflate must carry
        // every one of these ids with a matching view type.
        target.mSample = Utils.findRequiredViewAsType(source, R.id.suggestion_sample_image, "field 'mSample'", ImageView.class);
        target.mSenderName = Utils.findRequiredViewAsType(source, R.id.suggestion_sender_name, "field 'mSenderName'", TextView.class);
        target.mBio = Utils.findRequiredViewAsType(source, R.id.suggestion_bio, "field 'mBio'", TextView.class);
        target.mIWill = Utils.findRequiredViewAsType(source, R.id.suggestion_i_will, "field 'mIWill'", TextView.class);
        target.mBriefBio = Utils.findRequiredViewAsType(source, R.id.suggestion_brief_bio, "field 'mBriefBio'", TextView.class);
        target.mLocExp = Utils.findRequiredViewAsType(source, R.id.suggestion_location_experience, "field 'mLocExp'", TextView.class);
        target.mSenderImage = Utils.findRequiredViewAsType(source, R.id.suggestion_sender_image, "field 'mSenderImage'", CircleImageView.class);
        target.mRating = Utils.findRequiredViewAsType(source, R.id.professional_rating, "field 'mRating'", RatingBar.class);
        target.mRatingText = Utils.findRequiredViewAsType(source, R.id.review_count, "field 'mRatingText'", TextView.class);
        target.mPerHour = Utils.findRequiredViewAsType(source, R.id.per_hour, "field 'mPerHour'", TextView.class);
        target.mViewProfile = Utils.findRequiredViewAsType(source, R.id.view_profile, "field 'mViewProfile'", Button.class);
        target.mHire = Utils.findRequiredViewAsType(source, R.id.action, "field 'mHire'", Button.class);
        target.mActive = Utils.findRequiredViewAsType(source, R.id.suggestion_sender_status_active, "field 'mActive'", FloatingActionButton.class);
        target.mBusy = Utils.findRequiredViewAsType(source, R.id.suggestion_sender_status_busy, "field 'mBusy'", FloatingActionButton.class);
        target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'mActionLayout'", RelativeLayout.class);
        // Looked up without a cast because the field is declared as a plain View, so any view type
        // under this id is accepted.
        target.mLabel = Utils.findRequiredView(source, R.id.label, "field 'mLabel'");
        target.mBlue = Utils.findRequiredViewAsType(source, R.id.suggestion_blue_text, "field 'mBlue'", TextView.class);
        target.mBadge = Utils.findRequiredViewAsType(source, R.id.professional_badge, "field 'mBadge'", TextView.class);
        target.mBadgeFlag = Utils.findRequiredViewAsType(source, R.id.professional_badge_flag, "field 'mBadgeFlag'", ImageView.class);
        target.mAgencyLabel =  Utils.findRequiredViewAsType(source, R.id.suggestion_agency_freelancer, "field 'mAgencyLabel'", TextView.class);
        target.mOrders =  Utils.findRequiredViewAsType(source, R.id.suggestion_orders, "field 'mOrders'", TextView.class);
        target.mAverageResponseTime =  Utils.findRequiredViewAsType(source, R.id.suggestion_avg_resp_time, "field 'mAverageResponseTime'", TextView.class);
        target.mAgencyImage = Utils.findRequiredViewAsType(source, R.id.suggestion_agency_freelancer_image, "field 'mAgencyImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared first, so a second unbind call
        // hits the null check and throws rather than clearing the holder again.
        GigListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference lets the row views be released even while the holder
        // object itself is still referenced.
        target.mSample = null;
        target.mSenderName = null;
        target.mBio = null;
        target.mIWill = null;
        target.mBriefBio = null;
        target.mLocExp = null;
        target.mSenderImage = null;
        target.mRating = null;
        target.mRatingText = null;
        target.mPerHour = null;
        target.mViewProfile = null;
        target.mHire = null;
        target.mActive = null;
        target.mBusy = null;
        target.mActionLayout = null;
        target.mLabel = null;
        target.mBlue = null;
        target.mBadge = null;
        target.mBadgeFlag = null;
        target.mAgencyLabel = null;
        target.mOrders = null;
        target.mAverageResponseTime = null;
        target.mAgencyImage = null;
    }
}
