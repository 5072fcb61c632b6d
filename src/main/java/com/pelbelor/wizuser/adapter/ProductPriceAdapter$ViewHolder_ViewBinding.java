/*
 * Binds the name and price texts and the info ImageView of ProductPriceAdapter.ViewHolder from a
 * row, and clears all three on unbind.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class ProductPriceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductPriceAdapter.ViewHolder target;

  public ProductPriceAdapter$ViewHolder_ViewBinding(ProductPriceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mQtn = Utils.findRequiredViewAsType(source, R.id.name, "field 'mQtn'", TextView.class);
    target.mAns = Utils.findRequiredViewAsType(source, R.id.price, "field 'mAns'", TextView.class);
    // Id scope is bound as an ImageView here, while the products list holder binds the same id as
    // a TextView, so each holder depends on its own row layout.
    target.mScope = Utils.findRequiredViewAsType(source, R.id.scope, "field 'mScope'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductPriceAdapter.ViewHolder target = this.target;
    // Fails on a second unbind, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtn = null;
    target.mAns = null;
    target.mScope = null;
  }
}
