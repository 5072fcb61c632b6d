/*
 * Looks up the TabLayout with id sliding_tabs in the inflated view and stores it in the fragment's
 * mTabs, then clears that field on unbind. target is nulled on the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.google.android.material.tabs.TabLayout;

public class CommunityParentPostsFragment_ViewBinding implements Unbinder {
    private CommunityParentPostsFragment target;

    public CommunityParentPostsFragment_ViewBinding(CommunityParentPostsFragment target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or holds a view of another type.
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabs'", TabLayout.class);
    }

    @Override
    public void unbind() {
        CommunityParentPostsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
    }
}
