/*
 * Turns one raw packet into a typed message. It splits the bytes into a fixed 20-byte header and
 * the remaining body, then parses the header with d_2. The header's type field c chooses which g_2
 * subclass wraps the body. Types 0, 1, 3, 10, 19 and 25 get a message object; 100 and any other
 * value give null.
 */
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class c_2 {
    private static final String[] z;

    static {
        String[] decoded = new String[3];
        String[] encoded = {"", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // each character is XORed with a key that repeats every five positions
            do {
                int slot = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (slot == 0 ? 65 : slot == 1 ? 48 : slot == 2 || slot == 3 ? 23 : 86));
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    public static g_2 a(byte[] data) {
        new StringBuilder(z[2]).append(cn.jpush.a.a.b.c_2.a(data));
        // the first 20 bytes hold the header, the rest is the body
        int bodyLength = data.length - 20;
        byte[] headerBytes = new byte[20];
        System.arraycopy(data, 0, headerBytes, 0, 20);
        byte[] bodyBytes = new byte[bodyLength];
        System.arraycopy(data, 20, bodyBytes, 0, bodyLength);
        ByteBuffer body = ByteBuffer.wrap(bodyBytes);
        // The byte-array constructor fills every header field except e, which stays 0.
        d_2 header = new d_2(false, headerBytes);
        new StringBuilder(z[1]).append(header.toString());
        switch (header.c) {
            case 0:
                return new j_2(header, body);
            case 1:
                return new h_2(header, body);
            case 3:
                return new i_2(header, body);
            case 10:
                return new l(header, body);
            case 19:
                return new a_2(header, body);
            case 25:
                return new b_2(header, body);
            // Type 100 returns null without the cn.jpush.a.a.b.b_2.a call that the default branch
            // makes for other types.
            case 100:
                return null;
            default:
                cn.jpush.a.a.b.b_2.a(z[0]);
                return null;
        }
    }
}
