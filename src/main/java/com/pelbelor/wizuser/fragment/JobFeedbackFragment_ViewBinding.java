/*
 * ButterKnife binding for JobFeedbackFragment. The constructor finds each required view by id,
 * assigns it to the matching fragment field, and wires the submit button to endContract; unbind
 * nulls those fields and removes the click listener. It must be built after the view is inflated,
 * and unbind may run only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class JobFeedbackFragment_ViewBinding implements Unbinder {
  private JobFeedbackFragment target;

  private View submitView;

  @UiThread
  public JobFeedbackFragment_ViewBinding(final JobFeedbackFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message, so layout and field types must stay in step.
    target.mRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRating'", MaterialRatingBar.class);
    target.mRatingResponsiveness = Utils.findRequiredViewAsType(source, R.id.rating_responsiveness, "field 'mRatingResponsiveness'", MaterialRatingBar.class);
    target.mRatingMilestone = Utils.findRequiredViewAsType(source, R.id.rating_milestone, "field 'mRatingMilestone'", MaterialRatingBar.class);
    target.mLabelResp = Utils.findRequiredViewAsType(source, R.id.responsiveness_label, "field 'mLabelResp'", TextView.class);
    target.mLabelMilestone = Utils.findRequiredViewAsType(source, R.id.milestone_label, "field 'mLabelMilestone'", TextView.class);
    target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", EditText.class);
    target.mReason = Utils.findRequiredViewAsType(source, R.id.end_contract_reason, "field 'mReason'", EditText.class);
    target.mReason1 = Utils.findRequiredViewAsType(source, R.id.end_reason_1, "field 'mReason1'", TextView.class);
    target.mReason2 = Utils.findRequiredViewAsType(source, R.id.end_reason_2, "field 'mReason2'", TextView.class);
    target.mReason3 = Utils.findRequiredViewAsType(source, R.id.end_reason_3, "field 'mReason3'", TextView.class);
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.end_contract_label, "field 'mLabel'", TextView.class);
    target.mReasonLabel = Utils.findRequiredViewAsType(source, R.id.reason_label, "field 'mReasonLabel'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The submit view is looked up once and used both as the mSubmit field and as the click
    // target; it is kept in submitView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.submit_end_contract, "field 'mSubmit' and method 'endContract'");
    target.mSubmit = Utils.castView(view, R.id.submit_end_contract, "field 'mSubmit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread runs
    // its posted re-enable, so a fast double tap calls endContract once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endContract();
      }
    });
  }

  @Override
  public void unbind() {
    JobFeedbackFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRating = null;
    target.mRatingResponsiveness = null;
    target.mRatingMilestone = null;
    target.mLabelResp = null;
    target.mLabelMilestone = null;
    target.mReview = null;
    target.mReason = null;
    target.mReason1 = null;
    target.mReason2 = null;
    target.mReason3 = null;
    target.mLabel = null;
    target.mReasonLabel = null;
    target.mProgressBar = null;
    target.mSubmit = null;

    // Removing the listener stops later taps from reaching the fragment after its fields are
    // nulled.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
