/*
 * Binds a fixed-price service row holder to its layout: the constructor finds the title,
 * description, price, two extra price views and the image by id and stores each in the holder, and
 * unbind nulls them all.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class DiscoverFixedPriceServicesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DiscoverFixedPriceServicesAdapter.ViewHolder target;

  public DiscoverFixedPriceServicesAdapter$ViewHolder_ViewBinding(
      DiscoverFixedPriceServicesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.service_title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.service_desc, "field 'mDesc'", TextView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.service_price, "field 'mPrice'", TextView.class);
    // mOff takes the service_price_fake view and mSave the service_price_off view, so the field
    // names do not follow the id suffixes.
    target.mOff = Utils.findRequiredViewAsType(source, R.id.service_price_fake, "field 'mOff'", TextView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.service_price_off, "field 'mSave'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.service_image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscoverFixedPriceServicesAdapter.ViewHolder target = this.target;
    // Because target is cleared on the first call, calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDesc = null;
    target.mPrice = null;
    target.mOff = null;
    target.mSave = null;
    target.mImage = null;
  }
}
