// Stands in for JPush's string reader: a length-prefixed (unsigned short) UTF-8 string from a packet body.
package cn.jpush.a.a.b;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import cn.jpush.a.a.a.g_2;

public final class a_2 {
    public static String a(ByteBuffer buffer, g_2 packet) {
        if (buffer.remaining() < 2) {
            packet.g = true;
            return null;
        }
        int length = buffer.getShort() & 0xFFFF;
        if (buffer.remaining() < length) {
            packet.g = true;
            return null;
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
