/*
 * Lets the user pick a standard or premium package upgrade for the job in a proposal passed as
 * JSON, showing each package's description fetched for the proposal's professional and product.
 * onViewCreated fetches those details when the job has a product and nothing is loaded yet,
 * redraws details that are already loaded, and otherwise goes back. Picking a package recolours
 * the labels and sets plan; upgrade then sends a request for that plan and blocks repeat taps
 * while it runs. Both network results, success or failure, go through hideAndShowToast, which sets
 * the "jiprefresh" preference and closes the activity when the plan upgrade succeeds.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import okhttp3.Response;

import org.json.JSONArray;

public class JobUpgradePackageFragment extends Fragment {

    @BindView(R.id.standard_info)
    TextView mStandardDesc;

    @BindView(R.id.premium_info)
    TextView mPremiumDesc;

    @BindView(R.id.standard)
    TextView mStandardLabel;

    @BindView(R.id.premium)
    TextView mPremiumLabel;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private Proposal proposalItem;

    /**
     * Package details for the proposal's professional and product; set by getPackageOptions and
     * kept so that a recreated view skips the fetch.
     */
    private DesignerProductProfessional professional = null;

    /**
     * Chosen package: 0 for none, 1 for standard, 2 for premium. It is sent as the last path
     * segment of the upgrade request.
     */
    private int plan = 0;

    /**
     * Text colours for the unselected and selected package, resolved in onCreate; both stay 0 if
     * there is no context at that point.
     */
    private int grey = 0;

    private int black = 0;

    private String key;

    /**
     * True from the start of the upgrade request until hideAndShowToast runs, so repeated taps
     * don't send a second request.
     */
    private boolean isUpgrading = false;

    @OnClick(R.id.upgrade)
    void upgrade() {
        // A tap with no package chosen only shows a hint.
        if (plan == 0) {
            showToast("You need to select a plan to upgrade");
        } else if (!isUpgrading) {
            showToast("Please wait while we upgrade your plan");
            mProgressBar.setVisibility(View.VISIBLE);
            isUpgrading = true;
            AsyncTask.execute(() -> {
                try {
                    // For job 42 with premium chosen, this calls job/job-upgrade-package/42/2 with
                    // the key read in onCreate.
                    Response response = ApiClient.getWithKey("job/job-upgrade-package/"
                            + proposalItem.getJob_details().getId() + "/" + plan, key);
                    // The success text must stay exactly "Plan upgraded", because hideAndShowToast
                    // matches it to close the screen.
                    hideAndShowToast(response.code() == 200 ? "Plan upgraded" :
                            (response.body() != null ? response.body().string() : response.message()));
                    response.close();
                } catch (Exception e) {
                    hideAndShowToast(e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Tapping either the label or the description picks the package.
     */
    @OnClick({R.id.standard, R.id.standard_info})
    void standard() {
        mPremiumDesc.setTextColor(grey);
        mPremiumLabel.setTextColor(grey);
        mStandardDesc.setTextColor(black);
        mStandardLabel.setTextColor(black);
        showToast("Standard Plan selected, confirm to upgrade the same");
        plan = 1;
    }

    @OnClick({R.id.premium, R.id.premium_info})
    void premium() {
        mPremiumDesc.setTextColor(black);
        mPremiumLabel.setTextColor(black);
        mStandardDesc.setTextColor(grey);
        mStandardLabel.setTextColor(grey);
        showToast("Premium Plan selected, confirm to upgrade the same");
        plan = 2;
    }

    private void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    public JobUpgradePackageFragment() {
    }

    public static JobUpgradePackageFragment newInstance(String json) {
        Bundle args = new Bundle();
        args.putString("json", json);
        JobUpgradePackageFragment fragment = new JobUpgradePackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "json" argument, proposalItem stays null and onViewCreated goes back.
        if (getArguments() != null && getArguments().containsKey("json")) {
            proposalItem = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
        }
        if (getContext() != null) {
            grey = getContext().getResources().getColor(R.color.intro);
            black = getContext().getResources().getColor(R.color.black);
        }
        key = PreferenceManager.getInstance(getContext()).getString("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_package, container, false);
        ButterKnife.bind(this, view);

        /*
         * Bind ButterKnife view and return
         */
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fetch runs only for a job with a non-zero product when nothing is loaded yet; loaded
        // details are just redrawn, and any other case leaves the screen through back.
        if (proposalItem != null && proposalItem.getJob_details() != null &&
                proposalItem.getJob_details().getProduct() != 0 && professional == null) {
            getPackageOptions();
        } else if (professional != null) {
            setUI();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Posts to the UI thread because getPackageOptions calls this from its background thread; the
     * descriptions are HTML, rendered through Html.fromHtml.
     */
    private void setUI() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                mStandardDesc.setText(Html.fromHtml(professional.getDescriptionStandardString()));
                mPremiumDesc.setText(Html.fromHtml(professional.getDescriptionPremiumString()));
            });
        }
    }

    private void getPackageOptions() {
        showToast("Please wait while load plan info");
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("users/professional-product/?professional="
                        + proposalItem.getProfessional_details().getId() + "&product="
                        + proposalItem.getJob_details().getProduct(), key);
                if (response.code() == 200 && response.body() != null) {
                    JSONArray array = new JSONArray(response.body().string());
                    // Only the first match is used; an empty array makes getJSONObject(0) throw,
                    // and the catch shows that error.
                    professional = new Gson().fromJson(array.getJSONObject(0).toString(),
                            DesignerProductProfessional.class);
                    setUI();
                } else {
                    hideAndShowToast(response.body() != null ? response.body().string() : response.message());
                }
            } catch (Exception e) {
                hideAndShowToast(e.getLocalizedMessage());
            }
        });
    }

    private void hideAndShowToast(String str) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                /*
                 * Force JIP to fetch new data
                 */
                PreferenceManager.getInstance(getContext()).put("jiprefresh", true);
                /*
                 * Hide views and show toast
                 */
                mProgressBar.setVisibility(View.GONE);
                showToast(str);
                // The flag is reset, and "jiprefresh" is set, on every outcome, including a failed
                // load of package details, so the user can try again.
                isUpgrading = false;
                // Only the exact success text finishes the activity; any other message leaves the
                // screen open for another try.
                if (str != null && str.contentEquals("Plan upgraded")) {
                    /*
                     * Upgrade done, close the screen
                     */
                    getActivity().finish();
                }
            });
        }
    }
}
