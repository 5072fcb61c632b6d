/*
 * Chat head callbacks with separate methods for a plain click and a long click, each given a
 * Conversation.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Conversation;

public interface OnChatHeadInteractionListener {
    void onChatHeadClick(Conversation conversation);
    void onChatHeadLongClick(Conversation conversation);
}
