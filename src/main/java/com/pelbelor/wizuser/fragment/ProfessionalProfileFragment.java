/*
 * Shows a professional's public profile as About, Services and Reviews tabs, placing the chosen
 * child fragment in the container. It is created with a professional id, a user id, or both. When
 * the professional id is zero, it first fetches the profile by user id on a background thread,
 * takes the id from it and builds the tabs on the UI thread. Each tab fragment gets only the
 * professional id. Any failed fetch shows a toast and finishes the host activity.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.SimpleProfessional;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import okhttp3.Response;

public class ProfessionalProfileFragment extends Fragment {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.sliding_tabs)
    TabLayout mTabs;
    /**
     * Professional id; zero means not yet known, and in that case the id is taken from the profile
     * fetched by user id.
     */
    private int id = 0;
    private int userId = 0;
    private boolean hasLoaded = false;

    /**
     * Created on the first setupPager call and reused afterwards, so each tab keeps one instance
     * across tab switches.
     */
    private ProfessionalProfileAboutFragment aboutFragment;
    private ProfessionalProfileServicesFragment servicesFragment;
    private ProfessionalProfileReviewsFragment reviewsFragment;

    public ProfessionalProfileFragment() {
    }

    /**
     * Pass zero for whichever id is unknown; a non-zero professional id skips the lookup by user
     * id, e.g. newInstance(0, 42) leads to a request for users/public-by-user-id/42.
     */
    public static ProfessionalProfileFragment newInstance(int id, int userId) {
        Bundle args = new Bundle();
        args.putInt("pro", id);
        args.putInt("userId", userId);
        ProfessionalProfileFragment fragment = new ProfessionalProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt("pro");
            userId = getArguments().getInt("userId");
        }
    }

    private void getProfessional() {
        String passKey = PreferenceManager.getInstance(getContext()).getString("key");
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey(id != 0 ? "users/public-by-id/" + id :
                        "users/public-by-user-id/" + userId, passKey);
                if (response.code() == 200) {
                    if (response.body() != null) {
                        Gson gson = new Gson();
                        SimpleProfessional simpleProfessional = gson.fromJson(response.body().string(), SimpleProfessional.class);
                        hasLoaded = true;
                        // Only a missing id is replaced, so an id passed in through newInstance
                        // wins over the fetched one.
                        if (id == 0) {
                            id = simpleProfessional.getId();
                        }
                        // If the fragment is no longer attached, the result is dropped and the
                        // progress bar stays visible.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(this::setupPager);
                        }
                    } else {
                        // Reached only when the body is null, so the status message is what gets
                        // passed on.
                        goBack(response.body() != null ? response.body().string() : response.message());
                    }
                } else {
                    goBack(response.body() != null ? response.body().string() : response.message());
                }
            } catch (Exception e) {
                // Network, read and parse errors all end here; a null localized message is shown
                // as the text null.
                goBack(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Reports the cause in a short toast and finishes the host activity; does nothing when the
     * fragment is detached.
     */
    private void goBack(String cause) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, "Profile could not be loaded due to : " + cause, Toast.LENGTH_SHORT).show();
                activity.finish();
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sliding_tabs_container,
                container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch runs only while the professional id is unknown; otherwise, including a view
        // recreated after a successful load, the tabs are built right away.
        if (!hasLoaded && id == 0) {
            getProfessional();
        } else {
            setupPager();
        }
    }

    private void setupPager() {
        mProgressBar.setVisibility(View.GONE);
        // Adding the first tab selects it, but the listener is not attached yet, so that selection
        // switches nothing.
        mTabs.addTab(mTabs.newTab().setText("About"));
        mTabs.addTab(mTabs.newTab().setText("Services"));
        mTabs.addTab(mTabs.newTab().setText("Reviews"));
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
        if (aboutFragment == null) {
            aboutFragment = ProfessionalProfileAboutFragment.newInstance(id);
        }
        if (servicesFragment == null) {
            servicesFragment = ProfessionalProfileServicesFragment.newInstance(id);
        }
        if (reviewsFragment == null) {
            reviewsFragment = ProfessionalProfileReviewsFragment.newInstance(id);
        }
        // Selecting position 1 fires the listener, so the Services tab is the first one shown.
        TabLayout.Tab tab = mTabs.getTabAt(1);
        if (tab != null) {
            tab.select();
        } else {
            switchFragment(0);
        }
    }

    private void switchFragment(int position) {
        // The tag marks whichever child sits in the container: the first switch adds one and later
        // switches replace it; positions other than 0 and 1 map to the reviews tab.
        if (getChildFragmentManager().findFragmentByTag("new") == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container,
                    position == 0 ? aboutFragment :
                            position == 1 ? servicesFragment : reviewsFragment, "new").commit();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.container,
                    position == 0 ? aboutFragment :
                            position == 1 ? servicesFragment : reviewsFragment, "new").commit();
        }
    }
}
