// Stands in for JPush's string helper: whether a string is empty.
package cn.jpush.android.util;

public final class aq {
    public static boolean a(String s) {
        return s == null || s.trim().length() == 0;
    }
}
