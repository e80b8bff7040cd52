// Stands in for JPush's SDK gate: whether the SDK is set up, and the download notification icon.
package cn.jpush.android;

import android.content.Context;

public final class e_2 {
    public static int b = android.R.drawable.stat_sys_download;

    public static boolean a(Context context) {
        return DownloadResources.init(context);
    }
}
