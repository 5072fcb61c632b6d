/*
 * Broadcast receiver that dismisses the notification whose id arrives in the "notificationId"
 * extra, falling back to 146 when the extra is absent.
 */
package com.pelbelor.wizuser.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallRejectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int notificationId = intent.getIntExtra("notificationId", 146);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // If the notification service cannot be obtained, the broadcast is ignored.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }

    }
}
