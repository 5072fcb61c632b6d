package com.pelbelor.wizuser;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.gsonmodels.User;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: conversations and chat, calls, incoming calls, sharing into a chat, full-screen media (jobs 23-27). */
public class ChatJobsTest extends AppTestCase {

    /** Signs in as PhoneNumberLoginActivity does: login-phone, rest-auth/user, saveClient, key. */
    private void logIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Response login = ApiClient.get("https://api.backend.example/users/login-phone/+919876543210/v1/false");
        String key = new JSONObject(login.body().string()).getString("key");
        User user = new Gson().fromJson(ApiClient.getWithKey("rest-auth/user/", key).body().string(), User.class);
        prefs().put("first_time", true);
        prefs().saveClient(user, null);
        prefs().put("logged_in", true);
        prefs().put("key", key);
    }

    /** The room as chat/history-client hands it to the app. */
    private Conversation room(int id) throws Exception {
        Response response = ApiClient.getWithKeyAndParams("chat/history-client", prefs().getString("key"), "", java.util.Collections.singletonMap("limit", "50"));
        org.json.JSONArray rooms = new JSONObject(response.body().string()).getJSONArray("results");
        for (int i = 0; i < rooms.length(); i++)
            if (rooms.getJSONObject(i).getInt("id") == id) return new Gson().fromJson(rooms.getJSONObject(i).toString(), Conversation.class);
        throw new AssertionError("no room " + id);
    }

    private MessageActivity openChat(int roomId) throws Exception {
        MessageActivity chat = launch(MessageActivity.class, new Intent().putExtra("json", new Gson().toJson(room(roomId))));
        RecyclerView list = chat.findViewById(R.id.list);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return chat;
    }

    /** Clicks as a user would, one tap after another (ButterKnife ignores a tap until the looper ran). */
    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<JsonObject> messages(int roomId) {
        return backend.table("messages").stream().filter(m -> m.get("room").getAsInt() == roomId).collect(Collectors.toList());
    }

    private static boolean sent(List<JsonObject> rows, String text) {
        return rows.stream().anyMatch(m -> text.equals(m.get("message").getAsString()));
    }

    @Test
    public void job23_conversationListSearchFilterOpen() throws Exception {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.nav_conversations).performClick();
        waitFor("conversations", () -> screen(home).contains("Ravi Kumar") && screen(home).contains("Neha Sharma"));
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof com.pelbelor.wizuser.fragment.ConversationListFragment) list = f.getView().findViewById(R.id.list);
        RecyclerView rooms = list;
        int all = rooms.getAdapter().getItemCount();

        ((TextView) ((View) rooms.getParent().getParent()).getRootView().findViewById(R.id.et_search)).setText("Ravi");
        waitFor("search results", () -> rooms.getAdapter().getItemCount() == 1);

        home.findViewById(R.id.fab_filter).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = filter.getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        waitFor("one-to-one chats", () -> rooms.getAdapter().getItemCount() < all && screen(home).contains("Neha Sharma"));

        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = next(home);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(new Gson().fromJson(opened.getStringExtra("json"), Conversation.class).isIs_one_to_one());
    }

    @Test
    public void job23_chatHistorySendAndHire() throws Exception {
        logIn();
        MessageActivity chat = openChat(403);
        assertTrue(screen(chat).contains("I need a logo for my craft store."));

        TextView box = chat.findViewById(R.id.message_box);
        box.setText("   ");
        tap(chat, R.id.message_send);
        assertEquals("Message text can't be empty", ShadowToast.getTextOfLatestToast());

        box.setText("Can you send two concepts?");
        tap(chat, R.id.message_send);
        waitFor("message stored", () -> sent(messages(403), "Can you send two concepts?"));
        assertFalse(sent(messages(403), "   "));

        tap(chat, R.id.button_hire);
        Intent hire = next(chat);
        assertEquals(36, hire.getIntExtra("stage", 0));
        assertEquals(206, hire.getIntExtra("id", 0));
    }

    /** Lets a picker app answer the intent, as one would on a phone. */
    private static void installPicker(Intent intent) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.picker";
        info.activityInfo.name = "com.example.picker.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private List<JsonObject> documents(int roomId) {
        return backend.table("documents").stream().filter(d -> d.has("room") && d.get("room").getAsInt() == roomId).collect(Collectors.toList());
    }

    private static long count(List<JsonObject> rows, String part) {
        return rows.stream().filter(m -> m.toString().contains(part)).count();
    }

    @Test
    public void job23_sendPhotoImagesAndDocument() throws Exception {
        installPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        installPicker(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        installPicker(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
        logIn();
        MessageActivity chat = openChat(403);

        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_camera);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Files.write(new File(prefs().getString("cache")).toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor("camera photo shared", () -> count(documents(403), "job_attachment_camera") == 1 && count(messages(403), "job_attachment_camera") == 1);

        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(file("shop-front.png", "png one")));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("shop-inside.png", "png two"))));
        picked.setClipData(clip);
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, picked);

        tap(chat, R.id.message_plus);
        tap(chat, R.id.chat_plus_doc);
        ShadowActivity.IntentForResult doc = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(doc.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("brief.pdf", "%PDF brief"))));
        waitFor("images and document shared", () -> count(documents(403), "_shop-") == 2 && count(documents(403), "_brief.pdf") == 1
                && count(messages(403), "_shop-") == 2 && count(messages(403), "_brief.pdf,,pdf::") == 1);
        waitFor("upload bar hidden", () -> chat.findViewById(R.id.snackbar_layout).getVisibility() == View.GONE);
    }

    /** Waits until the app's earlier AsyncTask work has run (AsyncTask.execute runs its tasks one by one). */
    private static void drainAsyncTasks() {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        android.os.AsyncTask.execute(() -> done.set(true));
        waitFor("earlier background work", done::get);
    }

    @Test
    public void job23_unsentMessageKeptAndResent() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("json", new Gson().toJson(room(403)));
        ActivityController<MessageActivity> first = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        RecyclerView list = first.get().findViewById(R.id.list);
        waitFor("history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        String base = System.getProperty("wizuser.api.base");
        System.setProperty("wizuser.api.base", base + "offline/");   // every call now answers 404
        try {
            ((TextView) first.get().findViewById(R.id.message_box)).setText("Are you free tomorrow?");
            tap(first.get(), R.id.message_send);
            drainAsyncTasks();
        } finally {
            System.setProperty("wizuser.api.base", base);
        }
        first.pause().stop().destroy();
        assertFalse(sent(messages(403), "Are you free tomorrow?"));
        assertTrue(prefs().getListString(403).get(0).contains("Are you free tomorrow?"));

        MessageActivity chat = openChat(403);
        RecyclerView again = chat.findViewById(R.id.list);
        waitFor("retry row", () -> screen(chat).contains("Send failed, tap to retry"));
        for (int i = 0; i < again.getChildCount(); i++)
            if (texts(again.getChildAt(i)).contains("Send failed, tap to retry")) again.getChildAt(i).performClick();
        waitFor("message resent", () -> sent(messages(403), "Are you free tomorrow?"));
        waitFor("unsent list cleared", () -> prefs().getListString(403).isEmpty() && !screen(chat).contains("Send failed, tap to retry"));
    }

    private static int stageAfterTap(android.app.Activity activity, int id) {
        tap(activity, id);
        return next(activity).getIntExtra("stage", 0);
    }

    @Test
    public void job23_bubblesSupportAndOffer() throws Exception {
        // the professional sends a custom offer into the job's room
        Response pro = ApiClient.get("https://api.backend.example/users/login-phone/+919000000021/v1/false");
        String proKey = new JSONObject(pro.body().string()).getString("key");
        String offer = new JSONObject().put("room", 401).put("chat", new JSONObject()
                .put("message", "offer::301::GST audit::5900::Reconciliation of returns::10").put("message_type", "chat_message")).toString();
        assertEquals(200, ApiClient.postWithHeader("chat/chat-fallback-create/", offer, proKey).code());
        logIn();
        MessageActivity chat = openChat(401);
        waitFor("order bubbles", () -> chat.findViewById(R.id.bubble_files).getVisibility() == View.VISIBLE);
        assertEquals(49, stageAfterTap(chat, R.id.bubble_info));
        assertEquals(43, stageAfterTap(chat, R.id.bubble_milestones));
        assertEquals(44, stageAfterTap(chat, R.id.bubble_payment_info));
        assertEquals(46, stageAfterTap(chat, R.id.bubble_files));
        assertEquals(56, stageAfterTap(chat, R.id.bubble_delivery_time));
        tap(chat, R.id.raise_ticket);
        Intent support = next(chat);
        assertEquals(64, support.getIntExtra("stage", 0));
        assertEquals(501, support.getIntExtra("job", 0));

        waitFor("offer row", () -> screen(chat).contains("See Full Offer"));
        RecyclerView list = chat.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains("See Full Offer")) list.getChildAt(i).findViewById(R.id.message_see_full_offer).performClick();
        Intent offerScreen = next(chat);
        assertEquals(51, offerScreen.getIntExtra("stage", 0));
        assertEquals("301", offerScreen.getStringExtra("id"));
    }
}
