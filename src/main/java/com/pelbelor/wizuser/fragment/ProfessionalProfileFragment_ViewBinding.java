/*
 * Fills the tab strip and progress bar fields of a ProfessionalProfileFragment from its inflated
 * root view, and sets them back to null in unbind.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.google.android.material.tabs.TabLayout;

public class ProfessionalProfileFragment_ViewBinding implements Unbinder {
  private ProfessionalProfileFragment target;

  public ProfessionalProfileFragment_ViewBinding(ProfessionalProfileFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabs'", TabLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProfessionalProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the guard above.
    this.target = null;

    target.mTabs = null;
    target.mProgressBar = null;
  }
}
