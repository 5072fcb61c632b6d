/*
 * Lists Product items with name and average-price text in one of three row layouts, chosen by two
 * flags set in the constructors. The two-argument constructor sets both flags, which gives the
 * freebie layout with the image hidden. The three-argument constructor leaves isFreebie false and
 * picks the full-page or suggested layout, with a photo loaded by Glide. Tapping a row passes its
 * product to the optional DiscoverServiceClickListener.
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
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class SuggestedProductPriceAdapter extends RecyclerView.Adapter<SuggestedProductPriceAdapter.ViewHolder> {

    private List<Product> products;
    private DiscoverServiceClickListener mListener;
    private boolean isFullPage = false;
    private boolean isFreebie = false;

    public SuggestedProductPriceAdapter(List<Product> products, DiscoverServiceClickListener mListener) {
        this.products = products;
        this.mListener = mListener;
        this.isFullPage = true;
        this.isFreebie = true;
    }

    public SuggestedProductPriceAdapter(List<Product> products, DiscoverServiceClickListener mListener, boolean isFullPage) {
        this.products = products;
        this.mListener = mListener;
        this.isFullPage = isFullPage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Full page with freebie gives row_freebie, full page alone gives
        // row_popular_product_full_page, and anything else gives row_suggsted_product. Freebie
        // without full page cannot come from the shown constructors.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isFullPage?(isFreebie?R.layout.row_freebie:R.layout.row_popular_product_full_page):R.layout.row_suggsted_product , parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.product = products.get(position);
        holder.mName.setText(holder.product.getName());
        holder.mPrice.setText(holder.product.getAvg_priceString());

        // In freebie mode the image view is hidden rather than loaded. Otherwise, any exception
        // while starting the load falls back to the loading drawable.
        if(!isFreebie){
            try {
                Glide.with(holder.mImage).load(holder.product.getPhoto()).into(holder.mImage);
            }catch (Exception e){
                holder.mImage.setImageResource(R.drawable.loading);
            }
        }else holder.mImage.setVisibility(View.GONE);

        // The lambda reads holder.product at tap time, so a recycled holder passes the product it
        // currently shows.
        holder.mView.setOnClickListener(view -> {
            if(mListener!=null)
                mListener.onProductClick(holder.product);
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public Product product;

        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.price)
        TextView mPrice;
        @BindView(R.id.product_image)
        ImageView mImage;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
