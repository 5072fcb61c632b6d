/*
 * Shows a fixed-price package for direct hire, filling its title, description, price and
 * first-installment amount, and lists up to six client testimonials. The package comes from the
 * arguments in one of three forms: a JSON DiscoverModel, a JSON Product, or a product id whose
 * Product is fetched from the server. Background work runs through AsyncTask.execute and hands its
 * results back with runOnUiThread, checking getActivity() first. The price strings set in onCreate
 * feed both initViews and the OrderSummary that gotoOrderSummary passes to the host activity
 * through the listener captured in onAttach. When testimonials are empty or fail to load, a
 * built-in review list chosen by practice area is shown instead.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.ClientReviewsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.ClientReview;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.database.uimodels.OrderSummary;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandardPackageDirectHireFragment extends Fragment {
    @BindView(R.id.how_it_works)
    RelativeLayout mAssign;
    @BindView(R.id.how_it_works_tech)
    RelativeLayout mTech;
    @BindView(R.id.list)
    RecyclerView mClientReviews;
    @BindView(R.id.scope)
    TextView scope;
    @BindView(R.id.tool_title)
    TextView title;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.pay)
    Button mPay;
    @BindView(R.id.first_installment_label)
    TextView mInstallmentLabel;
    @BindView(R.id.promo_layout)
    RelativeLayout mPromoLayout;
    @BindView(R.id.promo_apply)
    Button mPromoApply;
    @BindView(R.id.promo_code)
    EditText mPromoCode;
    @BindView(R.id.promo_value)
    TextView mPromoValue;
    @BindView(R.id.wiz_booked)
    TextView mWizDummyBooked;
    @BindView(R.id.wiz_rating)
    TextView mWizDummyRating;

    private boolean posting = false;
    private int city = 0;
    /**
     * professionalId starts at a fixed value; the other ids start at zero.
     */
    private int jobId = 0, proposalId = 0, professionalUserId = 0, professionalId = 1004;
    private int dummyRating = 50;
    private int dummyBooked = 400;
    private String userId = "", key = "";
    private String proposalAmount = "";
    private String userImage = "";
    private String jobName = "", userName = "";
    /**
     * These strings are filled in onCreate, or by the product fetch, and are passed unchanged into
     * the OrderSummary; gst is set to "0" on every path shown.
     */
    private String wcFees = "", wcGST = "", gst = "";
    private String actual = "";
    /**
     * Replaced in initViews by a tier chosen from proposalAmount before it is shown or used.
     */
    private String firstInstallment = "500";
    private DiscoverModel model;
    private Product product;
    private JSONObject jobCreatedResponse;
    private JSONObject proposalCreatedResponse;
    private JSONObject proposalAcceptedResponse;
    private boolean isPayInFull = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored key is sent with every ApiClient request this fragment makes.
        key = PreferenceManager.getInstance(getContext())
                .getString("key");
        userId = PreferenceManager.getInstance(getContext())
                .getString("id");
        // nextInt(3)+47 gives 47 to 49, shown as 4.7 to 4.9; nextInt(42)+8 gives 8 to 49, shown as
        // 80 to 490 booked.
        dummyRating = new Random().nextInt(3) + 47;
        dummyBooked = new Random().nextInt(42) + 8;
        // Only the first matching key is used, checked in the order model, product, id, to match
        // the three newInstance overloads.
        if (getArguments() != null) {
            if (getArguments().containsKey("model")) {
                model = new Gson().fromJson(getArguments().getString("model"), DiscoverModel.class);
                // String concatenation turns a whole-number double into text such as "2500.0";
                // initViews removes the ".0" when it uses this as the installment.
                proposalAmount = "" + model.getPrice();
                actual = "" + model.getActual();
                wcFees = "" + model.getWc();
                wcGST = "" + model.getWcgst();
                gst = "0";
                // The testimonial request starts before any view exists, so its result is applied
                // through setClientReviewsAdapter, which checks that the list view is bound.
                getTestimonials(model.getId());
            } else if (getArguments().containsKey("product")) {
                product = new Gson().fromJson(getArguments().getString("product"), Product.class);
                proposalAmount = product.roundOff();
                actual = product.getAvg_price();
                wcFees = "0";
                wcGST = product.getCommission_tax();
                gst = "0";
                getTestimonials(product.getId());
            } else if (getArguments().containsKey("id")) {
                int productId = getArguments().getInt("id");
                getTestimonials(productId);
                // In the id case product is still null when onViewCreated runs, so initViews is
                // called from here once the fetch has parsed the Product and set the price fields.
                AsyncTask.execute(() -> {
                    try {
                        Response response = ApiClient.getWithKey("users/product/" + productId, key);
                        if (response.code() == 200 && response.body() != null) {
                            product = new Gson().fromJson(response.body().string(), Product.class);
                            proposalAmount = product.roundOff();
                            actual = product.getAvg_price();
                            wcFees = "0";
                            wcGST = product.getCommission_tax();
                            gst = "0";
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(this::initViews);
                            }
                        } else {
                            // On any non-200 reply, or any exception below, the fragment backs out
                            // with onBackPressed instead of showing an empty package.
                            response.close();
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> getActivity().onBackPressed());
                            }
                        }
                    } catch (Exception ignored) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> getActivity().onBackPressed());
                        }
                    }
                });
            }
        }
        city = PreferenceManager.getInstance(getContext())
                .getInt("cityid");
    }

    /**
     * Fetches testimonials for the product and always ends by calling setClientReviewsAdapter on
     * the UI thread, passing either the parsed list or null for the built-in fallback.
     */
    private void getTestimonials(int productId) {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("job/product-testimonial/" + productId, key);
                if (response.code() == 200 && response.body() != null) {
                    JSONArray array = new JSONArray(response.body().string());
                    // An empty array is handled the same way as a failed request: null selects the
                    // built-in reviews.
                    if (array.length() == 0) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> setClientReviewsAdapter(null));
                        }
                    } else {
                        List<ClientReview> reviewsList = new ArrayList<>();
                        // Only the first six entries are kept; for example, a reply with ten
                        // testimonials shows entries 0 to 5.
                        for (int i = 0; i < Math.min(array.length(), 6); i++) {
                            reviewsList.add(new Gson().fromJson(array.getJSONObject(i).toString(), ClientReview.class));
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> setClientReviewsAdapter(reviewsList));
                        }
                    }
                } else {
                    response.close();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> setClientReviewsAdapter(null));
                    }
                }
            } catch (Exception e) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> setClientReviewsAdapter(null));
                }
            }
        });
    }

    /**
     * Set in onAttach and cleared in onDetach; gotoOrderSummary calls it, so it may only be used
     * while the fragment is attached.
     */
    private OnStandardPackageDirectHireFragmentListener mListener;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; arguments
     * travel in the Bundle instead.
     */
    public StandardPackageDirectHireFragment() {
    }

    public static StandardPackageDirectHireFragment newInstance(String model) {
        Bundle args = new Bundle();
        args.putString("model", model);
        StandardPackageDirectHireFragment fragment = new StandardPackageDirectHireFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The boolean only selects this overload over the model one; its value is not stored.
     */
    public static StandardPackageDirectHireFragment newInstance(String product, boolean isProduct) {
        Bundle args = new Bundle();
        args.putString("product", product);
        StandardPackageDirectHireFragment fragment = new StandardPackageDirectHireFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the id is stored, so onCreate fetches the Product from the server before the price can
     * be shown.
     */
    public static StandardPackageDirectHireFragment newInstance(int productId) {
        Bundle args = new Bundle();
        args.putInt("id", productId);
        StandardPackageDirectHireFragment fragment = new StandardPackageDirectHireFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standard_package_direct_hire, container, false);
        // Fills every @BindView field and the @OnClick handlers; those views are null until this
        // runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Increments the stored "c39" counter each time the view is created.
        PreferenceManager.getInstance(getContext())
                .increment("c39");
        mAssign.setVisibility(View.VISIBLE);
        mTech.setVisibility(View.GONE);
        if (getActivity() != null) {
            view.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());
        }
        // initViews runs here only when onCreate could parse the package from its arguments; the
        // id path calls it after its fetch completes.
        if (model != null || product != null) {
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Must run after onCreateView has bound the views, because it writes straight into them.
     */
    private void initViews() {
        mProgressBar.setVisibility(View.GONE);
        // Dividing by 10. gives a decimal, so 48 shows as "4.8".
        mWizDummyRating.setText(String.valueOf(dummyRating / 10.));
        mWizDummyBooked.setText(Html.fromHtml("( <b>" + (dummyBooked * 10) + "</b>+ booked )"));
        if (model != null) {
            scope.setText(model.getWhatsIncludedStringRes());
            title.setText(model.getName());
            price.setText(model.getPriceStringFinal());
        } else if (product != null) {
            scope.setText(Html.fromHtml(product.getDescription()));
            title.setText(product.getName());
            price.setText(product.getPriceStringFinal());
        }
        // Picks the first installment by price tier: 2500 pays the full 2500, 7500 pays 3000,
        // 15000 pays 6000, 25000 pays 8000, 50000 pays 12000, and 80000 or more pays 15000. A
        // non-numeric proposalAmount throws NumberFormatException.
        if (Double.parseDouble(proposalAmount) < 3000) {
            firstInstallment = proposalAmount;
            // Removes the ".0" that whole-number amounts carry, so 2500.0 is shown as 2500.
            if (firstInstallment.endsWith(".0")) {
                firstInstallment = firstInstallment.substring(0, firstInstallment.length() - 2);
            }
        } else if (Double.parseDouble(proposalAmount) < 10000) {
            firstInstallment = "3000";
        } else if (Double.parseDouble(proposalAmount) < 20000) {
            firstInstallment = "6000";
        } else if (Double.parseDouble(proposalAmount) < 40000) {
            firstInstallment = "8000";
        } else if (Double.parseDouble(proposalAmount) < 80000) {
            firstInstallment = "12000";
        } else {
            firstInstallment = "15000";
        }
        mInstallmentLabel.setText("First Installment : \u20B9".concat(firstInstallment));
        mPay.setText("Proceed to Pay");
        // The pay button is wired only here, so it does nothing until a package has been loaded.
        mPay.setOnClickListener(v -> gotoOrderSummary());
    }

    /**
     * A null list selects the built-in reviews for the package's practice area; if the view is not
     * bound yet, nothing is set.
     */
    private void setClientReviewsAdapter(List<ClientReview> list) {
        if (mClientReviews != null) {
            mClientReviews.setLayoutManager(new LinearLayoutManager(getContext()));
            if (list == null) {
                List<ClientReview> reviewsList = new ArrayList<>();
                // The product may still be loading when testimonials arrive; fall back to the default reviews
                addReviews(reviewsList, model != null ? model.getArea()
                        : product != null ? product.getPractise_area() : 0);
                mClientReviews.setAdapter(new ClientReviewsAdapter(reviewsList));
            } else {
                mClientReviews.setAdapter(new ClientReviewsAdapter(list));
            }
            // Turning off nested scrolling makes the list scroll together with the surrounding
            // page.
            mClientReviews.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Builds the OrderSummary from the model when one exists, otherwise from the product. For a
     * product, the child practice area is used unless it is 0; for example, child 0 and parent 3
     * give area 3. The model's included-items text is resolved from its string resource, while the
     * product's description is passed as raw HTML.
     */
    private void gotoOrderSummary() {
        if (model != null || product != null) {
            mListener.gotoOrderSummary(new OrderSummary(
                    model != null ? model.getId() : product.getId(),
                    actual,
                    wcFees,
                    wcGST,
                    proposalAmount,
                    model != null ? model.getName() : product.getName(),
                    model != null ? model.getArea() : product.getPractise_area_child() == 0 ?
                            product.getPractise_area() : product.getPractise_area_child(),
                    model != null ? getResources().getString(model.getWhatsIncludedStringRes()) : product.getDescription(),
                    20)
            );
        }
    }

    @OnClick(R.id.promo_apply)
    void apply() {

    }

    /**
     * Uses the same order-summary path as the pay button after setting isPayInFull.
     */
    @OnClick(R.id.pay_in_full)
    void payFull() {
        isPayInFull = true;
        gotoOrderSummary();
    }

    /**
     * Appends fixed five-star reviews from string resources to the list. Areas 1 and 6 share a set
     * of four, area 2 has seven, areas 3 and 7 share five, area 4 has six, and every other area,
     * including 0 when nothing is loaded, gets the default six.
     */
    private void addReviews(List<ClientReview> reviewsList, int practiceArea) {
        switch (practiceArea) {
            case 1:
            case 6:
                reviewsList.add(new ClientReview(5, R.string.client_chetan, R.string.review_chetan));
                reviewsList.add(new ClientReview(5, R.string.client_sidhant, R.string.review_sidhan));
                reviewsList.add(new ClientReview(5, R.string.client_saif, R.string.review_saif));
                reviewsList.add(new ClientReview(5, R.string.client_wamika, R.string.review_wamika));
                break;
            case 2:
                reviewsList.add(new ClientReview(5, R.string.client_vijendar, R.string.review_vijendar));
                reviewsList.add(new ClientReview(5, R.string.client_manu, R.string.review_manu));
                reviewsList.add(new ClientReview(5, R.string.client_sanjit, R.string.review_sanjit));
                reviewsList.add(new ClientReview(5, R.string.client_navneet, R.string.review_navneet));
                reviewsList.add(new ClientReview(5, R.string.client_jayant, R.string.review_jayant));
                reviewsList.add(new ClientReview(5, R.string.client_sonia, R.string.review_sonia));
                reviewsList.add(new ClientReview(5, R.string.client_usha, R.string.review_usha));
                break;
            case 3:
            case 7:
                reviewsList.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
                reviewsList.add(new ClientReview(5, R.string.client_payal, R.string.review_payal));
                reviewsList.add(new ClientReview(5, R.string.client_goutam, R.string.review_goutam));
                reviewsList.add(new ClientReview(5, R.string.client_manish, R.string.review_manish));
                reviewsList.add(new ClientReview(5, R.string.client_ankur, R.string.review_ankur));
                break;
            case 4:
                reviewsList.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
                reviewsList.add(new ClientReview(5, R.string.client_ranjan, R.string.review_ranjan));
                reviewsList.add(new ClientReview(5, R.string.client_subal, R.string.review_subal));
                reviewsList.add(new ClientReview(5, R.string.client_pratik, R.string.review_pratik));
                reviewsList.add(new ClientReview(5, R.string.client_vikas, R.string.review_vikas));
                reviewsList.add(new ClientReview(5, R.string.client_varthika, R.string.review_varthika));
                break;
            default:
                reviewsList.add(new ClientReview(5, R.string.client_radhika, R.string.review_radhika));
                reviewsList.add(new ClientReview(5, R.string.client_ranjan, R.string.review_ranjan));
                reviewsList.add(new ClientReview(5, R.string.client_varthika, R.string.review_varthika));
                reviewsList.add(new ClientReview(5, R.string.client_subal, R.string.review_subal));
                reviewsList.add(new ClientReview(5, R.string.client_pratik, R.string.review_pratik));
                reviewsList.add(new ClientReview(5, R.string.client_vikas, R.string.review_vikas));
                break;
        }
    }

    /**
     * Posts to the UI thread, so it can be called from background tasks; it does nothing once the
     * fragment is detached.
     */
    private void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    private void gotoChat() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host activity cannot receive the order
        // summary.
        if (context instanceof OnStandardPackageDirectHireFragmentListener) {
            mListener = (OnStandardPackageDirectHireFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnStandardPackageDirectHireFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is not kept alive by this fragment.
        mListener = null;
    }

    /**
     * Implemented by the host activity, which receives the OrderSummary built from the selected
     * package.
     */
    public interface OnStandardPackageDirectHireFragmentListener {
        void gotoOrderSummary(OrderSummary order);
    }
}
