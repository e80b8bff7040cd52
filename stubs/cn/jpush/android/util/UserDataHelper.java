// Stands in for JPush's UserDataHelper: nothing to do without a push server.
package cn.jpush.android.util;

import android.content.Context;

public final class UserDataHelper {
    public static void clear(Context context) {
    }
}
