/*
 * A fragment runs a one-to-one voice or video call on an RtcEngine and finishes its host activity
 * when the call ends. newInstance packs the call arguments, onCreate reads them along with the
 * stored user values, and onViewCreated wires every control. It starts the engine and joins the
 * channel named by the room argument once audio and camera permissions are granted, either at once
 * or from onRequestPermissionsResult. Engine callbacks in mRtcEventHandler set the shared
 * callConnected flag and post view changes to the UI thread. Each way of ending the call (end
 * buttons, the remote user quitting, or the "tcmend" preference found in onResume) computes a
 * duration and goes through dropAgora before the activity is finished.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallFragment extends Fragment implements View.OnClickListener {

    /**
     * The order matters: index 0 (audio) and index 1 (camera) are read by position in
     * onViewCreated and onRequestPermissionsResult, and the whole array is requested at once
     * whenever either one is missing.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so that results for other requests are ignored.
     */
    private static final int PERMISSION_REQ_ID = 22;
    private RelativeLayout mAudioLayout, mVideoLayout;

    private RtcEngine mRtcEngine;
    private FrameLayout localVideoContainer, remoteVideoContainer;
    private TextView mYourName, mVideoCallStatus, mAudioCallStatus, mVideoCallTimeLeft, mAudioCallTimeLeft, mAudioCallWaiting;
    private ImageView mVideoCallMute, mAudioCallMute, mSwitchCamera, mVideoCallSpeaker, mAudioCallSpeaker;
    private Button mEndMeeting;
    private Chronometer mVideoCallTime, mAudioCallTime;
    private CircleImageView mYourImage, mMyImage;
    private CountDownTimer mCountDownTimer;
    /**
     * conversationJSON stays null unless the "json" argument was supplied, and that null check
     * decides whether the return-to-chat and invite controls are active; key is the stored value
     * sent as the header on the drop request.
     */
    private String chatRoom = "", url = "", name = "", myName, myImage, key, conversationJSON;
    /**
     * callConnected becomes true only in onUserJoined, and it decides whether an ending call is
     * reported as "completed" with a measured duration or as "missed" with duration 0.
     */
    private boolean isVideo = false, isMute = false, isSpeaker = false, isRearCamera = false, isReceiver = false, callConnected = false, copyInviteLink = false;
    private TextView mMuteLabel, mSpeakerLabel;

    /**
     * Zero means no room id; dropAgora then leaves the "room" field out of its request body.
     */
    private int roomId = 0;

    /**
     * Each key written here is read back in onCreate; "json" may be null, which hides the
     * chat-related controls in onViewCreated.
     */
    public static CallFragment newInstance(boolean isVideo, String room, String name, String picUrl, boolean isReceiver, int roomId, String conversationJSON) {
        CallFragment fragment = new CallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("json", conversationJSON);
        bundle.putString("room", room);
        bundle.putInt("roomId", roomId);
        bundle.putBoolean("isVideo", isVideo);
        bundle.putString("userName", name);
        bundle.putBoolean("isReceiver", isReceiver);
        bundle.putString("userImage", picUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the local user's display name and avatar from preferences ("first" and "avatar");
        // setImage later calls isEmpty on myName, so it needs a non-null value.
        myName = PreferenceManager.getInstance(getContext()).getString("first");
        myImage = PreferenceManager.getInstance(getContext()).getString("avatar");
        if (getArguments() != null) {
            // Only the conversation JSON is guarded with containsKey, and it stays null when
            // absent, so the checks on conversationJSON later can tell a call with a linked
            // conversation from one without.
            if (getArguments().containsKey("json"))
                conversationJSON = getArguments().getString("json");
            chatRoom = getArguments().getString("room");
            isVideo = getArguments().getBoolean("isVideo");
            url = getArguments().getString("userImage");
            name = getArguments().getString("userName");
            isReceiver = getArguments().getBoolean("isReceiver");
            // With no stored "roomId" this defaults to 0, which dropAgora treats as "no room".
            roomId = getArguments().getInt("roomId", 0);
        }

        key = PreferenceManager.getInstance(getContext()).getString("key");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agora_base, container, false);
        // Binding is done, but every view this class uses is also looked up by id in
        // onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAudioLayout = view.findViewById(R.id.layout_agora_voice);
        mVideoLayout = view.findViewById(R.id.layout_agora_video);
        localVideoContainer = view.findViewById(R.id.local_video_view_container);
        remoteVideoContainer = view.findViewById(R.id.remote_video_view_container);
        view.findViewById(R.id.video_call_camera_switch).setOnClickListener(this);
        mSwitchCamera = view.findViewById(R.id.video_call_camera_switch);
        mEndMeeting = view.findViewById(R.id.audio_call_end);
        // The two layouts are mutually exclusive: exactly one is visible, chosen by isVideo, and
        // setupLocalVideo and turnOffVideo later swap them.
        mVideoLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        mAudioLayout.setVisibility(isVideo ? View.GONE : View.VISIBLE);
        mYourName = view.findViewById(R.id.audio_call_your_name);
        mYourName.setText(name);
        ((TextView) view.findViewById(R.id.audio_call_my_name)).setText(myName);
        mMyImage = view.findViewById(R.id.audio_call_my_image);
        mYourImage = view.findViewById(R.id.audio_call_his_image);
        setImage();
        view.findViewById(R.id.audio_call_back).setOnClickListener(this);
        mVideoCallTime = view.findViewById(R.id.video_call_time);
        mVideoCallMute = view.findViewById(R.id.video_call_mute);
        mVideoCallStatus = view.findViewById(R.id.video_call_status);
        mVideoCallTimeLeft = view.findViewById(R.id.video_call_time_left);
        mVideoCallSpeaker = view.findViewById(R.id.video_call_speaker);

        mAudioCallTime = view.findViewById(R.id.audio_call_time);
        mAudioCallMute = view.findViewById(R.id.audio_call_mute);
        mAudioCallStatus = view.findViewById(R.id.audio_call_status);
        mAudioCallTimeLeft = view.findViewById(R.id.audio_call_time_left);
        mAudioCallSpeaker = view.findViewById(R.id.audio_call_speaker);

        mMuteLabel = view.findViewById(R.id.audio_call_mute_label);
        mSpeakerLabel = view.findViewById(R.id.audio_call_speaker_label);

        // Both chronometers stay hidden until onUserJoined sets their base and shows them.
        mVideoCallTime.setVisibility(View.GONE);
        mAudioCallTime.setVisibility(View.GONE);

        mAudioCallWaiting = view.findViewById(R.id.audio_call_waiting);

        // Both status labels start as "Ringing"; only the audio status is changed to "Connected"
        // in onUserJoined.
        mVideoCallStatus.setText("Ringing");
        mAudioCallStatus.setText("Ringing");

        mAudioCallMute.setOnClickListener(this);
        mVideoCallMute.setOnClickListener(this);
        mAudioCallSpeaker.setOnClickListener(this);
        mVideoCallSpeaker.setOnClickListener(this);
        mMuteLabel.setOnClickListener(this);
        mSpeakerLabel.setOnClickListener(this);
        // Without a conversation JSON there is nothing to return to, so the return button is
        // removed and the invite button is hidden but keeps its space (INVISIBLE, not GONE).
        if (conversationJSON != null) {
            view.findViewById(R.id.return_to_chat).setOnClickListener(this);
            view.findViewById(R.id.copy_invite_link).setOnClickListener(this);
        } else {
            view.findViewById(R.id.return_to_chat).setVisibility(View.GONE);
            view.findViewById(R.id.copy_invite_link).setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.audio_call_end).setOnClickListener(this);
        view.findViewById(R.id.video_call_end).setOnClickListener(this);
        view.findViewById(R.id.audio_switch_to_video).setOnClickListener(this);
        view.findViewById(R.id.video_switch_to_audio).setOnClickListener(this);
        // checkSelfPermission requests both permissions and returns false as soon as one is
        // missing, and && skips the camera check when audio is missing; in either case the engine
        // is started later from onRequestPermissionsResult.
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID)
                && checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)) {
            initAgoraEngineAndJoinChannel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the chat screen clears the "tcmilc" flag and resets copyInviteLink, so
        // a previous invite-link choice does not carry over to the next return_to_chat.
        PreferenceManager.getInstance(getActivity()).put("tcmilc", false);
        copyInviteLink = false;
        // "tcmcontinue" is only cleared here and has no other effect in this class.
        if (PreferenceManager.getInstance(getActivity()).getBoolean("tcmcontinue"))
            PreferenceManager.getInstance(getActivity()).put("tcmcontinue", false);
        // When the "tcmend" preference was set while the user was elsewhere, both it and "tcm" are
        // cleared first so the end is not repeated on the next resume.
        if (PreferenceManager.getInstance(getActivity()).getBoolean("tcmend")) {
            PreferenceManager.getInstance(getActivity()).put("tcmend", false);
            PreferenceManager.getInstance(getActivity()).put("tcm", false);
            // Simulates a press on the audio end button, so the call ends through the same
            // leave-channel, duration and dropAgora path as a manual hang-up.
            onClick(mEndMeeting);
        }
    }

    private void setupTimer() {
    }

    /**
     * Status and duration arrive as strings built by the callers, for example "completed" and
     * "65", or "missed" and "0"; message is shown as a toast on exit when non-null.
     */
    private void dropAgora(final String status, final String duration, final String message) {
        WizUtils.log(false, null, "duration : " + duration);
        // Only a "missed" call is posted to the server; every other status goes straight to
        // endCallAndExit.
        if (status.contentEquals("missed")) {
            AsyncTask.execute(() -> {
                try {
                    JSONObject object = new JSONObject();
                    object.put("Status", status);
                    object.put("Duration", duration);
                    object.put("DialCallDuration", duration);
                    // Example: roomId 0 leaves out "room", and roomId 42 adds "room": 42 to the
                    // body.
                    if (roomId != 0) {
                        object.put("room", roomId);
                    }
                    object.put("Direction", isVideo ? "agora_video" : "agora_voice");
                    // The post runs on the AsyncTask background executor, so the network call
                    // stays off the UI thread; key is passed as the header value.
                    Response response = ApiClient.postWithHeader("users/agora-drop/", object.toString(), key);
                    WizUtils.log(false, null, response.code() + response.message());
                    response.close();
                    // The activity is finished after the request whether it succeeds or throws an
                    // IOException or JSONException, so a failed report never keeps the call screen
                    // open.
                    endCallAndExit(message);
                } catch (IOException | JSONException ignored) {
                    endCallAndExit(message);
                }
            });
        } else
            endCallAndExit(message);
    }

    private void endCallAndExit(final String message) {
        // Does nothing once the fragment is detached; otherwise the toast and finish are posted to
        // the UI thread because callers may run on the background executor.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (message != null)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // getActivity() is read again inside the posted runnable and may be null by then;
                // the resulting NullPointerException is swallowed.
                try {
                    getActivity().finish();
                } catch (NullPointerException ignored) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // RtcEngine.destroy is static and releases the engine created in
        // initAgoraEngineAndJoinChannel.
        RtcEngine.destroy();
        // Clearing the field makes the null checks in onClick, initAgoraEngineAndJoinChannel,
        // turnOffVideo and setupLocalVideo skip engine calls after the view is gone.
        mRtcEngine = null;
    }

    /**
     * The initial letter is used as both placeholder and error image. It is set directly if Glide
     * throws. An empty name or myName gives a blank letter.
     */
    private void setImage() {
        TextDrawable drawable = TextDrawable.builder().beginConfig().height(128).width(128).endConfig()
                .buildRound(name.isEmpty() ? " " : name.substring(0, 1), 0);
        try {
            Glide.with(this).load(url).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(mYourImage);
        } catch (Exception e) {
            mYourImage.setImageDrawable(drawable);
        }
        drawable = TextDrawable.builder().beginConfig().height(128).width(128).endConfig()
                .buildRound(myName.isEmpty() ? " " : myName.substring(0, 1), 0);
        try {
            Glide.with(this).load(myImage).apply(new RequestOptions().placeholder(drawable).error(drawable)).into(mMyImage);
        } catch (Exception e) {
            mMyImage.setImageDrawable(drawable);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Exceptions thrown by any case, including calls on mRtcEngine, are caught and logged
            // at the end of this method instead of propagating to the click dispatcher.
            switch (v.getId()) {
                case R.id.audio_call_back:
                case R.id.audio_call_end:
                case R.id.video_call_end:
                    // Back, audio end and video end all leave the channel and end the call the
                    // same way.
                    if (mRtcEngine != null)
                        mRtcEngine.leaveChannel();
                    int duration;
                    // Duration is measured from the audio chronometer's base, which onUserJoined
                    // sets; for example elapsedRealtime 125400 ms and base 60000 ms give 65400 /
                    // 1000 = 65 seconds.
                    if (callConnected)
                        duration = (int) ((SystemClock.elapsedRealtime() - mAudioCallTime.getBase()) / 1000);
                    else
                        duration = 0;
                    // Example: a call the remote side never joined is reported as "missed" with
                    // "0"; a joined one as "completed" with, say, "65".
                    dropAgora(callConnected ? "completed" : "missed", "" + duration, null);
                    break;
                case R.id.video_call_mute:
                case R.id.audio_call_mute:
                case R.id.audio_call_mute_label:
                    // Mute is a single toggle shared by three controls, so the audio icon, video
                    // icon and label are all updated from the same isMute value and stay in step
                    // whichever one was pressed.
                    isMute = !isMute;
                    mRtcEngine.muteLocalAudioStream(isMute);
                    mAudioCallMute.setImageResource(isMute ? R.drawable.ic_mic_off_white : R.drawable.ic_mic_on_white);
                        mMuteLabel.setText(isMute ? "Mute : On" : "Mute : Off");
                    mVideoCallMute.setImageResource(isMute ? R.drawable.ic_mic_off_white : R.drawable.ic_mic_on_white);
                    break;

                case R.id.video_call_camera_switch:
                    // When isRearCamera is true the icon is set to ic_camera_front, and when false
                    // to ic_camera_rear; switchCamera itself takes no camera argument and just
                    // flips.
                    isRearCamera = !isRearCamera;
                    mSwitchCamera.setImageResource(isRearCamera ? R.drawable.ic_camera_front : R.drawable.ic_camera_rear);
                    mRtcEngine.switchCamera();
                    break;
                case R.id.video_call_speaker:
                case R.id.audio_call_speaker:
                case R.id.audio_call_speaker_label:
                    // Like mute, one isSpeaker flag drives the engine, both speaker icons and the
                    // label, so all three controls agree.
                    isSpeaker = !isSpeaker;
                    mRtcEngine.setEnableSpeakerphone(isSpeaker);
                    mAudioCallSpeaker.setImageResource(isSpeaker ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
                    mVideoCallSpeaker.setImageResource(isSpeaker ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off);
                        mSpeakerLabel.setText(isSpeaker ? "Speaker : On" : "Speaker : Off");
                    break;
                case R.id.return_to_chat:
                    // Sets "tcm" to true and stores copyInviteLink as "tcmilc" before opening
                    // MessageActivity with the conversation JSON; onResume clears "tcmilc" again
                    // when the user comes back.
                    if (getActivity() != null && conversationJSON != null) {
                        PreferenceManager.getInstance(getActivity()).put("tcm", true);
                        PreferenceManager.getInstance(getActivity()).put("tcmilc", copyInviteLink);
                        startActivity(new Intent(getActivity(), MessageActivity.class).putExtra("json", conversationJSON));
                    }
                    break;
                case R.id.audio_switch_to_video:
                    if (getActivity() != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        // Choosing "Yes" runs setupLocalVideo, which enables video and swaps the
                        // layouts; isVideo keeps the value the fragment was created with.
                        alertDialog.setTitle("Switch to Video Call?").setNegativeButton("No", (dialog, which) -> {
                        }).setPositiveButton("Yes", (dialog, which) -> setupLocalVideo());
                        alertDialog.create().show();
                    }
                    break;
                case R.id.video_switch_to_audio:
                    if (getActivity() != null) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        // Choosing "Yes" runs turnOffVideo; "No" leaves the call unchanged.
                        alertDialog.setTitle("Switch to Audio Call and turn off video?").setNegativeButton("No", (dialog, which) -> {
                        }).setPositiveButton("Yes", (dialog, which) -> turnOffVideo());
                        alertDialog.create().show();
                    }
                    break;
            }
        } catch (Exception e) {
            WizUtils.log(true, getContext(), "Call fragment on click ex " + e.getLocalizedMessage());
        }
    }

    private void initAgoraEngineAndJoinChannel() {
        try {
            // The engine is created with the app id resource and mRtcEventHandler, so all call
            // events below are delivered to that handler.
            mRtcEngine = RtcEngine.create(getContext(), getString(R.string.agora_app_id), mRtcEventHandler);
            // For a video call the local preview and video are set up before joining, so the
            // preview is ready when the channel connects.
            if (isVideo)
                setupLocalVideo();
            // Joins the channel named by the room argument; the same room name on both devices is
            // what puts the two users in one call.
            if (mRtcEngine != null)
                mRtcEngine.joinChannel(null, chatRoom, "", 0);
        } catch (Exception e) {
            WizUtils.log(true, getContext(), "Call Fragment initAgoraEngineAndJoinChannel ex " + e.getLocalizedMessage());
        }
    }

    private void turnOffVideo() {
        // Hides the video layout and shows the audio one; the local and remote renderer views stay
        // in their containers.
        mVideoLayout.setVisibility(View.GONE);
        mAudioLayout.setVisibility(View.VISIBLE);
        if (mRtcEngine != null)
            mRtcEngine.disableVideo();
    }

    private void setupLocalVideo() {
        if (mRtcEngine != null)
            mRtcEngine.enableVideo();
        // requireNonNull throws when the fragment has no context; from onClick the exception is
        // caught and logged there.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(Objects.requireNonNull(getContext()));
        surfaceView.setZOrderMediaOverlay(true);
        // Any earlier local renderer is removed first, so switching to video more than once keeps
        // a single preview view.
        localVideoContainer.removeAllViews();
        localVideoContainer.addView(surfaceView);
        if (mRtcEngine != null)
            mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, 2, 0));
        // Shows the video layout and hides the audio one, the reverse of turnOffVideo.
        mVideoLayout.setVisibility(View.VISIBLE);
        mAudioLayout.setVisibility(View.GONE);
    }

    private void onRemoteUserLeft() {
        // Clears the remote renderer only for calls created as video, then ends the call with the
        // same duration rule as the end buttons.
        if (isVideo)
            remoteVideoContainer.removeAllViews();
        // Duration comes from the audio chronometer's base, as in onClick; 0 when the remote user
        // never joined, which makes the report "missed".
        int duration;
        if (callConnected)
            duration = (int) ((SystemClock.elapsedRealtime() - mAudioCallTime.getBase()) / 1000);
        else
            duration = 0;
        dropAgora(callConnected ? "completed" : "missed", "" + duration, null);
    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Set before any UI work, so even if the posted UI update fails the call is later
            // treated as connected and ends as "completed".
            callConnected = true;
            showToast(String.format("%s joined your call", name));
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Only audio calls switch the status to "Connected", turn the speakerphone
                        // off and replace the waiting text with the remote user's name and
                        // picture.
                        if (!isVideo) {
                            mAudioCallStatus.setText("Connected");
                            mRtcEngine.setEnableSpeakerphone(false);
                            mAudioCallWaiting.setVisibility(View.GONE);
                            mYourName.setVisibility(View.VISIBLE);
                            mYourImage.setVisibility(View.VISIBLE);
                        }
                        // Both chronometers get the same base at join time, so the duration read
                        // from mAudioCallTime matches the video timer too.
                        mAudioCallTime.setBase(SystemClock.elapsedRealtime());
                        mAudioCallTime.start();
                        mAudioCallTime.setVisibility(View.VISIBLE);
                        mVideoCallTime.setBase(SystemClock.elapsedRealtime());
                        mVideoCallTime.start();
                        mVideoCallTime.setVisibility(View.VISIBLE);
                        // The time-left labels are hidden once the call connects, for both
                        // layouts.
                        mAudioCallTimeLeft.setVisibility(View.GONE);
                        mVideoCallTimeLeft.setVisibility(View.GONE);
                    });
                }
            } catch (Exception e) {
                WizUtils.log(true, getContext(), "Call Fragment onUserJoined ex " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            WizUtils.log(false, null, "state : " + state + " reason : " + reason);
            /* State 2: remote video is decoding, state 0: remote video stopped. */

            if (state == 2 && getActivity() != null)
                getActivity().runOnUiThread(() ->
                    setupRemoteVideo(uid));
            else if (state == 0 && getActivity() != null) {
                // Only prompts while the video layout is showing; when the user is already in the
                // audio layout, a stopped remote video is ignored.
                if (mVideoLayout.getVisibility() == View.VISIBLE) {
                    getActivity().runOnUiThread(() -> {
                        remoteVideoContainer.removeAllViews();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setMessage(String.format("%s has turned video off. Switch to Audio Call and turn off video?", name)).setNegativeButton("No", (dialog, which) -> {
                        }).setPositiveButton("Yes", (dialog, which) -> turnOffVideo());
                        alertDialog.create().show();
                    });
                }
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            /* Reason 5: remote muted, reason 6: remote unmuted. */
            if (reason == 5 || reason == 6)
                showToast(name + " has " + (reason == 5 ? "muted" : "unmuted") + " the audio");
            // Every audio state change is logged, whether or not a toast was shown.
            WizUtils.log(false, getActivity(), "Reason : " + reason + " State : " + state);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            /*USER_OFFLINE_QUIT(0)
            USER_OFFLINE_DROPPED(1)
            USER_OFFLINE_BECOME_AUDIENCE(2)*/
            WizUtils.log(false, getContext(), "USER OFFLINE -> " + reason);
            // Only a quit (reason 0) ends the call here; a dropped connection or a role change
            // leaves the call running.
            if (reason == 0 && getActivity() != null) {
                getActivity().runOnUiThread(() -> onRemoteUserLeft());
            }
        }
    };

    private void setupRemoteVideo(int uid) {
        // Adds a renderer only when the container is empty, so repeated decoding-state events for
        // the same call do not stack surfaces.
        if (getActivity() != null && remoteVideoContainer.getChildCount() == 0) {
            SurfaceView surfaceView = RtcEngine.CreateRendererView(getActivity());
            remoteVideoContainer.addView(surfaceView);
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 2, uid));
            // Tags the surface with the remote uid it renders.
            surfaceView.setTag(uid);
        }
    }

    public final void showToast(final String message) {
        // Posts to the UI thread because it is called from engine callbacks; does nothing when the
        // fragment is detached.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
    }

    private boolean checkSelfPermission(String permission, int requestCode) {
        // Returns true when there is no context; when the permission is missing it requests the
        // full REQUESTED_PERMISSIONS array, not just the one checked.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes, or with fewer entries than requested, are ignored.
        if (requestCode == PERMISSION_REQ_ID && grantResults.length >= REQUESTED_PERMISSIONS.length) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                showToast("Need permissions " + Manifest.permission.RECORD_AUDIO +
                        "/" + Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // Only the camera result (index 1) is checked before starting the engine and joining
            // the channel; the toast above is shown when either permission was refused.
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initAgoraEngineAndJoinChannel();
            }
        }
    }
}
