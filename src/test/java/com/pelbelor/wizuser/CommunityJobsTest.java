/*
 * Drives the community screens end to end against the test backend. Each test signs in, or sets
 * the guest flags, then opens either the launcher's Community tab or a BaseActivity stage
 * directly. It acts on views through the AppTestCase helpers and checks both what the screen shows
 * and which rows the backend tables now hold. Activities the app starts are not run: next() hands
 * back the intent, whose stage extra is asserted, and the test launches that intent itself when it
 * carries on on that screen. The row, shownList and showTab helpers scroll each adapter position
 * into view, so a whole list is searched, not only its visible part.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.adapter.CommunityPostsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Comment;
import com.pelbelor.wizuser.fragment.CommunityParentPostsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community feed, creating posts, and a post's thread. */
public class CommunityJobsTest extends AppTestCase {

    /**
     * The phone number whose sign-in the tests treat as backend user 11. Posts it creates carry
     * created_by 11, and its likes and saves are looked up under user 11.
     */
    private static final String ASHA = "+919876543210";

    /** Signs in as PhoneNumberLoginActivity does: login-phone, rest-auth/user, saveClient, key. */
    private void logIn(String phone) throws Exception {
        // Afterwards prefs() holds the auth key under "key", which the tests pass to
        // ApiClient.postWithHeader to create posts as this user.
        signInAs(phoneLoginKey(phone));
    }

    private static JsonObject last(List<JsonObject> rows) {
        // Taken as the row the preceding action added. An empty table throws
        // IndexOutOfBoundsException, since index -1 is asked for.
        return rows.get(rows.size() - 1);
    }

    /** Taps an item of the list dialog on top. */
    private static void clickItem(int which) {
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt needs the item to be laid out inside the ListView, so which must be a row the
        // dialog currently shows.
        items.performItemClick(items.getChildAt(which), which, items.getItemIdAtPosition(which));
        // Idling the main looper runs work the click posted before the caller inspects the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the Community tab of the launcher and returns it. */
    private static HomeActivity community() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Tapping the bottom navigation's forum item switches the home pager to the Community
        // page.
        tap(home.findViewById(R.id.nav_forum));
        return home;
    }

    /** The post list the Community tab shows now, once it has posts. */
    private static RecyclerView shownList(FragmentActivity home) {
        // A one-element array, because the lambda given to waitFor cannot assign a local variable;
        // it carries the found list out.
        RecyclerView[] list = new RecyclerView[1];
        waitFor("community posts", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof CommunityParentPostsFragment)) continue;
                // Each tab's list is looked up under the child tag "new". After showTab the same
                // lookup returns the Saved or My Posts list, and the tests rely on that.
                Fragment shown = f.getChildFragmentManager().findFragmentByTag("new");
                // When several parent fragments match, the last one visited wins. A missing child
                // fragment or view leaves null, so the condition keeps failing.
                list[0] = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.list);
            }
            // At least one item is required, so this helper cannot wait for an empty list; the
            // empty Saved check reuses a list found earlier instead.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    private static void showTab(FragmentActivity home, int tab) {
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        // Tab indexes as the tests use them: 0 is the feed, 1 is Saved and 2 is My Posts. The
        // looper is idled so the tab change is processed before shownList searches the fragments.
        tabs.getTabAt(tab).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of the list that shows the text, scrolled into view; null when no row shows it. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper idled so its holder is bound. The
            // texts(...).contains call matches one text view's whole text, so a substring of a
            // longer text does not count.
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) return holder.itemView;
        }
        // Null lets waitFor conditions test that a row has gone after a filter or a delete.
        return null;
    }

    /**
     * Shows the unfiltered feed, narrows it with the tag bubbles, and checks where taps on a
     * sample and on a link preview lead.
     */
    @Test
    public void feedFilterAndOpen() throws Exception {
        logIn(ASHA);
        // A post whose description carries a web link. It is created through the API before the
        // screen opens, so the feed's first load already has it.
        JSONObject withLink = new JSONObject().put("type", "update").put("title", "Portal").put("description", "File it on https://www.incometax.gov.in/iec/foportal today");
        ApiClient.postWithHeader("community/post/", withLink.toString(), prefs().getString("key")).close();
        HomeActivity home = community();
        RecyclerView feed = shownList(home);
        // Both rows are present in the unfiltered feed, so the filter checks below show a real
        // change.
        assertNotNull(row(feed, "Do I need a trademark before I start selling online?"));
        assertNotNull(row(feed, "A logo I made for a cafe in Bengaluru"));

        // the Question tag keeps only questions
        tap(home.findViewById(R.id.bubble_question));
        // The condition asks for one row gone and the other present, so a list that has not
        // reloaded yet cannot pass it.
        waitFor("questions only", () -> row(feed, "A logo I made for a cafe in Bengaluru") == null
                && row(feed, "Do I need a trademark before I start selling online?") != null);

        // a sample post: its image opens full screen, its author's profile opens
        tap(home.findViewById(R.id.bubble_sample));
        // The sample filter must drop rows by the other author and keep the row whose author wrote
        // the sample.
        waitFor("samples only", () -> row(feed, "Meera Iyer") == null && row(feed, "Neha Sharma") != null);
        View sample = row(feed, "Neha Sharma");
        tap(sample.findViewById(R.id.center));
        Intent media = next(home);
        assertEquals(41, media.getIntExtra("stage", 0));
        // The json extra is the tapped post, so it names the image file of the sample.
        assertTrue(media.getStringExtra("json").contains("cafe-logo.png"));
        tap(sample.findViewById(R.id.post_user_title));
        Intent profile = next(home);
        assertEquals(26, profile.getIntExtra("stage", 0));
        // 22 is the user id the backend data gives the sample's author.
        assertEquals(22, profile.getIntExtra("userId", 0));

        // a post with a link shows its preview card, which opens the link
        tap(home.findViewById(R.id.bubble_update));
        waitFor("updates", () -> row(feed, "incometax.gov.in") != null);
        // The tap goes to the preview card inside the row. The url extra must be the full link
        // with its path, not just the host the row displays.
        tap(row(feed, "incometax.gov.in").findViewById(R.id.post_rich_link_view));
        Intent web = next(home);
        assertEquals(16, web.getIntExtra("stage", 0));
        assertEquals("https://www.incometax.gov.in/iec/foportal", web.getStringExtra("url"));
    }

    /**
     * Takes one post through like, unlike, save and unsave, empties the Saved tab, then deletes
     * the user's own post from My Posts.
     */
    @Test
    public void likeSaveDelete() throws Exception {
        logIn(ASHA);
        // The user's own question, created first so that My Posts has a post to delete.
        JSONObject mine = new JSONObject().put("type", "question").put("title", "Old question").put("description", "Is a PAN card enough for GST?");
        ApiClient.postWithHeader("community/post/", mine.toString(), prefs().getString("key")).close();
        HomeActivity home = community();
        RecyclerView feed = shownList(home);

        // like, then unlike, Neha's sample post
        View sample = row(feed, "A logo I made for a cafe in Bengaluru");
        tap(sample.findViewById(R.id.post_like));
        // Needs both the toast and exactly one stored like by user 11 on post 3, the id this title
        // has in the backend.
        waitFor("like stored", () -> "Post liked".equals(latestToast()) && likes(11, 3) == 1);
        // The row is looked up again after the change, so the label is read from the row as bound
        // now.
        View liked = row(feed, "A logo I made for a cafe in Bengaluru");
        assertEquals("Unlike", ((TextView) liked.findViewById(R.id.post_like)).getText().toString());
        // the unlike needs the like's id, which the app takes from the 201's body
        waitFor("like id", () -> ((CommunityPostsAdapter.ViewHolder) feed.getChildViewHolder(liked)).mItem.getLike_id() != 0);
        tap(liked.findViewById(R.id.post_like));
        waitFor("like removed", () -> "Post unliked".equals(latestToast()) && likes(11, 3) == 0);

        // save it: it shows under Saved, next to the post saved before
        tap(row(feed, "A logo I made for a cafe in Bengaluru").findViewById(R.id.post_delete));
        waitFor("saved", () -> "Post saved".equals(latestToast()));
        showTab(home, 1);
        RecyclerView saved = shownList(home);
        // The trademark question was already saved in the backend data, so Saved now lists two
        // posts.
        assertNotNull(row(saved, "Do I need a trademark before I start selling online?"));
        assertNotNull(row(saved, "A logo I made for a cafe in Bengaluru"));
        tap(row(saved, "A logo I made for a cafe in Bengaluru").findViewById(R.id.post_delete));
        waitFor("unsaved", () -> "Post removed from saved list".equals(latestToast()));
        // Checks the backend itself, not only the toast: no save row for user 11 and post 3
        // remains.
        assertTrue(backend.table("saves").stream().noneMatch(sv -> has(sv, "user", 11) && has(sv, "post", 3)));
        // with nothing left saved, a pull to refresh shows the empty list
        tap(row(saved, "Do I need a trademark before I start selling online?").findViewById(R.id.post_delete));
        waitFor("all unsaved", () -> backend.table("saves").stream().noneMatch(sv -> has(sv, "user", 11)));
        // SwipeRefreshLayout keeps its OnRefreshListener in the private mListener field. Reading
        // it by reflection lets the test run a refresh without a swipe gesture, and
        // saved.getParent() must be that SwipeRefreshLayout for the cast below to work.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(saved.getParent())).onRefresh();
        // The empty-state view sits beside the refresh layout, so it is found from the list's
        // grandparent.
        View empty = ((View) saved.getParent().getParent()).findViewById(R.id.empty_state);
        waitFor("the empty Saved list", () -> empty.getVisibility() == View.VISIBLE);
        // With the adapter emptied, no row views stay attached to the RecyclerView.
        assertEquals(0, saved.getChildCount());

        // delete my own post from My Posts
        showTab(home, 2);
        RecyclerView myPosts = shownList(home);
        waitFor("my post", () -> row(myPosts, "Is a PAN card enough for GST?") != null);
        tap(row(myPosts, "Is a PAN card enough for GST?").findViewById(R.id.post_delete));
        // Deleting asks for confirmation first; the positive button of the latest dialog confirms
        // it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("post deleted", () -> "Post deleted".equals(latestToast()));
        waitFor("row gone", () -> row(myPosts, "Is a PAN card enough for GST?") == null);
        // The post row stays in the backend with removed set to true, so deletion here sets a flag
        // rather than dropping the row.
        assertTrue(backend.table("posts").stream().anyMatch(p -> "Is a PAN card enough for GST?".equals(p.get("description").getAsString())
                && p.get("removed").getAsBoolean()));
    }

    private long likes(int user, int post) {
        // Counts like rows for one user and post. has() skips rows where either field is missing
        // or JSON null.
        return backend.table("likes").stream().filter(l -> has(l, "user", user) && has(l, "post", post)).count();
    }

    /**
     * Creates an update post from the add dialog with a mention and one photo, then checks the
     * stored post, its sample row and My Posts.
     */
    @Test
    public void addPost() throws Exception {
        logIn(ASHA);
        HomeActivity home = community();
        shownList(home);
        tap(home.findViewById(R.id.fab_add));
        // Index 2 of the add dialog leads to stage 54, and the screen it opens is titled for
        // updates.
        clickItem(2);
        Intent start = next(home);
        assertEquals(54, start.getIntExtra("stage", 0));
        // The started intent is launched here so that the add screen runs in this test.
        BaseActivity add = launch(BaseActivity.class, start);
        assertEquals("Share an Update", add.getSupportActionBar().getTitle().toString());
        ((EditText) add.findViewById(R.id.et_post_title)).setText("GST question");
        EditText desc = add.findViewById(R.id.et_post_desc);
        desc.setText("Who can file my GST return? @");
        // The query after '@' arrives as a separate append, the way typed characters would, and
        // the search list must show before a result can be tapped.
        desc.append("Rav");
        RecyclerView search = add.findViewById(R.id.list_search);
        waitFor("people found", () -> search.isShown() && search.getChildCount() > 0);
        tap(search.getChildAt(0));
        // Picking the first match replaces the partial "@Rav" with the full name followed by a
        // trailing space.
        assertEquals("Who can file my GST return? @Ravi ", desc.getText().toString());

        // a photo from the gallery, as the picker would hand it back
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.gallery";
        picker.activityInfo.name = "Picker";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        tap(add.findViewById(R.id.iv_sample_1));
        // The second item of the slot's dialog is the one that sends the gallery intent asserted
        // next.
        clickItem(1);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7/shop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content resolver serves a 40 by 30 PNG at this content URI, so the app decodes a
        // real bitmap from the result.
        shadowOf(add.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data to the waiting activity, as a picker would.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ImageButton slot = add.findViewById(R.id.iv_sample_1);
        // A BitmapDrawable in slot 1 shows that the decoded image was set.
        waitFor("photo in slot 1", () -> slot.getDrawable() instanceof BitmapDrawable);

        tap(add.findViewById(R.id.button_add_review));
        // The dialog with dialog_button appears once posting ends, so the backend rows read next
        // are complete.
        waitFor("post added dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button) != null);
        JsonObject post = last(backend.table("posts"));
        assertEquals("update", post.get("type").getAsString());
        assertEquals(11, post.get("created_by").getAsInt());
        // User 21 comes from the mention picked above, stored as the first tagged user.
        assertEquals(21, post.getAsJsonArray("tagged_users").get(0).getAsJsonObject().get("user_id").getAsInt());
        JsonObject sample = last(backend.table("samples"));
        // The post and its sample point at each other: the sample's post is the new post's id, and
        // the post's cover_sample is the sample's id.
        assertEquals(post.get("id").getAsInt(), sample.get("post").getAsInt());
        assertEquals(sample.get("id").getAsInt(), post.get("cover_sample").getAsInt());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button));
        // The dialog's button closes the add screen.
        assertTrue(add.isFinishing());

        // it shows under My Posts, with its image
        showTab(home, 2);
        RecyclerView mine = shownList(home);
        waitFor("my new post", () -> row(mine, "Who can file my GST return? @Ravi ") != null);
        // A shown post_document view on the row means the uploaded image reached My Posts.
        assertTrue(row(mine, "Who can file my GST return? @Ravi ").findViewById(R.id.post_document).isShown());
    }

    /**
     * Opens a thread from the feed and checks its likers and comments. It then comments with a
     * mention, likes an older comment and replies to it on a nested screen.
     */
    @Test
    public void thread() throws Exception {
        logIn(ASHA);
        HomeActivity home = community();
        tap(row(shownList(home), "The last date to file your ITR is 31 July. File early to avoid the late fee! #tax"));
        Intent open = next(home);
        // The feed row's tap asks for stage 53, and the test launches that intent to get the
        // thread screen.
        assertEquals(53, open.getIntExtra("stage", 0));
        BaseActivity thread = launch(BaseActivity.class, open);
        RecyclerView likers = thread.findViewById(R.id.list_likes);
        waitFor("who liked", () -> texts(likers).containsAll(Arrays.asList("Asha Verma", "Meera Iyer")));
        RecyclerView comments = thread.findViewById(R.id.list);
        waitFor("comments", () -> texts(comments).contains("Thanks for the reminder!"));
        // a post with no images shows no labelled sample buttons
        assertFalse(screen(thread).contains("Previous"));

        // a comment tagging Ravi
        EditText box = thread.findViewById(R.id.message_box);
        box.setText("Filed mine today @");
        box.append("Rav");
        RecyclerView search = thread.findViewById(R.id.list_search);
        waitFor("people found", () -> search.isShown() && search.getChildCount() > 0);
        tap(search.getChildAt(0));
        tap(thread.findViewById(R.id.message_send));
        waitFor("comment shown", () -> texts(comments).contains("Filed mine today @Ravi "));
        JsonObject comment = last(backend.table("comments"));
        // Post 1 is the id of the thread opened from the feed, so the new comment belongs to it.
        assertEquals(1, comment.get("post").getAsInt());
        assertEquals(21, comment.getAsJsonArray("tagged_users").get(0).getAsJsonObject().get("user_id").getAsInt());

        // like Asha's earlier comment, then reply to it
        String earlier = "Thanks for the reminder!";
        // The count is read before liking so the check below does not depend on the seeded value.
        int liked = Integer.parseInt(((TextView) row(comments, earlier).findViewById(R.id.comment_like_count)).getText().toString());
        tap(row(comments, earlier).findViewById(R.id.comment_like));
        // This like row stores comment 3, the earlier comment's id, instead of a post.
        waitFor("comment like stored", () -> backend.table("likes").stream().anyMatch(l -> has(l, "user", 11) && has(l, "comment", 3)));
        // liked + 1 + "" adds before it turns into a string, so a count of 2 must become "3".
        assertEquals(liked + 1 + "", ((TextView) row(comments, earlier).findViewById(R.id.comment_like_count)).getText().toString());
        tap(row(comments, earlier).findViewById(R.id.comment_comment));
        Intent replies = next(thread);
        assertEquals(62, replies.getIntExtra("stage", 0));
        // The replies intent carries stage 62. Launching it gives the nested screen where the
        // reply is written.
        BaseActivity nested = launch(BaseActivity.class, replies);
        EditText replyBox = nested.findViewById(R.id.message_box);
        replyBox.setText("Adding the receipt too");
        tap(nested.findViewById(R.id.message_send));
        RecyclerView replyList = nested.findViewById(R.id.list);
        waitFor("reply shown", () -> texts(replyList).contains("Adding the receipt too"));
        JsonObject reply = last(backend.table("comments"));
        // The reply is stored with comment set to 3, the parent comment's id.
        assertEquals(3, reply.get("comment").getAsInt());
    }

    /** An empty comment, reply or post is refused before anything is sent. */
    @Test
    public void emptyTextRefused() throws Exception {
        logIn(ASHA);
        // Taken before any send, so the size check at the end shows that neither screen stored a
        // comment.
        int before = backend.table("comments").size();
        // Opened directly with stage 53 and a post id, without going through the feed.
        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 1));
        ((EditText) thread.findViewById(R.id.message_box)).setText("   ");
        tap(thread.findViewById(R.id.message_send));
        // A box holding only spaces is refused the same way as an empty one.
        assertEquals("Message text can't be empty", latestToast());

        // The nested screen takes its parent comment as JSON. The first backend comment row is
        // turned into a Comment and back through Gson to build that extra.
        Comment parent = new Gson().fromJson(backend.table("comments").get(0), Comment.class);
        BaseActivity nested = launch(BaseActivity.class, new Intent().putExtra("stage", 62).putExtra("json", new Gson().toJson(parent)));
        ((EditText) nested.findViewById(R.id.message_box)).setText(" ");
        tap(nested.findViewById(R.id.message_send));
        assertEquals("Message text can't be empty", latestToast());
        assertEquals(before, backend.table("comments").size());

        int posts = backend.table("posts").size();
        BaseActivity add = launch(BaseActivity.class, new Intent().putExtra("add_post_type", 0).putExtra("stage", 54));
        ((EditText) add.findViewById(R.id.et_post_title)).setText("Only a title");
        tap(add.findViewById(R.id.button_add_review));
        // A title alone is not enough: with no description the post is refused and the posts table
        // keeps its size.
        assertEquals("Post can't be empty", latestToast());
        assertEquals(posts, backend.table("posts").size());
    }

    /** Each choice of the add-post dialog posts its type; a post without images is done after one call. */
    @Test
    public void eachChoicePostsItsType() throws Exception {
        logIn(ASHA);
        // The expected type for each dialog choice: choices 0 and 1 post questions, choices 2 and
        // 3 post updates.
        String[] types = {"question", "question", "update", "update"};
        for (int choice = 0; choice < 4; choice++) {
            // add_post_type carries the choice directly, as the dialog would pass it.
            BaseActivity add = launch(BaseActivity.class, new Intent().putExtra("add_post_type", choice).putExtra("stage", 54));
            ((EditText) add.findViewById(R.id.et_post_desc)).setText("Post of choice " + choice);
            tap(add.findViewById(R.id.button_add_review));
            // Both the toast and the finished dialog are required; without images the post is done
            // after its single request.
            waitFor("post added", () -> "Post added".equals(latestToast())
                    && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button) != null);
            JsonObject post = last(backend.table("posts"));
            assertEquals("Post of choice " + choice, post.get("description").getAsString());
            assertEquals(types[choice], post.get("type").getAsString());
            // No sample row points at the new post's id, since no image was added.
            assertTrue(backend.table("samples").stream().noneMatch(sm -> has(sm, "post", post.get("id").getAsInt())));
            // Clearing dialogs and toasts stops this round's toast and dialog from satisfying the
            // next round's wait.
            ShadowDialog.reset();
            ShadowToast.reset();
        }
    }

    /** Like answers 201 and unlike 204; the id from the 201 is the one the unlike removes. */
    @Test
    public void postLikeToggle() throws Exception {
        logIn(ASHA);
        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 4));
        TextView like = thread.findViewById(R.id.post_like);
        TextView count = thread.findViewById(R.id.post_like_count);
        // Waiting for the post's text means the like count is loaded before it is read as the
        // baseline.
        waitFor("post shown", () -> screen(thread).contains("Ask questions, share updates and learn from experts."));
        String before = count.getText().toString();
        tap(like);
        waitFor("liked", () -> "Unlike".contentEquals(like.getText()) && "Post liked".equals(latestToast()));
        assertEquals(1, likes(11, 4));
        // The sum is formed first, so a baseline of "5" must become "6".
        assertEquals(Integer.parseInt(before) + 1 + "", count.getText().toString());
        tap(like);
        waitFor("unliked", () -> "Like".contentEquals(like.getText()) && "Post unliked".equals(latestToast()));
        assertEquals(0, likes(11, 4));
        // After unliking, the count text is back to the baseline exactly.
        assertEquals(before, count.getText().toString());
    }

    /** A guest who likes, comments or posts is sent to register (BA:63); nothing is sent. */
    @Test
    public void guestGuarded() {
        // There is no logIn here: these two preference flags are what put the app in guest mode.
        prefs().put("first_time", true);
        prefs().put("logged_in_guest", true);
        // Counts are taken up front; only comments and likes are compared at the end.
        int comments = backend.table("comments").size(), likes = backend.table("likes").size();
        HomeActivity home = community();
        tap(row(shownList(home), "A logo I made for a cafe in Bengaluru").findViewById(R.id.post_like));
        // The guest's like tap in the feed starts stage 63 instead of liking.
        assertEquals(63, next(home).getIntExtra("stage", 0));

        BaseActivity thread = launch(BaseActivity.class, new Intent().putExtra("stage", 53).putExtra("post", 1));
        TextView like = thread.findViewById(R.id.post_like);
        // Waits for the post's author to show, so the taps reach a bound screen.
        waitFor("post shown", () -> screen(thread).contains("Ravi Kumar"));
        tap(like);
        assertEquals(63, next(thread).getIntExtra("stage", 0));
        ((EditText) thread.findViewById(R.id.message_box)).setText("Hello");
        // The box holds text, so the empty-text refusal cannot fire before the guest check.
        tap(thread.findViewById(R.id.message_send));
        assertEquals(63, next(thread).getIntExtra("stage", 0));

        BaseActivity add = launch(BaseActivity.class, new Intent().putExtra("add_post_type", 1).putExtra("stage", 54));
        ((EditText) add.findViewById(R.id.et_post_desc)).setText("Looking for a CA");
        tap(add.findViewById(R.id.button_add_review));
        // An add-post attempt with a description is redirected in the same way.
        assertEquals(63, next(add).getIntExtra("stage", 0));
        assertEquals(comments, backend.table("comments").size());
        assertEquals(likes, backend.table("likes").size());
    }

    private static boolean has(JsonObject row, String field, int value) {
        // False when the field is absent or JSON null, so getAsInt is only called on a real value.
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsInt() == value;
    }

    private static String latestToast() {
        // Callers put the literal first, as in "Post liked".equals(latestToast()).
        return ShadowToast.getTextOfLatestToast();
    }
}
