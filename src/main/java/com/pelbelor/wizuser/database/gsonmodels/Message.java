/*
 * Represents one chat-room message and interprets its raw message and type strings. It
 * distinguishes plain chat, documents, custom offers, Agora call invites and audio-call entries.
 * getMessageType drives getMessage: offers are formatted as HTML, chat is escaped, and documents
 * are reduced to a file name. Download and preview links are cut from the message after a fixed
 * marker. status and link default to empty strings, which getStatusDrawable and getPreviewURL rely
 * on.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.AppConstants;
import com.pelbelor.wizuser.utils.WizUtils;

public class Message {

    private String created,message,type,sender_name,temp_id;
    private int job_id,sender_id,proposal_id,message_id,room;
    private boolean is_sent;

    /**
     * Type codes returned by getMessageType.
     */
    public static final int CHAT_MESSAGE = 0;
    public static final int DOCUMENT_MESSAGE = 1;
    public static final int EXOTEL_MESSAGE = 2;
    public static final int CUSTOM_PRODUCT_MESSAGE = 3;
    public static final int AGORA_MESSAGE = 4;

    /**
     * An empty status means the message is still sending, as far as getStatusDrawable is
     * concerned.
     */
    private String status = "";

    /**
     * A non-empty link overrides the preview URL computed in getPreviewURL.
     */
    private String link = "";

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isDownloadAllowed() {
        return isDownloadAllowed;
    }

    public void setDownloadAllowed(boolean downloadAllowed) {
        isDownloadAllowed = downloadAllowed;
    }

    private boolean isDownloadAllowed = true;

    public Message(){}

    /**
     * A message made from a link alone has downloads disabled.
     */
    public Message(String link){
        this.link = link;
        isDownloadAllowed = false;
    }

    public boolean isShow_retry() {
        return show_retry;
    }

    public void setShow_retry(boolean show_retry) {
        this.show_retry = show_retry;
    }

    private boolean show_retry = false;

    /**
     * "" maps to the sending icon and "delivered" to the delivered icon. Any other value maps to
     * the read icon. A null status throws.
     */
    public int getStatusDrawable(){
        return (status.contentEquals("")) ? R.drawable.ic_sending : ((status.contentEquals("delivered")) ? R.drawable.ic_delivered : R.drawable.ic_read);
    }

    public String getTemp_id() {
        return temp_id;
    }

    public void setTemp_id(String temp_id) {
        this.temp_id = temp_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isVideoCall(){
        return message != null && message.startsWith("::::agora::::video");
    }

    public String getAgoraText(){
        return "Please join me for a "+((message != null && message.startsWith("::::agora::::video")) ? "video" : "voice")+" call\n";
    }

    /**
     * Returns the text from the first "agora_" onward. For example, "::::agora::::video::agora_42"
     * gives "agora_42". If the marker is present but "agora_" is not, indexOf returns -1 and
     * substring throws.
     */
    public String getAgoraChannelName(){
        String channelName = "";
        if(message != null && message.contains("::::agora::::")){
            channelName = message.substring(message.indexOf("agora_"));

        }

        return channelName;
    }

    /**
     * Strips the storage token query, lower-cases the link and takes its last three characters.
     * For example, ".../clip.MP4?alt=media&token=x" gives "mp4", which is then checked against
     * AppConstants.VIDEO_EXT.
     */
    public boolean isVideo(){
        boolean isVideo = false;
        if(getDownloadLink() != null){
            String thisLink = getDownloadLink().toLowerCase();
            if (thisLink.contains("?alt=media&token=")) {
                int end = thisLink.indexOf("?alt=media&token=");
                thisLink = thisLink.substring(0, end);
            }
            String EXT = thisLink.substring(thisLink.length()-3);

            WizUtils.log(false,null,EXT);
            if (AppConstants.VIDEO_EXT.contains(EXT)) {
                isVideo = true;
            }
        }

        return isVideo;
    }


    /**
     * Checks in order: a non-empty link field wins; a ".heic" or "jpeg" ending returns the
     * download link; ".pdf" returns "". Otherwise the last three characters are tested against the
     * video and image extension sets. Any exception, such as a message with no link marker, yields
     * "". Matches return the download link in its original case.
     */
    public String getPreviewURL(){
        String link = "";
        try{
            if(!this.link.contentEquals("")){
                return this.link;
            }
            String thisLink = getDownloadLink().toLowerCase();
            if (thisLink.contains("?alt=media&token=")) {
                int end = thisLink.indexOf("?alt=media&token=");
                thisLink = thisLink.substring(0, end);
            }

            if ((thisLink.endsWith(".heic")) || (thisLink.endsWith("jpeg"))) return getDownloadLink();
            else if(thisLink.endsWith(".pdf")) return "";

            String EXT = thisLink.substring(thisLink.length()-3);
            if (AppConstants.VIDEO_EXT.contains(EXT) || AppConstants.IMAGE_EXT.contains(EXT)) link = getDownloadLink();

        }
        catch (Exception e){

        }
        return link;
    }

    /**
     * Returns everything after the 8-character marker, or null when the marker is absent. A null
     * message throws.
     */
    public String getDownloadLink() {
        String downloadLink = null;
        if (message.contains("::;;,,..")) {
            downloadLink = message.substring(message.indexOf("::;;,,..") + 8);
        }


        return downloadLink;
    }



    /**
     * True when sender_id is below 3, when type contains "_call_message", or when message and type
     * are both empty. A null type with sender_id of 3 or more throws, and the catch leaves the
     * result false.
     */
    public boolean isAudioCall(){
        boolean isAudioCall = false;
        try {
            if ((sender_id < 3) || (type.contains("_call_message")))
                isAudioCall = true;

            else if(message.contentEquals("") && type.contentEquals("")){
                    isAudioCall = true;
            }

        }
        catch (Exception e){

        }

        return  isAudioCall;
    }

    public AudioCall getAudio_call_detail() {
        return audio_call_detail;
    }

    /**
     * Uses the audio-call detail's text when available; a null audio_call_detail falls back to the
     * raw message.
     */
    public String getMessageContent(){
        try{
            return audio_call_detail.getMessageContent();
        }
        catch (Exception e){
            return this.message;
        }
    }

    public boolean isScheduleInvite(){
        boolean  isScheduleInvite = false;
        try{
            if(message != null && message.startsWith("You have a scheduled call upcoming in")) isScheduleInvite = true;
        }
        catch (Exception e){ }

        return  isScheduleInvite;
    }

    public void setAudio_call_detail(AudioCall audio_call_detail) {
        this.audio_call_detail = audio_call_detail;
    }

    private AudioCall audio_call_detail;

    public boolean isIs_sent() {
        return is_sent;
    }

    public void setIs_sent(boolean is_sent) {
        this.is_sent = is_sent;
    }



    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Offer messages are formatted as HTML, chat is HTML-escaped and documents return their file
     * name. Agora messages (type 4) reach the final return and come back unchanged.
     */
    public String getMessage() {
        if(message.startsWith("offer::")){
            return getFormattedOfferString();
        }
        else {
            if(getMessageType() == CHAT_MESSAGE){

                return WizUtils.escaped(message);


            }
            else if(getMessageType() == DOCUMENT_MESSAGE){
                return getDocumentName();
            }
        }

        return message;
    }

    /**
     * Takes the text between the first ";;" and the first ",,", so "a;;report.pdf,,b" gives
     * "report.pdf". If either marker is missing, substring throws; the error is logged and the
     * whole message is returned.
     */
    public String getDocumentName(){
        String originalMessage = message;
        String fileName = originalMessage;

        try{
            int start = originalMessage.indexOf(";;");
            int end = originalMessage.indexOf(",,");
            fileName = originalMessage.substring(start + 2, end);
        }
        catch (Exception e){
            WizUtils.log(false,null,"DOCUMENT PARSE NAME ERROR : " + e.getLocalizedMessage());
        }
        return fileName;
    }

    /**
     * Any type other than "chat_message" counts as a document. Chat messages are refined by their
     * "offer::" or "::::agora::::" prefix. A null type or message throws.
     */
    public int getMessageType(){
        int type;
        if(this.type.contentEquals("chat_message")){
            type = CHAT_MESSAGE;
            if(message.startsWith("offer::")) type = CUSTOM_PRODUCT_MESSAGE;
            else if(message.startsWith("::::agora::::")) type = AGORA_MESSAGE;
        }
        else type = DOCUMENT_MESSAGE;

        return type;
    }

    /**
     * Splitting "offer::..." on "::" leaves "offer" at index 0. A message with fewer than six
     * parts throws ArrayIndexOutOfBoundsException here. Descriptions longer than 140 characters
     * are cut to 120 plus "...", so a 150-character description shows 120 characters.
     */
    private String getFormattedOfferString(){
        String formattedString;
        String delimiter = "::";
        // parts 2 to 5: product name, fees, description, delivery days
        String[] detail = message.split(delimiter);
        formattedString = "<b>Custom Offer Created</b><br>";
        formattedString += "<br>Product name : <b>";
        formattedString += WizUtils.escaped(detail[2]);
        formattedString += "</b><br>Fees : <b>\u20B9";
        formattedString += WizUtils.escaped(detail[3]);
        formattedString += "</b><br>Description : ";
        String description =  (detail[4].length() > 140) ? detail[4].substring(0,120) + "..." : detail[4];
        formattedString += WizUtils.escaped(description);
        formattedString += "<br>Delivery time : <b>";
        formattedString += WizUtils.escaped(detail[5]);
        formattedString += "</b> days";
        return formattedString;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike getMessageType, this ignores the offer and Agora prefixes: "chat_message" gives 0 and
     * any other type gives 1.
     */
    public int getTypeInt() {
        int  mtype = 1;
       if(type.contentEquals("chat_message")) mtype = 0;
        return  mtype;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }


    public int getJob_id() {
        return job_id;
    }

    public void setJob_id(int job_id) {
        this.job_id = job_id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getProposal_id() {
        return proposal_id;
    }

    public void setProposal_id(int proposal_id) {
        this.proposal_id = proposal_id;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }


}
