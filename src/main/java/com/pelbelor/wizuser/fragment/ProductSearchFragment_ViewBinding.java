/*
 * Binds ProductSearchFragment's list, empty-state views, progress bar, shimmer and search field
 * from a root view. It wires the back view to back() and the search button to getData(). unbind
 * clears those fields and both listeners, and may run only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class ProductSearchFragment_ViewBinding implements Unbinder {
  private ProductSearchFragment target;

  /**
   * The back view has no field on the fragment. It is kept here only so unbind can remove its
   * listener.
   */
  private View mBackClickView;

  private View mSearchButtonClickView;

  public ProductSearchFragment_ViewBinding(final ProductSearchFragment target, View source) {
    this.target = target;

    View view;
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearch'", EditText.class);
    // The description names only a method, because this view is bound for its click and is not
    // stored on the fragment.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    mBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_search, "method 'getData'");
    mSearchButtonClickView = view;
    // Debounced, so a double tap on the search button should start one search instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getData();
      }
    });
  }

  @Override
  public void unbind() {
    ProductSearchFragment target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mProgressBar = null;
    target.mShimmer = null;
    target.mSearch = null;

    // The listeners capture target. Removing them ends the views' reference to the fragment.
    mBackClickView.setOnClickListener(null);
    mBackClickView = null;
    mSearchButtonClickView.setOnClickListener(null);
    mSearchButtonClickView = null;
  }
}
