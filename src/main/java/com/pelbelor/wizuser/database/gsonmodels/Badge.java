package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a professional's badge. Priority 1 to 4 picks the badge style; 0 or less means
 * no badge.
 */
public class Badge {

    private int priority;
    private String name, avatar;

    public Badge() {
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
