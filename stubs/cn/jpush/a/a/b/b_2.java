// Stands in for JPush's packet logger: reports what the parser could not handle.
package cn.jpush.a.a.b;

public final class b_2 {
    public static void a(String message) {
        System.err.println("jpush: " + message);
    }
}
