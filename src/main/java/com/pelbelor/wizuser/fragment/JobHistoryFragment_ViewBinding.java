/*
 * Binds JobHistoryFragment's fields to its inflated layout for ButterKnife and wires the
 * empty-state view to refresh() through a debouncing listener. The constructor looks up each
 * required view by id, casts it and stores it in the fragment. unbind clears those fields and the
 * listener, and a second call throws.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class JobHistoryFragment_ViewBinding implements Unbinder {
  private JobHistoryFragment target;

  /**
   * The empty-state view is kept so unbind can remove its click listener.
   */
  private View view7f0901cc;

  public JobHistoryFragment_ViewBinding(final JobHistoryFragment target, View source) {
    this.target = target;

    View view;
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mHistoryList'", RecyclerView.class);
    // One lookup serves both the mEmptyView field and the refresh() handler.
    view = Utils.findRequiredView(source, R.id.empty_state, "field 'mEmptyView' and method 'refresh'");
    target.mEmptyView = Utils.castView(view, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    view7f0901cc = view;
    // This listener stays in place only until the fragment sets its own click listener on the same
    // view in onViewCreated.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    // Each required lookup throws, naming the field, when the id is missing or the view has
    // another type.
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    JobHistoryFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryList = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mShimmer = null;

    // Removes whichever click listener the empty-state view holds at this point, not only the one
    // set above.
    view7f0901cc.setOnClickListener(null);
    view7f0901cc = null;
  }
}
