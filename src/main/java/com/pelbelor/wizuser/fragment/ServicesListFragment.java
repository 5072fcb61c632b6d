/*
 * Shows the fixed-price products of one service category, chosen by the integer type passed to
 * newInstance and kept in the fragment arguments. onCreate reads that type. onViewCreated binds
 * the views and then either shows products already held in the products field or calls getData.
 * getData fetches them on a background thread and posts setTechAdapter back to the UI thread.
 * setTechAdapter narrows the list for some categories and builds the adapter once, while product
 * clicks from the adapter go straight to the host activity.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.DiscoverFixedPriceServicesAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONArray;

public class ServicesListFragment extends Fragment implements DiscoverServiceClickListener {
    private static final String ARG_TYPE = "type";

    /**
     * Category codes. Each value is also the index into parent and into the direct_hire_parents
     * string array, so both must have an entry for every code from 0 to 14.
     */
    public static final int TYPE_ITR_FILING = 0;
    public static final int TYPE_BIZ_FORM = 1;
    public static final int TYPE_LEGAL_SERVICES = 2;
    public static final int TYPE_TAX_ACC = 3;
    public static final int TYPE_CONTRACTS = 4;
    public static final int TYPE_ROC = 5;
    public static final int TYPE_TRADEMARKS = 6;
    public static final int TYPE_GRAPHIC = 7;
    public static final int TYPE_VIDEO = 8;
    public static final int TYPE_WEB_APP = 9;
    public static final int TYPE_GST = 10;
    public static final int TYPE_LICENSES = 11;
    public static final int TYPE_ECOM = 12;
    public static final int TYPE_CONTENT = 13;
    public static final int TYPE_MARKETING = 14;

    private OnDirectHireServiceClickListener mListener;

    /**
     * The list outlives the view, so when the view is recreated onViewCreated shows it again
     * instead of fetching. getData fills it on a background thread, and setTechAdapter may replace
     * it with a filtered list.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private boolean cityDialog = false;
    private boolean subModelsDialog = false;
    private boolean showExperts = false;

    private int type = 0;

    private int[] parent_testing = {1, 5, 2, 1, 2, 3, 4, 107, 108, 109, 1, 5, 109, 109};

    /**
     * Practise-area code sent to the server for each category, indexed by type. Some codes repeat:
     * indexes 0, 3 and 10 all send 1, which is why setTechAdapter filters those categories by a
     * search term.
     */
    private int[] parent = {1, 5, 2, 1, 2, 3, 4, 110, 111, 112, 1, 106, 136, 184, 212};

    private RecyclerView mList;

    private DiscoverFixedPriceServicesAdapter mServicesAdapter;

    private TextView mLabel;

    private ProgressBar mProgressBar;


    public static ServicesListFragment newInstance(int type) {
        ServicesListFragment fragment = new ServicesListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            // Example: type 3 gives true because 3 < 7, type 10 gives true as GST, and type 8
            // gives false.
            showExperts = type < 7 || type == TYPE_GST || type == TYPE_LICENSES;
        }

    }

    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Key and token are read here on the calling thread, so the background task only captures
        // two strings.
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String fcmToken = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        AsyncTask.execute(() -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("practise_area", "" + parent[type]);
            params.put("show_in_app", "true");
            try {
                Response response = ApiClient.getWithKeyAndParams("users/product/", key, fcmToken, params);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.body() != null) {
                        // The content category merges two practise areas, so keep what is already loaded
                        if (products.size() != 0) {
                            if (parent[type] != parent[13]) {
                                products.clear();
                            }
                        }
                        JSONArray productsArray = new JSONArray(response.body().string());
                        for (int i = 0; i < productsArray.length(); i++) {
                            products.add(new Gson().fromJson(productsArray.getJSONObject(i).toString(), Product.class));
                        }
                    }
                } else if (response.body() != null) {
                    response.body().close();
                }
                // Only categories whose area equals parent[13] (184) reach this second request,
                // and type 13 is the one index holding that value. Its products for area 212 are
                // appended after the first batch.
                if (parent[type] == parent[13]) {
                    params.put("practise_area", "212");
                    params.put("show_in_app", "true");
                    response = ApiClient.getWithKeyAndParams("users/product/", key, fcmToken, params);
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body() != null) {
                            JSONArray productsArray = new JSONArray(response.body().string());
                            for (int i = 0; i < productsArray.length(); i++) {
                                products.add(new Gson().fromJson(productsArray.getJSONObject(i).toString(), Product.class));
                            }
                        }
                    } else if (response.body() != null) {
                        response.body().close();
                    }
                }
                // setTechAdapter is posted only when something was loaded and the activity is
                // still attached. With an empty result or an exception, the progress bar stays
                // visible.
                if (products.size() != 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(this::setTechAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the UI thread. ITR filing, GST and tax accounting all fetch area 1, so each keeps
     * the list that WizUtils.getProductsBySearch returns for its own term.
     */
    private void setTechAdapter() {
        if (products.size() != 0) {
            if (type == TYPE_ITR_FILING) {
                products = WizUtils.getProductsBySearch(products, "Income Tax");
            } else if (type == TYPE_GST) {
                products = WizUtils.getProductsBySearch(products, "GST");
            } else if (type == TYPE_TAX_ACC) {
                products = WizUtils.getProductsBySearch(products, "Accounting");
            } else if (type == TYPE_LEGAL_SERVICES && mServicesAdapter == null) {
                products.remove(0);
            }
        }
        // The adapter is built once and reused. setAdapter still runs every time because a
        // recreated view brings a new RecyclerView.
        if (mServicesAdapter == null) {
            mServicesAdapter = new DiscoverFixedPriceServicesAdapter(products, this, showExperts);
        }
        mList.setAdapter(mServicesAdapter);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_direct_hire, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLabel = view.findViewById(R.id.label);
        mList = view.findViewById(R.id.list);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // type indexes direct_hire_parents, so that array needs an entry for every category code.
        mLabel.setText("Select from below in ".concat(
                getResources().getStringArray(R.array.direct_hire_parents)[type]));
        if (products.size() != 0) {
            setTechAdapter();
        }else {
            getData();
        }
    }

    @Override
    public void onServiceClick(DiscoverModel service) {
    }

    @Override
    public void onOfferClick(int offer, int position) {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks OnDirectHireServiceClickListener throws a
        // RuntimeException at once.
        if (context instanceof OnDirectHireServiceClickListener) {
            mListener = (OnDirectHireServiceClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMilestoneFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * mListener is null after onDetach, so this relies on the fragment still being attached.
     */
    @Override
    public void onProductClick(Product product) {
        mListener.onProductClick(product);
    }

    public interface OnDirectHireServiceClickListener {
        void onServiceClick(DiscoverModel discoverModels, int financial);
        void onProductClick(Product product);
    }
}
