/*
 * Connects DiscoverFragment's annotated fields to views in an inflated layout and sends taps on
 * those views to the fragment's click methods. The constructor looks up each required view, casts
 * it where a field needs it, and for every clickable view keeps a reference and installs a
 * debouncing listener that calls one fragment method. unbind undoes this: it nulls the fragment's
 * view fields, removes each listener and clears the references. It may be called only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It stays set until unbind, and null means the bindings are already
   * cleared.
   */
  private DiscoverFragment target;

  /**
   * There is one field for each view that received a click listener, so unbind can detach exactly
   * those listeners later.
   */
  private View view7f090588;

  private View view7f09041d;

  private View view7f0902f0;

  private View view7f0902ef;

  private View view7f090145;

  private View view7f090510;

  private View view7f0901aa;

  private View view7f0901a7;

  private View view7f0901a5;

  private View view7f0901ab;

  private View view7f0901ac;

  private View view7f0901a3;

  private View view7f0901a8;

  private View view7f0901a2;

  private View view7f0901a6;

  private View view7f0901a1;

  private View view7f0901a4;

  private View view7f0901a9;

  public DiscoverFragment_ViewBinding(final DiscoverFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent from the layout or has another type. The
    // quoted text names the field in that error.
    target.mTopList = Utils.findRequiredViewAsType(source, R.id.offer_list, "field 'mTopList'", RecyclerView.class);
    target.mSuggestedProductsList = Utils.findRequiredViewAsType(source, R.id.suggested_list, "field 'mSuggestedProductsList'", RecyclerView.class);
    target.mPopularProductsList = Utils.findRequiredViewAsType(source, R.id.popular_list, "field 'mPopularProductsList'", RecyclerView.class);
    target.mSuggestedProductsLayout = Utils.findRequiredViewAsType(source, R.id.suggested_products, "field 'mSuggestedProductsLayout'", RelativeLayout.class);
    target.mPopularProductsLayout = Utils.findRequiredViewAsType(source, R.id.popular_products, "field 'mPopularProductsLayout'", RelativeLayout.class);
    // This view is both a field and a click target, so it is looked up once, cast for the field,
    // and then kept for unbind.
    view = Utils.findRequiredView(source, R.id.wiz_assured_image, "field 'mWizAssuredImage' and method 'openFreshChat'");
    target.mWizAssuredImage = Utils.castView(view, R.id.wiz_assured_image, "field 'mWizAssuredImage'", ImageView.class);
    view7f090588 = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click's
    // reset has run on the main thread, so a quick double tap calls openFreshChat once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFreshChat();
      }
    });
    target.mCommunity = Utils.findRequiredViewAsType(source, R.id.use_community_image, "field 'mCommunity'", ImageView.class);
    // From here on, views are bound only for clicks: looked up, kept for unbind and given a
    // listener, but never assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.product_search, "method 'search'");
    view7f09041d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_view_more_trending, "method 'suggested'");
    view7f0902f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suggested();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_view_more_products, "method 'popular'");
    view7f0902ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.popular();
      }
    });
    view = Utils.findRequiredView(source, R.id.community_layout, "method 'community'");
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.community();
      }
    });
    view = Utils.findRequiredView(source, R.id.testimonials_layout, "method 'testimonials'");
    view7f090510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testimonials();
      }
    });
    // Each category view is wired to the method named in its @OnClick annotation. For example,
    // discover_new_content_marketing calls clickLegal and discover_new_ecom calls clickLegalCons.
    view = Utils.findRequiredView(source, R.id.discover_new_trademark, "method 'clickTrade'");
    view7f0901aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTrade();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_roc, "method 'clickROC'");
    view7f0901a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickROC();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_graphic_design, "method 'clickGraphic'");
    view7f0901a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGraphic();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_video, "method 'clickVideo'");
    view7f0901ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_web_app, "method 'clickWeb'");
    view7f0901ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWeb();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_contracts, "method 'clickContract'");
    view7f0901a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickContract();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_tax, "method 'clickTax'");
    view7f0901a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTax();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_content_marketing, "method 'clickLegal'");
    view7f0901a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLegal();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_itr, "method 'clickITR'");
    view7f0901a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickITR();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_biz_form, "method 'clickBiz'");
    view7f0901a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBiz();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_ecom, "method 'clickLegalCons'");
    view7f0901a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLegalCons();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_new_tax_cons, "method 'clickTaxCons'");
    view7f0901a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTaxCons();
      }
    });
  }

  /**
   * Undoes the constructor's work, so the fragment stops referring to views of a layout that is
   * being discarded.
   */
  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second call throws IllegalStateException, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these fields, such as a late background callback
    // building a list, finds null.
    target.mTopList = null;
    target.mSuggestedProductsList = null;
    target.mPopularProductsList = null;
    target.mSuggestedProductsLayout = null;
    target.mPopularProductsLayout = null;
    target.mWizAssuredImage = null;
    target.mCommunity = null;

    // Removing each listener drops the anonymous class, and with it the views' reference back to
    // the fragment.
    view7f090588.setOnClickListener(null);
    view7f090588 = null;
    view7f09041d.setOnClickListener(null);
    view7f09041d = null;
    view7f0902f0.setOnClickListener(null);
    view7f0902f0 = null;
    view7f0902ef.setOnClickListener(null);
    view7f0902ef = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
    view7f090510.setOnClickListener(null);
    view7f090510 = null;
    view7f0901aa.setOnClickListener(null);
    view7f0901aa = null;
    view7f0901a7.setOnClickListener(null);
    view7f0901a7 = null;
    view7f0901a5.setOnClickListener(null);
    view7f0901a5 = null;
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
    view7f0901ac.setOnClickListener(null);
    view7f0901ac = null;
    view7f0901a3.setOnClickListener(null);
    view7f0901a3 = null;
    view7f0901a8.setOnClickListener(null);
    view7f0901a8 = null;
    view7f0901a2.setOnClickListener(null);
    view7f0901a2 = null;
    view7f0901a6.setOnClickListener(null);
    view7f0901a6 = null;
    view7f0901a1.setOnClickListener(null);
    view7f0901a1 = null;
    view7f0901a4.setOnClickListener(null);
    view7f0901a4 = null;
    view7f0901a9.setOnClickListener(null);
    view7f0901a9 = null;
  }
}
