/*
 * Binds the job list screen's seven annotated views to the inflated layout and routes taps on the
 * empty-state view to refresh. unbind nulls all of them and removes that listener, and it may run
 * only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class ContractedJobsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also marks the binding as used up.
   */
  private ContractedJobsFragment target;

  /**
   * The empty-state view, kept so unbind can detach its click listener.
   */
  private View view7f0901cc;

  @UiThread
  public ContractedJobsFragment_ViewBinding(final ContractedJobsFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The empty-state view serves both as a field and as a click target, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.empty_state, "field 'mEmptyView' and method 'refresh'");
    // castView fails with an exception naming the field if the view is not a LinearLayout.
    target.mEmptyView = Utils.castView(view, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    view7f0901cc = view;
    // Taps call refresh, which reloads through getData; repeat taps in quick succession are
    // ignored by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    // The remaining views are looked up only as fields and carry no click handlers.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    ContractedJobsFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mProgressBar = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mShimmer = null;

    // Removing the listener stops the empty-state view from calling into the fragment after
    // unbinding.
    view7f0901cc.setOnClickListener(null);
    view7f0901cc = null;
  }
}
