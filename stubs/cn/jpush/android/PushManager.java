// Stands in for JPush's push settings and session: kept in shared preferences. Reports are off:
// no push server takes them.
package cn.jpush.android;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushManager {
    private static long uid;
    private static int sid;
    private static long rid;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static String getCachedAppKey() {
        return DownloadResources.context == null ? null : prefs(DownloadResources.context).getString("app_key", null);
    }

    public static void resetRegistration() {
        uid = 0;
        sid = 0;
        if (DownloadResources.context != null) {
            prefs(DownloadResources.context).edit().putString("app_key", DownloadResources.appKey).apply();
        }
    }

    public static void setStopState(Context context, int state) {
        prefs(context).edit().putInt("stop_state", state).apply();
    }

    public static int getStopState(Context context) {
        return prefs(context).getInt("stop_state", 0);
    }

    public static void setPushTime(Context context, String days, String hours) {
        prefs(context).edit().putString("push_days", days).putString("push_hours", hours).apply();
    }

    public static void setMaxNotificationCount(Context context, int count) {
        prefs(context).edit().putInt("max_notifications", count).apply();
    }

    public static int getMaxNotificationCount(Context context) {
        return prefs(context).getInt("max_notifications", 5);
    }

    public static void setSilenceTime(Context context, String silence) {
        prefs(context).edit().putString("silence_time", silence).apply();
    }

    public static void setNotificationSetting(Context context, String setting) {
        prefs(context).edit().putString("notification_setting", setting).apply();
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("notification_enabled", enabled).apply();
    }

    public static Long getUid() {
        return uid;
    }

    public static int getSid() {
        return sid;
    }

    public static synchronized long getNextRid() {
        return ++rid;
    }

    // seconds
    public static int getHeartbeatInterval() {
        return 290;
    }

    public static boolean isReportEnabled() {
        return false;
    }

    public static boolean isCacheReportEnabled() {
        return false;
    }

    public static boolean isActionReportDue(Context context) {
        return false;
    }

    public static boolean isActionReportEnabled(Context context) {
        return false;
    }

    public static boolean isPendingReportDue() {
        return false;
    }

    public static boolean isDeviceReportDue(Context context) {
        return false;
    }
}
