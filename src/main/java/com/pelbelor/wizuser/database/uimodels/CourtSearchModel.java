package com.pelbelor.wizuser.database.uimodels;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * A court offered in the searchable court picker: its id and its name as the searched title.
 */
public class CourtSearchModel implements Searchable {

    private int id;
    private String title;

    public CourtSearchModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
