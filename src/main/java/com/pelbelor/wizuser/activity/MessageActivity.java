/*
 * Runs the chat screen between the signed-in user and one professional. Server pages are merged
 * into the shared messages list, which also backs the adapter; messageIds drops duplicates and
 * tempIDs links local placeholders to their server echoes. Sending text or files creates a
 * placeholder or a document message and posts it through sendMessageFallBack, whose response comes
 * back through onNewMessage. A ten-second timer polls page 1 for new messages. Order-related
 * bubbles, calls and file sharing need the room's proposal, which getProposals loads and
 * showOrderSelectDialog lets the user pick. Messages still lacking a server id are saved to
 * preferences in onDestroy and shown again with a retry flag once the first page reloads.
 */
package com.pelbelor.wizuser.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.MessageListAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.database.uimodels.ExternalSend;
import com.pelbelor.wizuser.database.uimodels.UrlDeserializer;
import com.pelbelor.wizuser.utils.ExceptionHandler;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.MessageClickListener;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.pelbelor.wizuser.utils.ui.TextDrawable;
import com.pelbelor.wizuser.utils.ui.WrapContentLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity implements MessageClickListener {
    /**
     * PERM_CALL is the request code for the CALL_PHONE permission. The REQUEST_* codes tell apart
     * results in onActivityResult, and the OPTION_* codes tell showOrderSelectDialog which click
     * handler to run again once a proposal is picked.
     */
    private final int PERM_CALL = 4, LIMIT = 30, REQUEST_IMAGE_CAPTURE = 1, REQUEST_IMAGE_GET = 2, REQUEST_DOC = 3, OPTION_CHAT_PLUS = 100, OPTION_ORDER_INFO = 101, OPTION_TRACK = 102, OPTION_PAYMENTS = 103, OPTION_DEL_TME = 104, OPTION_FILES = 105;
    /**
     * key is the auth key read from preferences, and an empty key marks a guest, which
     * checkGuestAndManage sends to registration. self is the user's own phone, cut to ten
     * characters when stored with a 13-character prefix. date and time hold the schedule picker
     * values as yyyy-MM-dd and HH:mm.
     */
    private String key, self = "", myName = "", myImage = "", first_message = "", fcmKey, clientId = "", date = "", time = "";
    private Conversation conversation;
    private MessageListAdapter mAdapter;
    private Proposal proposal;
    /**
     * page is the next page to request and goes up by one only after a successful fetch, so page
     * == 2 means only the newest page is loaded. count and multipleFileUploadCount track finished
     * versus expected uploads for handleCount.
     */
    private int senderId, page = 1, multipleFileUploadCount = 0, count = 0;
    /**
     * isLoading guards page loads against scroll triggers and polling, and oldestFetched stops
     * scroll loading once the server reports no next page. isCallInProgress stops a second call
     * from starting and is cleared by showToast, call and hideProgressAndRestoreClicks.
     * isLocalCall is set only when a +91 prefix was stripped from the other party's phone.
     */
    private boolean isLoading, isChatPlusShown = false, isVideo, oldestFetched, isCallInProgress = false, isLocalCall, isFetching, canSharePhoneEmail = false, inDispute, isScheduleDialogShown = false;
    private StorageReference mStorageBaseReference;
    /**
     * Shared with MessageListAdapter and changed on the UI thread by the fetch, poll and send
     * paths, so changes here must be followed by an adapter notify.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Server message ids already shown, used to skip duplicates from paging, polling and echoes.
     */
    private HashSet<Integer> messageIds = new HashSet<>();
    /**
     * tempIDs holds temp ids of local placeholders whose echo should update them in place;
     * unsentIDs is the subset restored from preferences, kept so a confirmed resend can be removed
     * from the saved list.
     */
    private HashSet<String> tempIDs = new HashSet<>(), unsentIDs = new HashSet<>();
    /**
     * While this stays false, each timer tick fetches page 1 to find new messages.
     */
    private boolean socketConnected = false;
    private List<Proposal> proposals = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Date and time buttons of the schedule dialog, reassigned every time scheduleCall builds a
     * new dialog; their labels double as the "nothing picked yet" marker.
     */
    private Button mDialogDate, mDialogTime;
    /**
     * Built once and reused, so the click listeners in showAudioCallOptionsDialog are rebound on
     * every show.
     */
    private Dialog callTypeDialog;
    /**
     * Other party's number, filled by getPhone either from the conversation or from the phone API.
     */
    private String phone = "";
    private CountDownTimer mCountDownTimer;

    /**
     * The ButterKnife-bound views below are set by ButterKnife.bind in onCreate and are null
     * before that call.
     */
    @BindView(R.id.call_back_layout)
    LinearLayout mCallBackLayout;
    @BindView(R.id.chat_plus_layout)
    LinearLayout mChatPlus;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.upload_progress_percentage)
    TextView mUploadPercentage;
    @BindView(R.id.upload_label)
    TextView mUploadLabel;
    @BindView(R.id.snackbar_layout)
    RelativeLayout mSnackBar;
    @BindView(R.id.add_message_layout)
    RelativeLayout mLayout;
    @BindView(R.id.bubble_milestones)
    TextView mTrackOrCreateGig;
    @BindView(R.id.chat_plus_milestones)
    TextView mMilestones;
    @BindView(R.id.raise_ticket)
    CircleImageView mRaiseTicket;
    @BindView(R.id.bubble_files)
    TextView mFiles;
    @BindView(R.id.bubble_payment_info)
    TextView mPayments;
    @BindView(R.id.bubble_info)
    TextView mManageOrderOrEditInfo;
    @BindView(R.id.chat_bubbles)
    RelativeLayout mChatBubblesView;
    @BindView(R.id.bubble_delivery_time)
    TextView mDeliveryTime;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.message_box)
    EditText mMessageBox;
    @BindView(R.id.message_plus)
    ImageView mPlus;
    @BindView(R.id.iv_user_pic)
    CircleImageView mUserImage;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.job_title)
    TextView mJobTitle;
    @BindView(R.id.button_hire)
    Button mHire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initSelfAndIntentData must run before anything that reads conversation, key or senderId,
        // since it deserializes the conversation and loads the user's preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        initSelfAndIntentData();

        mUserName.setText(conversation.getProfessional_name());
        // getPhone and getProposals work on background threads, so phone and proposal details may
        // still be missing when the first buttons are tapped; the handlers guard against that with
        // toasts.
        getPhone();
        getProposals();

        mList.setLayoutManager(new WrapContentLayoutManager(this, RecyclerView.VERTICAL, false));
        setImageIfExists();

        mMessageBox.addTextChangedListener(mTextWatcher);
        // Loads page 1 and builds the adapter; a guest key makes it return before any request.
        getData();
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only at the top of the list, where an older
                // page is requested; the size check keeps a short first page from triggering it.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (!oldestFetched && !isLoading && messages.size() > 10) {
                        getData();
                    }
                }
            }
        });
        mStorageBaseReference = FirebaseStorage.getInstance().getReference();
        // The bubble row is hidden while the keyboard is open and, matching setBubbles, for
        // welcome or one-to-one conversations.
        KeyboardVisibilityEvent.setEventListener(
                this,
                isOpen -> mChatBubblesView.setVisibility(isOpen || conversation.isSend_welcome() || conversation.isIs_one_to_one() ? View.INVISIBLE : View.VISIBLE));
        // A professional user id of 0 leaves fetch, poll and call requests without a target, so it
        // is logged as an error with both ids.
        if (conversation.getProfessional_user_id() == 0) {
            WizUtils.log(true, this, "", "me -> " + senderId + " you -> " + conversation.getProfessional_user_id());
        }
        // Starts the polling timer that fills gaps while there is no socket connection.
        setupTimer();
    }

    @OnClick(R.id.return_to_call)
    void returnToCall() {
        // Records in preferences that the ongoing call should continue rather than end, then
        // leaves this screen.
        PreferenceManager.getInstance(this).put("tcmend", false);
        PreferenceManager.getInstance(this).put("tcmcontinue", true);
        finish();
    }

    @OnClick(R.id.end_and_return_call)
    void returnToCallAndEnd() {
        // Opposite of returnToCall: both flags are flipped before finishing.
        PreferenceManager.getInstance(this).put("tcmend", true);
        PreferenceManager.getInstance(this).put("tcmcontinue", false);
        finish();
    }

    @OnClick(R.id.support)
    void gotoSupport() {
        // The job comes from the selected proposal, else from the first loaded proposal, else 0.
        // Example: proposal null and proposals holding jobs 17 and 20 sends job 17.
        int job = proposal != null ? proposal.getJob() : 0;
        startActivity(new Intent(this, BaseActivity.class).putExtra("job", job == 0 ? (proposals.size() > 0 ? proposals.get(0).getJob() : 0) : job).putExtra("stage", BaseActivity.STAGE_RAISE_SUPPORT_REQUEST));
    }

    @OnClick({R.id.schedule_call, R.id.schedule_call2})
    void scheduleCall() {
        // Both ids are needed for the room and channel fields, and either can still be 0 while
        // room creation or conversation loading runs.
        if (conversation.getId() == 0 || conversation.getProfessional_user_id() == 0) {
            Toast.makeText(this, "Please try again in a few seconds", Toast.LENGTH_SHORT).show();
        } else {
            // Keeps repeated taps from stacking dialogs; the cancel and dismiss listeners set at
            // the end reset the flag.
            if (isScheduleDialogShown) return;
            isScheduleDialogShown = true;
            Dialog scheduleCallDialog = new Dialog(this);
            scheduleCallDialog.setContentView(R.layout.dialog_schedule_call);
            mDialogDate = scheduleCallDialog.findViewById(R.id.schedule_date);
            mDialogTime = scheduleCallDialog.findViewById(R.id.schedule_time);
            scheduleCallDialog.findViewById(R.id.schedule).setOnClickListener(v -> {
                // The button still showing its placeholder label means no value was picked.
                if (mDialogDate.getText().toString().contentEquals("Select Date")) {
                    Toast.makeText(this, "Please select a valid date to continue", Toast.LENGTH_SHORT).show();
                } else if (mDialogTime.getText().toString().contentEquals("Select Time")) {
                    Toast.makeText(this, "Please select a valid time to continue", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Please wait while the call is scheduled", Toast.LENGTH_SHORT).show();
                    // The request runs off the UI thread, and every outcome dismisses the dialog
                    // on the UI thread.
                    AsyncTask.execute(() -> {
                        try {
                            JSONObject postData = new JSONObject();
                            // Example: date "YYYY-MM-DD" and time "09:05" give call_time
                            // "YYYY-MM-DDT09:05:00.000000Z".
                            postData.put("call_time", date + "T" + time + ":00.000000Z");
                            postData.put("room", conversation.getId());
                            // Uses the same agora_<sender>_<professional user id> form that call
                            // builds, so the scheduled call and a direct call share a channel
                            // name.
                            postData.put("channel_name", "agora_" + senderId + "_" + conversation.getProfessional_user_id());
                            WizUtils.log(false, null, postData.toString());
                            Response response = ApiClient.postWithHeader("chat/schedule-call/", postData.toString(), key);
                            runOnUiThread(() -> {
                                try {
                                    // 201 is the only success code; otherwise the response body
                                    // text, or the status message when there is no body, is shown.
                                    showToast(response.code() == 201 ? "Call Scheduled" : response.body() != null ? response.body().string() : response.message(), false);
                                    if (response.code() == 201) {
                                        // Posts a normal chat message on success so the schedule
                                        // also appears in the conversation.
                                        addTempMessage("Hi, I have scheduled a call with you on " + date + " at the time " + time);
                                    }
                                } catch (IOException e) {
                                    showToast(e.getLocalizedMessage(), false);
                                }
                                scheduleCallDialog.dismiss();
                            });
                        } catch (JSONException | IOException e) {
                            runOnUiThread(() -> {
                                showToast(e.getLocalizedMessage(), false);
                                scheduleCallDialog.dismiss();
                            });
                        }
                    });
                }
            });
            mDialogDate.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                    // DatePicker months are zero-based, so one is added before formatting.
                    // Example: month 0 and day 5 give "-01-05".
                    ++month;
                    date = year + "-" + (month < 10 ? "0" + month + "-" : month + "-") + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
                    mDialogDate.setText(date);
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Limits the choice to today through ten days ahead; the calendar is moved forward
                // after the minimum is set, so both bounds come from the same instance.
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                calendar.add(Calendar.DAY_OF_YEAR, 10);
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            });
            mDialogTime.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                // The picker opens at the current hour plus two with minute 0 in 24-hour mode, but
                // any time can still be chosen.
                calendar.add(Calendar.HOUR, 2);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
                    // Zero-pads both parts. Example: 9 and 5 give "09:05".
                    time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "") + ":" + (minute < 10 ? "0" + minute : minute + "");
                    mDialogTime.setText(time);
                }, calendar.get(Calendar.HOUR_OF_DAY), 0, true);
                timePickerDialog.show();
            });
            scheduleCallDialog.show();
            // Either closing path clears isScheduleDialogShown so the dialog can open again.
            scheduleCallDialog.setOnCancelListener(dialog -> isScheduleDialogShown = false);
            scheduleCallDialog.setOnDismissListener(dialog -> isScheduleDialogShown = false);
        }
    }

    // Polls for new messages while no socket connection is available
    private void setupTimer() {
        // Runs for 1,200,000 ms with a tick every 10,000 ms, so it polls about 120 times over
        // twenty minutes; onFinish only logs, so polling then stops for the rest of the screen's
        // life.
        mCountDownTimer = new CountDownTimer(1200000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips a tick while a page load or an earlier poll is running; isFetching is set
                // before the thread starts so the next tick sees it.
                if (!socketConnected && !isLoading && !isFetching) {
                    isFetching = true;
                    AsyncTask.execute(() -> {
                        try {
                            Map<String, String> params = new HashMap<>();
                            // Always page 1 with 30 items, the newest ones, independent of how
                            // many older pages were loaded.
                            params.put("limit", "30");
                            params.put("user", conversation.getProfessional_user_id() + "");
                            params.put("page", "1");
                            Response response = ApiClient.getWithKeyAndParams("chat/chat-new", key, fcmKey, params);
                            // Cleared as soon as the response arrives, before parsing, so a slow
                            // parse does not block the next tick.
                            isFetching = false;
                            if (response.body() != null && response.code() == 200) {
                                Gson gson = new Gson();
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                JSONArray messagesArray = jsonObject.getJSONArray("results");
                                List<Message> fetched = new ArrayList<>();
                                for (int i = 0; i < messagesArray.length(); ++i) {
                                    Message message = gson.fromJson(messagesArray.getJSONObject(i).toString(), Message.class);
                                    // is_sent marks the user's own messages, which the adapter and
                                    // the read marking below rely on.
                                    message.setIs_sent(message.getSender_id() == senderId);
                                    fetched.add(message);
                                }
                                runOnUiThread(() -> {
                                    boolean hasAddedAny = false;
                                    for (Message message : fetched) {
                                        // Only ids not yet shown are appended, so overlapping
                                        // polls and echoes from sends add nothing twice.
                                        if (!messageIds.contains(message.getMessage_id())) {
                                            messages.add(message);
                                            messageIds.add(message.getMessage_id());
                                            hasAddedAny = true;
                                        }
                                    }
                                    if (hasAddedAny && mAdapter != null) {
                                        // Walks back from the newest message and marks the user's
                                        // own messages read until it reaches one already read, so
                                        // only the unread tail is changed.
                                        for (int i = messages.size() - 1; i >= 0; --i) {
                                            if (messages.get(i).isIs_sent()) {
                                                if (messages.get(i).getStatus().contentEquals("read")) {
                                                    break;
                                                }
                                                messages.get(i).setStatus("read");
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        if (mList.getLayoutManager() != null)
                                            mList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                                    }
                                    // Tells the server the room was read; the response is closed
                                    // at once because only the side effect matters.
                                    if (hasAddedAny && conversation.getId() != 0) {
                                        AsyncTask.execute(() -> {
                                            try {
                                                ApiClient.getWithKey("chat/room-mark-read/" + conversation.getId() + "/", key).close();
                                            } catch (Exception e) {
                                                WizUtils.log(false, null, "mark read error " + e.getLocalizedMessage());
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Non-200 responses are closed so their connection is released;
                                // nothing is retried until the next tick.
                                response.close();
                            }
                        } catch (Exception e) {
                            // Any failure, including parse errors, clears isFetching so the next
                            // tick can poll again.
                            isFetching = false;
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                WizUtils.log(false, null, "timer finished");
            }
        };
        mCountDownTimer.start();
    }

    @OnClick(R.id.chat_files)
    void clickFiles() {
        if (checkGuestAndManage()) return;
        if (proposal == null && proposals.size() == 0) {
            showToast("Please try again later in a few seconds while we fetch proposal details", false);
            return;
        }
        if (proposal != null)
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_FILES).putExtra("json", new Gson().toJson(proposal)));
        else
            showOrderSelectDialog(OPTION_FILES);
    }

    @OnClick(R.id.button_hire)
    void hire() {
        // Guests register first; a conversation without a product professional id does nothing
        // here.
        if (key.contentEquals(""))
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
        else if (conversation.getProduct_professional() != 0)
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_TECH_DIRECT_HIRE).putExtra("id", conversation.getProduct_professional()));
    }

    @OnClick(R.id.chat_plus_milestones)
    void clickMilestones() {
        if (checkGuestAndManage()) return;
        if (proposal == null && proposals.size() == 0) {
            showToast("Please try again later in a few seconds while we fetch proposal details", false);
            return;
        }
        if (proposal != null)
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_MILESTONES).putExtra("json", new Gson().toJson(proposal)));
        else
            showOrderSelectDialog(OPTION_TRACK);
    }

    @OnClick(R.id.bubble_payment_info)
    void clickPaymentInfo() {
        if (checkGuestAndManage()) return;
        if (proposal == null && proposals.size() == 0) {
            showToast("Please try again later in a few seconds while we fetch proposal details", false);
            return;
        }
        if (proposal != null)
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PAYMENT_INFO).putExtra("json", new Gson().toJson(proposal)));
        else
            showOrderSelectDialog(OPTION_PAYMENTS);
    }

    @OnClick(R.id.bubble_info)
    void clickOrderInfo() {
        if (checkGuestAndManage()) return;
        if (proposal == null && proposals.size() == 0) {
            showToast("Please try again later in a few seconds while we fetch proposal details", false);
            return;
        }
        if (proposal != null)
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_ORDER_INFO).putExtra("json", new Gson().toJson(proposal)));
        else if (!conversation.isIs_one_to_one() && conversation.getProposal_featured_id() == 0) {
            startActivity(new Intent(this, BaseActivity.class).putExtra("room", conversation.getId()).putExtra("stage", BaseActivity.STAGE_MANAGE_ORDERS_PAGE));
        } else
            showOrderSelectDialog(OPTION_ORDER_INFO);
    }

    @OnClick(R.id.bubble_delivery_time)
    void clickDelTime() {
        if (checkGuestAndManage()) return;
        if (proposal == null && proposals.size() == 0) {
            showToast("Please try again later in a few seconds while we fetch proposal details", false);
            return;
        }
        if (proposal != null)
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_DELIVERY_TIME_EDIT).putExtra("json", new Gson().toJson(proposal)));
        else
            showOrderSelectDialog(OPTION_DEL_TME);
    }

    @OnClick({R.id.chat_profile, R.id.chat_profile_text, R.id.iv_user_pic})
    void gotoTeam() {
        // Does nothing until a proposal is selected, since the profile id is the proposal's
        // sender.
        if (proposal == null) return;
        startActivity(new Intent(this, BaseActivity.class).putExtra("id", proposal.getSender()).putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW));
    }

    @OnClick(R.id.audio_call)
    void audioCall() {
        showCallOptionsDialog(false);
    }

    @OnClick(R.id.video_call)
    void videoCall() {
        showCallOptionsDialog(true);
    }

    /**
     * isCallInProgress is set before any branch so double taps are refused; the paths that end or
     * abandon the call clear it again.
     */
    private void showCallOptionsDialog(boolean isVideo) {
        if (checkGuestAndManage()) return;
        if (isCallInProgress) {
            showToast("Please wait while we connect your current call", false);
            return;
        }
        isCallInProgress = true;
        this.isVideo = isVideo;
        // Video always goes app-to-app, while audio may offer a phone call first.
        if (isVideo)
            sendAgoraNotification();
        else
            showAudioCallOptionsDialog();
    }

    private void showAudioCallOptionsDialog() {
        // The choice of a normal phone call is offered only when getPhone stripped a +91 prefix;
        // otherwise audio goes straight to the app call.
        if (isLocalCall) {
            if (callTypeDialog == null) {
                callTypeDialog = new Dialog(this);
                callTypeDialog.setContentView(R.layout.dialog_call_type);
            }
            // Listeners are set on every show because the dialog is reused while the lambdas do
            // not change.
            callTypeDialog.findViewById(R.id.call_app_to_app).setOnClickListener(v -> {
                callTypeDialog.dismiss();
                sendAgoraNotification();
            });
            callTypeDialog.findViewById(R.id.call_normal).setOnClickListener(v -> {
                callTypeDialog.dismiss();
                isCallInProgress = false;
                hitExotelCallAPI();
            });
            // Closing the dialog any way clears the in-progress flag; the app-to-app choice
            // dismisses before sending, so the flag is already cleared when the notification goes
            // out.
            callTypeDialog.setOnDismissListener(dialog -> isCallInProgress = false);
            callTypeDialog.setOnCancelListener(dialog -> isCallInProgress = false);
            callTypeDialog.show();
        } else {
            sendAgoraNotification();
        }
    }

    private void hitExotelCallAPI() {
        // Without the user's own number or the other party's number the request cannot be built,
        // so it explains which one is missing and falls back to an app call.
        if (self.contentEquals("") || phone.contentEquals("")) {
            showToast(self.contentEquals("") ? "You have not added a mobile number to make this call" : "The user's phone number could not be retrieved due to some error, we'll fix this asap, we will initiate an internet audio call flow instead",
                    false);
            sendAgoraNotification();
            return;
        }
        showToast("Kindly wait while we connect your call", false);
        AsyncTask.execute(() -> {
            try {
                JSONObject postData = new JSONObject();
                // Both numbers are ten digits here after prefix stripping, and a leading 0 is
                // added. Example: "+91" followed by ten digits becomes those ten digits, sent as
                // "0" plus the ten digits.
                postData.put("call_from", "0" + self);
                postData.put("call_to", "0" + phone);
                postData.put("room", conversation.getId());
                // Only a 201 reply goes on to dial; any other code shows the body or status
                // message.
                Response response = ApiClient.postWithHeader("job/before-call/", postData.toString(), key);
                runOnUiThread(() -> {
                    try {
                        if (response.code() != 201)
                            showToast(response.body() != null ? response.body().string() : response.message(), true);
                        else {
                            response.close();
                            showNormalCall();
                        }
                    } catch (IOException ioException) {
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> showToast(e.getLocalizedMessage() + " error occurred in placing the call", true));
            }
        });
    }

    /**
     * Dials the fixed number in the URI, not phone or self.
     */
    private void showNormalCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:01100000000"));
        // Without CALL_PHONE the permission is requested and this returns;
        // onRequestPermissionsResult dials the same number once granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERM_CALL);
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Sends the call invite as a notification to the professional; on 201 the call screen opens,
     * and any other result ends the call attempt with an error toast.
     */
    private void sendAgoraNotification() {
        AsyncTask.execute(() -> {
            try {
                JSONObject postData = new JSONObject();
                JSONObject messageData = new JSONObject();
                messageData.put("text", "Gigzoe " + (isVideo ? "video" : "audio") + " call");
                messageData.put("label", "You have a call from " + myName);
                messageData.put("user_name", myName);
                messageData.put("user_image", myImage);
                messageData.put("room_id", conversation.getId());
                if (conversation.isIs_one_to_one()) messageData.put("professional_product_id", conversation.getId());
                messageData.put("counter_user_id", senderId);
                messageData.put("user_id", senderId);
                // myName is built as first plus a space plus last, so it splits at the first
                // space. Example: "Ana Maria Lopez" gives first "Ana" and last "Maria Lopez".
                messageData.put("my_first_name", myName.substring(0, myName.indexOf(" ")));
                messageData.put("my_last_name", myName.substring(myName.indexOf(" ") + 1));
                // Must match the channel the call screen joins and the one used in the marker
                // message added by call.
                messageData.put("channel", "agora_" + senderId + "_" + conversation.getProfessional_user_id());
                messageData.put("type", isVideo ? "videoCall" : "audioCall");
                postData.put("user", conversation.getProfessional_user_id());
                postData.put("data", messageData);
                Response response = ApiClient.postWithHeader("notifications/notification/", postData.toString(), key);
                if (response.code() != 201) {
                    hideProgressAndRestoreClicks(response.body() != null ? response.body().string() : response.message());
                } else {
                    // call touches views and starts an activity, so it is posted to the UI thread.
                    runOnUiThread(() -> call(true, false));
                }
            } catch (Exception e) {
                hideProgressAndRestoreClicks(e.getLocalizedMessage());
                isCallInProgress = false;
            }
        });
    }

    /**
     * Adds a marker chat message before opening the call screen, so the call shows in the
     * conversation. Example: senderId 12, professional user 34 and video give
     * "::::agora::::video::::agora_12_34". The receiver path from onMessageClicked adds a marker
     * too.
     */
    private void call(boolean isCaller, boolean isReceiver) {
        addTempMessage("::::agora::::" + (isVideo ? "video" : "voice") + "::::agora_" + senderId + "_" + conversation.getProfessional_user_id());
        startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_CALL)
                .putExtra("json", new Gson().toJson(conversation))
                .putExtra("userImage", conversation.getProfessional_image())
                .putExtra("room", "agora_" + senderId + "_" + conversation.getProfessional_user_id())
                .putExtra("isVideo", isVideo)
                .putExtra("roomId", conversation.getId())
                .putExtra("isReceiver", isReceiver)
                .putExtra("userName", conversation.getProfessional_name()));
        // Cleared once the call screen is started, so a later call can begin after returning.
        isCallInProgress = false;
    }

    @OnClick(R.id.hide_chat_menu)
    void hideChatPlus() {
        // Only closes the panel; it never opens it.
        if (isChatPlusShown) showHideChatPlusLayout();
    }

    @OnClick(R.id.back)
    void goBack() {
        onBackPressed();
    }

    @OnClick(R.id.send)
    void sendText() {
        if (checkGuestAndManage()) return;
        String text = mMessageBox.getText().toString();
        // Whitespace-only input is refused, but non-empty text is sent untrimmed.
        if (text.trim().length() == 0) {
            showToast("Message text can't be empty", false);
        } else {
            addTempMessage(text);
            // Cleared after the placeholder is added; the text watcher then shows the plus button
            // again.
            mMessageBox.getText().clear();
        }
    }

    /**
     * Builds a local placeholder with a fresh temp id and no server id, shows it at once, then
     * sends it. The temp id goes into tempIDs before sending so the echo passed to onNewMessage
     * updates this placeholder instead of adding a second copy.
     */
    private void addTempMessage(String text) {
        Message message = new Message();
        message.setSender_id(senderId);
        message.setIs_sent(true);
        message.setMessage(text);
        String tempID = WizUtils.getTempID();
        tempIDs.add(tempID);
        message.setTemp_id(tempID);
        message.setCreated(TimeUtils.getCurrentDateFormatted());
        message.setType("chat_message");
        messages.add(message);
        if (mAdapter != null) {
            // The list is rebuilt and scrolled only when an adapter exists; before the first page
            // loads the message waits in messages and appears when setupAdapter runs.
            mAdapter.notifyDataSetChanged();
            if (mList.getLayoutManager() != null)
                mList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
        sendMessageFallBack("chat_message", text, tempID);
    }

    @OnClick(R.id.chat_plus)
    void showHideChatPlusLayout() {
        if (checkGuestAndManage()) return;
        // A group conversation without a selected proposal cannot show the panel: proposals are
        // fetched when none are loaded, otherwise the user picks one and the dialog calls back
        // here.
        if (proposal == null && !conversation.isIs_one_to_one()) {
            if (proposals.size() == 0) {
                getProposals();
            } else {
                showOrderSelectDialog(OPTION_CHAT_PLUS);
            }
        } else {
            if (isChatPlusShown) {
                mChatPlus.setVisibility(View.GONE);
                mChatBubblesView.setVisibility(View.VISIBLE);
            } else {
                mChatPlus.setVisibility(View.VISIBLE);
                mChatBubblesView.setVisibility(View.GONE);
            }
            // Flag and visibility change together, so the panel and the bubble row are never shown
            // at once.
            isChatPlusShown = !isChatPlusShown;
        }
    }

    private boolean checkGuestAndManage() {
        // An empty key means no signed-in user; callers return at once when this gives true.
        if (key.contentEquals("")) {
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
            return true;
        }
        return false;
    }

    private void showOrderSelectDialog(int option) {
        // Titles follow the order of proposals, so the tapped index picks the matching proposal.
        String[] jobTitles = new String[proposals.size()];
        for (int i = 0; i < proposals.size(); ++i) {
            jobTitles[i] = proposals.get(i).getJob_details().getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select job");
        builder.setItems(jobTitles, (dialog, which) -> {
            // Selecting a proposal also makes it the conversation's featured one, so setBubbles
            // shows the order bubbles and the handler called below finds a proposal and opens its
            // stage directly.
            proposal = proposals.get(which);
            conversation.setProposal(proposal);
            conversation.setProposal_featured_id(proposal.getId());
            setBubbles();
            if (option == OPTION_CHAT_PLUS)
                showHideChatPlusLayout();
            else if (option == OPTION_ORDER_INFO)
                clickOrderInfo();
            else if (option == OPTION_DEL_TME)
                clickDelTime();
            else if (option == OPTION_PAYMENTS)
                clickPaymentInfo();
            else if (option == OPTION_TRACK)
                clickMilestones();
            else if (option == OPTION_FILES)
                clickFiles();
        });
        builder.show();
    }

    private void getProposals() {
        // Proposals are keyed by room, so nothing is fetched until a room id exists.
        if (conversation.getId() == 0) return;
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("chat/room-proposals/" + conversation.getId() + "/", key);
                if (response.body() != null && response.code() == 200) {
                    JSONObject responseData = new JSONObject(response.body().string());
                    JSONArray proposalsArray = responseData.getJSONArray("proposals_details");
                    // The list is cleared and refilled on the background thread; entries whose job
                    // details say not to show are skipped.
                    proposals.clear();
                    if (proposalsArray.length() != 0) {
                        Gson gson = new Gson();
                        Proposal proposal;
                        for (int i = 0; i < proposalsArray.length(); ++i) {
                            proposal = gson.fromJson(proposalsArray.getJSONObject(i).toString(), Proposal.class);
                            if (proposal.getJob_details().show()) {
                                proposals.add(proposal);
                                WizUtils.log(false, null, proposal.toString());
                            }
                        }
                    }
                    // With exactly one visible proposal it is selected automatically; with several
                    // the user chooses later through showOrderSelectDialog.
                    if (proposals.size() == 1) {
                        proposal = proposals.get(0);
                        conversation.setProposal(proposal);
                        conversation.setProposal_featured_id(proposal.getId());
                        runOnUiThread(this::setBubbles);
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    @OnClick(R.id.capture_photo)
    void capturePhoto() {
        if (checkGuestAndManage()) return;
        // Toggles the chat plus panel first; this runs before the guest check, so for a group
        // conversation without a proposal it can also start the proposal fetch or selection
        // dialog.
        showHideChatPlusLayout();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The file is created before launching so the camera can write to it; if creation
                // fails the camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                ExceptionHandler.handleException(ex, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), this);
            }
            if (photoFile != null) {
                // FileProvider needs this authority to match a provider declared for the app,
                // otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.pelbelor.wizuser.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // File.createTempFile adds its own characters between this prefix and the .jpg suffix, so
        // names do not collide even within one millisecond.
        String timeStamp = "IMG_WIZ_PRO_" + System.currentTimeMillis();
        String imageFileName = timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,
                ".jpg",
                storageDir);
        // The path is kept in preferences so onActivityResult can find the photo after the camera
        // returns.
        PreferenceManager.getInstance(this).put("cache", image.getAbsolutePath());
        return image;
    }

    @OnClick(R.id.select_image)
    void selectImage() {
        showHideChatPlusLayout();
        if (checkGuestAndManage()) return;
        Intent selectImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        selectImageIntent.setType("image/*");
        // Several images may be picked; onActivityResult reads them from clip data, or from
        // getData for a single pick.
        selectImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (selectImageIntent.resolveActivity(getPackageManager()) != null)
            startActivityForResult(selectImageIntent, REQUEST_IMAGE_GET);
    }

    @OnClick(R.id.select_document)
    void selectDoc() {
        showHideChatPlusLayout();
        if (checkGuestAndManage()) return;
        Intent chooseDocument = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file type may be chosen, restricted to content that can be opened as a stream.
        chooseDocument.setType("*/*");
        chooseDocument.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        chooseDocument.addCategory(Intent.CATEGORY_OPENABLE);
        if (chooseDocument.resolveActivity(getPackageManager()) != null)
            startActivityForResult(chooseDocument, REQUEST_DOC);
    }

    @OnClick(R.id.chat_plus_payment_info)
    void showPaymentTermsDialog() {
        showHideChatPlusLayout();
        if (checkGuestAndManage()) return;
        // Unlike the bubble handlers, this has no selection dialog fallback, so it needs a
        // proposal already selected.
        if (proposal == null) {
            showToast("Please try again later in a few seconds while we fetch proposal details", false);
            return;
        }
        startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_JOB_FEES_SUMMARY).putExtra("json", new Gson().toJson(proposal)));
    }

    private void initSelfAndIntentData() {
        // The conversation must be passed as JSON under "json"; the rest of the screen assumes it
        // is non-null.
        conversation = new Gson().fromJson(getIntent().getStringExtra("json"), Conversation.class);
        WizUtils.log(false, null, conversation.toString());
        key = PreferenceManager.getInstance(this).getString("key");
        // Guests stop here, leaving phone, id, name and the shared intent untouched; onResume
        // calls this method again once a key appears.
        if (checkGuestAndManage()) return;
        if (self.contentEquals("")) {
            self = PreferenceManager.getInstance(this).getString("phone");
            // Example: a 13-character value made of a three-character prefix and ten digits keeps
            // only the ten digits.
            if (self.length() == 13) self = self.substring(3);
        }
        try {
            // A missing or non-numeric id becomes 0, which then matches no sender when is_sent is
            // computed.
            senderId = Integer.parseInt(PreferenceManager.getInstance(this).getString("id"));
        } catch (NumberFormatException nfe) {
            senderId = 0;
        }
        myName = PreferenceManager.getInstance(this).getString("first") + " " + PreferenceManager.getInstance(this).getString("last");
        myImage = PreferenceManager.getInstance(this).getString("avatar");
        fcmKey = PreferenceManager.getInstance(this).getString("fcmToken");
        // A conversation with no room id is still new, so the room is created on the server first.
        if (conversation.getId() == 0) {
            createRoomViaAPI();
        }
        if (getIntent().hasExtra("intent_data")) {
            // UrlDeserializer is registered so the Uri fields of the shared payload can be rebuilt
            // from JSON.
            ExternalSend extData = new GsonBuilder().registerTypeAdapter(Uri.class, new UrlDeserializer())
                    .create().fromJson(getIntent().getStringExtra("intent_data"), ExternalSend.class);
            WizUtils.log(false, null, extData.toString());
            if (extData.getMode() < 3) {
                if (extData.getMode() == 0) {
                    // Mode 0 is shared text, modes 1 to 2 a single file, and modes 3 to 5 several
                    // files. Any higher mode is ignored. The fixed temp id is never put in
                    // tempIDs, so the server echo is appended as a new message, once, instead of
                    // being matched.
                    sendMessageFallBack("chat_message", extData.getExtra_text(), "aassddff");
                } else {
                    showToast("Please don't close or minimize the app as it might stop the files sharing", false);
                    // Modes 1 and 2 both read the single Uri; nothing is uploaded when it is null.
                    Uri fileUri = extData.getImageFileUri();
                    if (fileUri != null)
                        uploadToFirebaseStorage(fileUri, getFileName(fileUri));
                }
            } else if (extData.getMode() < 6) {
                showToast("Please don't close or minimize the app as it might stop the files sharing", false);
                ArrayList<Uri> fileUris = extData.getMultipleFilesUris();
                // Setting the expected count lets handleCount keep the upload bar visible until
                // every shared file has finished.
                multipleFileUploadCount = fileUris.size();
                if (fileUris.size() > 0) {
                    for (Uri fileUri : fileUris) {
                        String file_name = getFileName(fileUri);
                        showToast("Sending " + file_name, false);
                        uploadToFirebaseStorage(fileUri, file_name);
                    }
                }
            }
        }
    }

    private void createRoomViaAPI() {
        // The first message is saved before conversation is replaced by the server's room, then
        // written back onto it.
        if (conversation.getFirst_message() != null) {
            first_message = conversation.getFirst_message();
        }
        clientId = PreferenceManager.getInstance(this).getString("cid");
        // Room creation needs both the client id and the professional id; without them the
        // conversation stays at room 0.
        if (clientId.contentEquals("") || conversation.getProfessional_id() == 0) return;
        AsyncTask.execute(() -> {
            try {
                String url;
                if (conversation.getProduct_professional() == 0)
                    url = "chat/create-room/" + clientId + "/" + conversation.getProfessional_id();
                else
                    url = "chat/create-roompp/" + clientId + "/" + conversation.getProfessional_id() + "/" + conversation.getProduct_professional();
                WizUtils.log(false, null, "chat create url -> " + url);
                Response response = ApiClient.getWithKey(url, key);
                if (response.code() == 200 && response.body() != null) {
                    JSONObject responseData = new JSONObject(response.body().string());
                    Gson gson = new Gson();
                    JSONObject roomData = responseData.getJSONObject("room");
                    conversation = gson.fromJson(roomData.toString(), Conversation.class);
                    if (!first_message.contentEquals(""))
                        conversation.setFirst_message(first_message);
                    // The new room object may carry a phone number, so the phone lookup runs again
                    // for it.
                    getPhone();
                    // When the server also returns a chat, it is added and the adapter is built,
                    // and the message box is prefilled with the first message or a default
                    // greeting for the user to send.
                    if (responseData.has("chat")) {
                        JSONObject messageData = responseData.getJSONObject("chat");
                        Message message = gson.fromJson(messageData.toString(), Message.class);
                        messages.add(message);
                        setupAdapter();
                        runOnUiThread(() -> mMessageBox.setText(conversation.getFirst_message() != null ? conversation.getFirst_message() : "Hi ".concat(conversation.getProfessional_name())
                                .concat(", I wanted to chat with you on Gigzoe. Please reply back so that we can discuss and I can hire you.")));
                    }
                } else {
                    runOnUiThread(() -> {
                        try {
                            WizUtils.log(true, this, "room create error " + (response.body() != null ? response.body().string() : response.message()));
                        } catch (IOException ignored) {
                        }
                    });
                }
            } catch (Exception e) {
                runOnUiThread(() -> WizUtils.log(true, this, "room create error -> " + e.getLocalizedMessage()));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!key.contentEquals("")) {
            // Both flags set means this screen should close; the pending proposal values are
            // cleared first so no later chat picks them up.
            if (PreferenceManager.getInstance(this).getBoolean("gotojip") && PreferenceManager.getInstance(this).getBoolean("jiprefresh")) {
                PreferenceManager.getInstance(this).put("tp", "");
                PreferenceManager.getInstance(this).put("tempconvo", "");
                finish();
                return;
            }
            Conversation conversation = this.conversation;
            // The proposal on the conversation is the default, which preference values passed back
            // from other screens can override.
            if (conversation != null && conversation.getProposal() != null)
                proposal = this.conversation.getProposal();
            if (!PreferenceManager.getInstance(this).getString("tp").contentEquals("")) {
                // "tp" holds a serialized proposal that becomes both the selected and the featured
                // one.
                proposal = new Gson().fromJson(PreferenceManager.getInstance(this).getString("tp"), Proposal.class);
                conversation.setProposal_featured_id(proposal.getId());
            } else if (!PreferenceManager.getInstance(this).getString("tempconvo").contentEquals("")) {
                // "tempconvo" holds a serialized conversation whose proposal and featured id are
                // copied here, and this room is treated as a group chat.
                Conversation tempConvo = new Gson().fromJson(PreferenceManager.getInstance(this).getString("tempconvo"), Conversation.class);
                conversation.setIs_one_to_one(false);
                proposal = tempConvo.getProposal();
                conversation.setProposal_featured_id(tempConvo.getProposal_featured_id());
            }
            setBubbles();
            // Both values are cleared after use so they apply once.
            PreferenceManager.getInstance(this).put("tp", "");
            PreferenceManager.getInstance(this).put("tempconvo", "");
            WizUtils.log(false, null, "message act key exists");
        } else if (key.contentEquals("") && !PreferenceManager.getInstance(this).getString("key").contentEquals("")) {
            WizUtils.log(false, null, "message act on refresh key set");
            initSelfAndIntentData();
        } else
            WizUtils.log(false, null, "message act on refresh key set without sign up");
        // "tcm" set shows the return-to-call bar once and clears the flag.
        if (PreferenceManager.getInstance(this).getBoolean("tcm")) {
            mCallBackLayout.setVisibility(View.VISIBLE);
            PreferenceManager.getInstance(this).put("tcm", false);
        }
    }

    private void setBubbles() {
        // A featured id of 0 hides every order bubble except Manage Orders, which appears only for
        // group chats; any other id shows Order Info, Payments, Files, Delivery Time and Track.
        if (conversation.getProposal_featured_id() == 0) {
            mManageOrderOrEditInfo.setText(conversation.isIs_one_to_one() ? "" : "Manage Orders");
            mTrackOrCreateGig.setVisibility(View.GONE);
            mDeliveryTime.setVisibility(View.GONE);
            mPayments.setVisibility(View.GONE);
            mManageOrderOrEditInfo.setVisibility(View.GONE);
            mFiles.setVisibility(View.GONE);
            mManageOrderOrEditInfo.setVisibility(conversation.isIs_one_to_one() ? View.GONE : View.VISIBLE);
        } else {
            mManageOrderOrEditInfo.setText("Order Info");
            mPayments.setVisibility(View.VISIBLE);
            mFiles.setVisibility(View.VISIBLE);
            mDeliveryTime.setVisibility(View.VISIBLE);
            mTrackOrCreateGig.setText("Track");
            mTrackOrCreateGig.setVisibility(View.VISIBLE);
        }
        // Hire appears only in a one-to-one chat tied to a product professional, matching what
        // hire can act on.
        mHire.setVisibility(conversation.getProduct_professional() != 0 && conversation.isIs_one_to_one() ? View.VISIBLE : View.GONE);
        // Welcome or one-to-one conversations hide the bubble row, the same rule the keyboard
        // listener applies.
        mChatBubblesView.setVisibility(conversation.isSend_welcome() || conversation.isIs_one_to_one() ? View.GONE : View.VISIBLE);
        if (!conversation.isIs_one_to_one()) {
            mRaiseTicket.setImageDrawable(TextDrawable.builder().beginConfig().height(32).width(32).endConfig()
                    .buildRound("?", R.color.white));
            mRaiseTicket.setVisibility(View.VISIBLE);
        } else {
            mRaiseTicket.setVisibility(View.GONE);
        }
    }

    private void getPhone() {
        // A phone on the conversation is used directly; otherwise it is looked up by the
        // professional's user id.
        if (conversation.getProfessional_phone() == null || conversation.getProfessional_phone().contentEquals("")) {
            AsyncTask.execute(() -> {
                try {
                    Response response = ApiClient.getWithKey("users/phone/?professional_profile__user=" + conversation.getProfessional_user_id(), key);
                    if (response.code() == 200 && response.body() != null) {
                        JSONArray phoneArray = new JSONArray(response.body().string());
                        // The result is used only when exactly one entry comes back; with none or
                        // several, phone stays empty and hitExotelCallAPI falls back to an app
                        // call.
                        if (phoneArray.length() == 1) {
                            phone = phoneArray.getJSONObject(0).getString("phone");
                            // Example: "+91" followed by ten digits has length 13, so the prefix
                            // is removed and isLocalCall is set; a plain ten-digit number is kept
                            // as it is and isLocalCall stays false.
                            if (phone.length() != 10 && phone.startsWith("+91")) {
                                phone = phone.substring(3);
                                isLocalCall = true;
                            }
                        }
                    } else {
                        runOnUiThread(() -> {
                            try {
                                WizUtils.log(true, this, "phone fetch error for user " + conversation.getProfessional_user_id() + " error -> " + (response.body() != null ? response.body().string() : response.message()));
                            } catch (IOException ignored) {
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> WizUtils.log(true, this, "phone fetch error for user " + conversation.getProfessional_user_id() + " error -> " + e.getLocalizedMessage()));
                }
            });
        } else {
            phone = conversation.getProfessional_phone();
            WizUtils.log(false, this, "phone from convo object : " + phone);
            if (phone.length() != 10 && phone.startsWith("+91")) {
                phone = phone.substring(3);
                isLocalCall = true;
                WizUtils.log(false, this, "phone stripped from convo object : " + phone);
            }
        }
    }

    private void setImageIfExists() {
        try {
            // The conversation's drawable stands in both while loading and if loading fails.
            Glide.with(this).load(conversation.getProfessional_image())
                    .apply(new RequestOptions().placeholder(conversation.getDrawable())
                            .error(conversation.getDrawable())).into(mUserImage);
        } catch (IllegalArgumentException ex) {
            // When Glide throws IllegalArgumentException the drawable is set directly, so the
            // header is not left empty.
            mUserImage.setImageDrawable(conversation.getDrawable());
        }
    }

    private void setupAdapter() {
        // Posted to the UI thread, so background callers can use it; it rebuilds the adapter over
        // the shared list every time.
        runOnUiThread(() -> {
            // page == 2 only right after the first page loads, and that is when saved unsent
            // messages are added at the end with a retry flag and their temp ids registered, so a
            // confirmed resend updates them in place.
            if (page == 2 && messages.size() != 0) {
                for (String unsentString : PreferenceManager.getInstance(this).getListString(conversation.getId())) {
                    WizUtils.log(false, this, "unsent load : " + unsentString);
                    Message unsentMessage = new Gson().fromJson(unsentString, Message.class);
                    unsentMessage.setShow_retry(true);
                    tempIDs.add(unsentMessage.getTemp_id());
                    unsentIDs.add(unsentMessage.getTemp_id());
                    messages.add(unsentMessage);
                }
            }
            mAdapter = new MessageListAdapter(messages, this);
            mList.setAdapter(mAdapter);
            try {
                if (messages.size() != 0 && mAdapter.getItemCount() != 0) {
                    // After the first page it scrolls to the last item; after an older page it
                    // scrolls to where that page meets the newer ones. Example: 60 items after the
                    // second page gives page 3 and position 60 - 30 = 30, then 29 after the
                    // decrement.
                    int scrollPosition = page == 2 ? mAdapter.getItemCount() - 1 : mAdapter.getItemCount() - ((page - 2) * 30);
                    if (page > 2 && scrollPosition > 0) --scrollPosition;
                    mList.scrollToPosition(scrollPosition);
                }
            } catch (Exception e) {
                WizUtils.log(true, this, "msg act error scroll to position " + e.getLocalizedMessage());
            }
            // getData hides the list while page 1 loads; it is shown again here.
            if (mList.getVisibility() == View.GONE)
                mList.setVisibility(View.VISIBLE);
            // Passing null ends the loading state without a toast; it also counts toward uploads
            // through handleCount.
            hideProgressAndRestoreClicks(null);
            mPlus.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.VISIBLE);
        });
    }

    private void getData() {
        // Guests have no key, so nothing is fetched and no progress is shown.
        if (key.contentEquals("")) return;
        mProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        // The list is hidden only for the first page, so older pages load without the list
        // blinking.
        if (page == 1) mList.setVisibility(View.GONE);
        showToast("Syncing messages", false);
        AsyncTask.execute(() -> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("limit", "30");
                params.put("user", conversation.getProfessional_user_id() + "");
                params.put("page", String.valueOf(page));
                Response response = ApiClient.getWithKeyAndParams("chat/chat-new", key, fcmKey, params);
                // Cleared as soon as the response arrives, so scroll and poll checks can run
                // again.
                isLoading = false;
                List<Message> fetched = new ArrayList<>();
                if (response.body() != null && response.code() == 200) {
                    // page only moves on after a 200 response, so a failed page is requested again
                    // on the next try.
                    ++page;
                    Gson gson = new Gson();
                    JSONObject messageListData = new JSONObject(response.body().string());
                    // A null "next" means this was the oldest page, which stops the scroll
                    // listener from requesting more.
                    oldestFetched = messageListData.isNull("next");
                    JSONArray messageArray = messageListData.getJSONArray("results");
                    for (int i = 0; i < messageArray.length(); ++i) {
                        Message message = gson.fromJson(messageArray.getJSONObject(i).toString(), Message.class);
                        message.setIs_sent(message.getSender_id() == senderId);
                        // Each result is inserted at index 0, which reverses the page. The server
                        // results must therefore come newest first for the list to end oldest
                        // first. Older pages land above what is already loaded. They are added on
                        // the UI thread, where the adapter reads the list.
                        fetched.add(message);
                        // A conversation still without a room id takes the room of the fetched
                        // messages.
                        if (conversation.getId() == 0) conversation.setId(message.getRoom());
                    }
                    // This insert and the adapter rebuild in setupAdapter are both posted to the
                    // UI thread in this order, so the rebuild sees the new messages.
                    runOnUiThread(() -> {
                        for (Message message : fetched)
                            if (messageIds.add(message.getMessage_id())) messages.add(0, message);
                    });
                } else {
                    WizUtils.log(true, this, "get messages error " + (response.body() != null ? response.body().string() : response.message() + "User id -> " + conversation.getProfessional_user_id()));
                }
                setupAdapter();
                // The mark-read and room-enter calls run only after the first page and only with a
                // room id.
                if (page == 2 && (messages.size() > 0 || fetched.size() > 0) && conversation.getId() != 0) {
                    Response readResponse = ApiClient.getWithKey("chat/room-mark-read/" + conversation.getId() + "/", key);
                    WizUtils.log(false, null, "read hit " + readResponse.code() + (readResponse.body() != null ? readResponse.body().string() : readResponse.message()));
                    Response enterResponse = ApiClient.getWithKey("chat/room-enter/" + conversation.getId() + "/", key);
                    WizUtils.log(false, null, "enter hit " + enterResponse.code() + (enterResponse.body() != null ? enterResponse.body().string() : enterResponse.message()));
                }
            } catch (Exception e) {
                // A failure still rebuilds the adapter, so whatever is in messages is shown and
                // the progress bar is hidden.
                isLoading = false;
                setupAdapter();
                WizUtils.log(true, this, "get messages error " + e.getLocalizedMessage() + "User id -> " + conversation.getProfessional_user_id());
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops polling so no tick runs against a destroyed screen.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        } catch (Exception e) {
            WizUtils.log(false, null, "timer end ex " + e.getLocalizedMessage());
        }
        ArrayList<String> unsentMessages = new ArrayList<>();
        for (Message message : messages) {
            // Messages with message id 0 never got a server echo; they are stored per room as JSON
            // and restored with a retry flag by setupAdapter.
            if (message.getMessage_id() == 0) {
                unsentMessages.add(new Gson().toJson(message));
            }
        }
        WizUtils.log(false, null, "unsent message size " + unsentMessages.size());
        if (unsentMessages.size() != 0)
            PreferenceManager.getInstance(this).putListString(conversation.getId(), unsentMessages);
        AsyncTask.execute(() -> {
            try {
                // Tells the server the user left the room; it runs on a background thread because
                // this method must not block.
                Response response = ApiClient.getWithKey("chat/room-exit/" + conversation.getId() + "/", key);
                WizUtils.log(false, null, "exit hit " + response.code() + (response.body() != null ? response.body().string() : response.message()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Dials only for the call permission request when the first result is granted; any other
        // outcome shows the permission toast.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == PERM_CALL) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + "01100000000"));
            // Checked again because ACTION_CALL needs CALL_PHONE at the moment the activity
            // starts.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                return;
            startActivity(callIntent);
        } else {
            showToast("Oops, you need to give permission to proceed with the requested action", false);
        }
    }

    private void showToast(String text, boolean isError) {
        try {
            // Clearing the call flag here means every toast, including call errors, frees the call
            // buttons again.
            isCallInProgress = false;
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            WizUtils.log(isError, this, text);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WizUtils.log(false, this, "on file get act result" + requestCode + " " + resultCode);
        // Any result other than OK, including a cancelled picker, shows the error toast and
        // uploads nothing.
        if (resultCode != RESULT_OK) {
            Toast.makeText(MessageActivity.this, "Some error occurred in accessing the file", Toast.LENGTH_SHORT).show();
        } else {
            showToast("Please wait while we upload your file, kindly don't close or minimize the app", false);
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera writes to the file made in createImageFile, whose path is read back
                // from preferences.
                Uri fileUri = Uri.fromFile(new File(PreferenceManager.getInstance(this).getString("cache")));
                uploadToFirebaseStorage(fileUri, "job_attachment_camera" + System.currentTimeMillis() + ".jpg");
            } else if (requestCode == REQUEST_DOC || requestCode == REQUEST_IMAGE_GET) {
                Uri fileUri;
                // Multiple picks arrive as clip data with one upload each; a single pick arrives
                // as getData.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        fileUri = data.getClipData().getItemAt(i).getUri();
                        uploadToFirebaseStorage(fileUri, getFileName(fileUri));
                    }
                } else {
                    uploadToFirebaseStorage(data.getData(), getFileName(data.getData()));
                }
            }
        }
    }

    private String getFileName(Uri uri) {
        try {
            String result = null;
            // For content URIs the display name comes from the resolver; other schemes, or a
            // missing name, fall back to the last path segment.
            if (Objects.requireNonNull(uri.getScheme()).equals("content")) {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } catch (Throwable e) {
                        cursor.close();
                        throw e;
                    }
                }
                cursor.close();
            }
            if (result == null) {
                result = uri.getPath();
                // With no '/' in the path, lastIndexOf gives -1 and the whole path is kept.
                int cut = result != null ? result.lastIndexOf('/') : 0;
                if (cut != -1 && result != null) {
                    result = result.substring(cut + 1);
                }
            }
            // A timestamp prefix keeps repeated names from overwriting each other in the room's
            // storage folder. Example: display name "report.pdf" gives "<millis>_report.pdf"; any
            // exception gives "<millis>_newfile".
            return System.currentTimeMillis() + "_" + result;
        } catch (Exception e) {
            return System.currentTimeMillis() + "_newfile";
        }
    }

    private void hideProgressAndRestoreClicks(String error) {
        try {
            runOnUiThread(() -> {
                // Every call counts as one finished upload, so failed uploads also move
                // handleCount toward hiding the upload bar.
                ++count;
                handleCount();
                mProgressBar.setVisibility(View.GONE);
                isCallInProgress = false;
                isVideo = false;
                // Removes any not-touchable window flag so the screen takes input again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null or empty error only resets the state; any other text is shown as a toast
                // and logged as an error.
                if (error != null && !error.contentEquals("")) {
                    showToast(error, true);
                }
            });
        } catch (Exception ex) {
            WizUtils.log(true, this, "hideProgressAndRestoreClicks in msg act " + ex.getLocalizedMessage());
        }
    }

    /**
     * A message whose temp id is in tempIDs is an echo of a local send and updates it in place.
     * Any other message is appended unless its id is already shown. Every call sets "tempconvoref".
     */
    public void onNewMessage(String data) {
        try {
            JSONObject dataObject = new JSONObject(data);
            Message message = new Gson().fromJson(dataObject.toString(), Message.class);
            message.setIs_sent(message.getSender_id() == senderId);
            // messageIds.add gives false for an id already present, so known is true for
            // duplicates; the id is recorded even when the message turns out to be an echo.
            boolean known = !messageIds.add(message.getMessage_id());
            // With an adapter the message is added through it; without one it goes into messages
            // and setupAdapter builds the adapter.
            if (mAdapter != null) {
                if (tempIDs.contains(message.getTemp_id())) {
                    checkAndUpdateStatus(message);
                } else if (!known) {
                    mAdapter.addMessage(message);
                    if (mList.getVisibility() == View.GONE)
                        mList.setVisibility(View.VISIBLE);
                    mList.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            } else {
                if (tempIDs.contains(message.getTemp_id())) {
                    checkAndUpdateStatus(message);
                } else if (!known) {
                    messages.add(message);
                    setupAdapter();
                }
            }
        } catch (Exception e) {
            WizUtils.log(true, this, e.getLocalizedMessage());
        }
        PreferenceManager.getInstance(this).put("tempconvoref", true);
    }

    private void checkAndUpdateStatus(Message message) {
        // Searches from the newest message for a placeholder with no server id and the same temp
        // id, and updates only the first match so an echo confirms one message.
        for (int i = messages.size() - 1; i >= 0; --i) {
            if (messages.get(i).getMessage_id() == 0 && messages.get(i).getTemp_id().contentEquals(message.getTemp_id())) {
                WizUtils.log(false, this, "replaced statys for temop id " + message.getTemp_id());
                messages.get(i).setStatus(message.getStatus());
                messages.get(i).setMessage_id(message.getMessage_id());
                messages.get(i).setCreated(message.getCreated());
                messages.get(i).setShow_retry(false);
                mAdapter.notifyDataSetChanged();
                // A restored unsent message that is now confirmed is removed from the room's saved
                // list, so it is not restored again.
                if (unsentIDs.contains(message.getTemp_id())) {
                    PreferenceManager.getInstance(MessageActivity.this).removeFromList(conversation.getId(), message.getTemp_id());
                    unsentIDs.remove(message.getTemp_id());
                }
                break;
            }
        }
    }

    private void uploadToFirebaseStorage(Uri uri, String fileName) {
        mUploadLabel.setText("Uploading " + fileName);
        mSnackBar.setVisibility(View.VISIBLE);
        if (mStorageBaseReference == null) {
            mStorageBaseReference = FirebaseStorage.getInstance().getReference();
        }
        // Files are stored under room_<room id>/<fileName>; getFileName's timestamp prefix keeps
        // these names apart.
        final StorageReference fileRef = mStorageBaseReference.child("room_" + conversation.getId()).child(fileName);
        fileRef.putFile(uri).addOnProgressListener(taskSnapshot -> {
            // Example: 512 of 2048 bytes transferred gives 25, shown as "25 %".
            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
            mUploadLabel.setText("Uploading " + fileName);
            mUploadPercentage.setText((int) progress + " %");
            Log.i("WIZ_CLIENT", "Upload " + fileName + " - " + (int) progress + " % done");
        }).continueWithTask(task -> {
            if (!task.isSuccessful()) {
                hideProgressAndRestoreClicks(task.getException().getLocalizedMessage());
            }
            // The download URL is requested from the same reference once the upload task ends.
            return fileRef.getDownloadUrl();
        }).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AsyncTask.execute(() -> {
                    try {
                        JSONObject postData = new JSONObject();
                        postData.put("document_firebase_url", task.getResult().toString());
                        postData.put("document_file_name", fileName);
                        postData.put("document_base64", null);
                        // The job is added only when a selected proposal has one; otherwise the
                        // document is tied to the room alone.
                        if (proposal != null && proposal.getJob() != 0)
                            postData.put("job", proposal.getJob());
                        postData.put("room", conversation.getId());
                        Response response = ApiClient.postWithHeader("job/document/", postData.toString(), key);
                        if (response.body() != null && response.code() == 201) {
                            JSONObject responseData = new JSONObject(response.body().string());
                            // The document message holds "/job/<job or
                            // None>/document/<id>;;<name>,,<extension>::;;,,..<url>". Example:
                            // "<millis>_report.pdf" gives extension "pdf". The fixed temp id means
                            // no placeholder is updated; the echo is added as a new message.
                            sendMessageFallBack("document_message", "/job/" + (proposal != null && proposal.getJob() != 0 ? responseData.getInt("job") : "None") +
                                    "/document/" + responseData.getInt("id") + ";;" + fileName + ",," + fileName.substring(fileName.lastIndexOf(".") + 1) + "::;;,,.." +
                                    responseData.getString("document_firebase_url"), "aassddff");
                            // A successful upload counts here and a failed one counts in
                            // hideProgressAndRestoreClicks, so each file is counted once.
                            ++count;
                            runOnUiThread(this::handleCount);
                        } else {
                            WizUtils.log(true, this, "File share ex " + (response.body() != null ? response.body().string() : response.message()));
                            hideProgressAndRestoreClicks("The following error occurred in uploading the file : " + (response.body() != null ? response.body().string() : response.message()));
                        }
                    } catch (Exception e) {
                        WizUtils.log(true, this, "File share ex " + e.getLocalizedMessage());
                        hideProgressAndRestoreClicks("The following error occurred in uploading the file : " + e.getLocalizedMessage());
                    }
                });
            } else {
                hideProgressAndRestoreClicks("Some error occurred");
            }
        }).addOnFailureListener(e -> hideProgressAndRestoreClicks(e.getLocalizedMessage()));
    }

    private void handleCount() {
        // The bar hides once finished uploads reach the expected count, and both counters reset.
        // Example: three shared files hide it after the third finishes; a single pick from the
        // picker leaves the expected count at 0, so the first finish hides it.
        if (count >= multipleFileUploadCount) {
            mSnackBar.setVisibility(View.GONE);
            count = 0;
            multipleFileUploadCount = 0;
        }
    }

    /**
     * Posts the message as JSON with the room and temp id. On 200 the response body is a message
     * that goes through onNewMessage and, through tempIDs, updates the matching placeholder; on
     * any other code the placeholder keeps no id and is saved as unsent in onDestroy.
     */
    private void sendMessageFallBack(String type, String message, String tempID) {
        AsyncTask.execute(() -> {
            try {
                JSONObject postData = new JSONObject();
                postData.put("message", message);
                postData.put("sent_from", "android");
                postData.put("temp_id", tempID);
                postData.put("message_type", type);
                JSONObject data = new JSONObject();
                data.put("room", conversation.getId());
                data.put("chat", postData);
                Response response = ApiClient.postWithHeader("chat/chat-fallback-create/", data.toString(), key);
                if (response.code() == 200 && response.body() != null)
                    runOnUiThread(() -> {
                        try {
                            onNewMessage(response.body().string());
                        } catch (IOException ignored) {
                        }
                    });
            } catch (JSONException | IOException e) {
                // Building or sending failures show a toast, which also counts toward uploads
                // through hideProgressAndRestoreClicks.
                hideProgressAndRestoreClicks("Request failed due to " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onMessageClicked(Message message) {
        // Type 3 is an offer whose id is the second "::" segment of the content. Example:
        // "offer::42" gives id "42".
        if (message.getMessageType() == 3) {
            startActivity(new Intent(this, BaseActivity.class).putExtra("id", message.getMessageContent().split("::")[1]).putExtra("stage", BaseActivity.STAGE_OFFER));
        } else if (message.getMessageType() == 4) {
            // Type 4 is a call marker; an empty channel name cannot be joined, so only the toast
            // is shown.
            if (!message.getAgoraChannelName().contentEquals("")) {
                isVideo = message.isVideoCall();
                call(false, true);
            } else {
                showToast("Oops, some error occurred", false);
            }
        } else if (message.getMessageType() == 1) {
            // Type 1 is a document: videos, or files with a preview URL, open in the player, and
            // other files are downloaded.
            if (message.getDownloadLink() == null) {
                showToast("Oops, some error occurred, please try again in a minute", false);
            } else if (message.isVideo() || !message.getPreviewURL().contentEquals(""))
                startActivity(new Intent(this, BaseActivity.class).putExtra("json", new Gson().toJson(message)).putExtra("stage", BaseActivity.STAGE_VIDEO_PLAYER));
            else {
                showToast("Downloading file, please wait", false);
                FileUtils.downloadFile(this, message.getDownloadLink(), message.getDocumentName());
            }
        } else if (message.getMessageType() == 0) {
            // Resending reuses the message's own temp id, so the echo updates the same placeholder
            // instead of adding another.
            if (message.isShow_retry()) {
                sendMessageFallBack("chat_message", message.getMessage(), message.getTemp_id());
                showToast("Sending message...", false);
            } else if (message.isScheduleInvite()) {
                isVideo = false;
                call(false, false);
            }
        }
    }

    /**
     * Swaps the plus button out while text is typed, and closes the chat plus panel once the user
     * starts typing.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            mPlus.setVisibility(charSequence.length() > 0 ? View.GONE : View.VISIBLE);
            // Only closes the panel; the visibility check keeps typing from reopening it.
            if (isChatPlusShown && charSequence.length() > 0) {
                showHideChatPlusLayout();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
