// Stands in for JPush's heartbeat reply packet (type 3): a status code.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public final class i_2 extends g_2 {
    int a;

    public i_2(d_2 header, ByteBuffer buffer) {
        super(header, buffer);
    }

    @Override
    public final void b() {
        a = cn.jpush.android.util.j_2.a(f, this);
    }
}
