/*
 * Holds one message body type with three small int fields and one long. The constructor only hands
 * the header and body buffer to g_2; the fields stay 0 until b() reads them. toString labels each
 * field with strings from z and appends the parent's text.
 */
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class a_2 extends g_2 {
    private static final String[] z;
    int a;
    int b;
    int c;
    long d;

    static {
        String[] decoded = new String[5];
        String[] encoded = {"", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // each character is XORed with a key that repeats every five positions
            do {
                int slot = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 57 : 53 : 3 : 65 : 18));
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    public a_2(d_2 header, ByteBuffer buffer) {
        super(header, buffer);
    }

    /**
     * Returns the first byte field, which is 0 until b() has run.
     */
    public final int a() {
        return a;
    }

    @Override
    public final void b() {
        // super.b() runs first, so the parent's own handling of the shared buffer f comes before
        // these reads.
        super.b();

        ByteBuffer buffer = this.f;
        // byteValue() narrows the result to a signed byte before it widens to int, so a read value
        // of 200 would be stored as -56.
        a = cn.jpush.android.util.j_2.c(buffer, this).byteValue();
        b = cn.jpush.android.util.j_2.c(buffer, this).byteValue();
        c = cn.jpush.android.util.j_2.c(buffer, this).byteValue();
        d = cn.jpush.android.util.j_2.d(buffer, this);
    }

    @Override
    public final String toString() {
        return new StringBuilder(z[2]).append(a).append(z[0]).append(b).append(z[3]).append(c).append(z[4]).append(d).append(z[1]).append(super.toString()).toString();
    }
}
