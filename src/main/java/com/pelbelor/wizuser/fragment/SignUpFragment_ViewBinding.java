/*
 * Connects the sign-up layout to SignUpFragment. The constructor looks up each view by id and
 * casts it into the fragment's fields. It also attaches click listeners that call the fragment's
 * handlers for the city button, the sign-up button and the back view. unbind reverses all of this
 * once, clearing the fields and listeners, and throws if called a second time.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.hbb20.CountryCodePicker;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  /**
   * The views given click listeners are kept so that unbind can detach those listeners.
   */
  private View cityClickTarget;
  private View signUpClickTarget;
  private View backClickTarget;

  public SignUpFragment_ViewBinding(SignUpFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type; the description
    // string names the field in that error.
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'mFirstName'", EditText.class);
    target.mCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'mCountryCodePicker'", CountryCodePicker.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'mLastName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmail'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mPhone'", EditText.class);
    target.mPass = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPass'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mCouponCode = Utils.findRequiredViewAsType(source, R.id.et_coupon_code, "field 'mCouponCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_city, "field 'mCity' and method 'showCityDialog'");
    target.mCity = Utils.castView(view, R.id.et_city, "field 'mCity'", Button.class);
    cityClickTarget = view;
    // The debouncing listener drops a second tap that arrives before the first click is handled,
    // so a double tap does not start a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCityDialog();
      }
    });
    target.mTnc = Utils.findRequiredViewAsType(source, R.id.tnc, "field 'mTnc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signup, "field 'mSignUp' and method 'registerUser'");
    target.mSignUp = Utils.castView(view, R.id.signup, "field 'mSignUp'", Button.class);
    signUpClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerUser();
      }
    });
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mPhoneLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mCountryCodePicker = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mPhone = null;
    target.mPass = null;
    target.mProgressBar = null;
    target.mCouponCode = null;
    target.mCity = null;
    target.mTnc = null;
    target.mSignUp = null;
    target.mPhoneLayout = null;

    cityClickTarget.setOnClickListener(null);
    cityClickTarget = null;
    signUpClickTarget.setOnClickListener(null);
    signUpClickTarget = null;
    backClickTarget.setOnClickListener(null);
    backClickTarget = null;
  }
}
