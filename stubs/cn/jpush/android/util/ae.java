// Stands in for JPush's logger (the short form): tagged lines go to android.util.Log.
package cn.jpush.android.util;

import android.util.Log;

public final class ae {
    public static void a() {
    }

    public static void b() {
    }

    public static void b(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void d(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e() {
    }

    public static void h() {
    }
}
