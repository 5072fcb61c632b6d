/*
 * Finds the single heading TextView of PractiseAreaParentAdapter.ViewHolder in a row, and sets it
 * back to null on unbind.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class PractiseAreaParentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PractiseAreaParentAdapter.ViewHolder target;

  public PractiseAreaParentAdapter$ViewHolder_ViewBinding(PractiseAreaParentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws, naming field 'mText', if the row has no view with this id or that view is not a
    // TextView.
    target.mText = Utils.findRequiredViewAsType(source, R.id.tv_practise_area_head, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    PractiseAreaParentAdapter.ViewHolder target = this.target;
    // Unbinding twice fails here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
