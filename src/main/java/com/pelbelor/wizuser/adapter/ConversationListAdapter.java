/*
 * Lists chat conversations with one Conversation per row. Each row shows the other party's name,
 * the job name, the relative time of the last message, and either that message or an attachment
 * marker. Row taps go to whichever of two listener kinds the adapter was built with. Each of the
 * two constructors sets exactly one listener and leaves the other null.
 */
package com.pelbelor.wizuser.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.listener.ChatPickInteractionListener;
import com.pelbelor.wizuser.utils.listener.OnChatHeadInteractionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ViewHolder> {

    /**
     * Held by reference and never changed here, so whoever edits it must notify the adapter.
     */
    private List<Conversation> mValues;
    private final OnChatHeadInteractionListener mListener;
    private final ChatPickInteractionListener mPickListener;

    public ConversationListAdapter(List<Conversation> items, OnChatHeadInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mPickListener = null;
    }

    public ConversationListAdapter(List<Conversation> items, ChatPickInteractionListener listener) {
        mValues = items;
        mListener = null;
        mPickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_conversation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mName.setText(holder.mItem.getProfessional_name());
        holder.mTitle.setText(holder.mItem.getJob_name());

        // TimeUtils turns the last message timestamp into relative text.
        holder.mDate.setText(TimeUtils.getRelativeTime(holder.mItem.getLast_message_timestamp()));

        // Document messages show a bold Attachment label instead of their content.
        if (holder.mItem.getLast_message_type().contentEquals("document_message"))
            holder.mLastMessage.setText(Html.fromHtml("<b>Attachment</b>"));
        else
            holder.mLastMessage.setText(holder.mItem.getLast_message());

        // Any exception while starting the Glide load falls back to the conversation's own
        // drawable, which is also the placeholder and error image.
        try {
            Glide.with(holder.mImage).load(holder.mItem.getProfessional_image()).apply(new RequestOptions().placeholder(holder.mItem.getDrawable()).error(holder.mItem.getDrawable())).into(holder.mImage);
        } catch (Exception e) {
            holder.mImage.setImageDrawable(holder.mItem.getDrawable());
        }

        // The chat-head listener is used when set. After the picker constructor it is null, so the
        // picker listener gets the tap.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onChatHeadClick(holder.mItem);
            else if (mPickListener != null)
                mPickListener.onChatHeadClick(holder.mItem);
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.chat_user_title)
        TextView mName;
        @BindView(R.id.chat_last_msg)
        TextView mLastMessage;
        @BindView(R.id.chat_user_image)
        ImageView mImage;
        @BindView(R.id.chat_time_ago)
        TextView mDate;
        @BindView(R.id.chat_title)
        TextView mTitle;

        public Conversation mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
