/*
 * A product as offered by one professional, holding the nested product details and the amount
 * strings that make up its price. getTotal, which backs the two price strings, sums price,
 * commission, commission_tax and an optional professional_amount_tax. It halves the sum for
 * products 1 and 8 and rounds whole-number sums up to a multiple of 10. roundOff rewrites
 * commission and commission_tax so that the unhalved sum reaches the next multiple of 10.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.util.Log;

import com.pelbelor.wizuser.utils.TimeUtils;

public class ProfessionalProduct {
    private Product product_details;

    private int id;
    private int professional;
    private int product;
    private String price;
    private String price_currency;
    private String actual_amount_enter_by_professional;
    private String commission;
    private String professional_amount_tax;
    private String commission_tax;

    public String getPriceString() {
        return "₹" + getTotal();
    }

    /**
     * Same total as getPriceString, shown with a "Fixed price" prefix.
     */
    public String getPriceStringFinal() {
        return "Fixed price ₹" + getTotal();
    }

    /**
     * Uses the same steps as ProductProfessional.getTotal: a sum of 1236 shows as 1240, or as 620
     * for products 1 and 8; a null or non-numeric price, commission or commission_tax throws.
     */
    public String getTotal() {
        double ravi = Double.parseDouble(price) + Double.parseDouble(commission) + Double.parseDouble(commission_tax);
        try {
            ravi += Double.parseDouble(professional_amount_tax);
        } catch (NumberFormatException | NullPointerException ignored) {

        }

        if (product == 1 || product == 8)
            ravi /= 2;
        ravi += 9;
        ravi = ravi / 10;
        int ravi_1 = (int) ravi * 10;
        return "" + ravi_1;
    }

    /**
     * Changes commission and commission_tax in place, so later calls to getTotal and the getters
     * read the new values.
     */
    public void roundOff() {
        double ravi = Double.parseDouble(price) + Double.parseDouble(commission) + Double.parseDouble(commission_tax);
        try {
            ravi += Double.parseDouble(professional_amount_tax);
        } catch (NumberFormatException | NullPointerException ignored) {

        }

        double ravi_1 = (int) Math.ceil(TimeUtils.round(ravi, 2) / 10) * 10;

        // Unlike ProductProfessional.roundOff, the gap is not rounded, and the tax share is the
        // exact remainder after the unrounded commission share. A gap of 9 gives about 7.627 and
        // 1.373 before each new sum passes through TimeUtils.round.
        double difference = ravi_1 - ravi;
        double difference_commission = difference / 1.18;


        Log.i("WIZROYCE-PRODUCT", "old values -> " + commission + " , " + commission_tax);
        commission = "" + TimeUtils.round(Double.parseDouble(commission) + difference_commission, 1);
        commission_tax = "" + TimeUtils.round(Double.parseDouble(commission_tax) + (difference - difference_commission), 1);

        Log.i("WIZROYCE-PRODUCT", "new values -> " + commission + " , " + commission_tax);

    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission_tax() {
        return commission_tax;
    }

    public void setCommission_tax(String commission_tax) {
        this.commission_tax = commission_tax;
    }

    public String getProfessional_amount_tax() {
        return professional_amount_tax;
    }

    public void setProfessional_amount_tax(String professional_amount_tax) {
        this.professional_amount_tax = professional_amount_tax;
    }

    /**
     * True for the same two product ids that make getTotal halve the sum.
     */
    public boolean isConsultation() {
        return product == 1 || product == 8;
    }

    public Product getProduct_details() {
        return product_details;
    }

    public void setProduct_details(Product product_details) {
        this.product_details = product_details;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProfessional() {
        return professional;
    }

    public void setProfessional(int professional) {
        this.professional = professional;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_currency() {
        return price_currency;
    }

    public void setPrice_currency(String price_currency) {
        this.price_currency = price_currency;
    }

    public String getActual_amount_enter_by_professional() {
        return actual_amount_enter_by_professional;
    }

    public void setActual_amount_enter_by_professional(String actual_amount_enter_by_professional) {
        this.actual_amount_enter_by_professional = actual_amount_enter_by_professional;
    }


}
