/*
 * Binds the name, price and scope texts, the button_hire Button and the sample image of
 * ProfileProductsListAdapter.ViewHolder, and sets all five back to null on unbind.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class ProfileProductsListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileProductsListAdapter.ViewHolder target;

  public ProfileProductsListAdapter$ViewHolder_ViewBinding(ProfileProductsListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mQtn = Utils.findRequiredViewAsType(source, R.id.name, "field 'mQtn'", TextView.class);
    target.mAns = Utils.findRequiredViewAsType(source, R.id.price, "field 'mAns'", TextView.class);
    // Id scope is bound as a TextView here, while ProductPriceAdapter's holder binds the same id
    // as an ImageView, so the type check depends on which layout the row uses.
    target.mScope = Utils.findRequiredViewAsType(source, R.id.scope, "field 'mScope'", TextView.class);
    // Field mShare is bound to the view with id button_hire.
    target.mShare = Utils.findRequiredViewAsType(source, R.id.button_hire, "field 'mShare'", Button.class);
    target.mSample = Utils.findRequiredViewAsType(source, R.id.sample, "field 'mSample'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileProductsListAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtn = null;
    target.mAns = null;
    target.mScope = null;
    target.mShare = null;
    target.mSample = null;
  }
}
