// Stands in for JPush's connection state helper: broadcasts the state change inside the app.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.ConnectionState;

public final class ConnectingHelper {
    public static void sendConnectionChanged(Context context, ConnectionState state) {
        Intent intent = new Intent("cn.jpush.android.intent.CONNECTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.CONNECTION_CHANGE", state == ConnectionState.CONNECTED);
        context.sendBroadcast(intent);
    }

    public static short getIMLoginFlag() {
        return 0;
    }

    public static boolean isServiceStopedByRegister() {
        return false;
    }
}
