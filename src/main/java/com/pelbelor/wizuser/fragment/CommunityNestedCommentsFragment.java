/*
 * Shows the replies under one community comment and lets the user post a reply that can tag other
 * users. The arguments give either the parent comment as JSON or only its id, and every request
 * uses the parsed comment's id when there is one, else that id. getData fetches pages of ten
 * replies on a background thread, appends them to the shared comments list on the UI thread, and
 * then calls setAdapter, which builds or refreshes the list. Scrolling to the end loads the next
 * page until the server reports no next page. Typing "@" and then text runs a user search whose
 * results temporarily replace the scroll view, and picking a result adds that user to those sent
 * with the reply.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelbelor.wizuser.adapter.CommunityCommentsAdapter;
import com.pelbelor.wizuser.adapter.SimpleUserAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Comment;
import com.pelbelor.wizuser.database.gsonmodels.Like;
import com.pelbelor.wizuser.database.gsonmodels.SimpleUser;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.SimpleUserClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is the click listener for the tag search results, so picks from mSearchedAdapter
 * arrive in onUserClicked. The host activity must implement the nested interface, or onAttach
 * throws.
 */
public class CommunityNestedCommentsFragment extends Fragment implements SimpleUserClickListener {
    private Comment comment;
    private CommunityCommentsAdapter mAdapter;
    private SimpleUserAdapter mSearchedAdapter;
    private OnCommunityCommentsFragmentInteractionListener mListener;
    /**
     * key is the stored API key and is sent with every request. An empty key sends replies to the
     * listener's guest action instead, and onResume reads it again. fcm is sent only with page
     * requests.
     */
    private String key, fcm;
    /**
     * commentId is used only while comment is null. page is the next page to request: it starts at
     * 1 and goes up by one after each 200 response.
     */
    private int commentId = 0, tagStart = 0, page = 1;
    @BindView(R.id.youtube_video)
    YouTubePlayerView mYoutubeView;
    @BindView(R.id.scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.post_time)
    TextView mDate;
    @BindView(R.id.post_user_title)
    TextView mName;
    @BindView(R.id.post_title)
    TextView mTitle;
    @BindView(R.id.post_desc)
    TextView mDesc;
    @BindView(R.id.post_like_count)
    TextView mLike;
    @BindView(R.id.post_comments)
    TextView mComment;
    @BindView(R.id.post_user_image)
    CircleImageView mImage;
    @BindView(R.id.message_box)
    EditText mMessageBox;
    @BindView(R.id.post_like)
    TextView mLikeButton;
    @BindView(R.id.post_comment)
    TextView mCommentButton;
    @BindView(R.id.list_search)
    RecyclerView mListSearch;
    @BindView(R.id.post_liked)
    ImageView mLiked;
    @BindView(R.id.post_liked_top)
    ImageView mLikedTop;
    @BindView(R.id.label_image)
    ImageView mCommentImage;
    @BindView(R.id.post_document)
    ImageView mDocument;
    @BindView(R.id.list)
    RecyclerView mListView;
    @BindView(R.id.list_likes)
    RecyclerView mListLikesView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.separator_01)
    View mSeparator1;
    @BindView(R.id.separator_02)
    View mSeparator2;
    @BindView(R.id.label_likes)
    TextView mLabelLikes;
    @BindView(R.id.label_comments)
    TextView mLabelComments;
    @BindView(R.id.layout_row_post)
    View mPostLayout;
    /**
     * isLoading and oldestFetched stop the scroll listener from starting overlapping or useless
     * loads, isCommenting blocks a second send while one is in flight, and clearDraft tells the
     * next setAdapter run to empty the message box.
     */
    private boolean isTagging = false, oldestFetched = false, isLoading = false, isCommenting = false, clearDraft = false;
    /**
     * The adapter shares this list, so it is changed only through runOnUiThread, before setAdapter
     * asks the adapter to redraw.
     */
    private List<Comment> comments = new ArrayList<>();
    private List<SimpleUser> searchedUsers = new ArrayList<>();
    /**
     * Users picked from the search results, sent with the next reply and cleared after it is
     * added.
     */
    private List<SimpleUser> selectedUsers = new ArrayList<>();

    @OnClick(R.id.message_send)
    void sendText() {
        String message = mMessageBox.getText().toString();
        // Checks run in order: blank text only shows a toast, a guest (empty key) goes to the
        // listener with action 15 and index -1, and a send already in flight makes the tap do
        // nothing.
        if (message.trim().length() == 0) {
            showToast("Message text can't be empty");
        } else if (key.contentEquals("")) {
            mListener.onCommentItemClicked(null, 15, -1);
        } else if (!isCommenting) {
            isCommenting = true;
            hideKeyboard();
            Toast.makeText(getActivity(), "Please wait while we add your comment", Toast.LENGTH_SHORT).show();
            AsyncTask.execute(() -> {
                try {
                    // The reply goes to the parent's id, with the tagged users and the message.
                    // Only status 201 counts as success.
                    Response response = ApiClient.postWithHeader("community/comment/",
                            JSONUtils.getCommunityComment(selectedUsers, comment == null ? commentId : comment.getId(), message, "", "", true), key);
                    // The flag is reset as soon as any response arrives, so a failed send can be
                    // retried.
                    isCommenting = false;
                    // On failure this shows the HTTP reason, and the else branch below then shows
                    // a second toast with the body text.
                    showToast(response.code() == 201 ? "Comment added" : response.message());
                    if (response.code() == 201 && response.body() != null) {
                        Comment added = new Gson().fromJson(response.body().string(), Comment.class);
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> comments.add(added));
                        selectedUsers.clear();
                        clearDraft = true;
                        setAdapter(true);
                    } else {
                        showToast(response.body() != null ? response.body().string() : response.message());
                    }
                } catch (Exception e) {
                    isCommenting = false;
                    showToast(e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * hideSoftInputFromWindow needs a view's window token. When nothing has focus, a new view is
     * created and its token is used instead.
     */
    private void hideKeyboard() {
        if (getActivity() != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view == null)
                view = new View(getContext());
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Can be called from background threads because the toast is posted to the UI thread. It is
     * dropped when the fragment has no activity.
     */
    private void showToast(String toastText) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show());
    }

    @OnClick(R.id.post_like_count)
    void like() {

    }

    /**
     * The JSON is parsed into a Comment in onCreate, and that comment's id is then used for every
     * request.
     */
    public static CommunityNestedCommentsFragment newInstance(String post) {
        Bundle bundle = new Bundle();
        bundle.putString("json", post);
        CommunityNestedCommentsFragment fragment = new CommunityNestedCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the id is known, so comment stays null and requests use this id.
     */
    public static CommunityNestedCommentsFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        CommunityNestedCommentsFragment fragment = new CommunityNestedCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("json"))
                comment = new Gson().fromJson(getArguments().getString("json"), Comment.class);
            if (getArguments().containsKey("id"))
                commentId = getArguments().getInt("id");
        }
        // Read once here. If it is empty, onResume tries again.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        // Fills the @BindView fields and wires the two click handlers through the generated
        // binding class.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The post header views are hidden, leaving only the reply list and the message box.
        mSeparator1.setVisibility(View.GONE);
        mSeparator2.setVisibility(View.GONE);
        mLabelLikes.setVisibility(View.GONE);
        mLabelComments.setVisibility(View.GONE);
        mPostLayout.setVisibility(View.GONE);

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListSearch.setLayoutManager(new LinearLayoutManager(getContext()));

        // On the first view the list is empty, so page 1 is fetched. When the view is recreated,
        // the comments kept in the fragment are bound again to the new RecyclerView.
        if (comments.size() == 0)
            getData(true);
        else
            setAdapter(true);

        showKeyboard();

        mMessageBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // tagStart is the index just past the "@". A search runs once more than two
                    // characters follow it: "hi @" gives tagStart 4, and "hi @abc" (length 7)
                    // searches "abc". Deleting back past the "@" turns tagging off.
                    if (isTagging && s.toString().length() - tagStart > 2) {
                        search(s.subSequence(tagStart, s.toString().length()) + "");
                    } else if (isTagging && s.length() < tagStart) {
                        isTagging = false;
                    } else if (s.length() > 0 && s.charAt(s.toString().length() - 1) == '@') {
                        isTagging = true;
                        tagStart = s.toString().length();
                    }
                } catch (Exception ignored) {

                }
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only at the bottom. Because this runs on every
                // scroll state change, isLoading prevents duplicate page requests, and
                // oldestFetched stops them after the last page.
                if (!recyclerView.canScrollVertically(1))
                    if (!oldestFetched && !isLoading) {
                        getData(true);
                    }
            }
        });
    }

    /**
     * Runs on a background thread. The term is URL-encoded as UTF-8, so "a b" is sent as "a+b".
     */
    private void search(String term) {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("users/client-search?search="
                        + URLEncoder.encode(term, "UTF-8"), key);
                if (response.code() == 200 && response.body() != null && getActivity() != null) {
                    // Each successful search replaces the earlier results. Non-200 responses leave
                    // the old list as it was and hide the progress bar.
                    List<SimpleUser> found = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONArray array = new JSONArray(response.body().string());
                    for (int i = 0; i < array.length(); i++)
                        found.add(gson.fromJson(array.getJSONObject(i).toString(), SimpleUser.class));
                    getActivity().runOnUiThread(() -> {
                        searchedUsers.clear();
                        searchedUsers.addAll(found);
                        setSearchList();
                    });
                } else {
                    hideAndLog("Tag users search failed with code " + response.code(), true);
                }
                // The response is closed on both the success and the failure branch.
                response.close();
            } catch (Exception e) {
                hideAndLog("Tag users search failed due to " + e.getLocalizedMessage(), true);
            }
        });
    }

    /**
     * Swaps the reply list out for the search results. A new adapter is built over searchedUsers
     * on each search.
     */
    private void setSearchList() {
        mNestedScrollView.setVisibility(View.GONE);
        mListSearch.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mSearchedAdapter = new SimpleUserAdapter(searchedUsers, this, 0);
        mListSearch.setAdapter(mSearchedAdapter);
    }

    /**
     * Must be safe to call from any thread, so all work is posted to the UI thread. Besides the
     * toast and the log, two texts have side effects: exactly "Post added" presses back, and any
     * text containing "liked" sets the "temppref" preference to true.
     */
    private void hideAndLog(String toastText, boolean isError) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (!toastText.contentEquals(""))
                    Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
                WizUtils.log(isError, getActivity(), toastText);
                if (toastText.contentEquals("Post added"))
                    getActivity().onBackPressed();
                if (toastText.contains("liked"))
                    PreferenceManager.getInstance(getActivity()).put("temppref", true);
            });
    }

    @Override
    public void onUserClicked(SimpleUser user, int position) {
        if (position == 0) {
            try {
                // A user already in selectedUsers (by equals) only triggers a toast. The text and
                // the list stay as they were.
                if (selectedUsers.contains(user)) {
                    hideAndLog(user.getDisplayName() + " already tagged", false);
                } else {
                    // Picking a user ends tagging and shows the reply list again, so the next "@"
                    // starts a fresh tag.
                    isTagging = false;
                    tagStart = 0;
                    mListSearch.setVisibility(View.GONE);
                    mNestedScrollView.setVisibility(View.VISIBLE);
                    String suffix = mMessageBox.getText().toString();
                    // Replaces everything from the last "@" with the chosen name, spaces turned to
                    // underscores, plus a space. For example, "hi @ann" with first name "Ann Lee"
                    // becomes "hi @Ann_Lee ". With no "@", the name is added at the end.
                    int atIndex = suffix.lastIndexOf("@");
                    suffix = (atIndex < 0 ? suffix : suffix.substring(0, atIndex)) + "@" +
                            user.getFirst_name().replace(" ", "_") + " ";
                    mMessageBox.setText(suffix);
                    // Moves the cursor to the end, after the added space, so typing continues
                    // after the tag.
                    mMessageBox.setSelection(mMessageBox.getText().toString().length());
                    selectedUsers.add(user);
                    // The results are dropped here, but mListSearch keeps its old adapter while
                    // hidden until the next search builds a new one.
                    searchedUsers.clear();
                    mSearchedAdapter = null;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fetches the post by commentId on a background thread and replaces comment. Errors and
     * non-200 responses leave it unchanged.
     */
    private void getPost() {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("community/post/" + commentId, key);
                if (response.code() == 200 && response.body() != null) {
                    comment = new Gson().fromJson(response.body().string(), Comment.class);
                }
            } catch (Exception e) {

            }
        });
    }

    /**
     * The flag picks the endpoint and the parse type: true reads community/comment/ as Comment,
     * false reads community/like/ as Like. With commentId 42 on the first call the query holds
     * page=1, comment=42 and limit=10, and a 200 response moves page to 2.
     */
    private void getData(boolean comment) {
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("comment", (this.comment == null ? this.commentId : this.comment.getId()) + "");
        map.put("limit", "10");
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKeyAndParams(comment ? "community/comment/" : "community/like/",
                        key, fcm, map);
                // Cleared before parsing, so a parse error cannot keep the scroll listener
                // blocked.
                isLoading = false;
                if (response.code() == 200 && response.body() != null) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // JSONObject.isNull is true when "next" is missing or JSON null, and either
                    // one marks the last page.
                    oldestFetched = jsonObject.isNull("next");
                    page++;
                    JSONArray array = jsonObject.getJSONArray("results");
                    // An empty page appends nothing, but setAdapter below still runs to hide the
                    // progress bar.
                    if (array.length() != 0) {
                        List<Comment> fetched = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            fetched.add(new Gson().fromJson(array.getJSONObject(i).toString(),
                                    (Type) (comment ? Comment.class : Like.class)));
                        }
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> comments.addAll(fetched));
                    }
                }
                response.close();
                setAdapter(comment);
            } catch (Exception e) {
                // After a failure page is unchanged, so the next scroll to the bottom requests the
                // same page again.
                isLoading = false;
                setAdapter(comment);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A guest key is read again on each resume, so a key stored since onCreate is picked up
        // and passed to the existing adapter.
        if (key.contentEquals("")) {
            WizUtils.log(false, null, "community posts fragment act on refresh key set");
            key = PreferenceManager.getInstance(getContext()).getString("key");
            if (mAdapter != null)
                mAdapter.setKey(key);
        }
    }

    /**
     * Everything runs on the UI thread. With false, only the draft and the progress bar are
     * handled, and the reply list is left alone.
     */
    private void setAdapter(boolean comment) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (comment) {
                    // The adapter wraps the comments list itself. It is built once and bound again
                    // to a recreated list view; otherwise later changes only need notifyDataSetChanged.
                    if (mAdapter == null) {
                        mAdapter = new CommunityCommentsAdapter(comments, key, mListener);
                        mListView.setAdapter(mAdapter);
                    } else if (mListView.getAdapter() != mAdapter) {
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // After each page load or added reply, the list scrolls to its last item, the
                    // most recently appended.
                    if (comments.size() != 0)
                        mListView.smoothScrollToPosition(comments.size() - 1);
                }
                // The box is cleared only after a reply was sent, so a draft survives page loads.
                if (clearDraft) {
                    clearDraft = false;
                    mMessageBox.getText().clear();
                }
                mProgressBar.setVisibility(View.GONE);
            });
        }
    }

    /**
     * SHOW_FORCED opens the keyboard even without a user action. It uses the focused view, or a
     * new one when nothing has focus.
     */
    private void showKeyboard() {
        if (getActivity() != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view == null)
                view = new View(getContext());
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, because sendText and the adapter call
        // into mListener.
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
        // Cleared on detach, so a guest send after this point would have no listener to call.
        mListener = null;
    }

    public interface OnCommunityCommentsFragmentInteractionListener {
        /**
         * sendText passes 15, which equals NESTED_COMMENT_GUEST, as a literal. The other codes are
         * not used in this class.
         */
        int NESTED_COMMENT_CLICK = 12, NESTED_COMMENT_DELETE = 11, NESTED_COMMENT_VIEW_PROFILE = 10, NESTED_COMMENT_CHAT = 14, NESTED_COMMENT_GUEST = 15;

        void onCommentItemClicked(Comment comment, int action, int index);
    }
}
