/*
 * Connects the layout views to PhoneNumberFragment by looking up each required id in the source
 * view, storing it in the matching fragment field, and attaching click listeners that call the
 * fragment's handlers. unbind reverses this by nulling the fragment fields and removing every
 * listener. It works only once: a second call finds target already null and throws
 * IllegalStateException.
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
import com.pelbelor.wizuser.utils.ui.OtpView;
import com.hbb20.CountryCodePicker;

public class PhoneNumberFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks bindings that are already cleared.
   */
  private PhoneNumberFragment target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners later.
   */
  private View resendEmailVerifyView;

  private View resendMobileOtpView;

  private View verifyMobileView;

  private View backView;

  private View skipView;

  private View saveView;

  /**
   * Required lookups fail when an id is absent from source, so the layout must contain every id
   * listed here, including back, skip and save.
   */
  public PhoneNumberFragment_ViewBinding(final PhoneNumberFragment target, View source) {
    this.target = target;

    View view;
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'mFirstName'", EditText.class);
    target.mCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'mCountryCodePicker'", CountryCodePicker.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mPhone'", EditText.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'mLastName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmail'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mOtp = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'mOtp'", OtpView.class);
    // Views that are both a field and a click target are found once and then cast, so the field
    // and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.resend_email_verification, "field 'mEmailVerify' and method 'verifyEmail'");
    target.mEmailVerify = Utils.castView(view, R.id.resend_email_verification, "field 'mEmailVerify'", TextView.class);
    resendEmailVerifyView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a rapid double
    // tap starts only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.resend_mobile_otp, "field 'mResendMobileOtp' and method 'resendCode'");
    target.mResendMobileOtp = Utils.castView(view, R.id.resend_mobile_otp, "field 'mResendMobileOtp'", TextView.class);
    resendMobileOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_mobile, "field 'mPhoneVerify' and method 'verifyPhone'");
    target.mPhoneVerify = Utils.castView(view, R.id.verify_mobile, "field 'mPhoneVerify'", TextView.class);
    verifyMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Skip is wired to the same back handler as the back button, so both simply leave the screen.
    view = Utils.findRequiredView(source, R.id.skip, "method 'back'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'saveName'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveName();
      }
    });
  }

  /**
   * Must run at most once per binding; reading target into a local first lets the fields be
   * cleared after the guard has nulled this.target.
   */
  @Override
  public void unbind() {
    PhoneNumberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstName = null;
    target.mCountryCodePicker = null;
    target.mPhone = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mProgressBar = null;
    target.mOtp = null;
    target.mEmailVerify = null;
    target.mResendMobileOtp = null;
    target.mPhoneVerify = null;

    // Removing the listeners drops the references the views hold to the fragment through the
    // anonymous click classes.
    resendEmailVerifyView.setOnClickListener(null);
    resendEmailVerifyView = null;
    resendMobileOtpView.setOnClickListener(null);
    resendMobileOtpView = null;
    verifyMobileView.setOnClickListener(null);
    verifyMobileView = null;
    backView.setOnClickListener(null);
    backView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
