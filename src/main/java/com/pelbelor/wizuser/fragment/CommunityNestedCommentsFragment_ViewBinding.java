/*
 * Binds the fragment's annotated view fields and its two click handlers to the views in an
 * inflated layout, and later clears them. The constructor looks up each id in the source view,
 * failing if a view is missing or has the wrong type. It wires post_like_count to like() and
 * message_send to sendText() through debouncing listeners. unbind nulls every field and removes
 * both listeners, and it can run only once per binding.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * The Unbinder that ButterKnife.bind returns for CommunityNestedCommentsFragment.
 */
public class CommunityNestedCommentsFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Null marks a binding that has already been cleared.
     */
    private CommunityNestedCommentsFragment target;

    /**
     * The two clicked views are kept so unbind can remove their listeners.
     */
    private View likeView;
    private View sendView;

    public CommunityNestedCommentsFragment_ViewBinding(final CommunityNestedCommentsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not the given class.
        // The quoted text names the field in that error.
        target.mYoutubeView = Utils.findRequiredViewAsType(source, R.id.youtube_video, "field 'mYoutubeView'", YouTubePlayerView.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'mDate'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.post_user_title, "field 'mName'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mTitle'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.post_desc, "field 'mDesc'", TextView.class);
        // post_like_count is both the mLike field and a click target, so it is looked up once,
        // then cast, and gets the listener too.
        View view = Utils.findRequiredView(source, R.id.post_like_count, "field 'mLike' and method 'like'");
        target.mLike = Utils.castView(view, R.id.post_like_count, "field 'mLike'", TextView.class);
        likeView = view;
        // DebouncingOnClickListener ignores further clicks until its reset runs on the main
        // thread, so a quick double tap calls like() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.like();
            }
        });
        target.mComment = Utils.findRequiredViewAsType(source, R.id.post_comments, "field 'mComment'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.post_user_image, "field 'mImage'", CircleImageView.class);
        target.mMessageBox = Utils.findRequiredViewAsType(source, R.id.message_box, "field 'mMessageBox'", EditText.class);
        target.mLikeButton = Utils.findRequiredViewAsType(source, R.id.post_like, "field 'mLikeButton'", TextView.class);
        target.mCommentButton = Utils.findRequiredViewAsType(source, R.id.post_comment, "field 'mCommentButton'", TextView.class);
        target.mListSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'mListSearch'", RecyclerView.class);
        target.mLiked = Utils.findRequiredViewAsType(source, R.id.post_liked, "field 'mLiked'", ImageView.class);
        target.mLikedTop = Utils.findRequiredViewAsType(source, R.id.post_liked_top, "field 'mLikedTop'", ImageView.class);
        target.mCommentImage = Utils.findRequiredViewAsType(source, R.id.label_image, "field 'mCommentImage'", ImageView.class);
        target.mDocument = Utils.findRequiredViewAsType(source, R.id.post_document, "field 'mDocument'", ImageView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
        target.mListLikesView = Utils.findRequiredViewAsType(source, R.id.list_likes, "field 'mListLikesView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // The separators and the post layout are plain View fields, so no cast is needed.
        target.mSeparator1 = Utils.findRequiredView(source, R.id.separator_01, "field 'mSeparator1'");
        target.mSeparator2 = Utils.findRequiredView(source, R.id.separator_02, "field 'mSeparator2'");
        target.mLabelLikes = Utils.findRequiredViewAsType(source, R.id.label_likes, "field 'mLabelLikes'", TextView.class);
        target.mLabelComments = Utils.findRequiredViewAsType(source, R.id.label_comments, "field 'mLabelComments'", TextView.class);
        target.mPostLayout = Utils.findRequiredView(source, R.id.layout_row_post, "field 'mPostLayout'");
        // message_send has no field, only the click method, so sendView is its only reference.
        view = Utils.findRequiredView(source, R.id.message_send, "method 'sendText'");
        sendView = view;
        // The debounce also stops a double tap from calling sendText twice before isCommenting is
        // set.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendText();
            }
        });
    }

    @Override
    public void unbind() {
        CommunityNestedCommentsFragment target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops references to the destroyed view hierarchy. Any later use of
        // them in the fragment throws NullPointerException.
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
        target.mLiked = null;
        target.mLikedTop = null;
        target.mCommentImage = null;
        target.mDocument = null;
        target.mListView = null;
        target.mListLikesView = null;
        target.mProgressBar = null;
        target.mSeparator1 = null;
        target.mSeparator2 = null;
        target.mLabelLikes = null;
        target.mLabelComments = null;
        target.mPostLayout = null;

        // Removing the listeners stops the views from calling like() or sendText() on the fragment
        // after unbinding.
        likeView.setOnClickListener(null);
        likeView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
