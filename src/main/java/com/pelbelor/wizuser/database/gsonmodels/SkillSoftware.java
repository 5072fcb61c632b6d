package com.pelbelor.wizuser.database.gsonmodels;

/**
 * A practise area (skill or software) that sits under a parent area.
 */
public class SkillSoftware extends PractiseArea {

    private int parent;

    public SkillSoftware() {
    }

    public int getParent() {
        return parent;
    }
}
