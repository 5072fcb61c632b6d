package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a support ticket reason from crm/ticket-reasons/.
 */
public class TicketReason {

    private int id;
    private String reason;

    public TicketReason() {
    }

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
