/*
 * Attaches a SuggestedProductPriceAdapter.ViewHolder's name, price and image fields to views in
 * the inflated row, and detaches them in unbind. The same three ids are looked up whichever of the
 * adapter's row layouts was inflated. Each layout must therefore contain all three with matching
 * view types, or construction throws.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class SuggestedProductPriceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SuggestedProductPriceAdapter.ViewHolder target;

  @UiThread
  public SuggestedProductPriceAdapter$ViewHolder_ViewBinding(
      SuggestedProductPriceAdapter.ViewHolder target, View source) {
    this.target = target;


    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);

    target.mPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);

    target.mImage = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mImage'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SuggestedProductPriceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    target.mName = null;

    target.mPrice = null;

    target.mImage = null;
  }
}
