/*
 * Shows the confirmation screen for hiring a professional directly for a product package, and on
 * confirmation runs a server chain that creates a job, creates a proposal on it for the
 * professional, then accepts that proposal. The fragment is built from JSON arguments: when
 * "model" is present they parse into a DiscoverModel plus a ProductProfessional, otherwise into a
 * ProfessionalProduct, and onCreate copies fees and the total from whichever product object
 * exists. postJob builds the job body on the UI thread, then runs all three requests one after
 * another on one background task. Each step calls the next only on HTTP 201 and leaves the
 * returned ids in fields the next step reads. Each failure clears the posting flag and reports
 * through hideProgressAndRestoreClicks, which restores the UI on the main thread.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.ClientReviewsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.ClientReview;
import com.pelbelor.wizuser.database.gsonmodels.ProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.ProfessionalProduct;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectHireFinalFragment extends Fragment {

    /**
     * Set when postJob starts and cleared on every failure path, so a second confirmation is
     * ignored while a chain is running; after success it stays true, so this instance cannot post
     * again.
     */
    private boolean posting = false;
    /**
     * Only one of these two product objects is filled, depending on whether the arguments carried
     * a "model" key; later code picks whichever is non-null.
     */
    private ProductProfessional productProfessional;
    private ProfessionalProduct professionalProduct;
    /**
     * Replaced in onCreate by the "cityid" preference, and that value is what the job body sends.
     */
    private int city = 0;
    /**
     * Filled from the job-creation response and read by both createProposal and acceptProposal.
     */
    private int jobId = 0;
    private int proposalId = 0;
    /**
     * Package total parsed from the product's getTotal string; sent as the proposal's
     * fixed_amount.
     */
    private int proposalAmount = 0;
    private int professionalId = 0;
    private String userId = "";
    /**
     * Passed to ApiClient.postWithHeader on each of the three requests.
     */
    private String key = "";
    private String userImage = "";
    private String jobName = "";
    private String userName = "";
    /**
     * Fee strings copied unchanged from the product and forwarded into the proposal body.
     */
    private String wcFees = "";
    private String wcGST = "";
    /**
     * Always "0" after onCreate.
     */
    private String gst = "";
    private String actual = "";
    /**
     * Parsed server replies kept after each step; the ids the chain needs are copied out of them
     * into the int fields.
     */
    private JSONObject proposalAcceptedResponse;
    private JSONObject proposalCreatedResponse;
    private JSONObject jobCreatedResponse;
    private DiscoverModel model;
    private ProgressBar mProgressBar;
    /**
     * Assigned by DirectHireFinalFragment_ViewBinding when onCreateView calls ButterKnife.bind.
     */
    @BindView(R.id.how_it_works)
    RelativeLayout mAssign;
    @BindView(R.id.how_it_works_tech)
    RelativeLayout mTech;

    /**
     * Used when a DiscoverModel is available; model and product arrive as JSON strings and the
     * presence of "model" later selects the ProductProfessional parsing branch.
     */
    public static DirectHireFinalFragment newInstance(String model, String productProf, int city) {
        Bundle args = new Bundle();
        args.putString("model", model);
        args.putString("product", productProf);
        args.putInt("city", city);
        DirectHireFinalFragment fragment = new DirectHireFinalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a "model" key, onCreate parses "product" as a ProfessionalProduct and the screen
     * takes its text from its product details.
     */
    public static DirectHireFinalFragment newInstance(String productProf) {
        Bundle args = new Bundle();
        args.putString("product", productProf);
        DirectHireFinalFragment fragment = new DirectHireFinalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key's presence, not its value, decides which Gson type "product" is read into.
            if (getArguments().containsKey("model")) {
                model = new Gson().fromJson(getArguments().getString("model"), DiscoverModel.class);
                productProfessional = new Gson().fromJson(getArguments().getString("product"), ProductProfessional.class);
                // roundOff runs before the getters, so the fees, price and total read below come
                // from the rounded object.
                productProfessional.roundOff();
                wcFees = productProfessional.getCommission();
                wcGST = productProfessional.getCommission_tax();
                actual = productProfessional.getPrice();
            } else {
                professionalProduct = new Gson().fromJson(getArguments().getString("product"), ProfessionalProduct.class);
                professionalProduct.roundOff();
                wcFees = professionalProduct.getCommission();
                wcGST = professionalProduct.getCommission_tax();
                actual = professionalProduct.getPrice();
            }
        }
        gst = "0";
        city = PreferenceManager.getInstance(getContext()).getInt("cityid");
        // Integer.parseInt accepts only whole numbers, so a total such as "1200" parses but
        // "1200.50" throws NumberFormatException here.
        proposalAmount = Integer.parseInt(productProfessional != null ? productProfessional.getTotal() : professionalProduct.getTotal());
        // Logs the total beside its parts, e.g. "1200 = 1000+0+169+31" when price, gst, commission
        // and commission tax are those values.
        Log.i("WIZ_CLIENT", proposalAmount + " = " + actual + "+" + gst + "+" + wcFees + "+" + wcGST);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        userId = PreferenceManager.getInstance(getContext()).getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standard_package_direct_hire, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bumps the "c39" preference counter each time this view is created.
        PreferenceManager.getInstance(getContext()).increment("c39");
        // Shows the tech "how it works" panel in place of the assign panel.
        mAssign.setVisibility(View.GONE);
        mTech.setVisibility(View.VISIBLE);
        TextView mScope = view.findViewById(R.id.scope);
        TextView mTitle = view.findViewById(R.id.tool_title);
        TextView mPrice = view.findViewById(R.id.price);
        mProgressBar = view.findViewById(R.id.progress_bar);
        if (getActivity() != null) {
            view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());
        }
        Button mPayBtn = view.findViewById(R.id.pay);
        setClientReviews(view);
        // Only the model branch sets the price text; in the other branch the scope is rendered
        // from the product description's HTML.
        if (model != null) {
            mScope.setText(model.getWhatsIncludedStringRes());
            mTitle.setText(model.getName());
            mPrice.setText(model.getPriceStringFinal());
        } else {
            mScope.setText(Html.fromHtml(professionalProduct.getProduct_details().getDescription()));
            mTitle.setText(professionalProduct.getProduct_details().getName());
        }
        mPayBtn.setText("Make Escrow Payment ₹ 100");
        // Payment starts only through the confirmation dialog, never directly from the button.
        mPayBtn.setOnClickListener(v -> askConfirm());
    }

    private void askConfirm(){
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Confirm Payment").
                    setPositiveButton("Pay Now", (dialog, which) -> {
                        // Only "Pay Now" starts the chain; "Cancel" just dismisses the dialog.
                        postJob();
                    }).setNeutralButton("Cancel", (dialog, which) -> {

            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void setClientReviews(View view) {
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        List<ClientReview> reviews = new ArrayList<>();
        // The practise area picks the review set: from the model when present, otherwise from the
        // product details.
        addReviews(reviews, model != null ? model.getArea() : professionalProduct.getProduct_details().getPractise_area());
        list.setAdapter(new ClientReviewsAdapter(reviews));
        // Disabled so the list scrolls with the surrounding page instead of on its own.
        list.setNestedScrollingEnabled(false);
    }

    /**
     * Adds fixed five-star reviews from string resources by area: areas 1 and 6 share one set, 3
     * and 7 share another, area 2 adds seven entries, and any unknown area leaves the list empty.
     */
    private void addReviews(List<ClientReview> clientReviews, int area) {
        switch (area) {
            case 1:
            case 6:
                clientReviews.add(new ClientReview(5, R.string.client_chetan, R.string.review_chetan));
                clientReviews.add(new ClientReview(5, R.string.client_sidhant, R.string.review_sidhan));
                clientReviews.add(new ClientReview(5, R.string.client_saif, R.string.review_saif));
                clientReviews.add(new ClientReview(5, R.string.client_wamika, R.string.review_wamika));
                break;
            case 2:
                clientReviews.add(new ClientReview(5, R.string.client_vijendar, R.string.review_vijendar));
                clientReviews.add(new ClientReview(5, R.string.client_manu, R.string.review_manu));
                clientReviews.add(new ClientReview(5, R.string.client_sanjit, R.string.review_sanjit));
                clientReviews.add(new ClientReview(5, R.string.client_navneet, R.string.review_navneet));
                clientReviews.add(new ClientReview(5, R.string.client_jayant, R.string.review_jayant));
                clientReviews.add(new ClientReview(5, R.string.client_sonia, R.string.review_sonia));
                clientReviews.add(new ClientReview(5, R.string.client_usha, R.string.review_usha));
                break;
            case 3:
            case 7:
                clientReviews.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
                clientReviews.add(new ClientReview(5, R.string.client_payal, R.string.review_payal));
                clientReviews.add(new ClientReview(5, R.string.client_goutam, R.string.review_goutam));
                clientReviews.add(new ClientReview(5, R.string.client_manish, R.string.review_manish));
                clientReviews.add(new ClientReview(5, R.string.client_ankur, R.string.review_ankur));
                break;
            case 4:
                clientReviews.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
                clientReviews.add(new ClientReview(5, R.string.client_ranjan, R.string.review_ranjan));
                clientReviews.add(new ClientReview(5, R.string.client_subal, R.string.review_subal));
                clientReviews.add(new ClientReview(5, R.string.client_pratik, R.string.review_pratik));
                clientReviews.add(new ClientReview(5, R.string.client_vikas, R.string.review_vikas));
                clientReviews.add(new ClientReview(5, R.string.client_varthika, R.string.review_varthika));
                break;
            case 5:
                clientReviews.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
                clientReviews.add(new ClientReview(5, R.string.client_ranjan, R.string.review_ranjan));
                clientReviews.add(new ClientReview(5, R.string.client_varthika, R.string.review_varthika));
                clientReviews.add(new ClientReview(5, R.string.client_subal, R.string.review_subal));
                clientReviews.add(new ClientReview(5, R.string.client_pratik, R.string.review_pratik));
                clientReviews.add(new ClientReview(5, R.string.client_vikas, R.string.review_vikas));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from the background request thread;
     * nothing happens once the fragment is detached.
     */
    private void showToast(String text) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    private void postJob() {
        // Guard against a second tap or dialog confirmation starting a parallel chain.
        if (posting) return;
        posting = true;
        try {
            JSONObject job = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Shows the spinner and makes the window ignore touches until
            // hideProgressAndRestoreClicks clears the flag.
            mProgressBar.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // Sent as an empty question list.
            job.put("job_question", jsonArray);
            job.put("title", model != null ? model.getName() : professionalProduct.getProduct_details().getName());
            job.put("city", city);
            job.put("product", model != null ? model.getId() : professionalProduct.getProduct());
            job.put("practise_area", model != null ? model.getLegalChildArea() : professionalProduct.getProduct_details().getPractise_area_child());
            // For a product named "Will Drafting" the description becomes "Will Drafting job
            // posted by me".
            job.put("description", (model != null ? model.getName() : professionalProduct.getProduct_details().getName()) + " job posted by me");
            job.put("send_notification_to_all", false);
            job.put("user", userId);
            job.put("is_direct_hire", true);

            // Everything inside, including createProposal and acceptProposal, runs synchronously
            // on this one background thread, so the three requests are strictly sequential.
            AsyncTask.execute(() -> {
                try {
                    okhttp3.Response response = ApiClient.postWithHeader("job/job/", job.toString(), key);
                    // Only 201 counts as success; any other code reports the response body, or the
                    // status message when there is no body.
                    if (response.code() == 201 && response.body() != null) {
                        jobCreatedResponse = new JSONObject(response.body().string());
                        jobName = model != null ? model.getName() : professionalProduct.getProduct_details().getName();
                        jobId = jobCreatedResponse.getInt("id");
                        Log.i("WIZ_CLIENT", "Job posted id -> " + jobCreatedResponse.getInt("id"));
                        // Runs only after jobId is stored, because the proposal body refers to it.
                        createProposal();
                    } else {
                        posting = false;
                        hideProgressAndRestoreClicks(response.body() != null ? response.body().string() : response.message());
                    }
                } catch (Exception e) {
                    // Also catches runtime exceptions from createProposal and acceptProposal,
                    // which only handle IOException and JSONException themselves.
                    posting = false;
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            });

        } catch (Exception e) {
            posting = false;
            hideProgressAndRestoreClicks(e.getLocalizedMessage());
        }
    }

    /**
     * Creates the professional's proposal for the job just posted, using the price breakdown from
     * onCreate.
     */
    private void createProposal() {
        try {
            JSONObject pro = new JSONObject();
            pro.put("message", "Proposal for job");
            pro.put("fixed_amount", proposalAmount);
            pro.put("commission", wcFees);
            pro.put("commission_tax", wcGST);
            pro.put("professional_amount_tax", gst);
            pro.put("actual_amount_enter_by_professional", actual);
            // Sent as a fixed 15.
            pro.put("schedule_unit_proposed", 15);
            pro.put("job", jobId + "");
            // The ProductProfessional id is turned into a string; the ProfessionalProduct value is
            // sent as its getter returns it.
            pro.put("sender", productProfessional != null ? productProfessional.getProfessional() + "" : professionalProduct.getProfessional());

            Log.i("WIZROYCE-PROP-JSON", pro.toString());
            okhttp3.Response mPropResp = ApiClient.postWithHeader("job/proposal/", pro.toString(), key);
            if (mPropResp.code() == 201) {
                if (mPropResp.body() != null) {
                    proposalCreatedResponse = new JSONObject(mPropResp.body().string());
                    // The sender details fill userImage, userName and professionalId; proposalId
                    // is what acceptProposal needs.
                    JSONObject sender = proposalCreatedResponse.getJSONObject("sender_detail");
                    userImage = sender.getString("avatar");
                    userName = sender.getString("first_name") + " " + sender.getString("last_name");
                    professionalId = sender.getInt("user_id");
                    proposalId = proposalCreatedResponse.getInt("id");
                    acceptProposal();
                } else {
                    posting = false;
                    hideProgressAndRestoreClicks(mPropResp.message());
                }
            } else {
                posting = false;
                hideProgressAndRestoreClicks(mPropResp.body() != null ? mPropResp.body().string() : mPropResp.message());
            }
        } catch (IOException | JSONException e) {
            posting = false;
            hideProgressAndRestoreClicks(e.getMessage());
        }
    }

    /**
     * Accepts the created proposal, sending the proposal and job ids as strings.
     */
    private void acceptProposal() {
        try {
            JSONObject accept = new JSONObject();
            accept.put("proposal", "" + proposalId);
            accept.put("job", "" + jobId);
            okhttp3.Response mPropResp = ApiClient.postWithHeader("job/proposal-accept/", accept.toString(), key);
            if (mPropResp.code() == 201) {
                // A 201 counts as success even with no body; proposalAcceptedResponse is then left
                // unset.
                if (mPropResp.body() != null) {
                    proposalAcceptedResponse = new JSONObject(mPropResp.body().string());
                }
                // This exact text is both the toast and the signal hideProgressAndRestoreClicks
                // compares against, so the two strings must stay identical.
                hideProgressAndRestoreClicks("Payment completed successfully");
            } else {
                posting = false;
                hideProgressAndRestoreClicks(mPropResp.body() != null ? mPropResp.body().string() : mPropResp.message());
            }
        } catch (IOException | JSONException e) {
            posting = false;
            hideProgressAndRestoreClicks(e.getMessage());
        }
    }

    private void hideProgressAndRestoreClicks(String error) {
        if (getActivity() != null) {
            // Called from the background thread, so view changes are posted to the UI thread; if
            // the fragment is detached, nothing runs.
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null message, such as an exception without one, skips the toast but still
                // restores the UI.
                if (error != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
                // Success is recognised only by comparing the message text, not by a separate
                // flag.
                if (error != null && error.contentEquals("Payment completed successfully")) {
                    gotoChat();
                }
            });
        }
    }

    private void gotoChat() {
    }
}
