// Stands in for JPush's byte dump: the bytes as hex, for the parser's log lines.
package cn.jpush.a.a.b;

public final class c_2 {
    public static String a(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
