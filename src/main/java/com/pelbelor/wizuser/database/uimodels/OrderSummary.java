/*
 * Holds one product being ordered, with its price parts kept as decimal strings, a quantity, an
 * optional Discount and order details such as city, area, user and preferred professional. The
 * quantity-based getters parse the strings each time they are called, multiply by quantity,
 * subtract the discount where one is set, and return the result as a string. Each of these getters
 * first raises a quantity below 1 to 1 and stores it, so reading a total also changes state.
 * getFirstInstalment and showPayInFull apply fixed rupee thresholds to the discounted total.
 */
package com.pelbelor.wizuser.database.uimodels;

import com.pelbelor.wizuser.database.gsonmodels.Discount;
import com.pelbelor.wizuser.utils.TimeUtils;

/**
 * This is data model for the product being ordered
 */

public class OrderSummary {
    private int productId;
    private String title;

    /**
     * The amounts are parsed with Double.parseDouble on every use, so a null or non-numeric value
     * makes the quantity getters throw.
     */
    private String actual;
    private String commission;
    private String gst;
    private String fixed_amount;

    private int userId;
    private int city;

    private Discount discount;
    private String whats_included;
    private int area;
    private boolean allowMultiple = false;
    private int quantity = 1;
    private int professional = 0; // pref professional
    private int days = 20;
    private boolean isConsultation = false;
    private boolean isCustomProduct = false;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public boolean isCustomProduct() {
        return isCustomProduct;
    }

    public void setCustomProduct(boolean customProduct) {
        isCustomProduct = customProduct;
    }

    public boolean isConsultation() {
        return isConsultation;
    }

    public void setConsultation(boolean consultation) {
        isConsultation = consultation;
    }

    /**
     * fixed_amount must not be null here, because contains is called on it directly.
     */
    public OrderSummary(int productId, String actual, String commission, String gst, String fixed_amount, String title, int area, String whats_included, int days) {
        this.productId = productId;
        this.whats_included = whats_included;
        this.area = area;
        this.actual = actual;
        this.commission = commission;
        this.gst = gst;
        this.days = days;
        this.title = title;
        // Everything from the first dot on is cut off, e.g. "2499.50" is stored as "2499"; this is
        // not rounding.
        if (fixed_amount.contains(".")){
            this.fixed_amount = fixed_amount.substring(0, fixed_amount.indexOf("."));
        } else {
            this.fixed_amount = fixed_amount;
        }
    }

    @Override
    public String toString() {
        return "OrderSummary : "+
                ", city=" + city +
                ", actual='" + actual + '\'' +
                ", commission='" + commission + '\'' +
                ", gst='" + gst + '\'' +
                ", fixed_amount='" + fixed_amount + '\'' +
                ", title='" + title + '\'' +
                ", allowMultiple=" + allowMultiple
                ;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public int getProfessional() {
        return professional;
    }

    public void setProfessional(int professional) {
        this.professional = professional;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isAllowMultiple() {
        return allowMultiple;
    }

    public void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    public String getWhats_included() {
        return whats_included;
    }

    public void setWhats_included(String whats_included) {
        this.whats_included = whats_included;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getTitle() {
        return title;
    }

    public String getQuantityTitle() {
        // Example: title "Will" with quantity 3 gives "Will, Quantity : 3"; quantity 1 shows the
        // bare title.
        return title + (quantity == 1 ? "" : ", Quantity : " + quantity);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getFixed_amount() {
        return fixed_amount;
    }

    public String getActual() {
        return actual;
    }

    public String getCommission() {
        return commission;
    }

    public String getGst() {
        return gst;
    }

    public String getCommissionQuantity(){
        if (quantity < 1){
            quantity = 1;
        }

        // The commission is multiplied by quantity and passed to TimeUtils.round with 2 places; no
        // discount is applied to it.
        return String.valueOf(TimeUtils.round(Double.parseDouble(commission)*quantity, 2));
    }

    public String getGstQuantity(){
        if (quantity < 1){
            quantity = 1;
        }

        return String.valueOf(TimeUtils.round(Double.parseDouble(gst)*quantity, 2));
    }

    public String getFixed_amountQuantity(){
        if (quantity < 1){
            quantity = 1;
        }
        // Without a discount the result is a double string, e.g. "2499" times 2 gives "4998.0".
        // With a discount the total and the discount base are int, so the text has no ".0". The
        // cast binds to the parsed value before multiplying.
        if (discount == null){
            return String.valueOf(Double.parseDouble(this.fixed_amount)*quantity);
        } else {
            return String.valueOf(((int)(Double.parseDouble(this.fixed_amount)*quantity)) - discount.getDiscountValue((int) Double.parseDouble(this.fixed_amount)*quantity));
        }
    }

    public String getFirstInstalment() {
        if (quantity < 1){
            quantity = 1;
        }

        double price = Double.parseDouble(this.fixed_amount)*quantity;

        // The discount is based on the fixed amount times quantity, the same base that
        // getFixed_amountQuantity uses.
        price -= discount == null ? 0 : discount.getDiscountValue((int) Double.parseDouble(this.fixed_amount)*quantity);

        // small orders are paid in full; larger ones pay a part first, rounded up to tens
        if (price < 5000){
            // Any fractional part is dropped by the int cast.
            return String.valueOf((int)price);
        } else if (price < 12500){
            // Totals from 5000 up to just under 12500 all pay exactly 5000 first.
            return String.valueOf(5000);
        } else if (price < 80000){
            return "" + ((int)((((price)*0.4)) + 9)/10)*10;
        } else {
            return "" + ((int)((((price)*0.3)) + 9)/10)*10;
        }
    }

    public String getActualQuantity(){
        if (quantity < 1){
            quantity = 1;
        }

        if (discount == null){
            return String.valueOf(Double.parseDouble(this.actual)*quantity);
        } else {
            // Here the discount is computed on the actual amount times quantity, not on the fixed
            // amount.
            return String.valueOf(((int)(Double.parseDouble(this.actual)*quantity)) - discount.getDiscountValue((int) Double.parseDouble(this.actual)*quantity));
        }
    }

    public boolean showPayInFull() {
        if (quantity < 1){
            quantity = 1;
        }

        if (discount == null){
            // Strictly greater than 3000, so a total of exactly 3000 returns false.
            return Double.parseDouble(this.fixed_amount)*quantity > 3000;
        } else {
            return ((Double.parseDouble(this.fixed_amount)*quantity - discount.getDiscountValue((int) Double.parseDouble(this.fixed_amount)*quantity)) > 3000);
        }
    }

    public void setFixed_amount(String fixed_amount) {
        // Stored as given, unlike the constructor, so a decimal value keeps its fraction.
        this.fixed_amount = fixed_amount;
    }
}
