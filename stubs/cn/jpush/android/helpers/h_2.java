// Stands in for JPush's message handler: reads a message and hands it to the app as a broadcast.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.data.a_2;

public final class h_2 {
    public static a_2 a(Context context, String content, String msgId, String appId, String senderId) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        a_2 message = new a_2();
        message.msgId = msgId;
        message.content = content;
        return message;
    }

    public static void a(Context context, a_2 message) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.MSG_ID", message.msgId);
        intent.putExtra("cn.jpush.android.MESSAGE", message.content);
        context.sendBroadcast(intent);
    }

    // whether the package is installed at this version or later
    public static boolean a(String packageName, int version, Context context) {
        if (packageName == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= version;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
