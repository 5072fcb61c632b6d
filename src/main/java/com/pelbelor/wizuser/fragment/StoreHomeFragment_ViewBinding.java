/*
 * Binds a StoreHomeFragment to its inflated layout. The constructor finds each required view under
 * source, casts it and stores it in the fragment's fields. It also attaches debounced click
 * listeners that forward taps to the fragment's addStore, addProduct and back methods. The
 * clickable views are kept in this object's own fields so that unbind can detach their listeners
 * later. unbind works once after construction, clearing the fragment's view fields and the
 * listeners; a second call throws.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class StoreHomeFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which uses null to mark the bindings as cleared.
   */
  private StoreHomeFragment target;

  private View view7f080016;

  private View view7f080083;

  private View view7f0801a3;

  private View view7f0801db;

  private View view7f0800d6;

  public StoreHomeFragment_ViewBinding(final StoreHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in the error message.
    view = Utils.findRequiredView(source, R.id.welcome_layout, "field 'mWelcomeLayout' and method 'addStore'");
    target.mWelcomeLayout = Utils.castView(view, R.id.welcome_layout, "field 'mWelcomeLayout'", RelativeLayout.class);
    view7f0801db = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run addStore
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addStore();
      }
    });
    target.mHomeLayout = Utils.findRequiredViewAsType(source, R.id.layout_products, "field 'mHomeLayout'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mProducts = Utils.findRequiredViewAsType(source, R.id.button_products, "field 'mProducts'", Button.class);
    target.mOrders = Utils.findRequiredViewAsType(source, R.id.button_orders, "field 'mOrders'", Button.class);
    // Both this button and the welcome layout call addStore, so either one starts adding a store.
    view = Utils.findRequiredView(source, R.id.button_shop_details, "field 'mShopDetails' and method 'addStore'");
    target.mShopDetails = Utils.castView(view, R.id.button_shop_details, "field 'mShopDetails'", Button.class);
    view7f0801a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addStore();
      }
    });
    // The empty-list text and the fab_add button both call addProduct.
    view = Utils.findRequiredView(source, R.id.empty_tv, "field 'mEmptyTv' and method 'addProduct'");
    target.mEmptyTv = Utils.castView(view, R.id.empty_tv, "field 'mEmptyTv'", TextView.class);
    view7f0800d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProduct();
      }
    });
    target.mListProducts = Utils.findRequiredViewAsType(source, R.id.list_products, "field 'mListProducts'", RecyclerView.class);
    target.mListOrders = Utils.findRequiredViewAsType(source, R.id.list_orders, "field 'mListOrders'", RecyclerView.class);
    target.mToolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'mToolTitle'", TextView.class);
    // This view has no fragment field; it is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view7f080016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add, "method 'addProduct'");
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProduct();
      }
    });
  }

  @Override
  public void unbind() {
    StoreHomeFragment target = this.target;
    // Calling unbind a second time fails here instead of dereferencing the already-nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWelcomeLayout = null;
    target.mHomeLayout = null;
    target.mProgressBar = null;
    target.mProducts = null;
    target.mOrders = null;
    target.mShopDetails = null;
    target.mEmptyTv = null;
    target.mListProducts = null;
    target.mListOrders = null;
    target.mToolTitle = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // fragment reachable.
    view7f0801db.setOnClickListener(null);
    view7f0801db = null;
    view7f0801a3.setOnClickListener(null);
    view7f0801a3 = null;
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
    view7f080016.setOnClickListener(null);
    view7f080016 = null;
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
  }
}
