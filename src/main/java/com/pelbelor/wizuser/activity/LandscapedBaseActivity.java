/*
 * Hosts one full-screen media fragment chosen by the stage extra: the video player for a url
 * extra, or the YouTube page for an id extra. onCreate reads the stage, adds the fragment when
 * needed and hides the action bar. A single back press closes the whole activity.
 */
package com.pelbelor.wizuser.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.fragment.ImageVideoFullScreenFragment;
import com.pelbelor.wizuser.fragment.YoutubeFullScreenFragment;

public class LandscapedBaseActivity extends AppCompatActivity {

    public static final int STAGE_VIDEO_PLAYER = 0;
    public static final int STAGE_YOUTUBE_FULL = 1;
    private int stage = STAGE_VIDEO_PLAYER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        stage = getIntent().getIntExtra("stage", STAGE_VIDEO_PLAYER);
        // A restored video page keeps its own state; the YouTube page keeps none and is made again.
        if (savedInstanceState == null || stage != STAGE_VIDEO_PLAYER) {
            setFragment();
        }
        setToolbar();
    }

    private void setFragment() {
        // A stage value other than the two constants adds no fragment and leaves the container
        // empty.
        switch (stage) {
            case STAGE_VIDEO_PLAYER:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, new ImageVideoFullScreenFragment(getIntent().getStringExtra("url"),
                                false)).addToBackStack("").commit();
                break;
            case STAGE_YOUTUBE_FULL:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.fragment_container, new YoutubeFullScreenFragment(getIntent().
                                getStringExtra("id"))).addToBackStack("").commit();
                break;
        }
    }

    private void setToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            // Show followed by hide leaves the action bar hidden.
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops the fragment's back stack entry, which would leave an empty container, so
        // finish closes the activity in the same press.
        finish();
    }

}
