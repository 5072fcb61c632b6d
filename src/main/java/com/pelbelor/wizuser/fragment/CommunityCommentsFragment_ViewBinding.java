/*
 * Connects a CommunityCommentsFragment to its inflated layout. The constructor finds each required
 * view under source by id, casts it to the field's type and assigns it to the fragment. It also
 * adds debounced click listeners that forward to clickProfessional, like and sendText. The five
 * views that get listeners are also kept in private fields of this class so unbind can remove
 * those listeners. The binding is meant to be made once the layout exists and unbound once;
 * calling unbind a second time throws IllegalStateException.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * As an Unbinder, one instance owns both the fragment's view references and the listeners it set,
 * and releases them together in unbind.
 */
public class CommunityCommentsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * cleared.
   */
  private CommunityCommentsFragment target;

  /**
   * Each of these five View fields keeps a view that received a click listener, so unbind can
   * detach it.
   */
  private View view2131361927;

  private View view2131362606;

  private View view2131362597;

  private View view2131362651;

  private View view2131362596;

  public CommunityCommentsFragment_ViewBinding(final CommunityCommentsFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that both fills a fragment field and receives a
    // listener.
    View view;
    // Each typed lookup checks the found view against the given class at bind time, so a layout
    // whose view type differs fails here rather than at first use.
    target.mRichLinkViewTwitter = Utils.findRequiredViewAsType(source, R.id.post_rich_link_view, "field 'mRichLinkViewTwitter'", LinearLayout.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.post_preview_image, "field 'mPreviewImage'", ImageView.class);
    target.mPreviewTitle = Utils.findRequiredViewAsType(source, R.id.post_preview_title, "field 'mPreviewTitle'", TextView.class);
    target.mPreviewDescription = Utils.findRequiredViewAsType(source, R.id.post_preview_description, "field 'mPreviewDescription'", TextView.class);
    target.mYoutubeView = Utils.findRequiredViewAsType(source, R.id.youtube_video, "field 'mYoutubeView'", YouTubePlayerView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'mDate'", TextView.class);
    // post_user_title, post_title and post_user_image all run clickProfessional, so tapping the
    // name, the title or the avatar has the same effect.
    view = Utils.findRequiredView(source, R.id.post_user_title, "field 'mName' and method 'clickProfessional'");
    target.mName = Utils.castView(view, R.id.post_user_title, "field 'mName'", TextView.class);
    view2131361927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfessional();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_title, "field 'mTitle' and method 'clickProfessional'");
    target.mTitle = Utils.castView(view, R.id.post_title, "field 'mTitle'", TextView.class);
    view2131362606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfessional();
      }
    });
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.post_desc, "field 'mDesc'", TextView.class);
    target.mLike = Utils.findRequiredViewAsType(source, R.id.post_like_count, "field 'mLike'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.post_comments, "field 'mComment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_user_image, "field 'mImage' and method 'clickProfessional'");
    target.mImage = Utils.castView(view, R.id.post_user_image, "field 'mImage'", CircleImageView.class);
    view2131362597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProfessional();
      }
    });
    target.mMessageBox = Utils.findRequiredViewAsType(source, R.id.message_box, "field 'mMessageBox'", EditText.class);
    // post_like runs like on click; the nearby post_comment view is bound as mCommentButton with
    // no listener from this binding.
    view = Utils.findRequiredView(source, R.id.post_like, "field 'mLikeButton' and method 'like'");
    target.mLikeButton = Utils.castView(view, R.id.post_like, "field 'mLikeButton'", TextView.class);
    view2131362651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.like();
      }
    });
    target.mCommentButton = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'mCommentButton'", TextView.class);
    // The remaining text, image, list and progress views are plain field bindings; none of them
    // gets a listener here, so none needs an entry in unbind's listener cleanup.
    target.mListSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'mListSearch'", RecyclerView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.post_delete, "field 'mDelete'", ImageView.class);
    target.mLiked = Utils.findRequiredViewAsType(source, R.id.post_liked, "field 'mLiked'", ImageView.class);
    target.mLikedTop = Utils.findRequiredViewAsType(source, R.id.post_liked_top, "field 'mLikedTop'", ImageView.class);
    target.mCommentImage = Utils.findRequiredViewAsType(source, R.id.label_image, "field 'mCommentImage'", ImageView.class);
    target.mDocument = Utils.findRequiredViewAsType(source, R.id.post_document, "field 'mDocument'", ImageView.class);
    target.mChatImage = Utils.findRequiredViewAsType(source, R.id.label_chat, "field 'mChatImage'", ImageView.class);
    target.mChat = Utils.findRequiredViewAsType(source, R.id.post_chat, "field 'mChat'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    target.mListLikesView = Utils.findRequiredViewAsType(source, R.id.list_likes, "field 'mListLikesView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // mSampleIndex is followed by eight document image slots, mDocument to mDocument8, and eight
    // indicator views, mCircle1 to mCircle8, which match them one to one by number.
    target.mSampleIndex = Utils.findRequiredViewAsType(source, R.id.post_document_position, "field 'mSampleIndex'", TextView.class);
    target.mDocument2 = Utils.findRequiredViewAsType(source, R.id.post_document_2, "field 'mDocument2'", ImageView.class);
    target.mDocument3 = Utils.findRequiredViewAsType(source, R.id.post_document_3, "field 'mDocument3'", ImageView.class);
    target.mDocument4 = Utils.findRequiredViewAsType(source, R.id.post_document_4, "field 'mDocument4'", ImageView.class);
    target.mDocument5 = Utils.findRequiredViewAsType(source, R.id.post_document_5, "field 'mDocument5'", ImageView.class);
    target.mDocument6 = Utils.findRequiredViewAsType(source, R.id.post_document_6, "field 'mDocument6'", ImageView.class);
    target.mDocument7 = Utils.findRequiredViewAsType(source, R.id.post_document_7, "field 'mDocument7'", ImageView.class);
    target.mDocument8 = Utils.findRequiredViewAsType(source, R.id.post_document_8, "field 'mDocument8'", ImageView.class);
    // The circles are found with findRequiredView and no cast, so each field is a plain View and
    // the layout may use any view class for them.
    target.mCircle1 = Utils.findRequiredView(source, R.id.circle_1, "field 'mCircle1'");
    target.mCircle2 = Utils.findRequiredView(source, R.id.circle_2, "field 'mCircle2'");
    target.mCircle3 = Utils.findRequiredView(source, R.id.circle_3, "field 'mCircle3'");
    target.mCircle4 = Utils.findRequiredView(source, R.id.circle_4, "field 'mCircle4'");
    target.mCircle5 = Utils.findRequiredView(source, R.id.circle_5, "field 'mCircle5'");
    target.mCircle6 = Utils.findRequiredView(source, R.id.circle_6, "field 'mCircle6'");
    target.mCircle7 = Utils.findRequiredView(source, R.id.circle_7, "field 'mCircle7'");
    target.mCircle8 = Utils.findRequiredView(source, R.id.circle_8, "field 'mCircle8'");
    target.mCircles = Utils.findRequiredViewAsType(source, R.id.sample_circles, "field 'mCircles'", LinearLayout.class);
    // mLeft, mRight and mCenter are bound as Buttons but get no click listener from this binding.
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", Button.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", Button.class);
    target.mCenter = Utils.findRequiredViewAsType(source, R.id.center, "field 'mCenter'", Button.class);
    // message_send has no fragment field; it is kept only in this class so its sendText listener
    // can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.message_send, "method 'sendText'");
    view2131362596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendText();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so the fields below can still
    // be nulled while a repeated call finds null and throws.
    CommunityCommentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All forty-seven view fields set in the constructor are cleared, so the fragment holds no
    // references into a destroyed layout and later reads of them return null.
    target.mRichLinkViewTwitter = null;
    target.mPreviewImage = null;
    target.mPreviewTitle = null;
    target.mPreviewDescription = null;
    target.mYoutubeView = null;
    target.mNestedScrollView = null;
    target.mDate = null;
    target.mName = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mLike = null;
    target.mComment = null;
    target.mImage = null;
    target.mMessageBox = null;
    target.mLikeButton = null;
    target.mCommentButton = null;
    target.mListSearch = null;
    target.mDelete = null;
    target.mLiked = null;
    target.mLikedTop = null;
    target.mCommentImage = null;
    target.mDocument = null;
    target.mChatImage = null;
    target.mChat = null;
    target.mListView = null;
    target.mListLikesView = null;
    target.mProgressBar = null;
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

    // Listeners are removed from the five stored views before the references are cleared, so those
    // views stop holding the anonymous listeners that capture target.
    view2131361927.setOnClickListener(null);
    view2131361927 = null;
    view2131362606.setOnClickListener(null);
    view2131362606 = null;
    view2131362597.setOnClickListener(null);
    view2131362597 = null;
    view2131362651.setOnClickListener(null);
    view2131362651 = null;
    view2131362596.setOnClickListener(null);
    view2131362596 = null;
  }
}
