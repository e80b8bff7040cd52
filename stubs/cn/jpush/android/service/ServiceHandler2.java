// Stands in for JPush's PushService handler: heartbeats, retries and the connection's events.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler2 extends Handler {
    static final int CONNECTED = 7301;
    static final int DISCONNECTED = 7302;
    static final int HEARTBEAT_REPLY = 7304;

    private final PushService service;

    ServiceHandler2(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        long connection = msg.obj instanceof Long ? (Long) msg.obj : 0L;
        switch (msg.what) {
            case 1003:
                service.stopSelf();
                break;
            case 1004:
            case 1006:
                PushService.sendHeartbeat(service, true);
                break;
            case 1005:
                PushService.sendHeartbeat(service, false);
                break;
            case 1011:
                service.tryConnect();
                break;
            case 1022:
                PushService.onHeartbeatFailed(service);
                break;
            case CONNECTED:
                PushService.onConnected(service, connection);
                break;
            case DISCONNECTED:
                PushService.onDisconnected(service, connection);
                break;
            case HEARTBEAT_REPLY:
                PushService.onHeartbeatReply(service, connection);
                break;
            default:
                break;
        }
    }
}
