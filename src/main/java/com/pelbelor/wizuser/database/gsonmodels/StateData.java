package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of the "state_data" object inside CityData and Address.
 */
public class StateData {

    private int id;
    private String name;

    public StateData() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
