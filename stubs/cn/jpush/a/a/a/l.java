// Stands in for JPush's message packet (type 10): the message type, its id and its text.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class l extends g_2 {
    int a;
    long b;
    String c;

    public l(d_2 header, ByteBuffer buffer) {
        super(header, buffer);
    }

    @Override
    public final void b() {
        a = cn.jpush.android.util.j_2.c(f, this).byteValue();
        b = cn.jpush.android.util.j_2.d(f, this);
        c = cn.jpush.a.a.b.a_2.a(f, this);
    }
}
