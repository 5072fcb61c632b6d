/*
 * ButterKnife binding for PhoneNumberLoginActivity. The constructor finds each required view in
 * source, casts it to its field type and assigns it to the activity's field. For the four
 * clickable views it also installs a DebouncingOnClickListener that forwards to the matching
 * @OnClick method, and it keeps those views in fields. unbind uses the kept views to detach the
 * listeners and null every field, and it may be called only once.
 */
package com.pelbelor.wizuser.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.OtpView;
import com.hbb20.CountryCodePicker;

public class PhoneNumberLoginActivity_ViewBinding implements Unbinder {
    private PhoneNumberLoginActivity target;

    private View view2131296713;

    private View view2131296906;

    private View view2131296478;

    private View view2131297346;

    public PhoneNumberLoginActivity_ViewBinding(PhoneNumberLoginActivity target) {
        // Uses the window's decor view as the search root, so setContentView must have run before
        // this constructor.
        this(target, target.getWindow().getDecorView());
    }

    public PhoneNumberLoginActivity_ViewBinding(final PhoneNumberLoginActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or the wrong view class throws, with the quoted field name in the message.
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhone'", EditText.class);
        target.mOtp = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'mOtp'", OtpView.class);
        view = Utils.findRequiredView(source, R.id.resend_mobile_otp, "field 'mResendMobileOtp' and method 'resendCode'");
        target.mResendMobileOtp = Utils.castView(view, R.id.resend_mobile_otp, "field 'mResendMobileOtp'", TextView.class);
        view2131297346 = view;
        // The debouncing listener filters rapid repeat taps, so a double tap on resend does not
        // issue two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resendCode();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'mCountryCodePicker'", CountryCodePicker.class);
        view = Utils.findRequiredView(source, R.id.button_get_otp, "field 'mGetStarted' and method 'getOtp'");
        target.mGetStarted = Utils.castView(view, R.id.button_get_otp, "field 'mGetStarted'", Button.class);
        view2131296478 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getOtp();
            }
        });
        view = Utils.findRequiredView(source, R.id.guest, "field 'mGuest' and method 'guestLogin'");
        target.mGuest = Utils.castView(view, R.id.guest, "field 'mGuest'", Button.class);
        view2131296906 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.guestLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.email_login, "field 'mLoginEmail' and method 'gotoEmailLogin'");
        target.mLoginEmail = Utils.castView(view, R.id.email_login, "field 'mLoginEmail'", Button.class);
        view2131296713 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoEmailLogin();
            }
        });
        // The divider views are only shown or hidden, so they are kept as plain View with no cast.
        target.mOr = Utils.findRequiredView(source, R.id.or, "field 'mOr'");
        target.mOr2 = Utils.findRequiredView(source, R.id.or_2, "field 'mOr2'");
    }

    @Override
    public void unbind() {
        PhoneNumberLoginActivity target = this.target;
        // A second unbind throws instead of failing on the listener fields that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhone = null;
        target.mOtp = null;
        target.mResendMobileOtp = null;
        target.mProgressBar = null;
        target.mCountryCodePicker = null;
        target.mGetStarted = null;
        target.mGuest = null;
        target.mLoginEmail = null;
        target.mOr = null;
        target.mOr2 = null;

        // Removing the listeners drops the anonymous classes that hold target, so the cleared
        // activity is no longer reachable through these views.
        view2131297346.setOnClickListener(null);
        view2131297346 = null;
        view2131296478.setOnClickListener(null);
        view2131296478 = null;
        view2131296906.setOnClickListener(null);
        view2131296906 = null;
        view2131296713.setOnClickListener(null);
        view2131296713 = null;
    }
}
