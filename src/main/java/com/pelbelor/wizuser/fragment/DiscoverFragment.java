/*
 * Builds the Discover home screen: once the view exists, setBanners loads two images and the
 * banner carousel, and background threads fetch popular products and trending gigs, then post the
 * results to the UI thread to fill horizontal lists. The two lists are fields of the fragment
 * instance, so when the view is rebuilt, onViewCreated reuses data it already has and only fetches
 * what is still empty. onResume asks for the current user and adds or removes the freebie banner,
 * and it sets has_freebie, which onOfferClick later reads to shift banner indexes. Clicks either
 * start BaseActivity with a "stage" extra (sometimes with "type" or "model") or go to the host
 * activity through OnDiscoverServiceClickListener, which onAttach requires the host to implement.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.BannersAdapter;
import com.pelbelor.wizuser.adapter.SuggestedProductPriceAdapter;
import com.pelbelor.wizuser.adapter.TrendingGigsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.gsonmodels.ProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.pelbelor.wizuser.utils.listener.ProductProfessionalItemClickListener;
import com.pelbelor.wizuser.utils.ui.CirclePagerIndicatorDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment implements
        ProductProfessionalItemClickListener,
        DiscoverServiceClickListener
{
    /**
     * Host callback, set in onAttach and cleared in onDetach. community, onServiceClick and
     * onProfessionalClick call it without a null check, so they must only run while the fragment
     * is attached.
     */
    private OnDiscoverServiceClickListener mListener;

    /**
     * These view fields are assigned by ButterKnife.bind in onCreateView and are null before that.
     */
    @BindView(R.id.offer_list) RecyclerView mTopList;
    @BindView(R.id.suggested_list) RecyclerView mSuggestedProductsList;
    @BindView(R.id.popular_list) RecyclerView mPopularProductsList;
    @BindView(R.id.suggested_products) RelativeLayout mSuggestedProductsLayout;
    @BindView(R.id.popular_products) RelativeLayout mPopularProductsLayout;

    @BindView(R.id.wiz_assured_image) ImageView mWizAssuredImage;
    @BindView(R.id.use_community_image) ImageView mCommunity;

    private BannersAdapter mTopAdapter;
    private SuggestedProductPriceAdapter mPopularProductsAdapter;
    private TrendingGigsAdapter mTrendingGigsAdapter;

    /**
     * has_freebie is set on the UI thread by checkFreebie, together with the banner update.
     * onOfferClick reads it to decide whether banner slot 0 is the freebie banner.
     */
    private boolean professionalClickedDialog = false, has_freebie = false;
    /**
     * key and fcm are read once in onCreate and sent with every request here. An empty key makes
     * checkFreebie skip its request.
     */
    private String key = "", fcm = "";



    @OnClick(R.id.product_search)
    void search() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_PRODUCTS_SEARCH));
    }

    @OnClick(R.id.label_view_more_trending)
    void suggested() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_TRENDING_GIGS));
    }

    @OnClick(R.id.label_view_more_products)
    void popular() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_POPULAR_PRODUCTS));
    }

    @OnClick(R.id.community_layout)
    void community() {
        // Goes to the host rather than starting an activity, passing a DiscoverModel built with -1
        // and position 0.
        mListener.onServiceClick(new DiscoverModel(-1), 0);
    }

    @OnClick(R.id.testimonials_layout)
    void testimonials() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_TESTIMONIALS));
    }

    /**
     * Caches filled by getProducts and getTrendingGigs on background threads and handed by
     * reference to the adapters. A non-empty list stops onViewCreated from fetching again.
     */
    private List<DesignerProductProfessional> trendingGigs = new ArrayList<>();
    private List<Product> popularProducts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance, so a key stored later is seen only by a new instance.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_discover, container, false);
        // Binding must happen here, before onViewCreated, because setBanners and the list setters
        // use the bound views.
        ButterKnife.bind(this, convertView);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bumps the stored "c37" counter once each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c37");
        setBanners();
        // false selects the popular-products endpoint and the bare-array response format in
        // getProducts.
        if (popularProducts.size() == 0)
            getProducts(false);
        else
            setProductsList(false);
        if (trendingGigs.size() == 0)
            getTrendingGigs();
        else
            setTrendingGigsList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the freebie banner follows the server state.
        // mTopAdapter already exists here because onViewCreated (which calls setBanners) runs
        // before onResume.
        checkFreebie();
    }

    private void checkFreebie() {
        // With no key, no request is sent and has_freebie keeps its last value (false at first).
        if(key.contentEquals(""))
            return;
        WizUtils.log(true, getActivity(),"Key : present");
        AsyncTask.execute(() -> {
            try {
                Response r = ApiClient.getWithKey("rest-auth/user/", key);
                if(r.code() == 200 && r.body() != null)
                {
                    JSONObject json = new JSONObject(r.body().string());
                    User user = new Gson().fromJson(json.toString(), User.class);
                    // If the fragment has been detached by the time the response arrives, the
                    // result is dropped.
                    if(getActivity() != null)
                    {
                        getActivity().runOnUiThread(() -> {
                            // has_freebie and the banner list change together on the UI thread, so
                            // onOfferClick never sees the flag disagree with the banner order.
                            has_freebie = user.getClient().isHas_freebie();
                            if(has_freebie)
                                mTopAdapter.addFreebie();
                            else
                                mTopAdapter.removeFreebie();
                        });
                    }
                }
                else
                    r.close();
            }
            catch (Exception e)
            {
                // Any failure (network, bad JSON, a user with no client object) is only logged,
                // and the banners keep their previous state.
                WizUtils.log(true, getActivity(),"Error in -> " + e.getLocalizedMessage());
            }
        });
    }

    private void setBanners() {
        try {
            // A failed image load shows the loading drawable through error(). The catch only hides
            // the view if the Glide call itself throws.
            Glide.with(mWizAssuredImage)
                    .load("https://static.example/assets/assured.png")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading))
                    .into(mWizAssuredImage);
        } catch (Exception e) {
            mWizAssuredImage.setVisibility(View.GONE);
        }
        try {
            // The fragment is passed to the adapter as itself, and the carousel is filled later by
            // checkFreebie through addFreebie or removeFreebie.
            mTopAdapter = new BannersAdapter(this, 1);
            mTopList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mTopList.setAdapter(mTopAdapter);
            mTopList.addItemDecoration(new CirclePagerIndicatorDecoration());
        } catch (OutOfMemoryError e) {
            WizUtils.log(true, getActivity(), "banners hidden due to low memory");
            mTopList.setVisibility(View.GONE);
        }

        try {
            String url = "https://static.example/assets/community.png";
            Glide.with(mCommunity)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading))
                    .into(mCommunity);
        } catch (Exception e) {
            mCommunity.setVisibility(View.GONE);
        }
    }


    private void getTrendingGigs() {
        AsyncTask.execute(() -> {
            try {
                // Asks for page 1 of trending items, at most 6, sending both key and fcm.
                Response response = ApiClient.getWithKey("users/professional-product-min?is_trending=1&page=1&limit=6", key, fcm);
                if (response.body() != null && response.code() == 200) {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray array = json.getJSONArray("results");
                    // An empty "results" array returns early, leaving the cache and the section as
                    // they were.
                    if (array.length() != 0) {
                        // Items are parsed into a separate list first, so a parse error partway
                        // through throws before the cache is cleared and leaves the old contents
                        // in place.
                        List<DesignerProductProfessional> parsed = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++)
                            parsed.add(new Gson().fromJson(array.getJSONObject(i).toString(), DesignerProductProfessional.class));
                        trendingGigs.clear();
                        trendingGigs.addAll(parsed);
                    }
                    else {
                        return;
                    }
                } else {
                    response.close();
                    return;
                }
                // The list is built on the UI thread and only while the fragment is attached.
                if(getActivity() != null)
                    getActivity().runOnUiThread(this::setTrendingGigsList);
            } catch (Exception e) {
                WizUtils.log(true, getActivity(), "Error in -> " + e.getLocalizedMessage());
            }
        });
    }

    private void getProducts(boolean suggested) {
        // The toast is shown on the calling thread every time, before the request starts.
        Toast.makeText(getContext(), "Syncing popular products and trending gigs", Toast.LENGTH_SHORT).show();
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey(
                        suggested ? "job/suggested-product-new" : "users/product/?is_popular=True", key, fcm);
                if (response.body() != null && response.code() == 200) {
                    JSONArray array ;
                    if(suggested)
                    {
                        JSONObject json = new JSONObject(response.body().string());
                        array = json.getJSONArray("products");
                    }
                    else
                    {
                        array = new JSONArray(response.body().string());
                    }

                    if (array.length() != 0) {
                        List<Product> parsed = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++)
                            parsed.add(new Gson().fromJson(array.getJSONObject(i).toString(), Product.class));
                        popularProducts.clear();
                        // clear and addAll run on the worker thread on the same list a live
                        // adapter may hold, so the adapter is rebuilt afterwards in
                        // setProductsList.
                        popularProducts.addAll(parsed);
                    }
                    else {
                        return;
                    }
                } else {
                    response.close();
                    return;
                }
                if(getActivity() != null)
                    getActivity().runOnUiThread(() -> setProductsList(suggested));
            } catch (Exception e) {
                WizUtils.log(true, getActivity(), "Error in -> " + e.getLocalizedMessage());
            }
        });
    }

    private void setProductsList(boolean suggested) {
        // A new adapter is made on each call, wrapping the shared popularProducts list. The
        // suggested argument is not used here.
        mPopularProductsAdapter = new SuggestedProductPriceAdapter(popularProducts, this, false);
        mPopularProductsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mPopularProductsList.setAdapter(mPopularProductsAdapter);
        // The section becomes visible only here, so it appears only once data exists.
        mPopularProductsLayout.setVisibility(View.VISIBLE);
    }

    private void setTrendingGigsList() {
        mTrendingGigsAdapter = new TrendingGigsAdapter(trendingGigs);
        mSuggestedProductsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSuggestedProductsList.setAdapter(mTrendingGigsAdapter);
        mSuggestedProductsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException that
        // names the context.
        if (context instanceof OnDiscoverServiceClickListener) {
            mListener = (OnDiscoverServiceClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDiscoverServiceClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onProfessionalClick(ProductProfessional p, int option) {
        // The flag blocks a second click while a dialog is open. It is cleared right away on the
        // direct path and by the dismiss listener on the dialog path.
        if (professionalClickedDialog) return;
        else {
            professionalClickedDialog = true;
            try {
                // Option 3, or no activity to host a dialog, forwards straight to the host with
                // position 2. Otherwise "Yes" forwards with position 0, while "No" and "Cancel"
                // only dismiss.
                if (option == 3 || getActivity() == null) {
                    mListener.onProfessionalSelected(p, 2);
                    professionalClickedDialog = false;
                } else {
                    AlertDialog.Builder alert_builder = new AlertDialog.Builder(getActivity());
                    alert_builder.setMessage("Do you want to book a 40 minute telephonic consultation with " + p.getProfessional_details().getDisplayName())
                            .setPositiveButton("Yes", (dialog, id) -> mListener.onProfessionalSelected(p, 0))
                            .setNegativeButton("No", (dialog, id) -> {
                            }).setNeutralButton("Cancel", (dialog, id) -> {
                    });
                    alert_builder.setOnDismissListener(dialog -> professionalClickedDialog = false);
                    alert_builder.create().show();
                }
            } catch (NullPointerException ignore) {
            }
        }
    }

    @Override
    public void onServiceClick(DiscoverModel model) {
        mListener.onServiceClick(model, 0);
    }

    @Override
    public void onProductClick(Product p) {
        // The product travels to BaseActivity as Gson JSON in the "model" extra.
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("model", new Gson().toJson(p))
                .putExtra("stage", BaseActivity.STAGE_JOB_PROFESSIONAL_LIST));
    }

    @OnClick(R.id.wiz_assured_image)
    void openFreshChat() {
        if (getActivity() != null)
            Freshchat.showConversations(getActivity());
    }

    public interface OnDiscoverServiceClickListener {
        void onProfessionalSelected(ProductProfessional p, int position);
        void onServiceClick(DiscoverModel model, int position);
    }

    @Override
    public void onOfferClick(int position, int product) {
        // With a freebie, slot 0 opens the freebies stage and later slots shift down by one. For
        // example, product 3 becomes 2 and opens type cat_id[2] = 7, while without a freebie
        // product 3 opens cat_id[3] = 14.
        if(has_freebie && product == 0)
        {
            startActivity(new Intent(getContext(), BaseActivity.class)
                    .putExtra("stage", BaseActivity.STAGE_FREEBIES_BASE));
            return;
        }
        // the freebie banner takes the first slot, so shift the index past it
        if(has_freebie)
            product--;
        // The shifted index must lie in 0..6. Only position 1 starts an activity, and other
        // positions do nothing after the shift.
        int [] cat_id = {9, 13, 7, 14, 10, 3, 8};
        if(position == 1)
        {
            startActivity(new Intent(getContext(), BaseActivity.class)
                    .putExtra("type", cat_id[product])
                    .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
        }
    }


    /**
     * Each category tile opens the experts list with a fixed "type" number taken straight from the
     * code. The number is chosen by the tile's view, not by the method name.
     */
    @OnClick(R.id.discover_new_trademark)
    void clickTrade() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 6)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_roc)
    void clickROC() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 5)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_graphic_design)
    void clickGraphic() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 7)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_video)
    void clickVideo() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 8)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_web_app)
    void clickWeb() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 9)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_contracts)
    void clickContract() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 11)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_tax)
    void clickTax() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 3)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_content_marketing)
    void clickLegal() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 13)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_itr)
    void clickITR() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 0)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_biz_form)
    void clickBiz() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 1)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_ecom)
    void clickLegalCons() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 12)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
    @OnClick(R.id.discover_new_tax_cons)
    void clickTaxCons() {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("type", 10)
                .putExtra("stage", BaseActivity.STAGE_SERVICES_EXPERTS_LIST));
    }
}
