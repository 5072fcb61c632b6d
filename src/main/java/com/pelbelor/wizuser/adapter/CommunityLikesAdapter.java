/*
 * Lists Like items in a RecyclerView, one row per like, each showing the user's name and avatar. A
 * round letter badge stands in while the avatar loads or fails. handleLike carries the same
 * optimistic like-toggle flow for a Post: it updates local state, redraws, then sends a POST or
 * DELETE on a background thread and shows the outcome as a toast.
 */
package com.pelbelor.wizuser.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Like;
import com.pelbelor.wizuser.database.gsonmodels.Post;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class CommunityLikesAdapter extends RecyclerView.Adapter<CommunityLikesAdapter.ViewHolder> {

    private List<Like> posts;

    /**
     * API key sent with the like requests in handleLike.
     */
    private String key;

    /**
     * postList must be non-null, since getItemCount reads its size directly.
     */
    public CommunityLikesAdapter(List<Like> postList, String key) {
        posts = postList;

        this.key = key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_like, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.forum_user_title)
        TextView mName;

        @BindView(R.id.forum_user_image)
        CircleImageView mImage;

        public Like mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the name and avatar are bound; rows have no listeners.
        holder.mItem = posts.get(position);

        holder.mName.setText(holder.mItem.getUser_name());

        // A round 96x96 badge with the name's first letter, used as placeholder and error image.
        // An empty user name gives a blank letter.
        String name = holder.mItem.getUser_name();
        // substring(0, 1) takes one UTF-16 unit, so a name starting with a surrogate pair gives
        // half a character.
        String letter = name.isEmpty() ? " " : name.substring(0, 1);
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .height(96)
                .width(96)
                .endConfig()
                .buildRound(letter, ColorUtils.getRandomColor(letter));

        // If Glide rejects the request with IllegalArgumentException, the badge is shown directly
        // instead.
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
     * Toggles the post's like flag and count first, so the redraw shows the change at once. The
     * request branch below reads the new flag to choose between DELETE and POST.
     */
    private void handleLike(Post post, Context context) {

        post.setHas_liked(!post.isHas_liked());

        if (post.isHas_liked())
            post.incrementLike();
        else
            post.decrementLike();
        // Redraws all rows because only the post, not its position, is known here.
        notifyDataSetChanged();

        AsyncTask.execute(() -> {
            try {
                if (!post.isHas_liked()) {
                    // Unliking uses the like id saved from an earlier 201 reply, or the id
                    // supplied with the post, and treats 204 as success.
                    try (Response response = ApiClient.delete("community/like/" + post.getLike_id() + "/", key)) {
                        runUITask(context, response.code() == 204 ? "Post unliked" : response.message());
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    // The body is {"post": id}; on 201 the reply's id is stored so a later unlike
                    // can build its path.
                    jsonObject.put("post", post.getId());
                    try (Response response = ApiClient.postWithHeader("community/like/", jsonObject.toString(), key)) {
                        runUITask(context, response.code() == 201 ? "Post liked" : response.message());

                        if (response.code() == 201 && response.body() != null) {
                            JSONObject responseObj = new JSONObject(response.body().string());
                            post.setLike_id(responseObj.getInt("id"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a network or JSON error, becomes a toast, and the local
                // toggle is kept.
                runUITask(context, e.getLocalizedMessage());
            }
        });
    }

    /**
     * Posts the toast to the context's main looper, since handleLike calls this method from a
     * background thread.
     */
    private void runUITask(Context context, String message) {
        new Handler(context.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor; a null list would throw here.
        return posts.size();
    }
}
