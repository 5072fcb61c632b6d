/*
 * Callback invoked with the NotificationItem behind a clicked notification entry.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.NotificationItem;

public interface NotificationItemClickListener {

    void OnNotificationItemClicked(NotificationItem notificationItem);
}
