/*
 * Binds the four views of a trending gig row into a TrendingGigsAdapter.ViewHolder: sample image,
 * professional name, gig name and professional avatar. unbind nulls them again. The stored target
 * is cleared before the fields, so unbind works once and a second call throws
 * IllegalStateException.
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
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class TrendingGigsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrendingGigsAdapter.ViewHolder target;

  @UiThread
  public TrendingGigsAdapter$ViewHolder_ViewBinding(TrendingGigsAdapter.ViewHolder target,
      View source) {
    this.target = target;


    // A missing id, or a view of another class, makes the lookup throw with the quoted field name
    // in the message.
    target.mSample = Utils.findRequiredViewAsType(source, R.id.gig_image, "field 'mSample'", ImageView.class);

    target.mProName = Utils.findRequiredViewAsType(source, R.id.gig_pro_name, "field 'mProName'", TextView.class);

    target.mGigName = Utils.findRequiredViewAsType(source, R.id.gig_name, "field 'mGigName'", TextView.class);

    target.mSenderImage = Utils.findRequiredViewAsType(source, R.id.gig_pro_image, "field 'mSenderImage'", CircleImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TrendingGigsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    target.mSample = null;

    target.mProName = null;

    target.mGigName = null;

    target.mSenderImage = null;
  }
}
