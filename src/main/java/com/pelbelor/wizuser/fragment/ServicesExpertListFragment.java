/*
 * Hosts a child container that shows a services list for the given type. When showExperts is true
 * it also shows a tab row that swaps in a gigs list created with type + 1. onCreate reads the type
 * from the arguments, and onViewCreated creates both children once and shows the services list
 * first. Nothing in this class sets showExperts true, so the tabs are hidden and only the services
 * list appears.
 */
package com.pelbelor.wizuser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.google.android.material.tabs.TabLayout;

public class ServicesExpertListFragment extends Fragment {

    @BindView(R.id.sliding_tabs)
    TabLayout mTabs;
    private boolean showExperts = false;
    private int type = 0;

    private ServicesListFragment mServicesListFragment;
    private GigsListFragment mGigsListFragment;

    public static ServicesExpertListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ServicesExpertListFragment fragment = new ServicesExpertListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_frame, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (showExperts) {
            mTabs.addTab(mTabs.newTab().setText("Services"));
            mTabs.addTab(mTabs.newTab().setText("Experts"));
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 shows the services list; any other position shows the gigs list.
                    switchFragment(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // A tab is already selected and chosen again by the user
                }
            });
        } else mTabs.setVisibility(View.GONE);

        // The child fragments are kept across view recreation, so later calls reuse the same
        // instances.
        if (mServicesListFragment == null) mServicesListFragment = ServicesListFragment.newInstance(type);
        // The gigs list uses the next type value, so type 2 gives the gigs list type 3.
        if (mGigsListFragment == null) mGigsListFragment = GigsListFragment.newInstance(type + 1);
        switchFragment(0);
    }

    private void switchFragment(int index) {
        // The first call adds the child under the "new" tag, and later calls replace whatever
        // holds that tag, so only one child is ever in the container.
        if (getChildFragmentManager().findFragmentByTag("new") == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container, index == 0 ? mServicesListFragment : mGigsListFragment, "new").commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.container, index == 0 ? mServicesListFragment : mGigsListFragment, "new").commit();
        }
    }
}
