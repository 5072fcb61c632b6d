/*
 * Binds the company name, tagline, icon image and coupon Button of RewardAdapter.ViewHolder from a
 * row view, and sets all four back to null on unbind.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class RewardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardAdapter.ViewHolder target;

  public RewardAdapter$ViewHolder_ViewBinding(RewardAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mQtn = Utils.findRequiredViewAsType(source, R.id.name, "field 'mQtn'", TextView.class);
    target.mAns = Utils.findRequiredViewAsType(source, R.id.price, "field 'mAns'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mImage'", ImageView.class);
    // Throws, naming field 'mCouponCode', when reward_coupon_code is missing or is not a Button.
    target.mCouponCode = Utils.findRequiredViewAsType(source, R.id.reward_coupon_code, "field 'mCouponCode'", Button.class);
  }

  @Override
  public void unbind() {
    RewardAdapter.ViewHolder target = this.target;
    // A second unbind throws here, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQtn = null;
    target.mAns = null;
    target.mImage = null;
    target.mCouponCode = null;
  }
}
