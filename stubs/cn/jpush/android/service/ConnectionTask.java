// Stands in for JPush's native push connection: a loopback connection that opens at once and answers
// heartbeats (PushProtocol), telling PushService's handler of each event.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class ConnectionTask implements Runnable {
    static final AtomicLong connectionHandle = new AtomicLong();
    static final AtomicBoolean closing = new AtomicBoolean();
    private static final AtomicLong nextHandle = new AtomicLong();
    static volatile Handler current;

    private final Handler handler;

    ConnectionTask(Context context, Handler handler, boolean ignored) {
        this.handler = handler;
    }

    @Override
    public void run() {
        long handle = nextHandle.incrementAndGet();
        connectionHandle.set(handle);
        current = handler;
        handler.obtainMessage(ServiceHandler2.CONNECTED, handle).sendToTarget();
    }

    void close() {
        closing.set(true);
        long handle = connectionHandle.getAndSet(0);
        closing.set(false);
        if (handle != 0) {
            handler.obtainMessage(ServiceHandler2.DISCONNECTED, handle).sendToTarget();
        }
    }
}
