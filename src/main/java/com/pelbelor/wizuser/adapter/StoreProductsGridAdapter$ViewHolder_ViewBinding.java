/*
 * Connects a StoreProductsGridAdapter.ViewHolder to the five views of a store product row (name,
 * price, image, share button and edit button) by resource id, and clears them on unbind. unbind
 * nulls the stored target before the fields, so a second call finds null and throws
 * IllegalStateException instead of clearing twice.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class StoreProductsGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StoreProductsGridAdapter.ViewHolder target;

  @UiThread
  public StoreProductsGridAdapter$ViewHolder_ViewBinding(StoreProductsGridAdapter.ViewHolder target,
      View source) {
    this.target = target;


    // Each required lookup throws with the quoted field in its message when the id is missing from
    // the row layout or the view there has a different class.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);

    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);

    target.mImage = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mImage'", ImageView.class);

    target.mShare = Utils.findRequiredViewAsType(source, R.id.store_product_share, "field 'mShare'", Button.class);

    target.mEdit = Utils.findRequiredViewAsType(source, R.id.store_product_edit, "field 'mEdit'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    StoreProductsGridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    target.mName = null;

    target.mPrice = null;

    target.mImage = null;

    target.mShare = null;

    target.mEdit = null;
  }
}
