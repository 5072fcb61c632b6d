/*
 * Holds one row of conversation history: the job and receiver ids, the unread count, and the
 * receiver's name and image. It has plain getters and setters and no derived logic. Unlike
 * Conversation, it applies no fallback for null values, so callers get job_name exactly as stored,
 * null included.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class ConversationHistoryItem {
    private int job;
    private int receiver;

    private int unread_message_count;
    private String job_name;
    private String receiver_name;
    private String receiver_image;


    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_image() {
        return receiver_image;
    }

    public void setReceiver_image(String receiver_image) {
        this.receiver_image = receiver_image;
    }
}
