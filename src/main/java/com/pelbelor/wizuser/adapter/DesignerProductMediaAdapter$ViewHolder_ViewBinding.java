/*
 * Connects a media row holder to its views: the constructor looks up the photo and play images in
 * the row by id and stores them in the holder, and unbind clears them so each holder is released
 * only once.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class DesignerProductMediaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DesignerProductMediaAdapter.ViewHolder target;

  public DesignerProductMediaAdapter$ViewHolder_ViewBinding(DesignerProductMediaAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", ImageView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    DesignerProductMediaAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws rather than quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoto = null;
    target.mPlay = null;
  }
}
