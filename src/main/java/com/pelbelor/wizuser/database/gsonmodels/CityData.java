package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a city from geo/city-for-user/, also Address.city_data and Job.city_data.
 */
public class CityData {

    private int id;
    private String name;
    private StateData state_data;

    public CityData() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public StateData getState_data() {
        return state_data;
    }

    /**
     * "City, State", or the city name alone when the state or its name is missing.
     */
    public String getCityCommaState() {
        if (state_data == null || state_data.getName() == null || state_data.getName().isEmpty())
            return name;
        return name + ", " + state_data.getName();
    }
}
