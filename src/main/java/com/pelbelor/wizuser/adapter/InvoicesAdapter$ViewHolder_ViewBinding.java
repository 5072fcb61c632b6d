/*
 * Connects the four text views of an invoice row holder to the row view by id, and clears them
 * again on unbind, which may run only once.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class InvoicesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private InvoicesAdapter.ViewHolder target;

    public InvoicesAdapter$ViewHolder_ViewBinding(InvoicesAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing from the row or the
        // view is not a TextView.
        target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
        target.mReceipt = Utils.findRequiredViewAsType(source, R.id.receipt, "field 'mReceipt'", TextView.class);
        target.mWCFeesReceipt = Utils.findRequiredViewAsType(source, R.id.wc_fees_receipt, "field 'mWCFeesReceipt'", TextView.class);
    }

    @Override
    public void unbind() {
        InvoicesAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran. The field is cleared before the views, so a
        // repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLabel = null;
        target.mAmount = null;
        target.mReceipt = null;
        target.mWCFeesReceipt = null;
    }
}
