// Stands in for JPush's ReportHelper: nothing to do without a push server.
package cn.jpush.android.util;

import android.content.Context;

public final class ReportHelper {
    public static void report(Context context) {
    }
}
