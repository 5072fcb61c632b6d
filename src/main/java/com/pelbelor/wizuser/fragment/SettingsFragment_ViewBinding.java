/*
 * Connects SettingsFragment to its layout. The constructor looks up eight views into the
 * fragment's fields and gives six views click listeners that call the fragment's annotated
 * methods. unbind reverses both steps, nulling the fields and removing the listeners, and works
 * only once per instance.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * The six click targets are kept only so unbind can remove their listeners.
   */
  private View view7f09010a;

  private View view7f09016d;

  private View view7f090052;

  private View view7f090533;

  private View view7f090413;

  private View view7f0900e8;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing or the view has another type. The layout must therefore contain every one of these
    // ids.
    target.mSettingsLayout = Utils.findRequiredViewAsType(source, R.id.settings_layout, "field 'mSettingsLayout'", NestedScrollView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.mChangePassLayout = Utils.findRequiredViewAsType(source, R.id.change_pass_layout, "field 'mChangePassLayout'", LinearLayout.class);
    target.mAboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'mAboutLayout'", LinearLayout.class);
    target.mOldPass = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'mOldPass'", EditText.class);
    target.mNewPass = Utils.findRequiredViewAsType(source, R.id.et_password_new_1, "field 'mNewPass'", EditText.class);
    target.mNewPass2 = Utils.findRequiredViewAsType(source, R.id.et_password_new_2, "field 'mNewPass2'", EditText.class);
    // Each listener is a DebouncingOnClickListener, which ignores further clicks until its
    // re-enable post has run on the main thread. A fast second tap, for example on Save, can
    // therefore be dropped.
    view = Utils.findRequiredView(source, R.id.change_pass, "method 'showChangePassLayout'");
    view7f09010a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showChangePassLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_account, "method 'delete'");
    view7f09016d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'showAboutLayout'");
    view7f090052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAboutLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.tnc, "method 'showTNC'");
    view7f090533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTNC();
      }
    });
    view = Utils.findRequiredView(source, R.id.pp, "method 'showPP'");
    view7f090413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPP();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save, "method 'changePass'");
    view7f0900e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePass();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's bound fields are null, and any code that still uses them gets
    // null.
    target.mSettingsLayout = null;
    target.mProgressBar = null;
    target.mVersion = null;
    target.mChangePassLayout = null;
    target.mAboutLayout = null;
    target.mOldPass = null;
    target.mNewPass = null;
    target.mNewPass2 = null;

    // Removing the listeners stops these views from holding references back to the fragment.
    view7f09010a.setOnClickListener(null);
    view7f09010a = null;
    view7f09016d.setOnClickListener(null);
    view7f09016d = null;
    view7f090052.setOnClickListener(null);
    view7f090052 = null;
    view7f090533.setOnClickListener(null);
    view7f090533 = null;
    view7f090413.setOnClickListener(null);
    view7f090413 = null;
    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
  }
}
