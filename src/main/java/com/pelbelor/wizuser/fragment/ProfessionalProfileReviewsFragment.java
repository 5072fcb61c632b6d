/*
 * Lists the reviews of one professional, read from the public profile fetched by professional id.
 * The request starts in onCreate, before the view exists, so the reply can land on either side of
 * onViewCreated. The background thread stores the reviews or sets fetchFailed and posts to the UI
 * thread, and onViewCreated renders at once when either is already present. Rendering shows the
 * list when there are reviews and the empty state otherwise, and hides the shimmer placeholder in
 * both cases.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.ClientReviewsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Review;
import com.pelbelor.wizuser.database.gsonmodels.SimpleProfessional;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

public class ProfessionalProfileReviewsFragment extends Fragment {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;
    @BindView(R.id.base_layout_list)
    RelativeLayout mLayout;

    private SimpleProfessional simpleProfessional;
    private int professionalId;
    /**
     * Starts as an empty list and is replaced by a fixed-size list after a successful fetch; empty
     * or null means nothing to show.
     */
    private List<Review> reviews = new ArrayList<>();
    private ClientReviewsAdapter mClientReviewsAdapter;
    /**
     * Written on the background thread and read on the UI thread; volatile makes the write visible
     * there.
     */
    private volatile boolean fetchFailed;

    public ProfessionalProfileReviewsFragment() {
    }

    public static ProfessionalProfileReviewsFragment newInstance(int pro) {
        Bundle args = new Bundle();
        args.putInt("pro", pro);
        ProfessionalProfileReviewsFragment fragment = new ProfessionalProfileReviewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays zero and no request is made, so setAdapter is never
        // called and the shimmer is not hidden.
        if (getArguments() != null) {
            professionalId = getArguments().getInt("pro");
            Log.i("WIZ_CLIENT", "professional id from designer-> " + professionalId);
            getProfessional();
        }
    }

    private void getProfessional() {
        String passKey = PreferenceManager.getInstance(getContext()).getString("key");
        AsyncTask.execute(() -> {
            // Try-with-resources closes the response once the body has been read or an error
            // thrown.
            try (Response response = ApiClient.getWithKey("users/public-by-id/" + professionalId, passKey)) {
                // Only a 200 response with a body updates reviews. Other statuses show the empty
                // state.
                if (response.code() == 200) {
                    // A 200 reply with no body changes nothing and posts nothing, leaving the view
                    // in its loading state.
                    if (response.body() != null) {
                        Gson gson = new Gson();
                        SimpleProfessional simpleProfessional1 = gson.fromJson(response.body().string(), SimpleProfessional.class);
                        simpleProfessional = simpleProfessional1;
                        // Arrays.asList returns a fixed-size view of the array. A null reviews
                        // array throws here and is handled by the catch below.
                        reviews = Arrays.asList(simpleProfessional.getReviews());
                        // When detached, the reviews are still stored, so a view created later
                        // shows them from onViewCreated.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(this::setAdapter);
                        }
                    }
                } else {
                    showEmptyOnFailure();
                }
            } catch (Exception e) {
                Log.i("WIZ_CLIENT", "des prof -> " + e.getLocalizedMessage());
                showEmptyOnFailure();
            }
        });
    }

    private void showEmptyOnFailure() {
        // Set before posting so that, if the view does not exist yet, onViewCreated still sees the
        // failure and shows the empty state.
        fetchFailed = true;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The view may be gone or not yet created; in both cases the post does nothing and
                // the flag carries the result.
                if (getView() != null) {
                    setAdapter();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_base_swipe_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceManager.getInstance(getContext()).increment("c41");
        mEmptyImage.setImageResource(R.drawable.empty_notif);
        if (getContext() != null) {
            mLayout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.white, null));
        }
        mEmptyText.setText(R.string.empty_reviews);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is turned off; the reviews load once per fragment instance, from
        // onCreate.
        mSwipeRefreshLayout.setEnabled(false);
        // Renders now only when the outcome is already known: e.g. three stored reviews or a
        // recorded failure render here, while an empty list without a failure waits for the
        // background post.
        if (fetchFailed || (reviews != null && reviews.size() != 0)) {
            setAdapter();
        }
    }

    private void setAdapter() {
        // For zero reviews the list gets no adapter and the empty state is shown instead; e.g. a
        // failed fetch keeps the initial empty list and lands here.
        if (!(reviews == null || reviews.size() == 0)) {
            mClientReviewsAdapter = new ClientReviewsAdapter(reviews, true);
            mList.setAdapter(mClientReviewsAdapter);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mShimmer.setVisibility(View.GONE);
    }

    private void handleEmptyCase() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> hideProgressAndRestoreClicks("No fixed fee services found"));
        }
    }

    private void hideProgressAndRestoreClicks(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (message != null) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
