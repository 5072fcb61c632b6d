/*
 * Shows a list of milestones and keeps unsaved edits of due date, amount and text in arrays
 * parallel to the list, indexed by adapter position. initStaticData fills those arrays from the
 * list. Each bind attaches TextWatchers that write a row's inputs into its slot and tell the
 * hosting listener through showSave that something can be saved. The caller reads the arrays
 * through the getters, then calls refreshSave to copy entered dates and amounts back into the
 * Milestone objects and redraw. Marking done and deleting both go through a confirmation dialog,
 * and a delete also sends a request on a background thread.
 */
package com.pelbelor.wizuser.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Milestone;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.listener.MilestoneClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MilestoneAdapter extends RecyclerView.Adapter<MilestoneAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference. getItemCount reads its live size, while the arrays
     * below only follow it after initStaticData runs.
     */
    private List<Milestone> milestoneItems;
    private Context context;
    private MilestoneClickListener mListener;
    /**
     * Set the first time a valid date is typed, so the date check calls showSave only once;
     * refreshSave clears it.
     */
    private boolean showSaveFired = false;

    /**
     * Parallel arrays of length size, with one slot per milestone position. dates and amounts
     * start empty and hold only user input. For amounts an empty string means nothing was entered;
     * for dates it also covers input that is not yet a valid eight-digit date.
     */
    private int[] ids;
    private String[] dates, amounts, initialAmounts, texts;
    private boolean[] isCustom, textsChanged;
    private int size;
    private boolean canEdit;

    public MilestoneAdapter(List<Milestone> milestones, Context context, MilestoneClickListener mListener, boolean canEdit) {
        this.milestoneItems = milestones;
        this.context = context;
        this.mListener = mListener;
        this.canEdit = canEdit;
        initStaticData();
    }

    /**
     * Rebuilds every array from the current list, so any unsaved edits are discarded: dates and
     * amounts go back to empty and textsChanged to false. It must run after the list changes size;
     * otherwise the watchers would index past the arrays or into another item's slot.
     */
    private void initStaticData() {
        size = milestoneItems.size();
        ids = new int[size];
        dates = new String[size];
        amounts = new String[size];
        initialAmounts = new String[size];
        texts = new String[size];
        textsChanged = new boolean[size];
        isCustom = new boolean[size];
        for (int i = 0; i < size; i++) {
            ids[i] = milestoneItems.get(i).getId();
            texts[i] = milestoneItems.get(i).getMilestoneText();
            dates[i] = "";
            amounts[i] = "";
            // initialAmounts starts from the milestone's fixed amount, which may be null, and
            // afterwards mirrors whatever is typed in the amount field.
            initialAmounts[i] = milestoneItems.get(i).getFixedAmountOrNull();
            isCustom[i] = milestoneItems.get(i).isCustom();
            textsChanged[i] = false;
        }
    }

    /**
     * Only re-reads milestoneItems, so the caller must already have added the new milestone to the
     * same list object.
     */
    public void addNewCustomMilestone() {
        initStaticData();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_milestone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Watchers from the previous bind are removed first. Otherwise the setText calls below
        // would fire them, writing this item's values into the slot of the item the recycled
        // holder showed before and triggering showSave without user input.
        holder.mEditAmount.removeTextChangedListener(holder.amountWatcher);
        holder.mEditDate.removeTextChangedListener(holder.dateWatcher);
        holder.mEditMilestoneText.removeTextChangedListener(holder.textWatcher);
        holder.mItem = milestoneItems.get(position);
        // The watchers index the arrays by this stored position, not by the bind parameter.
        holder.position = holder.getAdapterPosition();

        holder.mText.setText(holder.mItem.getMilestoneText());
        holder.mEditMilestoneText.setText(holder.mItem.getMilestoneText());
        holder.mEditMilestoneText.setEnabled(holder.mItem.isCustom());

        // Exactly one of the three panels is visible here: completed or due, never edit. A
        // completed item shows only its completion date and, if set, its amount.
        if (holder.mItem.isComplete()) {
            holder.mCompletedLayout.setVisibility(View.VISIBLE);
            holder.mDueLayout.setVisibility(View.GONE);
            holder.mEditLayout.setVisibility(View.GONE);
            if (holder.mItem.isAmountAdded()) {
                holder.mAmountCompleted.setText(holder.mItem.getAmount());
                holder.mAmountCompleted.setVisibility(View.VISIBLE);
            } else {
                holder.mAmountCompleted.setVisibility(View.GONE);
            }
            holder.mDateCompleted.setText(holder.mItem.getDateString());
        } else {
            holder.mCompletedLayout.setVisibility(View.GONE);
            holder.mDueLayout.setVisibility(View.VISIBLE);
            holder.mEditLayout.setVisibility(View.GONE);
            if (holder.mItem.isAmountAdded()) {
                holder.mAmount.setText(holder.mItem.getAmount());
                // The edit field gets the bare amount while the label gets the formatted one.
                // Clearing the fields in the else branches stops a recycled holder from showing
                // the previous item's input.
                holder.mEditAmount.setText(holder.mItem.getJustAmount());
                holder.mAmount.setVisibility(View.VISIBLE);
            } else {
                holder.mEditAmount.setText("");
                holder.mAmount.setVisibility(View.GONE);
            }
            if (holder.mItem.isDueDateAdded()) {
                holder.mDate.setText(holder.mItem.getDateString());
                holder.mEditDate.setText(holder.mItem.getDDMMYYYYdueDate());
                holder.mDate.setVisibility(View.VISIBLE);
            } else {
                holder.mEditDate.setText("");
                holder.mDate.setVisibility(View.GONE);
            }
        }

        // Switches the row to its edit panel; the next bind hides that panel again.
        holder.mButtonEdit.setOnClickListener(view -> {
            holder.mCompletedLayout.setVisibility(View.GONE);
            holder.mDueLayout.setVisibility(View.GONE);
            holder.mEditLayout.setVisibility(View.VISIBLE);
        });

        // On confirmation the row switches to its completed panel in place. The list item then
        // gets today's completion text and the current time as a Date string before the listener
        // is told. The position used is the one passed to this bind.
        holder.mButtonDone.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to mark this milestone done ?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        Log.i("WIZROYCE-MILESTONE", position + " marked done call");
                        holder.mAmount.setText(holder.mItem.getAmount());
                        holder.mEditLayout.setVisibility(View.GONE);
                        holder.mDueLayout.setVisibility(View.GONE);
                        holder.mCompletedLayout.setVisibility(View.VISIBLE);
                        if (holder.mItem.isAmountAdded()) {
                            holder.mAmountCompleted.setVisibility(View.VISIBLE);
                            holder.mAmountCompleted.setText(holder.mItem.getAmount());
                        } else {
                            holder.mAmountCompleted.setVisibility(View.GONE);
                        }
                        holder.mDateCompleted.setText("Complete | " + TimeUtils.getCurrentDateDay());
                        milestoneItems.get(position).setCompletedTodayString("Complete | " + TimeUtils.getCurrentDateDay());
                        milestoneItems.get(position).setCompleted_date(new Date().toString());
                        if (mListener != null) {
                            mListener.markDone(holder.mItem, position);
                            Log.i("WIZROYCE-MILESTONE", position + " marked done listener not null");
                        }
                    })
                    .setNegativeButton("No", (dialog, which) -> {

                    });
            builder.create().show();

        });

        holder.mButtonDelete.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want to delete this milestone ?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        deleteMilestone(holder.mItem);
                    })
                    .setNegativeButton("No", (dialog, which) -> {

                    });
            builder.create().show();
        });

        // Every change to the amount field, including clearing it, is copied into both amounts and
        // initialAmounts for this row.
        holder.mEditAmount.addTextChangedListener(holder.amountWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                amounts[holder.position] = s.length() > 0 ? s.toString() : "";
                initialAmounts[holder.position] = amounts[holder.position];
                mListener.showSave();
            }
        });

        holder.mEditDate.addTextChangedListener(holder.dateWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // A date is stored only when exactly eight characters form a valid ddMMyyyy date. For
            // example, typing 2407 leaves the slot empty with no warning, because the length check
            // short-circuits. 24072018 is kept. 31022018 leaves the slot empty and shows a toast.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                dates[holder.position] = s.length() == 8 && checkForValidDateEnteredOrNot(s.toString())
                        ? s.toString() : "";
            }
        });

        holder.mEditMilestoneText.addTextChangedListener(holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, even one that restores the original text, marks the row as changed
                // until refreshSave resets the flag.
                textsChanged[holder.position] = true;
                texts[holder.position] = charSequence.toString();
                mListener.showSave();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The new text is written straight into the Milestone and the row label. Amounts
                // and dates, by contrast, reach the Milestone only through refreshSave.
                milestoneItems.get(holder.getAdapterPosition()).setText(editable.toString());
                holder.mText.setText(editable.toString());
            }
        });
    }

    /**
     * Removes the item, resyncs the parallel arrays and redraws before the server request starts.
     * A failed request is only logged, and the item stays removed.
     */
    private void deleteMilestone(Milestone milestone) {
        milestoneItems.remove(milestone);
        initStaticData();
        final String token = PreferenceManager.getInstance(context).getString("key");
        notifyDataSetChanged();
        Toast.makeText(context, "Deleting the milestone, please wait", Toast.LENGTH_SHORT).show();
        AsyncTask.execute(() -> {
            try {
                // The token was read on the calling thread; here the result of the request is
                // closed without being read.
                ApiClient.delete("job/job-milestone-custom/" + milestone.getId() + "/", token).close();
            } catch (Exception ex) {
                Log.i("WIZ_CLIENT", String.valueOf(ex.getLocalizedMessage()));
            }
        });
    }

    /**
     * These getters hand out the adapter's own arrays, so callers see edits as they are typed.
     * initStaticData replaces the arrays rather than reusing them, so a reference taken earlier
     * stops tracking the rows after it runs.
     */
    public int[] getIds() {
        return ids;
    }

    public String[] getDates() {
        return dates;
    }

    public String[] getAmounts() {
        return amounts;
    }

    public String[] getInitialAmounts() {
        return initialAmounts;
    }

    public String[] getTexts() {
        return texts;
    }

    public boolean[] getCustom() {
        return isCustom;
    }

    public boolean[] getTextsChanged() {
        return textsChanged;
    }

    /**
     * Copies every non-empty date and amount into its Milestone, clears textsChanged and
     * showSaveFired, and redraws. dates and amounts themselves are not cleared, so a later
     * refreshSave applies them again.
     */
    public void refreshSave() {
        for (int i = 0; i < size; i++) {
            if (!dates[i].contentEquals("") || !amounts[i].contentEquals("")) {
                if (!dates[i].contentEquals("")) {
                    // Reorders the ddMMyyyy input into an ISO-like string, so 24072018 becomes
                    // 2018-07-24T00:00Z. The Z is a quoted literal in the pattern below, so the
                    // parsed result is midnight in the default time zone.
                    String date = dates[i].substring(4, 8) + "-" + dates[i].substring(2, 4) + "-" + dates[i].substring(0, 2) + "T00:00Z";
                    try {
                        Date dueDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH).parse(date);
                        Log.i("WIZROYCE-MILES", dueDate.toString());
                        milestoneItems.get(i).setDue_date(TimeUtils.getJustDate(dueDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (!amounts[i].contentEquals("")) {
                    milestoneItems.get(i).setAmount(amounts[i]);
                }
            }
            textsChanged[i] = false;
        }
        showSaveFired = false;
        notifyDataSetChanged();
    }

    private boolean checkForValidDateEnteredOrNot(String date) {
        // Non-lenient parsing rejects impossible dates such as 31022018 instead of rolling them
        // into March.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
        formatter.setLenient(false);
        try {
            formatter.parse(date);
            // Only the first valid date since the last refreshSave calls showSave.
            if (!showSaveFired) {
                mListener.showSave();
                showSaveFired = true;
            }
            return true;
        } catch (ParseException e) {
            Toast.makeText(context, "Please enter a valid date in ddmmyyyy format, ex - 24072018", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return milestoneItems.size();
    }

    /**
     * Holds the row's views, the item and position from the last bind, and the watchers attached
     * then so that the next bind can remove them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        @BindView(R.id.row_milestone_text) TextView mText;
        @BindView(R.id.row_milestone_due_date) TextView mDate;
        @BindView(R.id.row_milestone_amount) TextView mAmount;
        @BindView(R.id.row_milestone_completed_due_date) TextView mDateCompleted;
        @BindView(R.id.row_milestone_completed_amount) TextView mAmountCompleted;
        @BindView(R.id.row_milestone_edit) TextView mButtonEdit;
        @BindView(R.id.row_milestone_done) TextView mButtonDone;
        @BindView(R.id.row_milestone_delete) TextView mButtonDelete;

        @BindView(R.id.et_date) EditText mEditDate;
        @BindView(R.id.et_amount) EditText mEditAmount;

        @BindView(R.id.et_text) EditText mEditMilestoneText;

        @BindView(R.id.milestone_completed_layout) LinearLayout mCompletedLayout;
        @BindView(R.id.milestone_due_layout) LinearLayout mDueLayout;
        @BindView(R.id.milestone_edit_layout) LinearLayout mEditLayout;

        public Milestone mItem;

        /**
         * Adapter position captured at bind time; the TextWatchers use it as the array index.
         */
        public int position;

        TextWatcher amountWatcher, dateWatcher, textWatcher;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }

}
