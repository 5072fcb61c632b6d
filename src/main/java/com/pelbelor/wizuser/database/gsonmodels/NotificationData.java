/*
 * Carries one notification's payload: the users involved, the sender, job, proposal, post, room
 * and product ids, phone numbers, a label, a model type and the message text. Apart from plain
 * accessors, its only logic is getBoldText. That method rewrites the message as markup by wrapping
 * the sender, job title or name in <b> tags, and falls back to the raw text when a field it needs
 * is missing.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class NotificationData {

    /**
     * Primitive ids read as 0 when never assigned.
     */
    private int counter_user_id, child, parent;

    public boolean isOne_to_one() {
        return one_to_one;
    }

    public void setOne_to_one(boolean one_to_one) {
        this.one_to_one = one_to_one;
    }

    private boolean one_to_one;

    public String getClient_phone() {
        return client_phone;
    }

    public void setClient_phone(String client_phone) {
        this.client_phone = client_phone;
    }

    public String getProfessional_phone() {
        return professional_phone;
    }

    public void setProfessional_phone(String professional_phone) {
        this.professional_phone = professional_phone;
    }

    private String client_phone, professional_phone;

    public int getProduct_professional_id() {
        return product_professional_id;
    }

    public void setProduct_professional_id(int product_professional_id) {
        this.product_professional_id = product_professional_id;
    }

    private int product_professional_id;

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    private int post_id;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    private int room_id = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public boolean isIs_core() {
        return is_core;
    }

    public void setIs_core(boolean is_core) {
        this.is_core = is_core;
    }

    public int getCounter_user_id() {
        return counter_user_id;
    }

    public void setCounter_user_id(int counter_user_id) {
        this.counter_user_id = counter_user_id;
    }

    private boolean is_core;

    /**
     * Builds the bold markup from text. When model_type is 21 and the text contains name, only
     * that name is wrapped. Otherwise every occurrence of job_title and then of sender_name is
     * wrapped. For example, text "Sender applied to Logo" with job_title "Logo" and sender_name
     * "Sender" gives "<b>Sender</b> applied to <b>Logo</b>".
     */
    public String getBoldText() {
        try {
            String boldedText = text;
            // A model_type of 21 whose text lacks the name falls through to the job title and
            // sender branch. A null name makes contains throw, which lands in the catch.
            if (model_type == 21 && text.contains(name))
                boldedText = boldedText.replace(name, "<b>".concat(name).concat("</b>"));
            else {
                // A null job_title or sender_name makes contains throw, so the method returns the
                // unbolded text from the catch.
                if (text.contains(job_title))
                    boldedText = boldedText.replace(job_title, "<b>".concat(job_title).concat("</b>"));
                if (text.contains(sender_name))
                    boldedText = boldedText.replace(sender_name, "<b>".concat(sender_name).concat("</b>"));
            }

            // This one exact message is replaced wholesale by a bolded copy without asterisks,
            // overriding any wrapping done above.
            if (text.contentEquals("*You have received important messages from Team Examplecorp*"))
                boldedText = "<b>You have received important messages from Team Examplecorp</b>";

            return boldedText;
        } catch (Exception e) {
            return text != null ? text : "Empty notification text error";
        }
    }

    private int user_id, sender_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public int getProposal_id() {
        return proposal_id;
    }

    public void setProposal_id(int proposal_id) {
        this.proposal_id = proposal_id;
    }

    /**
     * text is the only input getBoldText rewrites. label is stored separately and never changed
     * here.
     */
    private String text, label;

    private int job_id, object_id, model_type;

    /**
     * Outside the model type 21 case, job_title and sender_name must both be non-null for
     * getBoldText to add any tags.
     */
    private String job_title, sender_name, job_status;

    private int proposal_id;


}
