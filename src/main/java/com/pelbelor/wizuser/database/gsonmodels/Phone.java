/*
 * Holds a phone number and its country code separately, as Gson fills them.
 */
package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a phone record (Client.phone, Professional.phone).
 */
public class Phone {

    private String phone, country_code;

    public Phone() {
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    @Override
    public String toString() {
        // Either part prints as "null" when it is missing.
        return "Phone{country_code=" + country_code + ", phone=" + phone + "}";
    }
}
