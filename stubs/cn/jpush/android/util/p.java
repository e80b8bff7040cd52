// Stands in for JPush's start-up helper: loads the SDK settings after boot.
package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.DownloadResources;

public final class p {
    public static void c(Context context) {
        DownloadResources.init(context);
    }
}
