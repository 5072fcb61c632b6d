/*
 * ButterKnife binding that assigns InvoicesFragment's list and progress bar from the inflated view
 * and clears them on unbind.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class InvoicesFragment_ViewBinding implements Unbinder {
  private InvoicesFragment target;

  @UiThread
  public InvoicesFragment_ViewBinding(InvoicesFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here, with the field named in the message.
    target.mInvoicesList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mInvoicesList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    InvoicesFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInvoicesList = null;
    target.mProgressBar = null;
  }
}
