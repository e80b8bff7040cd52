// Stands in for JPush's CacheUtil: nothing to do without a push server.
package cn.jpush.android.util;

import android.content.Context;

public final class CacheUtil {
    public static void refresh(Context context) {
    }
}
