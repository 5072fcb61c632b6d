/*
 * Binds the label and amount TextViews of a fee row into MilestoneFeesAdapter.ViewHolder and
 * clears them on unbind, which throws if called a second time.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class MilestoneFeesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MilestoneFeesAdapter.ViewHolder target;

  public MilestoneFeesAdapter$ViewHolder_ViewBinding(MilestoneFeesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    MilestoneFeesAdapter.ViewHolder target = this.target;
    // target was nulled by the first unbind, so this check catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mAmount = null;
  }
}
