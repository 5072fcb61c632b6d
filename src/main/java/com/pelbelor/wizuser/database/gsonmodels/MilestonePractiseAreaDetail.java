package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of the standard milestone a Milestone is based on. Milestone reads text directly.
 */
public class MilestonePractiseAreaDetail {

    String text;

    public MilestonePractiseAreaDetail() {
    }

    public String getText() {
        return text;
    }
}
