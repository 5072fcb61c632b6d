/*
 * Stand-in for the Agora voice/video call SDK's VideoCanvas (io.agora.rtc.video), which no
 * registry serves as this API: the view a user's video is drawn in.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
