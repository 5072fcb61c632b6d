/*
 * Turns incoming Firebase Cloud Messaging pushes into local Android notifications.
 * onMessageReceived reads the data payload first. A payload with a "channel" key goes to
 * handleCallNotification, which posts a ringing call notification with Accept and Reject actions.
 * Other payloads are parsed into ids and strings, and when the message also carries a notification
 * block, the model type picks which of those values sendNotification gets to build the tap target.
 * After that, a delivery report is sent to the API for typed messages that name an object.
 */
package com.pelbelor.wizuser.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationsService extends FirebaseMessagingService {
    /**
     * Compared against the payload's numeric "model_type"; any other value, including the default
     * 0, gets no local notification.
     */
    private final int TYPE_JOB = 1;
    private final int TYPE_PAYMENT = 3;
    private final int TYPE_CHAT = 4;
    private final int TYPE_MILESTONE = 5;
    private final int TYPE_JOB_IN_PROGRESS = 6;
    private final int TYPE_POST_ADDED = 10;
    private final int TYPE_POST_LIKED = 11;
    private final int TYPE_POST_COMMENTED = 12;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        WizUtils.log(false, null, "Message data payload: received");
        // These defaults stand for any key missing from the payload, and the zero values later
        // decide the notification id and which branch runs.
        String msg = "";
        String senderName = "";
        String status = "";
        int jobId = 0;
        int senderId = 0;
        int professionalId = 0;
        int roomId = 0;
        boolean isOneToOne = false;
        String proPhone = "";
        int proProfId = 0;
        int postId = 0;
        int id = 0;
        int objectId = 0;
        int TYPE = 0;
        // A message with an empty data map skips parsing, so TYPE stays 0 and neither a
        // notification nor a delivery report follows.
        if (message.getData().size() > 0) {
            WizUtils.log(false, null, "Message data payload: " + message.getData());
            // A call payload is handled on its own; its fields are not parsed here, so objectId
            // stays 0 and no delivery report is sent for it.
            if (message.getData().containsKey("channel")) {
                handleCallNotification(message.getData());
            } else {
                Set<String> keys = message.getData().keySet();
                msg = "";
                if (keys.contains("post_id")) {
                    // Every numeric field is parsed with Integer.parseInt, so a non-numeric value
                    // throws NumberFormatException and a present key with a null value throws from
                    // requireNonNull, either way ending the handling of this message.
                    postId = Integer.parseInt(Objects.requireNonNull(message.getData().get("post_id")));
                }
                if (keys.contains("job_id")) {
                    jobId = Integer.parseInt(Objects.requireNonNull(message.getData().get("job_id")));
                }
                if (keys.contains("sender_id")) {
                    senderId = Integer.parseInt(Objects.requireNonNull(message.getData().get("sender_id")));
                }
                if (keys.contains("room_id")) {
                    roomId = Integer.parseInt(Objects.requireNonNull(message.getData().get("room_id")));
                }
                if (keys.contains("counter_user_id")) {
                    // parsed for validation only, the value is not used
                    Integer.parseInt(Objects.requireNonNull(message.getData().get("counter_user_id")));
                }
                if (keys.contains("user_id")) {
                    id = Integer.parseInt(Objects.requireNonNull(message.getData().get("user_id")));
                }
                if (keys.contains("proposal_id")) {
                    professionalId = Integer.parseInt(Objects.requireNonNull(message.getData().get("proposal_id")));
                }
                if (keys.contains("object_id")) {
                    objectId = Integer.parseInt(Objects.requireNonNull(message.getData().get("object_id")));
                }
                if (keys.contains("model_type")) {
                    TYPE = Integer.parseInt(Objects.requireNonNull(message.getData().get("model_type")));
                }
                if (keys.contains("sender_name")) {
                    senderName = message.getData().get("sender_name");
                }
                if (keys.contains("job_title")) {
                    msg = message.getData().get("job_title");
                }
                if (keys.contains("job_status")) {
                    status = message.getData().get("job_status");
                }
                if (keys.contains("one_to_one")) {
                    // Only the exact text "true" sets the flag; any other value, such as "1" or
                    // "TRUE", leaves it false.
                    isOneToOne = message.getData().get("one_to_one").contentEquals("true");
                }
                if (keys.contains("product_professional_id")) {
                    proProfId = Integer.parseInt(Objects.requireNonNull(message.getData().get("product_professional_id")));
                }
                if (keys.contains("professional_phone")) {
                    proPhone = Objects.requireNonNull(message.getData().get("professional_phone"));
                }
            }
        }
        // Data-only messages produce no local notification here; only the delivery report below
        // can still run.
        if (message.getNotification() != null) {
            if (TYPE == TYPE_CHAT) {
                // For chat the sender_id is passed as the user id and the room id is kept, so the
                // notification id comes from the room and the conversation opens for that sender.
                sendNotification(message.getNotification().getBody(), TYPE, professionalId, senderId, jobId, senderName,
                        msg, status, roomId, postId, proProfId, isOneToOne, proPhone);
            } else if (TYPE == TYPE_JOB || TYPE == TYPE_JOB_IN_PROGRESS || TYPE == TYPE_MILESTONE || TYPE == TYPE_PAYMENT) {
                // Job-related types pass the payload's user_id and force roomId to 0, so the
                // notification id falls back to the post id, then to jobId + proposal id + type.
                sendNotification(message.getNotification().getBody(), TYPE, professionalId, id, jobId, senderName,
                        msg, status, 0, postId, proProfId, isOneToOne, proPhone);
            } else if (TYPE == TYPE_POST_ADDED || TYPE == TYPE_POST_COMMENTED || TYPE == TYPE_POST_LIKED) {
                // Post types pass zero for proposal and job, so only postId or user_id can seed
                // the notification id.
                sendNotification(message.getNotification().getBody(), TYPE, 0, id, 0, senderName,
                        "", "", 0, postId, proProfId, isOneToOne, proPhone);
            }
        }

        // Both values must be non-zero, e.g. object_id 55 with model_type 4 reports delivery of
        // object 55 as type 4.
        if (objectId != 0 && TYPE != 0) {
            sendDeliveryReport(objectId, TYPE);
        }
    }

    private void sendDeliveryReport(int id, int TYPE) {
        // The API key is read on the calling thread before the request is handed to AsyncTask's
        // background executor.
        String key = PreferenceManager.getInstance(this).getString("key");
        AsyncTask.execute(() -> {
            try {
                // The request path is built as id/type/1, e.g.
                // notifications/report-delivery/55/4/1; a failed request is only logged.
                ApiClient.getWithKey("notifications/report-delivery/" + id + "/" + TYPE + "/1", key);
            } catch (IOException e) {
                WizUtils.log(false, null, e.getLocalizedMessage());
            }
        });
    }

    private void handleCallNotification(Map<String, String> data) {

        final NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Any payload type other than exactly "videoCall" is treated as an audio call.
        String type = "audio";

        if (data.containsKey("type") && data.get("type") != null) {
            if (Objects.requireNonNull(data.get("type")).contentEquals("videoCall"))
                type = "video";
        }

        int roomId = 0;
        if (data.containsKey("room_id")) {
            // Unlike the data path above, this parse has no null check, so "room_id" present with
            // a null value throws here.
            roomId = Integer.parseInt(data.get("room_id"));
        }
        // The Accept action and a tap on the notification open BaseActivity in its call stage,
        // carrying the channel as the room name and marking this device as the receiver.
        Intent notificationIntent = new Intent(this, BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_CALL)
                .putExtra("userImage", data.containsKey("user_image") ? data.get("user_image") : "U")
                .putExtra("room", data.get("channel"))
                .putExtra("roomId", roomId)
                .putExtra("isVideo", type.contentEquals("video"))
                .putExtra("isReceiver", true)
                .putExtra("userName", data.containsKey("user_name") ? data.get("user_name") : "U");

        //region reject intent
        int notificationId = 144;
        // The reject broadcast carries the fixed notification id 144, the same id passed to notify
        // below.
        Intent rejectIntent = new Intent(this, CallRejectReceiver.class);
        rejectIntent.putExtra("notificationId", notificationId);
        // Request code 4 with no flags keeps the reject PendingIntent separate from the answer
        // one, which uses request code 7.
        PendingIntent rejectIntentPending = PendingIntent
                .getBroadcast(this, 4, rejectIntent, 0);
        //endregion

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "wizcounsecallID");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // second call's room and caller overwrite the first's.
        PendingIntent answerIntentPending = PendingIntent.getActivity(this,
                7, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //region notification with high priority (over the app)
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.notif_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTimeoutAfter(10000)
                .setContentTitle("Gigzoe " + type + " call")
                .setContentText("You have a " + type + " call from " + (data.containsKey("user_name") ? data.get("user_name") : "U"))
                .addAction(R.drawable.call_end, "Reject", rejectIntentPending)
                .addAction(R.drawable.ic_call_green, "Accept", answerIntentPending)
                .setContentIntent(answerIntentPending);
        //endregion

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification is only shown through a channel, so the call
            // channel is created before notify.
            NotificationChannel channel = new NotificationChannel("wizcounsecallID", "Call Notifications", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            final Ringtone callRingtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            callRingtone.play();
            // The ringtone runs for 10 seconds, matching setTimeoutAfter(10000), after which the
            // timer stops the tone and cancels its own thread.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    callRingtone.stop();
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 10 * 1000);
        } catch (Exception e) {
            WizUtils.log(false, null, "Ringtone exc" + e.getLocalizedMessage());
        }
        // Reusing id 144 means a new call notification replaces any earlier one still showing.
        if (notificationManager != null) notificationManager.notify(144, builder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        WizUtils.log(false, null, "new token -> " + s);
        // The token is only stored under "fcmToken"; nothing here sends it to the server.
        PreferenceManager.getInstance(this).put("fcmToken", s);
    }

    private void sendNotification(String body, int TYPE, int professionalId, int id, int jobId, String senderName, String jobTitle, String status, int roomId, int postId, int professionalPro, boolean isOneToOne, String proPhone) {
        Intent intent;
        Log.i("WIZ_CLIENT", "step here");
        // The type picks the screen that a tap on the notification opens; an unknown type opens
        // HomeActivity.
        switch (TYPE) {
            case TYPE_CHAT:
                Conversation conversation = new Conversation();
                conversation.setId(roomId);
                conversation.setIs_one_to_one(isOneToOne);
                conversation.setProfessional_user_id(id);
                conversation.setProduct_professional(professionalPro);
                conversation.setProfessional_name(senderName);
                conversation.setProfessional_phone(proPhone);
                WizUtils.log(false,null,"SERVICE -> "+conversation.toString());
                intent = new Intent(this, MessageActivity.class);
                // The conversation is passed as a Gson JSON string in the "json" extra, built only
                // from the payload fields received.
                intent.putExtra("json", new Gson().toJson(conversation));
                break;
            case TYPE_MILESTONE:
            case TYPE_JOB_IN_PROGRESS:
            case TYPE_PAYMENT:
                intent = new Intent(this, BaseActivity.class);
                intent.putExtra("stage", BaseActivity.STAGE_JOB_IN_PROGRESS);
                // professionalId holds the payload's proposal_id, which the job screen loads.
                intent.putExtra("proposalId", professionalId);
                break;
            case TYPE_POST_ADDED:
            case TYPE_POST_COMMENTED:
            case TYPE_POST_LIKED:
                intent = new Intent(this, BaseActivity.class).putExtra("post", postId)
                        .putExtra("stage", BaseActivity.STAGE_COMMUNITY_COMMENTS);
                break;
            default:
                intent = new Intent(this, HomeActivity.class);
                break;
        }
        // The first non-zero id in the order room, post, job, user seeds the notification id, e.g.
        // roomId 42 with chat type 4 gives 46, and jobId 10 with proposal 3 and type 6 gives 19;
        // with all ids zero a random value in 0..19999 is used.
        Random rand = new Random();
        int notificationId;
        if (roomId != 0)
            notificationId = roomId + TYPE;
        else if (postId != 0)
            notificationId = postId + TYPE;
        else if (jobId != 0)
            notificationId = jobId + professionalId + TYPE;
        else if (id != 0)
            notificationId = id + TYPE;
        else
            notificationId = rand.nextInt(20000);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using notificationId as the request code keeps PendingIntents for different
        // notifications apart, while equal ids share one and have its extras replaced through
        // FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The app name string serves as the channel id as well as the notification title.
        String channelId = getString(R.string.app_name);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does not change its importance, so calling this
            // on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(channelId, "Job Notifications", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null)
            notificationManager.notify(notificationId, notificationBuilder.build());

        try {
            // The default notification tone is played by hand in addition to posting the
            // notification; a failure is logged and does not affect the notification already
            // shown.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            WizUtils.log(true, this, "Notification tone not played due to" + e.getLocalizedMessage());
        }
    }
}
