/*
 * Connects a ConversationListAdapter.ViewHolder to the five views of one conversation row, and
 * detaches it again. The constructor finds each required view by id in the row and stores it cast
 * to the field's type. unbind clears the same fields.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class ConversationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConversationListAdapter.ViewHolder target;

  public ConversationListAdapter$ViewHolder_ViewBinding(ConversationListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mName = Utils.findRequiredViewAsType(source, R.id.chat_user_title, "field 'mName'", TextView.class);
    target.mLastMessage = Utils.findRequiredViewAsType(source, R.id.chat_last_msg, "field 'mLastMessage'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.chat_user_image, "field 'mImage'", ImageView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.chat_time_ago, "field 'mDate'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.chat_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversationListAdapter.ViewHolder target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mLastMessage = null;
    target.mImage = null;
    target.mDate = null;
    target.mTitle = null;
  }
}
