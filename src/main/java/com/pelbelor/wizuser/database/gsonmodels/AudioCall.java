/*
 * Models one call record and turns its raw string fields into chat-list text. getMessageContent
 * picks a label from Direction and asks isMissedCall, then appends either the created time
 * (formatted by TimeUtils) or the duration from getSeconds. getSeconds and isMissedCall both read
 * DialCallDuration first and fall back to Status when it is null or empty. As a result, a
 * "completed" call with no duration counts as answered, and its length comes from DateCreated and
 * DateUpdated.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.utils.TimeUtils;

public class AudioCall {

    /**
     * Compared only against "completed" and "failed". Any other non-empty value with no duration
     * gives a call that is not missed yet is shown as "0m 0s".
     */
    private String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Direction must be non-null. A Direction containing the prefix that
     * Conversation.getAgoraChannelName puts on channel names is an app call, split into audio
     * ("voice") or video; anything else is a phone call. Example: that prefix plus "voice" with
     * DialCallDuration "125" gives "Internet audio call duration : 2m 5s", and with "0" gives
     * "Missed internet audio call at " plus the formatted created time.
     */
    public String getMessageContent() {
        if (Direction.contains("agora_")) {
            return isMissedCall() ? "Missed " + (Direction.contains("voice") ? "internet audio" : "video") + " call at " + TimeUtils.getHHMMNewCorrected(created) : (Direction.contains("voice") ? "Internet audio" : "Video") + " call duration : " + getSeconds();

        } else {
            return isMissedCall() ? "Missed call at " + TimeUtils.getHHMMNewCorrected(created) : "Audio call duration : " + getSeconds();
        }
    }

    public boolean hasRecording() {
        // Null and empty both mean no recording.
        return RecordingUrl != null && !RecordingUrl.contentEquals("");
    }

    public String getSeconds() {
        // Example: DialCallDuration "125" gives 125 / 60 = 2 and 125 % 60 = 5, so "2m 5s". A
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (DialCallDuration == null || DialCallDuration.contentEquals("")) {
            // Without a duration, only a completed call gets a real length, measured between the
            // creation and update timestamps.
            if (Status != null && Status.contentEquals("completed")) {
                return TimeUtils.getDifferenceInTime(DateCreated, DateUpdated);
            }
            return "0m 0s";
        } else {
            int seconds = Integer.parseInt(DialCallDuration);
            return seconds / 60 + "m " + seconds % 60 + "s";
        }
    }

    public boolean isMissedCall() {
        // With no duration, a non-empty Status marks a miss only when it is "failed", while a null
        // or empty Status counts as missed. With a duration, any value parsing to zero is a miss.
        if (DialCallDuration == null || DialCallDuration.contentEquals("")) {
            if (Status != null && !Status.contentEquals("")) {
                return Status.contentEquals("failed");
            }
            return true;
        } else {
            return Integer.parseInt(DialCallDuration) == 0;
        }
    }

    private String DateCreated;
    private String DateUpdated;
    private String Uri;
    private String RecordingUrl;
    private int id;
    private int job;
    private int proposal;
    private String created;
    private String modified;
    private String Sid;
    private String ParentCallSid;
    private String CallSid;
    private String To;
    private String From;
    private String Direction;
    private String DialCallDuration;
    private String CurrentTime;
    private String StartTime;


    public String getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(String dateCreated) {
        DateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return DateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        DateUpdated = dateUpdated;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public String getRecordingUrl() {
        return RecordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        RecordingUrl = recordingUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getParentCallSid() {
        return ParentCallSid;
    }

    public void setParentCallSid(String parentCallSid) {
        ParentCallSid = parentCallSid;
    }

    public String getCallSid() {
        return CallSid;
    }

    public void setCallSid(String callSid) {
        CallSid = callSid;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        To = to;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public String getDialCallDuration() {
        return DialCallDuration;
    }

    public void setDialCallDuration(String dialCallDuration) {
        DialCallDuration = dialCallDuration;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }
}
