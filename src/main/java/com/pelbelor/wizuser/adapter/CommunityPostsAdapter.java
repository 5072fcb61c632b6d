/*
 * Feeds a RecyclerView with community posts, one row each showing author, text, counts, a featured
 * comment, a link preview or YouTube player, and a pager over up to six sample images.
 * onBindViewHolder wires taps either to the PostClickListener, as an integer action code plus an
 * index, or to the adapter's own like, save and delete handlers. Those handlers change the post in
 * memory, call notifyDataSetChanged, then send the request on a background thread with the stored
 * key and toast the result on the main thread. The user id read from preferences when the first
 * row is created picks each post's delete or save icon and action.
 */
package com.pelbelor.wizuser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.LandscapedBaseActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.database.gsonmodels.Post;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.PostClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dinuscxj.ellipsize.EllipsizeTextView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.json.JSONObject;

public class CommunityPostsAdapter extends RecyclerView.Adapter<CommunityPostsAdapter.ViewHolder> {

    /**
     * Signed-in user id: 0 means not read yet, -1 means the stored value did not parse as an
     * integer, anything else is the parsed id. Post uses it to choose the delete button's icon and
     * action.
     */
    private int id = 0;
    /**
     * The same list object the caller passed, or later gave to syncFeed, not a copy, so the
     * removal after a successful delete also changes the caller's list.
     */
    private List<Post> posts;
    private PostClickListener listener;
    /**
     * Sent with every like, save and delete request; an empty key makes a like tap go to the
     * listener with code 6 instead of the server.
     */
    private String key;
    /**
     * Its lifecycle drives the inline YouTube views, and it starts the full-screen video activity.
     */
    private Fragment fragment;

    /**
     * Affects only requests made after the call; rows already bound see the new key because their
     * tap lambdas read this field when tapped.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public CommunityPostsAdapter(List<Post> posts, PostClickListener listener, String key, Fragment fragment) {
        this.posts = posts;
        this.listener = listener;
        this.key = key;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType, inflated without attaching because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post, parent, false);
        // The preference is read only while id is still 0, so once per adapter, unless the stored
        // id is itself "0", in which case it parses to 0 and is read again on each row creation.
        if (id == 0) {
            try {
                id = Integer.parseInt(PreferenceManager.getInstance(parent.getContext()).getString("id"));
            } catch (NumberFormatException e) {
                // A stored value that is not a number, such as "abc", becomes -1, which also stops
                // further reads.
                id = -1;
            }
        }
        return new ViewHolder(view);
    }

    /**
     * Replaces the backing list with the given object itself and redraws every row.
     */
    public void syncFeed(List<Post> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Most views and listeners are set again on each bind because holders are recycled and
        // would otherwise keep the previous post's text, visibility or handlers.
        holder.mItem = posts.get(position);
        holder.mName.setText(holder.mItem.getUser_name());
        holder.mTitle.setText(holder.mItem.getUser_caption());
        // An exactly empty caption hides the title line; the caption must not be null here.
        holder.mTitle.setVisibility(holder.mItem.getUser_caption().contentEquals("") ? View.GONE : View.VISIBLE);
        holder.mDate.setText(TimeUtils.getRelativeTime(holder.mItem.getCreated()));
        // The comments summary is parsed as HTML, so markup in it shows as formatting.
        holder.mComment.setText(Html.fromHtml(holder.mItem.getCommentsString()));
        holder.mLike.setText(holder.mItem.getLikesString());

        // The post picks the icon from the signed-in id; the matching action code, read at tap
        // time, picks between deleting and toggling saved.
        holder.mDelete.setImageResource(holder.mItem.getDeleteDrawable(id));

        holder.mDesc.setText(holder.mItem.getDescription());
        // Descriptions longer than seven lines are cut, with " ...more" appended by the
        // ellipsizing view.
        holder.mDesc.setMaxLines(7);
        holder.mDesc.setEllipsizeText(" ...more", Color.TRANSPARENT);

        holder.mLiked.setImageResource(holder.mItem.isHas_liked() ? R.drawable.ic_liked : R.drawable.ic_like);
        holder.mLikeButton.setText(holder.mItem.isHas_liked() ? "Unlike" : "Like");

        // Only posts by professionals make the author name, caption and avatar report code 4 with
        // index -1. Other rows also call setClickable(false), since setOnClickListener(null) alone
        // leaves a recycled view clickable.
        if (holder.mItem.isPostedByProfessional() && listener != null) {
            holder.mName.setOnClickListener(v -> listener.onPostItemClicked(holder.mItem, 4, -1));
            holder.mTitle.setOnClickListener(v -> listener.onPostItemClicked(holder.mItem, 4, -1));
            holder.mImage.setOnClickListener(v -> listener.onPostItemClicked(holder.mItem, 4, -1));
        } else {
            holder.mName.setOnClickListener(null);
            holder.mTitle.setOnClickListener(null);
            holder.mImage.setOnClickListener(null);
            holder.mName.setClickable(false);
            holder.mTitle.setClickable(false);
            holder.mImage.setClickable(false);
        }

        // Taps on the row, the description and the comment count all report code 2 with index 0.
        holder.mView.setOnClickListener(v -> {
            if (listener != null)
                listener.onPostItemClicked(holder.mItem, 2, 0);
        });

        holder.mDesc.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPostItemClicked(holder.mItem, 2, 0);
            }
        });

        // The tag touch handler is installed only when the post has at least one hash tag or
        // tagged user; for example 2 hash tags and null tagged users give 2 + 0 > 0.
        // getHash_tags() must not be null.
        if (holder.mItem.getHash_tags().size() + ((holder.mItem.getTagged_users() != null) ? holder.mItem.getTagged_users().size() : 0) > 0) {
            holder.mDesc.setOnTouchListener((v, event) -> {
                TextView widget = (TextView) v;
                Layout layout = widget.getLayout();

                // The layout is null until the text has been laid out; such a touch is consumed
                // with no action.
                if (layout != null) {
                    // The touch's y picks a text line and its x a character offset on that line,
                    // which the post turns into an index; -1 and values of 100 or more are
                    // ignored, and any other index goes to the listener as code 4.
                    int line = layout.getLineForVertical((int) event.getY());
                    int offset = layout.getOffsetForHorizontal(line, (int) event.getX());
                    int pos = holder.mItem.getTouchedTag(offset);

                    if (pos != -1 && pos < 100) {
                        listener.onPostItemClicked(holder.mItem, 4, pos);
                    }
                }

                return true;
            });
        } else {
            holder.mDesc.setOnTouchListener(null);
        }


        // The action is read when tapped, so it follows the post's state and the id known at that
        // moment.
        holder.mDelete.setOnClickListener(v ->
                handleDelete(holder.mItem, holder.mDelete.getContext(), holder.mItem.getDeleteDrawableAction(id))
        );


        holder.mComment.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPostItemClicked(holder.mItem, 2, 0);
            }
        });

        // The chat label and icon report code 5 and are visible only for posts by professionals.
        if (listener != null) {
            holder.mChat.setOnClickListener((v) -> listener.onPostItemClicked(holder.mItem, 5, 0));
            holder.mChatImage.setOnClickListener((v) -> listener.onPostItemClicked(holder.mItem, 5, 0));
        }

        holder.mChat.setVisibility(holder.mItem.isPostedByProfessional() ? View.VISIBLE : View.GONE);
        holder.mChatImage.setVisibility(holder.mItem.isPostedByProfessional() ? View.VISIBLE : View.GONE);


        // The like text and the heart icon both toggle the like.
        holder.mLikeButton.setOnClickListener(v -> handleLike(holder.mItem, holder.mLike.getContext()));
        holder.mLiked.setOnClickListener(v -> handleLike(holder.mItem, holder.mLike.getContext()));

        handleDocuments(holder);

        // Ordinary links get the preview card and YouTube links the inline player; both are hidden
        // when the post has no rich link, and the player also stays hidden when the video id is
        // empty.
        if (holder.mItem.showRichLinkView()) {
            if (!holder.mItem.isYoutube()) {
                holder.mRichLinkViewTwitter.setVisibility(View.VISIBLE);
                holder.mYoutubeView.setVisibility(View.GONE);

                holder.mPreviewTitle.setText(holder.mItem.getPreview().getTitle());
                holder.mPreviewDescription.setText(holder.mItem.getPreview().getDescription());
                try {
                    // Glide shows the launcher icon while loading and on failure; if Glide throws
                    // IllegalArgumentException instead, the launcher foreground image is set
                    // directly.
                    Glide.with(holder.mPreviewImage)
                            .load(holder.mItem.getPreview().getImage())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.ic_launcher)
                                    .error(R.mipmap.ic_launcher))
                            .into(holder.mPreviewImage);
                } catch (IllegalArgumentException e) {
                    holder.mPreviewImage.setImageResource(R.drawable.ic_launcher_foreground);
                }

                // Opens the link in BaseActivity's web view stage, passing it under both
                // "documentUrl" and "url", with type 4.
                holder.mRichLinkViewTwitter.setOnClickListener(v -> {
                    v.getContext()
                            .startActivity(new Intent(v.getContext(), BaseActivity.class)
                                    .putExtra("stage", BaseActivity.STAGE_WEB_VIEW)
                                    .putExtra("documentUrl", holder.mItem.getLink())
                                    .putExtra("url", holder.mItem.getLink())
                                    .putExtra("type", 4));
                });
            } else {
                holder.mRichLinkViewTwitter.setVisibility(View.GONE);
                if (!holder.mItem.getYoutubeID().contentEquals("")) {
                    holder.mYoutubeView.setVisibility(View.VISIBLE);

                    // Lets the player follow the fragment's lifecycle; the lifecycle registry
                    // ignores an observer that is already added, so rebinding the same view does
                    // not register it twice.
                    fragment.getLifecycle().addObserver(holder.mYoutubeView);
                    // A ready player is cued again only when the row now shows another video.
                    if (holder.mPlayer != null && !holder.mItem.getYoutubeID().equals(holder.mCuedId)) {
                        holder.mPlayer.cueVideo(holder.mItem.getYoutubeID(), 0);
                        holder.mCuedId = holder.mItem.getYoutubeID();
                    }
                    // Until the player is ready mPlayer is null, so cueing happens here with
                    // whatever post the holder shows when onReady fires, and mCuedId records that
                    // id for the check above.
                    holder.mYoutubeView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                            holder.mPlayer = youTubePlayer;
                            holder.mCuedId = holder.mItem.getYoutubeID();
                            youTubePlayer.cueVideo(holder.mItem.getYoutubeID(), 0);
                        }
                    });
                    // The previous bind's full-screen listener is removed before its replacement
                    // is added, so one full-screen request starts only one activity.
                    if (holder.mFullScreenListener != null) {
                        holder.mYoutubeView.removeFullScreenListener(holder.mFullScreenListener);
                    }
                    holder.mFullScreenListener = new YouTubePlayerFullScreenListener() {
                        @Override
                        public void onYouTubePlayerEnterFullScreen() {
                            // Entering full screen hands the video id to LandscapedBaseActivity's
                            // YouTube full-screen stage rather than enlarging the inline player;
                            // the exit callback does nothing.
                            fragment.startActivity(new Intent(fragment.getContext(), LandscapedBaseActivity.class)
                                    .putExtra("id", holder.mItem.getYoutubeID())
                                    .putExtra("stage", LandscapedBaseActivity.STAGE_YOUTUBE_FULL));
                        }

                        @Override
                        public void onYouTubePlayerExitFullScreen() {
                        }
                    };
                    holder.mYoutubeView.addFullScreenListener(holder.mFullScreenListener);
                } else {
                    holder.mYoutubeView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.mRichLinkViewTwitter.setVisibility(View.GONE);
            holder.mYoutubeView.setVisibility(View.GONE);
        }


        // The featured comment block is shown only when the post has one, and its views are filled
        // only then.
        holder.mCommentFeatured.setVisibility(holder.mItem.getComment_featured() == null ? View.GONE : View.VISIBLE);
        if (holder.mItem.getComment_featured() != null) {
            holder.mCommentName.setText(holder.mItem.getComment_featured().getUser_name());
            holder.mCommentTitle.setText(holder.mItem.getComment_featured().getProfessional_bio());
            holder.mCommentDesc.setText(holder.mItem.getComment_featured().getTrimmedCommentForPost());

            // The user name's first letter (blank for an empty name) draws a 96x96 round
            // placeholder, used while the avatar loads and when it fails.
            final String commentName = holder.mItem.getComment_featured().getUser_name();
            final String commentLetter = commentName.isEmpty() ? " " : commentName.substring(0, 1);
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .height(96)
                    .width(96)
                    .endConfig()
                    .buildRound(commentLetter, ColorUtils.getRandomColor(commentLetter));

            try {
                Glide.with(holder.mCommentImage)
                        .load(holder.mItem.getComment_featured().getUser_avatar())
                        .apply(new RequestOptions()
                                .placeholder(drawable)
                                .error(drawable))
                        .into(holder.mCommentImage);
            } catch (IllegalArgumentException e) {
                holder.mCommentImage.setImageDrawable(drawable);
            }

            // The featured comment text is capped at four lines and ends with an ellipsis when
            // longer.
            holder.mCommentDesc.setMaxLines(4);
            holder.mCommentDesc.setEllipsize(TextUtils.TruncateAt.END);
            holder.mCommentDesc.setEms(3);
        }

        // The same initial placeholder is built for the poster, again blank for an empty name.
        final String letter = holder.mItem.getUser_name().isEmpty() ? " " : holder.mItem.getUser_name().substring(0, 1);
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .height(96)
                .width(96)
                .endConfig()
                .buildRound(letter, ColorUtils.getRandomColor(letter));

        // If Glide throws IllegalArgumentException, the initial drawable is set directly so the
        // avatar slot does not keep the previous row's image.
        try {
            Glide.with(holder.mImage)
                    .load(holder.mItem.getUser_avatar())
                    .apply(new RequestOptions()
                            .placeholder(drawable)
                            .error(drawable))
                    .into(holder.mImage);
        } catch (IllegalArgumentException e) {
            holder.mImage.setImageDrawable(drawable);
        }
    }

    /**
     * Sets up the sample pager: at most six samples are shown, although the row holds eight image
     * slots and eight dots. holder.current is the visible sample and survives rebinding, and each
     * arrow tap hides one slot and shows its neighbour. With no samples every pager view is
     * hidden.
     */
    private void handleDocuments(ViewHolder holder) {
        if (holder.mItem.getSamples() != null && holder.mItem.getSamples().size() != 0) {

            // A position left from a previous post is kept if still in range, else reset; for
            // example current 4 with a new post of 3 samples gives 4 >= 3, so it becomes 0, while
            // current 1 would stay 1.
            if (holder.current == -1 || holder.current >= Math.min(holder.mItem.getSamples().size(), 6)) {
                holder.current = 0;
            }

            // Capped at six: 9 samples give size 6, so dots 1 to 6 show and dots 7 and 8 are
            // hidden; 3 samples give size 3.
            holder.size = holder.mItem.getSamples().size() > 6 ? 6 : holder.mItem.getSamples().size();

            final ImageView[] documentViews = new ImageView[]{holder.mDocument, holder.mDocument2, holder.mDocument3, holder.mDocument4, holder.mDocument5, holder.mDocument6, holder.mDocument7, holder.mDocument8};
            View[] circles = new View[]{holder.mCircle1, holder.mCircle2, holder.mCircle3, holder.mCircle4, holder.mCircle5, holder.mCircle6, holder.mCircle7, holder.mCircle8};
            // Shows the circle indicators up to the shown sample count and hides the rest.
            for (int i = 0; i < 8; i++) {
                circles[i].setVisibility(i < holder.size ? View.VISIBLE : View.GONE);
            }

            List<JobDocument> watermarkedUrls = holder.mItem.getSamples();

            holder.mDocument.setVisibility(View.VISIBLE);
            holder.mLeft.setVisibility(View.VISIBLE);
            holder.mCenter.setVisibility(View.VISIBLE);
            holder.mRight.setVisibility(View.VISIBLE);

            // Only the first size slots get images; any exception from a load is caught, logged,
            // and replaced by the loading drawable.
            for (int i = 0; i < holder.size; i++) {
                try {
                    Glide.with(documentViews[i])
                            .load(watermarkedUrls.get(i).getDocument())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.loading))
                            .into(documentViews[i]);
                } catch (Exception e) {
                    WizUtils.log(false, null, "error when loading " + e.getLocalizedMessage());
                    documentViews[i].setImageResource(R.drawable.loading);
                }
            }

            if (holder.size > 1) {
                holder.mSampleIndex.setText("1/" + holder.size);
                holder.mSampleIndex.setVisibility(View.VISIBLE);

                // Left steps back one sample: from current 2 with size 3 it goes to 1, shows
                // "2/3", shows slot 1, hides slot 2 and swaps the two dots' backgrounds. At the
                // first sample it does nothing.
                holder.mLeft.setOnClickListener(v -> {
                    if (holder.current > 0) {
                        holder.current--;
                        holder.mSampleIndex.setText((holder.current + 1) + "/" + holder.size);
                        documentViews[holder.current].setVisibility(View.VISIBLE);
                        documentViews[holder.current + 1].setVisibility(View.INVISIBLE);
                        circles[holder.current].setBackgroundResource(R.drawable.border_circle_selected);
                        circles[holder.current + 1].setBackgroundResource(R.drawable.border_circle_unselected);
                    }
                });

                // Right steps forward while current is below size - 1: with size 3, current 0
                // becomes 1 and shows "2/3"; at current 2 the tap does nothing.
                holder.mRight.setOnClickListener(v -> {
                    if (holder.current < holder.size - 1) {
                        holder.current++;
                        holder.mSampleIndex.setText((holder.current + 1) + "/" + holder.size);
                        documentViews[holder.current].setVisibility(View.VISIBLE);
                        documentViews[holder.current - 1].setVisibility(View.INVISIBLE);
                        circles[holder.current].setBackgroundResource(R.drawable.border_circle_selected);
                        circles[holder.current - 1].setBackgroundResource(R.drawable.border_circle_unselected);
                    }
                });

                // All eight slots are hidden with INVISIBLE, which keeps their space, and then
                // only the current one is shown.
                for (ImageView documentView : documentViews) {
                    documentView.setVisibility(View.INVISIBLE);
                }

                documentViews[holder.current].setVisibility(View.VISIBLE);
                circles[holder.current].setBackgroundResource(R.drawable.border_circle_selected);
                holder.mSampleIndex.setText((holder.current + 1) + "/" + holder.size);
                holder.mCircles.setVisibility(View.VISIBLE);
            } else {
                // Slots a recycled row showed for an earlier post are hidden.
                for (int i = 1; i < 8; i++) {
                    documentViews[i].setVisibility(View.INVISIBLE);
                }
                holder.mCircles.setVisibility(View.GONE);
                holder.mSampleIndex.setVisibility(View.GONE);
            }


            // The middle button opens the sample being shown, reporting code 7 with its index.
            holder.mCenter.setOnClickListener(v -> listener.onPostItemClicked(holder.mItem, 7, holder.current));
        } else {
            // Without samples every slot, the counter, the dots and all three buttons are
            // collapsed with GONE.
            holder.mDocument.setVisibility(View.GONE);
            holder.mDocument2.setVisibility(View.GONE);
            holder.mDocument3.setVisibility(View.GONE);
            holder.mDocument4.setVisibility(View.GONE);
            holder.mDocument5.setVisibility(View.GONE);
            holder.mDocument6.setVisibility(View.GONE);
            holder.mDocument7.setVisibility(View.GONE);
            holder.mDocument8.setVisibility(View.GONE);
            holder.mSampleIndex.setVisibility(View.GONE);
            holder.mCircles.setVisibility(View.GONE);
            holder.mLeft.setVisibility(View.GONE);
            holder.mCenter.setVisibility(View.GONE);
            holder.mRight.setVisibility(View.GONE);
        }
    }

    /**
     * Action 0 asks for confirmation and then deletes; any other value toggles the saved flag. The
     * toggle is optimistic: the flag flips and the rows redraw before the request, and a failed
     * request only shows a toast with the server message or exception text.
     */
    private void handleDelete(Post post, Context context, int action) {
        if (action == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Only "Yes" calls deletePost; "Cancel" and "No" have empty handlers, so they just
            // close the dialog.
            builder.setMessage("Are you sure you want to delete this post? This is an irreversible action")
                    .setPositiveButton("Yes", (dialog, id) -> deletePost(post, context))
                    .setTitle("Delete Post")
                    .setNeutralButton("Cancel", (dialog, id) -> {
                    })
                    .setNegativeButton("No", (dialog, id) -> {

                    });

            AlertDialog dialog = builder.create();

            dialog.show();
        } else {
            post.setIs_saved(!post.isIs_saved());
            notifyDataSetChanged();
            // Runs off the main thread; the flag already holds the new state, so false means the
            // post was just unsaved and the remove endpoint is called.
            AsyncTask.execute(() -> {
                String msg;
                try {
                    if (!post.isIs_saved()) { // post unsaved
                        Response response = ApiClient.getWithKey("community/post-save-remove/" + post.getId() + "/", key);
                        // Success is HTTP 200; otherwise the toast shows the response's status
                        // message.
                        msg = response.code() == HttpsURLConnection.HTTP_OK ? "Post removed from saved list" : response.message();
                        response.close();
                        runUITask(context, msg, null);
                    } else {// post saved
                        Response response = ApiClient.getWithKey("community/post-save/" + post.getId() + "/", key);
                        msg = response.code() == HttpsURLConnection.HTTP_OK ? "Post saved" : response.message();
                        response.close();
                        runUITask(context, msg, null);
                    }
                } catch (Exception e) {
                    msg = e.getLocalizedMessage();
                    runUITask(context, msg, null);
                }
            });
        }
    }

    /**
     * Hides a post by sending a PATCH that sets is_public to false, not a DELETE. Only on a 200
     * reply does the post reach runUITask with the "Post deleted" message that removes it from the
     * list; an exception passes null, so the row stays.
     */
    private void deletePost(Post post, Context context) {
        AsyncTask.execute(() -> {
            String msg;
            try {
                JSONObject json = new JSONObject();
                json.put("is_public", false);

                Response response = ApiClient.patch("community/post/" + post.getId() + "/", json.toString(), key);
                msg = response.code() == HttpsURLConnection.HTTP_OK ? "Post deleted" : response.message();
                response.close();
                runUITask(context, msg, post);
            } catch (Exception e) {
                msg = e.getLocalizedMessage();
                runUITask(context, msg, null);
            }
        });
    }

    /**
     * An empty key skips the server and reports code 6 with index -1 to the listener. Otherwise
     * the like flag and count change at once and the rows redraw, and the background request
     * follows the new flag: false deletes the stored like id, true posts a new like.
     */
    private void handleLike(Post post, Context context) {
        if (key.contentEquals("")) {
            listener.onPostItemClicked(post, 6, -1);
        } else {
            post.setHas_liked(!post.isHas_liked());

            if (post.isHas_liked()) {
                post.incrementLike();
            } else {
                post.decrementLike();
            }

            notifyDataSetChanged();

            AsyncTask.execute(() -> {
                String msg;
                try {
                    if (!post.isHas_liked()) {
                        Response response = ApiClient.delete("community/like/" + post.getLike_id() + "/", key);

                        // Unlike counts as success only on 204 No Content.
                        msg = response.code() == HttpsURLConnection.HTTP_NO_CONTENT ? "Post unliked" : response.message();
                        response.close();

                        runUITask(context, msg, null);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("post", post.getId());

                        Response response = ApiClient.postWithHeader("community/like/", json.toString(), key);
                        // Like counts as success only on 201 Created, whose JSON body's id is
                        // stored as the post's like id so a later unlike can delete it.
                        msg = response.code() == HttpsURLConnection.HTTP_CREATED ? "Post liked" : response.message();

                        // The toast is posted before the body is read, and the response is closed
                        // only after reading, since a closed body can no longer be read.
                        runUITask(context, msg, null);

                        if (response.code() == HttpsURLConnection.HTTP_CREATED) {
                            if (response.body() != null) {
                                JSONObject result = new JSONObject(response.body().string());
                                post.setLike_id(result.getInt("id"));
                            }
                        }
                        response.close();
                    }


                } catch (Exception e) {
                    // A thrown exception, such as a JSON parse failure, shows its message; the
                    // local like state is not rolled back.
                    msg = e.getLocalizedMessage();
                    runUITask(context, msg, null);
                }
            });
        }

    }

    /**
     * Toasts msg on the context's main thread. Only when a post is given and msg is exactly "Post
     * deleted" does it remove that post from the list and redraw, so that literal must match the
     * message deletePost builds or deleted posts stay in the list.
     */
    private void runUITask(Context context, String msg, Post postToDelete) {
        Handler mainHandler = new Handler(context.getMainLooper());
        Runnable runnable = () -> {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            if (postToDelete != null && msg.contentEquals("Post deleted")) {
                posts.remove(postToDelete);
                notifyDataSetChanged();
            }

        };
        mainHandler.post(runnable);
    }

    /**
     * Posts a visibility change for the given view to the main thread: true shows it, false
     * collapses it with GONE.
     */
    private void runUIShowHideTask(Context context, View toBeAffected, boolean visible) {
        Handler mainHandler = new Handler(context.getMainLooper());
        Runnable runnable = () -> toBeAffected.setVisibility(visible ? View.VISIBLE : View.GONE);
        mainHandler.post(runnable);
    }


    @Override
    public int getItemCount() {
        // Reads the list's current size, so a removal in runUITask shrinks the count at the next
        // redraw.
        return posts.size();
    }


    /**
     * Row views filled by ButterKnife.bind through the binding class for this holder, which fails
     * if the row layout lacks any of the ids, plus per-row state the adapter keeps between binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.post_user_image)
        CircleImageView mImage;
        @BindView(R.id.post_user_title)
        TextView mName;
        @BindView(R.id.post_time)
        TextView mDate;
        @BindView(R.id.post_title)
        TextView mTitle;
        @BindView(R.id.post_desc)
        EllipsizeTextView mDesc;
        @BindView(R.id.post_document)
        ImageView mDocument;
        @BindView(R.id.post_document_2)
        ImageView mDocument2;
        @BindView(R.id.post_document_3)
        ImageView mDocument3;
        @BindView(R.id.post_document_4)
        ImageView mDocument4;
        @BindView(R.id.post_document_5)
        ImageView mDocument5;
        @BindView(R.id.post_document_6)
        ImageView mDocument6;
        @BindView(R.id.post_document_7)
        ImageView mDocument7;
        @BindView(R.id.post_document_8)
        ImageView mDocument8;
        @BindView(R.id.post_document_position)
        TextView mSampleIndex;
        @BindView(R.id.post_like_count)
        TextView mLike;
        @BindView(R.id.post_comments)
        TextView mComment;
        @BindView(R.id.post_chat)
        TextView mChat;
        @BindView(R.id.post_like)
        TextView mLikeButton;
        @BindView(R.id.post_comment)
        TextView mCommentButton;
        @BindView(R.id.post_liked)
        ImageView mLiked;
        @BindView(R.id.post_liked_top)
        ImageView mLikedTop;
        @BindView(R.id.label_chat)
        ImageView mChatImage;
        @BindView(R.id.post_rich_link_view)
        LinearLayout mRichLinkViewTwitter;
        @BindView(R.id.post_preview_image)
        ImageView mPreviewImage;
        @BindView(R.id.post_preview_title)
        TextView mPreviewTitle;
        @BindView(R.id.post_preview_description)
        TextView mPreviewDescription;
        @BindView(R.id.youtube_video)
        YouTubePlayerView mYoutubeView;
        @BindView(R.id.post_delete)
        ImageButton mDelete;
        @BindView(R.id.comment_user_title)
        TextView mCommentName;
        @BindView(R.id.comment_title)
        TextView mCommentTitle;
        @BindView(R.id.comment_desc)
        TextView mCommentDesc;
        @BindView(R.id.comment_user_image)
        CircleImageView mCommentImage;
        @BindView(R.id.post_featured_comment)
        RelativeLayout mCommentFeatured;
        @BindView(R.id.circle_1)
        View mCircle1;
        @BindView(R.id.circle_2)
        View mCircle2;
        @BindView(R.id.circle_3)
        View mCircle3;
        @BindView(R.id.circle_4)
        View mCircle4;
        @BindView(R.id.circle_5)
        View mCircle5;
        @BindView(R.id.circle_6)
        View mCircle6;
        @BindView(R.id.circle_7)
        View mCircle7;
        @BindView(R.id.circle_8)
        View mCircle8;
        @BindView(R.id.sample_circles)
        LinearLayout mCircles;
        @BindView(R.id.left)
        Button mLeft;
        @BindView(R.id.right)
        Button mRight;
        @BindView(R.id.center)
        Button mCenter;
        /**
         * The post currently shown; every listener lambda reads it at tap time, so a recycled row
         * acts on its newest post.
         */
        public Post mItem;
        /**
         * Index of the visible sample, -1 until a post with samples is first bound to this row.
         */
        public int current = -1;
        /**
         * Number of samples the pager shows, at most six.
         */
        public int size = 0;
        /**
         * Null until the inline player reports ready.
         */
        YouTubePlayer mPlayer;
        /**
         * Video id last cued in mPlayer, used to skip cueing the same video again on rebind.
         */
        String mCuedId;
        /**
         * Kept so the next bind can remove it before adding its replacement.
         */
        YouTubePlayerFullScreenListener mFullScreenListener;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }

}
