/*
 * Lists ProfessionalProduct rows showing each product's name and price string. Tapping a row's
 * info image opens a dialog that shows the product description rendered from HTML. The constructor
 * also copies each product's raw price into an array, which getAnswers hands back.
 */
package com.pelbelor.wizuser.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.ProfessionalProduct;

import java.util.List;

public class ProductPriceAdapter extends RecyclerView.Adapter<ProductPriceAdapter.ViewHolder> {

    private List<ProfessionalProduct> professionalProducts;
    private String[] prices;
    private boolean firstTime = false;


    public ProductPriceAdapter(List<ProfessionalProduct> professionalProducts) {
        this.professionalProducts = professionalProducts;
        this.firstTime = false;
        // The array is sized and filled once from the list as given, so prices[i] belongs to the
        // product at position i, and items added to the list later have no entry.
        prices = new String[professionalProducts.size()];

        for (int i = 0; i < professionalProducts.size(); i++) {
            prices[i] = professionalProducts.get(i).getPrice();
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.product = professionalProducts.get(position);

        holder.mQtn.setText(holder.product.getProduct_details().getName());

        // The row shows getPriceString, while the array keeps getPrice.
        holder.mAns.setText(holder.product.getPriceString());

        holder.mScope.setOnClickListener(view -> {


            showInfoDialog(position, view.getContext());
        });

    }

    /**
     * Builds a new Dialog on every tap. The description and dismiss views are looked up only after
     * setContentView, because they exist only in dialog_consultation_description.
     */
    private void showInfoDialog(int position, Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_consultation_description);

        TextView description = dialog.findViewById(R.id.consult_desc);

        // Html.fromHtml turns tags in the description into styled text; for example, a description
        // wrapped in <b> shows in bold instead of showing the tags.
        description.setText(Html.fromHtml(professionalProducts.get(position).getProduct_details().getDescription()));

        View btnDismiss = dialog.findViewById(R.id.dismiss);
        btnDismiss.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    public String[] getAnswers() {
        // Returns the same array object on every call, so any writes by one caller are seen by
        // later callers.
        return prices;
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
        ImageView mScope;
        public ProfessionalProduct product;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
