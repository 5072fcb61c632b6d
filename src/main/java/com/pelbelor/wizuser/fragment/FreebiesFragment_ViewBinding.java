/*
 * Binds FreebiesFragment's six view fields. The constructor looks up each id in the inflated
 * source view and assigns the typed view to the matching field, and unbind later sets those same
 * fields to null. findRequiredViewAsType throws an exception naming the field when an id is
 * missing or has the wrong type, so the layout must contain all six views.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class FreebiesFragment_ViewBinding implements Unbinder {
  private FreebiesFragment target;

  public FreebiesFragment_ViewBinding(FreebiesFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    FreebiesFragment target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mProgressBar = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mShimmer = null;
  }
}
