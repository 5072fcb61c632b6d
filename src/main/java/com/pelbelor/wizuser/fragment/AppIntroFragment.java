/*
 * Shows a four-page intro in a ViewPager, with four dot views marking the current page; each page
 * is a WelcomeFragment built for its position. Page changes call setDots, which resets all dots,
 * highlights the one for the page and switches the skip label to done on the last page. Tapping
 * skip stores first_time = true, opens PhoneNumberLoginActivity and finishes the host activity.
 * Any exception during setup takes the same exit.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.PhoneNumberLoginActivity;
import com.pelbelor.wizuser.utils.PreferenceManager;

public class AppIntroFragment extends Fragment {
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.intro_skip)
    TextView mSkip;
    @BindView(R.id.dot_1)
    View mDot1;
    @BindView(R.id.dot_2)
    View mDot2;
    @BindView(R.id.dot_3)
    View mDot3;
    @BindView(R.id.dot_4)
    View mDot4;

    public AppIntroFragment() {
    }

    public static AppIntroFragment newInstance() {
        AppIntroFragment fragment = new AppIntroFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If anything in setup throws, the catch leaves the intro exactly as the skip button does.
        try {
            // Without an activity the adapter and listeners are skipped, but setDots(0) still
            // runs.
            if (getActivity() != null) {
                // The pager pages are managed by this fragment's child manager, not the
                // activity's fragment manager.
                AppIntroAdapter introAdapter = new AppIntroAdapter(getChildFragmentManager());
                mViewPager.setAdapter(introAdapter);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        setDots(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                mSkip.setOnClickListener(view1 -> {
                    // The flag is stored before leaving. finish removes the intro activity so back
                    // does not return to it.
                    PreferenceManager.getInstance(getContext()).put("first_time", true);
                    startActivity(new Intent(getContext(), PhoneNumberLoginActivity.class));
                    getActivity().finish();
                });
            }
            // ViewPager does not call onPageSelected for the first page when the adapter is set,
            // so the first dot is highlighted here.
            setDots(0);
        }
        catch (Exception e) {
            PreferenceManager.getInstance(getContext()).put("first_time", true);
            startActivity(new Intent(getContext(), PhoneNumberLoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * All dots are reset first so that only one is highlighted. For example, i = 3 selects the
     * fourth dot and shows done, while any position outside 0 to 3 selects no dot and keeps the
     * skip label.
     */
    private void setDots(int i) {
        mDot1.setBackgroundResource(R.drawable.border_dot);
        mDot2.setBackgroundResource(R.drawable.border_dot);
        mDot3.setBackgroundResource(R.drawable.border_dot);
        mDot4.setBackgroundResource(R.drawable.border_dot);
        mSkip.setText(R.string.skip);
        if (i == 0) {
            mDot1.setBackgroundResource(R.drawable.border_dot_selected);
        } else if (i == 1) {
            mDot2.setBackgroundResource(R.drawable.border_dot_selected);
        } else if (i == 2) {
            mDot3.setBackgroundResource(R.drawable.border_dot_selected);
        } else if (i == 3) {
            mDot4.setBackgroundResource(R.drawable.border_dot_selected);
            mSkip.setText(R.string.done);
        }
    }

    /**
     * Uses the child fragment manager passed in, and builds pages on demand by position.
     */
    private class AppIntroAdapter extends FragmentPagerAdapter {

        AppIntroAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 are passed straight through to WelcomeFragment.newInstance.
            return WelcomeFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }
    }
}
