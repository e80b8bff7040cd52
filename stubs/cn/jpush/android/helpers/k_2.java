// Stands in for JPush's result reporter: a message's result code, or a ready report, into the report queue.
package cn.jpush.android.helpers;

import android.content.Context;

public final class k_2 {
    public static void a(String msgId, int code, Context context) {
        ActionReporter.reportData(context, "{\"msg_id\":\"" + msgId + "\",\"result\":" + code + "}");
    }

    public static void a(Context context, String report) {
        ActionReporter.reportData(context, report);
    }
}
