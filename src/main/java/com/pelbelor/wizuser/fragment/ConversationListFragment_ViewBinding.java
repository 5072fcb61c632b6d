/*
 * Binds three views of ConversationListFragment by id into its fields and sends clicks on the back
 * view to back(); unbind undoes this. It mirrors the fragment's @BindView and @OnClick annotations
 * and runs when ButterKnife.bind is called in onCreateView.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class ConversationListFragment_ViewBinding implements Unbinder {
  private ConversationListFragment target;

  private View mBackView;

  @UiThread
  public ConversationListFragment_ViewBinding(final ConversationListFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", RelativeLayout.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearch'", EditText.class);
    View view;
    // A single lookup serves both the mResetSearch field and the click handler, and the view is
    // kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mResetSearch' and method 'back'");
    target.mResetSearch = Utils.castView(view, R.id.back, "field 'mResetSearch'", ImageButton.class);
    mBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationListFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSearch = null;
    target.mResetSearch = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
