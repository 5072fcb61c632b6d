/*
 * Wires the views of one milestone row to the fields of MilestoneAdapter.ViewHolder and clears
 * them again. The constructor looks up fourteen views in the row by id and assigns each one to the
 * holder. unbind then nulls all of them and drops the holder reference, so it can run only once
 * after construction.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class MilestoneAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which is how a second unbind is detected.
   */
  private MilestoneAdapter.ViewHolder target;

  public MilestoneAdapter$ViewHolder_ViewBinding(MilestoneAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires a view with that id and the given type, and the quoted field
    // description goes into the error Butterknife raises when it is missing. A layout without one
    // of these ids therefore fails here at bind time rather than later.
    target.mText = Utils.findRequiredViewAsType(source, R.id.row_milestone_text, "field 'mText'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.row_milestone_due_date, "field 'mDate'", TextView.class);
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.row_milestone_amount, "field 'mAmount'", TextView.class);
    target.mDateCompleted = Utils.findRequiredViewAsType(source, R.id.row_milestone_completed_due_date, "field 'mDateCompleted'", TextView.class);
    target.mAmountCompleted = Utils.findRequiredViewAsType(source, R.id.row_milestone_completed_amount, "field 'mAmountCompleted'", TextView.class);
    target.mButtonEdit = Utils.findRequiredViewAsType(source, R.id.row_milestone_edit, "field 'mButtonEdit'", TextView.class);
    target.mButtonDone = Utils.findRequiredViewAsType(source, R.id.row_milestone_done, "field 'mButtonDone'", TextView.class);
    target.mButtonDelete = Utils.findRequiredViewAsType(source, R.id.row_milestone_delete, "field 'mButtonDelete'", TextView.class);
    // The three inputs of the edit panel are bound as EditText, unlike the display and button
    // views above, which are bound as TextView.
    target.mEditDate = Utils.findRequiredViewAsType(source, R.id.et_date, "field 'mEditDate'", EditText.class);
    target.mEditAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'mEditAmount'", EditText.class);
    target.mEditMilestoneText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEditMilestoneText'", EditText.class);
    target.mCompletedLayout = Utils.findRequiredViewAsType(source, R.id.milestone_completed_layout, "field 'mCompletedLayout'", LinearLayout.class);
    target.mDueLayout = Utils.findRequiredViewAsType(source, R.id.milestone_due_layout, "field 'mDueLayout'", LinearLayout.class);
    target.mEditLayout = Utils.findRequiredViewAsType(source, R.id.milestone_edit_layout, "field 'mEditLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MilestoneAdapter.ViewHolder target = this.target;
    // Reading the field into a local and nulling it before clearing the views makes a repeated
    // unbind throw instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mDate = null;
    target.mAmount = null;
    target.mDateCompleted = null;
    target.mAmountCompleted = null;
    target.mButtonEdit = null;
    target.mButtonDone = null;
    target.mButtonDelete = null;
    target.mEditDate = null;
    target.mEditAmount = null;
    target.mEditMilestoneText = null;
    target.mCompletedLayout = null;
    target.mDueLayout = null;
    target.mEditLayout = null;
  }
}
