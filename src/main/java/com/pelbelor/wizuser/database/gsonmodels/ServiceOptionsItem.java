package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of one entry of Product.service_options_list: an option and how many gigs offer it.
 */
public class ServiceOptionsItem {

    private String option;
    private int count;

    public ServiceOptionsItem() {
    }

    public String getOption() {
        return option;
    }

    public int getCount() {
        return count;
    }
}
