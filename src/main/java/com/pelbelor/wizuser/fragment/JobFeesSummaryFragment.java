/*
 * Shows the fee summary for one job. The proposal arrives as JSON in the arguments, and its fixed
 * amount becomes the total. A background request fetches the receipts already paid, sums them into
 * paidTotal and copies them into the shared paid list on the UI thread. setAdapter then redraws
 * the list, the paid label, the pending balance and the pay button. The pay button hands the
 * proposal to BaseActivity at the pay stage, the info view opens a breakdown dialog, and a
 * "refresh" preference flag makes onResume fetch once more.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.InvoicesAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Invoice;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;

public class JobFeesSummaryFragment extends Fragment {

    /**
     * Raw fixed-amount string from the proposal, kept alongside its parsed value in total.
     */
    private String fixedAmount;
    private Proposal proposal;
    /**
     * Sum of total_amount over the milestone receipts of the latest fetch; setAdapter subtracts it
     * from total to get the pending balance.
     */
    private double paidTotal = 0;
    @BindView(R.id.fees_paid_list)
    RecyclerView mPaidList;
    @BindView(R.id.contract_fees_paid_label)
    TextView mPaid;
    @BindView(R.id.total_fees)
    TextView mFeesTotal;
    @BindView(R.id.contract_fees_pending_total)
    TextView mPendingFeesTotal;
    @BindView(R.id.contract_fees_pending_label)
    TextView mPending;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.pay)
    Button mPay;
    /**
     * Parsed fixed amount, or 0 when the proposal has none or it isn't numeric.
     */
    private double total = 0;
    /**
     * List instance handed to InvoicesAdapter; its contents are replaced only on the UI thread.
     */
    private List<Invoice> paid = new ArrayList<>();
    /**
     * Preference values under "key" and "fcmToken", read once in onCreate and sent with every
     * invoice request.
     */
    private String key, fcmkey;
    /**
     * Created on the first breakdown tap and reused on later taps.
     */
    private Dialog paymentTermsDialog;

    /**
     * The proposal travels as Gson JSON under "json", which onCreate parses back into a Proposal.
     */
    public static JobFeesSummaryFragment newInstance(String json) {
        JobFeesSummaryFragment fragment = new JobFeesSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Until the proposal is parsed, a tap only shows a toast; afterwards the proposal is
     * reserialized and BaseActivity opens at STAGE_PAY.
     */
    @OnClick(R.id.pay)
    void back() {
        if (proposal == null)
            Toast.makeText(getContext(), "Please try again later in a few seconds while we fetch proposal details", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(getContext(), BaseActivity.class);
            intent.putExtra("stage", BaseActivity.STAGE_PAY);
            intent.putExtra("json", new Gson().toJson(proposal));
            startActivity(intent);
        }
    }

    @OnClick(R.id.contract_fees_total_info)
    void showBreakup() {
        // The dialog needs a host activity, and every field it shows comes from the proposal.
        if (getActivity() == null || proposal == null) return;
        // Only the dialog itself is cached; the text fields below are refilled from the proposal
        // on every tap.
        if (paymentTermsDialog == null) {
            paymentTermsDialog = new Dialog(getActivity());
            paymentTermsDialog.setContentView(R.layout.dialog_payment_complete_view_only);
        }
        ((TextView) paymentTermsDialog.findViewById(R.id.et_fees)).setText(proposal.getActualPriceString());
        ((TextView) paymentTermsDialog.findViewById(R.id.gst_fees)).setText(proposal.getGSTString());
        ((TextView) paymentTermsDialog.findViewById(R.id.wc_fees)).setText(proposal.getWCFeesString());
        ((TextView) paymentTermsDialog.findViewById(R.id.wc_gst)).setText(proposal.getWCGSTString());
        ((TextView) paymentTermsDialog.findViewById(R.id.total)).setText(proposal.getFixed_amount_string());
        // The sp_time_til row is hidden every time this breakdown is shown.
        paymentTermsDialog.findViewById(R.id.sp_time_til).setVisibility(View.GONE);
        // Both close controls are rebound on each call and dismiss only a dialog that is showing.
        paymentTermsDialog.findViewById(R.id.close_dialog).setOnClickListener(view -> {
            if (paymentTermsDialog.isShowing())
                paymentTermsDialog.dismiss();
        });
        paymentTermsDialog.findViewById(R.id.dismiss).setOnClickListener(view -> {
            if (paymentTermsDialog.isShowing())
                paymentTermsDialog.dismiss();
        });
        // Repeated taps while the dialog is open just refresh its text instead of calling show
        // again.
        if (!paymentTermsDialog.isShowing())
            paymentTermsDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, proposal stays null and total stays 0.
        if (getArguments() != null) {
            proposal = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
            fixedAmount = proposal.getFixed_amount();
            // For example "1500" gives 1500.0, while "abc" falls into the catch and leaves total
            // at 0.
            if (fixedAmount != null) {
                try {
                    total = Double.parseDouble(fixedAmount);
                } catch (NumberFormatException ignored) {
                    total = 0;
                }
            }
        }
        // Read after the arguments so both requests values are ready before onViewCreated starts
        // the first fetch.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcmkey = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fees_summary, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds one to the preference counter under "c18" each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c18");

        mPaidList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list doesn't run its own nested scrolling, so scrolling is left to the layout that
        // contains it.
        mPaidList.setNestedScrollingEnabled(false);
        // This screen always loads milestone receipts.
        getInvoices(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the fetch, so one set flag causes exactly one refetch.
        if (PreferenceManager.getInstance(getContext()).getBoolean("refresh")) {
            PreferenceManager.getInstance(getContext()).put("refresh", false);
            paidTotal = 0;
            getInvoices(true);
        }
    }

    /**
     * Runs the request on AsyncTask's shared background executor; isMilestone picks between the
     * milestone-receipt and user-invoice endpoints and decides whether amounts add to paidTotal.
     * Every outcome (success, non-200, missing body or any exception) ends in setAdapter, so the
     * progress bar is always hidden again.
     */
    private void getInvoices(boolean isMilestone) {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            // try-with-resources closes the response on every path, including the exception path.
            try (Response response = ApiClient.getWithKey((isMilestone ? "invoice/milestone-payment-receipt/by-job/" : "invoice/user-invoice/by-job/") +
                        proposal.getJob(), key, fcmkey)) {
                if (response.body() != null) {
                    if (response.code() == 200) {
                        // The body is expected to be a top-level JSON array of invoices; anything
                        // else throws and lands in the catch.
                        JSONArray array = new JSONArray(response.body().string());
                        Gson gson = new Gson();
                        // Reset here too, because the first fetch from onViewCreated doesn't pass
                        // through onResume.
                        paidTotal = 0;
                        // Filled off the UI thread and copied into paid only on it, so the adapter
                        // never sees a half-filled list.
                        List<Invoice> loaded = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Invoice invoice = gson.fromJson(array.getJSONObject(i).toString(), Invoice.class);
                            // For example, receipts of 400 and 250 give paidTotal 650; user
                            // invoices are listed but never summed.
                            if (isMilestone)
                                paidTotal += invoice.getTotal_amount();
                            loaded.add(invoice);
                        }
                        // A detached fragment has no activity, and then the loaded invoices are
                        // dropped.
                        Activity activity = getActivity();
                        if (activity != null)
                            activity.runOnUiThread(() -> {
                                paid.clear();
                                paid.addAll(loaded);
                            });
                        // Posted after the copy from the same thread, so on the main thread the
                        // adapter runs after paid is refilled.
                        setAdapter(isMilestone);
                    } else setAdapter(isMilestone);
                } else setAdapter(isMilestone);
            } catch (Exception e) {
                setAdapter(isMilestone);
            }
        });

    }

    /**
     * Everything here touches views, so it is posted to the UI thread, and it is skipped when the
     * fragment has no activity.
     */
    private void setAdapter(boolean isMilestone) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                mPaidList.setAdapter(new InvoicesAdapter(paid, true));
                if (paidTotal == 0) {
                    mPaid.setVisibility(View.GONE);
                }
                // With total 1000 and paidTotal 999.5 the gap of 0.5 is under 1, so pay is hidden
                // and ₹0 shown; with paidTotal 400 the text is ₹ followed by FileUtils.round(600,
                // 2).
                if (total - paidTotal < 1) {
                    mPay.setVisibility(View.GONE);
                    mPendingFeesTotal.setText("₹0");
                } else {
                    mPendingFeesTotal.setText("₹" + FileUtils.round(total - paidTotal, 2));
                }
                // This line sets the paid label's final visibility: shown whenever any milestone
                // amount was summed.
                mPaid.setVisibility(paidTotal != 0 ? View.VISIBLE : View.GONE);

                // Shows the proposal's raw string, so a non-numeric amount still displays even
                // though total became 0.
                mFeesTotal.setText("₹" + proposal.getFixed_amount());
            });

        // A separate post, queued after the list update, that hides the progress bar.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
    }
}
