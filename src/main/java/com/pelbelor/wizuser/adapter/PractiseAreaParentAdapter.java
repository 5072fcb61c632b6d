/*
 * Shows PractiseArea items as tappable rows built from the same row layout as the multi-select
 * list, and sets only the heading text. A tap anywhere on a row hands that row's item to the
 * PractiseAreaItemClickListener with true. The same listener type therefore serves both this list
 * and the checkbox list. No selection is kept here.
 */
package com.pelbelor.wizuser.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.PractiseArea;
import com.pelbelor.wizuser.utils.listener.PractiseAreaItemClickListener;

import java.util.List;

public class PractiseAreaParentAdapter extends RecyclerView.Adapter<PractiseAreaParentAdapter.ViewHolder> {

    private List<PractiseArea> practiseAreas;
    private PractiseAreaItemClickListener practiseAreaItemClickListener;

    public PractiseAreaParentAdapter(List<PractiseArea> practiseAreas, PractiseAreaItemClickListener practiseAreaItemClickListener) {
        this.practiseAreas = practiseAreas;
        this.practiseAreaItemClickListener = practiseAreaItemClickListener;

        // The list must not be null, because its size is read here.
        Log.i("WIZROYCE-JOB","size -> " + practiseAreas.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_practise_area_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.mItem = practiseAreas.get(position);
        holder.mText.setText(holder.mItem.getName());
        // The click reads holder.mItem at tap time, so a recycled row reports the item it
        // currently shows.
        holder.mView.setOnClickListener(view -> {
            // With a null listener, taps do nothing.
            if (practiseAreaItemClickListener != null)
                practiseAreaItemClickListener.OnPractiseAreaItemClicked(holder.mItem, true);
        });
    }

    @Override
    public int getItemCount() {
        return practiseAreas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.tv_practise_area_head)
        TextView mText;
        public PractiseArea mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
