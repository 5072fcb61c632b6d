/*
 * Binds JobFeesSummaryFragment's fields and click handlers to its inflated layout for ButterKnife.
 * The constructor looks up each required view, casts it to the field's type and stores it in the
 * fragment. It also wires the pay and info views to back() and showBreakup() through debouncing
 * listeners. unbind reverses all of this and may run only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class JobFeesSummaryFragment_ViewBinding implements Unbinder {
  private JobFeesSummaryFragment target;

  /**
   * The pay view is kept so unbind can detach its click listener.
   */
  private View view7f0903db;

  /**
   * The info view is kept only for unbind; it has no field on the fragment.
   */
  private View view7f090156;

  public JobFeesSummaryFragment_ViewBinding(final JobFeesSummaryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has another type.
    target.mPaidList = Utils.findRequiredViewAsType(source, R.id.fees_paid_list, "field 'mPaidList'", RecyclerView.class);
    target.mPaid = Utils.findRequiredViewAsType(source, R.id.contract_fees_paid_label, "field 'mPaid'", TextView.class);
    target.mFeesTotal = Utils.findRequiredViewAsType(source, R.id.total_fees, "field 'mFeesTotal'", TextView.class);
    target.mPendingFeesTotal = Utils.findRequiredViewAsType(source, R.id.contract_fees_pending_total, "field 'mPendingFeesTotal'", TextView.class);
    target.mPending = Utils.findRequiredViewAsType(source, R.id.contract_fees_pending_label, "field 'mPending'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // One lookup serves both the mPay field and the back() handler.
    view = Utils.findRequiredView(source, R.id.pay, "field 'mPay' and method 'back'");
    target.mPay = Utils.castView(view, R.id.pay, "field 'mPay'", Button.class);
    view7f0903db = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a double tap starts BaseActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // This lookup only attaches showBreakup(); no field receives it.
    view = Utils.findRequiredView(source, R.id.contract_fees_total_info, "method 'showBreakup'");
    view7f090156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBreakup();
      }
    });
  }

  @Override
  public void unbind() {
    JobFeesSummaryFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaidList = null;
    target.mPaid = null;
    target.mFeesTotal = null;
    target.mPendingFeesTotal = null;
    target.mPending = null;
    target.mProgressBar = null;
    target.mPay = null;

    // Listeners are removed so the views stop referring to the fragment through the anonymous
    // listeners.
    view7f0903db.setOnClickListener(null);
    view7f0903db = null;
    view7f090156.setOnClickListener(null);
    view7f090156 = null;
  }
}
