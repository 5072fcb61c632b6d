/*
 * Callback interface that receives the Conversation belonging to a clicked chat head.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Conversation;

public interface ChatPickInteractionListener {
    void onChatHeadClick(Conversation conversation);
}
