/*
 * Lays out a chat thread in a RecyclerView, picking one of five row layouts per message and
 * drawing a date header above the first bound message of each day. getItemViewType chooses the
 * layout from the call flag, the sent flag and the message's type number. onCreateViewHolder
 * inflates that layout and loads the two time colours once, and onBindViewHolder fills text,
 * status, preview and click behaviour by message type. Taps that act on a message go to the
 * MessageClickListener, while recorded calls download their file instead. addMessage appends a
 * message and signals the insertion.
 */
package com.pelbelor.wizuser.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.MessageClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private List<Message> messages;
    private MessageClickListener mListener;
    /**
     * Date header strings already placed, and the positions that own them; together they decide
     * which row shows a header and they live as long as the adapter.
     */
    private List<String> headers = new ArrayList<>();
    private List<Integer> headerPositions = new ArrayList<>();
    /**
     * Time text colours: red for failed sends, light_black otherwise; red still being 0 means they
     * are not loaded yet.
     */
    private int red, normal;

    public MessageListAdapter(List<Message> messages, MessageClickListener mListener) {
        this.messages = messages;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (red == 0) {
            red = parent.getContext().getResources().getColor(R.color.red);
            normal = parent.getContext().getResources().getColor(R.color.light_black);
        }
        int layout = 0;
        switch (viewType) {
            case 0:
                layout = R.layout.row_message_sent;
                break;
            case 1:
                layout = R.layout.row_message_sent_att;
                break;
            case 2:
                layout = R.layout.row_message_received;
                break;
            case 3:
                layout = R.layout.row_message_received_att;
                break;
            case 4:
                layout = R.layout.row_audio_call;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        if (message.isAudioCall()) return 4;
        else if (message.isIs_sent()) return message.getTypeInt();
        else return message.getTypeInt() + 2;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final Message message = messages.get(position);
            // A failed send replaces the time with a retry prompt shown in red.
            holder.mTime.setText(message.isShow_retry() ? "Send failed, tap to retry" : TimeUtils.getJustTime(message.getCreated()));
            holder.mTime.setTextColor(message.isShow_retry() ? red : normal);
            // Only sent messages set the status icon.
            if (message.isIs_sent()) holder.mStatus.setImageResource(message.getStatusDrawable());

            // The first position bound for a date claims that date's header and keeps it on every
            // later bind, while any other position with the same date hides its header. Headers
            // therefore follow bind order: if a scroll binds position 10 before 9 for the same
            // day, the header sits on 10.
            if (headerPositions.contains(position)) {
                holder.mChatHeader.setVisibility(View.VISIBLE);
                holder.mChatHeader.setText(TimeUtils.getChatDateHeader(message.getCreated()));
            } else {
                if (headers.contains(TimeUtils.getChatDateHeader(message.getCreated()))) {
                    holder.mChatHeader.setVisibility(View.GONE);
                } else {
                    holder.mChatHeader.setVisibility(View.VISIBLE);
                    holder.mChatHeader.setText(TimeUtils.getChatDateHeader(message.getCreated()));
                    headers.add(TimeUtils.getChatDateHeader(message.getCreated()));
                    headerPositions.add(position);
                }
            }

            if (message.isAudioCall()) {
                holder.mContent.setText(message.getMessageContent());

                // Cleared first because the reused holder may still carry a listener from an
                // earlier message.
                holder.mView.setOnClickListener(null);
                if (message.isScheduleInvite())
                    holder.mView.setOnClickListener(v -> mListener.onMessageClicked(message));

                if (message.getAudio_call_detail() != null) {
                    // The left icon shows for missed or recorded calls. A recording shows the
                    // download icon and replaces any invite tap with a download saved as wiz_rec_
                    // plus the created value and .mp3.
                    holder.mDrawableLeft.setVisibility(message.getAudio_call_detail().isMissedCall() || message.getAudio_call_detail().hasRecording() ? View.VISIBLE : View.GONE);
                    holder.mDrawableLeft.setImageResource(message.getAudio_call_detail().hasRecording() ? R.drawable.ic_file_download_24dp : R.drawable.ic_phone_missed_black_24dp);

                    if (message.getAudio_call_detail().hasRecording())
                        holder.mView.setOnClickListener(v -> FileUtils.downloadFile(holder.mView.getContext(), message.getAudio_call_detail().getRecordingUrl(), "wiz_rec_" + message.getCreated() + ".mp3"));
                } else {
                    holder.mDrawableLeft.setVisibility(View.GONE);
                }
            } else {
                // Types 3 and 4 show the action button: 3 is an offer with HTML content, 4 is a
                // call with text from getAgoraText(). Both the button and a row tap go to the
                // listener.
                if (message.getMessageType() == 3 || message.getMessageType() == 4) {
                    holder.mOffer.setText(message.getMessageType() == 3 ? "See Full Offer" : "Join Call");
                    holder.mOffer.setVisibility(View.VISIBLE);
                    holder.mContent.setText(message.getMessageType() == 3 ? Html.fromHtml(message.getMessage()) : message.getAgoraText());
                    holder.mOffer.setOnClickListener(v -> mListener.onMessageClicked(message));
                    holder.mView.setOnClickListener(v -> mListener.onMessageClicked(message));
                } else {
                    holder.mOffer.setVisibility(View.GONE);
                    if (message.getMessageType() == 1) {
                        holder.mView.setOnClickListener(v -> mListener.onMessageClicked(message));
                        holder.mContent.setText(message.getDocumentName());
                        try {
                            // Zero max lines hides the name while an image preview shows; the
                            // video and no-preview cases set it back to one line.
                            holder.mContent.setMaxLines(0);
                            if (message.isVideo()) {
                                // A video preview is a still bitmap taken 1000 microseconds in,
                                // labelled Play Video.
                                Glide.with(holder.mPreview)
                                        .asBitmap()
                                        .load(message.getPreviewURL())
                                        .apply(new RequestOptions()
                                                .frame(1000)
                                                .placeholder(R.drawable.loading)
                                        )
                                        .into(holder.mPreview);
                                holder.mContent.setMaxLines(1);
                                holder.mContent.setText("Play Video");
                                holder.mPreview.setVisibility(View.VISIBLE);
                            } else if (!message.getPreviewURL().contentEquals("")) {
                                Glide.with(holder.mPreview)
                                        .load(message.getPreviewURL())
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.loading)
                                                .error(R.drawable.loading))
                                        .into(holder.mPreview);
                                holder.mPreview.setVisibility(View.VISIBLE);
                            } else {
                                holder.mContent.setMaxLines(1);
                                holder.mPreview.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            holder.mContent.setMaxLines(1);
                            holder.mContent.setText(message.getDocumentName());
                            holder.mPreview.setVisibility(View.GONE);
                        }
                    } else {
                        // Plain text rows react to taps only while a retry is offered.
                        holder.mContent.setText(message.getMessage());

                        if (message.isShow_retry())
                            holder.mView.setOnClickListener(v -> mListener.onMessageClicked(message));
                        else
                            holder.mView.setOnClickListener(null);
                    }
                }
            }
        } catch (Exception e) {
            // A failure anywhere in binding is logged, and the row keeps whatever was set before
            // the failure.
            WizUtils.log(true, holder.mView.getContext(), "Ex in inflate view " + e.getLocalizedMessage());
        }
    }

    public void addMessage(Message message) {
        messages.add(message);
        // The new last index, size minus one, is reported so that only that row is inserted.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.message_content)
        TextView mContent;

        @BindView(R.id.message_status)
        ImageView mStatus;

        @BindView(R.id.message_time_ago)
        TextView mTime;

        @BindView(R.id.chat_header)
        TextView mChatHeader;

        @BindView(R.id.message_user_name)
        TextView mMessageSender;


        @BindView(R.id.message_user_image)
        CircleImageView mImage;

        @BindView(R.id.audio_call_left_image)
        ImageView mDrawableLeft;

        @BindView(R.id.message_see_full_offer)
        Button mOffer;

        @BindView(R.id.message_preview)
        ImageView mPreview;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
