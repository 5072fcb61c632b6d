/*
 * Fills the eight view fields of a ProfessionalProfileReviewsFragment from its inflated list
 * layout and sets them back to null in unbind. Each lookup passes the name of the field it fills,
 * and that name appears in the error raised when no view has the id or the view has another type.
 * The constructor must run on a view holding all eight ids before the fragment uses any of these
 * fields.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class ProfessionalProfileReviewsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as already cleared.
   */
  private ProfessionalProfileReviewsFragment target;

  public ProfessionalProfileReviewsFragment_ViewBinding(ProfessionalProfileReviewsFragment target,
      View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.base_layout_list, "field 'mLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProfessionalProfileReviewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind throws at the guard above rather than
    // clearing again.
    this.target = null;

    target.mList = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mShimmer = null;
    target.mLayout = null;
  }
}
