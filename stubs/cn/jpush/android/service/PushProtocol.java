// Stands in for JPush's native protocol calls over the loopback ConnectionTask: a heartbeat is answered.
package cn.jpush.android.service;

import android.os.Handler;

final class PushProtocol {
    static int HbJPush(long connection, Long uid, int sid, long rid, short imLoginFlag) {
        Handler handler = ConnectionTask.current;
        if (connection == 0 || handler == null) {
            return -1;
        }
        handler.obtainMessage(ServiceHandler2.HEARTBEAT_REPLY, connection).sendToTarget();
        return 0;
    }

    // a packet sent up by the app: nobody on the loopback takes it
    static int IMProtocol(long connection, byte[] packet, int flags) {
        return connection == 0 ? -1 : 0;
    }
}
