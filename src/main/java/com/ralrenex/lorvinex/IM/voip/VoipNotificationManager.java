/*
 * Cancels a call notification by id through the system NotificationManager. It does nothing when
 * the application instance or the service is unavailable.
 */
package com.ralrenex.lorvinex.IM.voip;

import android.app.NotificationManager;
import android.content.Context;

import com.ralrenex.lorvinex.LorviNexApplication;

/**
 * 通话相关的通知栏消息。
 */
public class VoipNotificationManager {

    /** 取消指定id的通话通知 */
    public static void cancelCCPNotification(int id) {
        LorviNexApplication application = LorviNexApplication.getInstanse();
        // A missing application instance makes the call a no-op.
        if (application == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
