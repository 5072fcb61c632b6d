package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of one like from community/like/: who liked, with their avatar.
 */
public class Like {

    private String user_name, user_avatar;

    public Like() {
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }
}
