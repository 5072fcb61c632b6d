package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of one entry of Professional.profession_details. No member of it is read yet.
 */
public class Profession {

    public Profession() {
    }
}
