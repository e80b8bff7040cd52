// Stands in for JPush's local notifications: each one shows at its time unless removed first.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.jpush.android.data.JPushLocalNotification;

final class LocalNotificationManager {
    private static LocalNotificationManager instance;
    private final HashMap<Long, JPushLocalNotification> pending = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    static synchronized LocalNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }
        return instance;
    }

    void addNotification(final Context context, final JPushLocalNotification notification) {
        if (notification == null) {
            return;
        }
        pending.put(notification.id, notification);
        long delay = Math.max(0L, notification.broadcastTime - System.currentTimeMillis());
        handler.postDelayed(() -> {
            if (pending.remove(notification.id) != null) {
                Notification shown = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(notification.title).setContentText(notification.content).build();
                manager(context).notify((int) notification.id, shown);
            }
        }, delay);
    }

    void removeNotification(Context context, long id) {
        pending.remove(id);
        manager(context).cancel((int) id);
    }

    void clearNotifications(Context context) {
        for (Long id : pending.keySet()) {
            manager(context).cancel(id.intValue());
        }
        pending.clear();
    }

    // the pending ones are timed on the handler already
    void onConnected(Context context) {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
