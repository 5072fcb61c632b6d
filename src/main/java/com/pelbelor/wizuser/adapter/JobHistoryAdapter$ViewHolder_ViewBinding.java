/*
 * Binds a job history row's views onto its holder and clears them again. The constructor looks up
 * each of seven views by id in the row and assigns it to the matching holder field. unbind nulls
 * those same fields and can run only once, because it drops the target reference it checks on the
 * first call.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class JobHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JobHistoryAdapter.ViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the id is absent or the view has another
   * type, so the row layout must hold all seven views.
   */
  public JobHistoryAdapter$ViewHolder_ViewBinding(JobHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.job_user_name, "field 'mName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.job_title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.completion_date, "field 'mDate'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.job_user_image, "field 'mImage'", CircleImageView.class);
    target.mRehire = Utils.findRequiredViewAsType(source, R.id.button_rehire, "field 'mRehire'", Button.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.button_feedback, "field 'mFeedback'", Button.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.button_share, "field 'mShare'", Button.class);
  }

  @Override
  public void unbind() {
    JobHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTitle = null;
    target.mDate = null;
    target.mImage = null;
    target.mRehire = null;
    target.mFeedback = null;
    target.mShare = null;
  }
}
