/*
 * Stand-in for the Freshchat support-chat SDK's Freshchat (com.freshchat.consumer.sdk), which no
 * registry serves. It keeps the config and the user it is given; there is no chat service and no
 * conversation screen, so showConversations only logs (tag "FreshchatStub") that it was asked for.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.freshchat.consumer.sdk.j.af;

public class Freshchat {

    private static final String TAG = "FreshchatStub";

    private static Freshchat instance;
    private static af imageLoader;

    private FreshchatConfig config;
    private FreshchatUser user;

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public static void setImageLoader(af loader) {
        imageLoader = loader;
    }

    public void init(FreshchatConfig freshchatConfig) {
        config = freshchatConfig;
    }

    /** A copy of the current user (a blank one when none is set): changes count once given to setUser. */
    public synchronized FreshchatUser getUser() {
        return user != null ? user.copy() : new FreshchatUser();
    }

    /** Throws MethodNotAllowedException before init. */
    public synchronized void setUser(FreshchatUser freshchatUser) throws MethodNotAllowedException {
        if (config == null) throw new MethodNotAllowedException("Freshchat.init has not been called");
        user = freshchatUser.copy();
    }

    public static void showConversations(Context context) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            Log.i(TAG, "Conversation screen asked for, user: " + (freshchat.user != null ? freshchat.user : "none"));
        }
    }

    public static void resetUser(Context context) {
        Freshchat freshchat = getInstance(context);
        synchronized (freshchat) {
            freshchat.user = null;
        }
        Log.i(TAG, "User reset");
    }
}
