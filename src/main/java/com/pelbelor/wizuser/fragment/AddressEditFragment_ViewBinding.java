/*
 * Connects AddressEditFragment's view fields and click handlers to an inflated layout. The
 * constructor looks up each view by id, assigns it to the fragment's field, and attaches listeners
 * that call showCityDialog, saveAddress and cancel. The clicked views are kept in fields so that
 * unbind can detach those listeners and clear every reference.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class AddressEditFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private AddressEditFragment target;

  private View view7f0901f8;

  private View view7f090474;

  private View view7f0900fe;

  public AddressEditFragment_ViewBinding(final AddressEditFragment target, View source) {
    this.target = target;

    View view;
    target.mLine1 = Utils.findRequiredViewAsType(source, R.id.et_work_addr_line1, "field 'mLine1'", EditText.class);
    target.mLine2 = Utils.findRequiredViewAsType(source, R.id.et_work_addr_line2, "field 'mLine2'", EditText.class);
    // The city view is both a field and a click target, so it is looked up once and then cast
    // separately for the field.
    view = Utils.findRequiredView(source, R.id.et_work_addr_city, "field 'mCity' and method 'showCityDialog'");
    target.mCity = Utils.castView(view, R.id.et_work_addr_city, "field 'mCity'", TextView.class);
    view7f0901f8 = view;
    // A debouncing listener, so rapid repeated taps do not each run the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCityDialog();
      }
    });
    target.mPinCode = Utils.findRequiredViewAsType(source, R.id.et_work_addr_pincode, "field 'mPinCode'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.save, "method 'saveAddress'");
    view7f090474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view7f0900fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    AddressEditFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLine1 = null;
    target.mLine2 = null;
    target.mCity = null;
    target.mPinCode = null;
    target.mProgressBar = null;

    // Removing the listeners stops the views from keeping the fragment reachable through them.
    view7f0901f8.setOnClickListener(null);
    view7f0901f8 = null;
    view7f090474.setOnClickListener(null);
    view7f090474 = null;
    view7f0900fe.setOnClickListener(null);
    view7f0900fe = null;
  }
}
