/*
 * Holds one job record: its client, professional, proposal, milestones, questions, feedback and
 * delivery-time history. It derives display strings and status checks from these fields. Several
 * helpers (show, isInProgress, getCompleted_date_expected) branch on the status string. Others
 * walk into nested objects and fall back to defaults when those are null. makeProposalNull clears
 * proposal_details, which getAvatar and getNameShortForm read. getTotalFees sums the milestone
 * amounts.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Job {
    private Client user_details;
    private Professional professional_details;
    private Proposal proposal_details;
    private boolean is_direct_hire,advance_payment, marked_complete_by_user,client_feedback_available,professional_feedback_available;
    private Feedback[] feedback;
    private Milestone[] job_milestone;
    private String document_file_name,budget,status,modified,created,title,description,completed_date,completed_date_expected,hiring_date;
    private CityData city_data;

    public boolean isIs_freebie() {
        return is_freebie;
    }

    public void setIs_freebie(boolean is_freebie) {
        this.is_freebie = is_freebie;
    }

    private boolean is_freebie;

    /**
     * After this call, getAvatar throws NullPointerException and getNameShortForm returns "U".
     */
    public void makeProposalNull(){
        this.proposal_details = null;
    }

    /**
     * True only when paid is set and status is exactly "In Progess" or "Completed". Unlike
     * isInProgress, this does not accept the spelling "In Progress". A null status returns false.
     */
    public boolean show(){
        boolean shouldShow = false;
        if(status == null) return shouldShow;
        if(status.contentEquals("In Progess") || status.contentEquals("Completed")){
            if(paid) shouldShow = true;
        }

        return shouldShow;
    }

    /**
     * No-arg constructor: every field keeps its default (false, 0 or null) except proposal_count,
     * which is initialised to 0.
     */
    public Job(){}


    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private boolean paid;

    private boolean is_recurring,payment_requested,new_invoicing;

    public String getCompleted_date() {
        return completed_date;
    }

    public void setCompleted_date(String completed_date) {
        this.completed_date = completed_date;
    }

    public String getHiring_date() {
        return hiring_date;
    }

    public void setHiring_date(String hiring_date) {
        this.hiring_date = hiring_date;
    }

    /**
     * Builds one {"date", "reason"} object per DeliveryTime, at the same index as in the list. A
     * JSONException makes the whole result null. delivery_time_history must be non-null, because a
     * NullPointerException from size() is not caught here.
     */
    public JSONArray getDeliveryTimeHistoryJSONArray(){
        JSONArray jsonArray;
        try{
            jsonArray = new JSONArray();
            for(int i=0;i<delivery_time_history.size();i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("date",delivery_time_history.get(i).getDate());
                jsonObject.put("reason",delivery_time_history.get(i).getReason());
                jsonArray.put(i,jsonObject);
            }
        }catch (JSONException j) {
            jsonArray = null;
        }

        return  jsonArray;

    }

    public List<DeliveryTime> getDelivery_time_history() {
        return delivery_time_history;
    }

    public void setDelivery_time_history(List<DeliveryTime> delivery_time_history) {
        this.delivery_time_history = delivery_time_history;
    }

    private List<DeliveryTime> delivery_time_history;


    /**
     * Returns the expected date only while isInProgress is true; otherwise it returns
     * completed_date. So a "Completed" job yields the actual completion date.
     */
    public String getCompleted_date_expected() {
        return isInProgress() ? completed_date_expected : completed_date;
    }

    public void setCompleted_date_expected(String completed_date_expected) {
        this.completed_date_expected = completed_date_expected;
    }

    public boolean isPayment_requested() {
        return payment_requested;
    }

    public void setPayment_requested(boolean payment_requested) {
        this.payment_requested = payment_requested;
    }

    public boolean isNew_invoicing() {
        return new_invoicing;
    }

    public void setNew_invoicing(boolean new_invoicing) {
        this.new_invoicing = new_invoicing;
    }

    private int product,user;

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }
    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    /**
     * Accepts both the "In Progess" and "In Progress" spellings, and null-checks status first.
     */
    public boolean isInProgress(){
        return status != null && (status.contentEquals("In Progess") || status.contentEquals("In Progress"));
    }

    /**
     * True when the professional's id equals 1004. Any exception, such as a null
     * professional_details, leaves the result false.
     */
    public boolean isDummy() {
        boolean isDummy = false;
        try {
            if(professional_details.getId() == 1004) isDummy = true;
        }catch (Exception e){}
        return isDummy;
    }

    public Client getUser_details() {
        return user_details;
    }

    public void setUser_details(Client user_details) {
        this.user_details = user_details;
    }

    public Professional getProfessional_details() {
        return professional_details;
    }

    public void setProfessional_details(Professional professional_details) {
        this.professional_details = professional_details;
    }

    public boolean isIs_direct_hire() {
        return is_direct_hire;
    }

    public void setIs_direct_hire(boolean is_direct_hire) {
        this.is_direct_hire = is_direct_hire;
    }

    public boolean isIs_recurring() {
        return is_recurring;
    }

    public void setIs_recurring(boolean is_recurring) {
        this.is_recurring = is_recurring;
    }

    /**
     * Reads through proposal_details and its sender without guards, so it throws if either is
     * null.
     */
    public String getAvatar(){return proposal_details.getSender_details().getAvatar();}

    /**
     * A null or empty feedback array both count as no feedback.
     */
    public boolean is_feedback_added() {
        if(feedback != null){
            return feedback.length > 0;
        }
        else return false;

    }

    /**
     * Returns the upper-cased first letter of the sender's first name, so "xyz" gives "X". A null
     * chain or an empty name throws, and the catch returns "U".
     */
    public String getNameShortForm(){
        try{return proposal_details.getSender_details().getFirst_name().substring(0,1).toUpperCase();}
        catch (Exception e){return "U";}
    }

    private int[] selected_services;

    public boolean isAdvance_payment() {
        return advance_payment;
    }

    public void setAdvance_payment(boolean advance_payment) {
        this.advance_payment = advance_payment;
    }

    public boolean isMarked_complete_by_user() {
        return marked_complete_by_user;
    }

    public void setMarked_complete_by_user(boolean marked_complete_by_user) {
        this.marked_complete_by_user = marked_complete_by_user;
    }

    public boolean isClient_feedback_available() {
        return client_feedback_available;
    }

    public void setClient_feedback_available(boolean client_feedback_available) {
        this.client_feedback_available = client_feedback_available;
    }

    public boolean isProfessional_feedback_available() {
        return professional_feedback_available;
    }

    public void setProfessional_feedback_available(boolean professional_feedback_available) {
        this.professional_feedback_available = professional_feedback_available;
    }

    public Proposal getProposal_details() {
        return proposal_details;
    }

    public void setProposal_details(Proposal proposal_details) {
        this.proposal_details = proposal_details;
    }

    public Feedback[] getFeedback() {
        return feedback;
    }

    public void setFeedback(Feedback[] feedback) {
        this.feedback = feedback;
    }

    public String getDocument_file_name() {
        return document_file_name;
    }

    public void setDocument_file_name(String document_file_name) {
        this.document_file_name = document_file_name;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    /**
     * Keeps the "Add an attachment" label when document_file_name is "True" or null. Any other
     * value shows "Change document (name)".
     */
    public String getButtonAttachmentString(){
        String buttonString = "Add an attachment (optional)";
        try {
            if (document_file_name.contentEquals("True")) buttonString = "Add an attachment (optional)";
            else buttonString = "Change document ("+ document_file_name +")";
        }
        catch (NullPointerException e){

        }
        return buttonString;
    }

    /**
     * Follows the same rule as the attachment label: "True" or a null budget keeps the "Add" text,
     * and any other value shows "Change budget (value)".
     */
    public String getButtonBudgetString(){
        String buttonString = "Add a budget (optional)";
        try{
            if(budget.contentEquals("True")) buttonString = "Add a budget (optional)";
            else buttonString = "Change budget ("+ budget +")";
        }
        catch(NullPointerException e){

        }
        return buttonString;
    }

    /**
     * A null city_data raises NullPointerException, which leaves "Select city". Otherwise it wraps
     * getCityCommaState in "Change city (...)".
     */
    public String getButtonCityString(){
        String buttonString = "Select city";
        try{
            buttonString = "Change city ("+city_data.getCityCommaState() +")";
        }
        catch(NullPointerException e){}
        return buttonString;
    }

    public CityData getCity_data() {
        return city_data;
    }

    public void setCity_data(CityData city_data) {
        this.city_data = city_data;
    }

    public int[] getSelected_services() {
        return selected_services;
    }

    public void setSelected_services(int[] selected_services) {
        this.selected_services = selected_services;
    }

    public int getProposal_count() {
        return proposal_count;
    }
    public String getProposalText(){
        return proposal_count+"";
    }

    public void setProposal_count(int proposal_count) {
        this.proposal_count = proposal_count;
    }

    private int proposal_count = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public Question[] getJob_question() {
        return job_question;
    }

    public void setJob_question(Question[] job_question) {
        this.job_question = job_question;
    }

    public Milestone[] getJob_milestone() {
        return job_milestone;
    }

    public void setJob_milestone(Milestone[] job_milestone) {
        this.job_milestone = job_milestone;
    }

    private Question[] job_question;



    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Adds each milestone's getAmountInt, so milestones of 500 and 1500 give "Rs. 2000". An empty
     * array gives "Rs. 0", and a null job_milestone throws NullPointerException.
     */
    public String getTotalFees() {
        int fees = 0;
        for(Milestone milestone : job_milestone){
            fees += milestone.getAmountInt();
        }
        return "Rs. " + fees;
    }
}
