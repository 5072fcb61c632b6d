/*
 * Shows one job's proposal while work on it goes on: a header with the professional's name, avatar
 * and job title, a five-tab pager, a pay button and a menu of contract actions. The proposal is
 * either parsed from a JSON argument or fetched by id on a background thread, and it is fetched
 * again whenever the "jiprefresh" preference is true. Once the proposal is in hand, setViews fills
 * the screen and starts a fetch that sums the paid milestone receipts. doPaymentFlow asks the
 * server for a payment order, keeps the order ids in preferences, opens checkout and records
 * whether the user said the job was completed. A type 11 RefreshEvent from the Otto bus then
 * either reloads the receipts or marks the job complete, and hideProgressAndRestoreClicks opens
 * the feedback screen when that completion succeeds. Network calls run through AsyncTask.execute,
 * and their results reach the views through runOnUiThread.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.InProgressPageAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Invoice;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.AppController;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.ottoevents.RefreshEvent;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobInProgressFragment extends Fragment {

    @BindView(R.id.viewpager)
    ViewPager mPager;

    @BindView(R.id.sliding_tabs)
    TabLayout mTabs;

    @BindView(R.id.user_name)
    TextView mUsername;

    @BindView(R.id.job_title)
    TextView mJobTitle;

    @BindView(R.id.iv_user_pic)
    CircleImageView mUserPic;

    @BindView(R.id.in_progress_more)
    ImageView mMore;

    @BindView(R.id.button_pay)
    Button mPay;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Proposal shown on screen; it is null until parsed from the "json" argument or filled by
     * getProposal, and setViews and the methods it calls assume it is set.
     */
    private Proposal proposal;

    /**
     * Id used by getProposal; 0 means no id was given, so the proposal's own id is used instead.
     */
    private int proposalId = 0;

    /**
     * Sum of the paid receipt amounts from getInvoices; while it is 0 and invoicesFetched is
     * false, setViews starts that fetch.
     */
    private int paidTotal = 0;

    private String phone = "";

    /**
     * Set from the fetched job's in-progress state; false hides both the pay button and the more
     * menu. It stays true when the proposal came only from the argument.
     */
    private boolean canEdit = true;

    /**
     * Built on the first pager setup and reused on later setups.
     */
    private InProgressPageAdapter mInProgressPageAdapter;

    /**
     * Becomes true only after a 200 reply is parsed, so a failed receipt fetch is retried on the
     * next setViews.
     */
    private boolean invoicesFetched = false;

    /**
     * Set by doPaymentFlow from the user's answer; read when the payment refresh event arrives and
     * when the completion message comes back.
     */
    private boolean gotoFeedbackAfterPay = false;

    private boolean isRecurring = false;

    /**
     * show job pay or jpr payment/approve details
     */

    @OnClick(R.id.button_pay)
    void showPayDialog() {
        // A fragment started by id has no proposal until getProposal returns, so a tap before then
        // only shows this notice.
        if (proposal == null) {
            Toast.makeText(getContext(),
                    "We're fetching payment details, please try again in a couple of seconds",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The payment screen gets the whole proposal serialized back to JSON rather than an
            // id.
            startActivity(new Intent(getContext(), BaseActivity.class)
                    .putExtra("stage", BaseActivity.STAGE_PAY)
                    .putExtra("json", new Gson().toJson(proposal)));
        }
    }

    /**
     * fetch razor pay order for the given amount and open checkout
     */
    private void doPaymentFlow(String amount, boolean isJobCompleted) {
        // Recorded before the request so that the later type 11 event can choose between marking
        // the job complete and reloading receipts.
        gotoFeedbackAfterPay = isJobCompleted;
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        Toast.makeText(getContext(), "Initializing payment, please wait", Toast.LENGTH_LONG).show();
        AsyncTask.execute(() -> {
            try {
                // Runs on a background thread; the order request carries the job id, the amount
                // string and a fixed "0", and it is sent with the stored key.
                Response response = ApiClient.postWithHeader("webhooks/razor-pay-mobile",
                        JSONUtils.getRazorPayPreviousPay(proposal.getJob_details().getId() + "", amount, "0"),
                        key);
                if (response.code() == 200 && response.body() != null) {
                    // The reply's order_id and id are kept in preferences under "razordid" and
                    // "razinvid", so they outlive this call.
                    JSONObject item = new JSONObject(response.body().string());
                    PreferenceManager.getInstance(getContext()).put("razordid",
                            item.getString("order_id"));
                    PreferenceManager.getInstance(getContext()).put("razinvid", item.getString("id"));
                    // Checkout takes the amount in hundredths, rounded: "499.5" becomes
                    // Math.round(49950.0) = 49950. A detached fragment makes requireNonNull throw;
                    // the catch below turns that into a message, which is then dropped because
                    // there is no activity.
                    AppController.checkout.open(Objects.requireNonNull(getActivity()),
                            Objects.requireNonNull(
                                    JSONUtils.getPaymentBase(getContext(),
                                            item.getString("order_id"),
                                            "INR",
                                            proposal.getJob_details().getTitle(),
                                            (Math.round(Double.parseDouble(amount) * 100)) + "")));
                } else {
                    // Reading the body consumes it, so the error text is either the body or, when
                    // there is no body, the HTTP status message.
                    hideProgressAndRestoreClicks(response.body() != null ?
                            response.body().string() : response.message());
                }
            } catch (Exception e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }

    /**
     * show contract options popup
     */
    @OnClick(R.id.in_progress_more)
    void showContractInfoPopup() {
        // Anchored to the more icon, so the menu opens beside it.
        PopupMenu popup = new PopupMenu(Objects.requireNonNull(getContext()), mMore);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_job_in_progress, popup.getMenu());
        // Returning true consumes every item click, including items with no action.
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.end_contract) {
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // Opens a mail composer addressed to support, with a fixed subject.
                emailIntent.setData(Uri.parse(
                        "mailto:support@helpdesk.example?subject=Gigzoe Android Client App Job Need Help "));
                // When no app handles mailto, the tap does nothing.
                if (getContext() != null &&
                        emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            } else if (item.getItemId() == R.id.upgrade_package && proposal != null) {
                // The package screen works from the proposal held here and sets "jiprefresh".
                startActivity(new Intent(getContext(), BaseActivity.class)
                        .putExtra("stage", BaseActivity.STAGE_UPGRADE_PACKAGE)
                        .putExtra("json", new Gson().toJson(proposal)));
            }
            return true;
        });
        popup.show();
    }

    /**
     * go back bruh!
     */

    @OnClick(R.id.back)
    void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public JobInProgressFragment() {
    }

    /**
     * Only the id is stored; onViewCreated then finds no proposal and fetches it.
     */
    public static JobInProgressFragment newInstance(int proposalId) {
        JobInProgressFragment fragment = new JobInProgressFragment();
        Bundle args = new Bundle();
        args.putInt("proposalId", proposalId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The JSON is parsed in onCreate and shown without a network call unless "jiprefresh" is set.
     */
    public static JobInProgressFragment newInstance(String json) {
        JobInProgressFragment fragment = new JobInProgressFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("json")) {
                // Either argument may be present; if both are, getProposal still uses the id
                // because it is non-zero.
                proposal = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
            }
            if (getArguments().containsKey("proposalId")) {
                proposalId = getArguments().getInt("proposalId");
            }
            // The phone preference is read only when arguments exist; otherwise the field keeps
            // its empty default.
            phone = PreferenceManager.getInstance(getContext()).getString("phone");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_in_progress, container, false);
        ButterKnife.bind(this, view);

        /*
         * Bind ButterKnife view and return
         */
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A true "jiprefresh" preference forces a fetch even when a proposal came in the
        // arguments, so changes made on another screen show up here.
        if (proposal == null || PreferenceManager.getInstance(getContext())
                .getBoolean("jiprefresh")) {
            /*
             * Proposal is not found yet, fetch from network
             */
            getProposal();
        } else {
            /*
             * Proposal is found, carry on ahead to display data
             */
            setViews();
        }
    }

    /**
     * set info from proposal and show in ui
     */

    private void setViews() {
        // Must run on the UI thread with a non-null proposal; getProposal posts it there.
        initPagerAndSetupTabs();
        setHeaderData();
        /*
         * Hide all progress indicators and show views
         */
        mProgressBar.setVisibility(View.GONE);
        // Freebie jobs and jobs that are no longer editable get no pay button.
        mPay.setVisibility(canEdit && !proposal.getJob_details().isIs_freebie() ?
                View.VISIBLE : View.GONE);
        mMore.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        // A failed fetch leaves both conditions true, so the next setViews tries again; a
        // successful fetch that summed to 0 is not repeated because invoicesFetched is true.
        if (paidTotal == 0 && !invoicesFetched) {
            /*
             * No payments counted yet, fetch invoices
             */
            getInvoices();
        }
    }

    /**
     * user image, name etc header data
     */
    private void setHeaderData() {
        String name = proposal.getProfessional_details().getDisplayName();
        String url = proposal.getProfessional_details().getAvatar();
        /*
         * Initialize views
         */
        mUsername.setText(name);
        mJobTitle.setText(proposal.getJob_details().getTitle());
        // Fallback avatar: a 128 by 128 round drawable showing the name's first character,
        // coloured by ColorUtils from that character. The name must be non-null and non-empty, or
        // the substring calls throw.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig().height(128).width(128).endConfig()
                .buildRound(name.substring(0, 1),
                        ColorUtils.getRandomColor(name.substring(0, 1)));
        // With no avatar URL, the letter drawable is shown directly.
        if (url == null || url.contentEquals("")) {
            mUserPic.setImageDrawable(drawable);
        } else {
            try {
                // Glide shows the letter drawable while loading and when the load fails; an
                // IllegalArgumentException from Glide also falls back to it.
                Glide.with(this).load(url).apply(new RequestOptions()
                        .placeholder(drawable)
                        .error(drawable)).into(mUserPic);
            } catch (IllegalArgumentException e) {
                mUserPic.setImageDrawable(drawable);
            }
        }
    }

    /**
     * fetch invoices and sum the total paid amount
     */
    private void getInvoices() {
        // Runs off the UI thread and changes no views; its results only land in paidTotal and
        // invoicesFetched.
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("invoice/milestone-payment-receipt/by-job/"
                                + proposal.getJob_details().getId(),
                        PreferenceManager.getInstance(getContext()).getString("key"),
                        PreferenceManager.getInstance(getContext()).getString("fcmToken"));
                if (response.body() != null && response.code() == 200) {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    Gson gson = new Gson();
                    int total = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Invoice invoice = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                Invoice.class);
                        // Each amount is cast to int before it is added, so any fraction is
                        // dropped per receipt: if amounts carry fractions, 99.9 and 100.5 add up
                        // to 199, not 200.
                        total += (int) invoice.getTotal_amount();
                    }
                    paidTotal = total;
                    invoicesFetched = true;
                } else {
                    // On a non-200 reply or a missing body, the response is closed and nothing is
                    // recorded; an exception is dropped the same way.
                    response.close();
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * get proposal details
     */

    private void getProposal() {
        /*
         * Show progress indicator
         */
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                // Without an id argument, the proposal's own id is used, which is how a fragment
                // started from JSON refetches when "jiprefresh" is set. With neither, the null
                // proposal throws and the catch shows the error.
                Response response = ApiClient.getWithKey("job/proposal-professional-details/"
                                + (proposalId == 0 ? proposal.getId() : proposalId),
                        PreferenceManager.getInstance(getContext()).getString("key"),
                        PreferenceManager.getInstance(getContext()).getString("fcmToken"));
                // A detached fragment skips parsing and takes the error path, whose helper then
                // does nothing because there is no activity.
                if (response.body() != null && response.code() == 200 && getActivity() != null) {
                    proposal = new Gson().fromJson(response.body().string(),
                            Proposal.class);
                    // Only a fetched proposal updates canEdit; a job that is no longer in progress
                    // loses the pay and more controls.
                    canEdit = proposal.getJob_details().isInProgress();
                    // setViews touches views, so it is posted to the UI thread.
                    getActivity().runOnUiThread(this::setViews);
                } else {
                    hideProgressAndRestoreClicks(
                            response.body() != null ? response.body().string() : response.message());
                }
            } catch (Exception e) {
                /*
                 * Hide progress indicator and enable all click listeners
                 */
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Setup ViewPager
     */

    private void initPagerAndSetupTabs() {
        // Tabs are added on each setup in a fixed order: Order Info, Payments, Milestones or
        // Invoices, Delivery Time, Files. Tapping tab i selects page i of the pager.
        mTabs.addTab(mTabs.newTab().setText("Order Info"));
        mTabs.addTab(mTabs.newTab().setText("Payments"));
        // The pager shows milestones only while the job is in progress, and invoices otherwise.
        String text = proposal.getJob_details().isInProgress() ? "Milestones" : "Invoices";
        mTabs.addTab(mTabs.newTab().setText(text));
        mTabs.addTab(mTabs.newTab().setText("Delivery Time"));
        mTabs.addTab(mTabs.newTab().setText("Files"));
        if (getActivity() != null) {
            if (mInProgressPageAdapter == null) {
                // The adapter gets the activity's fragment manager and the proposal available at
                // the first setup.
                mInProgressPageAdapter = new InProgressPageAdapter(
                        getActivity().getSupportFragmentManager(), proposal);
            }
            mPager.setAdapter(mInProgressPageAdapter);
            // Keeps up to three pages on each side of the current one alive, so moving across the
            // five tabs rebuilds fewer pages.
            mPager.setOffscreenPageLimit(3);
            // Keep tabs and pager in sync
            mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));

            // The page listener above moves the tab indicator when pages change; this listener
            // does the reverse and turns a tab tap into a page change.
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            mPager.setCurrentItem(0);
        }
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread; nothing happens
     * once the fragment has no activity.
     */
    private void hideProgressAndRestoreClicks(String str) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                // Clears the window's not-touchable flag in case touches were blocked during a
                // request.
                getActivity().getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Error text from getLocalizedMessage can be null, and null skips the toast.
                if (str != null) {
                    Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                }
                /*
                 * Job was marked complete after paying, go to feedback screen
                 */
                if (str != null && str.contentEquals("Job marked complete") &&
                        gotoFeedbackAfterPay) {
                    // Reached only when the text is exactly "Job marked complete", which
                    // markJobComplete produces on a 200 reply, and the user had said the job was
                    // completed before paying.
                    startActivity(new Intent(getContext(), BaseActivity.class)
                            .putExtra("jobId", proposal.getJob_details().getId())
                            .putExtra("markComplete", true)
                            .putExtra("stage", BaseActivity.STAGE_JOB_FEEDBACK));
                }
            });
        }
    }

    /**
     * ask whether the job is complete before paying the total amount
     */

    private void showJobCompleteOrNotDialog(String amount) {
        // The chosen button becomes the second argument of doPaymentFlow and so sets
        // gotoFeedbackAfterPay. Nothing is shown when the fragment has no activity.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("You are about to pay the total amount, what is the status of this job ?")
                    .setPositiveButton("Job Completed", (dialog, id) -> {
                        /*
                         * Job is completed , initiate payment flow
                         */
                        doPaymentFlow(amount, true);
                    })
                    .setNegativeButton("Job In Progress", (dialog, id) -> {
                        /*
                         * Job is still in progress, simply initiate payment flow
                         */
                        doPaymentFlow(amount, false);
                    });
            builder.create().show();
        }
    }


    /**
     * mark job complete after paying
     */
    private void markJobComplete() {
        // The helper is used here only to post the waiting toast; this message never matches the
        // completion text, so no navigation starts.
        hideProgressAndRestoreClicks("Please wait while we mark this job complete");
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("marked_complete_by_user", true);
                // Sends a PATCH to job/job/<job id>/ with the body {"marked_complete_by_user":
                // true}.
                Response response = ApiClient.patch("job/job/" + proposal.getJob_details().getId()
                                + "/",
                        json.toString(),
                        PreferenceManager.getInstance(getContext()).getString("key"));
                // Only a 200 reply yields the exact text that hideProgressAndRestoreClicks matches
                // to open the feedback screen.
                String message = response.code() == 200 ? "Job marked complete" : response.message();
                response.close();
                hideProgressAndRestoreClicks(message);
            } catch (Exception e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so RefreshEvents reach this fragment while it
        // is attached, even when it has no view.
        OttoBus.getBus().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        OttoBus.getBus().unregister(this);
    }

    /**
     * capture events to refresh ui
     */

    @Subscribe
    public void getUpdateMoreEvent(RefreshEvent refreshEvent) {
        // Only type 11 events are handled; events of any other type are ignored.
        if (refreshEvent.type == 11) {
            if (!gotoFeedbackAfterPay) {
                /*
                 * Payment is done but user chose to not give feedback and let professional continue
                 * work on the job, simply refresh invoices
                 */
                getInvoices();
            } else {
                /*
                 * Payment is done and mark job complete has been selected
                 */
                markJobComplete();
            }
        }
    }
}
