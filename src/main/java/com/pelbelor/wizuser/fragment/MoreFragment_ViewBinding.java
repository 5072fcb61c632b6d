/*
 * Connects MoreFragment to its layout: the constructor looks up each required view in source,
 * assigns the six view fields and attaches a debouncing click listener that calls the matching
 * fragment method. Each view given a listener is also kept in a field of its own so unbind can
 * detach it later. unbind clears the fragment's view fields and every listener, and can succeed
 * only once; a second call throws IllegalStateException. After unbind the fragment's view fields
 * are null.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are written; unbind sets this to null, which is how a repeated call
   * is detected.
   */
  private MoreFragment target;

  /**
   * Each View field here holds a view that received a click listener, kept only so unbind can
   * remove it.
   */
  private View view7f09038b;

  private View view7f09038c;

  private View view7f09038d;

  private View view7f09038e;

  private View view7f09038f;

  private View view7f090390;

  private View view7f090391;

  private View view7f090392;

  private View view7f090393;

  private View view7f090394;

  private View view7f090395;

  private View view7f090396;

  private View view7f090397;

  private View view7f090398;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    View view;
    target.mMoreName = Utils.findRequiredViewAsType(source, R.id.more_user_name, "field 'mMoreName'", TextView.class);
    // A view that is both a field and a click target is looked up once and then cast with
    // castView, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.more_user_location, "field 'mMoreLocation' and method 'gotoAddAddress'");
    target.mMoreLocation = Utils.castView(view, R.id.more_user_location, "field 'mMoreLocation'", TextView.class);
    view7f090398 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not run
    // the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAddAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_logout_label, "field 'mLogout' and method 'logout'");
    target.mLogout = Utils.castView(view, R.id.more_logout_label, "field 'mLogout'", TextView.class);
    view7f090391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // mReferral and mProgressBar get no listener here; the fragment sets mReferral's click handler
    // itself in onViewCreated.
    target.mReferral = Utils.findRequiredViewAsType(source, R.id.more_user_referral, "field 'mReferral'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_user_image, "field 'mMoreProfileImage' and method 'showPicDialog'");
    target.mMoreProfileImage = Utils.castView(view, R.id.more_user_image, "field 'mMoreProfileImage'", ImageView.class);
    view7f090397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPicDialog();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // Views bound only for a click have no fragment field, so the reference lives only in this
    // class.
    view = Utils.findRequiredView(source, R.id.more_fix, "method 'fixNotifs'");
    view7f09038e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fixNotifs();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_help_label, "method 'helpEmailClick'");
    view7f09038f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_history_label, "method 'gotoWorkHistory'");
    view7f090390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoWorkHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_consult_label, "method 'gotoConsultHistory'");
    view7f09038d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoConsultHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_company_label, "method 'gotoCompany'");
    view7f09038c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoCompany();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_rewards, "method 'gotoRewards'");
    view7f090395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRewards();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_raise_support_request, "method 'gotoSupport'");
    view7f090393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_profile_label, "method 'editNamePhone'");
    view7f090392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNamePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_refer_label, "method 'refer'");
    view7f090394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refer();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_setting_label, "method 'openSettings'");
    view7f090396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_app_tutorials, "method 'openHelp'");
    view7f09038b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelp();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared at once while the local is still used below.
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to views of the discarded layout.
    target.mMoreName = null;
    target.mMoreLocation = null;
    target.mLogout = null;
    target.mReferral = null;
    target.mMoreProfileImage = null;
    target.mProgressBar = null;

    // Each listener is removed before its reference is dropped, so the views can no longer call
    // into the fragment.
    view7f090398.setOnClickListener(null);
    view7f090398 = null;
    view7f090391.setOnClickListener(null);
    view7f090391 = null;
    view7f090397.setOnClickListener(null);
    view7f090397 = null;
    view7f09038e.setOnClickListener(null);
    view7f09038e = null;
    view7f09038f.setOnClickListener(null);
    view7f09038f = null;
    view7f090390.setOnClickListener(null);
    view7f090390 = null;
    view7f09038d.setOnClickListener(null);
    view7f09038d = null;
    view7f09038c.setOnClickListener(null);
    view7f09038c = null;
    view7f090395.setOnClickListener(null);
    view7f090395 = null;
    view7f090393.setOnClickListener(null);
    view7f090393 = null;
    view7f090392.setOnClickListener(null);
    view7f090392 = null;
    view7f090394.setOnClickListener(null);
    view7f090394 = null;
    view7f090396.setOnClickListener(null);
    view7f090396 = null;
    view7f09038b.setOnClickListener(null);
    view7f09038b = null;
  }
}
