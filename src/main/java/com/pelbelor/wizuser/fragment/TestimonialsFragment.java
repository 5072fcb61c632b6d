/*
 * Shows a list of client reviews fetched from the server. onViewCreated reads the stored key, then
 * either starts a fetch when no reviews are held yet or rebinds the list already held. getData
 * requests one page off the main thread, parses each entry of "results" into a Review with Gson,
 * and passes the result to publish. publish switches to the main thread to fill the shared list
 * and attach a fresh adapter.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.ClientReviewsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Review;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestimonialsFragment extends Fragment {

    private RecyclerView mListView;
    /**
     * Held by the fragment rather than the view, so when the view is recreated the reviews already
     * loaded are shown without a new request.
     */
    private List<Review> reviews = new ArrayList<>();
    private ClientReviewsAdapter mAdapter;
    private ProgressBar mProgressBar;
    private String fcm, key;

    public TestimonialsFragment() {
        super(R.layout.fragment_testimonials);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mProgressBar = view.findViewById(R.id.progress_bar);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        // An empty list triggers a fetch; a request that returned no reviews leaves it empty, so
        // the next view creation fetches again.
        if (reviews.size() == 0) {
            getData();
        } else {
            setAdapter();
        }
    }

    private void setAdapter() {
        // A new adapter is built on every call, wrapping the same reviews list.
        mAdapter = new ClientReviewsAdapter(reviews, false, false);
        mListView.setAdapter(mAdapter);
    }

    private void getData() {
        AsyncTask.execute(()-> {
            List<Review> loaded = new ArrayList<>();
            try {
                // Only page 1 with a limit of 36 is requested, so at most that many reviews are
                // shown.
                Response response = ApiClient.getWithKey("job/job-testimonial?page=1&limit=36", key);
                // On a non-200 status or an empty body, loaded stays empty and an empty list is
                // still published.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        JSONObject objects = new JSONObject(response.body().string());
                        JSONArray array = objects.getJSONArray("results");
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Review addr = gson.fromJson(object.toString(), Review.class);
                            loaded.add(addr);
                        }
                    }
                }
                response.close();
                publish(loaded);

            } catch (IOException | JSONException e) {
                // A JSON error on, say, the third entry still publishes the first two reviews that
                // were parsed before it.
                publish(loaded);
            }
        });
    }

    private void publish(List<Review> loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Filled only while still empty, so if two fetches overlap, the second result is
            // dropped instead of duplicating every review.
            if (reviews.isEmpty()) {
                reviews.addAll(loaded);
            }
            // A detached fragment has no activity; the reviews are still kept for the next view,
            // but no adapter is set.
            if (getActivity() != null) {
                setAdapter();
            }
        });
    }
}
