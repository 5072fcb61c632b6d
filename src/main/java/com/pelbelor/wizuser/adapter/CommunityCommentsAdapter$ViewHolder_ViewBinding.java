/*
 * Connects a CommunityCommentsAdapter.ViewHolder to the views of one comment row and later clears
 * them. The constructor looks up fourteen views by id in source and stores them in the holder:
 * texts, the avatar, the like icons and the chat and comment labels. unbind nulls all of them and
 * throws if called again.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class CommunityCommentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommunityCommentsAdapter.ViewHolder target;

  public CommunityCommentsAdapter$ViewHolder_ViewBinding(
      CommunityCommentsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup is required and throws on a missing id or a wrong view class. Both comment row
    // layouts the adapter inflates must therefore define all fourteen ids.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'mDate'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.comment_user_title, "field 'mName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.comment_title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.comment_desc, "field 'mDesc'", TextView.class);
    target.mLike = Utils.findRequiredViewAsType(source, R.id.comment_like_count, "field 'mLike'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.comment_comments, "field 'mComment'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.comment_user_image, "field 'mImage'", CircleImageView.class);
    target.mChat = Utils.findRequiredViewAsType(source, R.id.comment_chat, "field 'mChat'", TextView.class);
    target.mLikeButton = Utils.findRequiredViewAsType(source, R.id.comment_like, "field 'mLikeButton'", TextView.class);
    target.mCommentButton = Utils.findRequiredViewAsType(source, R.id.comment_comment, "field 'mCommentButton'", TextView.class);
    target.mLiked = Utils.findRequiredViewAsType(source, R.id.comment_liked, "field 'mLiked'", ImageView.class);
    target.mLikedTop = Utils.findRequiredViewAsType(source, R.id.comment_liked_top, "field 'mLikedTop'", ImageView.class);
    target.mChatImage = Utils.findRequiredViewAsType(source, R.id.label_comment_chat, "field 'mChatImage'", ImageView.class);
    target.mCommentImage = Utils.findRequiredViewAsType(source, R.id.label_comment_image, "field 'mCommentImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommunityCommentsAdapter.ViewHolder target = this.target;
    // Nulling target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mName = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mLike = null;
    target.mComment = null;
    target.mImage = null;
    target.mChat = null;
    target.mLikeButton = null;
    target.mCommentButton = null;
    target.mLiked = null;
    target.mLikedTop = null;
    target.mChatImage = null;
    target.mCommentImage = null;
  }
}
