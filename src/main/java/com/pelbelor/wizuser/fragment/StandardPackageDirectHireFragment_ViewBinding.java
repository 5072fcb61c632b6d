/*
 * Connects StandardPackageDirectHireFragment's annotated view fields and click handlers to an
 * inflated layout, and undoes that connection in unbind. The constructor looks up each id in the
 * source view and casts it to the field's type, failing with a message that names the field when
 * the view is missing or has the wrong type. Two views get debounced click listeners that call
 * apply and payFull. unbind may run only once: it nulls the target's view fields and removes both
 * listeners.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class StandardPackageDirectHireFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null and checks it to detect a second
   * call.
   */
  private StandardPackageDirectHireFragment target;

  /**
   * Kept so unbind can remove the listener set on this view.
   */
  private View promoApplyView;

  private View payInFullView;

  public StandardPackageDirectHireFragment_ViewBinding(
      final StandardPackageDirectHireFragment target, View source) {
    View view;
    this.target = target;

    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not of the expected class; the quoted text names the field in the error message.
    view = Utils.findRequiredView(source, R.id.how_it_works, "field 'mAssign'");
    target.mAssign = Utils.castView(view, R.id.how_it_works, "field 'mAssign'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.how_it_works_tech, "field 'mTech'");
    target.mTech = Utils.castView(view, R.id.how_it_works_tech, "field 'mTech'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.list, "field 'mClientReviews'");
    target.mClientReviews = Utils.castView(view, R.id.list, "field 'mClientReviews'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.scope, "field 'scope'");
    target.scope = Utils.castView(view, R.id.scope, "field 'scope'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tool_title, "field 'title'");
    target.title = Utils.castView(view, R.id.tool_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price, "field 'price'");
    target.price = Utils.castView(view, R.id.price, "field 'price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = Utils.castView(view, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.pay, "field 'mPay'");
    target.mPay = Utils.castView(view, R.id.pay, "field 'mPay'", Button.class);
    view = Utils.findRequiredView(source, R.id.first_installment_label, "field 'mInstallmentLabel'");
    target.mInstallmentLabel = Utils.castView(view, R.id.first_installment_label, "field 'mInstallmentLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.promo_layout, "field 'mPromoLayout'");
    target.mPromoLayout = Utils.castView(view, R.id.promo_layout, "field 'mPromoLayout'", RelativeLayout.class);
    // This view serves both as a field and as a click target, so the same lookup feeds the cast,
    // promoApplyView and the listener.
    view = Utils.findRequiredView(source, R.id.promo_apply, "field 'mPromoApply' and method 'apply'");
    target.mPromoApply = Utils.castView(view, R.id.promo_apply, "field 'mPromoApply'", Button.class);
    promoApplyView = view;
    // DebouncingOnClickListener drops clicks that arrive right after an earlier one, so a quick
    // double tap triggers apply only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.apply();
      }
    });
    view = Utils.findRequiredView(source, R.id.promo_code, "field 'mPromoCode'");
    target.mPromoCode = Utils.castView(view, R.id.promo_code, "field 'mPromoCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.promo_value, "field 'mPromoValue'");
    target.mPromoValue = Utils.castView(view, R.id.promo_value, "field 'mPromoValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wiz_booked, "field 'mWizDummyBooked'");
    target.mWizDummyBooked = Utils.castView(view, R.id.wiz_booked, "field 'mWizDummyBooked'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wiz_rating, "field 'mWizDummyRating'");
    target.mWizDummyRating = Utils.castView(view, R.id.wiz_rating, "field 'mWizDummyRating'", TextView.class);
    // pay_in_full has no field on the fragment; it is looked up only to attach the payFull
    // listener.
    view = Utils.findRequiredView(source, R.id.pay_in_full, "method 'payFull'");
    payInFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payFull();
      }
    });
  }

  @Override
  public void unbind() {
    StandardPackageDirectHireFragment target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssign = null;
    target.mTech = null;
    target.mClientReviews = null;
    target.scope = null;
    target.title = null;
    target.price = null;
    target.mProgressBar = null;
    target.mPay = null;
    target.mInstallmentLabel = null;
    target.mPromoLayout = null;
    target.mPromoApply = null;
    target.mPromoCode = null;
    target.mPromoValue = null;
    target.mWizDummyBooked = null;
    target.mWizDummyRating = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    promoApplyView.setOnClickListener(null);
    promoApplyView = null;
    payInFullView.setOnClickListener(null);
    payInFullView = null;
  }
}
