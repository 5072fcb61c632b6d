/*
 * Shows one professional's product offer with its three price tiers and lets the user message the
 * professional or go on to payment. The product record arrives either as JSON in the arguments or
 * is fetched by id on a background thread. Once it is present, initViews fills the views, starts
 * the testimonial and client-review requests, and reapplies the selected tier. The plan field, set
 * by the basic, standard and premium handlers, decides which price, instalment, delivery time and
 * description are shown, and which values pay puts into the OrderSummary. Network work runs
 * through AsyncTask.execute, and view updates are posted back with runOnUiThread after a null
 * check on the activity.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.adapter.CircleLineTextAdapter;
import com.pelbelor.wizuser.adapter.ClientReviewsAdapter;
import com.pelbelor.wizuser.adapter.DesignerProductMediaAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.ClientReview;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.database.gsonmodels.SimpleProfessional;
import com.pelbelor.wizuser.database.uimodels.OrderSummary;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ui.CirclePagerIndicatorDecoration;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * Views and click handlers are bound by ButterKnife in onCreateView, so none of the bound fields
 * can be used before that call has run.
 */
public class DesignerProductHireFragment extends Fragment {

    @BindView(R.id.designer_info)
    RelativeLayout mDesignerInfo;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.wiz_rating)
    TextView mWizDummyRating;

    @BindView(R.id.wiz_booked)
    TextView mWizDummyBooked;

    @BindView(R.id.wiz_package_layout)
    LinearLayout mWizPackageLayout;

    @BindView(R.id.wiz_package_name)
    TextView mWizPackageName;

    @BindView(R.id.wiz_random_bottom)
    View mRandomBottom;

    @BindView(R.id.main_container)
    NestedScrollView mContainer;

    @BindView(R.id.portfolio_1)
    TextView mPortfolio1;

    @BindView(R.id.portfolio_2)
    TextView mPortfolio2;

    @BindView(R.id.portfolio_3)
    TextView mPortfolio3;

    @BindView(R.id.portfolio_4)
    TextView mPortfolio4;

    @BindView(R.id.portfolio_5)
    TextView mPortfolio5;

    @BindView(R.id.portfolio_links)
    View mPortfolioLinks;

    @BindView(R.id.designer_label_portfolio)
    TextView mPortfolioLabel;

    @BindView(R.id.designer_label_portfolio_sep)
    View mPortfolioSeparator;

    @BindView(R.id.designer_sender_image)
    ImageView mImage;

    @BindView(R.id.suggestion_agency_freelancer)
    TextView mAgencyLabel;

    @BindView(R.id.professional_badge)
    TextView mBadge;

    @BindView(R.id.professional_badge_flag)
    ImageView mBadgeFlag;

    @BindView(R.id.designer_product_name)
    TextView mProductName;

    @BindView(R.id.designer_product_desc)
    TextView mProductDesc;

    @BindView(R.id.suggestion_avg_resp_time)
    TextView mAverageResponseTime;

    @BindView(R.id.suggestion_orders)
    TextView mOrders;

    @BindView(R.id.designer_rate)
    TextView mPrice;

    @BindView(R.id.designer_label_3)
    TextView mFirstInstallment;

    @BindView(R.id.designer_time)
    TextView mTime;

    @BindView(R.id.designer_plans_layout)
    LinearLayout mPlans;

    @BindView(R.id.designer_sender_name)
    TextView mName;

    @BindView(R.id.designer_bio)
    TextView mBio;

    @BindView(R.id.designer_language)
    TextView mLanguage;

    @BindView(R.id.designer_work_exp)
    TextView mWorkExp;

    @BindView(R.id.designer_location_experience)
    TextView mLocationExperience;

    @BindView(R.id.review_count)
    TextView mRating;

    @BindView(R.id.designer_basic)
    Button mBasic;

    @BindView(R.id.designer_standard)
    Button mStandard;

    @BindView(R.id.designer_premium)
    Button mPremium;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.how_it_works_list)
    RecyclerView mHowItWorksList;

    @BindView(R.id.slider)
    RecyclerView mSliderLayout;

    @BindView(R.id.discuss)
    Button mDiscuss;

    @BindView(R.id.pay)
    Button mPay;

    @BindView(R.id.pay_in_full)
    Button mPayFull;

    @BindView(R.id.designer_label_about_dynamic)
    ExpandableTextView mAbout;

    @BindView(R.id.designer_label_portfolio_dynamic)
    TextView mPortfolio;

    /**
     * Set in onAttach from the host and cleared in onDetach; pay and setupSlider read it, so both
     * need the fragment attached.
     */
    private OnDesignerProductHireFragmentListener mListener;

    /**
     * Auth key read from preferences in onCreate and passed to every ApiClient request in this
     * class.
     */
    private String key;
    /**
     * Tier labels indexed by plan, so plan must stay 0, 1 or 2; pay builds the plan title from
     * plans[plan].
     */
    private String[] plans = {"Basic", "Standard", "Premium"};

    /**
     * The record all views read from; it stays null until it is parsed from the arguments or
     * fetched by getData.
     */
    private DesignerProductProfessional designerProductProfessional;
    /**
     * True only when the samples list exists and is empty; decides whether the media slider is
     * hidden or built.
     */
    private boolean noSample = true;
    /**
     * isPackageHire picks the endpoint in getData and which header block initViews shows;
     * isOneToOneHire is set in getData as its opposite.
     */
    private boolean isPackageHire = false, isOneToOneHire = false;
    /**
     * plan is the selected tier: 0 basic, 1 standard, 2 premium. The starting dummyRating and
     * dummyBooked values are replaced with random ones in onCreate.
     */
    private int plan = 0, id = 0, dummyRating = 50, dummyBooked = 400;

    public DesignerProductHireFragment() {
    }

    /**
     * Used when the caller already has the record; onViewCreated then renders it directly, without
     * a request, as long as its id is nonzero.
     */
    public static DesignerProductHireFragment newInstance(String json) {
        DesignerProductHireFragment fragment = new DesignerProductHireFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when only the id is known; with no json argument the record stays null and
     * onViewCreated fetches it. package_hire selects the package endpoint.
     */
    public static DesignerProductHireFragment newInstance(int id, boolean package_hire) {
        DesignerProductHireFragment fragment = new DesignerProductHireFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBoolean("isPackageHire", package_hire);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nextInt(3) gives 0 to 2, so dummyRating is 47 to 49, later shown divided by ten as 4.7
        // to 4.9.
        dummyRating = new Random().nextInt(3) + 47;
        // nextInt(42) gives 0 to 41, so dummyBooked is 8 to 49; setHowItWorksList shows ten times
        // that, so 23 becomes 230.
        dummyBooked = new Random().nextInt(50 - 8) + 8;
        if (getArguments() != null) {
            // Gson returns null for a null string, so the id-based newInstance leaves the record
            // null with a nonzero id, which sends onViewCreated to getData.
            designerProductProfessional = new Gson().fromJson(getArguments().getString("json"), DesignerProductProfessional.class);
            id = getArguments().getInt("id", 0);
            isPackageHire = getArguments().getBoolean("isPackageHire", false);
        }
        key = PreferenceManager.getInstance(getContext()).getString("key");
    }

    /**
     * Fetches the record for id on a background thread and, on success, renders it through
     * initViews on the UI thread. A non-200 status, a missing body or any exception, including a
     * parse failure, closes the screen with onBackPressed instead of rendering.
     */
    private void getData() {
        isOneToOneHire = !isPackageHire;
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                Response response;
                // One-to-one hire puts the id in the path and gets a single JSON object back.
                if (!isPackageHire) {
                    response = ApiClient.getWithKey("users/professional-product/" + id + "/", key);
                } else {
                    // Package hire queries by product id plus a fixed professional id and gets a
                    // JSON array back.
                    Map<String, String> params = new HashMap<>();
                    params.put("product", "" + id);
                    params.put("professional", "1004");//TODO HARD CODED
                    response = ApiClient.getWithKeyAndParams("users/professional-product/", key, null, params);
                }
                if (response.code() == 200 && response.body() != null) {
                    if (isPackageHire) {
                        // Only the first element of the array is used; an empty array throws,
                        // which lands in the catch and goes back.
                        designerProductProfessional = new Gson().fromJson(new JSONArray(response.body().string()).getJSONObject(0).toString(), DesignerProductProfessional.class);
                    } else {
                        designerProductProfessional = new Gson().fromJson(response.body().string(), DesignerProductProfessional.class);
                    }
                    // Views may only be touched on the UI thread. getActivity is null if the
                    // fragment was detached while the request ran, and in that case the result is
                    // dropped.
                    if (getActivity() != null) getActivity().runOnUiThread(this::initViews);
                } else {
                    // The body is closed unread here so that OkHttp can release the connection; on
                    // the success path string() has already consumed it.
                    if (response.body() != null) response.body().close();
                    if (getActivity() != null) getActivity().runOnUiThread(() -> getActivity().onBackPressed());
                }
            } catch (Exception e) {
                if (getActivity() != null) getActivity().runOnUiThread(() -> getActivity().onBackPressed());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_designer_professional, container, false);
        // Binds every @BindView field and @OnClick handler to this view, so every other method
        // that touches a view depends on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the spinner each time the fragment comes back to the foreground.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing record, or one whose id is 0, counts as not loaded; if there is also no id to
        // fetch by, the screen is left unrendered.
        if (designerProductProfessional == null || designerProductProfessional.getId() == 0) {
            if (id != 0) getData();
        } else {
            initViews();
        }
    }

    /**
     * Fills every view from the record, then starts two background requests. It runs either
     * directly from onViewCreated or from getData's UI-thread callback, and it reads the nested
     * professional and product details without null checks.
     */
    private void initViews() {
        // Runs on the record before any of its strings are read below.
        designerProductProfessional.roundOff();
        mProgressBar.setVisibility(View.GONE);
        // Testimonials are requested first. Both their result and the client reviews requested at
        // the end of this method go through setDynamicClientReviewsAdapter, so the list shows
        // whichever answer reaches the UI thread last.
        getTestimonials();
        mPay.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        mDesignerInfo.setVisibility(isPackageHire ? View.GONE : View.VISIBLE);
        mWizPackageLayout.setVisibility(isPackageHire ? View.VISIBLE : View.GONE);
        // For one-to-one hire the package block is given zero height as well as being GONE.
        if (!isPackageHire) {
            ViewGroup.LayoutParams params = mWizPackageLayout.getLayoutParams();
            params.height = 0;
            mWizPackageLayout.setLayoutParams(params);
        } else {
            mWizPackageName.setText("Nimbly " + designerProductProfessional.getProduct_details().getName() + " Packages");
        }
        // A null samples list leaves noSample false, so the slider is set up; only a present,
        // empty list hides it.
        noSample = designerProductProfessional.getSamples_migrated() != null && designerProductProfessional.getSamples_migrated().size() == 0;
        if (noSample) {
            mSliderLayout.setVisibility(View.GONE);
        } else {
            setupSlider();
        }
        // Both arrays are indexed by badge priority minus one, so priorities 1 to 4 pick indices 0
        // to 3; priority 2, for example, picks the second flag and the second colour.
        int[] flag_costumes = {R.drawable.ic_flag_rising_talent, R.drawable.ic_flag_top_rated, R.drawable.ic_flag_top_rated_plus, R.drawable.ic_flag_gigzoe_preferred};
        int[] badge_costumes = {R.color.badge_rising_talent, R.color.badge_top_rated, R.color.badge_top_rated_plus, R.color.badge_gigzoe_preferred};
        mAverageResponseTime.setText(designerProductProfessional.getProfessional_details().getChat_average_response_time_String());
        mOrders.setText(designerProductProfessional.getProfessional_details().getJobsCompletedOrdersString());
        mAgencyLabel.setVisibility(designerProductProfessional.getProfessional_details().isIs_agency() ? View.VISIBLE : View.GONE);
        mBadge.setVisibility(designerProductProfessional.showBadge() ? View.VISIBLE : View.GONE);
        mBadgeFlag.setVisibility(designerProductProfessional.showBadge() ? View.VISIBLE : View.GONE);
        // A priority of 0 or below leaves the badge text, flag and colour as they are in the
        // layout.
        if (designerProductProfessional.getProfessional_details().getBadge().getPriority() > 0) {
            mBadge.setText(designerProductProfessional.getProfessional_details().getBadge().getName());
            mBadgeFlag.setImageResource(flag_costumes[designerProductProfessional.getProfessional_details().getBadge().getPriority() - 1]);
            mBadge.setTextColor(mBadge.getContext().getResources().getColor(badge_costumes[designerProductProfessional.getProfessional_details().getBadge().getPriority() - 1]));
        }
        mTime.setText(designerProductProfessional.getDescriptionBasicString());
        mName.setText(designerProductProfessional.getProfessional_details().getName());
        mLanguage.setText(designerProductProfessional.getProfessional_details().getLanguage_string());
        mBio.setText(Html.fromHtml(designerProductProfessional.getProfessional_description()));
        mRating.setText(String.valueOf(designerProductProfessional.getProfessional_details().getRating()));
        mLocationExperience.setText(Html.fromHtml(designerProductProfessional.getProfessional_details().getLocationExperienceHTMLString()));
        mProductName.setText(designerProductProfessional.getProduct_details().getName());
        mProductDesc.setText(Html.fromHtml(designerProductProfessional.getDescriptionBasicString()));
        mPrice.setText(designerProductProfessional.getPriceString());
        // These lines show the basic tier; the plan switch further down overwrites them for the
        // selected tier.
        mFirstInstallment.setText("₹ ".concat(designerProductProfessional.getFirstInstalment(0)));
        mPay.setText("Pay booking amount ₹".concat(designerProductProfessional.getFirstInstalment(0)));
        mPayFull.setText("Pay full amount ".concat(designerProductProfessional.getPriceString()));
        // A zero standard multiplier hides the whole tier row. Otherwise, a zero premium
        // multiplier hides only the premium button and sets the weight sum to 2, so that Basic and
        // Standard fill the row side by side.
        if (designerProductProfessional.getStandard_multiplier() == 0) {
            mPlans.setVisibility(View.GONE);
        } else if (designerProductProfessional.getPremium_multiplier() == 0) {
            mPremium.setVisibility(View.GONE);
            mPlans.setWeightSum(2);
        }
        mDiscuss.setVisibility(View.VISIBLE);
        // Round 96 by 96 initials image, coloured from the initials, used as Glide's placeholder
        // and error image so that a missing or failed avatar still shows something.
        TextDrawable drawable = TextDrawable.builder().beginConfig().height(96).width(96).endConfig()
                .buildRound(designerProductProfessional.getProfessional_details().getNameShortForm(),
                        ColorUtils.getRandomColor(designerProductProfessional.getProfessional_details().getNameShortForm()));
        // If Glide throws while starting the load, the initials image is set directly instead.
        try {
            Glide.with(mImage).load(designerProductProfessional.getProfessional_details().getAvatar_thumbnail()).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(mImage);
        } catch (Exception e) {
            mImage.setImageDrawable(drawable);
        }
        mAbout.setText(Html.fromHtml(designerProductProfessional.getProfessional_details().getBio_detailed()));
        mPortfolio.setText("Message " + designerProductProfessional.getProfessional_details().getName() + " and ask for portfolio and past work");
        // plan keeps its value from earlier clicks, so rebuilding the views reapplies the chosen
        // tier instead of resetting it; any value other than 1 or 2 is treated as basic.
        if (plan == 1) {
            standard();
        } else if (plan == 2) {
            premium();
        } else {
            basic();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Loads the professional's public profile by professional id and shows its client reviews
        // in the list. The spinner is hidden after success, failure and exception alike.
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("users/public-by-id/" + designerProductProfessional.getProfessional(), key);
                if (response.code() == 200 && response.body() != null) {
                    SimpleProfessional simpleProfessional = new Gson().fromJson(response.body().string(), SimpleProfessional.class);
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> setDynamicClientReviewsAdapter(simpleProfessional.getClientReviews()));
                } else if (response.body() != null) {
                    response.body().close();
                }
                if (getActivity() != null) getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
            } catch (Exception e) {
                if (getActivity() != null) getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
            }
        });
    }

    /**
     * Shows up to five portfolio links in fixed text views, one per link in order; an absent or
     * empty links array hides the label, separator and links block. Each nested check runs only
     * when the previous link exists, so a three-link array fills the first three views and leaves
     * the others as they are in the layout.
     */
    private void handleExternalLinks() {
        if (designerProductProfessional.getLinks() == null || designerProductProfessional.getLinks().length == 0) {
            mPortfolioLabel.setVisibility(View.GONE);
            mPortfolioSeparator.setVisibility(View.GONE);
            mPortfolioLinks.setVisibility(View.GONE);
        } else {
            mPortfolioLabel.setVisibility(View.VISIBLE);
            mPortfolioSeparator.setVisibility(View.VISIBLE);
            mPortfolioLinks.setVisibility(View.VISIBLE);
            mPortfolio1.setText(designerProductProfessional.getLinks()[0]);
            mPortfolio1.setVisibility(View.VISIBLE);
            if (designerProductProfessional.getLinks().length > 1) {
                mPortfolio2.setText(designerProductProfessional.getLinks()[1]);
                mPortfolio2.setVisibility(View.VISIBLE);
                if (designerProductProfessional.getLinks().length > 2) {
                    mPortfolio3.setText(designerProductProfessional.getLinks()[2]);
                    mPortfolio3.setVisibility(View.VISIBLE);
                    if (designerProductProfessional.getLinks().length > 3) {
                        mPortfolio4.setText(designerProductProfessional.getLinks()[3]);
                        mPortfolio4.setVisibility(View.VISIBLE);
                        if (designerProductProfessional.getLinks().length > 4) {
                            mPortfolio5.setText(designerProductProfessional.getLinks()[4]);
                            mPortfolio5.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null list falls back to the static reviews. This path and the static one both end in
     * setHowItWorksList, so that section is filled as soon as any reviews answer arrives.
     */
    private void setDynamicClientReviewsAdapter(List<ClientReview> clientReviews) {
        if (clientReviews == null) {
            setStaticClientReviewsAdapter();
            return;
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(new ClientReviewsAdapter(clientReviews));
        // Nested scrolling is turned off so the list moves with the outer NestedScrollView rather
        // than scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        setHowItWorksList();
    }

    /**
     * Builds six fixed five-star reviews from string resources; used when no reviews came back.
     */
    private void setStaticClientReviewsAdapter() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        List<ClientReview> clientReviews = new ArrayList<>();
        clientReviews.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
        clientReviews.add(new ClientReview(5, R.string.client_ranjan, R.string.review_ranjan));
        clientReviews.add(new ClientReview(5, R.string.client_varthika, R.string.review_varthika));
        clientReviews.add(new ClientReview(5, R.string.client_subal, R.string.review_subal));
        clientReviews.add(new ClientReview(5, R.string.client_pratik, R.string.review_pratik));
        clientReviews.add(new ClientReview(5, R.string.client_vikas, R.string.review_vikas));
        mRecyclerView.setAdapter(new ClientReviewsAdapter(clientReviews));
        mRecyclerView.setNestedScrollingEnabled(false);
        setHowItWorksList();
    }

    private void setHowItWorksList() {
        // A dummyRating of 48 shows as 4.8, and a dummyBooked of 23 shows as 230+ booked, with the
        // number in bold.
        mWizDummyRating.setText(String.valueOf((double) dummyRating / 10));
        mWizDummyBooked.setText(Html.fromHtml("( <b>" + (10 * dummyBooked) + "</b>+ booked )"));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mHowItWorksList.setLayoutManager(mLayoutManager);
        List<String> items = new ArrayList<>();
        items.add("Pay booking amount and Book the Service");
        items.add("Communicate with expert -Both Chat, Audio and Video Call");
        items.add("Track Work Delivery with Milestones");
        items.add("Pay Balance Payments as per Milestones");
        items.add("Get work Done!");
        mHowItWorksList.setAdapter(new CircleLineTextAdapter(items));
        mHowItWorksList.setNestedScrollingEnabled(false);
    }

    /**
     * Horizontal list of the record's samples with a dot indicator. The listener is passed to the
     * adapter so that media clicks reach the host.
     */
    private void setupSlider() {
        mSliderLayout.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSliderLayout.setAdapter(new DesignerProductMediaAdapter(designerProductProfessional.getSamples_migrated(), mListener));
        mSliderLayout.addItemDecoration(new CirclePagerIndicatorDecoration());
    }

    /**
     * Requests testimonials for the record's product and shows at most nine of them. An empty
     * array, a non-200 status or an exception passes null instead, which shows the static reviews.
     */
    private void getTestimonials() {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("job/product-testimonial/" + designerProductProfessional.getProduct(), key);
                if (response.code() == 200 && response.body() != null) {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    if (jsonArray.length() == 0) {
                        if (getActivity() != null) getActivity().runOnUiThread(() -> setDynamicClientReviewsAdapter(null));
                    } else {
                        List<ClientReview> list = new ArrayList<>();
                        // Math.min caps the count, so 12 testimonials give 9 entries and 4 give 4.
                        for (int i = 0; i < Math.min(jsonArray.length(), 9); i++) {
                            list.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ClientReview.class));
                        }
                        if (getActivity() != null) getActivity().runOnUiThread(() -> setDynamicClientReviewsAdapter(list));
                    }
                } else {
                    if (response.body() != null) response.body().close();
                    if (getActivity() != null) getActivity().runOnUiThread(() -> setDynamicClientReviewsAdapter(null));
                }
            } catch (Exception e) {
                if (getActivity() != null) getActivity().runOnUiThread(() -> setDynamicClientReviewsAdapter(null));
            }
        });
    }

    /**
     * Marks the basic button as selected and shows the basic description, price, instalment, pay
     * labels and delivery time; initViews also calls it to restore the tier.
     */
    @OnClick(R.id.designer_basic)
    void basic() {
        plan = 0;
        mBasic.setTextColor(getResources().getColor(R.color.white));
        mStandard.setTextColor(getResources().getColor(R.color.black));
        mPremium.setTextColor(getResources().getColor(R.color.black));
        mBasic.setBackgroundColor(getResources().getColor(R.color.milestone_blue));
        mStandard.setBackgroundColor(getResources().getColor(R.color.separator));
        mPremium.setBackgroundColor(getResources().getColor(R.color.separator));
        mProductDesc.setText(Html.fromHtml(designerProductProfessional.getDescriptionBasicString()));
        mPrice.setText(designerProductProfessional.getPriceString());
        mFirstInstallment.setText("₹ ".concat(designerProductProfessional.getFirstInstalment(0)));
        mPay.setText("Pay booking amount ₹".concat(designerProductProfessional.getFirstInstalment(0)));
        mPayFull.setText("Pay full amount ".concat(designerProductProfessional.getPriceString()));
        mTime.setText(designerProductProfessional.getDelivery_time_Basic_String());
    }

    /**
     * Does what basic does for the standard tier, passing index 1 to getFirstInstalment. Any
     * exception while reading the standard values is logged with the record id and reported in a
     * short toast.
     */
    @OnClick(R.id.designer_standard)
    void standard() {
        try {
            plan = 1;
            mStandard.setTextColor(getResources().getColor(R.color.white));
            mBasic.setTextColor(getResources().getColor(R.color.black));
            mPremium.setTextColor(getResources().getColor(R.color.black));
            mStandard.setBackgroundColor(getResources().getColor(R.color.milestone_blue));
            mBasic.setBackgroundColor(getResources().getColor(R.color.separator));
            mPremium.setBackgroundColor(getResources().getColor(R.color.separator));
            mProductDesc.setText(Html.fromHtml(designerProductProfessional.getDescriptionStandardString()));
            mPrice.setText(designerProductProfessional.getPriceStandardString());
            mFirstInstallment.setText("₹ ".concat(designerProductProfessional.getFirstInstalment(1)));
            mPay.setText("Pay booking amount ₹".concat(designerProductProfessional.getFirstInstalment(1)));
            mPayFull.setText("Pay full amount ".concat(designerProductProfessional.getPriceStandardString()));
            mTime.setText(designerProductProfessional.getDelivery_time_Standard_String());
        } catch (Exception e) {
            WizUtils.log(true, getContext(), "Standard plan error for " + designerProductProfessional.getId() + " - " + e.getLocalizedMessage());
            Toast.makeText(getContext(), "No standard plan for this gig, switching to basic", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does what basic does for the premium tier, passing index 2 to getFirstInstalment. Any
     * exception while reading the premium values is logged with the record id and reported in a
     * short toast.
     */
    @OnClick(R.id.designer_premium)
    void premium() {
        try {
            plan = 2;
            mPremium.setTextColor(getResources().getColor(R.color.white));
            mBasic.setTextColor(getResources().getColor(R.color.black));
            mStandard.setTextColor(getResources().getColor(R.color.black));
            mPremium.setBackgroundColor(getResources().getColor(R.color.milestone_blue));
            mBasic.setBackgroundColor(getResources().getColor(R.color.separator));
            mStandard.setBackgroundColor(getResources().getColor(R.color.separator));
            mProductDesc.setText(Html.fromHtml(designerProductProfessional.getDescriptionPremiumString()));
            mPrice.setText(designerProductProfessional.getPricePremiumString());
            mFirstInstallment.setText("₹ ".concat(designerProductProfessional.getFirstInstalment(2)));
            mPay.setText("Pay booking amount ₹".concat(designerProductProfessional.getFirstInstalment(2)));
            mPayFull.setText("Pay full amount ".concat(designerProductProfessional.getPricePremiumString()));
            mTime.setText(designerProductProfessional.getDelivery_time_Premium_String());
        } catch (Exception e) {
            WizUtils.log(true, getContext(), "Premium plan error for " + designerProductProfessional.getId() + " - " + e.getLocalizedMessage());
            Toast.makeText(getContext(), "No Premium plan for this gig, switching to basic", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to pay, so both pay buttons send the same summary for the current plan.
     */
    @OnClick(R.id.pay_in_full)
    void payFull() {
        pay();
    }

    @OnClick(R.id.back_button)
    void back() {
        // Only acts while attached; a detached fragment ignores the click.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @OnClick(R.id.discuss)
    void gotoMessageFragment() {
        // Opens MessageActivity with the record's conversation data serialized to JSON under the
        // json extra.
        if (getActivity() != null)
            getActivity().startActivity(new Intent(getActivity(), MessageActivity.class).putExtra("json", new Gson().toJson(designerProductProfessional.getConversationJSON())));
    }

    /**
     * Collects the price, commission and delivery time for the selected plan into an OrderSummary
     * and hands it to the host. Plan 0 reads the base fields, 1 reads the standard ones, and any
     * other value reads premium. For example, plan 1 gives price_standard,
     * commission_tax_standard, delivery_time_standard and a title ending in Plan : Standard.
     */
    @OnClick(R.id.pay)
    void pay() {
        String price;
        if (plan == 0) {
            price = designerProductProfessional.getPrice();
        } else if (plan == 1) {
            price = designerProductProfessional.getPrice_standard();
        } else
            price = designerProductProfessional.getPrice_premium();
        String commission;
        if (plan == 0) {
            commission = designerProductProfessional.getCommission_tax();
        } else if (plan == 1) {
            commission = designerProductProfessional.getCommission_tax_standard();
        } else
            commission = designerProductProfessional.getCommission_tax_premium();
        int deliveryTime;
        if (plan == 0) deliveryTime = designerProductProfessional.getDelivery_time_base();
        else if (plan == 1) deliveryTime = designerProductProfessional.getDelivery_time_standard();
        else deliveryTime = designerProductProfessional.getDelivery_time_premium();
        // The third argument is fixed at 0. The practice area is the child area when it is
        // nonzero, and the parent area otherwise.
        OrderSummary summary = new OrderSummary(designerProductProfessional.getProduct(),
                price, "0",
                commission,
                designerProductProfessional.getTotalString(plan),
                designerProductProfessional.getProduct_details().getName() + " Plan : " + plans[plan],
                designerProductProfessional.getProduct_details().getPractise_area_child() != 0 ? designerProductProfessional.getProduct_details().getPractise_area_child() : designerProductProfessional.getProduct_details().getPractise_area(),
                "Job posted for hiring " + designerProductProfessional.getProfessional_details().getName(), deliveryTime);
        summary.setAllowMultiple(true);
        summary.setProfessional(designerProductProfessional.getProfessional());
        WizUtils.log(false, null, summary.toString());
        // Needs an attached host, because mListener is null after onDetach.
        mListener.gotoOrderSummary(summary);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time means every later use of mListener can rely on the host
        // implementing the interface while the fragment is attached.
        if (context instanceof OnDesignerProductHireFragmentListener) {
            mListener = (OnDesignerProductHireFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDesignerProductHireFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. gotoOrderSummary receives the summary built in pay, and
     * the same object is passed to the media adapter in setupSlider.
     */
    public interface OnDesignerProductHireFragmentListener {
        int DISCUSS_PROFESSIONAL = 0;

        void onPlayMediaClicked(JobDocument jobDocument);

        void gotoOrderSummary(OrderSummary orderSummary);
    }
}
