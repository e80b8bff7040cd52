// Stands in for JPush's notification helper: cancels the shown push notifications.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.helpers.PushIdHelper;

public final class NotificationHelper {
    public static void cancelNotification(Context context, int id) {
        manager(context).cancel(id);
    }

    // cancels the oldest ones
    public static void trimNotifications(Context context, int count) {
        for (int i = 0; i < count; i++) {
            int id = PushIdHelper.removeFirst();
            if (id != 0) {
                cancelNotification(context, id);
            }
        }
    }

    public static void clearAllNotifications(Context context) {
        manager(context).cancelAll();
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
