/*
 * Connects a CommunityLikesAdapter.ViewHolder to the name and avatar views of one like row, and
 * clears both in unbind. A second unbind throws because target is already null.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class CommunityLikesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityLikesAdapter.ViewHolder target;

  public CommunityLikesAdapter$ViewHolder_ViewBinding(CommunityLikesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required and throw if row_like lacks the id or the view has another class.
    target.mName = Utils.findRequiredViewAsType(source, R.id.forum_user_title, "field 'mName'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.forum_user_image, "field 'mImage'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    CommunityLikesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mImage = null;
  }
}
