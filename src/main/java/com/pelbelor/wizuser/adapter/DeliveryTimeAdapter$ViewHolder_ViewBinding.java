/*
 * Connects a DeliveryTimeAdapter.ViewHolder to the label, reason and date views of one delivery
 * row. The constructor looks each view up by id and fails with an exception naming the field if
 * one is missing. unbind clears the fields and throws if called again.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class DeliveryTimeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeliveryTimeAdapter.ViewHolder target;

  public DeliveryTimeAdapter$ViewHolder_ViewBinding(DeliveryTimeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mLabelMain = Utils.findRequiredViewAsType(source, R.id.label_main, "field 'mLabelMain'", TextView.class);
    target.mReason = Utils.findRequiredViewAsType(source, R.id.label_reason, "field 'mReason'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DeliveryTimeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelMain = null;
    target.mReason = null;
    target.mDate = null;
  }
}
