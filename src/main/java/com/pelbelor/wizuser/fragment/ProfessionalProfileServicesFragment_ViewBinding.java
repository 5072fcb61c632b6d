/*
 * Binds the fragment's seven view fields to views looked up by id in the inflated layout, and
 * clears them again on unbind. ButterKnife.bind(this, view) in the fragment's onCreateView creates
 * this class.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class ProfessionalProfileServicesFragment_ViewBinding implements Unbinder {
  private ProfessionalProfileServicesFragment target;

  @UiThread
  public ProfessionalProfileServicesFragment_ViewBinding(ProfessionalProfileServicesFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType throws when the id is missing from
    // source or the view has another class, and the quoted field name is used in that error.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfessionalProfileServicesFragment target = this.target;
    // target doubles as the bound flag. A second unbind finds it null and throws, and nulling it
    // before the fields keeps them from being cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds no references to the old layout's views.
    target.mList = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mShimmer = null;
  }
}
