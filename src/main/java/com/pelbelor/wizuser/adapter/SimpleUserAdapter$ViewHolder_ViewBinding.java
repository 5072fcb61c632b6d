/*
 * Connects a SimpleUserAdapter.ViewHolder to its row views by resource id and releases them again.
 * The constructor fills the holder's avatar, name and remove-button fields from the source view.
 * unbind nulls those same fields and drops the stored target, so it can run only once for each
 * binding.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class SimpleUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SimpleUserAdapter.ViewHolder target;

  @UiThread
  public SimpleUserAdapter$ViewHolder_ViewBinding(SimpleUserAdapter.ViewHolder target,
      View source) {
    this.target = target;


    // Each required lookup throws, naming the quoted field in its message, when the id is absent
    // from the row or the view found is not of the requested class.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mAvatar'", CircleImageView.class);

    target.mUsername = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUsername'", TextView.class);

    target.mRemove = Utils.findRequiredViewAsType(source, R.id.remove_user, "field 'mRemove'", ImageButton.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SimpleUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    target.mAvatar = null;

    target.mUsername = null;

    target.mRemove = null;
  }
}
