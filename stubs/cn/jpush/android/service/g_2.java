// Stands in for JPush's DownloadService message handler: message 0 says the storage can't be written.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class g_2 extends Handler {
    private final Context context;

    g_2(DownloadService service, Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Toast.makeText(context, "存储卡不可用，无法下载", Toast.LENGTH_SHORT).show();
        }
    }
}
