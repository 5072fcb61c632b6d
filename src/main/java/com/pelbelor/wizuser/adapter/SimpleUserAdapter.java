/*
 * Shows SimpleUser rows in a RecyclerView in one of three modes fixed at construction. Team-member
 * mode shows an avatar, either loaded or a letter drawable. Plain user view shows only the name.
 * Remove mode shows a bold first name and a remove button. Every row inflates the same layout, and
 * onBindViewHolder shows or hides the avatar and remove button by mode. Clicks go to the optional
 * listener with an action code: 0 for the row and 1 for remove.
 */
package com.pelbelor.wizuser.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.SimpleUser;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.listener.SimpleUserClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SimpleUserAdapter extends RecyclerView.Adapter<SimpleUserAdapter.ViewHolder> {

    private List<SimpleUser> users;
    private SimpleUserClickListener mListener;
    /**
     * The default is team member, which the one-argument constructor keeps. Any value other than
     * the three constants behaves like LIST_CHAT_USER_VIEW: display name shown, avatar and remove
     * button hidden.
     */
    private int type = LIST_CHAT_TEAM_MEMBER;

    /**
     * No listener is set here, so row taps are ignored.
     */
    public SimpleUserAdapter(List<SimpleUser> users) {
        this.users = users;
    }

    public SimpleUserAdapter(List<SimpleUser> users, SimpleUserClickListener mListener, int type) {
        this.users = users;
        this.mListener = mListener;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_team_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = users.get(position);
        // Only remove mode shows the first name; every other mode shows the display name.
        holder.mUsername.setText(type!= LIST_CHAT_USER_VIEW_REMOVE?holder.mItem.getDisplayName():holder.mItem.getFirst_name());

        if(this.type == LIST_CHAT_USER_VIEW_REMOVE)
            holder.mUsername.setTypeface(null, Typeface.BOLD);

        if(this.type == LIST_CHAT_TEAM_MEMBER){
            // Letter avatar built from the first character of the display name, used as Glide
            // placeholder and error image. An empty display name gives a blank letter.
            final String displayName = holder.mItem.getDisplayName();
            final String letter = displayName.isEmpty() ? " " : displayName.substring(0, 1);
            final TextDrawable drawable = TextDrawable.builder()
                    .beginConfig()
                        .height(96)
                        .width(96)
                    .endConfig()
                    .buildRound(letter, ColorUtils.getRandomColor(letter));

            // If Glide throws IllegalArgumentException while starting the load, the letter
            // drawable is set directly, so the row still gets an avatar.
            try {
                Glide.with(holder.mAvatar).load(holder.mItem.getAvatar()).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(holder.mAvatar);
            }catch (IllegalArgumentException e){
                holder.mAvatar.setImageDrawable(drawable);
            }
        }

        // Both visibilities are set on every bind, so a row always matches the adapter's mode.
        holder.mAvatar.setVisibility(type == LIST_CHAT_TEAM_MEMBER ? View.VISIBLE : View.GONE);
        holder.mRemove.setVisibility(type == LIST_CHAT_USER_VIEW_REMOVE ? View.VISIBLE : View.GONE);

        // The lambda reads holder.mItem at tap time, so a recycled holder reports the user it
        // currently shows, always with action 0.
        holder.mView.setOnClickListener(v -> {
            if(mListener != null)
                mListener.onUserClicked(holder.mItem, 0);
        });

        // The remove button gets a listener (action 1) only when a listener exists in remove mode;
        // in the other modes the button is hidden.
        if(mListener != null && type == LIST_CHAT_USER_VIEW_REMOVE){
            holder.mRemove.setOnClickListener(view -> mListener.onUserClicked(holder.mItem, 1));
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.user_avatar)
        CircleImageView mAvatar;
        @BindView(R.id.user_name)
        TextView mUsername;
        @BindView(R.id.remove_user)
        ImageButton mRemove;

        public SimpleUser mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Mode values passed as type. LIST_CHAT_USER_VIEW has no branch of its own and gets only the
     * defaults.
     */
    public static final int LIST_CHAT_TEAM_MEMBER = 0;
    public static final int LIST_CHAT_USER_VIEW = 1;
    public static final int LIST_CHAT_USER_VIEW_REMOVE = 2;
}
