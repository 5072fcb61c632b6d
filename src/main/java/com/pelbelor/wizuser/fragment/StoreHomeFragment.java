/*
 * Shows the client's store home: a welcome layout when the client has no store, otherwise the
 * store name and a two-column grid of its products. onViewCreated runs getData, which fetches the
 * client's stores on a background thread, keeps the first one and hands off to handleStoreExists
 * on the UI thread; that starts getProductsAndOrders, whose result handleStoreProducts shows.
 * onResume picks up a store saved on the details screen through the "ts" preference, and a
 * products refresh through the "tspr" flag, clearing each after use. The add, edit and
 * product-click handlers open BaseActivity with the store and product passed as JSON extras.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.StoreProductsGridAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Store;
import com.pelbelor.wizuser.database.gsonmodels.StoreProduct;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.StoreProductClickListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreHomeFragment extends Fragment implements StoreProductClickListener {
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_products)
    RelativeLayout mHomeLayout;
    @BindView(R.id.list_products)
    RecyclerView mListProducts;
    @BindView(R.id.list_orders)
    RecyclerView mListOrders;
    @BindView(R.id.button_products)
    Button mProducts;
    @BindView(R.id.button_orders)
    Button mOrders;
    @BindView(R.id.tool_title)
    TextView mToolTitle;
    @BindView(R.id.empty_tv)
    TextView mEmptyTv;
    @BindView(R.id.welcome_layout)
    RelativeLayout mWelcomeLayout;
    @BindView(R.id.button_shop_details)
    Button mShopDetails;

    /**
     * Null until getData finds a store or onResume reads one from "ts".
     */
    private Store store = null;
    /**
     * Set as soon as any response arrives, even an error status, and the add and edit buttons do
     * nothing until then.
     */
    private boolean isLoaded = false;
    private boolean isAtProductsPage = true;
    private String key;
    private String id;
    private StoreProductsGridAdapter mProductsAdapter;
    /**
     * Replaced as a whole by each products fetch, never added to.
     */
    private List<StoreProduct> products = new ArrayList<>();

    @OnClick(R.id.button_login_back)
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick({R.id.button_add_product, R.id.fab_products})
    public void addProduct() {
        // Adding a product needs both a finished load and an existing store.
        if (isLoaded && store != null) {
            startActivity(new Intent(getActivity(), BaseActivity.class)
                    .putExtra("store", new Gson().toJson(store))
                    .putExtra("stage", BaseActivity.STAGE_STORE_ADD_EDIT_PRODUCT));
        }
    }


    /**
     * Passes an empty string as "store" when the client has no store yet.
     */
    @OnClick({R.id.button_shop_details, R.id.button_edit_store})
    public void addStore() {
        if (isLoaded) {
            startActivity(new Intent(getActivity(), BaseActivity.class)
                    .putExtra("store", store == null ? "" : new Gson().toJson(store))
                    .putExtra("stage", BaseActivity.STAGE_STORE_ADD_DETAILS));
        }
    }

    public static StoreHomeFragment newInstance() {
        return new StoreHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        key = preferenceManager.getString("key");
        id = preferenceManager.getString("cid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches only while nothing has loaded, so recreating the view does not fetch again.
        if (store == null && !isLoaded)
            getData();
    }

    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                // Queries stores by client id; only the first element of the returned array is
                // used.
                Response response = ApiClient.getWithKey("ecommerce/store/?client=" + id, key);
                isLoaded = true;
                if (response.code() == 200 && response.body() != null) {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    if (jsonArray.length() != 0) {
                        WizUtils.log(false, null, "store loaded");
                        store = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), Store.class);
                    } else {
                        WizUtils.log(false, null, "store not loaded");
                    }
                } else {
                    // A non-200 response still reaches handleStoreExists with store unchanged, so
                    // the welcome layout shows if no store is known.
                    WizUtils.log(false, null, response.code() + response.message());
                    response.close();
                }
                handleStoreExists();
            } catch (JSONException | IOException e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
                WizUtils.log(false, null, "store loaded ex " + e.getLocalizedMessage());
            }
        });
    }

    private void getProductsAndOrders() {
        AsyncTask.execute(() -> {
            try {
                // Requests only the first page, with at most 20 products.
                Response response = ApiClient.getWithKey("ecommerce/product/?page=1&limit=20&client=" + id, key);
                isLoaded = true;
                if (response.code() == 200 && response.body() != null) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The response is a paged object whose products sit in its "results" array.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    // Filling a new list makes a refresh replace the list instead of appending to it.
                    List<StoreProduct> loaded = new ArrayList<>();
                    if (jsonArray.length() != 0) {
                        WizUtils.log(false, null, "products loaded");
                        for (int i = 0; i < jsonArray.length(); i++)
                            loaded.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), StoreProduct.class));
                    } else {
                        WizUtils.log(false, null, "zero products");
                    }
                    // Assigned only after the list is fully built, so the UI thread sees either
                    // the old list or the complete new one.
                    products = loaded;
                } else {
                    WizUtils.log(false, null, response.code() + response.message());
                    response.close();
                }
                // On a non-200 response the previous list is shown again.
                handleStoreProducts();
            } catch (JSONException | IOException e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
                WizUtils.log(false, null, "store loaded ex " + e.getLocalizedMessage());
            }
        });
    }

    private void hideProgressAndRestoreClicks(String text) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (text != null && !text.contentEquals("")) {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * When a store exists it keeps the progress bar visible and starts the products fetch, so
     * products load only after the store is known.
     */
    private void handleStoreExists() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (store == null) {
                    mWelcomeLayout.setVisibility(View.VISIBLE);
                    mHomeLayout.setVisibility(View.GONE);
                } else {
                    mWelcomeLayout.setVisibility(View.GONE);
                    mHomeLayout.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mToolTitle.setText(store.getName());
                    Toast.makeText(activity, "Syncing products & orders please wait", Toast.LENGTH_SHORT).show();
                    getProductsAndOrders();
                }
            });
        }
    }

    /**
     * Builds a new adapter and two-column grid on each call and shows the empty text when there
     * are zero products.
     */
    private void handleStoreProducts() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                mEmptyTv.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
                mProductsAdapter = new StoreProductsGridAdapter(products, this);
                mListProducts.setLayoutManager(new GridLayoutManager(getContext(), 2));
                mListProducts.setAdapter(mProductsAdapter);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // "ts" is written by the details screen after a save; clearing it to "" stops a later
        // resume from applying it again.
        if (!PreferenceManager.getInstance(getActivity()).getString("ts").contentEquals("")) {
            store = new Gson().fromJson(PreferenceManager.getInstance(getActivity()).getString("ts"), Store.class);
            PreferenceManager.getInstance(getActivity()).put("ts", "");
            handleStoreExists();
        }
        // When the "tspr" flag is set, products are reloaded once and the flag is cleared.
        if (PreferenceManager.getInstance(getActivity()).getBoolean("tspr")) {
            PreferenceManager.getInstance(getActivity()).put("tspr", false);
            mProgressBar.setVisibility(View.VISIBLE);
            getProductsAndOrders();
        }
    }

    @Override
    public void onProductClick(StoreProduct product, int i) {
        // Only action code 1 opens the product editor; other codes and a null product are ignored.
        if (product != null)
            if (i == 1) {
                startActivity(new Intent(getActivity(), BaseActivity.class)
                        .putExtra("store", new Gson().toJson(store))
                        .putExtra("product", new Gson().toJson(product))
                        .putExtra("stage", BaseActivity.STAGE_STORE_ADD_EDIT_PRODUCT));
            }
    }
}
