// Stands in for JPush's service calls: starts PushService with the actions it reads, restarts downloads.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.PushManager;
import cn.jpush.android.data.c_2;

final class ServiceInterface {
    private static boolean serviceStarted;

    static void setServiceStarted(Context context, boolean started) {
        serviceStarted = started;
    }

    static boolean isPushStopped(Context context) {
        return PushManager.getStopState(context) > 0;
    }

    static boolean e(Context context) {
        return isPushStopped(context);
    }

    // download again
    static void a(Context context, c_2 info) {
        info.w = false;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.z[14], info);
        context.startService(intent);
    }

    // a package came or went: the service reconnects to report it
    static void b(Context context, String packageName) {
        b(context);
    }

    static void b(Context context) {
        if (!isPushStopped(context)) {
            context.startService(new Intent(context, PushService.class));
        }
    }

    static void c(final Context context, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> b(context), delayMs);
    }

    static void f(Context context) {
        connectionChanged(context, ConnectionState.CONNECTED);
    }

    static void g(Context context) {
        connectionChanged(context, ConnectionState.DISCONNECTED);
    }

    private static void connectionChanged(Context context, ConnectionState state) {
        if (!serviceStarted) {
            return;
        }
        Intent intent = new Intent(context, PushService.class).setAction(PushService.stringTable[37]);
        intent.putExtra(PushService.stringTable[41], state.name());
        context.startService(intent);
    }
}
