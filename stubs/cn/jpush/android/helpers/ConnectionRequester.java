// Stands in for JPush's request sender: requests go over the loopback connection, which answers none.
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.a.a.a.PushRequest;

public final class ConnectionRequester {
    private static ConnectionRequester instance;

    public static synchronized ConnectionRequester getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ConnectionRequester();
        }
        return instance;
    }

    public void send(PushRequest request, int timeoutMs) {
        Log.d("JPush", "request " + request.rid + ": " + request.body);
    }
}
