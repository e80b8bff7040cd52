// Stands in for JPush's DeviceTaskHelper: nothing to do without a push server.
package cn.jpush.android.util;

import android.content.Context;

public final class DeviceTaskHelper {
    public static void runTasks(Context context) {
    }
}
