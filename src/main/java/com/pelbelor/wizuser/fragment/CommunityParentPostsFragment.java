/*
 * Shows three post lists under a tab strip, one at a time, in a child container. Once the view is
 * inflated and the tab field bound, onViewCreated calls setupPager. setupPager adds the tabs,
 * registers a selection listener, lazily creates one CommunityPostsFragment per list type (0 feed,
 * 1 saved, 2 own posts) and shows the feed. Selecting a tab passes its position to switchFragment,
 * which places the matching child under the single tag "new". onDestroyView releases the view
 * binding.
 */
package com.pelbelor.wizuser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelbelor.wizuser.R;
import com.google.android.material.tabs.TabLayout;

public class CommunityParentPostsFragment extends Fragment {

    /**
     * Set by the binding in onCreateView and cleared by unbind in onDestroyView, so it is usable
     * only between those two calls.
     */
    @BindView(R.id.sliding_tabs)
    TabLayout mTabs;
    /**
     * The three children live in fields rather than in the view, so a recreated view reuses them
     * through the null checks in setupPager.
     */
    private CommunityPostsFragment mPostsFragment;
    private CommunityPostsFragment mMyPostsFragment;
    private CommunityPostsFragment mSavedPostsFragment;
    private Unbinder mUnbinder;

    /**
     * The argument bundle is left empty; nothing here reads it.
     */
    public static CommunityParentPostsFragment newInstance() {

        Bundle args = new Bundle();

        CommunityParentPostsFragment fragment = new CommunityParentPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding_tabs_container, container, false);
        // The Unbinder is kept so onDestroyView can clear mTabs again.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding throws if unbind runs twice, so the reference is dropped after the first
        // call and later calls skip it.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    private void setupPager() {

        // Tab order fixes positions 0, 1 and 2, which switchFragment maps to the feed, saved and
        // my-posts children, matching the types passed to newInstance.
        mTabs.addTab(mTabs.newTab().setText("Feed"));
        mTabs.addTab(mTabs.newTab().setText("Saved"));
        mTabs.addTab(mTabs.newTab().setText("My Posts"));

        // Only a change of selection swaps the list; reselecting a tab does nothing.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if(mPostsFragment == null)
            mPostsFragment = CommunityPostsFragment.newInstance(0);

        if(mSavedPostsFragment == null)
            mSavedPostsFragment = CommunityPostsFragment.newInstance(1);

        if(mMyPostsFragment == null)
            mMyPostsFragment = CommunityPostsFragment.newInstance(2);

        // The first list is shown by a direct call here rather than through the listener.
        switchFragment(0);
    }

    /**
     * Any position other than 0 or 1 picks the my-posts child. The first call adds the child to
     * R.id.container under tag "new"; later calls find that tag and replace the container's
     * content, reusing the tag so the next lookup still succeeds.
     */
    private void switchFragment(int i) {

        if (getChildFragmentManager().findFragmentByTag("new") == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container, i == 0 ? mPostsFragment : i == 1 ? mSavedPostsFragment : mMyPostsFragment, "new").commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.container, i == 0 ? mPostsFragment : i == 1 ? mSavedPostsFragment : mMyPostsFragment, "new").commit();
        }
    }

}
