/*
 * Holds one professional's offer for a product. The offer carries numeric amounts kept as strings,
 * three delivery tiers, sample media and links, and the nested professional profile. getTotal
 * parses price, commission, commission_tax and, when it parses, professional_amount_tax, then
 * turns their sum into the display figure that getPriceString and getDesignerPriceString prefix
 * with the rupee sign. roundOff works from the same sum but writes back: it spreads the gap to the
 * next multiple of 10 over commission and commission_tax, so a later getTotal reads the adjusted
 * strings. price, commission and commission_tax must hold numbers before either method runs.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.util.Log;

import com.pelbelor.wizuser.utils.TimeUtils;

public class ProductProfessional {

    private int id;
    private int professional;
    private boolean is_core_legal_tax_product;
    /**
     * Product id; getTotal halves the summed amount when this is 1 or 8.
     */
    private int product;

    /**
     * Nested profile; getBagdeURL dereferences it with no null check.
     */
    private Professional professional_details;

    /**
     * Amounts are numeric strings parsed with Double.parseDouble in getTotal and roundOff; a null
     * or non-numeric price, commission or commission_tax makes both methods throw.
     */
    private String price;
    private String actual_amount_enter_by_professional;
    private String commission;
    /**
     * The one amount allowed to be missing: a null or unparsable value is left out of the sums
     * instead of throwing.
     */
    private String professional_amount_tax;
    private String commission_tax;
    private String external_link_1,
            external_link_2,
            external_link_3,
            external_link_4,
            external_link_5,
            external_link_6;

    /**
     * Delivery times per tier in days; 0, the value of an unset int field, is shown as 15 by the
     * string getters.
     */
    private int delivery_time_base;
    private int delivery_time_standard;
    private int delivery_time_premium;

    private String price_standard;
    private String price_premium;
    private double standard_multiplier;
    private double premium_multiplier;

    private String professional_description;
    private String youtube_video_link;
    private String samplevideo;
    private String samplevideo_file_name;
    private String sample1;
    private String sample1_file_name;
    private String sample2;
    private String sample2_file_name;
    private String sample3;
    private String sample3_file_name;
    private String sample4;
    private String sample4_file_name;

    public ProductProfessional() {
    }


    /**
     * Formats delivery_time_base, so 7 gives "7 days" and 0 gives "15 days"; the Standard and
     * Premium variants below apply the same rule to their own fields.
     */
    public String getDelivery_time_Basic_String() {
        return new StringBuilder().append(delivery_time_base != 0 ? String.valueOf(delivery_time_base) : "15").append(" days").toString();
    }
    public String getDelivery_time_Standard_String() {
        return new StringBuilder().append(delivery_time_standard != 0 ? String.valueOf(delivery_time_standard) : "15").append(" days").toString();
    }
    public String getDelivery_time_Premium_String() {
        return new StringBuilder().append(delivery_time_premium != 0 ? String.valueOf(delivery_time_premium) : "15").append(" days").toString();
    }

    public String getExternal_link_1() {
        return external_link_1;
    }

    public void setExternal_link_1(String external_link_1) {
        this.external_link_1 = external_link_1;
    }

    public String getExternal_link_2() {
        return external_link_2;
    }

    public void setExternal_link_2(String external_link_2) {
        this.external_link_2 = external_link_2;
    }

    public String getExternal_link_3() {
        return external_link_3;
    }

    public void setExternal_link_3(String external_link_3) {
        this.external_link_3 = external_link_3;
    }

    public String getExternal_link_4() {
        return external_link_4;
    }

    public void setExternal_link_4(String external_link_4) {
        this.external_link_4 = external_link_4;
    }

    public String getExternal_link_5() {
        return external_link_5;
    }

    public void setExternal_link_5(String external_link_5) {
        this.external_link_5 = external_link_5;
    }

    public String getExternal_link_6() {
        return external_link_6;
    }

    public void setExternal_link_6(String external_link_6) {
        this.external_link_6 = external_link_6;
    }

    /**
     * Passes through the profile's badge avatar, which is null when the profile has no badge or
     * its priority is 0; throws NullPointerException when professional_details is null.
     */
    public String getBagdeURL() {
        return professional_details.getBadgeURL();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelivery_time_base() {
        return delivery_time_base;
    }

    public void setDelivery_time_base(int delivery_time_base) {
        this.delivery_time_base = delivery_time_base;
    }

    public int getDelivery_time_standard() {
        return delivery_time_standard;
    }

    public void setDelivery_time_standard(int delivery_time_standard) {
        this.delivery_time_standard = delivery_time_standard;
    }

    public int getDelivery_time_premium() {
        return delivery_time_premium;
    }

    public void setDelivery_time_premium(int delivery_time_premium) {
        this.delivery_time_premium = delivery_time_premium;
    }

    public String getPrice_standard() {
        return price_standard;
    }

    public void setPrice_standard(String price_standard) {
        this.price_standard = price_standard;
    }

    public String getPrice_premium() {
        return price_premium;
    }

    public void setPrice_premium(String price_premium) {
        this.price_premium = price_premium;
    }

    public String getProfessional_description() {
        return professional_description;
    }

    public void setProfessional_description(String professional_description) {
        this.professional_description = professional_description;
    }

    public String getYoutube_video_link() {
        return youtube_video_link;
    }

    public void setYoutube_video_link(String youtube_video_link) {
        this.youtube_video_link = youtube_video_link;
    }

    public String getSamplevideo() {
        return samplevideo;
    }

    public void setSamplevideo(String samplevideo) {
        this.samplevideo = samplevideo;
    }

    public String getSamplevideo_file_name() {
        return samplevideo_file_name;
    }

    public void setSamplevideo_file_name(String samplevideo_file_name) {
        this.samplevideo_file_name = samplevideo_file_name;
    }

    public String getSample1() {
        return sample1;
    }

    public void setSample1(String sample1) {
        this.sample1 = sample1;
    }

    public String getSample1_file_name() {
        return sample1_file_name;
    }

    public void setSample1_file_name(String sample1_file_name) {
        this.sample1_file_name = sample1_file_name;
    }

    public String getSample2() {
        return sample2;
    }

    public void setSample2(String sample2) {
        this.sample2 = sample2;
    }

    public String getSample2_file_name() {
        return sample2_file_name;
    }

    public void setSample2_file_name(String sample2_file_name) {
        this.sample2_file_name = sample2_file_name;
    }

    public String getSample3() {
        return sample3;
    }

    public void setSample3(String sample3) {
        this.sample3 = sample3;
    }

    public String getSample3_file_name() {
        return sample3_file_name;
    }

    public void setSample3_file_name(String sample3_file_name) {
        this.sample3_file_name = sample3_file_name;
    }

    public String getSample4() {
        return sample4;
    }

    public void setSample4(String sample4) {
        this.sample4 = sample4;
    }

    public String getSample4_file_name() {
        return sample4_file_name;
    }

    public void setSample4_file_name(String sample4_file_name) {
        this.sample4_file_name = sample4_file_name;
    }

    public double getStandard_multiplier() {
        return standard_multiplier;
    }

    public void setStandard_multiplier(double standard_multiplier) {
        this.standard_multiplier = standard_multiplier;
    }

    public double getPremium_multiplier() {
        return premium_multiplier;
    }

    public void setPremium_multiplier(double premium_multiplier) {
        this.premium_multiplier = premium_multiplier;
    }

    public boolean isIs_core_legal_tax_product() {
        return is_core_legal_tax_product;
    }

    public void setIs_core_legal_tax_product(boolean is_core_legal_tax_product) {
        this.is_core_legal_tax_product = is_core_legal_tax_product;
    }

    /**
     * Prefixes getTotal with the rupee sign, e.g. "₹1240"; a parse failure inside getTotal
     * propagates to the caller.
     */
    public String getPriceString() {
        return "₹" + getTotal();
    }


    /**
     * Same figure as getPriceString, shown with a "From" prefix.
     */
    public String getDesignerPriceString() {
        return "From ₹" + getTotal();
    }

    /**
     * Computes the display total from the current amount strings without changing any field.
     */
    public String getTotal() {
        double ravi = Double.parseDouble(price) + Double.parseDouble(commission) + Double.parseDouble(commission_tax);
        try {
            // Double.parseDouble throws NullPointerException for null and NumberFormatException
            // for bad text; both are swallowed, so this amount is optional.
            ravi += Double.parseDouble(professional_amount_tax);
        } catch (NumberFormatException | NullPointerException ignored) {

        }
        // For products 1 and 8 the sum is halved before rounding: 1236 becomes 618 and ends as
        // 620.
        if (product == 1 || product == 8)
            ravi /= 2;
        // Adding 9, dividing by 10 and truncating rounds a whole-number sum up to a multiple of
        // 10: 1236 goes to 1245, 124.5, 124 and so 1240, while 1240 goes to 1249, 124.9, 124 and
        // stays 1240.
        ravi += 9;
        ravi = ravi / 10;
        // The cast applies before the multiplication, so the quotient is truncated first and only
        // then scaled back up by 10.
        int ravi_1 = (int) ravi * 10;
        return "" + ravi_1;
    }

    /**
     * Rewrites commission and commission_tax so that their sum with price and
     * professional_amount_tax lands on a multiple of 10. Unlike getTotal, it does not halve for
     * products 1 or 8. Call it before reading the amounts or the total if the adjusted values are
     * wanted.
     */
    public void roundOff() {
        double ravi = Double.parseDouble(price) + Double.parseDouble(commission) + Double.parseDouble(commission_tax);
        try {
            ravi += Double.parseDouble(professional_amount_tax);
        } catch (NumberFormatException | NullPointerException ignored) {

        }

        // Rounds the sum up to the next multiple of 10: a sum of 1231 gives 1240, so the difference
        // is 9, and 1230.5 gives 1240.
        double ravi_1 = (int) Math.ceil(TimeUtils.round(ravi, 2) / 10) * 10;

        // The gap to the rounded-up sum is passed through TimeUtils.round with 1 before it is
        // split between the two fields.
        double difference = TimeUtils.round(ravi_1 - ravi, 1);

        // Dividing by 1.18 gives the commission share c, and the tax share is what remains, 0.18
        // times c: a gap of 9 gives about 7.63 for commission and about 1.37 for tax.
        double difference_commission_sc = difference / 1.18;
        double difference_commission = TimeUtils.round(difference_commission_sc, 1);
        // Taking the tax share as the remainder after the commission share is rounded keeps the
        // two shares adding up to the gap.
        double difference_commission_tax = TimeUtils.round(difference - difference_commission, 1);


        // Logs the amounts before and after the adjustment under the same tag so the two lines can
        // be compared.
        Log.i("WIZROYCE-PRODUCT", "old values -> " + commission + " , " + commission_tax);
        // Both fields are stored back as decimal strings, so getTotal, the getters and any later
        // roundOff all see the adjusted amounts.
        commission = "" + TimeUtils.round(Double.parseDouble(commission) + difference_commission, 1);
        commission_tax = "" + TimeUtils.round(Double.parseDouble(commission_tax) + difference_commission_tax, 1);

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

    public Professional getProfessional_details() {
        return professional_details;
    }

    public void setProfessional_details(Professional professional_details) {
        this.professional_details = professional_details;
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

    public String getActual_amount_enter_by_professional() {
        return actual_amount_enter_by_professional;
    }

    public void setActual_amount_enter_by_professional(String actual_amount_enter_by_professional) {
        this.actual_amount_enter_by_professional = actual_amount_enter_by_professional;
    }
}
