/*
 * Binds and clears the five YouTube player fields of TrainingVideosFragment. The constructor
 * resolves each field from the inflated view by id and required type. unbind nulls them and marks
 * the binding as used; there are no click listeners to detach.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class TrainingVideosFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind so that a second call can be detected.
   */
  private TrainingVideosFragment target;

  @UiThread
  public TrainingVideosFragment_ViewBinding(TrainingVideosFragment target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is absent or the view is not a
    // YouTubePlayerView, so a layout mismatch shows up at bind time.
    target.mVideoShareGigs = Utils.findRequiredViewAsType(source, R.id.training_video_share_gigs, "field 'mVideoShareGigs'", YouTubePlayerView.class);
    target.mVideoCommunicate = Utils.findRequiredViewAsType(source, R.id.training_video_communicate, "field 'mVideoCommunicate'", YouTubePlayerView.class);
    target.mVideoEditPayment = Utils.findRequiredViewAsType(source, R.id.training_video_edit_payment, "field 'mVideoEditPayment'", YouTubePlayerView.class);
    target.mVideoTrackMilestone = Utils.findRequiredViewAsType(source, R.id.training_video_milestone_track, "field 'mVideoTrackMilestone'", YouTubePlayerView.class);
    target.mVideoUploadFiles = Utils.findRequiredViewAsType(source, R.id.training_video_upload_files, "field 'mVideoUploadFiles'", YouTubePlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingVideosFragment target = this.target;
    // Calling unbind twice throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed players be collected while the fragment instance
    // survives.
    target.mVideoShareGigs = null;
    target.mVideoCommunicate = null;
    target.mVideoEditPayment = null;
    target.mVideoTrackMilestone = null;
    target.mVideoUploadFiles = null;
  }
}
