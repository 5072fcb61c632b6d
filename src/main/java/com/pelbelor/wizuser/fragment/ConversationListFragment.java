/*
 * Shows chat conversations fetched from chat/history-client as a paged list, with pull-to-refresh,
 * a status filter and a name search that swaps in a second adapter. Requests run on AsyncTask
 * background threads through ApiClient. Their results reach the shared lists only inside
 * runOnUiThread. getData loads pages of the main list, and showConversations and then setAdapter
 * apply each result and clear isLoading so the next load can start. search fills
 * searchedConversations and setSearchedAdapter shows them, while the back button or an emptied
 * search box restores the main list.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pelbelor.wizuser.adapter.ConversationListAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.OnChatHeadInteractionListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed as the OnChatHeadInteractionListener to both adapters it builds.
 */
public class ConversationListFragment extends Fragment implements OnChatHeadInteractionListener {

    /**
     * These three views are assigned by ButterKnife.bind in onCreateView; the other views are
     * looked up in onViewCreated.
     */
    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolbar;
    @BindView(R.id.et_search)
    EditText mSearch;
    /**
     * Its visibility marks search mode: VISIBLE while search results are shown, INVISIBLE on the
     * main list, and the text watcher and the empty-view click both test it.
     */
    @BindView(R.id.back)
    ImageButton mResetSearch;
    private LinearLayout mEmptyView;
    private TextView mEmptyText;
    private ImageView mEmptyImage;
    private ProgressBar mProgressBar;
    private RecyclerView mConversationList;
    /**
     * The first adapter holds conversations and is reused; the second is rebuilt over
     * searchedConversations on each search that finds something.
     */
    private ConversationListAdapter mConversationListAdapter, mSearchedConvoListAdapter;
    /**
     * conversations is the list the main adapter holds, so showConversations clears and refills it
     * in place on the UI thread instead of replacing it.
     */
    private List<Conversation> conversations = new ArrayList<>(), searchedConversations = new ArrayList<>();
    private FloatingActionButton mFloatingActionButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * key and fcm go with every request and are read once from preferences; status is the filter,
     * with "" meaning none.
     */
    private String key = "", fcm = "", status = "";
    /**
     * LIMIT is the page size; page is the next page to request, reset to 1 for a fresh load and
     * advanced after each 200 reply.
     */
    private int LIMIT = 20, page = 1, scroll = 0;
    /**
     * oldestFetched becomes true once the server's "next" is null and stops scroll paging;
     * isLoading keeps getData to one load at a time; reloadPending records a filter change made
     * during a load.
     */
    private boolean oldestFetched = false, isLoading = false, reloadPending = false;

    /**
     * The reset button is hidden before the text is cleared, so afterTextChanged, which calls back
     * only while that button is visible, does not re-enter.
     */
    @OnClick(R.id.back)
    void back() {
        searchedConversations.clear();
        mResetSearch.setVisibility(View.INVISIBLE);
        mConversationList.setVisibility(View.VISIBLE);
        mConversationList.setAdapter(mConversationListAdapter);
        mEmptyView.setVisibility(conversations.size() == 0 ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        mSearch.setText("");
        mSearch.setHint("Search by first / last name");
    }

    /**
     * Fewer than 3 characters only shows a toast. Found items are copied into
     * searchedConversations by one runOnUiThread post and then setSearchedAdapter posts another;
     * both queue on the main thread in that order, so the adapter is built over the filled list.
     */
    void search() {
        if(mSearch.getText().toString().length() < 3){
            Toast.makeText(getContext(), "Search key should be at least 3 characters long", Toast.LENGTH_SHORT).show();
        }
        else {
            if (getActivity() != null)
                FileUtils.hideKeyboard(getActivity());
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTask.execute(() -> {
                Response response = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("search", mSearch.getText().toString());
                    response = ApiClient.getWithKeyAndParams("chat/history-client", key, fcm, params);
                    // Replaced only after the request returns, so the old results stay visible
                    // until then. Any non-200 reply leaves the list empty and shows the empty
                    // state.
                    List<Conversation> found = new ArrayList<>();

                    // The search reply is a bare JSON array, unlike the paged object that getData
                    // reads.
                    if (response.code() == 200 && response.body() != null) {
                        JSONArray jsonResponse = new JSONArray(response.body().string());
                        if (jsonResponse.length() != 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                found.add(gson.fromJson(jsonResponse.getJSONObject(i).toString(), Conversation.class));
                            }
                        }
                    }
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.runOnUiThread(() -> {
                            searchedConversations.clear();
                            searchedConversations.addAll(found);
                        });
                    setSearchedAdapter();
                } catch (Exception e) {
                    // An exception skips the copy step, so searchedConversations still holds the
                    // previous search's results when they are shown again.
                    setSearchedAdapter();
                } finally {
                    // Runs on both paths; response is still null if the request itself threw.
                    closeResponse(response);
                }
            });
        }
    }

    /**
     * Puts the UI in search mode: pull-to-refresh is disabled, the reset button shows and the
     * empty state uses the search text.
     */
    private void setSearchedAdapter() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                mEmptyText.setText(R.string.empty_conversations_searched);
                mSwipeRefreshLayout.setEnabled(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mResetSearch.setVisibility(View.VISIBLE);
                if(searchedConversations.size() == 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mConversationList.setVisibility(View.GONE);
                }
                else {
                    mConversationList.setVisibility(View.VISIBLE);
                    mConversationList.setAdapter(
                            mSearchedConvoListAdapter = new ConversationListAdapter(searchedConversations, ConversationListFragment.this));
                    mEmptyView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static ConversationListFragment newInstance() {
        return new ConversationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversations, container, false);
        // Binding has to happen here, before onViewCreated touches mToolbar, mSearch or
        // mResetSearch.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields outlive the view, so preferences are read only while key is still empty.
        if (key.contentEquals("")) {
            key = PreferenceManager.getInstance(getContext()).getString("key");
            fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        }

        // Stays hidden until setAdapter finds more than 6 conversations.
        mToolbar.setVisibility(View.GONE);
        view.findViewById(R.id.button_search).setVisibility(View.GONE);
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit once the text has 3 or more characters, so each keystroke
                // past that point sends a request, and search's length check never fails from
                // here.
                if(s.toString().length() > 2)
                    search();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box while in search mode returns to the main list; the setText("")
                // call in setAdapter also reaches this check.
                if(mResetSearch.getVisibility() == View.VISIBLE && s.toString().contentEquals("")) {
                    back();
                }
            }
        });

        mEmptyView = view.findViewById(R.id.empty_state);
        mEmptyImage = view.findViewById(R.id.empty_image);
        mEmptyText = view.findViewById(R.id.empty_tv);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mFloatingActionButton = view.findViewById(R.id.fab_filter);
        mEmptyImage.setImageResource(R.drawable.empty_messages);
        mConversationList = view.findViewById(R.id.list);
        view.findViewById(R.id.fab_filter).setOnClickListener(view1 -> {
            showFilterDialog();
        });
        mConversationList.setLayoutManager(new LinearLayoutManager(getContext()));

        // conversations outlives the view, so a recreated view shows the kept list without
        // reloading.
        if (conversations.size() == 0) {
            getData();
        } else {
            setAdapter();
        }

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Ignored while loading; the running load's setAdapter stops the spinner.
            if(!isLoading) {
                page = 1;
                getData();
            }
        });

        mEmptyView.setOnClickListener(view1 -> {
            if(!isLoading) {
                // In search mode a tap leaves the search; otherwise it reloads from page 1.
                if (mResetSearch.getVisibility() == View.INVISIBLE) {
                    page = 1;
                    getData();
                }
                else {
                    back();
                }
            }
        });

        view.findViewById(R.id.view).setOnClickListener(view1 -> {
            startActivity(new Intent(getContext(), BaseActivity.class)
                    .putExtra("stage", BaseActivity.STAGE_REFER));
        });

        mConversationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false at the bottom, so the next page is fetched with
                // the current page counter until the server reports no next page.
                if (!recyclerView.canScrollVertically(1) && !oldestFetched && !isLoading) {
                    getData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it is cleared even when a load is already running, and in that case no
        // reload happens.
        if(PreferenceManager.getInstance(getContext()).getBoolean("tempconvoref")) {
            if(!isLoading) {
                page = 1;
                getData();
            }
            PreferenceManager.getInstance(getContext()).put("tempconvoref", false);
        }
    }

    private void showFilterDialog() {
        if(getActivity() == null)
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Filter Messages")
                .setItems(R.array.convo_filter, (dialog, value) -> {
                    // value is the item index in R.array.convo_filter: indexes 0 and 1 set the two
                    // statuses, and any other index clears the filter.
                    if(value == 0)
                        status = "In Progess";
                    else if(value == 1)
                        status = "1to1";
                    else
                        status = "";
                    // A change made during a load is deferred; showConversations starts the reload
                    // from page 1 once the current result is applied.
                    if(isLoading)
                        reloadPending = true;
                    else {
                        page = 1;
                        getData();
                    }
                });
        alert.create().show();
    }

    /**
     * Works on a copy of conversations, so the shown list changes only when showConversations
     * swaps it in. Page 1 starts from an empty copy and later pages append: with LIMIT 20, page 1
     * gives 20 items and page becomes 2, and reaching the bottom then fetches page 2, giving 40
     * items with page at 3.
     */
    private void getData() {
        if(isLoading)
            return;
        isLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        List<Conversation> updated = new ArrayList<>(conversations);
        AsyncTask.execute(() -> {
            Response response = null;
            try {
                Map<String, String> params = new HashMap<>();
                params.put("limit", "" + LIMIT);
                params.put("page", String.valueOf(page));
                // With a filter set, the 1to1 parameter is "1" for the "1to1" status and "0" for
                // the other status; with no filter it is left out.
                if(!status.contentEquals(""))
                    params.put("1to1", status.contentEquals("1to1") ? "1" : "0");

                response = ApiClient.getWithKeyAndParams(
                        "chat/history-client", key, fcm, params);

                if(page == 1)
                    updated.clear();

                if (response.code() == 200 && response.body() != null) {
                    // The page advances only on a 200 reply, so a failed page is requested again
                    // next time.
                    page++;

                    JSONObject jsonResponse = new JSONObject(response.body().string());
                    oldestFetched = jsonResponse.isNull("next");
                    JSONArray jsonArray = jsonResponse.getJSONArray("results");

                    if(jsonArray.length() != 0) {
                        Gson gson = new Gson();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            updated.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Conversation.class));
                        }
                    }
                }
                // Always called, even after an exception, because it leads to setAdapter, where
                // isLoading is reset. Items parsed before a failure are kept.
                showConversations(updated);
            } catch (Exception e) {
                showConversations(updated);
            } finally {
                closeResponse(response);
            }
        });
    }

    /**
     * Ends a load by clearing isLoading. Clearing mSearch fires the text watcher while the reset
     * button may still be visible, so if search results were showing, back() runs before the rest
     * of this block.
     */
    private void setAdapter() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                isLoading = false;
                mProgressBar.setVisibility(View.GONE);
                mEmptyText.setText(R.string.empty_conversations);
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setRefreshing(false);
                mSearch.setText("");
                mSearch.setHint("Search by first / last name");
                // The search toolbar appears only when there are more than 6 conversations.
                mToolbar.setVisibility(conversations.size() > 6 ? View.VISIBLE : View.GONE);
                mResetSearch.setVisibility(View.INVISIBLE);
                if (conversations.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mConversationList.setVisibility(View.GONE);
                } else {
                    mConversationList.setVisibility(View.VISIBLE);
                    // The adapter is created once per view over the same conversations list, and later
                    // loads change that list and notify.
                    if (mConversationListAdapter == null || mConversationList.getAdapter() == null)
                        mConversationList.setAdapter(
                                mConversationListAdapter = new ConversationListAdapter(conversations, ConversationListFragment.this));
                    else {
                        mConversationListAdapter.notifyDataSetChanged();
                        try {
                            // scroll back near the end of the previously loaded page
                            scroll = mConversationListAdapter.getItemCount() - (oldestFetched ? 1 : LIMIT - 1);
                            WizUtils.log(false, getActivity(), "scroll : " + scroll + " page : " + page + " size : " + conversations.size());

                            // With LIMIT 20 and more pages left, after page 2 loads the count is
                            // 40 and page is 3, so scroll = 40 - 19 = 21 and the list jumps to row
                            // 21. After the first page, page is 2 and no scroll happens. Once
                            // oldestFetched is true, scroll is count - 1, which fails the upper
                            // bound whenever the count equals the list size.
                            if(page != 2 && scroll > 0 && scroll < conversations.size()-1)
                                mConversationList.scrollToPosition(scroll);
                        }
                        catch (Exception e) {
                            WizUtils.log(false, null, e.getLocalizedMessage());
                        }
                    }
                    mEmptyView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Runs on the UI thread, so the runOnUiThread in setAdapter executes at once. isLoading is
     * therefore false before the reloadPending check, and the pending getData is not turned away.
     */
    private void showConversations(List<Conversation> updated) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                conversations.clear();
                conversations.addAll(updated);
                setAdapter();
                if (reloadPending) {
                    reloadPending = false;
                    page = 1;
                    getData();
                }
            });
        }
    }

    /**
     * Closing the body releases the OkHttp connection.
     */
    private void closeResponse(Response response) {
        if (response != null && response.body() != null)
            response.body().close();
    }

    @Override
    public void onChatHeadClick(Conversation conversation) {
        // MessageActivity receives the conversation as Gson JSON under "json".
        startActivity(new Intent(getContext(), MessageActivity.class)
                .putExtra("json", new Gson().toJson(conversation)));
    }

    @Override
    public void onChatHeadLongClick(Conversation conversation) {
        if(getActivity() == null)
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage("Select Action")
                .setPositiveButton("Pin\n", (dialog, value) -> pin(conversation))
                .setNegativeButton(conversation.isArchived() ? "Unarchive\n" : "Archive\n",
                        (dialog, value) -> archive(conversation))
                .setNeutralButton(R.string.cancel, (dialog, value) -> {});
        alert.create().show();
    }

    private void pin(Conversation conversation) {
    }

    private void archive(Conversation conversation) {
    }
}
