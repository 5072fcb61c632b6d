/*
 * Lists Invoice entries in a RecyclerView, one row each, showing a label, either the amount or a
 * fees-invoice link, and a receipt link. Tapping either link shows a toast, then hands a document
 * link and a built file name to FileUtils.downloadFile.
 */
package com.pelbelor.wizuser.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Invoice;
import com.pelbelor.wizuser.utils.FileUtils;

import java.util.List;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.ViewHolder> {
    private List<Invoice> milestoneFees;
    private boolean fromSummaryPage;
    public InvoicesAdapter(List<Invoice> items, boolean fromSummaryPage) {
        this.milestoneFees = items;
        this.fromSummaryPage = fromSummaryPage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_invoice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Kept on the holder so both click lambdas read the entry shown at tap time.
        holder.mItem = milestoneFees.get(position);
        holder.mLabel.setText(holder.mItem.getPartPaymentOrInvoiceString());
        holder.mAmount.setText(holder.mItem.getAmountString());
        // Amount and fees-receipt link are toggled opposite each other, so a row with a fees
        // invoice shows the link in place of the amount.
        holder.mAmount.setVisibility(holder.mItem.hasWCInvoice() ? View.GONE : View.VISIBLE);
        holder.mWCFeesReceipt.setVisibility(holder.mItem.hasWCInvoice() ? View.VISIBLE : View.GONE);
        holder.mReceipt.setText(holder.mItem.getInvoiceOrReceiptNumber());
        holder.mReceipt.setOnClickListener(v -> {
            Toast.makeText(v.getContext(), "Downloading invoice, please wait", Toast.LENGTH_SHORT).show();
            // For example, id 42 and receipt number 7 give Wiz_Job_42_receipt_7.
            String filename = "Wiz_Job_"+holder.mItem.getId()+"_receipt_"+holder.mItem.getReceipt_number();
            FileUtils.downloadFile(holder.mReceipt.getContext(), holder.mItem.getDocument(), filename);
        });
        holder.mWCFeesReceipt.setOnClickListener(v -> {
            Toast.makeText(v.getContext(), "Downloading Gigzoe Fees invoice, please wait", Toast.LENGTH_SHORT).show();
            // The name uses the holder's adapter position read at tap time and has no separator
            // before the id; for example, id 42 at position 3 gives Wiz_Job_WC_Fees42_receipt_3.
            String filename = "Wiz_Job_WC_Fees"+holder.mItem.getId()+"_receipt_"+holder.getAdapterPosition();
            FileUtils.downloadFile(holder.mWCFeesReceipt.getContext(), holder.mItem.getWCFeesInvoiceLink(), filename);
        });
    }

    @Override
    public int getItemCount() {
        return this.milestoneFees.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.label) TextView mLabel;
        @BindView(R.id.amount) TextView mAmount;
        @BindView(R.id.receipt) TextView mReceipt;
        @BindView(R.id.wc_fees_receipt) TextView mWCFeesReceipt;
        public Invoice mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, mView);
        }
    }
}
