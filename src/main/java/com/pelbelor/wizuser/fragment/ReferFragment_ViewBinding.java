/*
 * Connects the referral screen's views to a ReferFragment and makes both the referral code text
 * and the referral link view call inviteByLink through debounced click listeners. The constructor
 * looks up each required view from the inflated layout. It keeps the two clickable views so that
 * unbind can detach their listeners. unbind also clears the fragment's view fields, and it can run
 * only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class ReferFragment_ViewBinding implements Unbinder {
    private ReferFragment target;

    /**
     * Held only so unbind can remove the click listener from the referral code view.
     */
    private View view7f09043b;

    private View view7f09043d;

    public ReferFragment_ViewBinding(final ReferFragment target, View source) {
        this.target = target;

        View view;
        // The referral code view is both a bound field and a click target, so it is fetched once
        // and reused for the cast and the listener.
        view = Utils.findRequiredView(source, R.id.referral_code, "field 'mCode' and method 'inviteByLink'");
        target.mCode = Utils.castView(view, R.id.referral_code, "field 'mCode'", TextView.class);
        view7f09043b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inviteByLink();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mEarned = Utils.findRequiredViewAsType(source, R.id.referral_earned, "field 'mEarned'", TextView.class);
        view = Utils.findRequiredView(source, R.id.referral_link, "method 'inviteByLink'");
        view7f09043d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inviteByLink();
            }
        });
    }

    @Override
    public void unbind() {
        ReferFragment target = this.target;
        // A second unbind call fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCode = null;
        target.mProgressBar = null;
        target.mEarned = null;

        view7f09043b.setOnClickListener(null);
        view7f09043b = null;
        view7f09043d.setOnClickListener(null);
        view7f09043d = null;
    }
}
