/*
 * Shows a product search screen. Once the search text is longer than two characters, each edit
 * calls getData. getData fetches the first 20 matches on a background thread and parses each
 * result with Gson. It then replaces the shared products list on the UI thread and rebuilds a
 * two-column grid. The auth key and FCM token are read from preferences in onCreate and sent with
 * every request. The host activity must implement DiscoverServiceClickListener, which the adapter
 * receives for item clicks.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.SuggestedProductPriceAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSearchFragment extends Fragment {

    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.et_search)
    EditText mSearch;
    private DiscoverServiceClickListener mDiscoverServiceClickListener;
    private SuggestedProductPriceAdapter mProductPriceAdapter;

    /**
     * Holds the last search results. It lives on the fragment, not the view, so results survive
     * view recreation. It is only changed inside runOnUiThread blocks.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Both are empty until onCreate loads them from preferences. getData passes them to
     * ApiClient.getWithKey.
     */
    private String key = "", fcm = "";


    @OnClick(R.id.back)
    void back() {
        // Guards against a back click arriving after the fragment has detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static ProductSearchFragment newInstance() {
        // The bundle is left empty; no arguments are read anywhere in this fragment.
        Bundle args = new Bundle();
        ProductSearchFragment fragment = new ProductSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProductSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_swipe_list_with_toolbar, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mShimmer.setVisibility(View.GONE);
        mEmptyImage.setVisibility(View.GONE);
        // The empty state shows only this message, because the image is hidden above.
        mEmptyText.setText("Please try a different keyword, we could find no match for the search term entered");
        // When the view is recreated, the retained results are redrawn. With no results, the empty
        // view keeps whatever visibility the layout gives it.
        if (products.size() != 0) setSuggestedProductsList();
        // The search button is hidden, so searches start from typing. getData is still bound to
        // it.
        view.findViewById(R.id.button_search).setVisibility(View.GONE);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The threshold of more than 2 matches getData's check of fewer than 3, so typing
                // never reaches the too-short toast. Each keystroke from the third character on
                // starts its own request.
                if (s.toString().length() > 2) {
                    getData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.button_search)
    void getData() {
        // For example, "ab" only shows the toast, while "abc" starts a search.
        if (mSearch.getText().toString().length() < 3) {
            Toast.makeText(getContext(), "Search key should be at least 3 characters long", Toast.LENGTH_SHORT).show();
        } else {
            if (getActivity() != null) FileUtils.hideKeyboard(getActivity());
            Toast.makeText(getContext(), "Hold on while we search for " + mSearch.getText().toString(), Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.VISIBLE);
            // AsyncTask.execute runs the Runnable on AsyncTask's default serial executor. Queued
            // searches therefore run one at a time, in the order they were typed.
            AsyncTask.execute(() -> {
                try {
                    // The query is URL-encoded, so "red shoes" is sent as search=red+shoes.
                    Response response = ApiClient.getWithKey("users/product-search/?page=1&limit=20&search=" + URLEncoder.encode(mSearch.getText().toString(), "UTF-8"), key, fcm);
                    // A fresh list per search so results never pile up across searches.
                    List<Product> found = new ArrayList<>();
                    // Any status other than 200, or a missing body, leaves found empty. The grid
                    // is then cleared and the empty state shown.
                    if (response.body() != null && response.code() == 200) {
                        JSONObject responseObject = new JSONObject(response.body().string());
                        JSONArray array = responseObject.getJSONArray("results");
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each element of "results" is parsed on its own, from its JSON
                                // string into a Product.
                                found.add(new Gson().fromJson(array.getJSONObject(i).toString(), Product.class));
                            }
                        }
                    }
                    response.close();
                    // If the fragment has detached, the results are dropped and nothing touches
                    // the views.
                    if (getActivity() != null) getActivity().runOnUiThread(() -> {
                        products.clear();
                        products.addAll(found);
                        setSuggestedProductsList();
                    });
                } catch (Exception e) {
                    // On any failure the grid is redrawn empty. This also hides the progress bar
                    // and shows the empty state when nothing is left.
                    if (getActivity() != null) getActivity().runOnUiThread(() -> {
                        products.clear();
                        setSuggestedProductsList();
                    });
                }
            });
        }
    }

    /**
     * Builds a new adapter and grid layout manager on each call instead of notifying the old
     * adapter. The adapter gets the products list itself. The call also hides the shimmer and
     * progress bar, and shows the empty view only when the list has no items.
     */
    private void setSuggestedProductsList() {
        mProductPriceAdapter = new SuggestedProductPriceAdapter(products, mDiscoverServiceClickListener, true);
        mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mList.setAdapter(mProductPriceAdapter);
        mShimmer.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mEmptyView.setVisibility((products.size() == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host that does not implement DiscoverServiceClickListener fails at once
        // with a RuntimeException.
        if (context instanceof DiscoverServiceClickListener) {
            mDiscoverServiceClickListener = (DiscoverServiceClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DiscoverServiceClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment stops holding the activity after detaching.
        mDiscoverServiceClickListener = null;
    }


}
