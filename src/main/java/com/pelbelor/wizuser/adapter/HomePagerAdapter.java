/*
 * Supplies the five top-level home tabs to a view pager, building a new fragment whenever the
 * pager asks for a position.
 */
package com.pelbelor.wizuser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelbelor.wizuser.fragment.CommunityParentPostsFragment;
import com.pelbelor.wizuser.fragment.ContractedJobsFragment;
import com.pelbelor.wizuser.fragment.ConversationListFragment;
import com.pelbelor.wizuser.fragment.DiscoverFragment;
import com.pelbelor.wizuser.fragment.MoreFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to fixed screens; anything else, which within the count of 5 is
        // only position 4, gets MoreFragment.
        if (position == 0) {
            return DiscoverFragment.newInstance();
        } else if(position == 1) {
            return CommunityParentPostsFragment.newInstance();
        } else if (position == 2) {
            return ConversationListFragment.newInstance();
        } else if (position == 3) {
            return ContractedJobsFragment.newInstance();
        }
        return MoreFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches in getItem.
        return 5;
    }
}
