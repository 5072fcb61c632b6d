/*
 * Shows the milestones of one proposal, passed in as JSON, and lets the user add a custom
 * milestone, edit several milestones at once and mark one as done. Network calls run on
 * AsyncTask's background executor, and any UI change is posted back with runOnUiThread after
 * checking that getActivity() is not null. getMilestones fills milestoneItems, and setAdapter
 * builds a new adapter over that same list; bulk edits are read back from the adapter as parallel
 * arrays. bulkUpdateText collects a readable summary of each change, which sendMessage posts to
 * the proposal's chat room after a successful request. The adapter calls back into showSave and
 * markDone through the listener interface.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.MilestoneAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Milestone;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.MilestoneClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilestoneFragment extends Fragment implements MilestoneClickListener {

    @BindView(R.id.list)
    RecyclerView mMilestoneList;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.fab_add_custom_milestone)
    FloatingActionButton mFab;

    /**
     * Owned by this fragment but shared with the adapter built in setAdapter, so it is only
     * mutated on the UI thread.
     */
    private List<Milestone> milestoneItems = new ArrayList<>();
    private Proposal proposal;
    /**
     * Auth key and push token read once in onCreate and sent with every request.
     */
    private String key, fcmkey;
    private MilestoneAdapter mAdapter;
    /**
     * Job fee that bulk amounts are checked against; it stays 0 when the proposal has no parsable
     * fee.
     */
    private double fixedAmount = 0;
    private Dialog customMilestoneDialog;
    /**
     * Chat summary built up by each operation before its request and read when the request
     * succeeds; each new operation overwrites it.
     */
    private String bulkUpdateText = "";

    // reload the milestones from the server
    @OnClick(R.id.empty_state)
    void refresh() {
        // Hides the empty view before the fetch; setAdapter shows it again if the fetch still
        // yields no items.
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        getMilestones();
    }

    public static MilestoneFragment newInstance(String proposalJson) {

        MilestoneFragment f = new MilestoneFragment();
        Bundle b = new Bundle();
        // The proposal travels as a JSON string in the arguments, so it is parsed again whenever
        // the fragment is recreated.
        b.putString("json", proposalJson);
        f.setArguments(b);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_milestone, container, false);
        // Fills the @BindView fields, which every later view access relies on.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcmkey = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        if (getArguments() != null) {
            // Without arguments, proposal stays null and the later calls to proposal.getId() or
            // getJob() would fail.
            proposal = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
            try {
                // NullPointerException is caught too, for the case where the proposal has no fixed
                // amount.
                fixedAmount = Double.parseDouble(proposal.getFixed_amount());
            } catch (NumberFormatException | NullPointerException e) {
                fixedAmount = 0;
            }
        }
    }

    @OnClick(R.id.fab_add_custom_milestone)
    void showAddMilestoneDialog() {
        // The dialog is created once and then reused, so its fields are cleared below on every
        // open.
        if (customMilestoneDialog == null && getContext() != null) {
            customMilestoneDialog = new Dialog(getContext());
            customMilestoneDialog.setContentView(R.layout.dialog_custom_milestone);
        }
        EditText mile_text = customMilestoneDialog.findViewById(R.id.sp_et_text);
        EditText mile_date = customMilestoneDialog.findViewById(R.id.sp_et_time);
        EditText mile_amount = customMilestoneDialog.findViewById(R.id.sp_et_fees);
        mile_text.getText().clear();
        mile_date.getText().clear();
        mile_amount.getText().clear();
        // Listeners are set again on each open, replacing the ones set on the previous open.
        customMilestoneDialog.findViewById(R.id.close_dialog).setOnClickListener(v -> {
            if (customMilestoneDialog.isShowing())
                customMilestoneDialog.dismiss();
        });
        customMilestoneDialog.findViewById(R.id.save).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mile_text.getText().toString())) {
                Toast.makeText(getContext(), "Text can't be empty", Toast.LENGTH_SHORT).show();
            } else if (mile_date.getText().toString().length() != 8) {
                Toast.makeText(getContext(), "Please enter due date in DDMMYYYY format(Ex. 05052019 for May 5,2019", Toast.LENGTH_SHORT).show();
            } else {
                saveCustomMilestone(mile_text.getText().toString(), mile_date.getText().toString(), mile_amount.getText().toString());
                customMilestoneDialog.dismiss();
            }
        });
        if (!customMilestoneDialog.isShowing())
            customMilestoneDialog.show();
    }

    /**
     * Builds the create payload from the dialog fields and posts it in the background. On a 201
     * reply it appends the returned milestone, announces it in chat and hides Save; any other
     * reply or failure shows the generic error.
     */
    private void saveCustomMilestone(String text, String date, String amount) {
        JSONObject data;
        try {
            bulkUpdateText = "A custom milestone has been created\n\n";
            data = new JSONObject();
            data.put("job", proposal.getJob());
            data.put("text", text);
            data.put("proposal", proposal.getId());
            // A blank amount is left out of the payload rather than sent as an empty string.
            if (!amount.contentEquals(""))
                data.put("amount", amount);
            bulkUpdateText = bulkUpdateText + "Milestone : " + text + "\n";
            // The dialog already requires eight characters, so this holds for that caller.
            if (date.length() == 8) {
                // Reorders DDMMYYYY into an ISO timestamp at midnight UTC; for example, "31122020"
                // becomes "2020-12-31T00:00:00.000Z".
                String dueDate = date.substring(4, 8) + "-" + date.substring(2, 4) + "-" + date.substring(0, 2) + "T00:00:00.000Z";
                data.put("due_date", dueDate);
                bulkUpdateText = bulkUpdateText + "Due date : " + TimeUtils.getMonthTextString(dueDate) + "\n";
            }
            data.put("send_notification", true);
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTask.execute(() -> {
                try {
                    Response rawResponse = ApiClient.postWithHeader("job/job-milestone-custom/", data.toString(), key);
                    // peekBody copies the body into memory, so the response stays readable after
                    // the raw response is closed on the next line.
                    Response response = rawResponse.newBuilder().body(rawResponse.peekBody(Long.MAX_VALUE)).build();
                    rawResponse.close();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            mProgressBar.setVisibility(View.GONE);
                            if (response.code() == 201) {
                                Toast.makeText(getContext(), "Milestone created successfully", Toast.LENGTH_SHORT).show();
                                mSave.setVisibility(View.GONE);
                                // The summary is passed by value before it is reset, so clearing
                                // it below does not change the message being sent.
                                sendMessage("chat_message", bulkUpdateText);
                                bulkUpdateText = "";
                                refreshMilestones(response);
                            } else {
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(this::showError);
                            }
                        });
                    }
                } catch (Exception e) {
                    if (getActivity() != null)
                        getActivity().runOnUiThread(this::showError);
                }
            });
        } catch (JSONException e) {
            if (getActivity() != null)
                getActivity().runOnUiThread(this::showError);
        }
    }

    private void refreshMilestones(Response response) {
        if (response.body() != null) {
            try {
                // Appends the single milestone returned by the create call instead of fetching the
                // whole list again.
                milestoneItems.add(new Gson().fromJson(response.body().string(), Milestone.class));
                mAdapter.addNewCustomMilestone();
                // A size of 1 means the list was empty before this add, so the empty view was
                // showing and must be hidden.
                if (milestoneItems.size() == 1)
                    mEmptyView.setVisibility(View.GONE);
            } catch (IOException | JsonParseException ignored) {
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Increments a stored counter under this key each time the view is created.
        PreferenceManager.getInstance(getContext()).increment("c21");
        mEmptyText.setText("This job has no milestones attached with it");
        mMilestoneList.setLayoutManager(new LinearLayoutManager(getContext()));
        // When the fragment returns from the back stack, it still holds its items and adapter, so
        // it reattaches them instead of fetching again.
        if (milestoneItems.size() == 0 || mAdapter == null)
            getMilestones();
        else {
            mMilestoneList.setAdapter(mAdapter);
        }
    }

    /**
     * Fetches all milestones for the proposal and replaces milestoneItems with them. A non-200
     * reply, a missing body or an exception leaves the list as it was, but setAdapter still runs
     * so the spinner is hidden.
     */
    private void getMilestones() {
        mProgressBar.setVisibility(View.VISIBLE);

        AsyncTask.execute(() -> {
            Gson gson = new Gson();
            Map<String, String> params = new HashMap<>();
            try {
                params.put("proposal", proposal.getId() + "");
                Response response = ApiClient.getWithKeyAndParams("job/job-milestone-custom/", key, fcmkey, params);
                if (response.body() != null && response.code() == 200) {
                    JSONArray array = new JSONArray(response.body().string());
                    int len = array.length();
                    List<Milestone> fetched = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        try {
                            // An entry that fails to parse is skipped on its own, so one bad item
                            // does not drop the others.
                            fetched.add(gson.fromJson(array.get(i).toString(), Milestone.class));
                        } catch (JsonSyntaxException ignored) {
                        }
                    }
                    if (getActivity() != null)
                        getActivity().runOnUiThread(() -> {
                            // Replaced on the UI thread because the adapter reads this list there.
                            milestoneItems.clear();
                            milestoneItems.addAll(fetched);
                        });
                }
                response.close();
                // This runnable is posted after the list update above, so the UI thread applies
                // the new items before the adapter is built.
                setAdapter();
            } catch (Exception e) {
                setAdapter();
            }

        });
    }

    private void setAdapter() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // A new adapter is built on each fetch, so any edits pending in the previous
                // adapter are discarded.
                mAdapter = new MilestoneAdapter(milestoneItems, getContext(), MilestoneFragment.this, true);
                mMilestoneList.setAdapter(mAdapter);
                mEmptyView.setVisibility(milestoneItems.size() == 0 ? View.VISIBLE : View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // Save stays hidden until the adapter calls showSave.
                mSave.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Sends every row with a changed text, a new date or a new amount in one bulk request. The
     * per-row arrays from the adapter are indexed together by row.
     */
    @OnClick(R.id.save)
    public void saveBulkMilestones() {
        if (mAdapter != null) {
            // Aborts before any request when the entered amounts exceed the job fee; checkSumTotal
            // has already shown the toast.
            if (checkSumTotal(mAdapter.getInitialAmounts()))
                return;
            mProgressBar.setVisibility(View.VISIBLE);
            JSONObject data;
            JSONArray array = new JSONArray();
            int[] ids = mAdapter.getIds();
            String[] dates = mAdapter.getDates();
            String[] amounts = mAdapter.getAmounts();
            String[] texts = mAdapter.getTexts();
            boolean[] texts_changed = mAdapter.getTextsChanged();
            bulkUpdateText = "The following milestones are updated.\n\n";
            String dueDate;
            try {
                int k = 0;
                for (int i = 0; i < ids.length; i++) {
                    // Rows with nothing changed are skipped. For example, with three rows where
                    // only row 1 has a new date, the array holds one object at index 0.
                    if (!amounts[i].contentEquals("") || !dates[i].contentEquals("") || texts_changed[i]) {
                        data = new JSONObject();
                        bulkUpdateText = bulkUpdateText.concat("Milestone  : " + texts[i] + "\n\n");
                        data.put("id", ids[i]);
                        if (texts_changed[i])
                            bulkUpdateText = bulkUpdateText.concat("Updated milestone name : " + texts[i] + "\n");
                        if (!dates[i].contentEquals("")) {
                            // A non-empty date must have at least eight characters in DDMMYYYY
                            // order, because substring(4, 8) assumes it.
                            dueDate = dates[i].substring(4, 8) + "-" + dates[i].substring(2, 4) + "-" + dates[i].substring(0, 2) + "T00:00:00.000Z";
                            bulkUpdateText = bulkUpdateText.concat("Due date : " + TimeUtils.getMonthTextString(dueDate) + "\n");
                            Log.i("WIZTAG-MILES", dueDate);
                            data.put("due_date", dueDate);
                        }
                        if (!amounts[i].contentEquals("")) {
                            data.put("amount", amounts[i]);
                            bulkUpdateText = bulkUpdateText.concat("Amount : Rs. " + amounts[i] + "\n");
                        }

                        bulkUpdateText = bulkUpdateText.concat("\n");
                        data.put("job", proposal.getJob());
                        data.put("proposal", proposal.getId());
                        data.put("text", texts[i]);
                        // k counts only the rows that were included, so the JSON array has no
                        // gaps.
                        array.put(k, data);
                        k++;
                    }
                }
                JSONObject finalObject = new JSONObject();
                mAdapter.refreshSave();
                finalObject.put("milestone", array);
                Log.i("WIZ_CLIENT", array.toString());
                postBulkMilestone(finalObject);
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the amounts exceed the job fee, so the caller aborts the save. The running
     * sum keeps fractional parts and is compared in paise: "100.5" then "0.7" gives 100.5, then
     * 101.2. Blank and unparsable entries are skipped. If the fee failed to parse, fixedAmount is 0 and any
     * positive total blocks the save.
     */
    private boolean checkSumTotal(String[] initialAmounts) {
        Log.i("WIZ_CLIENT", "Price fixed ->" + fixedAmount);
        double total = 0;
        for (String s : initialAmounts) {
            try {
                if (!s.contentEquals(""))
                    total = total + Double.parseDouble(s);
                // Checked after each entry, so the method returns as soon as the running sum
                // passes the fee, without reading later entries.
                if (Math.round(total * 100) > Math.round(fixedAmount * 100)) {
                    Log.i("WIZ_CLIENT", "total ->" + total);
                    Toast.makeText(getContext(), "Milestone amounts total cannot exceed job fees", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } catch (NumberFormatException e) {
                Log.i("WIZ_CLIENT", "Price null");
            }
        }
        return false;
    }

    /**
     * Posts the bulk payload to the job's bulk-update endpoint. On success it announces
     * bulkUpdateText in chat; in every case Save is hidden afterwards.
     */
    private void postBulkMilestone(JSONObject data) {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.postWithHeader("job/milestone-custom-bulk-update/" + proposal.getJob(),
                        data.toString(), key);
                // code() stays readable after close, because only the body is released.
                response.close();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Any code up to 201 counts as success, which covers both 200 and 201.
                        if (response.code() <= 201) {
                            Toast.makeText(getContext(), "Milestone update successful", Toast.LENGTH_SHORT).show();
                            Log.i("WIZTAG-CHAT", bulkUpdateText);
                            sendMessage("chat_message", bulkUpdateText);
                            mProgressBar.setVisibility(View.GONE);
                        } else if (getActivity() != null)
                            getActivity().runOnUiThread(this::showError);
                        mSave.setVisibility(View.GONE);
                    });
                }
            } catch (Exception e) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(this::showError);
            }
        });

    }

    /**
     * Runs on the UI thread; it resets the spinner and Save so the screen does not stay busy after
     * a failure.
     */
    private void showError() {
        Toast.makeText(getContext(), "Milestone update failed due to some error, please try again later", Toast.LENGTH_SHORT).show();
        mProgressBar.setVisibility(View.GONE);
        mSave.setVisibility(View.GONE);
    }

    /**
     * Posts a chat message to the proposal's room in the background. Failures are only logged and
     * never shown to the user.
     */
    private void sendMessage(String msgType, String msg) {
        AsyncTask.execute(() -> {
            try {
                JSONObject chat = new JSONObject();
                chat.put("message", msg);
                chat.put("sent_from", "android");
                chat.put("message_type", msgType);
                JSONObject chatData = new JSONObject();
                chatData.put("room", proposal.getRoom());
                chatData.put("chat", chat);
                Response response = ApiClient.postWithHeader(
                        "chat/chat-fallback-create/", chatData.toString(), key);
                response.close();
                WizUtils.log(false, null, "msg sent -> " + response.code());
            } catch (JSONException | IOException e) {
                WizUtils.log(false, null, "msg sent -> " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void showSave() {
        // Called through the listener interface that the adapter receives in setAdapter.
        mSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void markDone(final Milestone milestone, final int pos) {
        // Custom milestones are completed with a POST to the payments path, and the rest with a
        // PATCH on the milestone's own path. For id 7 that path is job/job-milestone/7/.
        final String path = milestone.isCustom() ?
                "payments/custom-milestone-done" :
                "job/job-milestone/" + milestone.getId() + "/";
        // pos is zero-based, so the first row reads "Milestone 1".
        bulkUpdateText = "The following milestone has been completed \n\nMilestone " + (pos + 1) + " : " +
                milestone.getMilestoneText();
        if (milestone.isAmountAdded())
            bulkUpdateText = bulkUpdateText + "\n" + milestone.getAmount();
        JSONObject data = new JSONObject();
        try {
            data.put("completed_date", TimeUtils.getCurrentDateFormatted());
            // Only the custom endpoint gets the id in the body; the other endpoint carries it in
            // the path.
            if (milestone.isCustom())
                data.put("milestone_id", milestone.getId());
        } catch (JSONException e) {
            handleErrorMarkDone(e.getLocalizedMessage(), false);
        }
        AsyncTask.execute(() -> {
            try {
                Response response;
                if (milestone.isCustom())
                    response = ApiClient.postWithHeader(path, data.toString(), key);
                else
                    response = ApiClient.patch(path, data.toString(), key);
                response.close();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        mSave.setVisibility(View.GONE);
                        // Only codes below 201 count as success here, so a 201 reply takes the
                        // error branch.
                        if (response.code() < 201 && getActivity() != null) {
                            Toast.makeText(getActivity(), "Milestone completion successfully saved", Toast.LENGTH_SHORT).show();
                            sendMessage("chat_message", bulkUpdateText);
                            // Reloads the list from the server so the completed state comes from
                            // the server's data.
                            getActivity().runOnUiThread(this::getMilestones);
                        } else {
                            // A failure that comes with a body is read as an unpaid milestone and
                            // shows the payment steps in a long toast.
                            if (response.body() != null) {
                                handleErrorMarkDone("Please make the payment in order to mark this milestone as completed. Here are the steps:\n" +
                                        "1. Make the Payment\n" +
                                        "2. Then mark the milestones as done.", true);
                            } else {
                                handleErrorMarkDone("Milestone completion not saved, please try again later", false);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                handleErrorMarkDone(e.getLocalizedMessage(), false);
            }
        });
    }

    private void handleErrorMarkDone(String msg, boolean isLong) {
        // Does nothing when the fragment is detached, because there is no activity to post the
        // toast to.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        });
    }
}
