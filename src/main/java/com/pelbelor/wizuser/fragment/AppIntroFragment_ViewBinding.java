/*
 * Assigns AppIntroFragment's pager, skip label and four dot views from the inflated layout by id,
 * using the required lookups for each one. No click listeners are attached here, since the skip
 * listener is set in onViewCreated. unbind clears all six references and may run only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class AppIntroFragment_ViewBinding implements Unbinder {
  private AppIntroFragment target;

  public AppIntroFragment_ViewBinding(AppIntroFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.intro_skip, "field 'mSkip'", TextView.class);
    target.mDot1 = Utils.findRequiredView(source, R.id.dot_1, "field 'mDot1'");
    target.mDot2 = Utils.findRequiredView(source, R.id.dot_2, "field 'mDot2'");
    target.mDot3 = Utils.findRequiredView(source, R.id.dot_3, "field 'mDot3'");
    target.mDot4 = Utils.findRequiredView(source, R.id.dot_4, "field 'mDot4'");
  }

  @Override
  public void unbind() {
    AppIntroFragment target = this.target;
    // A second call throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSkip = null;
    target.mDot1 = null;
    target.mDot2 = null;
    target.mDot3 = null;
    target.mDot4 = null;
  }
}
