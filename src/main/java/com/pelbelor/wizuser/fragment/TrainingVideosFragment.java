/*
 * Shows five YouTube player views for training videos. onCreateView inflates the layout and binds
 * the annotated fields through ButterKnife; that must happen before onViewCreated, which uses the
 * fields to register each player on the view lifecycle.
 */
package com.pelbelor.wizuser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class TrainingVideosFragment extends Fragment {

    /**
     * The binding class assigns these fields directly, so they must not be private; each must
     * match a view of this type in fragment_training_videos.
     */
    @BindView(R.id.training_video_share_gigs)
    YouTubePlayerView mVideoShareGigs;
    @BindView(R.id.training_video_communicate)
    YouTubePlayerView mVideoCommunicate;
    @BindView(R.id.training_video_edit_payment)
    YouTubePlayerView mVideoEditPayment;
    @BindView(R.id.training_video_milestone_track)
    YouTubePlayerView mVideoTrackMilestone;
    @BindView(R.id.training_video_upload_files)
    YouTubePlayerView mVideoUploadFiles;

    /**
     * The arguments bundle is empty and the fragment reads none, so this is the same as calling
     * the constructor.
     */
    public static TrainingVideosFragment newInstance() {
        Bundle args = new Bundle();
        TrainingVideosFragment fragment = new TrainingVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_videos, container, false);
        // Fills the five player fields; it fails at once if any of the ids is missing from the
        // inflated layout or is not a YouTubePlayerView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each player observes the fragment view's lifecycle, so it follows the view's pause and
        // destroy events.
        getViewLifecycleOwner().getLifecycle().addObserver(mVideoShareGigs);
        getViewLifecycleOwner().getLifecycle().addObserver(mVideoCommunicate);
        getViewLifecycleOwner().getLifecycle().addObserver(mVideoEditPayment);
        getViewLifecycleOwner().getLifecycle().addObserver(mVideoTrackMilestone);
        getViewLifecycleOwner().getLifecycle().addObserver(mVideoUploadFiles);
    }
}
