/*
 * Exercises the notification inbox, the push handler and the two settings screens through
 * Robolectric, against the test backend. Tests sign in by storing a key from the login API in the
 * preferences. They create jobs, milestones and notifications with signed raw posts, then launch
 * the inbox or feed pushes to the service directly. Results are read from started intents, toasts,
 * posted notifications and backend tables. Inbox rows are found by their text once laid out.
 * Dialogs and permission answers are driven through Robolectric shadows after idling the main
 * looper.
 */
package com.pelbelor.wizuser;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.NotificationsService;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.ottoevents.NotificationsCounterResetEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 31-32: the notification inbox and its actions, pushes, and the fix-notifications and
 * permissions screens.
 */
public class NotificationJobsTest extends AppTestCase {

    // ---- the inbox

    @Test
    public void inboxFromTheBellListsItemsOpensThemAndResetsTheCount() {
        // Only the preferences change here; the home screen reads them when it launches next.
        login("asha@example.com", "worklane123");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // the bell's badge counts the seeded unread items
        TextView count = home.findViewById(R.id.toolbar_notif_count);
        waitFor("the unread count", () -> count.getVisibility() == View.VISIBLE);
        // The badge stays hidden until the count is loaded, so its text is read only after it
        // becomes visible.
        assertEquals("4", count.getText().toString());
        home.findViewById(R.id.tool_notif_icon).performClick();
        Intent bell = next(home);
        assertEquals(BaseActivity.STAGE_NOTIFICATIONS, bell.getIntExtra("stage", 0));

        // The bell's own intent is launched, so the inbox gets exactly the extras the home screen
        // sent.
        BaseActivity inbox = launch(BaseActivity.class, bell);
        // Rows appear only after the list loads and lays out, so the test polls for one of them
        // first.
        waitFor("the inbox rows", () -> row(inbox, "liked your comment") != null);
        String shown = screen(inbox);
        assertTrue(shown, shown.contains("Ravi Kumar requested you to mark File the return as completed"));
        assertTrue(shown, shown.contains("Neha Sharma sent you a message"));
        // an item whose data has no model_type is not listed
        assertFalse(shown, shown.contains("Worklane is now on the web"));

        // mark all read: the backend's items and the home count
        waitFor("mark-all-read", () -> backend.table("notifications").stream()
                .filter(n -> n.get("user").getAsInt() == 11).allMatch(n -> n.get("read").getAsBoolean()));
        // The home badge hides again once the reset reaches it, and its text falls back to 0.
        waitFor("the count reset", () -> count.getVisibility() == View.GONE);
        assertEquals("0", count.getText().toString());

        // a chat item opens its conversation
        row(inbox, "sent you a message").performClick();
        Intent chat = next(inbox);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat item passes its conversation as a JSON string extra, not as separate fields.
        JsonObject conversation = JsonParser.parseString(chat.getStringExtra("json")).getAsJsonObject();
        assertEquals(403, conversation.get("id").getAsInt());
        assertEquals("Neha Sharma", conversation.get("professional_name").getAsString());

        // a post item opens the post, a reward item the rewards page in place
        row(inbox, "liked your comment").performClick();
        // The post item starts stage 53 with the post id as an extra.
        Intent post = next(inbox);
        assertEquals(53, post.getIntExtra("stage", 0));
        assertEquals(1, post.getIntExtra("post", 0));
        row(inbox, "rewards waiting").performClick();
        // The rewards item changes the inbox's own title instead of starting an activity, so no
        // intent is checked.
        waitFor("the rewards page", () -> "Rewards".contentEquals(inbox.getSupportActionBar().getTitle()));
    }

    /**
     * Three requests from the professional side are answered from the inbox: one to close the job,
     * one for a free milestone and one for a milestone with an unpaid amount. The free milestone
     * is completed, the unpaid one stays open with an error, and closing the job leads to the
     * review screen.
     */
    @Test
    public void inboxItemsMarkTheJobAndTheMilestoneComplete() throws Exception {
        String key = login("meera@example.com", "meera12345");
        Hire hire = hire(key);
        // This milestone has no amount, so the backend lets the client mark it complete.
        int milestone = post("job/job-milestone-custom/", "{\"job\":" + hire.job + ",\"proposal\":" + hire.proposal
                + ",\"text\":\"Draft the notice\",\"send_notification\":true}", key).get("id").getAsInt();
        // This milestone carries an amount of 500. That is what the backend refuses below.
        int unpaid = post("job/job-milestone-custom/", "{\"job\":" + hire.job + ",\"proposal\":" + hire.proposal
                + ",\"text\":\"Send the notice\",\"amount\":\"500\",\"send_notification\":true}", key).get("id").getAsInt();
        // what the professional's app files when it asks the client to close the job and the milestone
        String pro = key("ravi@example.com", "ravi123456");
        // Model type 1 asks to close the job and type 5 a milestone. Each carries the job id, and
        // a milestone request also carries the milestone's object_id.
        post("notifications/notification/", "{\"user\":12,\"data\":{\"model_type\":1,\"job_id\":" + hire.job
                + ",\"sender_name\":\"Ravi Kumar\",\"text\":\"Ravi Kumar requested you to mark the notice job as completed\"}}", pro);
        post("notifications/notification/", "{\"user\":12,\"data\":{\"model_type\":5,\"job_id\":" + hire.job + ",\"object_id\":" + milestone
                + ",\"sender_name\":\"Ravi Kumar\",\"text\":\"Ravi Kumar requested you to mark Draft the notice as completed\"}}", pro);
        post("notifications/notification/", "{\"user\":12,\"data\":{\"model_type\":5,\"job_id\":" + hire.job + ",\"object_id\":" + unpaid
                + ",\"sender_name\":\"Ravi Kumar\",\"text\":\"Ravi Kumar requested you to mark Send the notice as completed\"}}", pro);

        BaseActivity inbox = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS));
        waitFor("the inbox rows", () -> row(inbox, "Draft the notice") != null);

        // the item the hire filed opens the job with its proposal
        row(inbox, "has been assigned to").performClick();
        // The item from the hire opens the job in progress, carrying the proposal created by hire.
        Intent job = next(inbox);
        assertEquals(BaseActivity.STAGE_JOB_IN_PROGRESS, job.getIntExtra("stage", 0));
        assertEquals(hire.proposal, job.getIntExtra("proposalId", 0));

        row(inbox, "Draft the notice").performClick();
        // Tapping a milestone item asks for confirmation first. The positive button sends the
        // request.
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        // Completion is written by a background call, so the test waits until the milestone row
        // gains a completed_date.
        waitFor("the milestone done", () -> milestone(milestone).has("completed_date"));
        waitFor("the toast", () -> "The milestone has been marked complete".equals(ShadowToast.getTextOfLatestToast()));

        // a milestone the backend refuses (its amount is not paid yet) stays open, with the error shown
        row(inbox, "Send the notice").performClick();
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so the poll fails quietly instead of
        // throwing on startsWith.
        waitFor("the error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Some error occurred in marking the milestone complete"));
        assertFalse(milestone(unpaid).has("completed_date"));

        row(inbox, "the notice job").performClick();
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        // The review screen starts only after the backend call for the job returns, so the test
        // polls for a started activity.
        waitFor("the review page", () -> shadowOf(inbox).peekNextStartedActivity() != null);
        Intent review = next(inbox);
        assertEquals(BaseActivity.STAGE_JOB_FEEDBACK, review.getIntExtra("stage", 0));
        assertEquals(hire.job, review.getIntExtra("jobId", 0));
        // The job row is found by the hire's id and must now be Completed.
        assertEquals("Completed", backend.table("jobs").stream().filter(j -> j.get("id").getAsInt() == hire.job)
                .findFirst().get().get("status").getAsString());
    }

    /**
     * With an expired key both inbox calls fail. The test checks that the failed mark-all-read
     * posts no counter reset on the event bus.
     */
    @Test
    public void failingMarkAllReadPostsNoCountReset() {
        prefs().put("first_time", true);
        prefs().put("logged_in", true);
        prefs().put("key", "expired-key");
        // Single-element arrays let the anonymous subscriber and the lambdas write a flag the test
        // can read.
        boolean[] reset = {false};
        Object subscriber = new Object() {
            @Subscribe
            public void on(NotificationsCounterResetEvent e) {
                reset[0] = true;
            }
        };
        // The subscriber is removed in finally, so a failing assertion cannot leave it on the
        // shared bus for later tests.
        OttoBus.getBus().register(subscriber);
        try {
            BaseActivity inbox = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS));
            waitFor("the empty state", () -> screen(inbox).contains("You have no notifications."));
            // the load and the mark-all-read answer 401: once the queued mark-all-read has run, no reset was posted
            boolean[] ran = {false};
            // AsyncTask.execute runs on the serial executor, so this marker runs only after tasks
            // queued on it earlier, such as the mark-all-read.
            AsyncTask.execute(() -> ran[0] = true);
            waitFor("the mark-all-read task", () -> ran[0]);
            assertFalse(reset[0]);
        } finally {
            OttoBus.getBus().unregister(subscriber);
        }
    }

    // ---- pushes

    @Test
    public void pushShowsANotificationThatOpensItsTypeAndReportsDelivery() throws Exception {
        String key = login("meera@example.com", "meera12345");
        Hire hire = hire(key);
        // setupService creates the service and runs onCreate, as the system would before
        // delivering a message.
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // a milestone push opens the job in progress with the proposal it names
        service.onMessageReceived(push("Ravi Kumar added a milestone", "model_type", "5", "job_id", "" + hire.job,
                "proposal_id", "" + hire.proposal, "object_id", "9999"));
        Intent tap = tap(manager, "Ravi Kumar added a milestone");
        assertEquals(BaseActivity.STAGE_JOB_IN_PROGRESS, tap.getIntExtra("stage", 0));
        // The tap intent is launched as-is to show that the job screen loads the hired job from
        // it.
        BaseActivity job = launch(BaseActivity.class, tap);
        waitFor("the job screen", () -> screen(job).contains("Legal Notice Drafting"));

        // a chat push opens the conversation, a post push the post
        service.onMessageReceived(push("Neha Sharma sent you a message", "model_type", "4", "room_id", "403", "sender_id", "22",
                "sender_name", "Neha Sharma", "one_to_one", "true", "product_professional_id", "206"));
        tap = tap(manager, "Neha Sharma sent you a message");
        assertEquals(MessageActivity.class.getName(), tap.getComponent().getClassName());
        JsonObject conversation = JsonParser.parseString(tap.getStringExtra("json")).getAsJsonObject();
        assertEquals(403, conversation.get("id").getAsInt());
        assertTrue(conversation.get("is_one_to_one").getAsBoolean());
        service.onMessageReceived(push("Ravi Kumar liked your post", "model_type", "11", "post_id", "1"));
        tap = tap(manager, "Ravi Kumar liked your post");
        assertEquals(53, tap.getIntExtra("stage", 0));
        assertEquals(1, tap.getIntExtra("post", 0));
    }

    /**
     * A push is reported as delivered only when it carries both object_id and model_type. Whether
     * it is shown on screen does not matter.
     */
    @Test
    public void deliveryIsReportedOnlyWithAnObjectIdAndAType() throws Exception {
        String key = login("meera@example.com", "meera12345");
        Hire hire = hire(key);
        String pro = key("ravi@example.com", "ravi123456");
        // This notification is kept only for its id. The final assertion checks it was never
        // marked delivered.
        int asked = post("notifications/notification/", "{\"user\":12,\"data\":{\"model_type\":1,\"job_id\":" + hire.job
                + ",\"text\":\"Ravi Kumar requested you to mark the job as completed\"}}", pro).get("id").getAsInt();
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // shown, but no object_id: nothing is reported
        service.onMessageReceived(push("Ravi Kumar requested you to mark the job as completed", "model_type", "1", "job_id", "" + hire.job));
        // A push with no object_id is still shown. Its tap opens the home screen.
        assertEquals(HomeActivity.class.getName(), tap(manager, "Ravi Kumar requested you to mark the job as completed").getComponent().getClassName());
        // data only (nothing shown) with object_id and model_type: reported
        int before = manager.getActiveNotifications().length;
        // No gcm.n keys are set, so the message has no notification part and nothing is displayed.
        Bundle data = new Bundle();
        data.putString("model_type", "14");
        data.putString("object_id", "" + hire.proposal);
        service.onMessageReceived(new RemoteMessage(data));
        // notification(12, 14) picks the newest type-14 row of user 12. Its delivered flag is set
        // by the background report, hence the wait.
        waitFor("the delivery report", () -> notification(12, 14).get("delivered").getAsBoolean());
        assertEquals(before, manager.getActiveNotifications().length);
        // The earlier model_type 1 notification had no object_id, so no report marked it
        // delivered.
        assertFalse(backend.table("notifications").stream().filter(n -> n.get("id").getAsInt() == asked)
                .findFirst().get().get("delivered").getAsBoolean());
    }

    @Test
    public void newTokenIsStored() {
        // A token from the messaging service is kept in the preferences under fcmToken.
        NotificationsService service = Robolectric.setupService(NotificationsService.class);
        service.onNewToken("token-123");
        assertEquals("token-123", prefs().getString("fcmToken"));
    }

    // ---- fixing notifications

    @Test
    public void fixNotificationsFromMoreAndFromTheInbox() {
        // A guest who finished the intro is enough, since these screens need no account.
        prefs().put("first_time", true);
        prefs().put("logged_in_guest", true);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.nav_plus).performClick();
        waitFor("the More page", () -> home.findViewById(R.id.more_fix) != null);
        home.findViewById(R.id.more_fix).performClick();
        Intent fix = next(home);
        assertEquals(BaseActivity.STAGE_NOTIFICATIONS_FIX, fix.getIntExtra("stage", 0));

        BaseActivity screen = launch(BaseActivity.class, fix);
        screen.findViewById(R.id.fix_battery).performClick();
        // While the app is still battery-optimised, the battery button opens the system settings
        // to change that.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next(screen).getAction());
        // Once the shadow reports the app as exempt, the same button starts nothing and shows the
        // praise toast instead.
        shadowOf((android.os.PowerManager) screen.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(screen.getPackageName(), true);
        screen.findViewById(R.id.fix_battery).performClick();
        assertNull(next(screen));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kudos"));
        // The Exit button is found by its text, since it has no id the test uses.
        byText(screen.getWindow().getDecorView(), "Exit").performClick();
        assertTrue(screen.isFinishing());

        BaseActivity inbox = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS));
        // The inbox shows a Fix button even with no notifications, and it leads to the same fix
        // stage.
        byText(inbox.getWindow().getDecorView(), "Fix").performClick();
        assertEquals(BaseActivity.STAGE_NOTIFICATIONS_FIX, next(inbox).getIntExtra("stage", 0));
    }

    @Test
    public void permissionsAreAskedOneAtATime() {
        prefs().put("first_time", true);
        prefs().put("logged_in_guest", true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With these permissions denied, the home screen starts the permissions stage at launch
        // but stays open behind it.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        Intent permissions = next(home);
        assertEquals(BaseActivity.STAGE_PERMISSIONS, permissions.getIntExtra("stage", 0));
        assertFalse(home.isFinishing());
        BaseActivity screen = launch(BaseActivity.class, permissions);
        String[] titles = {"Camera Permission", "Record Audio Permission", "External Storage Permission"};
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Each permission is denied once, then granted. A denial must leave the same title on
        // screen, and a grant moves on to the next permission.
        for (int i = 0; i < 3; i++) {
            assertTrue(screen(screen), screen(screen).contains(titles[i]));
            screen.findViewById(R.id.save).performClick();
            // a denial keeps the same permission on screen
            answer(screen, asked[i], PackageManager.PERMISSION_DENIED);
            assertTrue(screen(screen), screen(screen).contains(titles[i]));
            screen.findViewById(R.id.save).performClick();
            answer(screen, asked[i], PackageManager.PERMISSION_GRANTED);
        }
        // After the third grant, the screen reports success and closes itself.
        assertEquals("All permissions granted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    // ---- helpers

    private static class Hire {
        /**
         * Ids of the job and the accepted proposal that hire created. The tests use them to build
         * requests and check intents.
         */
        int job, proposal;
    }

    /** Logs in as the phone login does: the key and the logged-in flag; the intro is done. */
    private String login(String email, String password) {
        // The returned key also lets the caller sign raw API calls as the same user.
        String key = key(email, password);
        prefs().put("first_time", true);
        prefs().put("logged_in", true);
        prefs().put("key", key);
        return key;
    }

    /**
     * Any failure becomes an AssertionError, so callers need no throws clause. The email and
     * password are pasted into the JSON unescaped and must not contain quotes or backslashes.
     */
    private static String key(String email, String password) {
        try {
            Response response = ApiClient.post("rest-auth/login/", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("key").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject post(String path, String json, String key) throws Exception {
        Response response = ApiClient.postWithHeader(path, json, key);
        String body = response.body().string();
        // A non-2xx answer fails the test, with the path, status and body in the message. A
        // successful body must be a JSON object.
        assertTrue(path + " " + response.code() + " " + body, response.isSuccessful());
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** A direct hire as the hire screens make it: the job, the professional's proposal, its acceptance. */
    private static Hire hire(String key) throws Exception {
        // The three posts must run in this order. The proposal needs the job id, and the accept
        // call needs both ids.
        Hire hire = new Hire();
        hire.job = post("job/job/", "{\"title\":\"Legal Notice Drafting\",\"product\":51,\"practise_area\":2,\"city\":707,"
                + "\"description\":\"Notice to a tenant\",\"is_direct_hire\":true}", key).get("id").getAsInt();
        hire.proposal = post("job/proposal/", "{\"job\":" + hire.job + ",\"sender\":1001,\"fixed_amount\":0,\"schedule_unit_proposed\":3}", key)
                .get("id").getAsInt();
        post("job/proposal-accept/", "{\"proposal\":" + hire.proposal + ",\"job\":" + hire.job + "}", key);
        return hire;
    }

    /**
     * The user test comes first, so only that user's rows need a model_type in their data. reduce
     * keeps the last match in table order, and get() throws when none matches.
     */
    private static JsonObject notification(int user, int type) {
        return backend.table("notifications").stream()
                .filter(n -> n.get("user").getAsInt() == user && n.getAsJsonObject("data").get("model_type").getAsInt() == type)
                .reduce((a, b) -> b).get();
    }

    /**
     * get() throws when no milestone has the id, which fails the calling test.
     */
    private static JsonObject milestone(int id) {
        return backend.table("milestones").stream().filter(m -> m.get("id").getAsInt() == id).findFirst().get();
    }

    /**
     * gcm.n.e set to "1" gives the message a notification part with gcm.n.body as its body. The
     * rest are key and value pairs taken two at a time, so an odd count throws.
     */
    private static RemoteMessage push(String body, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", body);
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    /** The intent a tap on the shown notification with this text starts. */
    private static Intent tap(NotificationManager manager, String text) {
        // The first shown notification whose text equals the given text wins. Its content
        // PendingIntent yields the intent it would start.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
                return shadowOf(n.contentIntent).getSavedIntent();
        }
        throw new AssertionError("no notification " + text);
    }

    /**
     * Checks that the screen's last request was for exactly this permission, then answers it the
     * way the system would.
     */
    private static void answer(Activity activity, String permission, int result) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(permission, request.requestedPermissions[0]);
        // A grant is applied to the shadow application before the result is dispatched. That way
        // the activity's own permission check agrees with the result it receives.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // as the system answers: through the activity's result dispatch
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // Idling runs whatever the activity posted in response, so the next title check sees the
        // updated screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Dialog dialog() {
        // Idling first lets a dialog shown from a posted runnable become the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View button(int which) {
        // This cast assumes the latest dialog is an androidx AlertDialog. which is one of the
        // DialogInterface button constants.
        return ((AlertDialog) dialog()).getButton(which);
    }

    /** The inbox row that shows this text, once laid out. */
    private static View row(Activity activity, String text) {
        // Returning null when the list is absent or the text not yet laid out lets waitFor keep
        // polling.
        RecyclerView list = activity.findViewById(R.id.list);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row's visible texts are joined with spaces and matched as a substring, so a
            // fragment of the row's text is enough.
            if (String.join(" ", texts(child)).contains(text)) return child;
        }
        return null;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given text exactly; substrings do not match.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
