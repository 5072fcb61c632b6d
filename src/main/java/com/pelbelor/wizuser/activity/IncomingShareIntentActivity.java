/*
 * Shows the user's chat history as a list and, when a chat is tapped, forwards content shared from
 * another app to MessageActivity for that chat. onCreate reads the API key and token from
 * preferences, then calls manageConvo, which binds the list views and calls getData. getData
 * fetches a page on a background thread into conversations and always ends in setAdapter, which
 * updates the list on the UI thread. onChatHeadClick, the listener callback handed to the adapter,
 * turns the launching intent into an ExternalSend and passes it on.
 */
package com.pelbelor.wizuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.ConversationListAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.uimodels.ExternalSend;
import com.pelbelor.wizuser.database.uimodels.UriSerializer;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.ChatPickInteractionListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick a chat to share incoming content to
 */
public class IncomingShareIntentActivity extends AppCompatActivity implements ChatPickInteractionListener {

    /**
     * Holds the fetched pages in order: page 1 replaces its contents and later pages append to it.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private RecyclerView mConversationList;
    private ConversationListAdapter mConversationListAdapter;
    /**
     * While status is empty, getData sends no 1to1 filter.
     */
    private String key = "", fcm = "", status = "";
    private boolean onceGoto = false;
    /**
     * page is the next page to request; it starts at 1 and rises by one after each 200 response.
     * LIMIT is both the page size sent and the offset used for automatic scrolling.
     */
    private int LIMIT = 15, page = 1, scroll = 0;
    /**
     * oldestFetched becomes true once the server reports no next page. isLoading keeps getData
     * from starting a second request while one is running.
     */
    private boolean oldestFetched = false, isLoading = false;
    private LinearLayout mEmptyView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //We will use the same ui for conversations / chats list. so we are
        // assigning the same layout here
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Send to...");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setContentView(R.layout.fragment_conversations);
        // Both values must be read before manageConvo, which may start the request that sends
        // them.
        key = PreferenceManager.getInstance(this).getString("key");
        fcm = PreferenceManager.getInstance(this).getString("fcmToken");
        // The shared conversations layout has a filter button that this picker does not use.
        findViewById(R.id.fab_filter).setVisibility(View.GONE);
        manageConvo();
        ((EditText) findViewById(R.id.et_search)).setHint("Search by first / last name");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item falls through to default handling.
        return true;
    }

    /**
     * Fetches the next page of the chat history in the background
     */
    private void getData() {
        if (isLoading) return;
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        Runnable runnable = () -> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("limit", LIMIT + "");
                params.put("page", String.valueOf(page));
                // A non-empty status sends 1to1 as 1 only when it equals 1to1, and as 0 for any
                // other value.
                if (!status.contentEquals(""))
                    params.put("1to1", status.contentEquals("1to1") ? "1" : "0");

                Response response = ApiClient.getWithKeyAndParams("chat/history-client", key, fcm, params);
                // Clearing happens before the response is checked, so a failed first page empties
                // the list and the empty view shows.
                if (page == 1) {
                    conversations.clear();
                }
                if (response.code() == 200 && response.body() != null) {
                    // page advances only on success, so a failed page is requested again on the
                    // next call.
                    page += 1;
                    JSONObject res = new JSONObject(response.body().string());
                    // A null next field marks the last page, and setAdapter uses this to choose
                    // its scroll offset.
                    oldestFetched = res.isNull("next");
                    JSONArray results = res.getJSONArray("results");
                    if (results.length() != 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < results.length(); i++)
                            conversations.add(gson.fromJson(results.getJSONObject(i).toString(), Conversation.class));
                    }
                } else if (response.body() != null) {
                    response.body().close();
                }
                setAdapter();
            } catch (Exception e) {
                setAdapter();
            }
        };
        AsyncTask.execute(runnable);
    }

    private void manageConvo() {
        mEmptyView = findViewById(R.id.empty_state);
        ImageView emptyImageView = findViewById(R.id.empty_image);
        TextView emptyTextView = findViewById(R.id.empty_tv);
        mProgressBar = findViewById(R.id.progress_bar);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        emptyTextView.setText(R.string.empty_conversations);
        emptyImageView.setImageResource(R.drawable.empty_messages);
        mConversationList = findViewById(R.id.list);
        mConversationList.setLayoutManager(new LinearLayoutManager(this));

        //decide to fetch or to set adapter according to data
        if (conversations.size() == 0) getData();
        else {
            if (mConversationListAdapter == null) {
                mConversationListAdapter = new ConversationListAdapter(conversations, this);
            }
            mConversationList.setAdapter(mConversationListAdapter);
        }
        // Pull-to-refresh is off, so tapping the empty view is the only retry; it requests the
        // current value of page.
        mSwipeRefreshLayout.setEnabled(false);
        mEmptyView.setOnClickListener(v -> getData());
    }

    private void setAdapter() {
        // Cleared on whichever thread finished the fetch, before the UI update is posted, so the
        // next getData can go ahead.
        isLoading = false;
        runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (conversations.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mConversationList.setVisibility(View.GONE);
            } else {
                mConversationList.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);

                if (mConversationListAdapter != null) {
                    mConversationListAdapter.notifyDataSetChanged();
                    //Automatically Scroll the list if it isn't completely visible
                    try {
                        // Example: after a second full page, if the adapter reports 30 items and
                        // page is 3, scroll is 30 - (15 - 1) = 16. That lies between 0 and 29, so
                        // the list jumps to item 16. After only the first page, page is 2 and no
                        // scroll happens.
                        scroll = mConversationListAdapter.getItemCount() -
                                (oldestFetched ? 1 : LIMIT - 1);
                        WizUtils.log(false, this, "scroll : " + scroll + " page : " + page + " size : " + conversations.size());
                        if (page != 2) {
                            if (scroll > 0 && scroll < (conversations.size() - 1)) {
                                mConversationList.scrollToPosition(scroll);
                            }
                        }
                    } catch (Exception e) {
                        WizUtils.log(false, null, e.getLocalizedMessage());
                    }
                } else {
                    // The first non-empty result creates the adapter over the shared conversations
                    // list, so later fetches only need notifyDataSetChanged.
                    mConversationListAdapter = new ConversationListAdapter(conversations, this);
                    mConversationList.setAdapter(mConversationListAdapter);
                }
            }
        });
    }

    @Override
    public void onChatHeadClick(Conversation conversing_with) {
        ExternalSend externalSend = new ExternalSend();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        externalSend.setAction(action);
        externalSend.setType(type);

        // The mode records what was shared: 0 for plain text, 1 for a single image, 2 for any
        // other single file, 3 for several images and 4 for several files of other types.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            if ("text/plain".equals(type)) {
                externalSend.setMode(0);
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                externalSend.setExtra_text(text);

            } else {
                externalSend.setMode(type.startsWith("image/") ? 1 : 2);
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                externalSend.setImageFileUri(fileUri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            showToast("Please don't close or minimize the app as it might stop the files sharing");
            externalSend.setMode(type.startsWith("image/") ? 3 : 4);
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            externalSend.setMultipleFilesUris(imageUris);
        } else {
            // Any other action, or a missing MIME type, closes the picker without sending.
            onBackPressed();
            return;
        }
        // Uri values are written through UriSerializer, registered for the Uri type, and the same
        // Gson instance also serializes the chosen conversation.
        Gson gson = new GsonBuilder().registerTypeAdapter(Uri.class,
                new UriSerializer()).create();
        // MessageActivity receives the shared content as intent_data and the chosen conversation
        // as json, both as JSON strings. finish then removes the picker, so going back from the
        // chat does not return here.
        startActivity(new Intent(this, MessageActivity.class).
                putExtra("intent_data", gson.toJson(externalSend)).
                putExtra("json", gson.toJson(conversing_with)));
        finish();
    }

    /**
     * Posts to the UI thread to hide the spinner, lift FLAG_NOT_TOUCHABLE so the window accepts
     * touches again, and show snackText as a toast when it is not null.
     */
    private void hideProgressAndRestoreClicks(String snackText) {
        try {
            runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (snackText != null) {
                    showToast(snackText);
                }
            });
        } catch (NullPointerException ignored) {
        }
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

}
