/*
 * Plain data holder for an invoice or receipt record with display helpers. hasWCInvoice checks the
 * nested Gigzoe_invoice before getWCFeesInvoiceLink reads from it. getInvoiceOrReceiptNumber and
 * getPartPaymentOrInvoiceString both choose their result by whether receipt_number is null.
 * toString combines those two helpers with the id and amount.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class Invoice {
    private String created,name,modified,document,receipt_number,invoice_number;
    private int id;
    private WCInvoice Gigzoe_invoice;

    private float total_amount;


    /**
     * Returns true only when Gigzoe_invoice exists and its document string is non-empty. A null
     * Gigzoe_invoice or a null document throws NullPointerException, which is caught, so the
     * result stays false.
     */
    public boolean hasWCInvoice(){
        boolean exists = false;
        try {
            if(Gigzoe_invoice.getDocument().length() > 0){
                exists = true;
            }
        }catch (NullPointerException e){}
        return exists;
    }


    /**
     * Prefers receipt_number and falls back to invoice_number when it is null. The result can
     * still be null if both are unset.
     */
    public String getInvoiceOrReceiptNumber(){
        String invoiceType = "Receipt";
        try {
            invoiceType = (
                    receipt_number == null
             ) ? invoice_number : receipt_number;
        }
        catch (NullPointerException e){}
        return invoiceType;
    }

    /**
     * A present receipt_number gives "Part Payment " and a null one gives "Milestone Invoice ".
     * Both keep a trailing space for concatenation.
     */
    public String getPartPaymentOrInvoiceString(){
        String invoiceType = "Receipt";
        try {
            invoiceType = (
                            receipt_number == null
                    ) ? "Milestone Invoice " : "Part Payment ";
        }
        catch (NullPointerException e){}
        return invoiceType;
    }

    /**
     * Has no null guard, so call it only after hasWCInvoice returns true.
     */
    public String getWCFeesInvoiceLink(){
        return Gigzoe_invoice.getDocument();
    }

    public Invoice(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getReceipt_number() {
        return receipt_number;
    }

    public void setReceipt_number(String receipt_number) {
        this.receipt_number = receipt_number;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public float getTotal_amount() {
        return total_amount;
    }

    /**
     * Uses float-to-string conversion, so an amount of 1500 becomes "1500.0".
     */
    public String getAmountString(){
        return ""+total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    @Override
    public String toString() {
        try{
            return "Invoice ID = " + id + " Amount = " + total_amount + " Type = " + getPartPaymentOrInvoiceString() + " Number = " + getInvoiceOrReceiptNumber();
        }catch (NullPointerException e){
            return "Some fields are null of invoice";
        }
    }
}
