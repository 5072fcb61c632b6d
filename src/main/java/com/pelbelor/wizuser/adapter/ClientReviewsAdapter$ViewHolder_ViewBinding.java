/*
 * Connects a ClientReviewsAdapter.ViewHolder to the views of one inflated row and later clears
 * those links. The constructor looks up each view by id in source and stores it in the holder's
 * field. unbind nulls the same five fields and can run only once per binding.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ClientReviewsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClientReviewsAdapter.ViewHolder target;

  public ClientReviewsAdapter$ViewHolder_ViewBinding(ClientReviewsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has another class, naming the
    // quoted field in the message, so every review row layout must contain all five ids.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.client_name, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.client_review, "field 'mDesc'", TextView.class);
    target.mExpandableTextView = Utils.findRequiredViewAsType(source, R.id.client_review_expandable, "field 'mExpandableTextView'", ExpandableTextView.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRating'", MaterialRatingBar.class);
    target.mSeparator = Utils.findRequiredView(source, R.id.separator, "field 'mSeparator'");
  }

  @Override
  public void unbind() {
    ClientReviewsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDesc = null;
    target.mExpandableTextView = null;
    target.mRating = null;
    target.mSeparator = null;
  }
}
