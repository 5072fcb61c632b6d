/*
 * Connects JobInProgressFragment's annotated fields and click handlers to the views of its
 * inflated layout, and undoes this in unbind. The constructor looks up each view by id, assigns
 * the fields and attaches listeners that call the fragment's handlers. The three clickable views
 * are kept so that their listeners can be removed later, and unbind can run only once per binding.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.google.android.material.tabs.TabLayout;

public class JobInProgressFragment_ViewBinding implements Unbinder {
    private JobInProgressFragment target;

    /**
     * These three fields hold the more icon, the pay button and the back button so that unbind can
     * detach their listeners.
     */
    private View view7f0902ac;

    private View view7f0900e4;

    private View view7f0900b4;

    public JobInProgressFragment_ViewBinding(final JobInProgressFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup is required; the description string names the field in the error raised when
        // the id is missing from the layout.
        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabs'", TabLayout.class);
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUsername'", TextView.class);
        target.mJobTitle = Utils.findRequiredViewAsType(source, R.id.job_title, "field 'mJobTitle'", TextView.class);
        target.mUserPic = Utils.findRequiredViewAsType(source, R.id.iv_user_pic, "field 'mUserPic'", CircleImageView.class);
        // The more icon is both a bound field and a click target, so it is found once and then
        // cast to its type.
        view = Utils.findRequiredView(source, R.id.in_progress_more, "field 'mMore' and method 'showContractInfoPopup'");
        target.mMore = Utils.castView(view, R.id.in_progress_more, "field 'mMore'", ImageView.class);
        view7f0902ac = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showContractInfoPopup();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_pay, "field 'mPay' and method 'showPayDialog'");
        target.mPay = Utils.castView(view, R.id.button_pay, "field 'mPay'", Button.class);
        view7f0900e4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPayDialog();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // The back button is only a click target and has no field on the fragment.
        view = Utils.findRequiredView(source, R.id.back, "method 'goBack'");
        view7f0900b4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
    }

    @Override
    public void unbind() {
        JobInProgressFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mTabs = null;
        target.mUsername = null;
        target.mJobTitle = null;
        target.mUserPic = null;
        target.mMore = null;
        target.mPay = null;
        target.mProgressBar = null;

        // Removing the listeners stops clicks from reaching the fragment after unbinding.
        view7f0902ac.setOnClickListener(null);
        view7f0902ac = null;
        view7f0900e4.setOnClickListener(null);
        view7f0900e4 = null;
        view7f0900b4.setOnClickListener(null);
        view7f0900b4 = null;
    }
}
