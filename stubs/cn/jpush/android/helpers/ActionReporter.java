// Stands in for JPush's report queue: reports wait in shared preferences; report() or a null
// reportData() flushes them (to the log: no push server takes them).
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class ActionReporter {
    public static synchronized void reportData(Context context, String data) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String pending = prefs.getString("pending_reports", "");
        if (data == null) {
            if (!pending.isEmpty()) {
                Log.i("JPush", "reports: " + pending);
            }
            prefs.edit().remove("pending_reports").apply();
        } else {
            prefs.edit().putString("pending_reports", pending.isEmpty() ? data : pending + "\n" + data).apply();
        }
    }

    public static void report(Context context, boolean now, String key, boolean http, boolean socket) {
        reportData(context, null);
    }
}
