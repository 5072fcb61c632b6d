/*
 * Stand-in for the Agora voice/video call SDK's IRtcEngineEventHandler (io.agora.rtc), which no
 * registry serves as this API: the callbacks CallFragment overrides, empty by default. There is no
 * call service here, so no remote user ever joins and the stand-in RtcEngine calls none of them.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }
}
