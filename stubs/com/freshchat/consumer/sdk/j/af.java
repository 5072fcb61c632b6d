/*
 * Stand-in for the image loader of the Freshchat support-chat SDK (com.freshchat.consumer.sdk.j.af,
 * obtained with af.aw(Context) and handed to Freshchat.setImageLoader), which no registry serves.
 * The stand-in has no chat screens, so there are no images to load: it only holds the context.
 */
package com.freshchat.consumer.sdk.j;

import android.content.Context;

public class af {

    private final Context context;

    private af(Context context) {
        this.context = context;
    }

    public static af aw(Context context) {
        return new af(context.getApplicationContext());
    }
}
