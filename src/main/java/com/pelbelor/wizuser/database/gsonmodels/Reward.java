/*
 * Holds one reward or coupon offer as plain fields with matching getters and setters, and derives
 * no values. Each of the id, the two boolean flags and the nine strings has exactly one getter and
 * one setter. Renaming a field therefore means renaming its pair of accessors as well. No method
 * checks expiry or validity itself; callers read the stored flags and text.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class Reward {

    private int id;
    /**
     * Both flags default to false when never set. Their getters keep the is prefix of the field
     * names, as in isIs_expired.
     */
    private boolean is_expired, is_unique_coupon_code;

    /**
     * Every text field is returned exactly as stored, null included. valid_to is kept as text and
     * is never parsed here.
     */
    private String coupon_code, steps, tnc, url_redeem, icon, offer_tagline, company_name, parent_category_name, valid_to;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getUrl_redeem() {
        return url_redeem;
    }

    public void setUrl_redeem(String url_redeem) {
        this.url_redeem = url_redeem;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOffer_tagline() {
        return offer_tagline;
    }

    public void setOffer_tagline(String offer_tagline) {
        this.offer_tagline = offer_tagline;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getParent_category_name() {
        return parent_category_name;
    }

    public void setParent_category_name(String parent_category_name) {
        this.parent_category_name = parent_category_name;
    }

    public String getValid_to() {
        return valid_to;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
    }

    public boolean isIs_expired() {
        return is_expired;
    }

    public void setIs_expired(boolean is_expired) {
        this.is_expired = is_expired;
    }

    public boolean isIs_unique_coupon_code() {
        return is_unique_coupon_code;
    }

    public void setIs_unique_coupon_code(boolean is_unique_coupon_code) {
        this.is_unique_coupon_code = is_unique_coupon_code;
    }
}
