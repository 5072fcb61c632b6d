package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of SimpleAvatarParent.sender_detail. No member of it is read yet.
 */
public class SimpleUserAvatar {

    public SimpleUserAvatar() {
    }
}
