/*
 * Shows one community post in detail with its paged comments and its likes, and lets the user like
 * the post, open a chat with its author and post a comment that can tag other users. The post
 * comes either as JSON in the arguments or by id through getPost; in both cases showPost fills the
 * header views and handleDocuments runs the sample image carousel. getData and the like, comment
 * and search calls run on background threads through AsyncTask.execute and hand results back with
 * runOnUiThread, where the shared lists are changed and setAdapter refreshes the lists. Typing '@'
 * in the message box starts a user search; picking a result through onUserClicked writes the tag
 * into the text and records the user in selectedUsers, which sendText then sends with the comment.
 * An empty stored key is treated as a guest, and guest actions are passed to the host's listener
 * as COMMENT_GUEST.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.LandscapedBaseActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.adapter.CommunityCommentsAdapter;
import com.pelbelor.wizuser.adapter.CommunityLikesAdapter;
import com.pelbelor.wizuser.adapter.SimpleUserAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Comment;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.database.gsonmodels.Like;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.database.gsonmodels.Post;
import com.pelbelor.wizuser.database.gsonmodels.SimpleUser;
import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.ExceptionHandler;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.SimpleUserClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement the listener interface declared at the end, as onAttach
 * enforces. The fragment is also the click listener for the tag search results, and the
 * SimpleUserAdapter built in setSearchList receives it.
 */
public class CommunityCommentsFragment extends Fragment implements SimpleUserClickListener {

    /**
     * Vertical list of comments, which the scroll listener set in onViewCreated pages through.
     */
    @BindView(R.id.list)
    RecyclerView mListView;
    /**
     * Horizontal list of the users who liked the post.
     */
    @BindView(R.id.list_likes)
    RecyclerView mListLikesView;
    /**
     * Tag search results, shown in place of the scroll view while a search is open and hidden
     * again once a user is picked.
     */
    @BindView(R.id.list_search)
    RecyclerView mListSearch;

    @BindView(R.id.scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private OnCommunityCommentsFragmentInteractionListener mListener;

    @BindView(R.id.post_user_image)
    CircleImageView mImage;
    @BindView(R.id.post_user_title)
    TextView mName;
    @BindView(R.id.post_title)
    TextView mTitle;
    @BindView(R.id.post_desc)
    TextView mDesc;
    @BindView(R.id.post_comments)
    TextView mComment;
    @BindView(R.id.post_like_count)
    TextView mLike;
    /**
     * Eight image slots for the post's samples; handleDocuments fills the first size of them and
     * shows one at a time.
     */
    @BindView(R.id.post_document)
    ImageView mDocument;
    @BindView(R.id.post_document_2)
    ImageView mDocument2;
    @BindView(R.id.post_document_3)
    ImageView mDocument3;
    @BindView(R.id.post_document_4)
    ImageView mDocument4;
    @BindView(R.id.post_document_5)
    ImageView mDocument5;
    @BindView(R.id.post_document_6)
    ImageView mDocument6;
    @BindView(R.id.post_document_7)
    ImageView mDocument7;
    @BindView(R.id.post_document_8)
    ImageView mDocument8;
    @BindView(R.id.post_liked_top)
    ImageView mLikedTop;
    @BindView(R.id.post_liked)
    ImageView mLiked;
    @BindView(R.id.label_image)
    ImageView mCommentImage;
    @BindView(R.id.label_chat)
    ImageView mChatImage;
    @BindView(R.id.post_delete)
    ImageView mDelete;
    @BindView(R.id.post_chat)
    TextView mChat;

    /**
     * Comment input; its TextWatcher turns '@' tagging on and off and triggers user searches.
     */
    @BindView(R.id.message_box)
    EditText mMessageBox;
    @BindView(R.id.post_like)
    TextView mLikeButton;
    @BindView(R.id.post_comment)
    TextView mCommentButton;


    @BindView(R.id.post_time)
    TextView mDate;

    @BindView(R.id.youtube_video)
    YouTubePlayerView mYoutubeView;

    @BindView(R.id.post_rich_link_view)
    LinearLayout mRichLinkViewTwitter;
    @BindView(R.id.post_preview_description)
    TextView mPreviewDescription;
    @BindView(R.id.post_preview_image)
    ImageView mPreviewImage;
    @BindView(R.id.post_preview_title)
    TextView mPreviewTitle;

    /**
     * Carousel position label in the form "current/size".
     */
    @BindView(R.id.post_document_position)
    TextView mSampleIndex;
    /**
     * Opens the currently shown sample in the player screen; its listener is set in
     * handleDocuments.
     */
    @BindView(R.id.center)
    Button mCenter;
    @BindView(R.id.left)
    Button mLeft;
    @BindView(R.id.right)
    Button mRight;
    @BindView(R.id.sample_circles)
    LinearLayout mCircles;

    /**
     * Position dots, in step with the eight document slots; dots at or beyond size are hidden.
     */
    @BindView(R.id.circle_1)
    View mCircle1;
    @BindView(R.id.circle_2)
    View mCircle2;
    @BindView(R.id.circle_3)
    View mCircle3;
    @BindView(R.id.circle_4)
    View mCircle4;
    @BindView(R.id.circle_5)
    View mCircle5;
    @BindView(R.id.circle_6)
    View mCircle6;
    @BindView(R.id.circle_7)
    View mCircle7;
    @BindView(R.id.circle_8)
    View mCircle8;

    /**
     * Post id from the arguments, where 0 means none was given. It is used only while post is
     * null, for fetching the post and as the "post" parameter of getData.
     */
    private int postId = 0;
    /**
     * Length of the text right after the '@' that started tagging, so the search query is the text
     * from this index to the end.
     */
    private int tagStart = 0;
    /**
     * Next page to request. Only a successful comments response advances it, but likes requests
     * send the same value, read when getData is called.
     */
    private int page = 1;
    /**
     * current is the index of the sample on screen and size is the number of samples shown, capped
     * at six. current lives in a field so a later showPost keeps the chosen sample.
     */
    private int current = 0, size = 0;
    /**
     * Auth key and push token read from preferences; an empty key sends every action that needs a
     * login to the listener as COMMENT_GUEST.
     */
    private String key, fcm;
    /**
     * isTagging and tagStart drive the '@' search. oldestFetched and isLoading stop the scroll
     * listener from asking for more comment pages. isCommenting blocks a second send while one is
     * in flight. isPlayerSet ensures the YouTube player listeners are added only once per view.
     */
    private boolean isTagging = false, oldestFetched = false, isLoading = false, isCommenting = false, isPlayerSet = false;
    private CommunityCommentsAdapter mAdapter;
    private CommunityLikesAdapter mLikesAdapter;
    private SimpleUserAdapter mSearchedAdapter;
    private Post post;
    /**
     * The fragment owns these lists. Background threads build separate lists, and the results are
     * only added to these on the UI thread, after which setAdapter refreshes the views that show
     * them.
     */
    private List<Comment> comments = new ArrayList<>();
    private List<Like> likes = new ArrayList<>();
    private List<SimpleUser> searchedUsers = new ArrayList<>();
    /**
     * Users tagged in the current draft; sendText copies and clears it, and onUserClicked refuses
     * a user already in it.
     */
    private List<SimpleUser> selectedUsers = new ArrayList<>();


    /**
     * Only posts by professionals open a profile, with the creator's id as "userId"; for other
     * posts, or before the post has loaded, taps on the name, title or image do nothing.
     */
    @OnClick({R.id.post_user_image, R.id.post_user_title, R.id.post_title})
    void clickProfessional() {
        if (post != null) {
            if (post.isPostedByProfessional()) {
                startActivity(new Intent(getContext(), BaseActivity.class)
                        .putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW)
                        .putExtra("userId", post.getCreated_by()));
            }
        }
    }

    /**
     * The checks run in a fixed order: an empty message only gets a toast, a guest is passed to
     * the listener, and a send already in progress makes this call return silently. The message
     * box is cleared right away, before the server has answered.
     */
    @OnClick(2131297128)
    void sendText() {
        // The text is read on the UI thread before the box is cleared at the end of this method;
        // the background task uses this copy.
        String message = mMessageBox.getText().toString();
        if (message.trim().length() == 0) {
            showToast("Message text can't be empty");
            return;
        }
        if (key.contentEquals("")) {
            mListener.onCommentItemClicked(null, OnCommunityCommentsFragmentInteractionListener.COMMENT_GUEST, -1);
            return;
        }
        if (isCommenting) {
            return;
        }
        isCommenting = true;
        hideKeyboard();
        Toast.makeText(getActivity(), "Please wait while we add your comment", Toast.LENGTH_SHORT).show();
        // A private copy for the request, because selectedUsers is cleared on the next line and
        // new tags may be added to it while the request runs.
        List<SimpleUser> tagged = new ArrayList<>(selectedUsers);
        selectedUsers.clear();
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.postWithHeader("community/comment/",
                        JSONUtils.getCommunityComment(tagged, post.getId(), message, "", "", false), key);
                // The guard is lifted as soon as any response arrives, so the next send can start
                // even while this response is still being read.
                isCommenting = false;
                // On any code other than 201 a second toast follows, showing the response body if
                // there is one and otherwise the status message.
                showToast(response.code() == 201 ? "Comment added" : response.message());
                if (response.code() == 201 && response.body() != null) {
                    // The created comment is parsed here on the background thread and added to the
                    // list on the UI thread; setAdapter(true) then only notifies the existing
                    // adapter.
                    Comment added = new Gson().fromJson(response.body().string(), Comment.class);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            comments.add(added);
                            setAdapter(true);
                        });
                    }
                } else {
                    showToast(response.body() != null ? response.body().string() : response.message());
                }
            } catch (Exception e) {
                isCommenting = false;
                showToast(e.getLocalizedMessage());
            }
        });
        mMessageBox.getText().clear();
    }


    /**
     * When nothing has focus, a new View stands in so hideSoftInputFromWindow still has a view to
     * take a window token from.
     */
    private void hideKeyboard() {
        if (getActivity() != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view == null) {
                view = new View(getContext());
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Flips the like state and the count first, then redraws the count text and the heart icon
     * before the server answers. An unlike deletes the like by its stored id; a like posts the
     * post id and keeps the new like's id from a 201 body so a later unlike can delete it.
     */
    @OnClick(R.id.post_like)
    void like() {
        if (key.contentEquals("")) {
            mListener.onCommentItemClicked(null, OnCommunityCommentsFragmentInteractionListener.COMMENT_GUEST, -1);
            //user not logged in, return
            return;
        }
        // The toggle happens before the background task starts, so the branch inside the task
        // reads the new state: true means a like is sent and false means the stored like is
        // deleted.
        post.setHas_liked(!post.isHas_liked());
        if (post.isHas_liked()) {
            post.incrementLike();
        } else {
            post.decrementLike();
        }
        mLike.setText(post.getLikesString());
        mLike.setCompoundDrawablesWithIntrinsicBounds(0, 0, post.isHas_liked() ? R.drawable.ic_favorite_black_24dp :
                R.drawable.ic_favorite_border_black_24dp, 0);
        AsyncTask.execute(() -> {
            try {
                Response response;
                if (!post.isHas_liked()) {
                    response = ApiClient.delete("community/like/" + post.getLike_id() + "/", key);
                    showToast(response.code() == 204 ? "Post unliked" : response.message());
                } else {
                    JSONObject object = new JSONObject();
                    object.put("post", post.getId());
                    response = ApiClient.postWithHeader("community/like/", object.toString(), key);
                    showToast(response.code() == 201 ? "Post liked" : response.message());
                    if (response.code() == 201 && response.body() != null) {
                        JSONObject obj = new JSONObject(response.body().string());
                        // This id is the one the delete request above uses on the next unlike.
                        post.setLike_id(obj.getInt("id"));
                    }
                }
            } catch (Exception e) {
                showToast(e.getLocalizedMessage());
            }
        });

    }

    /**
     * Can be called from any thread because the toast is posted to the UI thread; nothing is shown
     * once the fragment has no activity.
     */
    private void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * With JSON arguments the post is drawn as soon as the view exists, with no request for it.
     */
    public static CommunityCommentsFragment newInstance(String json) {
        Bundle args = new Bundle();
        args.putString("json", json);
        CommunityCommentsFragment fragment = new CommunityCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With only an id, onViewCreated fetches the post through getPost and uses the id for the
     * comments and likes requests.
     */
    public static CommunityCommentsFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        CommunityCommentsFragment fragment = new CommunityCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If both argument keys are present, both are read; onViewCreated then draws the JSON post and
     * does not fetch by id. The key is read once here and read again in onResume only while it is
     * still empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("json")) {
                post = new Gson().fromJson(getArguments().getString("json"), Post.class);
            }
            if (getArguments().containsKey("id")) {
                postId = getArguments().getInt("id");
            }
        }
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Field lists outlive the view, so when the view is rebuilt, already loaded comments and likes
     * are only bound to the new lists instead of being fetched again. isPlayerSet is reset because
     * the new view has a new player view that needs its listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPlayerSet = false;
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListLikesView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mListSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        if (post != null) {
            showPost();
        } else {
            if (postId != 0) {
                getPost();
            }
        }
        // Both requests go out together on first load and both read page as 1, since neither
        // response has moved it yet.
        if (comments.size() == 0) {
            getData(true);
        } else {
            setAdapter(true);
        }

        if (likes.size() == 0) {
            getData(false);
        } else {
            setAdapter(false);
        }
        // The header is set up for the detail screen: the counters and the comment button are
        // hidden, and the like controls and the text box are the actions offered.
        mLike.setVisibility(View.INVISIBLE);
        mLikedTop.setVisibility(View.GONE);
        mComment.setVisibility(View.GONE);
        mLikeButton.setVisibility(View.VISIBLE);
        mCommentButton.setVisibility(View.GONE);
        mLiked.setVisibility(View.VISIBLE);
        mCommentImage.setVisibility(View.GONE);
        mDelete.setVisibility(View.GONE);
        // This listener replaces the one ButterKnife bound to the same view in onCreateView, so
        // taps on this view reach handleLike.
        mLikeButton.setOnClickListener(v -> handleLike());

        mLiked.setOnClickListener(v -> handleLike());

        view.findViewById(R.id.post_chat).setOnClickListener(view1 -> handleChat());

        view.findViewById(R.id.label_chat).setOnClickListener(view1 -> handleChat());

        // Example: typing "hi @" ends in '@', so tagging starts with tagStart 4. At "hi @an" the
        // length is 6 and 6 minus 4 is 2, which is not above 2, so nothing happens. At "hi @ann"
        // search("ann") runs, and again on each further change. Deleting back to "hi " (length 3,
        // below 4) turns tagging off.
        mMessageBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // A search request starts on every change once at least three characters
                    // follow the '@', and each result replaces the last.
                    if (isTagging && editable.toString().length() - tagStart > 2) {
                        search("" + editable.subSequence(tagStart, editable.toString().length()));
                    } else if (isTagging && editable.length() < tagStart) {
                        // Deleting back past the '@' turns tagging off.
                        isTagging = false;
                    } else {
                        if (editable.length() > 0 && editable.charAt(editable.toString().length() - 1) == '@') {
                            isTagging = true;
                            tagStart = editable.toString().length();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // More comments are asked for only when the list cannot scroll further down, the last
        // response still had a next page, and no comments request is in progress.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && !oldestFetched && !isLoading) {
                    getData(true);
                }
            }
        });

    }

    /**
     * Does nothing until the post has loaded; otherwise it opens the conversation built from the
     * post.
     */
    private void handleChat() {
        if (post == null) {
            return;
        }
        startActivity(new Intent(getContext(), MessageActivity.class)
                .putExtra("json", post.getConversationJSON()));
    }

    /**
     * Flips the like state and count at once, then lets the server's answer decide the final
     * state. Example: a like answered 201 with body {"id": 57} leaves has_liked true and like_id
     * 57; an unlike answered 204 leaves has_liked false and like_id 0. Both then redraw through
     * showPost. A code of 205 or above, or an exception, calls revertLike to undo the flip.
     */
    private void handleLike() {

        if (post == null) {
            return;
        }

        if (key.contentEquals("")) {
            mListener.onCommentItemClicked(null, OnCommunityCommentsFragmentInteractionListener.COMMENT_GUEST, -1);
            //user not logged in, return
            return;
        }
        post.setHas_liked(!post.isHas_liked());
        if (post.isHas_liked()) {
            post.incrementLike();
        } else {
            post.decrementLike();
        }
        AsyncTask.execute(() -> {
            try {
                Response response;
                if (!post.isHas_liked()) {
                    response = ApiClient.delete("community/like/" + post.getLike_id() + "/", key);
                    // The toast text is "Post unliked", or the error body or status message when
                    // the code is not 204; the second argument marks the log entry as failed.
                    hideAndLog(response.code() == 204 ? "Post unliked" :
                            response.body() != null ? response.body().string() : response.message(), response.code() != 204);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("post", post.getId());
                    response = ApiClient.postWithHeader("community/like/", object.toString(), key);
                    hideAndLog(response.code() == 201 ? "Post liked" :
                            response.body() != null ? response.body().string() : response.message(), response.code() != 201);

                }
                // Every code below 205 ends here, and the state is set from the code itself: only
                // 201 counts as liked, and only then is the body read for the new like's id.
                if (response.code() < 205) {
                    if (getActivity() != null) {
                        post.setHas_liked(response.code() == 201);
                        post.setLike_id(response.code() == 201 ? new JSONObject(response.body().string()).getInt("id") : 0);
                        getActivity().runOnUiThread(this::showPost);
                    }
                } else {
                    revertLike();
                }
                response.close();
            } catch (Exception e) {
                revertLike();
                hideAndLog("Post like failed due to " + e.getLocalizedMessage(), true);
            }
        });

    }

    /**
     * Undoes the flip by flipping again, count included. Example: unliked with 3 likes becomes
     * liked with 4 after the first flip, and revertLike takes it back to unliked with 3.
     */
    private void revertLike() {
        post.setHas_liked(!post.isHas_liked());
        if (post.isHas_liked()) {
            post.incrementLike();
        } else {
            post.decrementLike();
        }
    }

    /**
     * Picks up a key stored while the fragment was paused, so a guest who has just logged in can
     * act, and passes it on to the comments adapter if one exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (key.contentEquals("")) {
            WizUtils.log(false, null, "community posts fragment act on refresh key set");
            key = PreferenceManager.getInstance(getContext()).getString("key");
            if (mAdapter != null) {
                mAdapter.setKey(key);
            }
        }
    }

    /**
     * The query is URL-encoded before it is added to the request. Results are parsed on the
     * background thread; searchedUsers is replaced and the list rebuilt only on the UI thread.
     * Both failure paths hide the progress bar through hideAndLog.
     */
    private void search(String search) {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("users/client-search?search="
                        + URLEncoder.encode(search, "UTF-8"), key);
                if (response.code() == 200 && response.body() != null) {
                    if (getActivity() != null) {
                        List<SimpleUser> found = new ArrayList<>();
                        Gson gson = new Gson();
                        JSONArray array = new JSONArray(response.body().string());
                        for (int j = 0; j < array.length(); j++) {
                            SimpleUser user = gson.fromJson(array.getJSONObject(j).toString(), SimpleUser.class);
                            found.add(user);
                        }
                        getActivity().runOnUiThread(() -> {
                            searchedUsers.clear();
                            searchedUsers.addAll(found);
                            setSearchList();
                        });
                    }
                } else {
                    response.close();
                    hideAndLog("Tag users search failed with code " + response.code(), true);
                }
            } catch (Exception e) {
                hideAndLog("Tag users search failed due to " + e.getLocalizedMessage(), true);
            }
        });
    }

    /**
     * The post and its comments are hidden while results show. A new adapter is built for each
     * search, with this fragment as the listener and 0 as the type that onUserClicked acts on.
     */
    private void setSearchList() {
        mNestedScrollView.setVisibility(View.GONE);
        mListSearch.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mSearchedAdapter = new SimpleUserAdapter(searchedUsers, this, 0);
        mListSearch.setAdapter(mSearchedAdapter);
    }


    /**
     * Always hides the progress bar and logs the message, and shows a toast only when the message
     * is not empty. The text "Post added" also closes the screen. Any message containing "liked",
     * such as "Post liked" or "Post unliked", also sets the "temppref" preference.
     */
    private void hideAndLog(String message, boolean failed) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (!message.contentEquals("")) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                WizUtils.log(failed, getActivity(), message);
                if (message.contentEquals("Post added")) {
                    getActivity().onBackPressed();
                }
                if (message.contains("liked")) {
                    PreferenceManager.getInstance(getActivity()).put("temppref", true);
                }
            });
        }
    }

    /**
     * Only type 0, the type given to the search adapter, is handled. Picking a user who is already
     * tagged shows a note and leaves the text and the search view as they are.
     */
    @Override
    public void onUserClicked(SimpleUser user, int type) {
        if (type == 0) {
            try {
                if (selectedUsers.contains(user)) {
                    hideAndLog(user.getDisplayName() + " already tagged", false);
                    return;
                }
                // Tagging stops and the post view comes back before the text is rewritten, so the
                // setText below does not start another search.
                isTagging = false;
                tagStart = 0;
                mListSearch.setVisibility(View.GONE);
                mNestedScrollView.setVisibility(View.VISIBLE);
                String current = mMessageBox.getText().toString();
                // Everything from the last '@' is replaced by the picked user's first name, with
                // spaces turned to underscores and a trailing space added. Example: "hi @an" with
                // first name "Ann Lee" gives "hi @Ann_Lee ". With no '@' in the text, the tag is
                // added at the end.
                int atIndex = current.lastIndexOf("@");
                current = (atIndex < 0 ? current : current.substring(0, atIndex)) + "@" + user.getFirst_name().replace(" ", "_") + " ";
                mMessageBox.setText(current);
                // Moves the cursor to the end, after the added space, so typing continues after
                // the tag.
                mMessageBox.setSelection(mMessageBox.getText().toString().length());
                selectedUsers.add(user);
                searchedUsers.clear();
                mSearchedAdapter = null;
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * A code other than 200 leaves the screen empty with no message; exceptions go to
     * ExceptionHandler. The parsed post is drawn on the UI thread only while the fragment still
     * has an activity.
     */
    private void getPost() {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("community/post/" + postId, key);
                if (response.code() == 200 && response.body() != null) {
                    post = new Gson().fromJson(response.body().string(), Post.class);
                    if (post != null) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(this::showPost);
                        }
                    }
                }
                response.close();
            } catch (Exception e) {
                ExceptionHandler.handleException(e, getClass(),
                        Thread.currentThread().getStackTrace()[2].getLineNumber(), getContext());
            }
        });
    }


    /**
     * Needs a non-null post and the UI thread. It is called again after every like change, so the
     * chat listeners are simply set again, while the player's listeners are guarded by
     * isPlayerSet.
     */
    private void showPost() {
        mName.setText(post.getUser_name());
        mTitle.setText(post.getUser_caption());
        mTitle.setVisibility(post.getUser_caption().contentEquals("") ? View.GONE : View.VISIBLE);
        mDesc.setText(post.showSpannable() ? post.getSpannedDescription() : post.getDescriptionString());
        mDate.setText(TimeUtils.getRelativeTime(post.getCreated()));
        mComment.setText(Html.fromHtml(post.getCommentsString()));
        mLike.setText(post.getLikesString());
        mLikeButton.setText(post.isHas_liked() ? "Unlike" : "Like");
        mLiked.setImageResource(post.isHas_liked() ? R.drawable.ic_liked : R.drawable.ic_like);
        mChat.setVisibility(post.isPostedByProfessional() ? View.GONE : View.VISIBLE);
        mChatImage.setVisibility(post.isPostedByProfessional() ? View.GONE : View.VISIBLE);

        mChat.setOnClickListener(v ->
                startActivity(new Intent(getContext(), MessageActivity.class).putExtra("json", post.getConversationJSON())));
        mChatImage.setOnClickListener(v ->
                startActivity(new Intent(getContext(), MessageActivity.class).putExtra("json", post.getConversationJSON())));


        // An empty user name gives a blank letter.
        final String letter = post.getUser_name().isEmpty() ? " " : post.getUser_name().substring(0, 1);
        // A round 96 by 96 letter avatar, colored from the letter, used as both placeholder and
        // error image for the avatar load.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .height(96)
                .width(96)
                .endConfig()
                .buildRound(letter, ColorUtils.getRandomColor(letter));
        // If Glide rejects the load with an IllegalArgumentException, the letter avatar is set
        // directly.
        try {
            Glide.with(mImage).load(
                    post.getUser_avatar()).apply(new RequestOptions()
                    .placeholder(drawable)
                    .error(drawable)).into(mImage);
        } catch (IllegalArgumentException e) {
            mImage.setImageDrawable(drawable);
        }
        handleDocuments();
        // A non-YouTube link shows a preview card with title, description and image, and opens the
        // URL in the web view screen. A YouTube link shows the player only when a video id was
        // found; with no rich link both views are hidden.
        if (post.showRichLinkView()) {
            if (!post.isYoutube()) {
                mRichLinkViewTwitter.setVisibility(View.VISIBLE);
                mRichLinkViewTwitter.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), BaseActivity.class)
                        .putExtra("type", 4)
                        .putExtra("url", post.getRichLinkURL())
                        .putExtra("documentUrl", post.getRichLinkURL())
                        .putExtra("stage", BaseActivity.STAGE_WEB_VIEW)));
                mYoutubeView.setVisibility(View.GONE);
                mPreviewTitle.setText(post.getPreview().getTitle());
                mPreviewDescription.setText(post.getPreview().getDescription());
                try {
                    Glide.with(mPreviewImage).load(post.getPreview().getImage()).into(mPreviewImage);
                } catch (IllegalArgumentException e) {
                    mPreviewImage.setImageResource(R.drawable.ic_launcher_foreground);
                }
            } else {
                mRichLinkViewTwitter.setVisibility(View.GONE);
                if (!post.getYoutubeID().contentEquals("")) {
                    mYoutubeView.setVisibility(View.VISIBLE);
                    // getViewLifecycleOwner needs a view, which is why getView is checked. The
                    // flag keeps repeated showPost calls from adding more player listeners to the
                    // same view.
                    if (!isPlayerSet && getView() != null) {
                        isPlayerSet = true;
                        // This registers the player view on the fragment view's lifecycle so it
                        // receives that lifecycle's events.
                        getViewLifecycleOwner().getLifecycle().addObserver(mYoutubeView);
                        mYoutubeView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                            @Override
                            public void onReady(YouTubePlayer youTubePlayer) {
                                String videoId = post.getYoutubeID();
                                // cueVideo loads the video from the start without playing it, so
                                // playback waits for the user.
                                youTubePlayer.cueVideo(videoId, 0f);
                            }
                        });
                        mYoutubeView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
                            @Override
                            public void onYouTubePlayerEnterFullScreen() {
                                // Going full screen opens a separate landscape activity with the
                                // video id instead of enlarging this player.
                                startActivity(new Intent(getContext(), LandscapedBaseActivity.class)
                                        .putExtra("id", post.getYoutubeID())
                                        .putExtra("stage", LandscapedBaseActivity.STAGE_YOUTUBE_FULL));
                            }

                            @Override
                            public void onYouTubePlayerExitFullScreen() {

                            }
                        });
                    }
                } else {
                    mYoutubeView.setVisibility(View.GONE);
                }
            }
        } else {
            mRichLinkViewTwitter.setVisibility(View.GONE);
            mYoutubeView.setVisibility(View.GONE);
        }

    }

    /**
     * Example with three samples: size is 3, dots 4 to 8 are hidden, three images are loaded, all
     * eight slots are made invisible and only slot current is shown, labelled "1/3" on first load.
     * A right tap moves current to 1, shows slot 1, hides slot 0 and moves the dot. Left at 0 and
     * right at size-1 do nothing. With no samples the first slot, label and dots are hidden.
     */
    private void handleDocuments() {
        if (post.getSamples() != null && post.getSamples().size() != 0) {
            if (current == -1) {
                current = 0;
            }

            size = post.getSamples().size();
            if (size > 6) {
                size = 6; // show at most 6 samples
            }

            List<ImageView> views = Arrays.asList(mDocument, mDocument2, mDocument3,
                    mDocument4, mDocument5, mDocument6, mDocument7, mDocument8);
            List<View> circles = Arrays.asList(mCircle1, mCircle2, mCircle3,
                    mCircle4, mCircle5, mCircle6, mCircle7, mCircle8);

            // Dots at indexes size and above are hidden, so only as many dots show as there are
            // samples.
            for (int i = size; i < 8; i++) {
                circles.get(i).setVisibility(View.GONE);
            }

            List<JobDocument> documents = post.getSamples();

            // The first slot is shown even for a single sample, where the branch below that hides
            // the other slots does not run.
            mDocument.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                try {
                    // A load that throws is logged and its slot shows the loading image.
                    Glide.with(views.get(i)).load(documents.get(i).getDocument())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.loading))
                            .into(views.get(i));
                } catch (Exception e) {
                    WizUtils.log(false, null, "error when loading " + e.getLocalizedMessage());
                    views.get(i).setImageResource(R.drawable.loading);
                }
            }
            if (size > 1) {
                mSampleIndex.setText("1/" + size);
                mSampleIndex.setVisibility(View.VISIBLE);
                mLeft.setOnClickListener(v -> {
                    if (current > 0) {
                        current = current - 1;
                        mSampleIndex.setText(current + 1 + "/" + size);
                        views.get(current).setVisibility(View.VISIBLE);
                        views.get(current + 1).setVisibility(View.INVISIBLE);
                        circles.get(current).setBackgroundResource(R.drawable.border_circle_selected);
                        circles.get(current + 1).setBackgroundResource(R.drawable.border_circle_unselected);
                    }
                });
                mRight.setOnClickListener(v -> {
                    if (current < size - 1) {
                        current = current + 1;
                        mSampleIndex.setText(current + 1 + "/" + size);
                        views.get(current).setVisibility(View.VISIBLE);
                        views.get(current - 1).setVisibility(View.INVISIBLE);
                        circles.get(current).setBackgroundResource(R.drawable.border_circle_selected);
                        circles.get(current - 1).setBackgroundResource(R.drawable.border_circle_unselected);
                    }
                });
                for (int i = 0; i < 8; i++) {
                    views.get(i).setVisibility(View.INVISIBLE);
                }
                views.get(current).setVisibility(View.VISIBLE);
                circles.get(current).setBackgroundResource(R.drawable.border_circle_selected);
                mSampleIndex.setText(current + 1 + "/" + size);

                mCircles.setVisibility(View.VISIBLE);
            } else {
                mCircles.setVisibility(View.GONE);
                mSampleIndex.setVisibility(View.GONE);
            }
            // Wraps the URL of the current sample in a Message and opens it in the player screen
            // as JSON.
            mCenter.setOnClickListener(v -> {
                Message message = new Message(post.getSamples().get(current).getDocument());
                startActivity(new Intent(getContext(), BaseActivity.class)
                        .putExtra("json", new Gson().toJson(message))
                        .putExtra("stage", BaseActivity.STAGE_VIDEO_PLAYER));
            });
        } else {
            mDocument.setVisibility(View.GONE);
            mSampleIndex.setVisibility(View.GONE);
            mCircles.setVisibility(View.GONE);
        }
    }

    /**
     * The flag picks the endpoint: true loads the next comments page, false loads likes. Only
     * comment loads set isLoading, set oldestFetched from a null "next" and advance page. Results
     * are parsed on the background thread and added to the lists on the UI thread.
     */
    private void getData(boolean comments) {
        mProgressBar.setVisibility(View.VISIBLE);

        if (comments) {
            isLoading = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("post", post == null ? postId + "" : post.getId() + "");
        // Each request asks for up to 10 items.
        params.put("limit", "10");

        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKeyAndParams(comments ? "community/comment/"
                        : "community/like/", key, fcm, params);
                isLoading = false;
                if (response.code() == 200 && response.body() != null) {
                    JSONObject object = new JSONObject(response.body().string());
                    if (comments) {
                        oldestFetched = object.isNull("next");
                        page = page + 1;
                    }
                    JSONArray array = object.getJSONArray("results");
                    List<Comment> fetchedComments = new ArrayList<>();
                    List<Like> fetchedLikes = new ArrayList<>();
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            if (comments) {
                                Comment comment = new Gson().fromJson(array.getJSONObject(i).toString(), Comment.class);
                                fetchedComments.add(comment);
                            } else {
                                Like like = new Gson().fromJson(array.getJSONObject(i).toString(), Like.class);
                                fetchedLikes.add(like);
                            }
                        }
                    }
                    // If the activity is gone, the parsed results are dropped and are not added to
                    // the lists.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            this.comments.addAll(fetchedComments);
                            this.likes.addAll(fetchedLikes);
                            if (comments) {
                                WizUtils.log(false, null, "comment size -> " + this.comments.size());
                            }
                        });
                }
                response.close();
                // Posted to the UI thread after the append above, so the adapter is refreshed only
                // after the new items are in the list.
                setAdapter(comments);
            } catch (Exception e) {
                isLoading = false;
                // Even after a failure the adapter is set, which also hides the progress bar.
                setAdapter(comments);
            }
        });
    }

    /**
     * The comments adapter is rebuilt when it is missing or is no longer the one attached to the
     * list, which happens after the view has been rebuilt; otherwise it is only notified. Each
     * call hides the progress bar.
     */
    private void setAdapter(boolean comments) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (comments) {
                    if (mAdapter == null || mListView.getAdapter() != mAdapter) {
                        mAdapter = new CommunityCommentsAdapter(this.comments, key, mListener);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The likes adapter is rebuilt on every call, while the comments adapter above
                    // is created once per list view and then only notified.
                    mLikesAdapter = new CommunityLikesAdapter(this.likes, key);
                    mListLikesView.setAdapter(mLikesAdapter);
                }
                mProgressBar.setVisibility(View.GONE);
            });
        }
    }


    /**
     * When nothing has focus, a new View stands in as the view passed to showSoftInput.
     */
    private void showKeyboard() {
        if (getActivity() != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            //If no view currently has focus, create a new one
            if (view == null) {
                view = new View(getContext());
            }
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Fails at attach time with a RuntimeException if the host does not implement the listener,
     * since the guest paths and the comments adapter call it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCommunityCommentsFragmentInteractionListener) {
            mListener = (OnCommunityCommentsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnForumFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks for the host activity. The action constants go in the second argument, and the
     * guest paths in this fragment pass COMMENT_GUEST with a null comment and position -1.
     */
    public interface OnCommunityCommentsFragmentInteractionListener {

        int COMMENT_VIEW_PROFILE = 0;
        int COMMENT_DELETE = 1;
        int COMMENT_CLICK = 2;
        int COMMENT_CHAT = 3;
        int COMMENT_GUEST = 4;

        void onCommentItemClicked(Comment item, int action, int pos);
    }
}
