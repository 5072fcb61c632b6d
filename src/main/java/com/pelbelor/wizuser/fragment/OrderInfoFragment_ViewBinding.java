/*
 * Connects the fields of OrderInfoFragment to views in an inflated layout and wires the
 * raise-ticket button to gotoSupport, using ButterKnife. The constructor looks up each view by id
 * in source and assigns it to the target. unbind later clears those fields and detaches the click
 * listener, and it can run only once per binding.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class OrderInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private OrderInfoFragment target;

  /**
   * Holds the raise-ticket button so unbind can remove the click listener set on it.
   */
  private View view7f0900e6;

  public OrderInfoFragment_ViewBinding(final OrderInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.contract_frag_scrollview, "field 'mScrollView'", NestedScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mStartDate = Utils.findRequiredViewAsType(source, R.id.contract_start_date, "field 'mStartDate'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.contract_desc, "field 'mDescription'", TextView.class);
    target.mFeesTotal = Utils.findRequiredViewAsType(source, R.id.contract_fees, "field 'mFeesTotal'", TextView.class);
    target.mCompletionTime = Utils.findRequiredViewAsType(source, R.id.contract_time, "field 'mCompletionTime'", TextView.class);
    target.mJobTitle = Utils.findRequiredViewAsType(source, R.id.contract_title, "field 'mJobTitle'", TextView.class);
    target.mExpertFees = Utils.findRequiredViewAsType(source, R.id.et_fees, "field 'mExpertFees'", TextView.class);
    target.mGST = Utils.findRequiredViewAsType(source, R.id.wc_gst, "field 'mGST'", TextView.class);
    target.mWCFees = Utils.findRequiredViewAsType(source, R.id.wc_fees, "field 'mWCFees'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    target.mLabelWC = Utils.findRequiredViewAsType(source, R.id.wc_fees_label, "field 'mLabelWC'", TextView.class);
    target.mLabelWCGST = Utils.findRequiredViewAsType(source, R.id.wc_gst_label, "field 'mLabelWCGST'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_raise_ticket, "method 'gotoSupport'");
    view7f0900e6 = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a rapid double
    // tap reaches gotoSupport once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSupport();
      }
    });
  }

  @Override
  public void unbind() {
    OrderInfoFragment target = this.target;
    // A second unbind call throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mProgressBar = null;
    target.mStartDate = null;
    target.mDescription = null;
    target.mFeesTotal = null;
    target.mCompletionTime = null;
    target.mJobTitle = null;
    target.mExpertFees = null;
    target.mGST = null;
    target.mWCFees = null;
    target.mTotal = null;
    target.mLabelWC = null;
    target.mLabelWCGST = null;

    // Removing the listener drops the anonymous class, which captured target, so the button no
    // longer holds the fragment.
    view7f0900e6.setOnClickListener(null);
    view7f0900e6 = null;
  }
}
