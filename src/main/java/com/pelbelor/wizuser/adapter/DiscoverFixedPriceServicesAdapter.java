/*
 * Lists products as service rows in a RecyclerView. Each row shows the product name and one price
 * string, chosen by the isProduct flag given at construction. The image and both extra price views
 * are hidden on every bind. A tap on the row passes the product to the optional click listener.
 * The list is kept by reference and indexed directly by position.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;

import java.util.List;

public class DiscoverFixedPriceServicesAdapter extends RecyclerView.Adapter<DiscoverFixedPriceServicesAdapter.ViewHolder> {

    private List<Product> products;
    private DiscoverServiceClickListener mListener;
    /**
     * Fixed for the adapter's life: true shows the discounted price, false the average-price
     * string.
     */
    private boolean isProduct=true;

    public DiscoverFixedPriceServicesAdapter(List<Product> items, DiscoverServiceClickListener listener,boolean isProduct) {
        this.products = items;
        this.mListener = listener;
        this.isProduct=isProduct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_discover_item_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mProduct = products.get(position);
        holder.mTitle.setText(holder.mProduct.getName());
        if(!isProduct){
            holder.mPrice.setText(holder.mProduct.getAvg_priceString());
        }
        else{
            holder.mPrice.setText(holder.mProduct.getPriceWithDiscount());
        }
        // Hidden on every bind so a recycled row never shows these views; nothing in this adapter
        // makes them visible again.
        holder.mImage.setVisibility(View.GONE);
        holder.mOff.setVisibility(View.GONE);
        holder.mSave.setVisibility(View.GONE);

        holder.mView.setOnClickListener(v -> {
            // The listener may be null, in which case a tap does nothing; it reads holder.mProduct
            // at tap time.
            if (null != mListener) {
                mListener.onProductClick(holder.mProduct);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since size() is called on it
        // directly.
        return products.size();
    }

    /**
     * Views are filled by ButterKnife.bind in the constructor, and mProduct is replaced on each
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.service_title)
        TextView mTitle;
        @BindView(R.id.service_desc)
        TextView mDesc;
        @BindView(R.id.service_price)
        TextView mPrice;
        @BindView(R.id.service_price_fake)
        TextView mOff;
        @BindView(R.id.service_price_off)
        TextView mSave;
        @BindView(R.id.service_image)
        ImageView mImage;

        public Product mProduct;

        public DiscoverModel mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
