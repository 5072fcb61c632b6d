/*
 * Describes one chat room between the client and a professional. It is built by the id
 * constructor, from a NotificationData, or by Comment.getConversationJSON, whose Gson output uses
 * these field names as keys. Besides plain accessors, it derives list-row values: archived and
 * pinned flags from integer indexes, a fallback title, a last-message preview chosen by prefix and
 * type, and a round letter avatar. It also builds a call channel name whose prefix
 * AudioCall.getMessageContent checks for.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.utils.ColorUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ui.TextDrawable;

public class Conversation {


    private Message chat;
    private String first_message;
    private int id;
    private int job;
    private int professional_hired;
    private String professional_image;
    private String professional_name;
    private String job_name;
    private String last_message;
    private String room_name;
    private String last_message_type;
    private String last_message_timestamp;
    private boolean is_one_to_one;
    private boolean send_welcome = false;

    private int pinned_index_client;
    private int archived_index;

    private boolean call_now = false;
    private String professional_phone;

    public boolean isCall_now() {
        return call_now;
    }

    public void setCall_now(boolean call_now) {
        this.call_now = call_now;
    }

    public String getProfessional_phone() {
        return professional_phone;
    }

    public void setProfessional_phone(String professional_phone) {
        this.professional_phone = professional_phone;
    }

    public String getAgoraChannelName(int callId) {
        // Example: callId 42 and professional_user_id 7 give "agora_42_7". Until
        // professional_user_id is set it is 0, giving "agora_42_0".
        return "agora_" + callId + "_" + professional_user_id;
    }

    public Conversation() {
    }

    public Conversation(int professional_id, String professional_name, String job_name, int id, int generic_professional_id) {
        // generic_professional_id is stored as product_professional, and every other field keeps
        // its default.
        setProfessional_id(professional_id);
        setProfessional_name(professional_name);
        setJob_name(job_name);
        setId(id);
        setProduct_professional(generic_professional_id);
    }

    public Conversation(NotificationData notificationData) {
        // The notification's sender becomes the professional: user_id maps to professional_id,
        // sender_name to the name, room_id to the conversation id, job_title to the job name, and
        // the product-professional id to product_professional.
        setProfessional_id(notificationData.getUser_id());
        setProfessional_name(notificationData.getSender_name());
        setId(notificationData.getRoom_id());
        setJob_name(notificationData.getJob_title());
        setProduct_professional(notificationData.getProduct_professional_id());
    }

    public String getFirst_message() {
        return first_message;
    }

    public void setFirst_message(String first_message) {
        this.first_message = first_message;
    }

    public Message getChat() {
        return chat;
    }

    public void setChat(Message chat) {
        this.chat = chat;
    }

    public int getArchived_index() {
        return archived_index;
    }

    public void setArchived_index(int archived_index) {
        this.archived_index = archived_index;
    }

    public int getPinned_index_client() {
        return pinned_index_client;
    }

    public void setPinned_index_client(int pinned_index_client) {
        this.pinned_index_client = pinned_index_client;
    }

    public boolean isArchived() {
        // Only 1 and 3 mean archived; 0, 2 and any other value do not.
        return archived_index == 1 || archived_index == 3;
    }

    public boolean isPinned() {
        // Pinned means an index of 0, which is also the int default, so a conversation whose
        // pinned_index_client was never set reports as pinned.
        return pinned_index_client == 0;
    }

    @Override
    public String toString() {
        // Debug text showing the derived archived and pinned flags rather than the raw indexes.
        return "ID -> " + id + " USER -> " + professional_user_id + " NAME -> " + professional_name + " 1TO1 -> " + is_one_to_one + " ARCHIVED -> " + isArchived() + " PINNED -> " + isPinned();
    }

    private DesignerProductProfessional productProfessional;

    public DesignerProductProfessional getProductProfessional() {
        return productProfessional;
    }

    public void setProductProfessional(DesignerProductProfessional productProfessional) {
        this.productProfessional = productProfessional;
    }

    public boolean isSend_welcome() {
        return send_welcome;
    }

    public void setSend_welcome(boolean send_welcome) {
        this.send_welcome = send_welcome;
    }

    private int professional_user_id;

    public int getProfessional_user_id() {
        return professional_user_id;
    }

    public void setProfessional_user_id(int professional_user_id) {
        this.professional_user_id = professional_user_id;
    }

    private Proposal proposal;

    public Proposal getProposal() {
        return proposal;
    }

    public void setProposal(Proposal proposal) {
        this.proposal = proposal;
    }

    private int proposal_featured_id;

    public int getProposal_featured_id() {
        return proposal_featured_id;
    }

    public void setProposal_featured_id(int proposal_featured_id) {
        this.proposal_featured_id = proposal_featured_id;
    }

    private int product_custom;

    public int getProduct_custom() {
        return product_custom;
    }

    public void setProduct_custom(int product_custom) {
        this.product_custom = product_custom;
    }

    public TextDrawable getDrawable() {
        // The avatar is the upper-cased first letter of professional_name on a 96 by 96 round
        // shape. Its colour comes from ColorUtils.getRandomColor, keyed on that letter before
        // upper-casing, and a null name uses "U". An empty non-null name makes substring(0, 1)
        // throw StringIndexOutOfBoundsException.
        TextDrawable.IShapeBuilder myBuilder = TextDrawable.builder()
                .beginConfig()
                .height(96)
                .width(96)
                .endConfig();
        return myBuilder.buildRound(professional_name != null ? professional_name.substring(0, 1).toUpperCase() : "U",
                ColorUtils.getRandomColor(professional_name != null ? professional_name.substring(0, 1) : "U"));
    }

    private boolean has_checklist;

    public boolean isHas_checklist() {
        return has_checklist;
    }

    public void setHas_checklist(boolean has_checklist) {
        this.has_checklist = has_checklist;
    }

    private int product_professional;

    public int getProduct_professional() {
        return product_professional;
    }

    public void setProduct_professional(int product_professional) {
        this.product_professional = product_professional;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProfessional_image() {
        return professional_image;
    }


    public boolean isIs_one_to_one() {
        return is_one_to_one;
    }

    public void setIs_one_to_one(boolean is_one_to_one) {
        this.is_one_to_one = is_one_to_one;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProfessional_id() {
        return professional_id;
    }

    public void setProfessional_id(int professional_id) {
        this.professional_id = professional_id;
    }

    public void setProposal_amount(double proposal_amount) {
        // The double is stored as given; the int overload further down widens into the same field.
        this.proposal_amount = proposal_amount;
    }

    private int professional_id;

    public String getProfessional_name() {
        return professional_name;
    }

    public void setProfessional_name(String professional_name) {
        this.professional_name = professional_name;
    }

    public void setProfessional_image(String professional_image) {
        this.professional_image = professional_image;
    }

    public int getProfessional_hired() {
        return professional_hired;
    }

    public void setProfessional_hired(int professional_hired) {
        this.professional_hired = professional_hired;
    }

    private int unread_message_count;

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public String getUnread() {
        // Example: a count of 3 gives "3".
        return unread_message_count + "";
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public String getJob_name() {
        // A null job name stands for a conversation not tied to a job and is shown as "1 to 1
        // Chat".
        return job_name == null ? "1 to 1 Chat" : job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getLast_message() {
        // Checks run in order. An "offer::" prefix always shows the fixed label, and otherwise
        // non-empty text goes through WizUtils.escaped. Null or empty text falls back to the type:
        // "audio_call_message" shows "Audio Call", any other non-null type shows "Missed Call",
        // and no type gives "". Example: last_message "" with type "audio_call_message" gives
        // "Audio Call".
        if (last_message != null && last_message.startsWith("offer::")) {
            return "GIGSTORE OFFER";
        } else {
            return (last_message != null && !last_message.contentEquals("")) ? WizUtils.escaped(last_message) : (last_message_type != null ? (last_message_type.contentEquals("audio_call_message") ? "Audio Call" : "Missed Call") : "");
        }
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getLast_message_timestamp() {
        return last_message_timestamp;
    }

    public void setLast_message_timestamp(String last_message_timestamp) {
        this.last_message_timestamp = last_message_timestamp;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    private int proposal_id;

    public int getProposal_id() {
        return proposal_id;
    }

    public void setProposal_id(int proposal_id) {
        this.proposal_id = proposal_id;
    }

    private double proposal_amount;

    public int getProposal_amount() {
        // The cast truncates toward zero, so a stored 149.99 returns 149.
        return (int) proposal_amount;
    }

    public void setProposal_amount(int proposal_amount) {
        this.proposal_amount = (double) proposal_amount;
    }

    public String getLast_message_type() {
        // Null becomes "", so callers can call contentEquals on the result without a null check.
        return last_message_type == null ? "" : last_message_type;
    }

    public void setLast_message_type(String last_message_type) {
        this.last_message_type = last_message_type;
    }

    private boolean in_progress;

    public boolean isIn_progress() {
        return in_progress;
    }

    public void setIn_progress(boolean in_progress) {
        this.in_progress = in_progress;
    }

    @Override
    public int hashCode() {
        // The hash depends only on job, so conversations for the same job hash alike whatever
        // their other fields hold; equals is inherited from Object.
        return this.job;
    }

    public String getStatusString() {
        // Returns "" whatever status holds.
        return "";
    }
}
