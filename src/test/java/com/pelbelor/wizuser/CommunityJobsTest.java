package com.pelbelor.wizuser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Comment;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.fragment.CommunityParentPostsFragment;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the community feed, creating posts, and a post's thread (jobs 28-30). */
public class CommunityJobsTest extends AppTestCase {

    private static final String ASHA = "+919876543210";

    /** Signs in as PhoneNumberLoginActivity does: login-phone, rest-auth/user, saveClient, key. */
    private void logIn(String phone) throws Exception {
        Response login = ApiClient.get("https://api.backend.example/users/login-phone/" + phone + "/v1/false");
        String key = new JSONObject(login.body().string()).getString("key");
        User user = new Gson().fromJson(ApiClient.getWithKey("rest-auth/user/", key).body().string(), User.class);
        prefs().put("first_time", true);
        prefs().saveClient(user, null);
        prefs().put("logged_in", true);
        prefs().put("key", key);
    }

    private static Fragment shownList(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof CommunityParentPostsFragment)
                return f.getChildFragmentManager().findFragmentByTag("new");
        return null;
    }

    /** A tap, then the main looper runs (ButterKnife re-enables its clicks there). */
    private static void click(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }

    /** Taps an item of the list dialog on top. */
    private static void clickItem(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView items = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        items.performItemClick(items.getChildAt(which), which, items.getItemIdAtPosition(which));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void job28_feed() throws Exception {
        logIn(ASHA);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        click(home.findViewById(R.id.nav_forum));
        waitFor("community list", () -> shownList(home) != null && shownList(home).getView() != null);
        RecyclerView list = shownList(home).getView().findViewById(R.id.list);
        waitFor("posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println(screen(home));
    }

    @Test
    public void job29_addPost() throws Exception {
        logIn(ASHA);
        BaseActivity add = launch(BaseActivity.class, new Intent().putExtra("add_post_type", 2).putExtra("stage", 54));
        ((EditText) add.findViewById(R.id.et_post_title)).setText("GST question");
        EditText desc = add.findViewById(R.id.et_post_desc);
        desc.setText("Who can file my GST return? @");
        desc.append("Rav");
        RecyclerView search = add.findViewById(R.id.list_search);
        waitFor("people found", () -> search.isShown() && search.getChildCount() > 0);
        click(search.getChildAt(0));
        assertEquals("Who can file my GST return? @Ravi ", desc.getText().toString());

        // a photo from the gallery, as the picker would hand it back
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "Picker";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        click(add.findViewById(R.id.iv_sample_1));
        clickItem(1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7/shop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(add.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ImageButton slot = add.findViewById(R.id.iv_sample_1);
        waitFor("photo in slot 1", () -> slot.getDrawable() instanceof BitmapDrawable);

        click(add.findViewById(R.id.button_add_review));
        waitFor("post added dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button) != null);
        JsonObject post = last(backend.table("posts"));
        assertEquals("update", post.get("type").getAsString());
        assertEquals(11, post.get("created_by").getAsInt());
        assertEquals(21, post.getAsJsonArray("tagged_users").get(0).getAsJsonObject().get("user_id").getAsInt());
        JsonObject sample = last(backend.table("samples"));
        assertEquals(post.get("id").getAsInt(), sample.get("post").getAsInt());
        assertEquals(sample.get("id").getAsInt(), post.get("cover_sample").getAsInt());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button));
        assertTrue(add.isFinishing());
    }

    @Test
    public void job30_thread() throws Exception {
        logIn(ASHA);
        // as the notification inbox opens it: the post's id
        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 1));
        RecyclerView likers = thread.findViewById(R.id.list_likes);
        waitFor("who liked", () -> texts(likers).containsAll(Arrays.asList("Asha Verma", "Meera Iyer")));
        RecyclerView comments = thread.findViewById(R.id.list);
        waitFor("comments", () -> texts(comments).contains("Thanks for the reminder!"));

        // a comment tagging Ravi
        EditText box = thread.findViewById(R.id.message_box);
        box.setText("Filed mine today @");
        box.append("Rav");
        RecyclerView search = thread.findViewById(R.id.list_search);
        waitFor("people found", () -> search.isShown() && search.getChildCount() > 0);
        click(search.getChildAt(0));
        click(thread.findViewById(R.id.message_send));
        waitFor("comment shown", () -> texts(comments).contains("Filed mine today @Ravi "));
        JsonObject comment = last(backend.table("comments"));
        assertEquals(1, comment.get("post").getAsInt());
        assertEquals(21, comment.getAsJsonArray("tagged_users").get(0).getAsJsonObject().get("user_id").getAsInt());

        // like the first comment (Asha's own, liked by Meera only)
        View first = comments.getChildAt(0);
        click(first.findViewById(R.id.comment_like));
        waitFor("comment like stored", () -> backend.table("likes").stream().anyMatch(l -> has(l, "user", 11) && has(l, "comment", 3)));
        assertEquals("2", ((TextView) first.findViewById(R.id.comment_like_count)).getText().toString());

        // reply to it
        click(first.findViewById(R.id.comment_comment));
        Intent replies = next(thread);
        assertEquals(62, replies.getIntExtra("stage", 0));
        BaseActivity nested = launch(BaseActivity.class, replies);
        EditText replyBox = nested.findViewById(R.id.message_box);
        replyBox.setText("Adding the receipt too");
        click(nested.findViewById(R.id.message_send));
        RecyclerView replyList = nested.findViewById(R.id.list);
        waitFor("reply shown", () -> texts(replyList).contains("Adding the receipt too"));
        JsonObject reply = last(backend.table("comments"));
        assertEquals(3, reply.get("comment").getAsInt());
    }

    /** An empty comment, reply or post is refused before anything is sent. */
    @Test
    public void emptyTextRefused() throws Exception {
        logIn(ASHA);
        int before = backend.table("comments").size();
        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 1));
        ((EditText) thread.findViewById(R.id.message_box)).setText("   ");
        click(thread.findViewById(R.id.message_send));
        assertEquals("Message text can't be empty", latestToast());

        Comment parent = new Gson().fromJson(backend.table("comments").get(0), Comment.class);
        BaseActivity nested = launch(BaseActivity.class, new Intent().putExtra("stage", 62).putExtra("json", new Gson().toJson(parent)));
        ((EditText) nested.findViewById(R.id.message_box)).setText(" ");
        click(nested.findViewById(R.id.message_send));
        assertEquals("Message text can't be empty", latestToast());
        assertEquals(before, backend.table("comments").size());

        int posts = backend.table("posts").size();
        BaseActivity add = launch(BaseActivity.class, new Intent().putExtra("add_post_type", 0).putExtra("stage", 54));
        ((EditText) add.findViewById(R.id.et_post_title)).setText("Only a title");
        click(add.findViewById(R.id.button_add_review));
        assertEquals("Post can't be empty", latestToast());
        assertEquals(posts, backend.table("posts").size());
    }

    /** Unlike answers 204 and like 201; the id from the 201 is the one a later unlike removes. */
    @Test
    public void postLikeToggle() throws Exception {
        logIn(ASHA);
        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 1));
        TextView like = thread.findViewById(R.id.post_like);
        waitFor("post shown", () -> "Unlike".contentEquals(like.getText()));
        click(like);
        waitFor("unliked", () -> "Like".contentEquals(like.getText()) && "Post unliked".equals(latestToast()));
        assertEquals(0, likesOfPost1ByAsha());
        click(like);
        waitFor("liked", () -> "Unlike".contentEquals(like.getText()) && "Post liked".equals(latestToast()));
        assertEquals(1, likesOfPost1ByAsha());
        click(like);
        waitFor("unliked again", () -> "Like".contentEquals(like.getText()) && likesOfPost1ByAsha() == 0);
        assertEquals("1", ((TextView) thread.findViewById(R.id.post_like_count)).getText().toString());
    }

    private long likesOfPost1ByAsha() {
        return backend.table("likes").stream().filter(l -> has(l, "user", 11) && has(l, "post", 1)).count();
    }

    /** A guest who likes, comments or posts is sent to register (BA:63); nothing is sent. */
    @Test
    public void guestGuarded() {
        prefs().put("first_time", true);
        prefs().put("logged_in_guest", true);
        int comments = backend.table("comments").size(), likes = backend.table("likes").size();
        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 1));
        TextView like = thread.findViewById(R.id.post_like);
        waitFor("post shown", () -> "Like".contentEquals(like.getText()));
        click(like);
        assertEquals(63, next(thread).getIntExtra("stage", 0));
        ((EditText) thread.findViewById(R.id.message_box)).setText("Hello");
        click(thread.findViewById(R.id.message_send));
        assertEquals(63, next(thread).getIntExtra("stage", 0));

        BaseActivity add = launch(BaseActivity.class, new Intent().putExtra("add_post_type", 1).putExtra("stage", 54));
        ((EditText) add.findViewById(R.id.et_post_desc)).setText("Looking for a CA");
        click(add.findViewById(R.id.button_add_review));
        assertEquals(63, next(add).getIntExtra("stage", 0));
        assertEquals(comments, backend.table("comments").size());
        assertEquals(likes, backend.table("likes").size());
    }

    private static boolean has(JsonObject row, String field, int value) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsInt() == value;
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
