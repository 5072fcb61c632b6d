/*
 * Event describing a refresh: a type code plus optional payload, either one int id or up to two
 * strings. Each constructor fills only some fields, and the rest keep Java defaults (0 for id1,
 * null for strings), so receivers should check type before reading the payload. For example, new
 * RefreshEvent(REFRESH_CONSULTATIONS) leaves id1 at 0 and both texts null.
 */
package com.pelbelor.wizuser.utils.ottoevents;

public class RefreshEvent {
    /**
     * Type codes 10 and 11; a new code must not reuse either value.
     */
    public final static int REFRESH_CONSULTATIONS = 10;

    public final static int REFRESH_JOB_IN_PROGRESS_INVOICES = 11;

    public int type;

    public int id1;

    public String modifiedText;
    public String modifiedText2;

    public RefreshEvent(int type) {
        this.type = type;
    }

    /**
     * Argument order (int, int) separates this constructor from the (String, int) one.
     */
    public RefreshEvent(int type, int modifiedId) {
        this.type = type;
        this.id1 = modifiedId;
    }

    /**
     * The text comes first here, so a call with an int and a String resolves by argument order.
     */
    public RefreshEvent(String modifiedText, int type) {
        this.modifiedText = modifiedText;
        this.type = type;
    }

    /**
     * Sets both strings; id1 stays 0.
     */
    public RefreshEvent(String modifiedText, String modifiedText2, int type) {
        this.modifiedText = modifiedText;
        this.modifiedText2 = modifiedText2;
        this.type = type;
    }
}
