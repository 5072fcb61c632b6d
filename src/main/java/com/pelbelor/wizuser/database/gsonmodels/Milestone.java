/*
 * Holds one milestone record whose snake_case fields mirror the payload keys, and derives display
 * values from them. The amount is kept as a string and is turned into labels, a currency-prefixed
 * text, a question-and-answer item or an integer. The due and completed dates are kept as strings
 * and formatted through TimeUtils. A non-null completed_date marks the milestone complete, and an
 * optional override string can replace the date line. Equality and hashing use only the id.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.database.uimodels.QNAItem;
import com.pelbelor.wizuser.utils.TimeUtils;

public class Milestone {

    private int id;
    /**
     * Amount is a string, and each helper below handles null, empty or placeholder values in its
     * own way, so check the one you call.
     */
    private String due_date, amount, amount_currency ;
    private MilestonePractiseAreaDetail milestone_practise_area_detail;

    private String completed_date;


    private String text;

    public boolean isRequest_for_complete() {
        return request_for_complete;
    }

    public void setRequest_for_complete(boolean request_for_complete) {
        this.request_for_complete = request_for_complete;
    }

    private boolean request_for_complete;

    /**
     * Returns the stored amount when it is non-empty, otherwise "0". A null amount throws on
     * length() and the catch keeps the default, so the result is never null. For example, null
     * gives "0", "" gives "0", and "250.00" stays "250.00".
     */
    public String getFixedAmountOrNull(){

        String amountValue = "0";
        try {
            if(amount.length() > 0) {
                amountValue = amount;
            }
        } catch (NullPointerException e) {}
        return amountValue;

    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getProposal() {
        return proposal;
    }

    public void setProposal(int proposal) {
        this.proposal = proposal;
    }

    private int job, proposal;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * True when the detail object is null (the NullPointerException is swallowed) or its text is
     * null. False only when both exist.
     */
    public boolean isCustom() {

        boolean custom = true;
        try {
            if (milestone_practise_area_detail.text != null)
                custom = false;
        } catch (NullPointerException e) {}
        return custom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getAmount_currency() {
        return amount_currency;
    }

    public void setAmount_currency(String amount_currency) {
        this.amount_currency = amount_currency;
    }

    /**
     * String concatenation turns a null amount into the word null after the prefix.
     */
    public String getAmount() {
        return "Amount : \u20B9"+amount;
    }

    public String getAmountString() {
        return "\u20B9"+amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public MilestonePractiseAreaDetail getMilestone_practise_area_detail() {
        return milestone_practise_area_detail;
    }

    public void setMilestone_practise_area_detail(MilestonePractiseAreaDetail milestone_practise_area_detail) {
        this.milestone_practise_area_detail = milestone_practise_area_detail;
    }

    /**
     * Pairs getMilestoneText, which may come from the linked detail, with the raw amount string.
     */
    public QNAItem getQNA() {
        return new QNAItem(getMilestoneText(), amount);
    }

    /**
     * Takes the characters before the first dot and parses them, so "1500.50" gives 1500. An
     * amount without a dot makes indexOf return -1 and substring throw, so the result stays 0. A
     * null or non-numeric amount also yields 0.
     */
    public int getAmountInt() {
        int amountInt = 0;
        try {
            amountInt = Integer.parseInt(amount.substring(0, amount.indexOf(".")));
        } catch (Exception e) {}
        return amountInt;
    }

    public boolean isComplete() {
        return completed_date != null;
    }

    /**
     * Prefers the linked detail's text whenever the detail object exists, even if that text is
     * null. Only a null detail makes the access throw and fall back to this milestone's own text.
     */
    public String getMilestoneText() {
        try {
            return milestone_practise_area_detail.text;
        } catch (NullPointerException e) {
            return text;
        }
    }

    public String getJustAmount() {
        return amount;
    }

    /**
     * Returns an empty string, without formatting, when the due date is null or the literal
     * "null".
     */
    public String getDDMMYYYYdueDate() {
        if (isDueDateAdded())
            return TimeUtils.getDDMMYYYY(due_date);
        else return "";
    }

    public String getCompleted_date() {
        return completed_date;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }

    /**
     * When non-null, this replaces every line that getDateString would otherwise build.
     */
    private String completedTodayString;

    public void setCompletedTodayString(String completedTodayString) {
        this.completedTodayString = completedTodayString;
    }

    /**
     * Chooses the date line by precedence: the override string first, then "Complete | " with the
     * completed date, then "Due on " with the due date, else empty. A milestone with both dates
     * shows the completed one.
     */
    public String getDateString() {

        if (completedTodayString != null)
            return completedTodayString;

        if (isComplete()) {
            if (completedTodayString != null)
                return completedTodayString;
            else
                return "Complete | "+ TimeUtils.getJustDate(completed_date);
        }
        else if(isDueDateAdded()) {
            return "Due on "+TimeUtils.getJustDate(due_date);
        }
        else {
            return "";
        }
    }

    /**
     * Treats null, the literal "null", "0" and "0.00" as no amount. Other zero spellings such as
     * "0.0" still count as added.
     */
    public boolean isAmountAdded() {
        return amount != null && !amount.contentEquals("0") && !amount.contentEquals("0.00") &&  !amount.contentEquals("null");
    }

    /**
     * A due date sent as the literal text "null" counts as missing, the same as a real null.
     */
    public boolean isDueDateAdded() {
        return due_date != null && !due_date.contentEquals("null");
    }

    /**
     * Two milestones are equal when their ids match, and hashCode returns that id, so hash sets
     * and maps keep one entry per id.
     */
    @Override
    public boolean equals(Object obj) {

        Milestone mil2 = (Milestone) obj;
        return this.id == mil2.id;
    }


    @Override
    public int hashCode() {
        return id;
    }
}
