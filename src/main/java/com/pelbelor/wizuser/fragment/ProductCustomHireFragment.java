/*
 * Shows one custom product offered by a professional, fetched from the server by id, and turns its
 * fixed amount into a booking installment. Pressing a pay button builds an OrderSummary from the
 * loaded product and hands it to the host activity through the listener interface. A second path,
 * doJobFlow, chains four authenticated POSTs (job, proposal, proposal accept, payment order) on a
 * background thread and then opens the checkout. The paths share the productCustom, conversation
 * and FIRST_INSTALLMENT_AMOUNT fields. productCustom stays null until the fetch succeeds, and
 * initAmounts runs inside initViews before any label or payment reads the installment.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.CircleLineTextAdapter;
import com.pelbelor.wizuser.adapter.DesignerProductMediaAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.gsonmodels.ProductCustom;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.database.uimodels.OrderSummary;
import com.pelbelor.wizuser.utils.AppController;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ui.CirclePagerIndicatorDecoration;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONObject;

public class ProductCustomHireFragment extends Fragment {

    /**
     * Product id placed in the fetch path; it stays "1" when the fragment is built without an "id"
     * argument.
     */
    private String id = "1";
    @BindView(R.id.designer_time)
    TextView mTime;
    @BindView(R.id.discuss)
    Button mDiscuss;
    @BindView(R.id.designer_label_portfolio)
    TextView mLinksLabel;
    @BindView(R.id.pay)
    Button mPay;
    @BindView(R.id.pay_in_full)
    Button mPayFull;
    @BindView(R.id.designer_info)
    RelativeLayout mDesignerInfo;
    @BindView(R.id.main_container)
    NestedScrollView mContainer;
    @BindView(R.id.slider)
    RecyclerView mSliderLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.designer_grey_3)
    View mGrey;
    @BindView(R.id.layout_small_texts)
    RelativeLayout mSmallTexts;
    @BindView(R.id.designer_plans_layout)
    LinearLayout mPlans;
    @BindView(R.id.designer_basic)
    Button mBasic;
    @BindView(R.id.designer_standard)
    Button mStandard;
    @BindView(R.id.designer_premium)
    Button mPremium;
    @BindView(R.id.designer_location_experience)
    TextView mLoc;
    @BindView(R.id.designer_work_exp)
    TextView mWorkExp;
    @BindView(R.id.designer_sender_name)
    TextView mName;
    @BindView(R.id.designer_product_name)
    TextView mProductName;
    @BindView(R.id.designer_product_desc)
    TextView mProductDesc;
    @BindView(R.id.designer_rate)
    TextView mPrice;
    @BindView(R.id.designer_label_3)
    TextView mFirstInstallment;
    /**
     * Held as a string because it goes straight into labels and request bodies; initAmounts
     * replaces it, so "500" is only seen if it is read before initViews has run.
     */
    private String FIRST_INSTALLMENT_AMOUNT = "500";
    /**
     * Whole-number form of the product's fixed amount, filled by initAmounts and used only to pick
     * the installment band.
     */
    private int proposalAmount = 0;
    @BindView(R.id.designer_label)
    TextView mIncludedInPrice;
    @BindView(R.id.wiz_booked)
    TextView mWizDummyBooked;
    @BindView(R.id.wiz_rating)
    TextView mWizDummyRating;
    @BindView(R.id.designer_label_6)
    LinearLayout mReviewsLayout;
    @BindView(R.id.how_it_works_list)
    RecyclerView mHowItWorksList;
    @BindView(R.id.wiz_random_bottom)
    View mRandomBottom;
    @BindView(R.id.designer_sender_image)
    ImageView mImage;
    @BindView(R.id.wiz_package_name)
    TextView mWizPackageName;
    @BindView(R.id.designer_label_portfolio_sep)
    View mPortfolioLinksSeparator;
    @BindView(R.id.wiz_package_layout)
    LinearLayout mWizPackageLayout;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.professional_rating)
    ImageView mRatingBar;
    @BindView(R.id.designer_bio)
    TextView mBio;
    @BindView(R.id.designer_language)
    TextView mBriefBio;
    @BindView(R.id.suggestion_agency_freelancer)
    TextView mAgency;
    private OnCustomProductHireFragmentListener mListener;
    private ProductCustom productCustom;
    /**
     * True only when the samples list exists and is empty; a null list leaves it false.
     */
    private boolean noSample = false;
    /**
     * Read by doJobFlow to choose between the full fixed amount and the first installment; pay()
     * itself does not pass it on.
     */
    private boolean isPayInFull = false;
    /**
     * Decided once in onCreate from the stored phone number and passed to roundOff each time the
     * views are filled.
     */
    private boolean isDomestic = true;

    /**
     * Must be implemented by the hosting activity, since onAttach rejects any other context.
     */
    public interface OnCustomProductHireFragmentListener {
        void gotoOrderSummary(OrderSummary orderSummary);
    }

    public ProductCustomHireFragment() {
    }

    private String key;
    private String userId;
    private int city = 0;

    /**
     * Sets the full-payment flag before sharing the common pay path, so the flag is already
     * current when the summary is built.
     */
    @OnClick(R.id.pay_in_full)
    void payFull() {
        isPayInFull = true;
        pay();
    }

    /**
     * Clears the flag so that a previous full-payment tap does not carry over.
     */
    @OnClick(R.id.pay)
    void payFirst() {
        isPayInFull = false;
        pay();
    }

    /**
     * Needs productCustom to be loaded; the pay button only becomes visible in initViews, after
     * the fetch has filled it. The summary carries the professional's entered amount, a zero
     * value, the commission tax and the fixed amount, and it is marked as a custom product that
     * allows multiple purchases.
     */
    private void pay() {
        // show order summary
        OrderSummary orderSummary = new OrderSummary(
                productCustom.getId(),
                productCustom.getActual_amount_enter_by_professional(),
                "0",
                productCustom.getCommission_tax(),
                productCustom.getFixed_amount(),
                productCustom.getTitle(),
                productCustom.getPractise_area(),
                "Job posted for hiring " + productCustom.getProfessional_details().getDisplayName(),
                productCustom.getDelivery_time()
        );
        orderSummary.setAllowMultiple(true);
        orderSummary.setProfessional(productCustom.getProfessional());
        orderSummary.setCustomProduct(true);
        WizUtils.log(false, null, orderSummary.toString());
        // The host activity takes over from here and moves to the order summary screen.
        mListener.gotoOrderSummary(orderSummary);

    }

    private Conversation conversation = new Conversation();

    /**
     * The id travels in the arguments Bundle, so onCreate can read it back when the system
     * recreates the fragment.
     */
    public static ProductCustomHireFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        ProductCustomHireFragment fragment = new ProductCustomHireFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the default "1" when the arguments or the key are absent.
        if (getArguments() != null && getArguments().containsKey("id")) {
            id = getArguments().getString("id", "1");
        }
        // The stored key authenticates every API call below, userId goes into the job body, and
        // cityid is used as the job's city.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        userId = PreferenceManager.getInstance(getContext()).getString("id");
        city = PreferenceManager.getInstance(getContext()).getInt("cityid");

        String phone = PreferenceManager.getInstance(getContext()).getString("phone");
        // An empty phone or a "+91" prefix counts as domestic; for example "+14155550100" gives
        // false.
        isDomestic = phone.contentEquals("") || phone.startsWith("+91");
        WizUtils.log(false, null, "is domestic " + isDomestic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_designer_professional, container, false);
        // Binds every @BindView field to the inflated layout; the views are unusable before this
        // call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the fragment's view is recreated (for example after returning from the back stack)
        // the product is still in memory, so the screen is filled again without a new request.
        if (productCustom == null) getData();
        else initViews();
    }

    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Runs the network call off the main thread; every view change from here must go back
        // through runOnUiThread.
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("users/product-custom/" + id + "/", key);
                // A 200 response is only applied while the fragment is attached. If it arrives
                // after detach it falls through to the error branch, where
                // hideProgressAndRestoreClicks does nothing because there is no activity.
                if (response.code() == 200 && response.body() != null && getActivity() != null) {
                    productCustom = new Gson().fromJson(response.body().string(),
                            ProductCustom.class);
                    // The product is assigned on the background thread before initViews is posted,
                    // so initViews always sees the parsed object.
                    getActivity().runOnUiThread(this::initViews);
                } else {
                    String data = null;
                    if (response.body() != null) data = response.body().string();
                    else data = response.message();
                    // Shows the response body, or the HTTP status message when there is no body,
                    // and hides the spinner.
                    hideProgressAndRestoreClicks(data);
                }
            } catch (Exception e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
            }
        });
    }

    private void initViews() {
        // Rounds the product amounts for the user's region before any price text or installment is
        // derived from them.
        productCustom.roundOff(isDomestic);
        // Fills the shared conversation from the professional's details; doJobFlow later adds the
        // job and proposal ids and overrides professional_id.
        conversation.setProfessional_name(productCustom.getProfessional_details().getDisplayName());
        if (productCustom.getProfessional_details().getAvatar() != null) {
            conversation.setProfessional_image(productCustom.getProfessional_details().getAvatar());
        }
        conversation.setJob_name(productCustom.getTitle());
        conversation.setProfessional_id(productCustom.getProfessional_details().getUser_id());
        conversation.setProfessional_hired(productCustom.getProfessional_details().getUser_id());
        conversation.setIn_progress(true);
        mSmallTexts.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mLinksLabel.setVisibility(View.GONE);
        mIncludedInPrice.setVisibility(View.GONE);
        mAgency.setVisibility(productCustom.getProfessional_details().isIs_agency() ?
                View.VISIBLE : View.GONE);
        mTime.setText(productCustom.getDelivery_time_String());
        mPay.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        mDesignerInfo.setVisibility(View.VISIBLE);
        mWizPackageLayout.setVisibility(View.GONE);
        // Setting the height to zero as well as GONE keeps the package block from taking space if
        // something makes it visible again.
        ViewGroup.LayoutParams lp = mWizPackageLayout.getLayoutParams();
        lp.height = 0;
        mWizPackageLayout.setLayoutParams(lp);
        noSample = productCustom.getSamples() != null && productCustom.getSamples().size() == 0;
        mSliderLayout.setVisibility(View.GONE);
        // Must run before the installment texts just below, because they read
        // FIRST_INSTALLMENT_AMOUNT.
        initAmounts();
        mName.setText(productCustom.getProfessional_details().getDisplayName());
        mBriefBio.setText(productCustom.getProfessional_details().getBio_caption());
        mWorkExp.setText(Html.fromHtml(productCustom.getProfessional_details().getLocationExperienceReviewsString()));
        mLoc.setText(productCustom.getProfessional_details().getLocation());
        mProductName.setText(productCustom.getTitle());
        mProductDesc.setText(Html.fromHtml(productCustom.getProfessional_description()));
        mPrice.setText(productCustom.getPriceString());
        mFirstInstallment.setText("₹ " + FIRST_INSTALLMENT_AMOUNT);
        mPay.setText("Pay booking amount ₹" + FIRST_INSTALLMENT_AMOUNT);
        // The full-payment button shows the same price string as the rate label.
        mPayFull.setText("Pay full amount " + productCustom.getPriceString());
        mPlans.setVisibility(View.GONE);
        setHowItWorksList();
        mDiscuss.setVisibility(View.GONE);
        mGrey.setVisibility(View.GONE);
        mPortfolioLinksSeparator.setVisibility(View.GONE);

        // A round 96x96 badge of the professional's short name, coloured from that same text,
        // serves as placeholder, error image and fallback.
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .height(96).width(96).endConfig()
                .buildRound(productCustom.getProfessional_details().getNameShortForm(),
                        ColorUtils.getRandomColor(productCustom.getProfessional_details().getNameShortForm()));
        // A null or failed avatar URL is handled by Glide's error drawable, and any exception
        // thrown while starting the load falls back to the same badge.
        try {
            Glide.with(mImage)
                    .load(productCustom.getProfessional_details().getAvatar())
                    .apply(new RequestOptions().placeholder(drawable).error(drawable))
                    .into(mImage);
        } catch (Exception e) {
            mImage.setImageDrawable(drawable);
        }
    }

    private void setupSlider() {
        mSliderLayout.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false));

        mSliderLayout.setAdapter(new DesignerProductMediaAdapter(productCustom.getSamples()));
        mSliderLayout.addItemDecoration(new CirclePagerIndicatorDecoration());
    }

    /**
     * Hides the reviews block and lists seven fixed steps in its place.
     */
    private void setHowItWorksList() {
        mReviewsLayout.setVisibility(View.GONE);
        mHowItWorksList.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> steps = new ArrayList<>();
        steps.add("Select & Hire Expert based on Price, Location & Profile");
        steps.add("Pay the first installment and Book the Service. Easy refunds on Non-Delivery");
        steps.add("Expert Messages you back within a few hours");
        steps.add("Chat, Audio Call, Video Call & Share files");
        steps.add("Track Work Delivery with Milestones");
        steps.add("Make Balance Payments as per Milestones");
        steps.add("Get work Completed as per delivery time");
        mHowItWorksList.setAdapter(new CircleLineTextAdapter(steps));
        // Turns off the list's own scrolling so that it scrolls as part of the enclosing
        // NestedScrollView.
        mHowItWorksList.setNestedScrollingEnabled(false);
    }

    /**
     * Parses the fixed amount as an int, then as a double truncated toward zero, and uses 0 when
     * both fail. For example "12500.75" fails parseInt, becomes 12500 through parseDouble and
     * lands in the 10000–19999 band.
     */
    private void initAmounts() {
        try {
            proposalAmount = Integer.parseInt(productCustom.getFixed_amount());
        } catch (NumberFormatException nfe) {
            try {
                proposalAmount = (int) Double.parseDouble(productCustom.getFixed_amount());
            } catch (Exception ex) {
                proposalAmount = 0;
            }
        }
        // Each band sets a fixed installment, and amounts under 3000 book for the full price. For
        // example "2500" gives "2500", "45000" gives "12000" and 80000 or more gives "15000". An
        // unparseable amount counts as 0, so its raw text is copied as the installment.
        if (proposalAmount < 3000) {
            FIRST_INSTALLMENT_AMOUNT = productCustom.getFixed_amount();
        } else if (proposalAmount < 10000) {
            FIRST_INSTALLMENT_AMOUNT = "3000";
        } else if (proposalAmount < 20000) {
            FIRST_INSTALLMENT_AMOUNT = "6000";
        } else if (proposalAmount < 40000) {
            FIRST_INSTALLMENT_AMOUNT = "8000";
        } else if (proposalAmount < 80000) {
            FIRST_INSTALLMENT_AMOUNT = "12000";
        } else {
            FIRST_INSTALLMENT_AMOUNT = "15000";
        }
    }

    /**
     * Guard against a second doJobFlow while one is running; only hideProgressAndRestoreClicks
     * resets it, on the main thread.
     */
    private boolean posting = false;
    private JSONObject jobCreatedResponse;
    private JSONObject proposalCreatedResponse;
    private JSONObject proposalAcceptedResponse;
    private String jobName = "";
    private Proposal proposal;

    /**
     * Can be called from background threads; nothing is shown once the fragment is detached.
     */
    private void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() ->
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Each step runs only if the one before returned 201 (or 200 for the payment order), because
     * each needs the id the previous response returned. Any other status stops the chain and
     * reports the body or status message.
     */
    private void doJobFlow() {
        if (posting) {
            showToast("Please wait, we're already saving your job details");
        } else {
            posting = true;
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTask.execute(() -> {
                try {
                    String jobData = JSONUtils.getCustomProductJob(
                            productCustom.getTitle(),
                            city,
                            productCustom.getId(),
                            productCustom.getPractise_area(),
                            "Job posted for hiring " + productCustom.getProfessional_details().getDisplayName(),
                            userId
                    );
                    Response response = ApiClient.postWithHeader(
                            "job/job/", jobData, key);

                    // The created job's title names the payment, and its id links the proposal,
                    // the acceptance and the payment order.
                    if (response.code() == 201 && response.body() != null) {
                        jobCreatedResponse = new JSONObject(response.body().string());
                        jobName = jobCreatedResponse.getString("title");
                        // Stored on the conversation so the saved temporary conversation points at
                        // this job.
                        jobId = jobCreatedResponse.getInt("id");
                        conversation.setJob(jobId);

                        String proposalData = JSONUtils.getProposal(
                                productCustom.getActual_amount_enter_by_professional(),
                                productCustom.getCommission(),
                                productCustom.getCommission_tax(),
                                productCustom.getFixed_amount(),
                                jobId + "",
                                productCustom.getDelivery_time(),
                                productCustom.getProfessional()
                        );

                        Response response2 = ApiClient.postWithHeader("job/proposal/", proposalData,
                                key);
                        // The proposal id from this response is what the acceptance request refers
                        // to.
                        if (response2.code() == 201 && response2.body() != null) {

                            proposalCreatedResponse = new JSONObject(response2.body().string());
                            proposalId = proposalCreatedResponse.getInt("id");
                            conversation.setProfessional_name(productCustom.getProfessional_details().getDisplayName());
                            // Replaces the professional_id set in initViews with the product's
                            // professional value.
                            conversation.setProfessional_id(productCustom.getProfessional());
                            conversation.setIs_one_to_one(false);
                            conversation.setProfessional_user_id(productCustom.getProfessional_details().getUser_id());
                            conversation.setProposal_featured_id(proposalId);
                            // Saves the conversation as JSON under "tempconvo" for use after
                            // checkout; this is skipped if the fragment has already detached.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() ->
                                        PreferenceManager.getInstance(getContext()).put("tempconvo",
                                                new Gson().toJson(conversation)));
                            }

                            // proposal created

                            String proposalAcceptData = JSONUtils.getProposalAccept(
                                    proposalId + "", jobId + "", true, 0);

                            Response response3 = ApiClient.postWithHeader("job/proposal-accept/",
                                    proposalAcceptData,
                                    key);
                            // The proposal accept is sent with the boolean true and the number 0
                            // alongside the proposal and job ids.
                            if (response3.code() == 201 && response3.body() != null) {

                                proposalAcceptedResponse = new JSONObject(response3.body().string());
                                // proposal accepted

                                String razorData = JSONUtils.getRazorPayPreviousPay(
                                        jobId + "",
                                        isPayInFull ? productCustom.getFixed_amount() :
                                                FIRST_INSTALLMENT_AMOUNT,
                                        "0"
                                );

                                Response response4 = ApiClient.postWithHeader("webhooks/razor-pay-mobile",
                                        razorData, key);

                                // The order id and the record id from this response are stored
                                // under "razordid" and "razinvid" before checkout opens.
                                if (response4.code() == 200 && response4.body() != null) {
                                    JSONObject props = new JSONObject(response4.body().string());
                                    PreferenceManager.getInstance(getContext())
                                            .put("razordid", props.getString("order_id"));
                                    PreferenceManager.getInstance(getContext())
                                            .put("razinvid", props.getString("id"));
                                    // The amount is converted to paise by multiplying by 100 and
                                    // rounding; for example "3000" is sent as "300000", and
                                    // "2499.5" as "249950". It uses the full fixed amount when
                                    // isPayInFull is set, and the installment otherwise.
                                    // requireNonNull throws if the activity has gone, and the
                                    // catch below then reports it.
                                    AppController.checkout.open(
                                            Objects.requireNonNull(getActivity()),
                                            Objects.requireNonNull(JSONUtils.getPaymentBase(
                                                    getContext(),
                                                    props.getString("order_id"),
                                                    "INR",
                                                    jobName,
                                                    Math.round(Double.parseDouble(isPayInFull ?
                                                            productCustom.getFixed_amount() :
                                                            FIRST_INSTALLMENT_AMOUNT) * 100.0) +
                                                            ""

                                            ))
                                    );
                                } else {
                                    // A failed payment-order request leaves the job, proposal and
                                    // acceptance in place on the server; only the spinner and the
                                    // posting flag are reset.
                                    hideProgressAndRestoreClicks(response4.body() != null ?
                                            response4.body().string() : response4.message());
                                }

                            } else {
                                hideProgressAndRestoreClicks(response3.body() != null ?
                                        response3.body().string() : response3.message());
                            }

                        } else {
                            hideProgressAndRestoreClicks(response2.body() != null ?
                                    response2.body().string() : response2.message());
                        }

                    } else {
                        hideProgressAndRestoreClicks(response.body() != null ?
                                response.body().string() : response.message());
                    }
                } catch (Exception e) {
                    // Parsing errors, missing JSON keys and network failures at any step all end
                    // here with their message.
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }

            });
        }
    }

    private int jobId = 0;
    private int proposalId = 0;

    /**
     * Can be called from any thread; the UI work is posted to the main thread, and nothing happens
     * once the fragment is detached.
     */
    private void hideProgressAndRestoreClicks(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                posting = false;
                mProgressBar.setVisibility(View.GONE);
                // Removes any not-touchable window flag, so the screen takes input again after an
                // error.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null message only resets the state; a non-null one is shown as a toast and
                // logged under "WIZ_CLIENT".
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    Log.i("WIZ_CLIENT", message);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so pay() can rely on a listener while the fragment is
        // attached.
        if (context instanceof OnCustomProductHireFragmentListener) {
            mListener = (OnCustomProductHireFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDesignerProductHireFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached fragment does not keep the activity alive.
        mListener = null;
    }
}
