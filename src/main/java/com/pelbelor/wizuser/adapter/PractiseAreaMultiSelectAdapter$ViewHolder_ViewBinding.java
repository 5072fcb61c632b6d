/*
 * Wires the two row views of PractiseAreaMultiSelectAdapter.ViewHolder from an inflated row, and
 * clears them again on unbind. ButterKnife.bind in the holder's constructor finds this class
 * through the holder's class name.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class PractiseAreaMultiSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PractiseAreaMultiSelectAdapter.ViewHolder target;

  public PractiseAreaMultiSelectAdapter$ViewHolder_ViewBinding(
      PractiseAreaMultiSelectAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with this id or the view has another type, and the
    // quoted field name appears in the message.
    target.mText = Utils.findRequiredViewAsType(source, R.id.tv_practise_area_head, "field 'mText'", TextView.class);
    target.mChecked = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mChecked'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PractiseAreaMultiSelectAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mChecked = null;
  }
}
