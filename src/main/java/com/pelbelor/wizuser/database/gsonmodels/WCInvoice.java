package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of the platform's own invoice attached to an Invoice; document is its file URL.
 */
public class WCInvoice {

    private String document;

    public WCInvoice() {
    }

    public String getDocument() {
        return document;
    }
}
