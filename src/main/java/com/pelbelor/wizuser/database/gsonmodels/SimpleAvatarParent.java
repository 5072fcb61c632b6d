/*
 * Wraps a single SimpleUserAvatar under sender_detail, with one getter and one setter.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class SimpleAvatarParent {

    private SimpleUserAvatar sender_detail;

    public SimpleUserAvatar getSender_detail() {
        return sender_detail;
    }

    public void setSender_detail(SimpleUserAvatar sender_detail) {
        this.sender_detail = sender_detail;
    }

}
