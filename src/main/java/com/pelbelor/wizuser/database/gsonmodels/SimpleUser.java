package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a user found by users/client-search, and of Post/Comment tagged_users. Two
 * instances are equal when they carry the same user_id, so a user is tagged only once.
 */
public class SimpleUser {

    private int user_id, client_id, professional_id;
    private String first_name, last_name, avatar;
    private boolean is_default_professional;

    public SimpleUser() {
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isIs_default_professional() {
        return is_default_professional;
    }

    public int getClient_id() {
        return client_id;
    }

    public int getProfessional_id() {
        return professional_id;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * First and last name joined by a space; a missing part is left out.
     */
    public String getDisplayName() {
        String first = first_name == null ? "" : first_name.trim();
        String last = last_name == null ? "" : last_name.trim();
        return (first + " " + last).trim();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimpleUser)) return false;
        return user_id == ((SimpleUser) o).user_id;
    }

    @Override
    public int hashCode() {
        return user_id;
    }
}
