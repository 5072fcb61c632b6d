/*
 * Connects each widget field of a post row's view holder to the view with the matching id inside
 * an inflated row, and later clears those references. The constructor runs one required lookup per
 * field against the source view, so a row layout that lacks one of these ids, or holds a view of
 * another type, fails when the row is bound instead of leaving a null field. unbind() undoes the
 * constructor field by field and drops the holder, so it works once per binding; a second call
 * throws.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.dinuscxj.ellipsize.EllipsizeTextView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Keeps the holder it filled so unbind() can reach the same fields; the field lists in the
 * constructor and in unbind() must stay in step, or a view stays referenced after unbinding.
 */
public class CommunityPostsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); null afterwards marks the bindings as
   * cleared.
   */
  private CommunityPostsAdapter.ViewHolder target;

  public CommunityPostsAdapter$ViewHolder_ViewBinding(CommunityPostsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the source hierarchy for the id and casts the result to the given
    // class; the quoted field text appears only in the error raised when the id is missing or the
    // type differs.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'mDate'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.post_user_title, "field 'mName'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.post_desc, "field 'mDesc'", EllipsizeTextView.class);
    target.mLike = Utils.findRequiredViewAsType(source, R.id.post_like_count, "field 'mLike'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.post_comments, "field 'mComment'", TextView.class);
    target.mChat = Utils.findRequiredViewAsType(source, R.id.post_chat, "field 'mChat'", TextView.class);
    target.mLikeButton = Utils.findRequiredViewAsType(source, R.id.post_like, "field 'mLikeButton'", TextView.class);
    target.mCommentButton = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'mCommentButton'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.post_user_image, "field 'mImage'", CircleImageView.class);
    target.mDocument = Utils.findRequiredViewAsType(source, R.id.post_document, "field 'mDocument'", ImageView.class);
    target.mLiked = Utils.findRequiredViewAsType(source, R.id.post_liked, "field 'mLiked'", ImageView.class);
    target.mLikedTop = Utils.findRequiredViewAsType(source, R.id.post_liked_top, "field 'mLikedTop'", ImageView.class);
    target.mChatImage = Utils.findRequiredViewAsType(source, R.id.label_chat, "field 'mChatImage'", ImageView.class);
    // The preview card container is bound as a LinearLayout, so the row layout's view with this id
    // must be one or a subclass of it.
    target.mRichLinkViewTwitter = Utils.findRequiredViewAsType(source, R.id.post_rich_link_view, "field 'mRichLinkViewTwitter'", LinearLayout.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.post_preview_image, "field 'mPreviewImage'", ImageView.class);
    target.mPreviewTitle = Utils.findRequiredViewAsType(source, R.id.post_preview_title, "field 'mPreviewTitle'", TextView.class);
    target.mPreviewDescription = Utils.findRequiredViewAsType(source, R.id.post_preview_description, "field 'mPreviewDescription'", TextView.class);
    // The adapter later registers this player widget with a fragment lifecycle and attaches ready
    // and full-screen listeners to it.
    target.mYoutubeView = Utils.findRequiredViewAsType(source, R.id.youtube_video, "field 'mYoutubeView'", YouTubePlayerView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.post_delete, "field 'mDelete'", ImageButton.class);
    target.mCommentName = Utils.findRequiredViewAsType(source, R.id.comment_user_title, "field 'mCommentName'", TextView.class);
    target.mCommentTitle = Utils.findRequiredViewAsType(source, R.id.comment_title, "field 'mCommentTitle'", TextView.class);
    target.mCommentDesc = Utils.findRequiredViewAsType(source, R.id.comment_desc, "field 'mCommentDesc'", TextView.class);
    target.mCommentImage = Utils.findRequiredViewAsType(source, R.id.comment_user_image, "field 'mCommentImage'", CircleImageView.class);
    target.mCommentFeatured = Utils.findRequiredViewAsType(source, R.id.post_featured_comment, "field 'mCommentFeatured'", RelativeLayout.class);
    target.mSampleIndex = Utils.findRequiredViewAsType(source, R.id.post_document_position, "field 'mSampleIndex'", TextView.class);
    target.mDocument2 = Utils.findRequiredViewAsType(source, R.id.post_document_2, "field 'mDocument2'", ImageView.class);
    target.mDocument3 = Utils.findRequiredViewAsType(source, R.id.post_document_3, "field 'mDocument3'", ImageView.class);
    target.mDocument4 = Utils.findRequiredViewAsType(source, R.id.post_document_4, "field 'mDocument4'", ImageView.class);
    target.mDocument5 = Utils.findRequiredViewAsType(source, R.id.post_document_5, "field 'mDocument5'", ImageView.class);
    target.mDocument6 = Utils.findRequiredViewAsType(source, R.id.post_document_6, "field 'mDocument6'", ImageView.class);
    target.mDocument7 = Utils.findRequiredViewAsType(source, R.id.post_document_7, "field 'mDocument7'", ImageView.class);
    target.mDocument8 = Utils.findRequiredViewAsType(source, R.id.post_document_8, "field 'mDocument8'", ImageView.class);
    // The eight indicator dots are bound as plain View with no type check, so any view type is
    // accepted; the adapter only changes their visibility and background.
    target.mCircle1 = Utils.findRequiredView(source, R.id.circle_1, "field 'mCircle1'");
    target.mCircle2 = Utils.findRequiredView(source, R.id.circle_2, "field 'mCircle2'");
    target.mCircle3 = Utils.findRequiredView(source, R.id.circle_3, "field 'mCircle3'");
    target.mCircle4 = Utils.findRequiredView(source, R.id.circle_4, "field 'mCircle4'");
    target.mCircle5 = Utils.findRequiredView(source, R.id.circle_5, "field 'mCircle5'");
    target.mCircle6 = Utils.findRequiredView(source, R.id.circle_6, "field 'mCircle6'");
    target.mCircle7 = Utils.findRequiredView(source, R.id.circle_7, "field 'mCircle7'");
    target.mCircle8 = Utils.findRequiredView(source, R.id.circle_8, "field 'mCircle8'");
    // Parent of the eight dots, shown or hidden as one block.
    target.mCircles = Utils.findRequiredViewAsType(source, R.id.sample_circles, "field 'mCircles'", LinearLayout.class);
    // The three buttons step back through the samples, step forward, and open the sample being
    // shown.
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", Button.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", Button.class);
    target.mCenter = Utils.findRequiredViewAsType(source, R.id.center, "field 'mCenter'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityPostsAdapter.ViewHolder target = this.target;
    // A null target means unbind() already ran, so a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, which is what makes the check above trip on any later call.
    this.target = null;

    // Nulling every field lets the row's views be collected while the holder object lives on; code
    // that reads these fields after unbind() gets a NullPointerException.
    target.mDate = null;
    target.mName = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mLike = null;
    target.mComment = null;
    target.mChat = null;
    target.mLikeButton = null;
    target.mCommentButton = null;
    target.mImage = null;
    target.mDocument = null;
    target.mLiked = null;
    target.mLikedTop = null;
    target.mChatImage = null;
    target.mRichLinkViewTwitter = null;
    target.mPreviewImage = null;
    target.mPreviewTitle = null;
    target.mPreviewDescription = null;
    target.mYoutubeView = null;
    target.mDelete = null;
    target.mCommentName = null;
    target.mCommentTitle = null;
    target.mCommentDesc = null;
    target.mCommentImage = null;
    target.mCommentFeatured = null;
    target.mSampleIndex = null;
    target.mDocument2 = null;
    target.mDocument3 = null;
    target.mDocument4 = null;
    target.mDocument5 = null;
    target.mDocument6 = null;
    target.mDocument7 = null;
    target.mDocument8 = null;
    target.mCircle1 = null;
    target.mCircle2 = null;
    target.mCircle3 = null;
    target.mCircle4 = null;
    target.mCircle5 = null;
    target.mCircle6 = null;
    target.mCircle7 = null;
    target.mCircle8 = null;
    target.mCircles = null;
    target.mLeft = null;
    target.mRight = null;
    target.mCenter = null;
  }
}
