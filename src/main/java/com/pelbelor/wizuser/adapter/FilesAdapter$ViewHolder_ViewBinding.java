/*
 * Wires a file row holder to its layout: the constructor finds the date and name text views and
 * the type and more image views by id, failing if one is missing or of another type, and unbind
 * clears them.
 */
package com.pelbelor.wizuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class FilesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilesAdapter.ViewHolder target;

  public FilesAdapter$ViewHolder_ViewBinding(FilesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.row_file_date, "field 'mDate'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.row_file_name, "field 'mName'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.row_file_type, "field 'mType'", ImageView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.row_file_more, "field 'mMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    FilesAdapter.ViewHolder target = this.target;
    // Clearing target first means the holder can be unbound only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mName = null;
    target.mType = null;
    target.mMore = null;
  }
}
