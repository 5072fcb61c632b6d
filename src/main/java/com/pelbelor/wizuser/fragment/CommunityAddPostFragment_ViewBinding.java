/*
 * Connects a CommunityAddPostFragment to its inflated layout. The constructor finds each required
 * view under source by id, casts it to the field's widget type and stores it on the fragment. It
 * also attaches debounced click listeners that forward to the fragment's tag, addPost and
 * showDialog methods. Each view that gets a listener is also kept in a private field of this class
 * so unbind can detach it. The binding is meant to be built once the layout exists and unbound
 * once when the views go away; a second unbind throws IllegalStateException.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

/**
 * Implementing Unbinder lets the fragment keep this object and release every view reference and
 * click listener through one unbind call.
 */
public class CommunityAddPostFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private CommunityAddPostFragment target;

  /**
   * Each View field of this kind keeps a view that received a click listener, so unbind can reset
   * its listener; views bound only to fragment fields need no entry here.
   */
  private View view2131361890;

  private View view2131362550;

  private View view2131362545;

  private View view2131362546;

  private View view2131362547;

  private View view2131362548;

  private View view2131362549;

  private View view2131362551;

  private View view2131362552;

  private View view2131362544;

  private View view2131361999;

  private View view2131362215;

  private View view2131362218;

  /**
   * Every id looked up here must exist in source with a compatible type, or the lookup fails with
   * an exception whose message includes the quoted field or method description.
   */
  public CommunityAddPostFragment_ViewBinding(final CommunityAddPostFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each view that needs a listener, so the same View object can be
    // cast into a field, kept for unbind and given a listener.
    View view;
    target.mPostTitle = Utils.findRequiredViewAsType(source, R.id.et_post_title, "field 'mPostTitle'", EditText.class);
    target.mPostDescription = Utils.findRequiredViewAsType(source, R.id.et_post_desc, "field 'mPostDescription'", EditText.class);
    target.mPostAnon = Utils.findRequiredViewAsType(source, R.id.check_post_anon, "field 'mPostAnon'", CheckBox.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mListSelected = Utils.findRequiredViewAsType(source, R.id.list_selected, "field 'mListSelected'", RecyclerView.class);
    target.mListSearch = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'mListSearch'", RecyclerView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mName'", EditText.class);
    target.mActionLayout = Utils.findRequiredViewAsType(source, R.id.post_layout, "field 'mActionLayout'", RelativeLayout.class);
    target.mView = Utils.findRequiredViewAsType(source, R.id.tag_users_layout, "field 'mView'", RelativeLayout.class);
    // tag_users is looked up once with findRequiredView and then cast, rather than found as a
    // type, because the untyped View is also stored for unbind and given the tag listener.
    view = Utils.findRequiredView(source, R.id.tag_users, "field 'mTagUsers' and method 'tag'");
    target.mTagUsers = Utils.castView(view, R.id.tag_users, "field 'mTagUsers'", Button.class);
    view2131361890 = view;
    // A DebouncingOnClickListener ignores a click that comes before the previous debounced click
    // has been reset, so a quick double tap runs tag once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tag();
      }
    });
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", TextView.class);
    target.mAnon = Utils.findRequiredViewAsType(source, R.id.anon_layout, "field 'mAnon'", RelativeLayout.class);
    // The view with id button_add_review fills mPost and runs addPost; the field and id names
    // differ, so the id is what ties it to the layout.
    view = Utils.findRequiredView(source, R.id.button_add_review, "field 'mPost' and method 'addPost'");
    target.mPost = Utils.castView(view, R.id.button_add_review, "field 'mPost'", Button.class);
    view2131362550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPost();
      }
    });
    // All eight sample image buttons, iv_sample_1 to iv_sample_8, call the same showDialog with no
    // argument, so the fragment cannot learn from the call which sample was tapped.
    view = Utils.findRequiredView(source, R.id.iv_sample_1, "field 'mSample1' and method 'showDialog'");
    target.mSample1 = Utils.castView(view, R.id.iv_sample_1, "field 'mSample1'", ImageButton.class);
    view2131362545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_2, "field 'mSample2' and method 'showDialog'");
    target.mSample2 = Utils.castView(view, R.id.iv_sample_2, "field 'mSample2'", ImageButton.class);
    view2131362546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_3, "field 'mSample3' and method 'showDialog'");
    target.mSample3 = Utils.castView(view, R.id.iv_sample_3, "field 'mSample3'", ImageButton.class);
    view2131362547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_4, "field 'mSample4' and method 'showDialog'");
    target.mSample4 = Utils.castView(view, R.id.iv_sample_4, "field 'mSample4'", ImageButton.class);
    view2131362548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_5, "field 'mSample5' and method 'showDialog'");
    target.mSample5 = Utils.castView(view, R.id.iv_sample_5, "field 'mSample5'", ImageButton.class);
    view2131362549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_6, "field 'mSample6' and method 'showDialog'");
    target.mSample6 = Utils.castView(view, R.id.iv_sample_6, "field 'mSample6'", ImageButton.class);
    view2131362551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_7, "field 'mSample7' and method 'showDialog'");
    target.mSample7 = Utils.castView(view, R.id.iv_sample_7, "field 'mSample7'", ImageButton.class);
    view2131362552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_8, "field 'mSample8' and method 'showDialog'");
    target.mSample8 = Utils.castView(view, R.id.iv_sample_8, "field 'mSample8'", ImageButton.class);
    view2131362544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    // The two sample rows and their label are bound as plain fields without listeners, so clicks
    // on them reach only the sample buttons inside.
    target.mSamples1 = Utils.findRequiredViewAsType(source, R.id.samples_1, "field 'mSamples1'", LinearLayout.class);
    target.mSamples2 = Utils.findRequiredViewAsType(source, R.id.samples_2, "field 'mSamples2'", LinearLayout.class);
    target.mSamplesLabel = Utils.findRequiredViewAsType(source, R.id.label_0, "field 'mSamplesLabel'", TextView.class);
    // close_dialog has no fragment field and is kept only in this class for unbind; it runs the
    // same tag method as mTagUsers.
    view = Utils.findRequiredView(source, R.id.close_dialog, "method 'tag'");
    view2131361999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tag();
      }
    });
    // forum_camera_label and forum_camera_image also call showDialog, so ten views in total open
    // it: the eight samples and these two.
    view = Utils.findRequiredView(source, R.id.forum_camera_label, "method 'showDialog'");
    view2131362215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.forum_camera_image, "method 'showDialog'");
    view2131362218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialog();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so the rest of the method can
    // still reach it while a second call sees null and throws.
    CommunityAddPostFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all twenty-four view fields lets the fragment drop its references to views of a
    // destroyed layout; code in the fragment that reads them afterwards gets null.
    target.mPostTitle = null;
    target.mPostDescription = null;
    target.mPostAnon = null;
    target.mProgressBar = null;
    target.mListSelected = null;
    target.mListSearch = null;
    target.mName = null;
    target.mActionLayout = null;
    target.mView = null;
    target.mTagUsers = null;
    target.mLabel = null;
    target.mAnon = null;
    target.mPost = null;
    target.mSample1 = null;
    target.mSample2 = null;
    target.mSample3 = null;
    target.mSample4 = null;
    target.mSample5 = null;
    target.mSample6 = null;
    target.mSample7 = null;
    target.mSample8 = null;
    target.mSamples1 = null;
    target.mSamples2 = null;
    target.mSamplesLabel = null;

    // Removing the listeners from all thirteen stored views drops the anonymous listeners, which
    // capture target, before the stored references are cleared.
    view2131361890.setOnClickListener(null);
    view2131361890 = null;
    view2131362550.setOnClickListener(null);
    view2131362550 = null;
    view2131362545.setOnClickListener(null);
    view2131362545 = null;
    view2131362546.setOnClickListener(null);
    view2131362546 = null;
    view2131362547.setOnClickListener(null);
    view2131362547 = null;
    view2131362548.setOnClickListener(null);
    view2131362548 = null;
    view2131362549.setOnClickListener(null);
    view2131362549 = null;
    view2131362551.setOnClickListener(null);
    view2131362551 = null;
    view2131362552.setOnClickListener(null);
    view2131362552 = null;
    view2131362544.setOnClickListener(null);
    view2131362544 = null;
    view2131361999.setOnClickListener(null);
    view2131361999 = null;
    view2131362215.setOnClickListener(null);
    view2131362215 = null;
    view2131362218.setOnClickListener(null);
    view2131362218 = null;
  }
}
