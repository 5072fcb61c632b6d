/*
 * Shows the details and fee breakdown of a proposal passed in as JSON. newInstance stores the JSON
 * in the fragment's arguments, onCreate parses it into a Proposal with Gson, and onResume fills
 * the bound views from it. The support action opens the raise-support-request stage for the
 * proposal's job.
 */
package com.pelbelor.wizuser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.google.gson.Gson;

public class OrderInfoFragment extends Fragment {

    @BindView(R.id.contract_title)
    TextView mJobTitle;
    @BindView(R.id.contract_fees)
    TextView mFeesTotal;
    @BindView(R.id.contract_desc)
    TextView mDescription;
    @BindView(R.id.contract_time)
    TextView mCompletionTime;
    @BindView(R.id.contract_start_date)
    TextView mStartDate;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.wc_gst_label)
    TextView mLabelWCGST;
    @BindView(R.id.wc_fees_label)
    TextView mLabelWC;
    @BindView(R.id.wc_gst)
    TextView mGST;
    @BindView(R.id.wc_fees)
    TextView mWCFees;
    @BindView(R.id.et_fees)
    TextView mExpertFees;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.contract_frag_scrollview)
    NestedScrollView mScrollView;

    private Proposal proposal;

    public OrderInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The JSON is kept under the "json" key in the arguments, so it is still available when the
     * fragment is recreated.
     */
    public static OrderInfoFragment newInstance(String json) {
        OrderInfoFragment fragment = new OrderInfoFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no "json" key, proposal stays null. In that case onResume skips
        // setUI and gotoSupport sends job 0.
        if (getArguments() != null && getArguments().containsKey("json"))
            proposal = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_info, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are filled again on every resume, which overwrites their text from the same
        // proposal.
        if (proposal != null)
            setUI();
    }

    private void setUI() {
        mJobTitle.setText(proposal.getJob_details().getTitle());
        mStartDate.setText(TimeUtils.getJustDate(proposal.getHiring_date()));
        mCompletionTime.setText(TimeUtils.getJustDate(proposal.getJob_details().getCompleted_date_expected()));
        mFeesTotal.setText(proposal.getFixed_amount_string());
        mWCFees.setText(proposal.getCommission());
        mGST.setText(proposal.getCommission_tax());
        mTotal.setText(proposal.getFixedString());
        mExpertFees.setText(proposal.getActualPriceString());
        // A stored phone number that does not start with +91 counts as international. This only
        // chooses the fee label text.
        boolean internationalUser = !PreferenceManager.getInstance(getContext()).getString("phone").startsWith("+91");
        // With new invoicing, one fee row replaces the separate commission and GST rows. For
        // example, an international user sees the label "WC Fees" with the tax-inclusive
        // commission string, and the GST row and its label are hidden.
        if (proposal.getJob_details().isNew_invoicing()){
            mLabelWC.setText(internationalUser ? "WC Fees" : "GST");
            mGST.setVisibility(View.GONE);
            mLabelWCGST.setVisibility(View.GONE);
            mWCFees.setText(proposal.getCommission_tax_String());
        }
        // The description is HTML, and Html.fromHtml renders its markup as styled text.
        mDescription.setText(Html.fromHtml(proposal.getJob_details().getDescription()));
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.work_support)
    void gotoSupport() {
        // Falls back to job 0 when no proposal was parsed.
        int jobId = proposal != null ? proposal.getJob() : 0;
        startActivity(new Intent(getContext(), BaseActivity.class).putExtra("job",jobId).putExtra("stage",BaseActivity.STAGE_RAISE_SUPPORT_REQUEST));
    }
}
