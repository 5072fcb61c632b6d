/*
 * Connects JobUpgradePackageFragment to its inflated layout. The constructor looks up each view by
 * id, stores the TextViews and the progress bar in the fragment's fields, and attaches click
 * listeners that call standard(), premium() or upgrade(). The five clickable views are also kept
 * here so that unbind() can take their listeners off again. unbind() may run only once after
 * construction: a second call finds target null and throws IllegalStateException.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

/**
 * Binds JobUpgradePackageFragment's fields and click handlers to the views of its layout, and
 * unbind() clears them. Each plan's label and info view both select that plan.
 */
public class JobUpgradePackageFragment_ViewBinding implements Unbinder {
  private JobUpgradePackageFragment target;

  private View viewStandardInfo;

  private View viewPremiumInfo;

  private View viewStandard;

  private View viewPremium;

  private View viewUpgrade;

  public JobUpgradePackageFragment_ViewBinding(final JobUpgradePackageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.standard_info, "field 'mStandardDesc' and method 'standard'");
    target.mStandardDesc = Utils.castView(view, R.id.standard_info, "field 'mStandardDesc'", TextView.class);
    viewStandardInfo = view;
    // The debouncing listener drops repeat taps that arrive before the first one is handled, so
    // one quick double tap selects the plan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.standard();
      }
    });
    view = Utils.findRequiredView(source, R.id.premium_info, "field 'mPremiumDesc' and method 'premium'");
    target.mPremiumDesc = Utils.castView(view, R.id.premium_info, "field 'mPremiumDesc'", TextView.class);
    viewPremiumInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.premium();
      }
    });
    view = Utils.findRequiredView(source, R.id.standard, "field 'mStandardLabel' and method 'standard'");
    target.mStandardLabel = Utils.castView(view, R.id.standard, "field 'mStandardLabel'", TextView.class);
    viewStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.standard();
      }
    });
    view = Utils.findRequiredView(source, R.id.premium, "field 'mPremiumLabel' and method 'premium'");
    target.mPremiumLabel = Utils.castView(view, R.id.premium, "field 'mPremiumLabel'", TextView.class);
    viewPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.premium();
      }
    });
    // The progress bar has no click handler, so no reference to it is kept for unbinding.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.upgrade, "method 'upgrade'");
    viewUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upgrade();
      }
    });
  }

  @Override
  public void unbind() {
    JobUpgradePackageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind() is caught by the check above.
    this.target = null;

    target.mStandardDesc = null;
    target.mPremiumDesc = null;
    target.mStandardLabel = null;
    target.mPremiumLabel = null;
    target.mProgressBar = null;

    // Removing the listeners stops the views, which may outlive this binding, from holding the
    // fragment through the anonymous classes.
    viewStandardInfo.setOnClickListener(null);
    viewStandardInfo = null;
    viewPremiumInfo.setOnClickListener(null);
    viewPremiumInfo = null;
    viewStandard.setOnClickListener(null);
    viewStandard = null;
    viewPremium.setOnClickListener(null);
    viewPremium = null;
    viewUpgrade.setOnClickListener(null);
    viewUpgrade = null;
  }
}
