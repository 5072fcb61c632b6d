/*
 * Binds the company screen's annotated fields and its skip and save click handlers to views in the
 * inflated layout. It keeps the clicked views so that unbind can detach their listeners and clear
 * every reference.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class CompanyDetailsFragment_ViewBinding implements Unbinder {
  private CompanyDetailsFragment target;

  /**
   * The skip button, kept so unbind can remove its listener.
   */
  private View view7f0904bc;

  /**
   * The save button, kept for the same reason.
   */
  private View view7f090474;

  @UiThread
  public CompanyDetailsFragment_ViewBinding(final CompanyDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the view is absent or of
    // another type.
    target.mCompany = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'mCompany'", EditText.class);
    target.mGST = Utils.findRequiredViewAsType(source, R.id.et_gst, "field 'mGST'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.skip, "method 'back'");
    view7f0904bc = view;
    // The debouncing listener ignores rapid repeat taps before it calls the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'save'");
    view7f090474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    CompanyDetailsFragment target = this.target;
    // A second unbind throws instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompany = null;
    target.mGST = null;
    target.mProgressBar = null;

    // Listeners are removed so the views can no longer call into the fragment.
    view7f0904bc.setOnClickListener(null);
    view7f0904bc = null;
    view7f090474.setOnClickListener(null);
    view7f090474 = null;
  }
}
