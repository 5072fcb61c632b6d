/*
 * Feeds review rows to a RecyclerView from one of two lists, chosen by the constructor.
 * ClientReview items fill the title, text and rating, and a string resource id takes priority over
 * plain text. Review items fill the same views from the user name and comment. A love mode
 * inflates its own row and shows the user name, job name and comment in the expandable text.
 * getItemCount reads whichever list the mode uses and counts a null list as empty.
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
import com.pelbelor.wizuser.database.gsonmodels.ClientReview;
import com.pelbelor.wizuser.database.gsonmodels.Review;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ClientReviewsAdapter extends RecyclerView.Adapter<ClientReviewsAdapter.ViewHolder> {

    /**
     * Read only when neither dynamic nor love is set; the other two modes read reviews.
     */
    private List<ClientReview> discoverServiceModels;
    private List<Review> reviews;

    private boolean dynamic;
    private boolean love = false;

    public ClientReviewsAdapter(List<ClientReview> models) {
        discoverServiceModels = models;
        dynamic = false;
    }

    /**
     * type turns dynamic mode on, which binds Review items into the standard review row with their
     * rating.
     */
    public ClientReviewsAdapter(List<Review> models, boolean type) {
        reviews = models;
        dynamic = type;
    }

    /**
     * Always enters love mode with dynamic off, whatever the two flags passed.
     */
    public ClientReviewsAdapter(List<Review> models, boolean type, boolean love) {
        reviews = models;
        dynamic = false;
        this.love = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The love layout is bound by the same ViewHolder, so it too must define every id the
        // holder binds.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(love ? R.layout.row_love : R.layout.row_client_review_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (love) {
            holder.mDynamicItem = reviews.get(position);
            holder.mTitle.setText(holder.mDynamicItem.getUser_name());
            holder.mDesc.setText(holder.mDynamicItem.getJob_name());
            holder.mExpandableTextView.setText(holder.mDynamicItem.getComment());

            holder.mSeparator.setVisibility(View.VISIBLE);
        } else {
            if (!dynamic) {
                holder.mItem = discoverServiceModels.get(position);

                // Static rows hide the separator, and the two Review-based modes show it.
                holder.mSeparator.setVisibility(View.GONE);

                // A non-zero id is treated as a string resource; 0 means none is set, so the
                // literal author text is shown instead. For example, nameResID 0 shows
                // getAuthor().
                if (holder.mItem.getNameResID() != 0)
                    holder.mTitle.setText(holder.mItem.getNameResID());
                else
                    holder.mTitle.setText(holder.mItem.getAuthor());

                if (holder.mItem.getReviewResID() != 0)
                    holder.mDesc.setText(holder.mItem.getReviewResID());
                else
                    holder.mDesc.setText(holder.mItem.getComment());
                // Love mode never sets the rating, so a recycled holder keeps whatever rating the
                // bar last held.
                holder.mRating.setRating(holder.mItem.getRating());
            } else {
                holder.mDynamicItem = reviews.get(position);
                holder.mTitle.setText(holder.mDynamicItem.getUser_name());
                holder.mDesc.setText(holder.mDynamicItem.getComment());
                holder.mRating.setRating(holder.mDynamicItem.getRating());

                holder.mSeparator.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Parsed as (dynamic | love) ? size of reviews : size of the static list. For example,
        // love true with reviews null gives 0.
        return dynamic | love ? reviews == null ? 0 : reviews.size() : discoverServiceModels == null ? 0 : discoverServiceModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.client_name)
        TextView mTitle;

        @BindView(R.id.client_review)
        TextView mDesc;

        @BindView(R.id.client_review_expandable)
        ExpandableTextView mExpandableTextView;

        @BindView(R.id.rating)
        MaterialRatingBar mRating;

        @BindView(R.id.separator)
        View mSeparator;

        /**
         * Each bind sets only one of mItem and mDynamicItem, and the other keeps any value from an
         * earlier bind.
         */
        public ClientReview mItem;
        Review mDynamicItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Fills the @BindView fields from view; they are null until this call returns.
            ButterKnife.bind(this, view);

        }

    }
}
