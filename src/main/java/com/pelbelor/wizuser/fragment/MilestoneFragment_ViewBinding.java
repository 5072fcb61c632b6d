/*
 * Binds MilestoneFragment's annotated fields to the views in the inflated layout and wires three
 * clicks to its methods: the save button to saveBulkMilestones, the empty state to refresh and the
 * floating button to showAddMilestoneDialog. unbind clears every field and listener and may be
 * called only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MilestoneFragment_ViewBinding implements Unbinder {
    private MilestoneFragment target;

    /**
     * Each clickable view is kept in a field so that unbind can remove its listener.
     */
    private View view7f090474;

    private View view7f0901cc;

    private View view7f090203;

    @UiThread
    public MilestoneFragment_ViewBinding(final MilestoneFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw with the given description when the id is missing from
        // the layout or the view has the wrong type.
        target.mMilestoneList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mMilestoneList'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'saveBulkMilestones'");
        target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", Button.class);
        view7f090474 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap starts only one
        // save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveBulkMilestones();
            }
        });
        view = Utils.findRequiredView(source, R.id.empty_state, "field 'mEmptyView' and method 'refresh'");
        target.mEmptyView = Utils.castView(view, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
        view7f0901cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refresh();
            }
        });
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fab_add_custom_milestone, "field 'mFab' and method 'showAddMilestoneDialog'");
        target.mFab = Utils.castView(view, R.id.fab_add_custom_milestone, "field 'mFab'", FloatingActionButton.class);
        view7f090203 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAddMilestoneDialog();
            }
        });
    }

    @Override
    public void unbind() {
        MilestoneFragment target = this.target;
        // A second unbind fails here, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the fragment is no longer referenced from this object even while the
        // rest of unbind runs.
        this.target = null;

        target.mMilestoneList = null;
        target.mProgressBar = null;
        target.mSave = null;
        target.mEmptyView = null;
        target.mEmptyImage = null;
        target.mEmptyText = null;
        target.mFab = null;

        // Removing the listeners drops the anonymous classes that hold a reference to the
        // fragment.
        view7f090474.setOnClickListener(null);
        view7f090474 = null;
        view7f0901cc.setOnClickListener(null);
        view7f0901cc = null;
        view7f090203.setOnClickListener(null);
        view7f090203 = null;
    }
}
