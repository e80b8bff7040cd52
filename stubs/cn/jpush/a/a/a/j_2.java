// Stands in for JPush's login reply packet (type 0): a status code and the server time.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class j_2 extends g_2 {
    int a;
    long b;

    public j_2(d_2 header, ByteBuffer buffer) {
        super(header, buffer);
    }

    @Override
    public final void b() {
        a = cn.jpush.android.util.j_2.a(f, this);
        b = cn.jpush.android.util.j_2.d(f, this);
    }
}
