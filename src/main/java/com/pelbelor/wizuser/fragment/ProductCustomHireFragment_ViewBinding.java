/*
 * Binds ProductCustomHireFragment's views for one inflated layout. The constructor finds each view
 * by id under the root view, type-checks it and stores it in the fragment's fields. It also wires
 * the pay and pay-in-full buttons to payFirst and payFull. unbind undoes this: it clears every
 * field and detaches both click listeners. It must run after the constructor and at most once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class ProductCustomHireFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind nulls it after the first call, and that null is what marks
   * the bindings as cleared.
   */
  private ProductCustomHireFragment target;

  /**
   * The raw pay view is kept only so unbind can remove its click listener. Plain fields need no
   * such reference because nothing is attached to them.
   */
  private View mPayClickView;

  /**
   * Same role as mPayClickView, for the pay-in-full button.
   */
  private View mPayFullClickView;

  /**
   * Each required lookup throws if its id is missing under source or the view is of another type.
   * The quoted description names the field or method, so the error shows which binding failed. The
   * fragment is therefore only partly bound if any lookup fails.
   */
  public ProductCustomHireFragment_ViewBinding(final ProductCustomHireFragment target,
      View source) {
    this.target = target;

    View view;
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSliderLayout'", RecyclerView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.designer_sender_name, "field 'mName'", TextView.class);
    target.mDesignerInfo = Utils.findRequiredViewAsType(source, R.id.designer_info, "field 'mDesignerInfo'", RelativeLayout.class);
    target.mIncludedInPrice = Utils.findRequiredViewAsType(source, R.id.designer_label, "field 'mIncludedInPrice'", TextView.class);
    target.mFirstInstallment = Utils.findRequiredViewAsType(source, R.id.designer_label_3, "field 'mFirstInstallment'", TextView.class);
    target.mReviewsLayout = Utils.findRequiredViewAsType(source, R.id.designer_label_6, "field 'mReviewsLayout'", LinearLayout.class);
    target.mLinksLabel = Utils.findRequiredViewAsType(source, R.id.designer_label_portfolio, "field 'mLinksLabel'", TextView.class);
    target.mBio = Utils.findRequiredViewAsType(source, R.id.designer_bio, "field 'mBio'", TextView.class);
    target.mBriefBio = Utils.findRequiredViewAsType(source, R.id.designer_language, "field 'mBriefBio'", TextView.class);
    target.mLoc = Utils.findRequiredViewAsType(source, R.id.designer_location_experience, "field 'mLoc'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.designer_sender_image, "field 'mImage'", ImageView.class);
    target.mWorkExp = Utils.findRequiredViewAsType(source, R.id.designer_work_exp, "field 'mWorkExp'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.professional_rating, "field 'mRatingBar'", ImageView.class);
    target.mBasic = Utils.findRequiredViewAsType(source, R.id.designer_basic, "field 'mBasic'", Button.class);
    target.mStandard = Utils.findRequiredViewAsType(source, R.id.designer_standard, "field 'mStandard'", Button.class);
    target.mPremium = Utils.findRequiredViewAsType(source, R.id.designer_premium, "field 'mPremium'", Button.class);
    target.mPlans = Utils.findRequiredViewAsType(source, R.id.designer_plans_layout, "field 'mPlans'", LinearLayout.class);
    target.mProductName = Utils.findRequiredViewAsType(source, R.id.designer_product_name, "field 'mProductName'", TextView.class);
    target.mProductDesc = Utils.findRequiredViewAsType(source, R.id.designer_product_desc, "field 'mProductDesc'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.designer_rate, "field 'mPrice'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.designer_time, "field 'mTime'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mHowItWorksList = Utils.findRequiredViewAsType(source, R.id.how_it_works_list, "field 'mHowItWorksList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The pay button is found as a plain View and cast in a separate step because it serves two
    // roles. The same object goes into mPay and also keeps the listener that unbind has to clear.
    view = Utils.findRequiredView(source, R.id.pay, "field 'mPay' and method 'payFirst'");
    target.mPay = Utils.castView(view, R.id.pay, "field 'mPay'", Button.class);
    mPayClickView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the first one is
    // handled, so a quick double tap should call payFirst only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payFirst();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_in_full, "field 'mPayFull' and method 'payFull'");
    target.mPayFull = Utils.castView(view, R.id.pay_in_full, "field 'mPayFull'", Button.class);
    mPayFullClickView = view;
    // Same debounced wiring as above, calling payFull on the fragment for the pay-in-full button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payFull();
      }
    });
    target.mDiscuss = Utils.findRequiredViewAsType(source, R.id.discuss, "field 'mDiscuss'", Button.class);
    target.mWizPackageLayout = Utils.findRequiredViewAsType(source, R.id.wiz_package_layout, "field 'mWizPackageLayout'", LinearLayout.class);
    target.mWizPackageName = Utils.findRequiredViewAsType(source, R.id.wiz_package_name, "field 'mWizPackageName'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mContainer'", NestedScrollView.class);
    target.mWizDummyBooked = Utils.findRequiredViewAsType(source, R.id.wiz_booked, "field 'mWizDummyBooked'", TextView.class);
    target.mWizDummyRating = Utils.findRequiredViewAsType(source, R.id.wiz_rating, "field 'mWizDummyRating'", TextView.class);
    // These three fields are bound as plain Views, so only their presence is checked, not their
    // type.
    target.mRandomBottom = Utils.findRequiredView(source, R.id.wiz_random_bottom, "field 'mRandomBottom'");
    target.mPortfolioLinksSeparator = Utils.findRequiredView(source, R.id.designer_label_portfolio_sep, "field 'mPortfolioLinksSeparator'");
    target.mGrey = Utils.findRequiredView(source, R.id.designer_grey_3, "field 'mGrey'");
    target.mSmallTexts = Utils.findRequiredViewAsType(source, R.id.layout_small_texts, "field 'mSmallTexts'", RelativeLayout.class);
    target.mAgency = Utils.findRequiredViewAsType(source, R.id.suggestion_agency_freelancer, "field 'mAgency'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductCustomHireFragment target = this.target;
    // A second unbind call lands here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeat call fails fast even if a later
    // step throws.
    this.target = null;

    target.mSliderLayout = null;
    target.mName = null;
    target.mDesignerInfo = null;
    target.mIncludedInPrice = null;
    target.mFirstInstallment = null;
    target.mReviewsLayout = null;
    target.mLinksLabel = null;
    target.mBio = null;
    target.mBriefBio = null;
    target.mLoc = null;
    target.mImage = null;
    target.mWorkExp = null;
    target.mRatingBar = null;
    target.mBasic = null;
    target.mStandard = null;
    target.mPremium = null;
    target.mPlans = null;
    target.mProductName = null;
    target.mProductDesc = null;
    target.mPrice = null;
    target.mTime = null;
    target.mRecyclerView = null;
    target.mHowItWorksList = null;
    target.mProgressBar = null;
    target.mPay = null;
    target.mPayFull = null;
    target.mDiscuss = null;
    target.mWizPackageLayout = null;
    target.mWizPackageName = null;
    target.mContainer = null;
    target.mWizDummyBooked = null;
    target.mWizDummyRating = null;
    target.mRandomBottom = null;
    target.mPortfolioLinksSeparator = null;
    target.mGrey = null;
    target.mSmallTexts = null;
    target.mAgency = null;

    // The anonymous listeners capture target. Removing them stops the buttons from keeping the
    // fragment reachable, and from calling payFirst or payFull on it, after unbind.
    mPayClickView.setOnClickListener(null);
    mPayClickView = null;
    mPayFullClickView.setOnClickListener(null);
    mPayFullClickView = null;
  }
}
