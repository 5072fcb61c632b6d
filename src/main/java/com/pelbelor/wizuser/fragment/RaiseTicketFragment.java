/*
 * Collects a support ticket and posts it. On a background thread it loads the ticket reasons, plus
 * the user's jobs when no job came with the fragment, into object lists with matching lists of
 * display strings. Choices made in the selection dialogs are stored as indexes into those lists,
 * with -1 meaning nothing chosen. Submitting checks the reason, then the job choice, then the
 * description, and posts JSON to "crm/ticket/". A 201 reply opens a confirmation dialog that leads
 * back; any other reply or error shows a toast.
 */
package com.pelbelor.wizuser.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Job;
import com.pelbelor.wizuser.database.gsonmodels.TicketReason;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiseTicketFragment extends Fragment implements View.OnClickListener {
    private TextView mLabelIsJob;
    private CheckBox mYesJob;
    private CheckBox mNoJob;
    private Button mSelectJob;
    private Button mSelectReason;
    private Button mSubmit;
    private EditText mDescription;
    private ProgressBar mProgressBar;
    private String key = "";
    /**
     * Preselected job id from the arguments; 0 means the user picks an order in the form or raises
     * the ticket without one.
     */
    private int job = 0;
    /**
     * Counts every getData call, both lists and all retries together. The seventh and later calls
     * return without a request.
     */
    private int tries = 0;
    /**
     * Index into jobs and jobTitles, or -1 when no order is chosen. reasonSelected plays the same
     * role for reasons and reasonsText.
     */
    private int jobSelected = -1;
    private int reasonSelected = -1;
    private int saveTries = 0;
    private List<TicketReason> reasons = new ArrayList<>();
    private List<Job> jobs = new ArrayList<>();
    /**
     * Filled in step with reasons, so the index a dialog returns picks the matching TicketReason.
     */
    private List<String> reasonsText = new ArrayList<>();
    private List<String> jobTitles = new ArrayList<>();
    /**
     * Set while a post is in flight so that repeated taps on submit do not send a second ticket.
     */
    private boolean isPosting = false;

    /**
     * The layout id goes to the Fragment constructor, so the framework inflates the view and
     * onViewCreated only looks up the children.
     */
    public RaiseTicketFragment() {
        super(R.layout.fragment_raise_ticket);
    }

    /**
     * The job travels in the arguments, so a fragment the system makes again keeps it. A job of 0
     * means no order is preselected.
     */
    public RaiseTicketFragment(int job) {
        this();
        Bundle args = new Bundle();
        args.putInt("job", job);
        setArguments(args);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The job is read here rather than in the constructor, so a recreated fragment gets it
        // from the saved arguments.
        if (getArguments() != null) job = getArguments().getInt("job");
        key = PreferenceManager.getInstance(getContext()).getString("key");
        // Pan mode keeps the description field in view when the keyboard opens, without resizing
        // the layout.
        if(getActivity()!=null)getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mLabelIsJob = view.findViewById(R.id.label);
        mYesJob = view.findViewById(R.id.checkbox_is_job);
        mDescription = view.findViewById(R.id.reason);
        mNoJob = view.findViewById(R.id.checkbox_is_not_job);
        mSelectJob = view.findViewById(R.id.select_order);
        mSelectReason = view.findViewById(R.id.select_reason);
        mSubmit = view.findViewById(R.id.button_raise_ticket);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mSelectJob.setOnClickListener(this);
        mSelectReason.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Yes starts checked, so with no preselected job the user must choose an order or tick No
        // before submitting.
        mYesJob.setChecked(true);
        if (job == 0) {
            mSelectJob.setVisibility(View.VISIBLE);
            mYesJob.setVisibility(View.VISIBLE);
            mNoJob.setVisibility(View.VISIBLE);
            mLabelIsJob.setVisibility(View.VISIBLE);
            // Jobs are loaded only when none is preselected; reasons are always loaded, by the
            // getData(1) call below.
            getData(0);
        } else {
            mSelectJob.setVisibility(View.GONE);
            mYesJob.setVisibility(View.GONE);
            mNoJob.setVisibility(View.GONE);
            mLabelIsJob.setVisibility(View.GONE);
        }
        getData(1);
        // The listeners are added after setChecked(true), so the default does not fire them. Each
        // box sets the other to the opposite value; the echo sets an already-held value, which
        // fires no further event, so this does not loop.
        mYesJob.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mNoJob.setChecked(!isChecked);
            mSelectJob.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        mNoJob.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mYesJob.setChecked(!isChecked);
            mSelectJob.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            if (isChecked) {
                // Choosing No clears any order picked earlier, so submit will not attach a job.
                mSelectJob.setText("Select Order (optional)");
                jobSelected = -1;
            }
        });
    }

    /**
     * i selects the list: 0 loads jobs, anything else loads reasons. An IO or JSON error retries
     * through the shared counter. For example, the two first calls use 2 of the 6 allowed, leaving
     * four retries in total. A non-200 reply is not retried.
     */
    private void getData(int i) {
        tries++;
        if (tries > 6) return;
        AsyncTask.execute(() -> {
            // try-with-resources closes the response, including when parsing throws.
            try (Response response = ApiClient.getWithKey(i == 0 ? "job/job-list-for-support/" : "crm/ticket-reasons/?parent=1", key)) {
                if (response.code() == 200 && response.body() != null) {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    Gson gson = new Gson();
                    Job job;
                    TicketReason reason;
                    if (i == 0) {
                        // The lists are filled on the background thread, and the dialogs in
                        // onClick read them on the UI thread.
                        jobs.clear();
                        if (jsonArray.length() != 0)
                            for (int j = 0; j < jsonArray.length(); j++) {
                                job = gson.fromJson(jsonArray.getJSONObject(j).toString(), Job.class);
                                jobs.add(job);
                                jobTitles.add(job.getTitle());
                            }
                    } else {
                        reasons.clear();
                        if (jsonArray.length() != 0)
                            for (int j = 0; j < jsonArray.length(); j++) {
                                reason = gson.fromJson(jsonArray.getJSONObject(j).toString(), TicketReason.class);
                                reasons.add(reason);
                                reasonsText.add(reason.getReason());
                            }
                    }
                }
            } catch (IOException | JSONException e) {
                getData(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_order:
                if (getActivity() != null) {
                    if (jobTitles.size() != 0) {
                        AlertDialog.Builder orders = new AlertDialog.Builder(getActivity());
                        orders
                                .setTitle("Select Order")
                                .setItems(jobTitles.toArray(new String[0]), (dialog, which) -> {
                                    jobSelected = which;
                                    mSelectJob.setText(jobTitles.get(which));
                                });
                        AlertDialog ordersAlertDialog = orders.create();
                        ordersAlertDialog.show();
                    } else
                        Toast.makeText(getActivity(), "Please wait while we load current orders", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_reason:
                if (getActivity() != null) {
                    if (reasons.size() != 0) {
                        AlertDialog.Builder reason = new AlertDialog.Builder(getActivity());
                        reason
                                .setTitle("Select Reason")
                                .setItems(reasonsText.toArray(new String[0]), (dialog, which) -> {
                                    reasonSelected = which;
                                    mSelectReason.setText(reasonsText.get(which));
                                });
                        AlertDialog reasonsAlertDialog = reason.create();
                        reasonsAlertDialog.show();
                    } else
                        Toast.makeText(getActivity(), "Please wait while we load reasons", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_raise_ticket:
                // Checks run in order: a reason first, then an order only when no job is
                // preselected and Yes is checked. With No ticked or a job preselected, the ticket
                // goes straight on.
                if (getActivity() != null) {
                    if (reasonSelected == -1) {
                        Toast.makeText(getActivity(), "Please select a valid reason", Toast.LENGTH_SHORT).show();
                    } else {
                        if (job == 0) {
                            if (mYesJob.isChecked()) {
                                if (jobSelected == -1) {
                                    Toast.makeText(getActivity(), "Please select a valid job to continue or deselect YES from the above options", Toast.LENGTH_SHORT).show();
                                } else {
                                    raiseTicket();
                                }
                            } else {
                                raiseTicket();
                            }
                        } else {
                            raiseTicket();
                        }
                    }
                }
                break;
        }
    }

    /**
     * An empty description stops the post with a toast before any request is made.
     */
    private void raiseTicket() {
        if (mDescription.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please explain briefly about the issue you're facing from the app", Toast.LENGTH_SHORT).show();
        } else {
            WizUtils.log(false, null, "Reason : " + reasonSelected + " Job : " + jobSelected);
            if (reasonSelected != -1)
                WizUtils.log(false, null, "Reason ID" + reasons.get(reasonSelected).getId() + " Reason : " + reasons.get(reasonSelected).getReason());
            if (jobSelected != -1)
                WizUtils.log(false, null, "Job ID" + jobs.get(jobSelected).getId() + " Title : " + jobs.get(jobSelected).getTitle());
            if (job != 0) WizUtils.log(false, null, "Pre Selected Job ID" + job);
            // The checks and logging run on every tap, but only the first tap posts until the
            // reply or an error resets the flag.
            if (isPosting) return;
            else
                isPosting = true;
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTask.execute(() -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Sends ids, not list positions, e.g.
                    // {"ticket_reason":3,"text":"...","job":12}. The job comes from the
                    // preselected id or the chosen order and is left out when neither is set.
                    jsonObject.put("ticket_reason", reasons.get(reasonSelected).getId());
                    jsonObject.put("text", mDescription.getText().toString());
                    if (job != 0) {
                        jsonObject.put("job", job);
                    } else {
                        if (jobSelected != -1)
                            jsonObject.put("job", jobs.get(jobSelected).getId());
                    }
                    Response response = ApiClient.postWithHeader("crm/ticket/", jsonObject.toString(), key);
                    // Cleared before the status is checked, so a failed post can be sent again.
                    isPosting = false;
                    // Only 201 counts as created. Any other status shows the response body, or the
                    // status message when there is no body; the body is read here, off the UI
                    // thread.
                    if (response.code() == 201) {
                        response.close();
                        // The progress bar is hidden inside showRaisedDialog, which must run on
                        // the UI thread.
                        if (getActivity() != null) getActivity().runOnUiThread(this::showRaisedDialog);
                    } else {
                        String failure = response.body() != null ? response.body().string() : response.message();
                        response.close();
                        showFailure(failure);
                    }
                } catch (IOException | JSONException e) {
                    isPosting = false;
                    WizUtils.log(false, null, e.getLocalizedMessage());
                    showFailure("Some error occurred, please try again later");
                }
            });

        }
    }

    /** Hides the progress bar and shows why the ticket was not raised. */
    private void showFailure(String message) {
        // The activity is read once, so the posted lambda uses the same instance that the null
        // check passed.
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            });
    }

    /**
     * Its button dismisses the dialog and leaves the form through the activity's back handling.
     */
    private void showRaisedDialog() {
        mProgressBar.setVisibility(View.GONE);
        if (getActivity() != null) {
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_post_added);
            ImageView image = dialog.findViewById(R.id.dialog_image);
            image.setImageResource(R.drawable.ic_ticked_checklist);
            TextView text = dialog.findViewById(R.id.dialog_message);
            text.setText("Thanks. We have received your support request. Our Support Team will get back to you within 24 hours.");
            View view = dialog.findViewById(R.id.dialog_button);
            view.setOnClickListener(v -> {
                dialog.dismiss();
                if (getActivity() != null) getActivity().onBackPressed();
            });
            dialog.show();
        }
    }
}
