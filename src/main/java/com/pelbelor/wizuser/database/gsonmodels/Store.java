/*
 * Holds the client's store as Gson reads it from JSON, filling the private fields directly; the
 * getters only return those values.
 */
package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of the client's store from ecommerce/store/.
 */
public class Store {

    private int id;
    private String name, location, logo_url;

    public Store() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo_url() {
        return logo_url;
    }
}
