/*
 * Stand-in for the Agora voice/video call SDK's RtcEngine (io.agora.rtc), which no registry serves
 * as this API. There is no call service and no camera or microphone: the engine keeps the state
 * the calls set (channel, mute, speaker, camera, video, canvases) and logs each change (tag
 * "RtcEngineStub"). No remote user ever joins, so no event handler callback is called.
 */
package io.agora.rtc;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RtcEngine {

    private static final String TAG = "RtcEngineStub";

    private static RtcEngine instance;

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean audioMuted;
    private boolean speakerOn;
    private boolean frontCamera = true;
    private boolean videoEnabled;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    /** The engine of this process, made on the first call; destroy releases it. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) instance = new RtcEngine(appId, handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null && instance.channel != null) instance.leaveChannel();
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Joins channelName as optionalUid, or as a random uid when it is 0. */
    public synchronized void joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        Log.i(TAG, "Joined channel " + channel + " as uid " + uid);
    }

    public synchronized void leaveChannel() {
        Log.i(TAG, "Left channel " + channel);
        channel = null;
        remoteCanvases.clear();
    }

    public synchronized void muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        Log.i(TAG, "Microphone " + (muted ? "muted" : "unmuted"));
    }

    public synchronized void setEnableSpeakerphone(boolean enabled) {
        speakerOn = enabled;
        Log.i(TAG, "Audio to " + (enabled ? "speaker" : "earpiece"));
    }

    public synchronized void switchCamera() {
        frontCamera = !frontCamera;
        Log.i(TAG, "Camera " + (frontCamera ? "front" : "rear"));
    }

    public synchronized void enableVideo() {
        videoEnabled = true;
        Log.i(TAG, "Video on");
    }

    public synchronized void disableVideo() {
        videoEnabled = false;
        Log.i(TAG, "Video off");
    }

    public synchronized void setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        Log.i(TAG, "Local video view set");
    }

    public synchronized void setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        Log.i(TAG, "Remote video view set for uid " + canvas.uid);
    }
}
