/*
 * Stand-in for the host bridge's notification service (com.ixrovo.consultation.connectionplug):
 * cancels the status-bar notification of that id.
 */
package com.ixrovo.consultation.connectionplug;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationService {

    NotificationService() {
    }

    public void cancelNotifications(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
