/*
 * Holds a professional's custom offer: amounts and tax as strings with their currency fields, plus
 * child practise areas, samples, professional details and audit fields. roundOff sets fixed_amount
 * to the total rounded up to a multiple of 10. When the tax is at least one percent of the amount,
 * it also splits that total back into base and tax. getPriceString shows fixed_amount as stored.
 * getFixed_amount swaps in the sum of base and tax when fixed_amount is the same text as the
 * entered amount. getDelivery_time_String puts in 15 days when no delivery time is set.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import com.pelbelor.wizuser.utils.TimeUtils;
import com.pelbelor.wizuser.utils.WizUtils;

import java.util.List;

public class ProductCustom {
    private int practise_area;
    private List<Integer> practise_area_childs;

    private int delivery_time;

    private String created;
    private String modified;
    private String reason_unverified;

    private List<JobDocument> samples;
    private String title;
    private Professional professional_details;

    /**
     * roundOff overwrites this with the rounded total, and it is read by both getPriceString and
     * getFixed_amount.
     */
    private String fixed_amount;
    private String fixed_amount_currency;

    private int id;

    /**
     * Needs to be a numeric string for roundOff and getFixed_amount, since both parse it with
     * Double.parseDouble.
     */
    private String actual_amount_enter_by_professional;
    private String actual_amount_enter_by_professional_currency;
    private String commission_tax;
    private String commission_tax_currency;
    private String commission;
    private String commission_currency;
    private String professional_amount_tax;
    private String professional_amount_tax_currency;

    public int getPractise_area() {
        return practise_area;
    }

    public void setPractise_area(int practise_area) {
        this.practise_area = practise_area;
    }

    // Rounds the total up to a multiple of 10; with expert tax, splits it back into base amount and tax (18% or 5%)
    public void roundOff(boolean flag){

        // Both parses throw on null or non-numeric strings, so the amount and commission_tax must
        // be set before calling.
        double amount = Double.parseDouble(actual_amount_enter_by_professional);
        double commission = Double.parseDouble(commission_tax);
        double net_amount = amount+commission;
        // The ratio is cut to a whole percent, so any tax below 1 percent of the amount gives 0.
        // For example, 1000 + 5 is 0.5 percent and becomes 0.
        int percentage = (int)((commission/amount)*100);
        // The total goes through TimeUtils.round with 2 before the ceiling, so the decimals handed
        // to the ceiling are the ones that rounding leaves.
        int round_off_amount = ((int) Math.ceil(TimeUtils.round(net_amount, 2)/10))*10;
        // This is set whatever the percentage, so fixed_amount always ends as the rounded total.
        // For 1000 + 5, 1005 / 10 rounds up to 101, giving "1010".
        fixed_amount = round_off_amount+"";
        // Only a nonzero percent splits the total. For 1000 + 5 the base and tax stay 1000 and 5
        // while fixed_amount becomes "1010".
        if(percentage > 0){
            // For 995 + 179.1 the total 1174.1 rounds up to 1180, and the percent truncates to 17,
            // which is above 10. The base is then 1180 / 1.18, and the tax is the remainder of
            // 1180.
            actual_amount_enter_by_professional = ((percentage > 10)?(TimeUtils.round(round_off_amount/1.18, 2)):(TimeUtils.round(round_off_amount/1.05, 2)))+"";
            commission_tax = TimeUtils.round(round_off_amount - Double.parseDouble(actual_amount_enter_by_professional), 2)+"";
        }else{

            // Reached only when the percent is 0. It logs the id, the rounded fixed_amount and the
            // untouched tax.
            WizUtils.log(false, null, "new values indian user + no expert gst -> "+id+" + "+fixed_amount+" + "+commission_tax);
        }

    }

    /**
     * Uses the raw fixed_amount, without the summing that getFixed_amount does.
     */
    public String getPriceString(){
        return "₹"+fixed_amount;
    }

    public List<Integer> getPractise_area_childs() {
        return practise_area_childs;
    }

    public void setPractise_area_childs(List<Integer> practise_area_childs) {
        this.practise_area_childs = practise_area_childs;
    }

    private int professional;
    private int modified_by;

    public int getProfessional() {
        return professional;
    }

    public void setProfessional(int professional) {
        this.professional = professional;
    }

    public int getModified_by() {
        return modified_by;
    }

    public void setModified_by(int modified_by) {
        this.modified_by = modified_by;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    private int created_by;

    public String getProfessional_description() {
        return professional_description;
    }

    public void setProfessional_description(String professional_description) {
        this.professional_description = professional_description;
    }

    public String getReason_unverified() {
        return reason_unverified;
    }

    public void setReason_unverified(String reason_unverified) {
        this.reason_unverified = reason_unverified;
    }

    public int getDelivery_time() {
        return delivery_time;
    }

    /**
     * A delivery_time of 0 is treated as unset and shown as "15 days"; 7 gives "7 days".
     */
    public String getDelivery_time_String() {
        return (delivery_time != 0 ? String.valueOf(delivery_time) : "15") + " days";
    }

    public void setDelivery_time(int delivery_time) {
        this.delivery_time = delivery_time;
    }

    private String professional_description;

    public String getActual_amount_enter_by_professional() {
        return actual_amount_enter_by_professional;
    }

    public void setActual_amount_enter_by_professional(String actual_amount_enter_by_professional) {
        this.actual_amount_enter_by_professional = actual_amount_enter_by_professional;
    }

    public String getActual_amount_enter_by_professional_currency() {
        return actual_amount_enter_by_professional_currency;
    }

    public void setActual_amount_enter_by_professional_currency(String actual_amount_enter_by_professional_currency) {
        this.actual_amount_enter_by_professional_currency = actual_amount_enter_by_professional_currency;
    }

    public String getCommission_tax() {
        return commission_tax;
    }

    public void setCommission_tax(String commission_tax) {
        this.commission_tax = commission_tax;
    }

    public String getCommission_tax_currency() {
        return commission_tax_currency;
    }

    public void setCommission_tax_currency(String commission_tax_currency) {
        this.commission_tax_currency = commission_tax_currency;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommission_currency() {
        return commission_currency;
    }

    public void setCommission_currency(String commission_currency) {
        this.commission_currency = commission_currency;
    }

    public String getProfessional_amount_tax() {
        return professional_amount_tax;
    }

    public void setProfessional_amount_tax(String professional_amount_tax) {
        this.professional_amount_tax = professional_amount_tax;
    }

    public String getProfessional_amount_tax_currency() {
        return professional_amount_tax_currency;
    }

    public void setProfessional_amount_tax_currency(String professional_amount_tax_currency) {
        this.professional_amount_tax_currency = professional_amount_tax_currency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The check is exact text equality, and neither string may be null. When both read "1000" and
     * the tax is "180", the result is "1180.0" in Java double formatting; otherwise fixed_amount
     * is returned as stored.
     */
    public String getFixed_amount() {
        if(actual_amount_enter_by_professional.contentEquals(fixed_amount)){
            return (Double.parseDouble(actual_amount_enter_by_professional) + Double.parseDouble(commission_tax))+"";
        }else{
            return fixed_amount;
        }
    }

    public void setFixed_amount(String fixed_amount) {
        this.fixed_amount = fixed_amount;
    }

    public String getFixed_amount_currency() {
        return fixed_amount_currency;
    }

    public void setFixed_amount_currency(String fixed_amount_currency) {
        this.fixed_amount_currency = fixed_amount_currency;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<JobDocument> getSamples() {
        return samples;
    }

    public void setSamples(List<JobDocument> samples) {
        this.samples = samples;
    }

    public Professional getProfessional_details() {
        return professional_details;
    }

    public void setProfessional_details(Professional professional_details) {
        this.professional_details = professional_details;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
