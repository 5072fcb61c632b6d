/*
 * Binds the guest registration layout to GuestRegisterFragment. The constructor assigns the text
 * inputs, country picker, progress bar and phone row to the fragment's fields. It also attaches
 * debounced click listeners that call back, login, showCityDialog and registerUser. The four
 * clicked views are kept in this object, so unbind can remove their listeners after nulling the
 * fragment fields, and unbind may be called only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.hbb20.CountryCodePicker;

public class GuestRegisterFragment_ViewBinding implements Unbinder {
  private GuestRegisterFragment target;

  private View backView;

  private View loginView;

  private View cityView;

  private View signupView;

  public GuestRegisterFragment_ViewBinding(final GuestRegisterFragment target, View source) {
    this.target = target;

    View view;
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'mFirstName'", EditText.class);
    target.mCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'mCountryCodePicker'", CountryCodePicker.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'mLastName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmail'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mPhone'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mPhoneLayout'", LinearLayout.class);
    // The four clickable views have no fragment fields; they are looked up only to attach
    // listeners. Each lookup throws an exception if its id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_city, "method 'showCityDialog'");
    cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCityDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup, "method 'registerUser'");
    signupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerUser();
      }
    });
  }

  @Override
  public void unbind() {
    GuestRegisterFragment target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mCountryCodePicker = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mPhone = null;
    target.mProgressBar = null;
    target.mPhoneLayout = null;

    // Removing the listeners drops the anonymous listener objects, which hold the fragment, from
    // the views.
    backView.setOnClickListener(null);
    backView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    cityView.setOnClickListener(null);
    cityView = null;
    signupView.setOnClickListener(null);
    signupView = null;
  }
}
