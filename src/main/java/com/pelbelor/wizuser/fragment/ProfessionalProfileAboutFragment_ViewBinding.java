/*
 * Fills the view fields of a ProfessionalProfileAboutFragment from its inflated layout and sends
 * taps on the chat button to the fragment's chat method, then undoes both in unbind. The
 * constructor must run on a view that holds every listed id. Each lookup names the field or method
 * it serves, and that name appears in the error raised when no view has the id or the view has
 * another type. One binding allows a single unbind. The chat button is kept in a field so unbind
 * can detach its listener.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProfessionalProfileAboutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private ProfessionalProfileAboutFragment target;

  /**
   * The chat button, held only so unbind can remove the click listener set on it.
   */
  private View view7f0900da;

  public ProfessionalProfileAboutFragment_ViewBinding(ProfessionalProfileAboutFragment target,
      View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.sender_image, "field 'mImage'", CircleImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.sender_name, "field 'mName'", TextView.class);
    target.mWorkExp = Utils.findRequiredViewAsType(source, R.id.sender_work_exp, "field 'mWorkExp'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.sender_location, "field 'mLocation'", TextView.class);
    target.mReviews = Utils.findRequiredViewAsType(source, R.id.sender_reviews_count, "field 'mReviews'", TextView.class);
    target.mJobsCompleted = Utils.findRequiredViewAsType(source, R.id.sender_jobs_completed, "field 'mJobsCompleted'", TextView.class);
    target.mEarnings = Utils.findRequiredViewAsType(source, R.id.sender_earnings, "field 'mEarnings'", TextView.class);
    target.mBio = Utils.findRequiredViewAsType(source, R.id.sender_bio, "field 'mBio'", TextView.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'mCaption'", TextView.class);
    target.mRatingText = Utils.findRequiredViewAsType(source, R.id.sender_rating_text, "field 'mRatingText'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.sender_rating, "field 'mRatingBar'", MaterialRatingBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.bio_label, "field 'mAbout'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.button_chat, "method 'chat'");
    view7f0900da = view;
    // The debouncing listener drops taps that arrive before the reset it posts after a handled
    // tap, so a quick double tap normally calls chat once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.chat();
      }
    });
  }

  @Override
  public void unbind() {
    ProfessionalProfileAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a second unbind hits the guard above instead of
    // clearing twice.
    this.target = null;

    target.mImage = null;
    target.mName = null;
    target.mWorkExp = null;
    target.mLocation = null;
    target.mReviews = null;
    target.mJobsCompleted = null;
    target.mEarnings = null;
    target.mBio = null;
    target.mCaption = null;
    target.mRatingText = null;
    target.mRatingBar = null;
    target.mScrollView = null;
    target.mAbout = null;
    target.mProgressBar = null;

    // Removing the listener drops the reference to the fragment that the button held through the
    // anonymous listener.
    view7f0900da.setOnClickListener(null);
    view7f0900da = null;
  }
}
