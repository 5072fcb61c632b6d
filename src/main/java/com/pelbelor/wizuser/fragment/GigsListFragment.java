/*
 * Lists professionals for a product, paged from the server, with bubbles that re-sort by price,
 * experience or a chosen service option. A factory picks the mode: product JSON, numeric type,
 * product id or trending. onViewCreated starts the first load through refresh, and the scroll
 * listener fetches further pages at the bottom. getData builds the query and runs it on a worker
 * thread, which posts the list change and then setAdapter's view update to the UI thread. Sort
 * handlers reset page, oldestFetched, isLoading and loadGeneration, which the worker also reads
 * and writes.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.GigListAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.gsonmodels.ProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.ServiceOptionsItem;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GigsListFragment extends Fragment {
    // UI elements
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolbar;
    @BindView(R.id.sort_price_l2h)
    Button mSortPriceL2H;
    @BindView(R.id.sort_price_h2l)
    Button mSortPriceH2L;
    @BindView(R.id.sort_work_l2h)
    Button mSortWorkL2H;
    @BindView(R.id.sort_work_h2l)
    Button mSortWorkH2L;
    @BindView(R.id.sort_service_options)
    Button mSortServiceOptions;
    @BindView(R.id.filter_bubbles)
    HorizontalScrollView mSortLayout;
    @BindView(R.id.sort_Gigzoe)
    Button mSortRelevance;

    @BindView(R.id.tool_title)
    TextView mTitle;


    @BindView(R.id.filter)
    ImageView mFilter;
    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;

    private GigListAdapter mGigListAdapter;
    /**
     * page is the next page to request. It starts at 1 and advances only on a 200 response. SORT
     * keeps the last sort code so scroll loads continue in the same order. LIMIT is the page size
     * sent as "limit".
     */
    private int city = 0, area = 0, type = 0, id = 0, page = 1, LIMIT = 15, SORT = 0;

    // sort parameters
    private int colorGrey, colorPink;

    // sort options:
    private final int SORT_RELEVANCE = 0;
    /**
     * getData maps codes 1 and 2 to sort_price, 3 and 4 to sort_exp, and 5 to service_option; 0
     * (relevance) sends no sort parameter.
     */
    private final int SORT_PRICE_L2H = 1;
    private final int SORT_PRICE_H2L = 2;
    private final int SORT_EXP_L2H = 3;
    private final int SORT_EXP_H2L = 4;
    private final int SORT_SERVICE_OPTION = 5;

    /**
     * Option picked in the options dialog. It is sent as service_option when the sort is
     * SORT_SERVICE_OPTION, however later pages change serviceOptionsItems.
     */
    private String serviceOption;


    // other stuff
    private boolean oldestFetched = false;
    private boolean isCoreTaxLegal = false;
    private boolean isLoading = false;
    /** Counts sort changes; a response to a request made before the latest one is dropped. */
    private volatile int loadGeneration = 0;

    private List<DesignerProductProfessional> designerProductProfessionals = new ArrayList<>();
    /**
     * Holds the options shown in the dialog. A response with at least two items replaces it, and
     * options whose count is zero are removed.
     */
    private List<ServiceOptionsItem> serviceOptionsItems = new ArrayList<>();
    private Drawable bgGrey, bgPink;
    private Product product;
    private String key, fcm, name = "";
    /**
     * Set in onAttach and handed to the adapter when the adapter is created.
     */
    private OnJobProListItemClickListener mListener;
    private boolean isTrending = false;


    /**
     * Greys out all six sort buttons, the service-option button included.
     */
    private void grey() {
        mSortRelevance.setTextColor(colorGrey);
        mSortPriceH2L.setTextColor(colorGrey);
        mSortPriceL2H.setTextColor(colorGrey);
        mSortWorkH2L.setTextColor(colorGrey);
        mSortWorkL2H.setTextColor(colorGrey);
        mSortServiceOptions.setTextColor(colorGrey);

        mSortRelevance.setBackground(bgGrey);
        mSortWorkH2L.setBackground(bgGrey);
        mSortWorkL2H.setBackground(bgGrey);
        mSortPriceH2L.setBackground(bgGrey);
        mSortPriceL2H.setBackground(bgGrey);
        mSortServiceOptions.setBackground(bgGrey);
    }

    /**
     * Restarts paging at page 1 with a new sort. Clearing oldestFetched is needed, or getData
     * would refuse to load once the last page was reached. The old items stay until a first-page
     * response clears them. A load already running is dropped when it answers, so the new sort
     * loads at once.
     */
    private void changeBackgroundAndGetData(Button mSort, int type) {
        grey();

        oldestFetched = false;
        page = 1;
        // Example: a page-3 load is running with generation 2. Tapping a sort raises the counter
        // to 3, so when the page-3 response arrives its check fails, and it returns without
        // changing page or the list.
        loadGeneration++;
        // The flag is cleared here because a dropped load returns early and never reaches
        // setAdapter, which would otherwise clear it.
        isLoading = false;


        // grey() reset every bubble, so only the tapped one ends up highlighted.
        mSort.setTextColor(getResources().getColor(R.color.colorAccent));
        mSort.setBackground(getResources().getDrawable(R.drawable.border_pink_outline));

        Toast.makeText(getContext(), "Refreshing data, please wait", Toast.LENGTH_SHORT).show();
        getData(type);
    }

    @OnClick(R.id.sort_price_l2h)
    public void sortPriceL2H() {
        changeBackgroundAndGetData(mSortPriceL2H, SORT_PRICE_L2H);
    }

    @OnClick(R.id.sort_price_h2l)
    public void sortPriceH2L() {
        changeBackgroundAndGetData(mSortPriceH2L, SORT_PRICE_H2L);
    }

    @OnClick(R.id.sort_work_h2l)
    public void sortWorkH2L() {
        changeBackgroundAndGetData(mSortWorkH2L, SORT_EXP_H2L);
    }

    @OnClick(R.id.sort_work_l2h)
    public void sortWorkL2H() {
        changeBackgroundAndGetData(mSortWorkL2H, SORT_EXP_L2H);
    }

    @OnClick(R.id.sort_service_options)
    public void sortService() {

        // Tapping does nothing until a response with at least two items has filled the options.
        if (serviceOptionsItems != null && serviceOptionsItems.size() > 0) {
            String options[] = new String[serviceOptionsItems.size()];
            for (int pos = 0; pos < serviceOptionsItems.size(); pos++)
                options[pos] = serviceOptionsItems.get(pos).getOption();

            // requireNonNull throws if the fragment is no longer attached to a context.
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            builder.setTitle("Frameworks");
            builder.setItems(options, (dialogInterface, i) -> {
                // Must be set before the reload, because getData sends it.
                serviceOption = options[i];
                changeBackgroundAndGetData(mSortServiceOptions, SORT_SERVICE_OPTION);
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Both the relevance bubble and the filter icon reload in relevance order. onViewCreated also
     * calls this method for the first load.
     */
    @OnClick({R.id.sort_Gigzoe, R.id.filter})
    void refresh() {
        changeBackgroundAndGetData(mSortRelevance, SORT_RELEVANCE);
    }

    @OnClick(R.id.back)
    public void back() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * product is a Product in JSON form, parsed with Gson in onCreate.
     */
    public static GigsListFragment newInstance(String product, int city) {
        Bundle bundle = new Bundle();
        bundle.putString("product", product);
        bundle.putInt("city", city);
        GigsListFragment fragment = new GigsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * type indexes the product table in getData and also hides the toolbar and sort bar.
     */
    public static GigsListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        GigsListFragment fragment = new GigsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static GigsListFragment newInstance(boolean isTrending) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTrending", isTrending);
        GigsListFragment fragment = new GigsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The boolean is unused; it gives this overload a signature distinct from newInstance(int
     * type).
     */
    public static GigsListFragment newInstance(int product, boolean falseKey) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", product);
        GigsListFragment fragment = new GigsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public GigsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");

        // The colours and outline drawables that grey() uses are loaded only when arguments exist,
        // as they do for every factory here.
        if (getArguments() != null) {
            colorGrey = getResources().getColor(R.color.grey);
            colorPink = getResources().getColor(R.color.colorAccent);
            bgGrey = getResources().getDrawable(R.drawable.border_grey_outline);
            bgPink = getResources().getDrawable(R.drawable.border_pink_outline);
            city = getArguments().getInt("city", 0);
            type = getArguments().getInt("type", 0);
            isTrending = getArguments().getBoolean("isTrending", false);

            // In trending mode, product and id are not read, so the request carries is_trending
            // and paging only.
            if (!isTrending) {
                if (getArguments().containsKey("product")) {
                    product = new Gson().fromJson(getArguments().getString("product"), Product.class);
                    Log.i("WIZ_CLIENT", product.toString());
                }
                if (getArguments().containsKey("id")) {
                    id = getArguments().getInt("id");
                }
            }

            Log.i("WIZ_CLIENT", "city -> " + city + " type -> " + type + " id -> " + id + " is trending -> " + isTrending);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_professonal_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreferenceManager.getInstance(getContext()).increment("c37");

        mList.setLayoutManager(new LinearLayoutManager(getContext()));

        // empty state configuration
        mEmptyImage.setImageResource(R.drawable.empty_sent_proposals);
        mEmptyText.setText(R.string.empty_consultants);

        if (product != null) {
            mTitle.setText(product.getName());
        }
        if (isTrending) {
            mTitle.setText("Trending Gigs");
        }

        // When the view is rebuilt after data has loaded, the existing adapter is reattached
        // instead of reloading.
        if (designerProductProfessionals.size() == 0 && mGigListAdapter == null) {
            refresh();
        } else {
            mList.setAdapter(mGigListAdapter);
            // The sort bar is shown on reattach only for a product-object listing with type 0.
            mSortLayout.setVisibility(type == 0 && product != null ? View.VISIBLE : View.GONE);
            mShimmer.setVisibility(View.GONE);
        }

        // This runs after the branch above, so type and trending listings always end with both the
        // toolbar and the sort bar hidden.
        if (type != 0 || isTrending) {
            mToolbar.setVisibility(View.GONE);
            mSortLayout.setVisibility(View.GONE);

            if (isTrending)
                mSortLayout.setVisibility(View.GONE);
        }

        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reuses SORT so the next page comes in the order already on screen.
                if (!recyclerView.canScrollVertically(1) && !oldestFetched && !isLoading) {
                    getData(SORT);
                }
            }
        });
    }

    private void getData(int sort) {
        // A call while a request runs, or after the last page, does nothing. Callers that switch
        // order must reset both flags first, as changeBackgroundAndGetData does.
        if (!isLoading && !oldestFetched) {
            SORT = sort;
            isLoading = true;
            // The table is indexed by type, so type must lie in 0 to 13 or the lookup throws; a
            // zero entry adds no product.
            int[] products = new int[]{0, 4, 9, 51, 101, 28, 17, 22, 0, 0, 0, 20, 65, 0};
            mProgressBar.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            if (product != null || id != 0) {
                params.put("product", product != null ? product.getId() + "" : id + "");
            }
            // This runs after the product or id entry, so a non-zero table entry replaces it: type
            // 2 sends product "9" whatever the id was.
            if (type != 0 && products[type] != 0) {
                params.put("product", "" + products[type]);
            }

            params.put("limit", "" + LIMIT);
            params.put("page", "" + page);

            if (sort == SORT_PRICE_H2L || sort == SORT_PRICE_L2H)
                params.put("sort_price", sort == SORT_PRICE_L2H ? "l2h" : "h2l");
            else if (sort == SORT_EXP_H2L || sort == SORT_EXP_L2H)
                params.put("sort_exp", sort == SORT_EXP_L2H ? "l2h" : "h2l");
            else if (sort == SORT_SERVICE_OPTION) {
                // The dialog sets serviceOption just before this call.
                params.put("service_option", serviceOption);
            }

            if (isTrending)
                params.put("is_trending", "1");
            Log.i("WIZ_CLIENT", params.toString());

            // The generation is captured on the UI thread, so the worker can tell whether a sort
            // change happened while the request was in flight.
            final int generation = loadGeneration;
            AsyncTask.execute(() -> {
                // try-with-resources closes the response on every path, including the early
                // returns.
                try (Response response = ApiClient.getWithKeyAndParams("users/professional-product-min", key, fcm, params)) {
                    // A sort change since this request was made means its data belongs to the old
                    // order, so it is dropped without changing page, flags or the list.
                    if (generation != loadGeneration)
                        return;

                    if (response.body() != null && response.code() == 200) {
                        Gson gson = new Gson();

                        JSONObject root = new JSONObject(response.body().string());
                        // page advances before reset is computed: a first-page response moves it
                        // from 1 to 2, which is what reset tests.
                        page++;
                        // isNull is true when "next" is null or absent, so the last page stops
                        // further scroll loads.
                        oldestFetched = root.isNull("next");
                        JSONArray productsArray = root.getJSONArray("results");

                        boolean reset = page == 2; // reset the list when the first page was loaded
                        List<DesignerProductProfessional> fetched = new ArrayList<>();

                        for (int i = 0; i < productsArray.length(); i++) {
                            try {
                                DesignerProductProfessional pp = gson.fromJson(productsArray.getJSONObject(i).toString(), DesignerProductProfessional.class);
                                fetched.add(pp);

                                // This runs once per response, at the second item, and only when
                                // the response has two or more items. Options come from the first
                                // parsed item of this response on a first page, or from the first
                                // item already in the list on later pages.
                                if (i == 1) {
                                    serviceOptionsItems = (reset ? fetched : designerProductProfessionals).get(0)
                                            .getProduct_details().getService_options_list();

                                    if (serviceOptionsItems != null && serviceOptionsItems.size() > 0) {
                                        WizUtils.log(false, null, serviceOptionsItems.size() + " before clear ");
                                        // removeIf needs API 24; the iterator loop does the same
                                        // removal on older versions.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            serviceOptionsItems.removeIf(serviceOptionsItem -> serviceOptionsItem.getCount() == 0);
                                        else {
                                            Iterator<ServiceOptionsItem> iterator = serviceOptionsItems.iterator();
                                            while (iterator.hasNext()) {
                                                ServiceOptionsItem temp = iterator.next();
                                                if (temp.getCount() == 0)
                                                    iterator.remove();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                WizUtils.log(false, null, e.toString());
                            }
                        }
                        // Applied on the UI thread, where the adapter reads the list.
                        FragmentActivity activity = getActivity();
                        if (activity != null)
                            activity.runOnUiThread(() -> {
                                // Posted from the worker before setAdapter's runnable, so by the
                                // time setAdapter checks the size, the list has been cleared and
                                // refilled.
                                if (reset)
                                    designerProductProfessionals.clear();
                                designerProductProfessionals.addAll(fetched);
                                // If no adapter exists yet, setAdapter creates one over this list.
                                if (mGigListAdapter != null)
                                    mGigListAdapter.notifyDataSetChanged();
                            });
                    }
                    // A non-200 response skips parsing and keeps page unchanged, so the next
                    // scroll asks for the same page again. setAdapter clears isLoading in both
                    // cases.
                    setAdapter();
                } catch (Exception e) {
                    // A failure from a stale request is dropped too, without a toast or a state
                    // change.
                    if (generation != loadGeneration)
                        return;
                    WizUtils.log(false, null, e.toString());
                    FragmentActivity activity = getActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> Toast.makeText(activity, "Could not load data, please try again", Toast.LENGTH_SHORT).show());
                    setAdapter();
                }
            });
        }
    }

    private void setAdapter() {
        isLoading = false;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (designerProductProfessionals.size() != 0) {
                    if (mGigListAdapter == null && mList.getAdapter() == null) {
                        // The adapter wraps the list field itself, so later clear and addAll calls
                        // appear after notifyDataSetChanged. The third argument is true for type
                        // listings.
                        mGigListAdapter = new GigListAdapter(designerProductProfessionals, mListener, type != 0);
                        mList.setAdapter(mGigListAdapter);
                    } else {
                        mGigListAdapter.notifyDataSetChanged();
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                // The sort bar is revealed only for plain product listings that have items, never
                // for type or trending modes.
                if (type == 0 && designerProductProfessionals.size() != 0 && !isTrending)
                    mSortLayout.setVisibility(View.VISIBLE);

                // The service-option bubble stays hidden until a response has supplied at least
                // one option with a non-zero count.
                mSortServiceOptions.setVisibility(serviceOptionsItems == null || serviceOptionsItems.size() == 0 ? View.GONE : View.VISIBLE);

                mProgressBar.setVisibility(View.GONE);
                mShimmer.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching throws, and the
        // fragment cannot be shown.
        if (context instanceof OnJobProListItemClickListener) {
            mListener = (OnJobProListItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnJobProListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnJobProListItemClickListener {

        /**
         * Codes passed as the action argument of both callbacks.
         */
        int PRO_VIEW_PROFILE = 0;
        int PRO_HIRE = 1;

        void onJobProListSelected(ProductProfessional productProfessional, int action);

        void onJobProListSelected(DesignerProductProfessional designerProductProfessional, int action, int index);
    }
}
