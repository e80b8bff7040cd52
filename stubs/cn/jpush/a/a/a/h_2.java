// Stands in for JPush's register reply packet (type 1): a status code, the uid and the registration id.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class h_2 extends g_2 {
    int a;
    long b;
    String c;

    public h_2(d_2 header, ByteBuffer buffer) {
        super(header, buffer);
    }

    @Override
    public final void b() {
        a = cn.jpush.android.util.j_2.a(f, this);
        b = cn.jpush.android.util.j_2.d(f, this);
        c = cn.jpush.a.a.b.a_2.a(f, this);
    }
}
