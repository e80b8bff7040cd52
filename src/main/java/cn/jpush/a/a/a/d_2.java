/*
 * Models the 20-byte packet header: a 2-byte field a, two 1-byte fields b and c, an 8-byte id d
 * and an 8-byte timestamp f. The byte-array constructor reads these in big-endian order, the
 * ByteBuffer default; the other two constructors set them directly. The flag g only controls
 * whether toString adds field e.
 */
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class d_2 {
    private static final String[] z;
    private boolean g = false;
    int a;
    int b;
    int c;
    Long d;
    int e;
    long f;

    static {
        String[] decoded = new String[6];
        String[] encoded = {"", "", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // each character is XORed with a key that repeats every five positions
            do {
                int slot = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 38 : 57 : 110 : 124 : 74));
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    public d_2(boolean extended, int version, int flags, int type, long id, int extra, long timestamp) {
        this.g = extended;
        this.a = 0;
        this.b = flags;
        this.c = type;
        this.d = id;
        this.e = extra;
        this.f = timestamp;
    }

    /**
     * Builds a header whose a, e and timestamp f are all zero.
     */
    public d_2(boolean extended, int flags, int type, long id) {
        this(extended, 0, flags, type, id, 0, 0L);
    }

    public d_2(boolean extended, byte[] data) {
        g = false;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // getShort and get return signed values, so a header byte of 255 in b or c is stored as
        // -1.
        a = buffer.getShort();
        b = buffer.get();
        c = buffer.get();
        // d is boxed from the long read here, so a parsed header never has a null id.
        d = buffer.getLong();
        f = buffer.getLong();
    }

    public final Long a() {
        return d;
    }

    public final long b() {
        return f;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(z[5]);

        builder.append(a);
        builder.append(z[4]);
        builder.append(b);
        builder.append(z[3]);
        builder.append(c);
        builder.append(z[1]);
        builder.append(d);

        String str;
        // e is shown only when g is true; the byte-array constructor sets g to false, so parsed
        // headers never show it.
        if (g)
            str = new StringBuilder(z[0]).append(e).toString();
        else
            str = "";
        builder.append(str);
        builder.append(z[2]);
        builder.append(f);
        return builder.toString();
    }
}
