/*
 * Connects the message row views to a MessageListAdapter holder and releases them. The constructor
 * assigns nine fields by view id, and each lookup throws if the id is missing or the view is of
 * another type. So every one of the five row layouts the adapter inflates must contain all nine
 * ids, even where a row never shows some of them. unbind clears those fields and throws if called
 * a second time, because it drops the target on its first call.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class MessageListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.ViewHolder target;

  public MessageListAdapter$ViewHolder_ViewBinding(MessageListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'mContent'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.message_status, "field 'mStatus'", ImageView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.message_time_ago, "field 'mTime'", TextView.class);
    target.mChatHeader = Utils.findRequiredViewAsType(source, R.id.chat_header, "field 'mChatHeader'", TextView.class);
    target.mMessageSender = Utils.findRequiredViewAsType(source, R.id.message_user_name, "field 'mMessageSender'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.message_user_image, "field 'mImage'", CircleImageView.class);
    target.mDrawableLeft = Utils.findRequiredViewAsType(source, R.id.audio_call_left_image, "field 'mDrawableLeft'", ImageView.class);
    target.mOffer = Utils.findRequiredViewAsType(source, R.id.message_see_full_offer, "field 'mOffer'", Button.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.message_preview, "field 'mPreview'", ImageView.class);
  }

  /**
   * Copying target to a local before nulling the field lets the null check guard against a
   * repeated unbind, while the fields are still cleared through the held reference.
   */
  @Override
  public void unbind() {
    MessageListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mStatus = null;
    target.mTime = null;
    target.mChatHeader = null;
    target.mMessageSender = null;
    target.mImage = null;
    target.mDrawableLeft = null;
    target.mOffer = null;
    target.mPreview = null;
  }
}
