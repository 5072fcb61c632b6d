/*
 * Holds one proposal record with its sender, job and amount fields, and builds display strings
 * from them. Most amount getters put a rupee sign in front of the stored text. getAmountPlusGST
 * and getCommission_tax_String parse that text as numbers instead. The sender and professional
 * records stand in for each other when one is missing. getConversationJSON copies the sender's
 * identity into a Conversation keyed by the room number. Several getters read sender_details or
 * job_details directly, so those nested objects must be set before such getters are called.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.utils.FileUtils;

public class Proposal {
    /**
     * Builds a Conversation that is not one-to-one, with the proposal id as the featured proposal
     * id. It reads the sender_details field itself rather than the fallback getter, so
     * professional_details is never consulted here.
     */
    public Conversation getConversationJSON()
    {
        Conversation conversation = new Conversation();
        // The room number becomes the conversation id, so a proposal whose room was never set
        // gives id 0.
        conversation.setId(room);
        conversation.setProposal(this);
        conversation.setIs_one_to_one(false);
        conversation.setProposal_featured_id(id);
        conversation.setProfessional_user_id(sender_details.getUser_id());
        conversation.setProfessional_name(sender_details.getDisplayName());
        conversation.setProfessional_image(sender_details.getAvatar());
        conversation.setProfessional_id(sender_details.getId());
        conversation.setProfessional_phone(sender_details.getMobile());
        return conversation;
    }

    private int id, created_by, sender;
    private int schedule_unit_proposed, file_shared;
    private String created, modified, description, status, message, hiring_date;
    private String[] portfolio_links;
    /**
     * room is reused as the conversation id in getConversationJSON. milestone_left feeds
     * getMilestones and file_shared feeds getFiles, which turn the counts into text.
     */
    private int job, room, milestone_left;
    private Question[] job_question_details;
    private String about_professional;
    private Job job_details;
    private Milestone[] milestone_json;
    private Professional sender_details, professional_details;
    /**
     * The amount is kept as text and parsed only when a numeric getter asks for it, so a value
     * such as "1500.75" stays exactly as it was set.
     */
    private String fixed_amount;
    /**
     * In this class these four strings are only prefixed with a rupee sign for display. The one
     * exception is actual_amount_enter_by_professional, which getCommission_tax_String also
     * parses.
     */
    private String actual_amount_enter_by_professional, commission, professional_amount_tax, commission_tax;

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public String getFixedString()
    {
        try{
           return "₹"+fixed_amount;
        }catch (Exception e){
            return "₹0";
        }
    }

    public void setHiring_date(String hiring_date) {
        this.hiring_date = hiring_date;
    }

    public Question[] getJob_question_details() {
        return job_question_details;
    }

    public void setJob_question_details(Question[] job_question_details) {
        this.job_question_details = job_question_details;
    }

    /**
     * Falls back to sender_details when no separate professional record was set. getSender_details
     * does the reverse, so either getter returns whichever of the two objects is present.
     */
    public Professional getProfessional_details() {
        return professional_details == null ? sender_details : professional_details;
    }

    public void setProfessional_details(Professional professional_details) {
        this.professional_details = professional_details;
    }

    public String getActual_amount_enter_by_professional() {
        return actual_amount_enter_by_professional;
    }

    public void setActual_amount_enter_by_professional(String actual_amount_enter_by_professional) {
        this.actual_amount_enter_by_professional = actual_amount_enter_by_professional;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getProfessional_amount_tax() {
        return professional_amount_tax;
    }

    public void setProfessional_amount_tax(String professional_amount_tax) {
        this.professional_amount_tax = professional_amount_tax;
    }

    public String getCommission_tax() {
        return commission_tax;
    }

    public void setCommission_tax(String commission_tax) {
        this.commission_tax = commission_tax;
    }

    public String getHiring_date() {
        // Prefers the proposal's own hiring date and asks the attached job only when that date is
        // null, so job_details must be present in that case.
        return hiring_date == null ? job_details.getHiring_date() : hiring_date;
    }

    public String getUserDisplayName()
    {
        return sender_details.getDisplayName();
    }

    public String getUserAvatarURL()
    {
        return sender_details.getAvatar();
    }

    public String getJobTitle()
    {
        return job_details.getTitle();
    }



    /**
     * This method and getFiles turn the stored counts into plain text, e.g. 3 becomes "3".
     */
    public String getMilestones()
    {
        return milestone_left+"";
    }

    public String getFiles()
    {
        return file_shared+"";
    }

    // fixed_amount

    public String getFixed_amount_string() {
        // A missing amount shows as ₹0 instead of the text null.
        return "₹"+(fixed_amount == null ? "0" : fixed_amount);
    }

    public String getCommission_tax_String()
    {
        try{
            // Subtracts the professional's entered amount from the fixed amount and rounds the
            // result to two places through FileUtils.round, e.g. "1180" and "1000" give 180 before
            // rounding. Any parse failure, including a null string, returns plain "0" with no
            // rupee sign.
            return "₹"+FileUtils.round((Double.parseDouble(fixed_amount) - Double.parseDouble(actual_amount_enter_by_professional)), 2);
        }catch (Exception e){
            return "0";
        }
    }

    public int getMilestone_left() {
        return milestone_left;
    }

    public void setMilestone_left(int milestone_left) {
        this.milestone_left = milestone_left;
    }

    public int getFile_shared() {
        return file_shared;
    }

    public void setFile_shared(int file_shared) {
        this.file_shared = file_shared;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public boolean isDummy()
    {
        try{
            // True only when sender equals 1004. The constructor's placeholder flag changes only
            // id and has no effect on this check.
            if(sender == 1004)
            {
                return true;
            }
            return false;
        }catch (Exception e)
        {
            return false;
        }
    }

    public boolean isFreebie()
    {
        try{
            // Missing job details count as not a freebie.
            if(job_details != null && job_details.isIs_freebie())
            {
                return true;
            }
            return false;
        }catch (Exception e)
        {
            return false;
        }
    }

    public String[] getPortfolio_links() {
        return portfolio_links;
    }

    public void setPortfolio_links(String[] portfolio_links) {
        this.portfolio_links = portfolio_links;
    }

    public String getAbout_professional() {
        // A null value becomes an empty string, so callers can show or measure it without checking
        // for null.
        return about_professional == null ? "" : about_professional;
    }

    public void setAbout_professional(String about_professional) {
        this.about_professional = about_professional;
    }

    public Job getJob_details() {
        return job_details;
    }

    public void setJob_details(Job job_details) {
        this.job_details = job_details;
    }

    public Milestone[] getMilestone_json() {
        return milestone_json;
    }

    public void setMilestone_json(Milestone[] milestone_json) {
        this.milestone_json = milestone_json;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public String getAmount()
    {
        // Returns markup, not plain text: a character reference followed by the amount in <b>
        // tags. Callers must render it as HTML, or the tags will show.
        return "&#x20B9 <b>"+fixed_amount+"</b>";
    }

    public int getSchedule_unit_proposed() {
        return schedule_unit_proposed;
    }

    public String getCompletionTime()
    {
        // Wraps the proposed count in bold markup inside fixed wording that states it in days.
        return "Completion time : <b>"+schedule_unit_proposed+"</b> days from after getting all information & documents from client.";
    }

    public void setSchedule_unit_proposed(int schedule_unit_proposed) {
        this.schedule_unit_proposed = schedule_unit_proposed;
    }

    public Professional getSender_details() {
        // Mirror of getProfessional_details: uses professional_details only when sender_details is
        // null.
        return sender_details == null ? professional_details : sender_details;
    }

    public void setSender_details(Professional sender_details) {
        this.sender_details = sender_details;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFixed_amount() {
        return fixed_amount;
    }

    public int getFixed_amountInt()
    {
        // Truncates toward zero, so "999.9" gives 999. A null or non-numeric amount makes
        // parseDouble throw, and nothing in this method catches it.
        return (int) Double.parseDouble(fixed_amount);
    }

    public void setFixed_amount(String fixed_amount) {
        this.fixed_amount = fixed_amount;
    }

    public String getAmountPlusGST()
    {
        // "1000" is returned as is when fixed_amount is null or fails to parse as an integer.
        String amount = "1000";
        try {
            if(fixed_amount!= null)
            {
                // Cuts off any fractional part as text before parsing, so "1500.75" becomes 1500
                // instead of failing Integer.parseInt.
                int amt = fixed_amount.contains(".") ? Integer.parseInt(fixed_amount.substring(0, fixed_amount.indexOf("."))) : Integer.parseInt(fixed_amount);
                amount = "" + amt;
                if (sender_details.hasGST()) {
                    // With GST the whole amount is multiplied by 1.18, e.g. 1500 gives the double
                    // text "1770.0".
                    amount = (amt * 1.18) + "";
                }
                // Removes the decimal tail so the result is a whole number, e.g. "1770.0" becomes
                // "1770". With GST, 999 becomes about 1178.82 and so "1178".
                amount = amount.contains(".") ? amount.substring(0, amount.indexOf(".")) : amount;
            }
        }catch (NumberFormatException e)
        {
        }
        return amount;
    }

    public Proposal(boolean isDummy) {
        // Sets id to 0 for a placeholder proposal and -1 otherwise, until setId replaces it.
        id = isDummy ? 0 : -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String
    getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar()
    {
        try{
            // Catches only NullPointerException, so a missing sender returns an empty string.
            return sender_details.getAvatar();
        }catch (NullPointerException e)
        {
            return "";
        }
    }

    public String getNameShortForm()
    {
        try{
            String n = sender_details.getFirst_name();
            // An empty first name makes substring throw. Like a missing sender, that falls through
            // to "U".
            n = n.substring(0, 1);
            return n.toUpperCase();
        }catch (Exception e)
        {
        }
        return "U";
    }

    public String getSenderName()
    {
        try{
            // Missing sender details fall through to "U", as in getNameShortForm.
            String n = sender_details.getFirst_name();
            String l = sender_details.getLast_name();
            return n+" "+l;
        }catch (Exception e)
        {
        }
        return "U";
    }
    /**
     * Each of these four getters puts a rupee sign before the raw stored text, with no parsing or
     * rounding.
     */
    public String getActualPriceString()
    {
        return "₹"+actual_amount_enter_by_professional;
    }

    public String getWCFeesString()
    {
        return "₹"+commission;
    }

    public String getWCGSTString()
    {
        return "₹"+commission_tax;
    }

    public String getGSTString()
    {
        return "₹"+professional_amount_tax;
    }

}
