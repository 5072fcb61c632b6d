/*
 * Connects the sliding tab row in the inflated layout to ServicesExpertListFragment.mTabs and
 * clears that field on unbind. The constructor requires the view to exist with the TabLayout type,
 * and a second unbind call throws.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.google.android.material.tabs.TabLayout;

public class ServicesExpertListFragment_ViewBinding implements Unbinder {
    private ServicesExpertListFragment target;

    public ServicesExpertListFragment_ViewBinding(ServicesExpertListFragment target, View source) {
        this.target = target;

        target.mTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabs'", TabLayout.class);
    }

    @Override
    public void unbind() {
        ServicesExpertListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
    }
}
