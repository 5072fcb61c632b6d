/*
 * Connects a ContractedJobsAdapter.ViewHolder to the ten views of one job row, and later detaches
 * it. The constructor looks up each view by id inside the row view and stores it on the holder,
 * cast to the field's type. A required lookup fails with an exception naming the field when the id
 * is absent. unbind nulls the same fields and may run only once per binding.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class ContractedJobsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContractedJobsAdapter.ViewHolder target;

  public ContractedJobsAdapter$ViewHolder_ViewBinding(ContractedJobsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.job_user_name, "field 'mName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.job_title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.job_user_image, "field 'mImage'", CircleImageView.class);
    target.mStartDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'mStartDate'", TextView.class);
    // The files id feeds mFilesObsolete, while mFiles below takes row_job_hired_message, so match
    // these pairs by id and not by field name when editing layouts.
    target.mFilesObsolete = Utils.findRequiredViewAsType(source, R.id.files, "field 'mFilesObsolete'", TextView.class);
    target.mMilestones = Utils.findRequiredViewAsType(source, R.id.milestones, "field 'mMilestones'", TextView.class);
    target.mChat = Utils.findRequiredViewAsType(source, R.id.job_message, "field 'mChat'", Button.class);
    target.mFiles = Utils.findRequiredViewAsType(source, R.id.row_job_hired_message, "field 'mFiles'", TextView.class);
    target.mMarkComplete = Utils.findRequiredViewAsType(source, R.id.row_job_hired_mark_complete, "field 'mMarkComplete'", TextView.class);
    target.mPay = Utils.findRequiredViewAsType(source, R.id.row_job_hired_pay, "field 'mPay'", TextView.class);
  }

  @Override
  public void unbind() {
    ContractedJobsAdapter.ViewHolder target = this.target;
    // target is nulled on the first call, so a second call finds it null and throws. Callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mTitle = null;
    target.mImage = null;
    target.mStartDate = null;
    target.mFilesObsolete = null;
    target.mMilestones = null;
    target.mChat = null;
    target.mFiles = null;
    target.mMarkComplete = null;
    target.mPay = null;
  }
}
