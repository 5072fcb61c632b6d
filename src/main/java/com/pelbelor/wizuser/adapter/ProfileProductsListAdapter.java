/*
 * Lists DesignerProductProfessional rows with name and price, and treats them differently
 * according to isIs_core_legal_tax_product. Core products show the scope text and ignore taps. The
 * other products show a sample thumbnail loaded with Glide, and a tap on the row or on the button
 * passes the product to mListener with 0. showInfoDialog builds a description dialog for the
 * product at a given position.
 */
package com.pelbelor.wizuser.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.fragment.ProfessionalProfileServicesFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ProfileProductsListAdapter extends RecyclerView.Adapter<ProfileProductsListAdapter.ViewHolder> {

    private List<DesignerProductProfessional> professionalProducts;
    private ProfessionalProfileServicesFragment.OnProListItemClickListener mListener;

    public ProfileProductsListAdapter(List<DesignerProductProfessional> professionalProducts, ProfessionalProfileServicesFragment.OnProListItemClickListener itemClickListener) {
        this.professionalProducts = professionalProducts;
        this.mListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_view_share, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.product = professionalProducts.get(position);

        holder.mQtn.setText(holder.product.getProduct_details().getName());

        holder.mAns.setText(holder.product.getPriceString());

        // Read on each bind, and the click lambdas below capture this value, so a recycled row
        // always acts on its current product's flag.
        boolean isCoreService = holder.product.isIs_core_legal_tax_product();

        // Exactly one of scope and sample is visible; for example, a core product gets scope
        // VISIBLE and sample GONE.
        holder.mScope.setVisibility(isCoreService ? View.VISIBLE : View.GONE);

        holder.mSample.setVisibility(!isCoreService ? View.VISIBLE : View.GONE);

        // Row taps and button taps do the same thing. mListener is called without a null check, so
        // it must be set for non-core products.
        holder.mView.setOnClickListener(view -> {
            if (!isCoreService) {
                mListener.onProfessionalProductSelected(holder.product, 0);
            }
        });

        holder.mShare.setOnClickListener(view -> {
            if (!isCoreService) {
                mListener.onProfessionalProductSelected(holder.product, 0);
            }
        });

        // Core rows skip the image load, because their sample view is hidden.
        if (!isCoreService) {
            try {
                // Loads the low-resolution thumbnail of the first migrated sample, and uses the
                // loading drawable both as placeholder and when the load fails.
                Glide.with(holder.mSample)
                        .load(holder.product.getSamples_migrated().get(0).getDocument_thumbnail_low())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.loading))
                        .into(holder.mSample);
            } catch (Exception e) {
                // An empty sample list makes get(0) throw. Any exception raised before Glide takes
                // over ends up here, and the loading drawable is set directly.
                holder.mSample.setImageResource(R.drawable.loading);
            }
        }

    }

    /**
     * Works like the dialog in ProductPriceAdapter: a new Dialog on each call, a description
     * parsed from HTML, and the dismiss view closes it.
     */
    private void showInfoDialog(int position, Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_consultation_description);

        TextView description = dialog.findViewById(R.id.consult_desc);

        description.setText(Html.fromHtml(professionalProducts.get(position).getProduct_details().getDescription()));

        View btnDismiss = dialog.findViewById(R.id.dismiss);
        btnDismiss.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return professionalProducts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.name)
        TextView mQtn;
        @BindView(R.id.price)
        TextView mAns;
        @BindView(R.id.scope)
        TextView mScope;
        @BindView(R.id.button_hire)
        Button mShare;
        @BindView(R.id.sample)
        ImageView mSample;
        public DesignerProductProfessional product;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
