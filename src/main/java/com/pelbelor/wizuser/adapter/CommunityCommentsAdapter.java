/*
 * Shows community comments in a RecyclerView and turns taps on them into listener callbacks
 * carrying numeric action codes. A comment is either top-level or nested, depending on which
 * listener type the constructor receives. That choice picks the row layout and which callbacks
 * fire. Binding fills text, the like state, the chat views and the avatar with a letter-badge
 * fallback. A like tap first updates the comment locally, then sends a POST or DELETE on a
 * background thread and reports the result as a toast.
 */
package com.pelbelor.wizuser.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Comment;
import com.pelbelor.wizuser.fragment.CommunityCommentsFragment;
import com.pelbelor.wizuser.fragment.CommunityNestedCommentsFragment;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class CommunityCommentsAdapter extends RecyclerView.Adapter<CommunityCommentsAdapter.ViewHolder> {

    /**
     * Only the top-level constructor sets this listener, and only the nested one sets
     * mNestedListener. At most one of them is non-null.
     */
    private CommunityCommentsFragment.OnCommunityCommentsFragmentInteractionListener mListener;
    private CommunityNestedCommentsFragment.OnCommunityCommentsFragmentInteractionListener mNestedListener;
    private List<Comment> posts;

    /**
     * Selects the nested row layout and blocks the comment-opening taps.
     */
    private boolean isNested = false;

    /**
     * API key sent with like requests. When it is empty, handleLike sends nothing and hands the
     * tap to the listener instead.
     */
    private String key;

    public CommunityCommentsAdapter(List<Comment> postList, String key,
                                    CommunityCommentsFragment.OnCommunityCommentsFragmentInteractionListener listener) {
        posts = postList;
        mListener = listener;
        this.key = key;
        isNested = false;
    }

    public CommunityCommentsAdapter(List<Comment> postList, String key,
                                    CommunityNestedCommentsFragment.OnCommunityCommentsFragmentInteractionListener listener) {
        posts = postList;
        mNestedListener = listener;
        this.key = key;
        isNested = true;
    }

    /**
     * Replaces the key used by later like taps; rows already bound pick it up because handleLike
     * reads the field each time.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isNested ? R.layout.row_comment_nested : R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.comment_time)
        TextView mDate;

        @BindView(R.id.comment_user_title)
        TextView mName;

        @BindView(R.id.comment_title)
        TextView mTitle;

        @BindView(R.id.comment_desc)
        TextView mDesc;

        @BindView(R.id.comment_like_count)
        TextView mLike;

        @BindView(R.id.comment_comments)
        TextView mComment;

        @BindView(R.id.comment_user_image)
        CircleImageView mImage;

        @BindView(R.id.comment_chat)
        TextView mChat;

        @BindView(R.id.comment_like)
        TextView mLikeButton;

        @BindView(R.id.comment_comment)
        TextView mCommentButton;

        @BindView(R.id.comment_liked)
        ImageView mLiked;

        @BindView(R.id.comment_liked_top)
        ImageView mLikedTop;

        @BindView(R.id.label_comment_chat)
        ImageView mChatImage;

        @BindView(R.id.label_comment_image)
        ImageView mCommentImage;

        public Comment mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = posts.get(position);

        holder.mName.setText(holder.mItem.getUser_name());
        holder.mTitle.setText(holder.mItem.getProfessional_bio());
        holder.mDate.setText(TimeUtils.getRelativeTime(holder.mItem.getCreated()));
        // Uses the styled description when the item asks for it, otherwise the plain text.
        holder.mDesc.setText(holder.mItem.showSpannable() ? holder.mItem.getSpannedDescription() : holder.mItem.getText());

        // Author taps send code 0 with -1 only for professional posts in top-level mode. Otherwise
        // the listeners are cleared, because a recycled holder would keep the previous row's
        // lambdas.
        if (holder.mItem.isPostedByProfessional() && mListener != null) {
            holder.mName.setOnClickListener(view -> mListener.onCommentItemClicked(holder.mItem, 0, -1));
            holder.mTitle.setOnClickListener(view -> mListener.onCommentItemClicked(holder.mItem, 0, -1));
            holder.mImage.setOnClickListener(view -> mListener.onCommentItemClicked(holder.mItem, 0, -1));
        } else {
            holder.mName.setOnClickListener(null);
            holder.mTitle.setOnClickListener(null);
            holder.mImage.setOnClickListener(null);
        }

        if (holder.mItem.getTagged_users() != null && holder.mItem.getTagged_users().size() != 0) {
            // Maps the touch point to a character offset: first the line under y, then the offset
            // at x on that line. getTouchedTag turns that offset into a tag index, or -1 when no
            // tag was hit.
            holder.mDesc.setOnTouchListener((view, motionEvent) -> {
                TextView widget = (TextView) view;
                Layout layout = widget.getLayout();

                if (layout != null) {
                    int offset = layout.getOffsetForHorizontal(layout.getLineForVertical((int) motionEvent.getY()), (int) motionEvent.getX());
                    int touchedPosition = holder.mItem.getTouchedTag(offset);
                    Log.i("WIZ_CLIENT", "touched position -> " + offset + " tagged user -> " + touchedPosition);
                    if (touchedPosition != -1) {
                        // Only the top-level listener receives tag taps, with the tag index as the
                        // third argument; in nested mode the touch is only logged.
                        if (mListener != null)
                            mListener.onCommentItemClicked(holder.mItem, 0, holder.mItem.getTouchedTag(offset));
                    }
                }

                // Returning true consumes every touch on the description, including those outside
                // tags.
                return true;
            });
        } else {
            // Cleared for untagged items so a recycled holder does not keep a previous row's tag
            // handler.
            holder.mDesc.setOnTouchListener(null);
        }

        // Chat taps send code 3 in top-level mode and code 14 in nested mode. The constructor sets
        // only one listener, so at most one of these blocks runs.
        if (mListener != null) {
            holder.mChat.setOnClickListener(view -> mListener.onCommentItemClicked(holder.mItem, 3, 0));
            holder.mChatImage.setOnClickListener(view -> mListener.onCommentItemClicked(holder.mItem, 3, 0));
        }

        if (mNestedListener != null) {
            holder.mChat.setOnClickListener(view -> mNestedListener.onCommentItemClicked(holder.mItem, 14, 0));
            holder.mChatImage.setOnClickListener(view -> mNestedListener.onCommentItemClicked(holder.mItem, 14, 0));
        }

        // Chat views appear only on professional posts, which matches the only case where the chat
        // callbacks make sense to show.
        holder.mChat.setVisibility(holder.mItem.isPostedByProfessional() ? View.VISIBLE : View.GONE);
        holder.mChatImage.setVisibility(holder.mItem.isPostedByProfessional() ? View.VISIBLE : View.GONE);

        // The comments count string is parsed as HTML before display.
        holder.mComment.setText(Html.fromHtml(holder.mItem.getCommentsString()));
        holder.mLike.setText(holder.mItem.getLikesString());

        // Icon and label reflect has_liked, which handleLike flips before it redraws the list.
        holder.mLiked.setImageResource(holder.mItem.isHas_liked() ? R.drawable.ic_liked : R.drawable.ic_like);

        // Both the icon and the text button go through handleLike, using a context taken from the
        // row's views.
        holder.mLiked.setOnClickListener(v -> handleLike(holder.mItem, holder.mLike.getContext()));
        holder.mLikeButton.setOnClickListener(v -> handleLike(holder.mItem, holder.mLike.getContext()));
        holder.mLikeButton.setText(holder.mItem.isHas_liked() ? "Unlike" : "Like");

        // Opening a comment's replies sends code 2, and only in top-level mode. The same rule
        // applies to the count, the button and the icon, so nested rows ignore these taps.
        holder.mComment.setOnClickListener(view -> {
            if (mListener != null && !isNested)
                mListener.onCommentItemClicked(holder.mItem, 2, 0);
        });

        holder.mCommentButton.setOnClickListener(view -> {
            if (mListener != null && !isNested)
                mListener.onCommentItemClicked(holder.mItem, 2, 0);
        });

        holder.mCommentImage.setOnClickListener(view -> {
            if (mListener != null && !isNested)
                mListener.onCommentItemClicked(holder.mItem, 2, 0);
        });

        // A round 96x96 badge with the name's first letter, used as both placeholder and error
        // image. An empty user name gives a blank letter.
        final String letter = holder.mItem.getUser_name().isEmpty() ? " " : holder.mItem.getUser_name().substring(0, 1);
        // The badge colour comes from ColorUtils for the chosen letter.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .height(96)
                .width(96)
                .endConfig()
                .buildRound(letter, ColorUtils.getRandomColor(letter));

        // If Glide rejects the request with IllegalArgumentException, the badge is set directly so
        // the avatar is never left blank.
        try {
            Glide.with(holder.mImage)
                    .load(holder.mItem.getUser_avatar())
                    .apply(new RequestOptions()
                            .placeholder(drawable)
                            .error(drawable))
                    .into(holder.mImage);

        } catch (IllegalArgumentException ignored) {
            holder.mImage.setImageDrawable(drawable);
        }
    }

    /**
     * Flips the like on one comment locally, redraws the list, then syncs with the server off the
     * main thread. Each tap toggles again, so two quick taps send a like and then an unlike.
     */
    private void handleLike(Comment comment, Context context) {

        // With an empty key no request is made. The active listener gets code 4 (top-level) or 15
        // (nested) with -1, and nothing changes locally.
        if (key.contentEquals("")) {
            if (mListener != null)
                mListener.onCommentItemClicked(comment, 4, -1);

            if (mNestedListener != null)
                mNestedListener.onCommentItemClicked(comment, 15, -1);

            return;
        }

        // The flag and count change before the request, so the row updates at once. The request
        // branch below reads the new flag to decide between DELETE and POST.
        comment.setHas_liked(!comment.isHas_liked());

        if (comment.isHas_liked())
            comment.incrementLike();
        else
            comment.decrementLike();

        // Redraws every row rather than one, because this method receives the comment, not its
        // position.
        notifyDataSetChanged();

        AsyncTask.execute(() -> {
            try {
                if (!comment.isHas_liked()) {
                    // Unliking needs the like id stored by an earlier successful POST, or the id
                    // supplied with the comment. 204 counts as success; any other status shows the
                    // server's message. try-with-resources closes the response.
                    try (Response response = ApiClient.delete("community/like/" + comment.getLike_id() + "/", key)) {
                        runUITask(context, response.code() == 204 ? "Comment unliked" : response.message());
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    // The body is {"comment": id}; a 201 reply carries the new like's id.
                    jsonObject.put("comment", comment.getId());
                    try (Response response = ApiClient.postWithHeader("community/like/", jsonObject.toString(), key)) {
                        runUITask(context, response.code() == 201 ? "Comment liked" : response.message());

                        if (response.code() == 201 && response.body() != null) {
                            JSONObject responseObj = new JSONObject(response.body().string());
                            // Stores the new id so a later unlike can build its DELETE path.
                            comment.setLike_id(responseObj.getInt("id"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including JSON parsing, is reported as a toast, and the local like
                // state is left as toggled.
                runUITask(context, e.getLocalizedMessage());
            }
        });
    }

    private void runUITask(Context context, String message) {
        // Toasts must be shown on the main thread. Posting to a Handler on the context's main
        // looper lets the background task call this method.
        new Handler(context.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public int getItemCount() {
        // posts must be non-null, since its size is read directly.
        return posts.size();
    }
}
