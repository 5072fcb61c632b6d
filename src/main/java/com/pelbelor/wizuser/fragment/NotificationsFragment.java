/*
 * Shows the user's notifications as a paged, pull-to-refresh list and sends each tap to the
 * matching screen or action. Credentials read in onCreate feed getData, which fetches one page of
 * LIMIT items on a background thread and appends them on the main thread. It then calls setAdapter
 * to refresh the views and, while markedRead is false, post a mark-all-read request. The fields
 * page, isLoading and oldestFetched are shared by the refresh listener, the bottom-of-list scroll
 * listener and getData to control paging. Taps arrive in OnNotificationItemClicked, which switches
 * on the item's model type to open chats, job or post screens, confirmation dialogs that patch a
 * job or milestone, or the host activity's listener.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.adapter.NotificationsAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.gsonmodels.NotificationItem;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.NotificationItemClickListener;
import com.pelbelor.wizuser.utils.ottoevents.NotificationsCounterResetEvent;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host activity must implement onNotificationListener, or onAttach throws.
 */
public class NotificationsFragment extends Fragment implements NotificationItemClickListener {

    //defining all types of notifications by id
    public static final int TYPE_JOB = 1;
    /**
     * These values are matched against the model type in each item's data in
     * OnNotificationItemClicked. Values with no constant here, such as 8, 9, 13 and 18 to 20,
     * reach the default branch and do nothing.
     */
    public static final int TYPE_PROPOSAL = 2;
    public static final int TYPE_PAYMENT = 3;
    public static final int TYPE_CHAT = 4;
    public static final int TYPE_MILESTONE = 5;
    public static final int TYPE_JOB_IN_PROGRESS = 6;
    public static final int TYPE_CONSULT = 7;
    public static final int TYPE_POST_ADDED = 10;
    public static final int TYPE_POST_LIKED = 11;
    public static final int TYPE_POST_COMMENTED = 12;
    public static final int TYPE_JOB_ASSIGNED = 14;
    public static final int TYPE_WEEKLY_REWARDS = 16;
    public static final int TYPE_WEEKLY_SUGGESTED_PRODUCT = 15;
    public static final int TYPE_WEEKLY_REFER = 17;
    public static final int TYPE_TRENDING_PRODUCT = 21;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.shimmer)
    ShimmerFrameLayout mShimmer;

    /**
     * Set in onAttach and cleared in onDetach; it receives the weekly, proposal and trending
     * notification types.
     */
    private onNotificationListener mListener;

    private NotificationsAdapter mNotificationsAdapter;
    /**
     * Shared with the adapter, which reads it on the main thread, so getData changes it only
     * through a main-looper post. It outlives the view, so onViewCreated can show it again without
     * refetching.
     */
    private List<NotificationItem> notificationItems = new ArrayList<>();
    /**
     * page is the 1-based page to request next and advances after each 200 response. LIMIT is sent
     * as the "limit" parameter.
     */
    private int page = 1, LIMIT = 20;
    /**
     * isLoading is true from the start of getData until setAdapter runs. oldestFetched becomes
     * true when a response's "next" is null and stops paging until a refresh resets it. markedRead
     * becomes true after the first successful mark-all-read.
     */
    private boolean markedRead = false,isLoading = false,oldestFetched = false;
    /**
     * Read once in onCreate from preferences. key is passed to every API call here, while fcm goes
     * only with the list request.
     */
    private String key,fcm,userId;


    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        userId = PreferenceManager.getInstance(getContext()).getString("id");
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NotificationsFragment.
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_base_swipe_list,container,false);
        ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyImage.setImageResource(R.drawable.empty_notif);
        mEmptyText.setText(R.string.empty_notifications);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Items are already present when the view is recreated on the same fragment instance, so
        // they are reattached without a network call. Only an empty list triggers the first load.
        if (notificationItems != null && notificationItems.size() != 0){
            if (mNotificationsAdapter == null)
                mNotificationsAdapter = new NotificationsAdapter(notificationItems, this);
            mList.setAdapter(mNotificationsAdapter);
            mShimmer.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }else {
            getData();
        }
        // Pull-to-refresh reloads from the first page, or just stops the spinner while a load
        // runs.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (isLoading) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Resetting both fields lets getData pass its guard again. Because page is 1, the
            // response is treated as the first page and replaces the old items instead of being
            // appended.
            page = 1;
            oldestFetched = false;
            getData();
        });
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is also false for a list shorter than the screen, so a
                // scroll gesture there can also request the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    // We have reached the bottom of the list.
                    if (!oldestFetched && !isLoading)
                        getData();
                }
            }
        });


        //snackbar to show if anyone facing issue of missing notifs
        Snackbar snackbar = Snackbar.make(mSwipeRefreshLayout, "Missing notifications ?", Snackbar.LENGTH_INDEFINITE);
        // The indefinite snackbar is shown again each time the view is created. Its action opens
        // the notifications-fix stage.
        snackbar.setAction("Fix", view1 -> fixNotifs());
        snackbar.show();
    }

    private void fixNotifs() {
        startActivity(new Intent(getActivity(), BaseActivity.class).putExtra("stage",BaseActivity.STAGE_NOTIFICATIONS_FIX));
    }

    /**
     * Called from the background thread at the end of every getData attempt, whether it succeeded
     * or failed. isLoading is cleared at once, and the view updates are posted to the UI thread.
     * That post is queued after getData's Handler post on the same main looper, so new items are
     * already in the list when notifyDataSetChanged or the adapter's creation runs.
     */
    private void setAdapter() {
        isLoading = false;
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (mNotificationsAdapter == null) {
                    mNotificationsAdapter = new NotificationsAdapter(notificationItems, this);
                    mList.setAdapter(mNotificationsAdapter);
                }else {
                    mNotificationsAdapter.notifyDataSetChanged();
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.setVisibility(notificationItems.size() == 0 ? View.VISIBLE :View.GONE);
                mShimmer.setVisibility(View.GONE);
                // This repeats after each load until a mark-all-read call returns 200 and sets
                // markedRead.
                if (!markedRead)
                    markAllRead();
            });
    }

    /**
     * Sends the POST on a background thread. On HTTP 200 it posts NotificationsCounterResetEvent
     * on the Otto bus so subscribers can reset their unread count, and it records markedRead. Any
     * exception is ignored, so the next setAdapter tries again.
     */
    private void markAllRead() {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.postEmptyParamsWithHeader("notifications/mark-all-read", key);
                response.close();
                if (response.code() == 200) {
                    OttoBus.getBus().post(new NotificationsCounterResetEvent());
                    markedRead = true;
                }
            } catch (Exception ignored) { }

        });
    }

    /**
     * Does nothing while a load is running or after the oldest page is reached. For example, with
     * page 3 the request sends limit=20 and page=3.
     */
    private void getData() {
        if (!isLoading && !oldestFetched){
            mProgressBar.setVisibility(View.VISIBLE);
            isLoading = true;
            Map<String,String> map = new HashMap<>();
            map.put("limit",""+LIMIT);
            map.put("page",String.valueOf(page));
            AsyncTask.execute(() -> {
                // Try-with-resources closes the response. A non-200 code or a null body leaves
                // page and the list unchanged, but setAdapter still runs to clear isLoading.
                try (Response response = ApiClient.getWithKeyAndParams("notifications/notification/",key,fcm,map)) {
                    if (response.body() != null && response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        page += 1;
                        // isNull is true both for a JSON null and for a missing "next" key, and
                        // either ends paging.
                        oldestFetched = jsonObject.isNull("next");
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        if (jsonArray.length() != 0) {
                            Gson gson = new Gson();
                            List<NotificationItem> fetched = new ArrayList<>();
                            // Computed after the increment, so page == 2 means this response was
                            // page 1, either the first load or a pull-to-refresh. Example: a
                            // refresh sets page to 1, the response raises it to 2, and firstPage
                            // is true, so the old items are cleared before the new ones are added.
                            boolean firstPage = page == 2;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    NotificationItem notificationItem = null;
                                    // Only results whose data object has model_type are kept, and
                                    // a result that Gson cannot parse is skipped. A result with no
                                    // data object throws JSONException, which the inner catch does
                                    // not handle, so the outer catch ends handling of that page.
                                    if (jsonArray.getJSONObject(i).getJSONObject("data").has("model_type")){
                                        notificationItem = gson.fromJson(jsonArray.get(i).toString(), NotificationItem.class);
                                        fetched.add(notificationItem);
                                    }
                                } catch (JsonSyntaxException ignored) {
                                }
                            }
                            // The list is changed on the main thread because the adapter reads it
                            // there.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (firstPage)
                                    notificationItems.clear();
                                notificationItems.addAll(fetched);
                            });
                        }
                    }
                    setAdapter();
                }catch (Exception e){
                    // Any failure still goes through setAdapter, so isLoading is reset and the
                    // spinners are hidden.
                    setAdapter();
                }
            });
        }
    }

    @Override
    public void OnNotificationItemClicked(NotificationItem notificationItem) {
        // Chooses what to do from the notification's model type. Types with no case are ignored.
        switch (notificationItem.getData().getModel_type()) {
            case TYPE_CHAT:
                launchMessageActivity(notificationItem);
                break;
            case TYPE_JOB:
                showJobConfirmActionDialog(notificationItem);
                break;
            case TYPE_JOB_IN_PROGRESS:
            case TYPE_PAYMENT:
            case TYPE_JOB_ASSIGNED:
                launchJobActivity(notificationItem, 6);
                break;
            case TYPE_POST_ADDED:
            case TYPE_POST_LIKED:
            case TYPE_POST_COMMENTED:
                startActivity(new Intent(getContext(), BaseActivity.class).putExtra("post", notificationItem.getData().getPost_id()).putExtra("stage",BaseActivity.STAGE_COMMUNITY_COMMENTS));
                break;
            case TYPE_MILESTONE:
                // Only milestone text that contains both phrases is a completion request and opens
                // the confirm dialog. Other milestone notifications open the job screen.
                if (notificationItem.getData().getText().contains("requested you to mark") && notificationItem.getData().getText().contains("as completed"))
                    showMilestoneCompleteConfirmActionDialog(notificationItem);
                else launchJobActivity(notificationItem, 6);
                break;
            case NotificationsFragment.TYPE_CONSULT:
                // Stores the "connotif" flag and then leaves this screen through the activity's
                // back handling.
                PreferenceManager.getInstance(getContext()).put("connotif",true);
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case TYPE_WEEKLY_SUGGESTED_PRODUCT:
            case TYPE_WEEKLY_REWARDS:
            case TYPE_WEEKLY_REFER:
            case TYPE_PROPOSAL:
            case TYPE_TRENDING_PRODUCT:
                // Passed to the host activity's listener, which was set in onAttach.
                mListener.onNotificationClick(notificationItem);
                break;
            default:break;
        }
    }

    /**
     * Offers three choices: the positive button patches the milestone, the neutral button only
     * closes the dialog, and the negative button opens the job screen.
     */
    private void showMilestoneCompleteConfirmActionDialog(NotificationItem notificationItem) {
        if (getActivity() != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(notificationItem.getUserName() + " has requested you to mark this milestone done.\n\nHow would you like to proceed?")
                    .setPositiveButton("Mark Complete", (dialogInterface, i) -> patchMilestone(notificationItem))
                    .setNeutralButton("Cancel",(dialogInterface, i) -> { })
                    .setNegativeButton("View Job", (dialogInterface, i) -> {
                        launchJobActivity(notificationItem, 6);
                    });
            builder.create().show();
        }
    }

    private void showJobConfirmActionDialog(NotificationItem notificationItem) {
        if (getActivity() != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(notificationItem.getUserName() + " has requested you to mark this job done.\n\nHow would you like to proceed?")
                    .setPositiveButton("Mark Complete", (dialogInterface, i) -> patchJobAndGotoFeedBack(notificationItem))
                    .setNeutralButton("Cancel",(dialogInterface, i) -> { })
                    .setNegativeButton("View Job", (dialogInterface, i) -> launchJobActivity(notificationItem, 6));
            builder.create().show();
        }
    }

    /**
     * Shows the progress bar on the calling thread, then sends a PATCH to job/job/<jobId>/ with
     * marked_complete_by_user set to true. The progress bar is hidden and a toast shown on the UI
     * thread. A 200 response then opens the feedback screen.
     */
    private void patchJobAndGotoFeedBack(NotificationItem notificationItem) {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("marked_complete_by_user", true);
                Response response = ApiClient.patch("job/job/" + notificationItem.getJobId() + "/", jsonObject.toString() , key);
                response.close();
                if (getActivity() != null){
                    getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
                    getActivity().runOnUiThread(() -> showToast(response.code() == 200 ? "The job has been marked complete" : "Some error occurred in marking the job complete " + response.message()));
                }
                // The feedback screen opens only after a successful patch; other codes only show
                // the error toast with the response message.
                if (response.code() == 200)
                    gotoReviewFragment(notificationItem);
            } catch (Exception e) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> showToast("The job could not be marked complete due to the following error : " + e.getLocalizedMessage()));
            }
        });
    }

    /**
     * Sends a PATCH to the milestone whose id is the notification data's object_id. The body
     * carries completed_date, today's date from TimeUtils, and the result is reported in a toast.
     */
    private void patchMilestone(NotificationItem notificationItem) {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("completed_date",TimeUtils.getCurrentDateFormatted());
                Response response = ApiClient.patch("job/job-milestone-custom/" + notificationItem.getData().getObject_id() + "/", jsonObject.toString() , key);
                response.close();
                if (getActivity() != null){
                    getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
                    getActivity().runOnUiThread(() -> showToast(response.code() == 200 ? "The milestone has been marked complete" : "Some error occurred in marking the milestone complete " + response.message()));
                }
            } catch (Exception e) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> showToast("The milestone could not be marked complete due to the following error : " + e.getLocalizedMessage()));
            }
        });
    }

    /**
     * Opens the job-feedback stage with markComplete set, passing the other user's name and the
     * job id.
     */
    private void gotoReviewFragment(NotificationItem notificationItem) {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("stage",BaseActivity.STAGE_JOB_FEEDBACK)
                .putExtra("markComplete", true)
                .putExtra("name", notificationItem.getUserName())
                .putExtra("jobId",notificationItem.getJobId()));
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the job-in-progress stage. The job, proposal and user ids and the user name come from
     * the notification, type is fixed at 2, and title, startDate, userImage and brief are blank.
     */
    private void launchJobActivity(NotificationItem notificationItem, int fragmentSelected) {
        startActivity(new Intent(getContext(), BaseActivity.class)
                .putExtra("jobId", notificationItem.getJobId())
                .putExtra("title","")
                .putExtra("stage", BaseActivity.STAGE_JOB_IN_PROGRESS)
                .putExtra("startDate", "")
                .putExtra("userName", notificationItem.getUserName())
                .putExtra("userId", notificationItem.getData().getUser_id())
                .putExtra("userImage", "")
                .putExtra("type", 2)
                .putExtra("proposalId", notificationItem.getData().getProposal_id())
                .putExtra("brief", "")
        );
    }

    /**
     * Builds a Conversation from the chat notification's room, sender and one-to-one data, with
     * the featured proposal id set to 0. It then passes the Conversation to MessageActivity as a
     * Gson JSON string in the "json" extra.
     */
    private void launchMessageActivity(NotificationItem notificationItem) {
        Conversation conversation = new Conversation();
        conversation.setId(notificationItem.getData().getRoom_id());
        conversation.setIs_one_to_one(notificationItem.getData().isOne_to_one());
        conversation.setProfessional_user_id(notificationItem.getData().getSender_id());
        conversation.setProfessional_name(notificationItem.getData().getSender_name());
        conversation.setProfessional_phone(notificationItem.getData().getProfessional_phone());
        conversation.setProposal_featured_id(0);
        conversation.setProduct_professional(notificationItem.getData().getProduct_professional_id());
        WizUtils.log(false,null,"SPLASH -> " + conversation.toString());
        Intent intent = new Intent(getContext(), MessageActivity.class);
        intent.putExtra("json", new Gson().toJson(conversation));
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throwing here stops a host without the listener from attaching, so mListener is set
        // whenever the fragment is attached.
        if (context instanceof onNotificationListener) {
            mListener = (onNotificationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onProposalListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface onNotificationListener {
        void onNotificationClick(NotificationItem notificationItem);
    }
}
