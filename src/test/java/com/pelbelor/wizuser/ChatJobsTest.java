/*
 * Covers chat: the conversation list, the message screen, sending text, photos and files, replies
 * arriving by polling, retry of unsent messages, in-app and bridged calls, scheduled calls,
 * incoming-call notifications, sharing into a chat and the full-screen media and web viewers.
 * logIn signs the seeded client in through HTTP calls rather than the login screens. room builds a
 * Conversation from chat/history-client, as the app receives it, and openChat passes that
 * conversation to MessageActivity. Sends happen on worker threads, so most checks wait for rows in
 * the backend's messages, documents or calls tables, filtered by room id. row and rowsShowing
 * scroll each adapter position into view before reading its texts.
 */
package com.pelbelor.wizuser;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.IncomingShareIntentActivity;
import com.pelbelor.wizuser.activity.LandscapedBaseActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.fragment.ConversationListFragment;
import com.pelbelor.wizuser.utils.NotificationsService;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations and chat, calls, incoming calls, sharing into a chat, full-screen media. */
public class ChatJobsTest extends AppTestCase {

    /** Signs in as PhoneNumberLoginActivity does: login-phone, rest-auth/user, saveClient, key. */
    private void logIn() throws Exception {
        // Takes the key that phone login would receive and leaves the client signed in with it.
        signInAs(phoneLoginKey("+919876543210"));
    }

    /** The professional signs in on their own app and writes into the room. */
    private static void professionalSends(String phone, int room, String type, String text) throws Exception {
        String key = phoneLoginKey(phone);
        // The body carries the room id and a chat object with message and message_type; it is
        // posted with the professional's key, so it arrives from the other side of the chat.
        String chat = new JSONObject().put("room", room).put("chat", new JSONObject().put("message", text).put("message_type", type)).toString();
        // Asserting 200 stops a test early if the message was never stored.
        assertEquals(200, ApiClient.postWithHeader("chat/chat-fallback-create/", chat, key).code());
    }

    /** The room as chat/history-client hands it to the app. */
    private Conversation room(int id) throws Exception {
        // A limit of 50 should put every seeded room on one page; a room beyond it would raise the
        // AssertionError below.
        Response response = ApiClient.getWithKeyAndParams("chat/history-client", prefs().getString("key"), "", Collections.singletonMap("limit", "50"));
        JSONArray rooms = new JSONObject(response.body().string()).getJSONArray("results");
        for (int i = 0; i < rooms.length(); i++)
            if (rooms.getJSONObject(i).getInt("id") == id) return new Gson().fromJson(rooms.getJSONObject(i).toString(), Conversation.class);
        throw new AssertionError("no room " + id);
    }

    private MessageActivity openChat(int roomId) throws Exception {
        MessageActivity chat = launch(MessageActivity.class, new Intent().putExtra("json", new Gson().toJson(room(roomId))));
        RecyclerView list = chat.findViewById(R.id.list);
        // Waits until the history has loaded at least one row, so later row lookups have something
        // to scan.
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return chat;
    }

    /** The row of the list whose texts match, scrolled into view. */
    private static View row(RecyclerView list, Predicate<List<String>> match) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to the position and idling binds its holder; positions still without a
            // holder are skipped.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && match.test(texts(holder.itemView))) return holder.itemView;
        }
        // Reached only when no bound row's texts match.
        throw new AssertionError("no such row");
    }

    private static int rowsShowing(RecyclerView list, String text) {
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row counts once however many of its views show the text, so a message rendered
            // twice gives 2.
            if (holder != null && texts(holder.itemView).contains(text)) count++;
        }
        return count;
    }

    private List<JsonObject> messages(int roomId) {
        return backend.table("messages").stream().filter(m -> m.get("room").getAsInt() == roomId).collect(Collectors.toList());
    }

    private static boolean sent(List<JsonObject> rows, String text) {
        // Only string-valued message fields are compared; object-valued ones never match.
        return rows.stream().anyMatch(m -> m.get("message").isJsonPrimitive() && text.equals(m.get("message").getAsString()));
    }

    @Test
    public void conversationListSearchFilterOpen() throws Exception {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Switches the home screen to the conversations tab.
        home.findViewById(R.id.nav_conversations).performClick();
        View tab = null;
        // Keeps the last ConversationListFragment found among the manager's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ConversationListFragment) tab = f.getView();
        RecyclerView rooms = tab.findViewById(R.id.list);
        // More than six rooms are required, since the search bar only shows past six chats.
        waitFor("conversations", () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 6);
        int all = rooms.getAdapter().getItemCount();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.toolbar_layout).getVisibility());   // search shows past 6 chats

        ((TextView) tab.findViewById(R.id.et_search)).setText("Ravi");
        // The search must both keep the matching chat and drop one that doesn't match.
        waitFor("search results", () -> texts(rooms).contains("Ravi Kumar") && !texts(rooms).contains("Neha Sharma"));

        home.findViewById(R.id.fab_filter).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = filter.getListView();
        // The filter's second item leaves only one-to-one chats, so the group chat's title
        // disappears and the count drops.
        items.performItemClick(items.getChildAt(1), 1, 1);
        waitFor("one-to-one chats", () -> rooms.getAdapter().getItemCount() < all && !texts(rooms).contains("Income Tax Return Filing"));

        // The first row after filtering must open as a one-to-one conversation.
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = next(home);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(new Gson().fromJson(opened.getStringExtra("json"), Conversation.class).isIs_one_to_one());

        tab.findViewById(R.id.view).performClick();   // the refer banner
        assertEquals(29, next(home).getIntExtra("stage", 0));

        // back from another tab, the rebuilt list shows the same chats
        int shown = rooms.getAdapter().getItemCount();
        // The old tab view is kept to tell the rebuilt fragment's view apart from it.
        View shownTab = tab;
        tap(home.findViewById(R.id.nav_home));
        tap(home.findViewById(R.id.nav_conversations));
        waitFor("the rebuilt tab", () -> DiscoverJobsTest.fragment(home, ConversationListFragment.class).getView() != null
                && DiscoverJobsTest.fragment(home, ConversationListFragment.class).getView() != shownTab);
        RecyclerView rebuilt = DiscoverJobsTest.fragment(home, ConversationListFragment.class).getView().findViewById(R.id.list);
        // A missing adapter counts as zero rows, so an empty rebuilt list fails the comparison
        // instead of throwing.
        assertEquals(shown, rebuilt.getAdapter() == null ? 0 : rebuilt.getAdapter().getItemCount());
    }

    @Test
    public void chatHistorySendAndHire() throws Exception {
        logIn();
        MessageActivity chat = openChat(403);
        row(chat.findViewById(R.id.list), texts -> texts.contains("I need a logo for my craft store."));

        TextView box = chat.findViewById(R.id.message_box);
        // A message of spaces only is refused locally, with a toast and no request.
        box.setText("   ");
        tap(chat, R.id.message_send);
        assertEquals("Message text can't be empty", ShadowToast.getTextOfLatestToast());

        box.setText("Can you send two concepts?");
        tap(chat, R.id.message_send);
        waitFor("message stored", () -> sent(messages(403), "Can you send two concepts?"));
        // Confirms the blank text never reached the backend.
        assertFalse(sent(messages(403), "   "));

        // This room shows the hire button; tapping it starts stage 36 with id 206.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.button_hire).getVisibility());
        tap(chat, R.id.button_hire);
        Intent hire = next(chat);
        assertEquals(36, hire.getIntExtra("stage", 0));
        assertEquals(206, hire.getIntExtra("id", 0));
    }

    @Test
    public void replyArrivesByPolling() throws Exception {
        logIn();
        MessageActivity chat = openChat(403);
        // The reply is written after the chat has opened, so only a later fetch can bring it in.
        professionalSends("+919000000022", 403, "chat_message", "Here are two concepts for you.");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the next poll, no socket here
        waitFor("reply shown", () -> screen(chat).contains("Here are two concepts for you."));
        // The reply's status turns to read once the open chat has shown it.
        waitFor("reply marked read", () -> messages(403).stream().anyMatch(m -> m.toString().contains("Here are two concepts for you.")
                && "read".equals(m.get("status").getAsString())));
    }

    @Test
    public void firstChatFromGigCreatesRoom() throws Exception {
        logIn();
        // one of Ravi's gigs the client has not chatted about yet
        int gigId = backend.table("gigs").stream().mapToInt(g -> g.get("id").getAsInt()).filter(id -> id == 201 || id == 202 || id == 210)
                .filter(id -> backend.table("rooms").stream().noneMatch(r -> r.has("product_professional") && r.get("product_professional").getAsInt() == id)).findFirst().getAsInt();
        // Fetches the gig as the app's gig screen would; its getConversationJSON gives a
        // conversation for a room that does not exist yet.
        String gig = ApiClient.getWithKey("users/professional-product/" + gigId + "/", prefs().getString("key")).body().string();
        Conversation discuss = new Gson().fromJson(gig, DesignerProductProfessional.class).getConversationJSON();
        MessageActivity chat = launch(MessageActivity.class, new Intent().putExtra("json", new Gson().toJson(discuss)));
        TextView box = chat.findViewById(R.id.message_box);
        // Opening the chat creates the room and shows the greeting, and the message box is filled
        // with the conversation's first message.
        waitFor("room created and greeting shown", () -> screen(chat).contains("Ravi. How can I help you?") && box.getText().toString().equals(discuss.getFirst_message()));
        // Opening the chat created a room row for the gig; sending the prefilled text must then
        // store it in that room.
        JsonObject room = backend.table("rooms").stream().filter(r -> r.has("product_professional") && r.get("product_professional").getAsInt() == gigId).findFirst().get();
        assertTrue(room.get("is_one_to_one").getAsBoolean());
        tap(chat, R.id.message_send);
        waitFor("first message sent to the new room", () -> sent(messages(room.get("id").getAsInt()), discuss.getFirst_message()));
    }

    /** Lets a picker app answer the intent, as one would on a phone. */
    private static void installPicker(Intent intent) {
        // Without a resolving activity the intent has no handler; the package names only need to
        // be non-empty.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.picker";
        info.activityInfo.name = "com.example.picker.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * FileProvider keeps the roots it first resolved in a static cache; the test JVM reuses the class
     * while each test gets new app folders, so the cache is dropped (a phone starts it once per process).
     */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of FileProvider, so it is reached through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File file(String name, String text) throws Exception {
        // Files go into the app's cache folder, so Uri.fromFile points at real contents the app
        // can read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private List<JsonObject> documents(int roomId) {
        // Some document rows have no room field; has("room") keeps them from throwing.
        return backend.table("documents").stream().filter(d -> d.has("room") && d.get("room").getAsInt() == roomId).collect(Collectors.toList());
    }

    private static long count(List<JsonObject> rows, String part) {
        // Counts rows whose whole JSON text contains the part, whichever field holds it.
        return rows.stream().filter(m -> m.toString().contains(part)).count();
    }

    @Test
    public void sendPhotoImagesAndDocument() throws Exception {
        installPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        installPicker(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        installPicker(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        logIn();
        MessageActivity chat = openChat(403);

        // Runs before the camera tap, because the camera intent is what builds the FileProvider
        // uri.
        forgetFileProviderRoots();
        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_camera);
        // The chat starts the camera for a result; the test answers that request itself.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app saved the photo's target path under "cache"; writing bytes there does what a
        // camera app would before answering.
        Files.write(new File(prefs().getString("cache")).toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Exactly one document and one message carry the camera file's name, so a doubled upload
        // fails.
        waitFor("camera photo shared", () -> count(documents(403), "job_attachment_camera") == 1 && count(messages(403), "job_attachment_camera") == 1);

        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // A multi-select answer arrives as ClipData: two items, one per image.
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(file("shop-front.png", "png one")));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("shop-inside.png", "png two"))));
        picked.setClipData(clip);
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, picked);

        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_doc);
        ShadowActivity.IntentForResult cancelled = shadowOf(chat).getNextStartedActivityForResult();
        // A cancelled document pick gives an error toast and no upload.
        shadowOf(chat).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Some error occurred in accessing the file", ShadowToast.getTextOfLatestToast());
        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_doc);
        ShadowActivity.IntentForResult doc = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(doc.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("brief.pdf", "%PDF brief"))));
        // The PDF's message text carries its name followed by ",,pdf::", the form used for
        // document messages.
        waitFor("images and document shared", () -> count(documents(403), "_shop-") == 2 && count(documents(403), "_brief.pdf") == 1
                && count(messages(403), "_shop-") == 2 && count(messages(403), "_brief.pdf,,pdf::") == 1);
        // The upload bar stays until every pending upload is done.
        waitFor("upload bar hidden", () -> chat.findViewById(R.id.snackbar_layout).getVisibility() == View.GONE);
        drainAsyncTasks();   // the echoes of the sends land in this test
        idle();
    }

    /** Waits until the app's earlier AsyncTask work has run (AsyncTask.execute runs its tasks one by one). */
    private static void drainAsyncTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // waitFor keeps idling the main looper while the queued task waits for the earlier ones.
        AsyncTask.execute(() -> done.set(true));
        waitFor("earlier background work", done::get);
    }

    @Test
    public void unsentMessageKeptAndResent() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("json", new Gson().toJson(room(403)));
        // Built through a controller so this screen can be paused, stopped and destroyed before
        // reopening the chat.
        ActivityController<MessageActivity> first = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        RecyclerView list = first.get().findViewById(R.id.list);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String base = System.getProperty("wizuser.api.base");
        System.setProperty("wizuser.api.base", base + "offline/");   // every call now answers 404
        try {
            ((TextView) first.get().findViewById(R.id.message_box)).setText("Are you free tomorrow?");
            // With the base URL pointing at missing paths, the send fails and the message is kept
            // as unsent.
            tap(first.get(), R.id.message_send);
            drainAsyncTasks();
        } finally {
            // Restored in finally, so a failure here cannot leave later calls pointed at the
            // offline path.
            System.setProperty("wizuser.api.base", base);
        }
        first.pause().stop().destroy();
        assertFalse(sent(messages(403), "Are you free tomorrow?"));
        // Unsent messages are kept in preferences, in a list keyed by the room id.
        assertTrue(prefs().getListString(403).get(0).contains("Are you free tomorrow?"));

        MessageActivity chat = openChat(403);
        // Tapping the failed row resends it, now with the real base URL.
        row(chat.findViewById(R.id.list), texts -> texts.contains("Send failed, tap to retry")).performClick();
        waitFor("message resent", () -> sent(messages(403), "Are you free tomorrow?"));
        // After the resend, the stored list is empty and the failure label is gone.
        waitFor("unsent list cleared", () -> prefs().getListString(403).isEmpty() && !screen(chat).contains("Send failed, tap to retry"));
    }

    private static int stageAfterTap(Activity activity, int id) {
        tap(activity, id);
        // Consumes the started intent and returns its stage extra, 0 when the extra is absent.
        return next(activity).getIntExtra("stage", 0);
    }

    @Test
    public void bubblesSupportAndOffer() throws Exception {
        // Sent before logIn, so the offer is already in the room's history when the chat opens.
        professionalSends("+919000000021", 401, "chat_message", "offer::301::GST audit::5900::Reconciliation of returns::10");
        logIn();
        MessageActivity chat = openChat(401);
        // The order bubbles show once the room's order data has loaded.
        waitFor("order bubbles", () -> chat.findViewById(R.id.bubble_files).getVisibility() == View.VISIBLE);
        // Each bubble starts BaseActivity at its own stage; the stage numbers are what the screens
        // are checked by.
        assertEquals(49, stageAfterTap(chat, R.id.bubble_info));
        assertEquals(43, stageAfterTap(chat, R.id.bubble_milestones));
        assertEquals(44, stageAfterTap(chat, R.id.bubble_payment_info));
        assertEquals(46, stageAfterTap(chat, R.id.bubble_files));
        assertEquals(56, stageAfterTap(chat, R.id.bubble_delivery_time));
        tap(chat, R.id.raise_ticket);
        Intent support = next(chat);
        assertEquals(64, support.getIntExtra("stage", 0));
        // The support ticket carries the room's job id.
        assertEquals(501, support.getIntExtra("job", 0));

        // The offer row's "See Full Offer" button opens stage 51 with the offer id passed as a
        // string.
        row(chat.findViewById(R.id.list), texts -> texts.contains("See Full Offer")).findViewById(R.id.message_see_full_offer).performClick();
        Intent offerScreen = next(chat);
        assertEquals(51, offerScreen.getIntExtra("stage", 0));
        assertEquals("301", offerScreen.getStringExtra("id"));
    }

    private static Intent started(Activity activity) {
        Intent[] out = new Intent[1];
        // The one-slot array lets the lambda keep the intent it consumed; next is retried until a
        // start has been recorded.
        waitFor("next screen", () -> (out[0] = next(activity)) != null);
        return out[0];
    }

    private static boolean engineLogged(String text) {
        return ShadowLog.getLogsForTag("RtcEngineStub").stream().anyMatch(l -> l.msg.contains(text));
    }

    private List<JsonObject> calls(String direction) {
        // Rows without a Direction compare as "", so they never match a direction.
        return backend.table("calls").stream().filter(c -> direction.equals(c.has("Direction") ? c.get("Direction").getAsString() : "")).collect(Collectors.toList());
    }

    @Test
    public void audioCallReturnToChatAndMissedReport() throws Exception {
        logIn();
        MessageActivity chat = openChat(403);
        // Counting first means the new missed-call row sits at index missed.
        int missed = calls("agora_voice").size();
        tap(chat, R.id.call);
        // The call dialog offers an in-app call and a normal phone call; this picks the in-app
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.call_app_to_app).performClick();
        Intent ring = started(chat);
        assertEquals(18, ring.getIntExtra("stage", 0));
        assertEquals("agora_11_22", ring.getStringExtra("room"));
        // Starting the call also posts a notification row for the callee (user 22) naming the
        // channel and the call type.
        assertTrue(backend.table("notifications").stream().anyMatch(n -> n.get("user").getAsInt() == 22
                && n.toString().contains("\"channel\":\"agora_11_22\"") && n.toString().contains("audioCall")));

        // A controller is kept so the call screen can be stopped and brought back later in the
        // test.
        ActivityController<BaseActivity> call = Robolectric.buildActivity(BaseActivity.class, ring).setup();
        BaseActivity screen = call.get();
        assertTrue(screen(screen).contains("Ringing") && screen(screen).contains("Neha Sharma"));
        assertTrue(engineLogged("Joined channel agora_11_22"));
        screen.onBackPressed();
        // Back does not leave a running call.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.audio_call_mute).performClick();
        screen.findViewById(R.id.audio_call_speaker).performClick();
        assertTrue(screen(screen).contains("Mute : On") && screen(screen).contains("Speaker : On"));

        screen.findViewById(R.id.return_to_chat).performClick();
        Intent back = next(screen);
        // Stopping the call screen mirrors leaving it to return to the chat.
        call.pause().stop();
        ActivityController<MessageActivity> chatAgain = Robolectric.buildActivity(MessageActivity.class, back).setup();
        MessageActivity during = chatAgain.get();
        // While a call runs, the chat shows the bar for returning to the call.
        assertEquals(View.VISIBLE, during.findViewById(R.id.call_back_layout).getVisibility());
        RecyclerView list = during.findViewById(R.id.list);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The call message's "Join Call" button reopens the call as the receiver on the same
        // channel.
        row(list, texts -> texts.contains("Join Call")).findViewById(R.id.message_see_full_offer).performClick();
        Intent join = started(during);
        assertTrue(join.getBooleanExtra("isReceiver", false));
        assertEquals("agora_11_22", join.getStringExtra("room"));

        tap(during, R.id.audio_call_end);   // "end call" on the return-to-call bar
        assertTrue(during.isFinishing());
        // The call screen is brought back after the call was ended from the chat; the wait then
        // expects it to report the missed call and finish.
        call.restart().resume();
        waitFor("missed call reported", () -> calls("agora_voice").size() == missed + 1 && screen.isFinishing());
        // The new call row belongs to the chat's room.
        assertEquals(403, calls("agora_voice").get(missed).get("room").getAsInt());
        assertTrue(engineLogged("Left channel agora_11_22"));
        // Call messages are also left in the room's history.
        assertTrue(count(messages(403), "agora_call_message") > 0);
    }

    @Test
    public void videoCallSwitchCameraAndToAudio() throws Exception {
        logIn();
        MessageActivity chat = openChat(403);
        int missed = calls("agora_video").size();
        tap(chat, R.id.video_call);
        Intent ring = started(chat);
        assertTrue(ring.getBooleanExtra("isVideo", false));
        BaseActivity screen = launch(BaseActivity.class, ring);
        // A video call shows the video layout, and the engine log records video on and the local
        // view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_agora_video).getVisibility());
        assertTrue(engineLogged("Video on") && engineLogged("Local video view set"));
        screen.findViewById(R.id.video_call_camera_switch).performClick();
        assertTrue(engineLogged("Camera rear"));
        screen.findViewById(R.id.video_switch_to_audio).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_agora_voice).getVisibility());
        assertTrue(engineLogged("Video off"));
        screen.findViewById(R.id.audio_call_end).performClick();
        waitFor("missed video call reported", () -> calls("agora_video").size() == missed + 1 && screen.isFinishing());
    }

    @Test
    public void bridgedPhoneCall() throws Exception {
        // ACTION_CALL needs CALL_PHONE granted, which the base class does not grant.
        grant(Manifest.permission.CALL_PHONE);
        logIn();
        MessageActivity chat = openChat(403);
        tap(chat, R.id.call);
        ShadowDialog.getLatestDialog().findViewById(R.id.call_normal).performClick();
        Intent dial = started(chat);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The dialed number comes from the backend's bridge, not from either party's phone.
        assertEquals("tel:01100000000", dial.getDataString());
        // The last bridged row is the one this call created, with both numbers in local form.
        JsonObject bridged = calls("bridged").get(calls("bridged").size() - 1);
        assertEquals("09876543210", bridged.get("call_from").getAsString());
        assertEquals("09000000022", bridged.get("call_to").getAsString());
    }

    @Test
    public void scheduleCall() throws Exception {
        logIn();
        MessageActivity chat = openChat(403);
        tap(chat, R.id.message_plus);
        tap(chat, R.id.schedule_call);
        Dialog schedule = ShadowDialog.getLatestDialog();
        schedule.findViewById(R.id.schedule).performClick();
        // No date picked yet, so the dialog refuses locally.
        assertEquals("Please select a valid date to continue", ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        // A date two days ahead is always valid, whatever the test's run time.
        day.add(Calendar.DAY_OF_YEAR, 2);
        schedule.findViewById(R.id.schedule_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The picker's positive button writes the date back to the schedule dialog.
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        schedule.findViewById(R.id.schedule).performClick();
        assertEquals("Please select a valid time to continue", ShadowToast.getTextOfLatestToast());
        schedule.findViewById(R.id.schedule_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        schedule.findViewById(R.id.schedule).performClick();

        // %tF gives yyyy-MM-dd; Locale.US keeps ASCII digits. The 9:05 picked above appears as
        // "09:05" in the message and "T09:05:00.000000Z" in the stored call_time.
        String date = String.format(Locale.US, "%tF", day);
        waitFor("call scheduled", () -> "Call Scheduled".equals(ShadowToast.getTextOfLatestToast())
                && sent(messages(403), "Hi, I have scheduled a call with you on " + date + " at the time 09:05"));
        assertTrue(backend.table("scheduled_calls").stream().anyMatch(c -> (date + "T09:05:00.000000Z").equals(c.get("call_time").getAsString())
                && "agora_11_22".equals(c.get("channel_name").getAsString())));
    }

    private static Notification incomingCall() {
        // The service is created, then fed a push message directly, as the messaging library would
        // deliver it.
        NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("channel", "agora_22_11").addData("user_name", "Neha Sharma")
                .addData("room_id", "403").addData("type", "videoCall").build());
        // The incoming-call notification is looked up by the id 144 the service posts it under.
        Notification notification = shadowOf(notifications()).getNotification(144);
        assertNotNull(notification);
        return notification;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void answerIncomingCall() throws Exception {
        logIn();
        Notification notification = incomingCall();
        assertEquals("You have a video call from Neha Sharma", shadowOf(notification).getContentText().toString());
        // Action 1 is Accept and action 0 is Reject.
        assertEquals("Accept", notification.actions[1].title.toString());
        // The saved intent inside the accept PendingIntent is launched as if the user had
        // accepted.
        Intent accept = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        BaseActivity screen = launch(BaseActivity.class, accept);
        assertTrue(engineLogged("Joined channel agora_22_11"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_agora_video).getVisibility());
        assertTrue(accept.getBooleanExtra("isReceiver", false));
        assertEquals("Neha Sharma", ((TextView) screen.findViewById(R.id.audio_call_your_name)).getText().toString());
    }

    @Test
    public void rejectIncomingCall() throws Exception {
        logIn();
        Notification notification = incomingCall();
        assertEquals("Reject", notification.actions[0].title.toString());
        // Sending the reject PendingIntent and idling removes the notification.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(144));
    }

    /** Picks the one-to-one chat with Neha in the share sheet's chat list and opens it as the app does. */
    private Intent shareInto(Intent share) {
        IncomingShareIntentActivity picker = launch(IncomingShareIntentActivity.class, share);
        RecyclerView list = picker.findViewById(R.id.list);
        waitFor("chats to share to", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // Picks the one-to-one chat: the row shows the contact's name but no gig title.
        row(list, texts -> texts.contains("Neha Sharma") && !texts.contains("Logo Design")).performClick();
        // The share sheet finishes and hands the chat its data in "intent_data".
        assertTrue(picker.isFinishing());
        Intent chat = next(picker);
        assertTrue(chat.hasExtra("intent_data"));
        return chat;
    }

    @Test
    public void shareTextIntoChat() throws Exception {
        logIn();
        Intent chat = shareInto(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://portfolio.example/cafe-logo"));
        int room = new Gson().fromJson(chat.getStringExtra("json"), Conversation.class).getId();
        RecyclerView list = launch(MessageActivity.class, chat).findViewById(R.id.list);
        // Shared text is sent as soon as the chat opens, with no tap.
        waitFor("shared text sent", () -> sent(messages(room), "https://portfolio.example/cafe-logo"));
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // a poll
        drainAsyncTasks();
        // After a poll, the shared link must show in exactly one row, so the poll must not add a
        // copy.
        assertEquals(1, rowsShowing(list, "https://portfolio.example/cafe-logo"));
    }

    @Test
    public void shareFilesIntoChat() throws Exception {
        logIn();
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(file("menu-front.jpg", "jpeg one")));
        files.add(Uri.fromFile(file("menu-back.jpg", "jpeg two")));
        // Several files arrive as EXTRA_STREAM; each is uploaded as its own document and message.
        Intent share = shareInto(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        int room = new Gson().fromJson(share.getStringExtra("json"), Conversation.class).getId();
        MessageActivity chat = launch(MessageActivity.class, share);
        waitFor("shared files uploaded", () -> count(documents(room), "_menu-") == 2 && count(messages(room), "_menu-") == 2);
        waitFor("upload bar hidden", () -> chat.findViewById(R.id.snackbar_layout).getVisibility() == View.GONE);
    }

    @Test
    public void chatImageFullScreenAndDownload() throws Exception {
        // Two document messages from the other side, one image and one PDF, are sent before the
        // client opens the chat.
        professionalSends("+919000000022", 403, "document_message", "/job/None/document/1;;concept-a.png,,png::;;,,..https://static.example/samples/concept-a.png");
        professionalSends("+919000000022", 403, "document_message", "/job/None/document/1;;invoice-9.pdf,,pdf::;;,,..https://static.example/docs/invoice-9.pdf");
        logIn();
        MessageActivity chat = openChat(403);
        DownloadManager downloads = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        // Tapping a non-image document queues a DownloadManager request for its URL instead of
        // opening a viewer.
        row(chat.findViewById(R.id.list), texts -> texts.contains("invoice-9.pdf")).performClick();   // a document downloads
        assertEquals("https://static.example/docs/invoice-9.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        row(chat.findViewById(R.id.list), texts -> texts.contains("concept-a.png")).performClick();
        // Tapping the image starts the full-screen viewer at stage 41.
        Intent media = started(chat);
        assertEquals(41, media.getIntExtra("stage", 0));
        BaseActivity viewer = launch(BaseActivity.class, media);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.video_view).getVisibility());
        viewer.findViewById(R.id.download).performClick();
        // The viewer's download adds a second request for the image URL.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertEquals("https://static.example/samples/concept-a.png", shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
    }

    @Test
    public void chatVideoFullScreen() {
        // The video message is built locally and handed to stage 41 directly; no backend is
        // involved.
        Message clip = new Message();
        clip.setType("document_message");
        clip.setMessage("/job/None/document/2;;walkthrough.mp4,,mp4::;;,,..https://static.example/samples/walkthrough.mp4");
        BaseActivity viewer = launch(BaseActivity.class, new Intent().putExtra("stage", 41).putExtra("json", new Gson().toJson(clip)));
        VideoView video = viewer.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // A video file shows the VideoView, which is given the message's URL.
        assertEquals("https://static.example/samples/walkthrough.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void linkAndDocumentInWebView() throws Exception {
        // Stage 16 with type 4 loads the given URL as it is.
        BaseActivity link = launch(BaseActivity.class, new Intent().putExtra("stage", 16).putExtra("type", 4)
                .putExtra("url", "https://blog.example/gst-guide").putExtra("documentUrl", "https://blog.example/gst-guide"));
        assertEquals("https://blog.example/gst-guide", shadowOf((WebView) link.findViewById(R.id.web_view)).getLastLoadedUrl());

        logIn();
        // Type 1 gets a document path instead; it is looked up on the backend with the signed-in
        // key, which is why logIn runs first, and the resulting URL is loaded.
        BaseActivity doc = launch(BaseActivity.class, new Intent().putExtra("stage", 16).putExtra("type", 1).putExtra("url", "/job/501/document/1"));
        WebView web = doc.findViewById(R.id.web_view);
        waitFor("document looked up", () -> "https://static.example/docs/form16.pdf".equals(shadowOf(web).getLastLoadedUrl()));
        // A document view also shows the save button.
        assertEquals(View.VISIBLE, doc.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void landscapeVideoAndYoutube() {
        // Stage 0 plays a URL in a web view; its back button finishes the screen.
        LandscapedBaseActivity vimeo = launch(LandscapedBaseActivity.class, new Intent().putExtra("stage", 0).putExtra("url", "https://player.vimeo.example/video/7"));
        WebView player = vimeo.findViewById(R.id.web_view_vimeo);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("https://player.vimeo.example/video/7", shadowOf(player).getLastLoadedUrl());
        vimeo.findViewById(R.id.back).performClick();
        assertTrue(vimeo.isFinishing());

        // Stage 1 shows the video id in a YouTubePlayerView.
        LandscapedBaseActivity youtube = launch(LandscapedBaseActivity.class, new Intent().putExtra("stage", 1).putExtra("id", "dQw4w9WgXcQ"));
        assertTrue(youtube.findViewById(R.id.youtube_video) instanceof YouTubePlayerView);
    }

    @Test
    public void guestChatAsksToRegister() {
        prefs().put("first_time", true);
        prefs().put("logged_in_guest", true);
        // A conversation built inline, with no room id, as a guest might open one from a post.
        Conversation post = new Gson().fromJson("{\"is_one_to_one\":true,\"professional_id\":1001,\"professional_user_id\":21,\"professional_name\":\"Ravi Kumar\"}", Conversation.class);
        MessageActivity chat = launch(MessageActivity.class, new Intent().putExtra("json", new Gson().toJson(post)));
        // A guest opening a chat is sent to stage 63 at once, and tapping call sends them there
        // again.
        assertEquals(63, next(chat).getIntExtra("stage", 0));
        tap(chat, R.id.call);
        assertEquals(63, next(chat).getIntExtra("stage", 0));
    }
}
