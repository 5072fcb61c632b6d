/*
 * Callback invoked with the Message object behind a clicked message.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Message;

public interface MessageClickListener {

    void onMessageClicked(Message message);
}
