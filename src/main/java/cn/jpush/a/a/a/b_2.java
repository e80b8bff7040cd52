/*
 * Holds a message body type that, after the parent's b(), reads a long and then a string from the
 * shared buffer f. They are exposed through a() and c(). toString labels both with strings from z
 * and appends the parent's text.
 */
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class b_2 extends g_2 {
    private static final String[] z;
    long a;
    String b;

    static {
        String[] decoded = new String[3];
        String[] encoded = {"", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // each character is XORed with a key that repeats every five positions
            do {
                int slot = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 39 : 77 : 114 : 42 : 110));
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    public b_2(d_2 header, ByteBuffer buffer) {
        super(header, buffer);
    }

    /**
     * a() and c() return 0 and null until b() has filled the fields.
     */
    public final long a() {
        return a;
    }

    @Override
    public final void b() {
        super.b();

        ByteBuffer buffer = this.f;
        a = cn.jpush.android.util.j_2.d(buffer, this);
        // The string is read only after the long, through cn.jpush.a.a.b.a_2.a with this message
        // passed along.
        b = cn.jpush.a.a.b.a_2.a(buffer, this);
    }

    public final String c() {
        return b;
    }

    @Override
    public final String toString() {
        return new StringBuilder(z[1]).append(a).append(z[0]).append(b).append(z[2]).append(super.toString()).toString();
    }
}
