/*
 * Binds one card per banner title, with an optional extra card in front, and reports taps by
 * adapter position. Titles and colours are loaded from resources only when the adapter is attached
 * to a RecyclerView, so before that it shows nothing, or just the freebie card if one was added.
 * The freebie flag shifts every category index by one. onBindViewHolder undoes that shift, but the
 * tap callback does not.
 */
package com.pelbelor.wizuser.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;

/**
 * The promo banners of the discover screen: one per service category (adapters_banner_titles),
 * led by a freebie banner while the client has a freebie. A tap reports (type, adapter position)
 * to the listener, so with the freebie shown position 0 is the freebie and the categories follow
 * from 1.
 */
public class BannersAdapter extends RecyclerView.Adapter<BannersAdapter.ViewHolder> {

    private final DiscoverServiceClickListener mListener;
    /**
     * Passed back unchanged as the first argument of every tap callback.
     */
    private final int type;
    private boolean freebie = false;

    /**
     * Empty until onAttachedToRecyclerView fills them, which keeps getItemCount at 0, or 1 with
     * the freebie, before attachment.
     */
    private String[] titles = new String[0];
    private int[] colours = new int[0];

    public BannersAdapter(DiscoverServiceClickListener listener, int type) {
        this.mListener = listener;
        this.type = type;
    }

    public void addFreebie() {
        // Repeat calls are ignored so the freebie card is never counted twice; a full refresh is
        // used because every category moves down one place.
        if (freebie) return;
        freebie = true;
        notifyDataSetChanged();
    }

    public void removeFreebie() {
        // Only the first card goes, and the categories behind it move up one place.
        if (!freebie) return;
        freebie = false;
        notifyItemRemoved(0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Resources resources = recyclerView.getResources();
        titles = resources.getStringArray(R.array.adapters_banner_titles);
        // The TypedArray must be recycled once the colours are copied out; an entry that is not a
        // colour reads as 0.
        TypedArray array = resources.obtainTypedArray(R.array.adapters_banner_colours);
        colours = new int[array.length()];
        for (int i = 0; i < colours.length; i++)
            colours[i] = array.getColor(i, 0);
        array.recycle();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (freebie && position == 0) {
            holder.mTitle.setText(R.string.adapters_banner_freebie_title);
            holder.mCard.setCardBackgroundColor(holder.mCard.getResources().getColor(R.color.adapters_banner_freebie_colour));
        } else {
            // Example with the freebie shown: position 3 maps to category 2, taking titles[2] and
            // colours[2 % colours.length], so with fewer colours than titles the colours repeat
            // from the start.
            int category = freebie ? position - 1 : position;
            holder.mTitle.setText(titles[category]);
            holder.mCard.setCardBackgroundColor(colours[category % colours.length]);
        }
        holder.mCard.setOnClickListener(view -> {
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after the freebie is added or removed; NO_POSITION means the row is leaving
            // the list, and the tap is dropped.
            int index = holder.getAdapterPosition();
            if (mListener != null && index != RecyclerView.NO_POSITION)
                mListener.onOfferClick(type, index);
        });
    }

    @Override
    public int getItemCount() {
        return titles.length + (freebie ? 1 : 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CardView mCard;
        final TextView mTitle;

        ViewHolder(View view) {
            super(view);
            mCard = (CardView) view;
            mTitle = view.findViewById(R.id.banner_title);
        }
    }
}
