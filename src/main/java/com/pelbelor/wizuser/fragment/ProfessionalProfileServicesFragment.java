/*
 * Shows the priced products of one professional in a pull-to-refresh list. The fetch runs on a
 * background thread: it sends the stored key and token with the professional id, parses the JSON
 * array with Gson and drops entries whose price text is zero. The result goes back to the UI
 * thread through setAdapter, which either binds a new ProfileProductsListAdapter or shows the
 * empty state. setAdapter and hideProgressAndRestoreClicks also stop the spinners and clear the
 * window's not-touchable flag. The host activity must implement OnProListItemClickListener, and
 * that listener is handed to every adapter the fragment builds.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.ProfileProductsListAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.FireBaseDatabaseHelper;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfessionalProfileServicesFragment extends Fragment {
    /**
     * Read from the "pro" argument in onCreate; it stays 0 when the fragment has no arguments.
     */
    private int professionalId;
    private ProfileProductsListAdapter mProductPriceAdapter;
    private OnProListItemClickListener mListener;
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
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;
    /**
     * Outlives the view, so when the view is rebuilt with items already loaded, onViewCreated
     * binds them again instead of fetching.
     */
    private List<DesignerProductProfessional> professionalProducts = new ArrayList<>();

    public ProfessionalProfileServicesFragment() {
    }

    /**
     * The id goes into the arguments under "pro" so that a fragment the system recreates can read
     * it back in onCreate.
     */
    public static ProfessionalProfileServicesFragment newInstance(int professional) {
        Bundle args = new Bundle();
        args.putInt("pro", professional);
        ProfessionalProfileServicesFragment fragment = new ProfessionalProfileServicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            professionalId = getArguments().getInt("pro");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_swipe_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceManager.getInstance(getContext()).increment("c41");
        mEmptyImage.setImageResource(R.drawable.empty_notif);
        mEmptyText.setText(R.string.empty_products);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The bar is shown even when cached items are reused; setAdapter is what hides it in both
        // branches.
        mProgressBar.setVisibility(View.VISIBLE);
        if (professionalProducts == null || professionalProducts.size() == 0) {
            getProducts();
        } else {
            setAdapter();
        }
        // A swipe reruns the same fetch, and setAdapter later turns the refresh indicator off.
        mSwipeRefreshLayout.setOnRefreshListener(this::getProducts);
    }

    private void getProducts() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as text, so 15 becomes "15" under the "professional" parameter.
        params.put("professional", professionalId + "");
        mProgressBar.setVisibility(View.VISIBLE);
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String fcmToken = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        // The request and parsing run off the UI thread, so every view change after this point is
        // posted back through runOnUiThread.
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKeyAndParams("users/professional-product/", key, fcmToken, params);
                analyseProducts(response);
            } catch (IOException e) {
                // A network failure shows the exception text as a toast, restores touches and
                // stops the spinners.
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
                setAdapter();
            }
        });
    }

    /**
     * Runs on the background thread. Only a 200 status with a body is parsed; every branch ends in
     * setAdapter so the spinners always stop.
     */
    private void analyseProducts(Response response) {
        if (response.code() == 200 && response.body() != null) {
            try {
                JSONArray jsonArray = new JSONArray(response.body().string());
                if (jsonArray.length() != 0) {
                    Gson gson = new Gson();
                    DesignerProductProfessional pro;
                    // The list is replaced only when the array is non-empty, so an empty reply
                    // leaves the previous items in place.
                    List<DesignerProductProfessional> loaded = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            pro = gson.fromJson(jsonArray.getJSONObject(i).toString(), DesignerProductProfessional.class);
                            // Prices are compared as strings. For prices "0", "499.00" and "0.00",
                            // only the "499.00" entry is kept.
                            if (!pro.getPrice().contentEquals("0") && !pro.getPrice().contentEquals("0.00"))
                                loaded.add(pro);
                        } catch (JsonSyntaxException ignored) {
                        }
                    }
                    professionalProducts = loaded;
                } else hideProgressAndRestoreClicks("No fixed fee services found");
                setAdapter();
            } catch (IOException | JSONException e) {
                // Spinners are stopped even on a read or parse error. The previous items stay in
                // the list.
                setAdapter();
            }
        } else {
            // A non-200 reply or a reply without a body is passed to
            // FireBaseDatabaseHelper.saveResponse under the label "users/product/", and nothing is
            // parsed.
            FireBaseDatabaseHelper.getInstance(getContext()).saveResponse("users/product/", response);
            setAdapter();
        }
    }

    /**
     * Does nothing once the fragment is detached. Each call builds a fresh adapter over the
     * current list, so after a refresh the adapter points at the replacement list.
     */
    private void setAdapter() {
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            if (professionalProducts.size() != 0) {
                mEmptyView.setVisibility(View.GONE);
                mProductPriceAdapter = new ProfileProductsListAdapter(professionalProducts, mListener);
                mList.setAdapter(mProductPriceAdapter);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            mShimmer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            // A null message clears the touch block without showing a toast.
            hideProgressAndRestoreClicks(null);
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Posts to the UI thread, so it can be called from the fetch thread. A null message only
     * clears the touch block.
     */
    private void hideProgressAndRestoreClicks(String message) {
        if (getActivity() != null) getActivity().runOnUiThread(() -> {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (message != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener fails at once with a
        // RuntimeException.
        if (context instanceof OnProListItemClickListener) mListener = (OnProListItemClickListener) context;
        else throw new RuntimeException(context.toString() + " must implement OnMilestoneFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so an adapter built after this point receives a null listener.
        mListener = null;
    }

    /**
     * The host gets the chosen product together with an action code; HIRE is the only code
     * defined, with the value 0.
     */
    public interface OnProListItemClickListener {
        int HIRE = 0;

        void onProfessionalProductSelected(DesignerProductProfessional product, int action);
    }
}
