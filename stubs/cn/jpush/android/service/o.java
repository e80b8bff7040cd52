// Stands in for JPush's package reports: a package added or removed.
package cn.jpush.android.service;

final class o {
    static String a(String packageName) {
        return "{\"type\":\"app_add\",\"package\":\"" + packageName + "\"}";
    }

    static String b(String packageName) {
        return "{\"type\":\"app_remove\",\"package\":\"" + packageName + "\"}";
    }
}
