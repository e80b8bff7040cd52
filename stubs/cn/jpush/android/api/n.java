// Stands in for JPush's notification builder: notification ids, the download notifications, resource look-ups.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.jpush.android.DownloadResources;
import cn.jpush.android.data.c_2;

public final class n {
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    // kind 0: the result, 1: the progress
    public static int a(c_2 info, int kind) {
        return id(info.c, kind);
    }

    // the package of this message is installed: its notifications go
    public static void a(Context context, String msgId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id(msgId, 0));
        manager.cancel(id(msgId, 1));
    }

    public static void a(Notification notification, Context context, String title, String text, PendingIntent intent) {
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putString(Notification.EXTRA_TEXT, text);
        notification.contentIntent = intent;
    }

    public static Notification a(Context context, int id, Intent intent, c_2 info, boolean notify, boolean viaReceiver) {
        if (intent == null) {
            return null;
        }
        PendingIntent pending = viaReceiver ? PendingIntent.getBroadcast(context, id, intent, FLAGS)
                : PendingIntent.getActivity(context, id, intent, FLAGS);
        return new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(info.s_2).setContentText(info.t).setContentIntent(pending)
                .setAutoCancel(true).build();
    }

    // the ids of the named resources of this type that the app has
    public static HashMap<String, Integer> a(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<>();
        Context context = DownloadResources.context;
        if (context == null) {
            return ids;
        }
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id != 0) {
                ids.put(name, id);
            }
        }
        return ids;
    }

    private static int id(String msgId, int kind) {
        return ((String.valueOf(msgId).hashCode() & 0xFFFFFFF) << 1) + kind;
    }
}
