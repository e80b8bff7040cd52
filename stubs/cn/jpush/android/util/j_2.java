// Stands in for JPush's packet body readers: big-endian numbers read off a ByteBuffer,
// marking the packet when the body ends early.
package cn.jpush.android.util;

import java.nio.ByteBuffer;

import cn.jpush.a.a.a.g_2;

public final class j_2 {
    public static int a(ByteBuffer buffer, g_2 packet) {
        if (buffer.remaining() < 4) {
            packet.g = true;
            return 0;
        }
        return buffer.getInt();
    }

    public static Byte c(ByteBuffer buffer, g_2 packet) {
        if (buffer.remaining() < 1) {
            packet.g = true;
            return (byte) 0;
        }
        return buffer.get();
    }

    public static long d(ByteBuffer buffer, g_2 packet) {
        if (buffer.remaining() < 8) {
            packet.g = true;
            return 0L;
        }
        return buffer.getLong();
    }
}
