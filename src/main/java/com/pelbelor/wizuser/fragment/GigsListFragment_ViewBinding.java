/*
 * Connects the views of the gigs list layout to fields of a GigsListFragment, and routes taps on
 * the empty state, the sort bubbles and the back control to the fragment's methods. The
 * constructor looks up each view by id in the inflated source view and assigns it to the matching
 * fragment field. For clickable views it also keeps its own reference and attaches a debounced
 * listener that calls back into the fragment. unbind undoes this: it nulls the fragment fields,
 * then removes each listener and drops the kept references. The constructor needs an inflated
 * layout, and unbind may run only once per binding.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class GigsListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the binding as already released.
   */
  private GigsListFragment target;

  /**
   * This field and the other View fields hold each clicked view apart from the fragment's fields.
   * That way unbind can still reach the views to remove their listeners after it has nulled the
   * fragment fields.
   */
  private View emptyStateView;

  private View sortServiceOptionsView;

  private View sortRelevanceView;

  private View sortPriceL2hView;

  private View sortPriceH2lView;

  private View sortWorkL2hView;

  private View sortWorkH2lView;

  private View backView;

  public GigsListFragment_ViewBinding(final GigsListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is not in the layout
    // or the view has another type. A layout edit that drops an id therefore fails at binding time
    // rather than later.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mFilter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'mFilter'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The empty state is both a field and a click target, so it is found once and cast for the
    // field. The same instance is kept and given the listener, and tapping it calls refresh.
    view = Utils.findRequiredView(source, R.id.empty_state, "field 'mEmptyView' and method 'refresh'");
    target.mEmptyView = Utils.castView(view, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
    emptyStateView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap triggers
    // the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mShimmer = Utils.findRequiredViewAsType(source, R.id.shimmer, "field 'mShimmer'", ShimmerFrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", RelativeLayout.class);
    target.mSortLayout = Utils.findRequiredViewAsType(source, R.id.filter_bubbles, "field 'mSortLayout'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.sort_service_options, "field 'mSortServiceOptions' and method 'sortService'");
    target.mSortServiceOptions = Utils.castView(view, R.id.sort_service_options, "field 'mSortServiceOptions'", Button.class);
    sortServiceOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortService();
      }
    });
    // The relevance bubble is wired to refresh, the same method as the empty state, not to a
    // sorting method of its own.
    view = Utils.findRequiredView(source, R.id.sort_Gigzoe, "field 'mSortRelevance' and method 'refresh'");
    target.mSortRelevance = Utils.castView(view, R.id.sort_Gigzoe, "field 'mSortRelevance'", Button.class);
    sortRelevanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_price_l2h, "field 'mSortPriceL2H' and method 'sortPriceL2H'");
    target.mSortPriceL2H = Utils.castView(view, R.id.sort_price_l2h, "field 'mSortPriceL2H'", Button.class);
    sortPriceL2hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortPriceL2H();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_price_h2l, "field 'mSortPriceH2L' and method 'sortPriceH2L'");
    target.mSortPriceH2L = Utils.castView(view, R.id.sort_price_h2l, "field 'mSortPriceH2L'", Button.class);
    sortPriceH2lView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortPriceH2L();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_work_l2h, "field 'mSortWorkL2H' and method 'sortWorkL2H'");
    target.mSortWorkL2H = Utils.castView(view, R.id.sort_work_l2h, "field 'mSortWorkL2H'", Button.class);
    sortWorkL2hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortWorkL2H();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_work_h2l, "field 'mSortWorkH2L' and method 'sortWorkH2L'");
    target.mSortWorkH2L = Utils.castView(view, R.id.sort_work_h2l, "field 'mSortWorkH2L'", Button.class);
    sortWorkH2lView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortWorkH2L();
      }
    });
    // The back control has no fragment field; it is looked up only so the listener can be
    // attached.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    GigsListFragment target = this.target;
    // A second call fails here instead of reaching the null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mFilter = null;
    target.mTitle = null;
    target.mProgressBar = null;
    target.mEmptyView = null;
    target.mEmptyImage = null;
    target.mEmptyText = null;
    target.mShimmer = null;
    target.mToolbar = null;
    target.mSortLayout = null;
    target.mSortServiceOptions = null;
    target.mSortRelevance = null;
    target.mSortPriceL2H = null;
    target.mSortPriceH2L = null;
    target.mSortWorkL2H = null;
    target.mSortWorkH2L = null;

    // Clearing the listeners removes the anonymous listener objects, each of which holds the
    // fragment, from the views.
    emptyStateView.setOnClickListener(null);
    emptyStateView = null;
    sortServiceOptionsView.setOnClickListener(null);
    sortServiceOptionsView = null;
    sortRelevanceView.setOnClickListener(null);
    sortRelevanceView = null;
    sortPriceL2hView.setOnClickListener(null);
    sortPriceL2hView = null;
    sortPriceH2lView.setOnClickListener(null);
    sortPriceH2lView = null;
    sortWorkL2hView.setOnClickListener(null);
    sortWorkL2hView = null;
    sortWorkH2lView.setOnClickListener(null);
    sortWorkH2lView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
