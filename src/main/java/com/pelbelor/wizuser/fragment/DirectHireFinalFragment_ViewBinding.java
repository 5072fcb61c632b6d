/*
 * Sets and clears the two ButterKnife-bound panels of DirectHireFinalFragment: the constructor
 * finds both RelativeLayouts in the inflated view and fails if either id is missing or has another
 * type.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class DirectHireFinalFragment_ViewBinding implements Unbinder {
  private DirectHireFinalFragment target;

  @UiThread
  public DirectHireFinalFragment_ViewBinding(DirectHireFinalFragment target, View source) {
    this.target = target;

    target.mAssign = Utils.findRequiredViewAsType(source, R.id.how_it_works, "field 'mAssign'", RelativeLayout.class);
    target.mTech = Utils.findRequiredViewAsType(source, R.id.how_it_works_tech, "field 'mTech'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DirectHireFinalFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssign = null;
    target.mTech = null;
  }
}
