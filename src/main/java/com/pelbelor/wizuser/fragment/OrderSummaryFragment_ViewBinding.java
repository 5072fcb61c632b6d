/*
 * Looks up the order-summary widgets in a root view, assigns them to an OrderSummaryFragment's
 * fields and attaches click handlers that call the fragment's methods, then undoes all of it in
 * unbind. The constructor must run once, after the layout is inflated, before the fragment uses
 * any field. Four buttons get a debounced click listener, and those four views are kept in this
 * object's own fields so unbind can detach the listeners later. unbind clears the fragment's
 * fields and listeners, and a second call throws.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class OrderSummaryFragment_ViewBinding implements Unbinder {
    /**
     * The fragment receiving the views; set to null by unbind, which is how a repeated unbind is
     * detected.
     */
    private OrderSummaryFragment target;

    /**
     * The four view fields keep a reference to each view that got a click listener, because unbind
     * must reach those views after the fragment's own fields are cleared.
     */
    private View view7f0903df;
    private View view7f09008e;
    private View view7f0903dc;
    private View view7f090428;

    public OrderSummaryFragment_ViewBinding(final OrderSummaryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error built from the description string when the id is
        // missing from the layout, so a layout without this button fails here rather than later
        // with a null field.
        view = Utils.findRequiredView(source, R.id.pay_in_full, "field 'mPayInFull' and method 'payFull'");
        target.mPayInFull = Utils.castView(view, R.id.pay_in_full, "field 'mPayInFull'", Button.class);
        view7f0903df = view;
        // ButterKnife's debouncing listener ignores a second click that arrives while one is still
        // being handled, so a double tap does not start payFull twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payFull();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_city, "field 'mAddCity' and method 'showCityDialog'");
        target.mAddCity = Utils.castView(view, R.id.add_city, "field 'mAddCity'", Button.class);
        view7f09008e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCityDialog();
            }
        });
        // The field mPay500 is bound to the pay_booking_amount button and triggers
        // payBookingAmount.
        view = Utils.findRequiredView(source, R.id.pay_booking_amount, "field 'mPay500' and method 'payBookingAmount'");
        target.mPay500 = Utils.castView(view, R.id.pay_booking_amount, "field 'mPay500'", Button.class);
        view7f0903dc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payBookingAmount();
            }
        });
        // Views without click handlers are found and cast in one step and need no extra reference
        // here, since unbind only nulls their fields.
        target.mJobName = Utils.findRequiredViewAsType(source, R.id.job_name, "field 'mJobName'", TextView.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.job_total, "field 'mTotal'", TextView.class);
        target.mTotalFinal = Utils.findRequiredViewAsType(source, R.id.job_total_before_code, "field 'mTotalFinal'", TextView.class);
        target.mBookingAmount = Utils.findRequiredViewAsType(source, R.id.job_booking_amount, "field 'mBookingAmount'", TextView.class);
        target.mPromoLayout = Utils.findRequiredViewAsType(source, R.id.promo_layout, "field 'mPromoLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.promo_apply, "field 'mPromoApply' and method 'apply'");
        target.mPromoApply = Utils.castView(view, R.id.promo_apply, "field 'mPromoApply'", Button.class);
        view7f090428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.apply();
            }
        });
        target.mPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'mPromoCode'", EditText.class);
        target.mPromoValue = Utils.findRequiredViewAsType(source, R.id.promo_value, "field 'mPromoValue'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // The id label_3 is bound to the field mQuantityLabel.
        target.mQuantityLabel = Utils.findRequiredViewAsType(source, R.id.label_3, "field 'mQuantityLabel'", TextView.class);
        target.mQuantity = Utils.findRequiredViewAsType(source, R.id.et_quantity, "field 'mQuantity'", EditText.class);
        target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'mCompanyName'", EditText.class);
        target.mGST = Utils.findRequiredViewAsType(source, R.id.et_gst, "field 'mGST'", EditText.class);
        target.mLine1 = Utils.findRequiredViewAsType(source, R.id.et_work_addr_line1, "field 'mLine1'", EditText.class);
        target.mPincode = Utils.findRequiredViewAsType(source, R.id.et_work_addr_pincode, "field 'mPincode'", EditText.class);
    }

    @Override
    public void unbind() {
        OrderSummaryFragment target = this.target;
        // The target doubles as a one-shot flag: after the first unbind it is null, so any later
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer points at the fragment even if
        // nulling a field below fails.
        this.target = null;

        // Nulling every field lets the fragment drop its reference to a view hierarchy that is
        // being destroyed.
        target.mPayInFull = null;
        target.mAddCity = null;
        target.mPay500 = null;
        target.mJobName = null;
        target.mTotal = null;
        target.mTotalFinal = null;
        target.mBookingAmount = null;
        target.mPromoLayout = null;
        target.mPromoApply = null;
        target.mPromoCode = null;
        target.mPromoValue = null;
        target.mProgressBar = null;
        target.mQuantityLabel = null;
        target.mQuantity = null;
        target.mCompanyName = null;
        target.mGST = null;
        target.mLine1 = null;
        target.mPincode = null;

        // Removing each listener breaks the link from the view back to the fragment that the
        // anonymous listener holds, and the saved view reference is then dropped too.
        view7f0903df.setOnClickListener(null);
        view7f0903df = null;
        view7f09008e.setOnClickListener(null);
        view7f09008e = null;
        view7f0903dc.setOnClickListener(null);
        view7f0903dc = null;
        view7f090428.setOnClickListener(null);
        view7f090428 = null;
    }
}
