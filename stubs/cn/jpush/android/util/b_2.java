// Stands in for JPush's app helpers: package checks, receivers, opening and installing files.
package cn.jpush.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

import cn.jpush.android.data.c_2;
import cn.jpush.android.data.i_2;
import cn.jpush.android.data.s;
import cn.jpush.android.helpers.k_2;

public final class b_2 {
    public static boolean networkConnected;

    // whether the package is installed (at this version name when one is given)
    public static boolean a(Context context, String packageName, String version) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return version == null || version.isEmpty() || version.equals(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean o(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    // whether a receiver of the app takes the action
    public static boolean a(Context context, String action, boolean ownPackage) {
        Intent intent = new Intent(action);
        if (ownPackage) {
            intent.setPackage(context.getPackageName());
        }
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    // nobody takes the opened notification: the app opens
    public static void e(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    public static void a(Context context, boolean connected) {
        networkConnected = connected;
    }

    // what the finished download's notification opens
    public static Intent a(Context context, c_2 info, boolean ignored) {
        String path = info.a() ? ((i_2) info).P : info.b() ? ((s) info).I : null;
        if (path == null) {
            return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), info.a() ? "application/vnd.android.package-archive" : "*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // a silent download is done
    public static void b(Context context, c_2 info) {
        k_2.a(info.c, 1014, context);
    }

    // installs the package file
    public static void e(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
