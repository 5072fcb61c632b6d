/*
 * Shows a professional's public profile for an id taken from the "pro" argument. onViewCreated
 * fetches users/public-by-id/<id> on a background thread, unless a profile is already loaded. The
 * JSON is parsed with Gson into simpleProfessional, and setSimpleData fills the views on the UI
 * thread. setSimpleData also swaps the progress bar for the scroll view. chat opens
 * MessageActivity with that profile's conversation JSON, and setImage shows the avatar with a
 * round initial-letter drawable as fallback.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.SimpleProfessional;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Response;

public class ProfessionalProfileAboutFragment extends Fragment {

  @BindView(R.id.sender_rating)
  MaterialRatingBar mRatingBar;
  @BindView(R.id.sender_rating_text)
  TextView mRatingText;
  @BindView(R.id.sender_image)
  CircleImageView mImage;
  @BindView(R.id.sender_name)
  TextView mName;
  @BindView(R.id.sender_location)
  TextView mLocation;
  @BindView(R.id.caption)
  TextView mCaption;
  @BindView(R.id.progress_bar)
  ProgressBar mProgressBar;
  @BindView(R.id.scroll_view)
  NestedScrollView mScrollView;
  @BindView(R.id.sender_earnings)
  TextView mEarnings;
  @BindView(R.id.sender_reviews_count)
  TextView mReviews;
  @BindView(R.id.bio_label)
  TextView mAbout;
  @BindView(R.id.sender_bio)
  TextView mBio;
  /**
   * Stays 0 until onCreate reads "pro". getInt returns 0 when the key is absent. setSimpleData
   * then replaces it with the loaded profile's id.
   */
  private int professionalId = 0;

  /**
   * Does nothing until a profile has loaded.
   */
  @OnClick(2131296474)
  void chat() {
    if (simpleProfessional != null) {
      startActivity(new Intent(getContext(), MessageActivity.class)
          .putExtra("json", simpleProfessional.getConversationJSON()));
    }
  }

  public static ProfessionalProfileAboutFragment newInstance(int id) {
    Bundle args = new Bundle();
    args.putInt("pro", id);
    ProfessionalProfileAboutFragment fragment = new ProfessionalProfileAboutFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Survives view recreation, so onViewCreated redraws from it instead of fetching again.
   */
  private SimpleProfessional simpleProfessional;

  public ProfessionalProfileAboutFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      professionalId = getArguments().getInt("pro");
      Log.i("WIZ_CLIENT", "professional id from designer-> " + professionalId);
    }
  }

  @BindView(R.id.sender_work_exp)
  TextView mWorkExp;
  @BindView(R.id.sender_jobs_completed)
  TextView mJobsCompleted;

  /**
   * The result is applied only on a 200 response with a body while the fragment is attached. A
   * network failure stops the progress bar and says so.
   */
  private void getProfessional() {
    String key = PreferenceManager.getInstance(getContext()).getString("key");
    AsyncTask.execute(() -> {
      try {
        Response response = ApiClient.getWithKey("users/public-by-id/" + professionalId, key);
        // The fragment is checked for attachment before parsing. Any other status leaves the
        // progress bar showing and the content hidden.
        if (response.code() == 200 && response.body() != null && getActivity() != null) {
          simpleProfessional = new Gson().fromJson(response.body().string(), SimpleProfessional.class);
          getActivity().runOnUiThread(this::setSimpleData);
        }
        response.close();
      } catch (Exception e) {
        Log.i("WIZ_CLIENT", "des prof -> " + e.getLocalizedMessage());
        // The activity is read once into a local, so the lambda uses the same instance that was
        // checked for null.
        FragmentActivity activity = getActivity();
        if (activity != null)
          activity.runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Could not load data, please try again", Toast.LENGTH_SHORT).show();
          });
      }
    });
  }

  private void setSimpleData() {
    mProgressBar.setVisibility(View.GONE);
    mScrollView.setVisibility(View.VISIBLE);
    mWorkExp.setText(simpleProfessional.getWork_experienceString());
    mEarnings.setText(simpleProfessional.getAmountEarnedString());

    // The detailed bio is rendered as HTML only when present. Otherwise mBio keeps its current
    // text.
    if (simpleProfessional.getBio_detailed() != null) {
      mBio.setText(Html.fromHtml(simpleProfessional.getBio_detailed()));
    }
    mJobsCompleted.setText(String.valueOf(simpleProfessional.getJob_completed_count()));
    professionalId = simpleProfessional.getId();
    mRatingBar.setRating(simpleProfessional.getRating());
    mReviews.setText(Html.fromHtml(simpleProfessional.getReviewsCount()));
    mName.setText(simpleProfessional.getName());
    mLocation.setText(simpleProfessional.getState());
    // Builds the heading as "About " followed by the professional's name.
    mAbout.setText("About ".concat(simpleProfessional.getName()));
    mCaption.setText(simpleProfessional.getBio_caption());
    setImage(simpleProfessional.getName(), simpleProfessional.getAvatar());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_professional_profile_view, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Increments the "c40" preference counter each time the view is created.
    PreferenceManager.getInstance(getContext()).increment("c40");
    // The loading state comes first, and setSimpleData swaps it out. Both branches below end
    // there, either directly or after the fetch.
    mProgressBar.setVisibility(View.VISIBLE);
    mScrollView.setVisibility(View.GONE);
    if (simpleProfessional != null) {
      setSimpleData();
    } else {
      getProfessional();
    }
  }

  private void setImage(String firstName, String image) {
    try {
      // Builds a 96x96 round drawable of the name's first letter, with a colour picked by
      // ColorUtils from that letter; for a name such as "Kim", the drawable shows "K". A null or
      // empty name throws. The catch below then leaves the image unchanged.
      TextDrawable textDrawable = TextDrawable.builder()
          .beginConfig()
          .height(96)
          .width(96)
          .endConfig()
          .buildRound(firstName.substring(0, 1), ColorUtils.getRandomColor(firstName.substring(0, 1)));
      try {
        // Glide shows the letter drawable while the avatar loads, and again if the load fails.
        Glide.with(this).load(image).apply(new RequestOptions().placeholder
            (textDrawable).error(textDrawable)).into(mImage);
      } catch (IllegalArgumentException e) {
        // If Glide throws IllegalArgumentException, the letter drawable is set directly.
        mImage.setImageDrawable(textDrawable);
      }
    } catch (NullPointerException | IndexOutOfBoundsException ignored) {
    }
  }

}
