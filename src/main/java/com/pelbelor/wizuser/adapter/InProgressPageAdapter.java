/*
 * Supplies the five pages of an in-progress order screen, and most pages receive the whole
 * proposal serialized to JSON with Gson. The constructor reads once whether the job is in
 * progress. That flag decides which page appears at position 2 and whether the files page may
 * edit.
 */
package com.pelbelor.wizuser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.fragment.DeliveryTimeEditFragment;
import com.pelbelor.wizuser.fragment.FilesFragment;
import com.pelbelor.wizuser.fragment.InvoicesFragment;
import com.pelbelor.wizuser.fragment.JobFeesSummaryFragment;
import com.pelbelor.wizuser.fragment.MilestoneFragment;
import com.pelbelor.wizuser.fragment.OrderInfoFragment;
import com.google.gson.Gson;

public class InProgressPageAdapter extends FragmentStatePagerAdapter {
    private Proposal proposalItem;
    private boolean canEdit = false;

    public InProgressPageAdapter(FragmentManager fm, Proposal item) {
        // With this behaviour only the page on screen reaches the resumed state; the others stop
        // at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.proposalItem = item;
        this.canEdit = item.getJob_details().isInProgress();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return OrderInfoFragment.newInstance(new Gson().toJson(proposalItem));
        } else if (position == 2) {
            // An editable job shows milestones built from the proposal JSON, otherwise invoices
            // looked up by the job id alone.
            return canEdit ? MilestoneFragment.newInstance(new Gson().toJson(proposalItem)) : InvoicesFragment.newInstance(proposalItem.getJob_details().getId());
        } else if (position == 4) {
            return FilesFragment.newInstance(new Gson().toJson(proposalItem), canEdit);
        } else if (position == 1) {
            return JobFeesSummaryFragment.newInstance(new Gson().toJson(proposalItem));
        }
        // Reached for position 3, the only index below the count of 5 not matched above.
        return new DeliveryTimeEditFragment(new Gson().toJson(proposalItem));
    }

    @Override
    public int getCount() {
        return 5;
    }
}
