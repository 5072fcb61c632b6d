/*
 * Lists the popular products in a two-column grid, with pull-to-refresh and a tappable empty state
 * that both reload. getData fetches the list on a background thread, parses each element with
 * Gson, and replaces the shared products list on the UI thread. setAdapter then rebuilds the
 * adapter and settles the progress, shimmer, refresh and empty views. Taps go to the host
 * activity, which must implement DiscoverServiceClickListener.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.SuggestedProductPriceAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;

/**
 * Popular products (BaseActivity STAGE_POPULAR_PRODUCTS). A tap goes to the host's onProductClick.
 */
public class PopularSuggestedProductsFragment extends Fragment {

    private RecyclerView mList;
    private ProgressBar mProgressBar;
    private View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mShimmer;

    /**
     * This list lives as long as the fragment, not its view, so loaded products survive view
     * recreation. It is changed only on the UI thread.
     */
    private final List<Product> products = new ArrayList<>();
    private DiscoverServiceClickListener mListener;
    private String key = "", fcm = "";

    public static PopularSuggestedProductsFragment newInstance() {
        return new PopularSuggestedProductsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key and the FCM token are read once, when the fragment is created, and sent with
        // every request.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_swipe_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = view.findViewById(R.id.list);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mEmptyView = view.findViewById(R.id.empty_state);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mShimmer = view.findViewById(R.id.shimmer);
        ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(R.drawable.empty_sent_proposals);
        ((TextView) view.findViewById(R.id.empty_tv)).setText("No popular products right now. Tap to try again");
        mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSwipeRefreshLayout.setOnRefreshListener(this::getData);
        mEmptyView.setOnClickListener(v -> getData());
        // A recreated view shows the products already loaded.
        if (products.size() == 0)
            getData();
        else
            setAdapter();
    }

    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        AsyncTask.execute(() -> {
            try {
                // Only products flagged popular are requested.
                Response response = ApiClient.getWithKey("users/product/?is_popular=True", key, fcm);
                if (response.code() == 200 && response.body() != null) {
                    JSONArray array = new JSONArray(response.body().string());
                    Gson gson = new Gson();
                    List<Product> loaded = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++)
                        loaded.add(gson.fromJson(array.getJSONObject(i).toString(), Product.class));
                    // The list is swapped on the UI thread, so the adapter never sees it
                    // half-filled.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            products.clear();
                            products.addAll(loaded);
                            setAdapter();
                        });
                    // Success returns here, which skips the fallback below.
                    return;
                }
                // A non-200 response is closed so its connection is released.
                response.close();
            } catch (Exception ignored) {
            }
            // On any failure the current list is shown again. An empty list brings up the empty
            // state, which is tappable to retry.
            if (getActivity() != null)
                getActivity().runOnUiThread(this::setAdapter);
        });
    }

    private void setAdapter() {
        // mList is set in onViewCreated, so this guards a call that arrives before the first view
        // exists.
        if (mList == null)
            return;
        // A new adapter is built each time over the same list.
        mList.setAdapter(new SuggestedProductPriceAdapter(products, mListener, true));
        mProgressBar.setVisibility(View.GONE);
        mShimmer.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Whether the empty view shows depends only on the list size, so a failed first load and a
        // truly empty result look the same.
        mEmptyView.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DiscoverServiceClickListener) {
            mListener = (DiscoverServiceClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement DiscoverServiceClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
