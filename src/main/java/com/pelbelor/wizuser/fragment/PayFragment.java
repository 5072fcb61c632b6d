/*
 * Shows the payment options for one proposal and starts an order-creation call before opening
 * checkout. The constructor parses the proposal JSON, reads the API key and FCM token from
 * preferences, and sets both total and pending to the proposal's fixed amount. onViewCreated binds
 * the views and sends three buttons to handleCustomPay with a mode number (0 custom, 1 full or
 * pending, 2 milestone), then fetches receipts to lower pending. onResume loads the milestones and
 * setMile shows the first open one. The fields paidTotal, pending and milestone are written on
 * AsyncTask background threads and read on the UI thread.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Invoice;
import com.pelbelor.wizuser.database.gsonmodels.Milestone;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.AppController;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayFragment extends Fragment {

    public PayFragment(@NonNull String model) {
        super(R.layout.fragment_pay);
        proposal = new Gson().fromJson(model, Proposal.class);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        // Double.parseDouble throws on a missing or non-numeric fixed amount, so the fragment
        // cannot be built for such a proposal.
        total = Double.parseDouble(proposal.getFixed_amount());
        pending = total;
    }

    private EditText mCustom;
    private ProgressBar mProgressBar;
    private Button mFullFees;
    private TextView mDueDate, mFees, mMilestoneText;
    private RelativeLayout mMilestoneLayout;

    private Milestone milestone;

    /**
     * amt is the amount of the payment in progress, and pending starts equal to total until
     * receipts are summed.
     */
    private double amt = 0.0, paidTotal = 0.0, total = 0.0, pending = 0.0;

    private Proposal proposal;
    private String key, fcm;

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mProgressBar = v.findViewById(R.id.progress_bar);
        mMilestoneText = v.findViewById(R.id.milestone_text);
        mDueDate = v.findViewById(R.id.milestone_date);
        mFees = v.findViewById(R.id.mile_fees);
        mMilestoneLayout = v.findViewById(R.id.milestone_pay_layout);
        mCustom = v.findViewById(R.id.custom);
        mFullFees = v.findViewById(R.id.pay_full);
        // The label starts with the full fixed amount and is replaced with the pending amount once
        // getInvoices finds earlier payments.
        mFullFees.setText("Pay Full amount ".concat(proposal.getFixed_amount_string()));
        v.findViewById(R.id.pay_custom).setOnClickListener(view -> handleCustomPay(0));
        mFullFees.setOnClickListener(view -> handleCustomPay(1));
        v.findViewById(R.id.pay_mile).setOnClickListener(view -> handleCustomPay(2));
        if (getActivity() != null) {
            // Hides the escrow view while the soft keyboard is open, for example while typing a
            // custom amount.
            KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> v.findViewById(R.id.escrow).setVisibility(isOpen ? View.GONE : View.VISIBLE));
        }
        // Receipts are fetched only while nothing has been summed, so recreating the view after a
        // nonzero sum does not add the same receipts twice.
        if (paidTotal == 0) {
            getInvoices(true);
        }
    }

    /**
     * With true it queries the milestone payment receipts and adds each receipt's total to
     * paidTotal; with false it queries the user invoices and parses them without summing.
     */
    private void getInvoices(boolean type) {
        AsyncTask.execute(() -> {
            try {
                Response res = ApiClient.getWithKey((type ?
                        "invoice/milestone-payment-receipt/by-job/" : "invoice/user-invoice/by-job/")
                        + proposal.getJob(), key);
                // A successful body is read by string(), which also consumes it; a non-200 body is
                // closed explicitly below so the connection is released.
                if (res.body() != null && res.code() == HttpsURLConnection.HTTP_OK) {
                    JSONArray response = new JSONArray(res.body().string());
                    Gson g = new Gson();
                    for (int i = 0; i < response.length(); i++) {
                        Invoice iv = g.fromJson(response.getJSONObject(i).toString(), Invoice.class);
                        if (type) {
                            paidTotal = paidTotal + iv.getTotal_amount();
                        }
                    }
                    // Only a nonzero paid sum changes the button. Example: total 5000 and receipts
                    // of 1200 and 800 give paidTotal 2000, so pending becomes 5000 minus 2000
                    // (3000) after FileUtils.round(…, 2).
                    if (paidTotal != 0 && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            pending = FileUtils.round(total - paidTotal, 2);
                            mFullFees.setText("Pay pending amount ₹" + pending);
                        });
                    }
                } else if (res.body() != null) {
                    res.body().close();
                }
            } catch (Exception e) {
                //ignore
            }
        });
    }

    /**
     * All three modes only choose amt; the shared check below decides whether a payment request is
     * sent.
     */
    private void handleCustomPay(int c) {
        if (c == 0) {
            // Empty or one-digit input is rejected and amt reset to 0 so the check below sends
            // nothing; "10" passes this test but still sends nothing because amt must exceed 10.
            if (mCustom.getText().toString().length() < 2) {
                amt = 0.0;
                showToast("Please enter an amount greater than 10");
            } else {
                amt = Integer.parseInt(mCustom.getText().toString());
                if (getActivity() != null) {
                    FileUtils.hideKeyboard(getActivity());
                }
            }
        } else if (c == 1) {
            // pending is the full total until receipts are summed.
            amt = pending;
        } else if (c == 2) {
            // Uses the milestone chosen in onResume; its button sits in the milestone layout,
            // which setMile hides when none was found.
            amt = milestone.getAmountInt();
        }
        // Any amount of 10 or less starts nothing. Example: "15" gives amt 15.0 and proceeds.
        if (amt > 10) {
            mProgressBar.setVisibility(View.VISIBLE);
            showToast("Initializing payment, please wait");
            AsyncTask.execute(() -> {
                try {
                    // Sends the job id and the amount as strings, for example "1500.0"; amt is
                    // read here on the background thread.
                    Response response = ApiClient.postWithHeader("webhooks/razor-pay-mobile", JSONUtils.getRazorPayPreviousPay(proposal.getJob() + "", amt + "", "0"), key);

                    if (response.code() == HttpsURLConnection.HTTP_OK && response.body() != null) {
                        JSONObject resp = new JSONObject(response.body().string());
                        // The returned order id and id are stored in preferences under "razordid"
                        // and "razinvid", so they outlive this fragment.
                        PreferenceManager.getInstance(getContext()).put("razordid", resp.getString("order_id"));
                        PreferenceManager.getInstance(getContext()).put("razinvid", resp.getString("id"));
                        // Razorpay amounts are in the smallest currency unit, so rupees are
                        // multiplied by 100 (1500.0 becomes "150000.0"). requireNonNull turns a
                        // detached activity or a null payment JSON into an exception that the
                        // catch below reports.
                        AppController.checkout.open(Objects.requireNonNull(getActivity()),
                                Objects.requireNonNull(JSONUtils.getPaymentBase(getContext(), resp.getString("order_id"), "INR", proposal.getJobTitle(), (amt * 100) + "")));
                    } else {
                        // On failure the server's body text is shown if present, otherwise the
                        // HTTP status message.
                        hideProgressAndRestoreClicks(response.body() != null ?
                                response.body().string() : response.message());
                    }
                } catch (Exception e) {
                    // Any exception, including parse errors and the requireNonNull failures, hides
                    // the spinner and toasts its message.
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Called from background threads, so the work is posted to the UI thread; nothing happens once
     * the fragment has no activity.
     */
    private void hideProgressAndRestoreClicks(String message) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (message != null)
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            });
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Milestones are reloaded on each resume until an open one is found; after that the stored
        // milestone is kept and not refreshed.
        if (milestone == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTask.execute(() -> {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("proposal", proposal.getId() + "");
                    Response response = ApiClient.getWithKeyAndParams("job/job-milestone-custom/", key, fcm, params);

                    if (response.body() != null && response.code() == HttpsURLConnection.HTTP_OK) {
                        JSONArray array = new JSONArray(response.body().string());
                        int i = 0;
                        boolean found = false;
                        Gson g = new Gson();

                        // first milestone that is neither complete nor zero-valued
                        while (i < array.length() && !found) {
                            // Each candidate is assigned straight to the field and set back to
                            // null if rejected, so after the loop the field is null when no
                            // milestone qualifies. Example: [complete, amount 0, open 2000]
                            // selects the third.
                            milestone = g.fromJson(array.get(i).toString(), Milestone.class);
                            if (milestone.isComplete() || milestone.getAmountInt() == 0) {
                                milestone = null;
                            } else {
                                found = true;
                            }
                            i++;
                        }
                    } else if (response.body() != null) {
                        response.body().close();
                    }
                    // setMile runs after success and after failure alike, so the spinner is always
                    // hidden and the layout matches whatever milestone holds.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> setMile());
                } catch (Exception e) {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> setMile());
                }
            });
        }
    }

    /**
     * Must run on the UI thread, because it touches views.
     */
    private void setMile() {
        mProgressBar.setVisibility(View.GONE);
        if (milestone == null) {
            mMilestoneLayout.setVisibility(View.GONE);
        } else {
            mMilestoneText.setText(milestone.getText());
            mMilestoneLayout.setVisibility(View.VISIBLE);
            mDueDate.setText(milestone.getDateString());
            // The due date row is shown only when the milestone reports a due date.
            mDueDate.setVisibility(milestone.isDueDateAdded() ? View.VISIBLE : View.GONE);
            mFees.setText(milestone.getAmountString());
        }
    }

}
