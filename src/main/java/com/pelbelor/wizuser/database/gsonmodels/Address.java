/*
 * Holds an address as Gson fills it from JSON and exposes it only through getters.
 */
package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a postal address (Client.address, Professional.address).
 */
public class Address {

    /**
     * Field names match the JSON keys Gson binds by; any key absent from the response leaves its
     * field null.
     */
    private String line_one, line_two, zipcode;
    private StateData state_data;
    private CityData city_data;

    public Address() {
    }

    public String getLine_one() {
        return line_one;
    }

    public String getLine_two() {
        return line_two;
    }

    public String getZipcode() {
        return zipcode;
    }

    public StateData getState_data() {
        return state_data;
    }

    public CityData getCity_data() {
        return city_data;
    }
}
