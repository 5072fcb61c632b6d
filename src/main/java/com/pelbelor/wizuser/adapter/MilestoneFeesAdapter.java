/*
 * Displays a read-only list of milestone fees, one row per entry, showing each fee's label and
 * formatted amount. The list is kept by reference and its current size is used for the count.
 * Changes to that list therefore appear once the caller notifies the adapter.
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
import com.pelbelor.wizuser.database.uimodels.MilestoneFees;

import java.util.List;

public class MilestoneFeesAdapter extends RecyclerView.Adapter<MilestoneFeesAdapter.ViewHolder> {

    private List<MilestoneFees> milestoneFees;

    public MilestoneFeesAdapter(List<MilestoneFees> MilestoneFees) {
        milestoneFees = MilestoneFees;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_milestone_fees, parent, false);
        return new ViewHolder(view);
    }

    /**
     * No listeners are attached, so binding only copies two strings from the fee into the row.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = milestoneFees.get(position);
        holder.mLabel.setText((holder.mItem.getLabel()));
        holder.mAmount.setText(holder.mItem.getAmountString());
    }

    @Override
    public int getItemCount() {
        return milestoneFees.size();
    }

    /**
     * Holds the two row views bound by Butterknife and the fee last bound into it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.label) TextView mLabel;
        @BindView(R.id.amount) TextView mAmount;

        public MilestoneFees mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
