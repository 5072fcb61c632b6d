/*
 * Connects a DesignerProductHireFragment to an inflated view hierarchy. The constructor looks up
 * each child view by id, stores it in the fragment's fields and attaches click listeners that
 * forward to fragment methods such as basic(), pay() and back(). unbind() reverses this. It nulls
 * every field it filled, detaches the seven listeners and clears its own target, so a second call
 * fails. The fragment must therefore not use these fields after unbind(), and the object cannot be
 * rebound once cleared.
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
import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * Holds the fragment and the clickable views only until unbind(), which drops them.
 */
public class DesignerProductHireFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind(); null here means the bindings were already
   * cleared.
   */
  private DesignerProductHireFragment target;

  /**
   * Kept so unbind() can detach this button's listener even after target.mBasic has been nulled;
   * the six fields below serve the same purpose for their buttons.
   */
  private View mBasicButtonView;

  private View mStandardButtonView;

  private View mPremiumButtonView;

  private View mPayButtonView;

  private View mPayFullButtonView;

  private View mDiscussButtonView;

  /**
   * The back view has no matching fragment field, so this is the only reference through which
   * unbind() can reach its listener.
   */
  private View mBackButtonView;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws at once. The quoted
   * description names the affected field or method, so the error identifies it.
   */
  public DesignerProductHireFragment_ViewBinding(final DesignerProductHireFragment target,
      View source) {
    this.target = target;

    // Reused scratch variable for each view that is both stored in a field and given a click
    // handler.
    View view;
    target.mPortfolioLabel = Utils.findRequiredViewAsType(source, R.id.designer_label_portfolio, "field 'mPortfolioLabel'", TextView.class);
    // Looked up as a plain View with no cast, so any view class in the layout is accepted for this
    // id.
    target.mPortfolioLinks = Utils.findRequiredView(source, R.id.portfolio_links, "field 'mPortfolioLinks'");
    target.mPortfolioSeparator = Utils.findRequiredView(source, R.id.designer_label_portfolio_sep, "field 'mPortfolioSeparator'");
    target.mPortfolio1 = Utils.findRequiredViewAsType(source, R.id.portfolio_1, "field 'mPortfolio1'", TextView.class);
    target.mPortfolio2 = Utils.findRequiredViewAsType(source, R.id.portfolio_2, "field 'mPortfolio2'", TextView.class);
    target.mPortfolio3 = Utils.findRequiredViewAsType(source, R.id.portfolio_3, "field 'mPortfolio3'", TextView.class);
    target.mPortfolio4 = Utils.findRequiredViewAsType(source, R.id.portfolio_4, "field 'mPortfolio4'", TextView.class);
    target.mPortfolio5 = Utils.findRequiredViewAsType(source, R.id.portfolio_5, "field 'mPortfolio5'", TextView.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.review_count, "field 'mRating'", TextView.class);
    target.mSliderLayout = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mSliderLayout'", RecyclerView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.designer_sender_name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.designer_time, "field 'mTime'", TextView.class);
    target.mDesignerInfo = Utils.findRequiredViewAsType(source, R.id.designer_info, "field 'mDesignerInfo'", RelativeLayout.class);
    target.mFirstInstallment = Utils.findRequiredViewAsType(source, R.id.designer_label_3, "field 'mFirstInstallment'", TextView.class);
    target.mBio = Utils.findRequiredViewAsType(source, R.id.designer_bio, "field 'mBio'", TextView.class);
    target.mLanguage = Utils.findRequiredViewAsType(source, R.id.designer_language, "field 'mLanguage'", TextView.class);
    target.mLocationExperience = Utils.findRequiredViewAsType(source, R.id.designer_location_experience, "field 'mLocationExperience'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.designer_sender_image, "field 'mImage'", ImageView.class);
    target.mWorkExp = Utils.findRequiredViewAsType(source, R.id.designer_work_exp, "field 'mWorkExp'", TextView.class);
    // The view is fetched once and then cast, so the same instance becomes both the Button field
    // and the listener holder; castView fails if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.designer_basic, "field 'mBasic' and method 'basic'");
    target.mBasic = Utils.castView(view, R.id.designer_basic, "field 'mBasic'", Button.class);
    mBasicButtonView = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still pending
    // re-enable, so a quick double tap calls basic() once. The anonymous class captures target, so
    // the view keeps the fragment reachable until unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.basic();
      }
    });
    view = Utils.findRequiredView(source, R.id.designer_standard, "field 'mStandard' and method 'standard'");
    target.mStandard = Utils.castView(view, R.id.designer_standard, "field 'mStandard'", Button.class);
    mStandardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.standard();
      }
    });
    view = Utils.findRequiredView(source, R.id.designer_premium, "field 'mPremium' and method 'premium'");
    target.mPremium = Utils.castView(view, R.id.designer_premium, "field 'mPremium'", Button.class);
    mPremiumButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.premium();
      }
    });
    // mPlans is bound after the three plan buttons; field assignment order does not matter because
    // every lookup runs against the same source.
    target.mPlans = Utils.findRequiredViewAsType(source, R.id.designer_plans_layout, "field 'mPlans'", LinearLayout.class);
    target.mProductName = Utils.findRequiredViewAsType(source, R.id.designer_product_name, "field 'mProductName'", TextView.class);
    target.mProductDesc = Utils.findRequiredViewAsType(source, R.id.designer_product_desc, "field 'mProductDesc'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.designer_rate, "field 'mPrice'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mHowItWorksList = Utils.findRequiredViewAsType(source, R.id.how_it_works_list, "field 'mHowItWorksList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Same find, cast and store pattern as the plan buttons, with the click routed to pay().
    view = Utils.findRequiredView(source, R.id.pay, "field 'mPay' and method 'pay'");
    target.mPay = Utils.castView(view, R.id.pay, "field 'mPay'", Button.class);
    mPayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
    // Separate button for paying the whole amount; its click goes to payFull() rather than pay().
    view = Utils.findRequiredView(source, R.id.pay_in_full, "field 'mPayFull' and method 'payFull'");
    target.mPayFull = Utils.castView(view, R.id.pay_in_full, "field 'mPayFull'", Button.class);
    mPayFullButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payFull();
      }
    });
    // The field name and the handler name differ here: clicks on mDiscuss call
    // gotoMessageFragment().
    view = Utils.findRequiredView(source, R.id.discuss, "field 'mDiscuss' and method 'gotoMessageFragment'");
    target.mDiscuss = Utils.castView(view, R.id.discuss, "field 'mDiscuss'", Button.class);
    mDiscussButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMessageFragment();
      }
    });
    target.mWizPackageLayout = Utils.findRequiredViewAsType(source, R.id.wiz_package_layout, "field 'mWizPackageLayout'", LinearLayout.class);
    target.mWizPackageName = Utils.findRequiredViewAsType(source, R.id.wiz_package_name, "field 'mWizPackageName'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mContainer'", NestedScrollView.class);
    target.mWizDummyBooked = Utils.findRequiredViewAsType(source, R.id.wiz_booked, "field 'mWizDummyBooked'", TextView.class);
    target.mWizDummyRating = Utils.findRequiredViewAsType(source, R.id.wiz_rating, "field 'mWizDummyRating'", TextView.class);
    target.mPortfolio = Utils.findRequiredViewAsType(source, R.id.designer_label_portfolio_dynamic, "field 'mPortfolio'", TextView.class);
    // Bound as the library's ExpandableTextView; the cast fails if the layout puts a plain
    // TextView under this id.
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.designer_label_about_dynamic, "field 'mAbout'", ExpandableTextView.class);
    // Another untyped lookup, like mPortfolioLinks, so the fragment sees it only as a View.
    target.mRandomBottom = Utils.findRequiredView(source, R.id.wiz_random_bottom, "field 'mRandomBottom'");
    target.mBadge = Utils.findRequiredViewAsType(source, R.id.professional_badge, "field 'mBadge'", TextView.class);
    target.mBadgeFlag = Utils.findRequiredViewAsType(source, R.id.professional_badge_flag, "field 'mBadgeFlag'", ImageView.class);
    target.mAgencyLabel = Utils.findRequiredViewAsType(source, R.id.suggestion_agency_freelancer, "field 'mAgencyLabel'", TextView.class);
    target.mOrders = Utils.findRequiredViewAsType(source, R.id.suggestion_orders, "field 'mOrders'", TextView.class);
    target.mAverageResponseTime = Utils.findRequiredViewAsType(source, R.id.suggestion_avg_resp_time, "field 'mAverageResponseTime'", TextView.class);
    // Method-only binding: the view is never assigned to a fragment field, only to
    // mBackButtonView, so clicks still reach back().
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    mBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Must run at most once, typically when the fragment's view is destroyed; afterwards the
   * fragment's bound fields are null.
   */
  @Override
  public void unbind() {
    DesignerProductHireFragment target = this.target;
    // The local copy lets the null check and the clearing run against one read of the field, and a
    // repeated call fails fast instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that any later call hits the guard above, even though the
    // local copy is still used below.
    this.target = null;

    // Each field set in the constructor is reset so the fragment no longer points at views from a
    // destroyed hierarchy.
    target.mPortfolioLabel = null;
    target.mPortfolioLinks = null;
    target.mPortfolioSeparator = null;
    target.mPortfolio1 = null;
    target.mPortfolio2 = null;
    target.mPortfolio3 = null;
    target.mPortfolio4 = null;
    target.mPortfolio5 = null;
    target.mRating = null;
    target.mSliderLayout = null;
    target.mName = null;
    target.mTime = null;
    target.mDesignerInfo = null;
    target.mFirstInstallment = null;
    target.mBio = null;
    target.mLanguage = null;
    target.mLocationExperience = null;
    target.mImage = null;
    target.mWorkExp = null;
    target.mBasic = null;
    target.mStandard = null;
    target.mPremium = null;
    target.mPlans = null;
    target.mProductName = null;
    target.mProductDesc = null;
    target.mPrice = null;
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
    target.mPortfolio = null;
    target.mAbout = null;
    target.mRandomBottom = null;
    target.mBadge = null;
    target.mBadgeFlag = null;
    target.mAgencyLabel = null;
    target.mOrders = null;
    target.mAverageResponseTime = null;

    // Removing each listener breaks the view-to-fragment link held by the anonymous classes; the
    // views themselves are then dropped. If the constructor had failed partway, these fields could
    // be null.
    mBasicButtonView.setOnClickListener(null);
    mBasicButtonView = null;
    mStandardButtonView.setOnClickListener(null);
    mStandardButtonView = null;
    mPremiumButtonView.setOnClickListener(null);
    mPremiumButtonView = null;
    mPayButtonView.setOnClickListener(null);
    mPayButtonView = null;
    mPayFullButtonView.setOnClickListener(null);
    mPayFullButtonView = null;
    mDiscussButtonView.setOnClickListener(null);
    mDiscussButtonView = null;
    // The back listener is cleared the same way, even though no fragment field refers to its view.
    mBackButtonView.setOnClickListener(null);
    mBackButtonView = null;
  }
}
