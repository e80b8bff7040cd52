// Stands in for JPush's SDK settings: the app key read from the manifest meta-data JPUSH_APPKEY.
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class DownloadResources {
    public static String appKey = "";
    public static boolean serviceStarted;
    public static boolean keepAliveEnabled;
    public static int status;
    public static Context context;

    public static boolean init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
            if (key == null || key.isEmpty()) {
                return false;
            }
            appKey = key;
            status = 1;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
