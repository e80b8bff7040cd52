// Stands in for JPush's packet base (cn.jpush.a.a.a.g_2): a header and the body buffer that b() reads.
package cn.jpush.a.a.a;

import java.nio.ByteBuffer;

public abstract class g_2 {
    protected final d_2 e;
    protected final ByteBuffer f;
    // set when a read ran past the end of the body
    public boolean g;

    protected g_2(d_2 header, ByteBuffer buffer) {
        this.e = header;
        this.f = buffer;
        if (buffer != null) {
            b();
        }
    }

    public void b() {
    }

    @Override
    public String toString() {
        return String.valueOf(e);
    }
}
