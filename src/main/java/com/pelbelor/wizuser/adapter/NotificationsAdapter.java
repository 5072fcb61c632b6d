/*
 * Lists notifications, rendering each item's bold text as HTML and its creation time as relative
 * time. A tap on a row is forwarded to the listener with the bound item. The list is shared with
 * the caller by reference, and remove deletes from it and redraws every row.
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
import com.pelbelor.wizuser.database.gsonmodels.NotificationItem;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.listener.NotificationItemClickListener;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private List<NotificationItem> notificationItems;
    private NotificationItemClickListener mListener;

    public NotificationsAdapter(List<NotificationItem> NotificationItems, NotificationItemClickListener mListener) {
        notificationItems = NotificationItems;
        this.mListener = mListener;
    }

    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new NotificationsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationsAdapter.ViewHolder holder, int position) {
        holder.mItem = notificationItems.get(position);
        // Html.fromHtml interprets the text's markup, so tags in the bold text appear as styling
        // rather than literally.
        holder.mText.setText(Html.fromHtml(holder.mItem.getData().getBoldText()));
        holder.mTime.setText(TimeUtils.getRelativeTime(holder.mItem.getCreated()));
        // The handler reads holder.mItem at tap time, so it reports whichever item the holder was
        // last bound to. With a null listener, taps do nothing.
        holder.mView.setOnClickListener(view -> {
            if (mListener != null) mListener.OnNotificationItemClicked(holder.mItem);
        });

    }

    @Override
    public int getItemCount() {
        return notificationItems.size();
    }

    /**
     * Also removes the entry from the caller's list, since it is the same object.
     * notifyDataSetChanged rebinds every row rather than animating a single removal.
     */
    public void remove(int position) {
        notificationItems.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        @BindView(R.id.notif_text)
        TextView mText;
        @BindView(R.id.notif_time)
        TextView mTime;
        @BindView(R.id.notif_image)
        ImageView mImage;

        public NotificationItem mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

}
