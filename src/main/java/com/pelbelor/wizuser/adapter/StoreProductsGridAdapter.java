/*
 * Binds StoreProduct items to grid cells that show the name, a rupee-prefixed selling price and
 * the first image, with share and edit buttons. Both buttons call the optional
 * StoreProductClickListener with the bound product and an action code: 0 for share and 1 for edit.
 * The listener is checked at tap time, so a null listener turns taps into no-ops.
 */
package com.pelbelor.wizuser.adapter;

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
import com.pelbelor.wizuser.database.gsonmodels.StoreProduct;
import com.pelbelor.wizuser.utils.listener.StoreProductClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class StoreProductsGridAdapter extends RecyclerView.Adapter<StoreProductsGridAdapter.ViewHolder> {

    private List<StoreProduct> products;
    private StoreProductClickListener mListener;

    public StoreProductsGridAdapter(List<StoreProduct> products, StoreProductClickListener mListener) {
        this.products = products;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_product, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.product = products.get(position);

        holder.mName.setText(holder.product.getName());
        // The price is concatenated as is: a selling price that prints as 499 shows as ₹499. No
        // formatting or rounding happens here.
        holder.mPrice.setText("₹" + holder.product.getPrice_selling());

        // Any exception while building the load falls back to the bundled loading image, for
        // example an empty urls list failing on get(0).
        try {
            Glide.with(holder.mImage).load(holder.product.getUrls().get(0)).into(holder.mImage);
        }catch (Exception e){
            holder.mImage.setImageResource(R.drawable.loading);
        }

        // action 1: edit
        holder.mEdit.setOnClickListener(view -> {
            if(mListener != null)
                mListener.onProductClick(holder.product, 1);
        });

        // action 0: share
        holder.mShare.setOnClickListener(view -> {
            if(mListener != null)
                mListener.onProductClick(holder.product, 0);
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        /**
         * Holds the item last bound. The button lambdas read it when tapped, so a recycled holder
         * reports its current product.
         */
        public StoreProduct product;

        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.product_image)
        ImageView mImage;
        @BindView(R.id.store_product_share)
        Button mShare;
        @BindView(R.id.store_product_edit)
        Button mEdit;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
