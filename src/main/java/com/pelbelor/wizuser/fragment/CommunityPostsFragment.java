/*
 * Shows one paged list of community posts, filtered by the type given to newInstance (0 all, 1
 * saved, 2 the user's own) and optionally by a tag picked from four bubbles. getData builds the
 * query and fetches on a background thread, parsing results into Post objects that are appended or
 * swapped into posts on the UI thread. setAdapter then creates or syncs the adapter and updates
 * the empty, progress and refresh views. The fields page, currentTag, hasFeedEnded and isLoading
 * carry paging state between calls, and getData returns at once while isLoading is set. Item
 * clicks arrive through onPostItemClicked and open other screens.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.adapter.CommunityPostsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.database.gsonmodels.Post;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.PostClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityPostsFragment extends Fragment implements PostClickListener {

    //region Declarations
    @BindView(R.id.list)
    RecyclerView mListView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;

    @BindView(R.id.empty_image)
    ImageView mEmptyImage;

    @BindView(R.id.empty_tv)
    TextView mEmptyText;

    @BindView(R.id.add_post_layout)
    RelativeLayout mAddPost;

    //endregion

    private List<Post> posts = new ArrayList<>();
    /**
     * The next page to request; getData sends it and then increments it, so after a request it is
     * one ahead (page 1 sent leaves 2).
     */
    private int page = 1;
    private int lastSort = -1;
    /**
     * Read from the arguments in onCreate; defaults to 0, the unfiltered feed.
     */
    private int type = 0;
    /**
     * The last tag sent; later pages reuse it until a pull-to-refresh clears it.
     */
    private String currentTag;

    @BindView(R.id.forum_user_image)
    CircleImageView mSelfImage;
    @BindView(R.id.tags_layout)
    View mTagsLayout;
    @BindView(R.id.bubble_announcement)
    TextView mBubbleAnnouncement;

    /**
     * Highlights this bubble and reloads from page 1 filtered by "announcement"; the other three
     * bubble handlers do the same with their own tag.
     */
    @OnClick(R.id.bubble_announcement)
    void announcement() {
        fixBubbles(mBubbleAnnouncement);
        getData("announcement");
    }

    @BindView(R.id.bubble_question)
    TextView mBubbleQuestion;

    @OnClick(R.id.bubble_question)
    void question() {
        fixBubbles(mBubbleQuestion);
        getData("question");
    }

    @BindView(R.id.bubble_update)
    TextView mBubbleUpdate;

    @OnClick(R.id.bubble_update)
    void update() {
        fixBubbles(mBubbleUpdate);
        getData("update");
    }

    @BindView(R.id.bubble_sample)
    TextView mBubbleSample;

    @OnClick(R.id.bubble_sample)
    void sample() {
        fixBubbles(mBubbleSample);
        getData("sample");
    }

    /**
     * Reloads page 1 with no new tag, so any currentTag still applies.
     */
    @OnClick(R.id.empty_state)
    void refresh() {
        page = 1;
        getData(null);
    }

    /**
     * Resets all four bubbles to the unchecked colour and border, then marks v as checked; null
     * leaves all four unchecked, as the pull-to-refresh does.
     */
    private void fixBubbles(TextView v) {

        mBubbleAnnouncement.setTextColor(getResources().getColor(R.color.post_tag_unchecked));
        mBubbleQuestion.setTextColor(getResources().getColor(R.color.post_tag_unchecked));
        mBubbleSample.setTextColor(getResources().getColor(R.color.post_tag_unchecked));
        mBubbleUpdate.setTextColor(getResources().getColor(R.color.post_tag_unchecked));

        mBubbleSample.setBackgroundResource(R.drawable.border_tag_unchecked);
        mBubbleUpdate.setBackgroundResource(R.drawable.border_tag_unchecked);
        mBubbleQuestion.setBackgroundResource(R.drawable.border_tag_unchecked);
        mBubbleAnnouncement.setBackgroundResource(R.drawable.border_tag_unchecked);

        if (v != null) {
            v.setTextColor(getResources().getColor(R.color.white));
            v.setBackgroundResource(R.drawable.border_tag_checked);
        }
    }

    /**
     * Bound to both the fab and the add-post row. Does nothing without a context, and the index of
     * the chosen list item goes to openPostActivity.
     */
    @OnClick({R.id.fab_add, R.id.add_post_layout})
    void gotoAddPost() {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Add a Post")
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .setItems(R.array.post_options, (dialog, which) -> {
                        openPostActivity(which);
                        dialog.dismiss();
                    });

            builder.create().show();
        }
    }

    /**
     * The item's position in R.array.post_options is passed as add_post_type, so the order of that
     * array decides the post type.
     */
    private void openPostActivity(int type) {
        startActivity(new Intent(getContext(), BaseActivity.class).putExtra("add_post_type", type).putExtra("stage", BaseActivity.STAGE_COMMUNITY_ADD_POST));
    }

    // option: 5 chat, 1/2 post details, 4 profile, 6 add review, 7 sample document
    @Override
    public void onPostItemClicked(Post post, int option, int tIndex) {

        // Any exception, such as an out-of-range tIndex or a null list, ends the handler silently.
        try {
            if( option == 5 ){
                startActivity(new Intent(getContext(), MessageActivity.class).putExtra("json", post.getConversationJSON()));
            } else if( option == 2 || option == 1 ){
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_COMMUNITY_COMMENTS).putExtra("gson", new Gson().toJson(post)));
            } else if ( option == 4 ) {
                // tIndex -1 means the post's author; any other value indexes the tagged users, and
                // tagged users whose professional id is 0 are ignored.
                if (tIndex != -1) {
                    Log.i("WIZ_CLIENT", "view profile -> " + tIndex + post.getTagged_users().get(tIndex));
                    // gotoProfileReceived stays true for 2500 ms after a profile opens, so a
                    // second tap within that time returns here without opening another screen.
                    if (!gotoProfileReceived && post.getTagged_users().get(tIndex).getProfessional_id() != 0) {
                        gotoProfileReceived = true;
                        startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("id", post.getTagged_users().get(tIndex).getProfessional_id()));
                    } else {
                        return;
                    }
                } else {
                    gotoProfileReceived = true;
                    startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("userId", post.getCreated_by()));
                }
                // Clears the flag 2.5 seconds later, re-enabling profile opens.
                new Handler().postDelayed(() -> gotoProfileReceived = false, 2500);
            } else if ( option == 6 ) {
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
            } else if ( option == 7 ) {
                // Wraps the chosen sample's document in a Message and sends it as JSON to the
                // video player stage.
                Message message = new Message(post.getSamples().get(tIndex).getDocument());
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("json", new Gson().toJson(message)).putExtra("stage", BaseActivity.STAGE_VIDEO_PLAYER));
            }
        } catch (Exception e ){}

    }

    /**
     * Set when a profile screen is opened and reset by the delayed handler in onPostItemClicked.
     */
    private boolean gotoProfileReceived = false;


    //region Adapters
    private CommunityPostsAdapter mAdapter;
    //endregion

    //region Utilities
    private String key, fcm, avatar, name;
    /**
     * hasFeedEnded becomes true when a response has no next page and is reset on pull-to-refresh
     * and on the temppref reload; isLoading blocks overlapping calls to getData.
     */
    private boolean hasFeedEnded = false, isLoading = false;
    //endregion

    public static CommunityPostsFragment newInstance(int type) {

        Bundle args = new Bundle();
        // Stored under "type" and read back in onCreate.
        args.putInt("type", type);
        CommunityPostsFragment fragment = new CommunityPostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; key is read again in onResume if it was empty.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        avatar = PreferenceManager.getInstance(getContext()).getString("avatar");
        name = PreferenceManager.getInstance(getContext()).getString("first");

        if (getArguments() != null && getArguments().containsKey("type"))
            type = getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posts, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inline add-post row is hidden, though its click handler stays bound.
        mAddPost.setVisibility(View.GONE);
        // The tag bubbles are hidden for the own-posts list (type 2).
        mTagsLayout.setVisibility(type != 2 ? View.VISIBLE : View.GONE);

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));

        mEmptyText.setText(type == 0 ? "Ask questions, share business problems or discuss the latest in industry and spread knowledge." :
                type == 1 ? "You have not saved any posts, click on the bookmark icon at the top right of any post to save the post" : "You have not added any posts or you may have posts pending approval");

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // page must be 1 before getData so the response replaces the old list (see the page ==
            // 2 check). A pull also drops the tag filter and shows every post.
            page = 1;
            hasFeedEnded = false;
            currentTag = null;
            fixBubbles(null);
            getData(null);
        });

        // Cleared each time the view is created, so a flag left from before does not block
        // loading.
        isLoading = false;

        // The first creation fetches page 1; when the view is recreated after an adapter exists,
        // that adapter is attached to the new RecyclerView instead of fetching again.
        if (posts.size() == 0 && mAdapter == null) {
            page = 1;
            getData(null);
        } else {
            mListView.setAdapter(mAdapter);
        }

        // When the list cannot scroll further down and no request is running, the next page is
        // requested.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    getData(null);
                }
            }
        });

        setImage();
    }


    /**
     * Builds a 128 by 128 round drawable from the first letter of name. It serves as Glide's
     * placeholder and error image, or as the image itself when avatar is empty. An empty name
     * makes substring throw, and the outer catch leaves the image unset.
     */
    private void setImage() {
        try {
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .height(128)
                    .width(128)
                    .endConfig()
                    .buildRound(name.substring(0, 1), Color.BLACK);

            if (!avatar.contentEquals("")) {
                try {
                    Glide.with(this).load(avatar).apply(new RequestOptions().placeholder(textDrawable).error(textDrawable)).into(mSelfImage);
                } catch (IllegalArgumentException e) {
                    mSelfImage.setImageDrawable(textDrawable);
                }
            } else {
                mSelfImage.setImageDrawable(textDrawable);
            }
        } catch (Exception e) {
            //incase 1st letter is something weird.. prevent crash
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the temppref preference is true, every resume clears the list and reloads from
        // page 1; the flag is not reset here.
        if (PreferenceManager.getInstance(getContext()).getBoolean("temppref")) {
            posts.clear();
            page = 1;
            hasFeedEnded = false;
            getData(null);
        }

        // If key was empty at creation, it is read again and handed to an existing adapter.
        if (key.contentEquals("")) {
            WizUtils.log(false, null, "community posts fragment act on refresh key set");
            key = PreferenceManager.getInstance(getContext()).getString("key");
            if (mAdapter != null)
                mAdapter.setKey(key);
        }
    }

    //region Get Data Network And UI Thread Switching

    private void getData(String tag) {

        // Calls made while a request runs are dropped, tag changes included.
        if (isLoading)
            return;
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        // A tag restarts from page 1. Later loads pass no tag, so they reuse the last one as the
        // type parameter.
        if ( tag != null ){
            currentTag = tag;
            page = 1;
        }
        if ( currentTag != null )
            params.put("type", currentTag);
        // Sends the current page, then increments: page 3 sends "3" and leaves 4.
        params.put("page", page++ + "");
        params.put("limit", "20");
        params.put("is_visible_to_user", "true");
        // Type 1 asks only for saved posts; type 2 filters by the stored user id, skipped when
        // that id is empty; type 0 adds nothing.
        if ( type == 1 )
            params.put("is_saved", "1");
        else if ( type == 2){
            String id = PreferenceManager.getInstance(getContext()).getString("id");
            if (!id.contentEquals(""))
                params.put("created_by", id);
        }

        // Runs the network call on a background thread, since Android does not allow network
        // access on the main thread.
        AsyncTask.execute(() -> {

            try {
                Response response = ApiClient.getWithKeyAndParams("community/post-filter", key, fcm, params);

                // page was already incremented, so 2 means page 1 was requested and the old posts
                // are replaced. The list is cleared only when the request succeeds.
                boolean replace = page == 2;
                if (response.code() == 200 && response.body() != null) {
                    JSONObject object = new JSONObject(response.body().string());
                    // A null "next" marks the last page.
                    if (object.isNull("next"))
                        hasFeedEnded = true;
                    JSONArray array = object.getJSONArray("results");
                    Gson gson = new Gson();
                    List<Post> loaded = new ArrayList<>();
                    // Each item is parsed on its own, so a malformed post is logged and skipped
                    // while the rest of the page still loads.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            loaded.add(gson.fromJson(array.getJSONObject(i).toString(), Post.class));
                        } catch( JsonSyntaxException e){
                            WizUtils.log(true, getContext(), "Post string to " + e.getLocalizedMessage() + " at " + i + array.getJSONObject(i).toString());
                            WizUtils.log(true, getContext(), "Post load failed due to " + e.getMessage() );
                            WizUtils.log(true, getContext(), "Post load failed due to " + e.getCause());
                            WizUtils.log(true, getContext(), "Post load failed due to " + Arrays.toString(e.getStackTrace()));
                        }
                    }
                    // If the fragment has no activity, the parsed posts are dropped.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            if (replace)
                                posts.clear();
                            // This runnable is queued before the one setAdapter posts, so posts is
                            // updated before the adapter reads it.
                            posts.addAll(loaded);
                        });
                } else if (response.body() != null) {
                    // A non-200 response has its body closed and leaves posts unchanged;
                    // setAdapter still runs to hide the spinner.
                    response.body().close();
                }
                // setAdapter runs on every outcome, so isLoading is cleared and the progress views
                // reset.
                setAdapter();
            } catch (Exception e) {
                WizUtils.log(true, getContext(), "Post load failed due to " + Arrays.toString(e.getStackTrace()));
                setAdapter();
            }
        });
    }


    /**
     * Clears isLoading on the calling worker thread, then on the UI thread builds the adapter
     * around the posts list the first time it has items, or syncs the existing adapter.
     */
    private void setAdapter() {

        isLoading = false;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // No adapter is created while posts is empty, so an empty first load shows only
                // the empty view.
                if (posts.size() != 0 || mAdapter != null) {
                    if (mAdapter == null) {
                        mAdapter = new CommunityPostsAdapter(posts, this, key, this);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.syncFeed(posts);
                    }
                }

                // The empty view appears whenever posts is empty, whether the server returned
                // nothing or the request failed.
                mEmptyView.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // Stops the pull-to-refresh spinner started by a swipe.
                mSwipeRefreshLayout.setRefreshing(false);
            });
        }
    }

    //endregion

}
