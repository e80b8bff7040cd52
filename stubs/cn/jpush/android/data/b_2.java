// Stands in for JPush's record of downloaded packages: which message an installed package came from.
package cn.jpush.android.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class b_2 {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_downloads", Context.MODE_PRIVATE);
    }

    public static String a(Context context, String packageName) {
        String record = prefs(context).getString(packageName, null);
        prefs(context).edit().remove(packageName).apply();
        return record;
    }

    public static void a(Context context, c_2 info, String packageName, String label) {
        if (packageName != null && !packageName.isEmpty()) {
            prefs(context).edit().putString(packageName, info.c).apply();
        }
    }
}
