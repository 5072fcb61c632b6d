/*
 * Binds the text, time and image views of a notification row into NotificationsAdapter.ViewHolder.
 * unbind nulls all three and the holder reference, and throws if called again.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class NotificationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotificationsAdapter.ViewHolder target;

  public NotificationsAdapter$ViewHolder_ViewBinding(NotificationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view must exist under its id with the stated type, or binding fails with the quoted
    // field name.
    target.mText = Utils.findRequiredViewAsType(source, R.id.notif_text, "field 'mText'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.notif_time, "field 'mTime'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.notif_image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
    target.mTime = null;
    target.mImage = null;
  }
}
