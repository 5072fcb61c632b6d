/*
 * Full-screen fragment that cues one YouTube video by the id given to its constructor once the
 * player is ready. The player view is registered on the fragment view's lifecycle, and a listener
 * waits for the player's ready callback before cueing the video.
 */
package com.pelbelor.wizuser.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubeFullScreenFragment extends Fragment {

    private String id;

    /**
     * Sets no layout and no id; with no layout, Fragment's default onCreateView returns null, so
     * onViewCreated is not called.
     */
    public YoutubeFullScreenFragment() {

    }

    /**
     * Only this constructor supplies the layout, so only fragments built through it show a player.
     */
    public YoutubeFullScreenFragment(String id) {
        super(R.layout.fragment_youtube_full_screen);
        this.id = id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YouTubePlayerView youTubePlayerView = view.findViewById(R.id.youtube_video);
        // The player observes the lifecycle of this fragment's view, so it is released when the
        // view is destroyed.
        getViewLifecycleOwner().getLifecycle().addObserver(youTubePlayerView);
        // The video id can only be cued after the player reports it is ready.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // cueVideo loads the video at 0 seconds without starting playback.
                youTubePlayer.cueVideo(id, 0f);
            }
        });
    }
}
