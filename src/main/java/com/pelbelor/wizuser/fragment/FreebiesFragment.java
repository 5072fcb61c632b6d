/*
 * Shows freebie products whose freebie parent contains a category string, and opens an order
 * summary when one is tapped. onCreate reads the stored key, the FCM token and the parent
 * argument. onViewCreated either starts a load or reattaches the adapter kept from an earlier
 * view. getData fetches the whole freebies array on a background thread, filters it, and posts the
 * list swap to the UI thread before setAdapter posts the view update, so the adapter sees the new
 * list. The adapter wraps the products field itself, so later loads only need a notify.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.SuggestedProductPriceAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreebiesFragment extends Fragment implements DiscoverServiceClickListener {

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

    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;

    /**
     * isLoading keeps the scroll listener from starting a second request while one is running;
     * setAdapter clears it on every outcome, success or failure.
     */
    private boolean oldestFetched = false, isLoading = false;
    private List<Product> products = new ArrayList<>();
    /**
     * parent starts empty, and contains("") is true for any string, so every item would pass the
     * filter until onCreate reads the argument.
     */
    private String key, fcm, name = "", parent = "";
    private SuggestedProductPriceAdapter mGigListAdapter;

    public FreebiesFragment() {
    }

    /**
     * The parent is passed through fragment arguments, which the framework restores when it
     * re-creates the fragment.
     */
    public static FreebiesFragment newInstance(String parent) {
        FreebiesFragment fragment = new FreebiesFragment();
        Bundle args = new Bundle();
        args.putString("parent", parent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");

        if (getArguments() != null) {
            // A missing key, or a null value stored under it, falls back to "design".
            parent = getArguments().getString("parent", "design");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_swipe_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));

        // empty state configuration
        mEmptyImage.setImageResource(R.drawable.empty_sent_proposals);
        mEmptyText.setText(R.string.empty_consultants);

        // Fields outlive the view, so when the view is rebuilt after a load, the old adapter is
        // reattached and no request is made.
        if (products.size() == 0 && mGigListAdapter == null) {
            getData();
        } else {
            mList.setAdapter(mGigListAdapter);
            mShimmer.setVisibility(View.GONE);
        }

        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, which
                // means the user reached the end; the flags stop overlapping loads.
                if (!recyclerView.canScrollVertically(1) && !oldestFetched && !isLoading) {
                    getData();
                }
            }
        });
    }


    private void getData() {
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        AsyncTask.execute(() -> {
            try {
                // The request carries no page parameter, so each load fetches the full set and
                // replaces the list.
                Response response = ApiClient.getWithKey("users/product-freebies/", key, fcm);

                if (response.body() != null && response.code() == 200) {
                    JSONObject root = new JSONObject(response.body().string());
                    JSONArray productsArray = root.getJSONArray("freebies");
                    Gson gson = new Gson();

                    List<Product> loaded = new ArrayList<>();

                    for (int i = 0; i < productsArray.length(); i++) {
                        try {
                            Product temp = gson.fromJson(productsArray.getJSONObject(i).toString(), Product.class);

                            // This is a substring test on the lowercased freebie parent, so parent
                            // must be lowercase: "design" matches "Graphic Design", but "Design"
                            // matches nothing. A null freebie parent throws, and the catch drops
                            // only that item.
                            if (temp.getFreebie_parent().toLowerCase().contains(parent))
                                loaded.add(temp);
                        } catch (Exception e) {
                            WizUtils.log(false, null, e.toString());
                        }
                    }

                    // The fragment may have detached while the request ran; in that case the
                    // parsed result is discarded.
                    Activity activity = getActivity();
                    if (activity != null) {
                        // The swap happens on the UI thread because the adapter reads this list.
                        // It is posted from the same worker thread before setAdapter's runnable,
                        // so it runs first.
                        activity.runOnUiThread(() -> {
                            products.clear();
                            products.addAll(loaded);
                        });
                    }
                }
                if (response.body() != null) response.body().close();
                // A status other than 200 leaves the list untouched but still goes through
                // setAdapter, which clears isLoading and hides the spinners.
                setAdapter();
            } catch (Exception e) {
                // A network or top-level JSON failure also resets the loading state, so the next
                // scroll to the bottom can retry.
                setAdapter();
            }
        });
    }

    private void setAdapter() {
        isLoading = false;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // An empty result shows the empty state but does not hide the list view.
                if (products.size() != 0) {
                    if (mGigListAdapter == null && mList.getAdapter() == null) {
                        // The adapter receives the products field itself, so later clear and
                        // addAll calls appear after notifyDataSetChanged.
                        mGigListAdapter = new SuggestedProductPriceAdapter(products, this);
                        mList.setAdapter(mGigListAdapter);
                    } else {
                        mGigListAdapter.notifyDataSetChanged();
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                mProgressBar.setVisibility(View.GONE);
                mShimmer.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onProductClick(Product product) {
        WizUtils.log(false, null, product.getName() + " clicked");
        // The product is sent as a Gson JSON string, together with the stage value for the freebie
        // order summary.
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("json", new Gson().toJson(product))
                .putExtra("stage", BaseActivity.STAGE_FREEBIE_ORDER_SUMMARY));
    }

    @Override
    public void onOfferClick(int offerId, int productId) {
    }

    @Override
    public void onServiceClick(DiscoverModel discoverModel) {
    }
}
