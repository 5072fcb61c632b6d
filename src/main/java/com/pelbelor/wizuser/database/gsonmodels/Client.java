/*
 * Carries a client profile as Gson reads it, exposing each field only through a getter.
 */
package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a client profile: the "client" object of User and Job.user_details.
 */
public class Client {

    /**
     * Field names are the JSON keys Gson binds by, so renaming one stops it from being filled.
     */
    private int id;
    /**
     * Booleans and ints absent from the JSON stay at false and 0, so has_freebie reads false for a
     * response that lacks it.
     */
    private boolean is_default_professional, has_freebie;
    private String referral_code, avatar, company_name, gst_number;
    private int referral_credits_earned;
    private Phone phone;
    private Address address;

    public Client() {
    }

    public int getId() {
        return id;
    }

    public boolean isIs_default_professional() {
        return is_default_professional;
    }

    public boolean isHas_freebie() {
        return has_freebie;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public int getReferral_credits_earned() {
        return referral_credits_earned;
    }

    public String getAvatar() {
        return avatar;
    }

    public Phone getPhone() {
        return phone;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getGst_number() {
        return gst_number;
    }

    public Address getAddress() {
        return address;
    }
}
