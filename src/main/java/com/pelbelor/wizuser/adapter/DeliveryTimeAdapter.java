/*
 * Shows a delivery timeline with one DeliveryTime per row, each with a label, a date and a reason
 * string. The label and the date format depend on the row's position, not on the item.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.DeliveryTime;
import com.pelbelor.wizuser.utils.TimeUtils;

import java.util.List;

public class DeliveryTimeAdapter extends RecyclerView.Adapter<DeliveryTimeAdapter.ViewHolder> {

    private List<DeliveryTime> users;
    private int type = 0;
    /**
     * Labels by position: 0 is booking, 1 is delivery time, 2 is delivery date, and 3 covers every
     * later row.
     */
    private String[] labels = new String[]{"Booking Date", "Delivery Time", "Delivery Date", "New Delivery Date"};

    public DeliveryTimeAdapter(List<DeliveryTime> items) {
        users = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_delivery_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = users.get(position);

        // Example: position 5 is past the array's end, so it gets labels[3], New Delivery Date.
        holder.mLabelMain.setText(holder.getAdapterPosition() < 4 ? labels[holder.getAdapterPosition()] : labels[3]);
        // Only the row at position 1 treats its date as a day count, so 7 shows as 7 days. Every
        // other row formats its date through TimeUtils.
        holder.mDate.setText(holder.getAdapterPosition() == 1 ? holder.mItem.getDate().concat(" days") : TimeUtils.getYearDateMonth(holder.mItem.getDate()));
        holder.mReason.setText(holder.mItem.getReasonString());
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public DeliveryTime mItem;
        @BindView(R.id.label_main)
        TextView mLabelMain;
        @BindView(R.id.label_reason)
        TextView mReason;
        @BindView(R.id.date)
        TextView mDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
