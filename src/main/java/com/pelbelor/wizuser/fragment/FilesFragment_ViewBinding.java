/*
 * Connects FilesFragment's fields and click handlers to an inflated layout. The constructor finds
 * each required view by id, casts it, stores it in the fragment, and attaches debounced listeners
 * that call refresh and addFile. unbind clears those fields and listeners and may be called only
 * once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FilesFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there rejects a second call.
   */
  private FilesFragment target;

  /**
   * Holds the empty-state view so unbind can remove its click listener.
   */
  private View view7f0901cc;

  /**
   * Holds the add-file button so unbind can remove its click listener.
   */
  private View view7f090204;

  public FilesFragment_ViewBinding(final FilesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or has another type, and the description
    // text names the field in the error.
    target.mFilesList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mFilesList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.empty_state, "field 'mEmptyState' and method 'refresh'");
    target.mEmptyState = Utils.castView(view, R.id.empty_state, "field 'mEmptyState'", LinearLayout.class);
    view7f0901cc = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls refresh once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
    target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
    target.mChecklist = Utils.findRequiredViewAsType(source, R.id.checklist, "field 'mChecklist'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.fab_add_new_file, "field 'mFab' and method 'addFile'");
    target.mFab = Utils.castView(view, R.id.fab_add_new_file, "field 'mFab'", FloatingActionButton.class);
    view7f090204 = view;
    // Same debounce for the add button, so a double tap opens only one action dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFile();
      }
    });
    target.mUploadLabel = Utils.findRequiredViewAsType(source, R.id.upload_label, "field 'mUploadLabel'", TextView.class);
    target.mUploadPercentage = Utils.findRequiredViewAsType(source, R.id.upload_progress_percentage, "field 'mUploadPercentage'", TextView.class);
    target.mSnackBar = Utils.findRequiredViewAsType(source, R.id.snackbar_layout, "field 'mSnackBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FilesFragment target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilesList = null;
    target.mProgressBar = null;
    target.mEmptyState = null;
    target.mEmptyText = null;
    target.mEmptyImage = null;
    target.mChecklist = null;
    target.mScrollView = null;
    target.mFab = null;
    target.mUploadLabel = null;
    target.mUploadPercentage = null;
    target.mSnackBar = null;

    // Removing the listeners drops their references to the fragment.
    view7f0901cc.setOnClickListener(null);
    view7f0901cc = null;
    view7f090204.setOnClickListener(null);
    view7f090204 = null;
  }
}
