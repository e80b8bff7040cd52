// Stands in for JPush's DownloadService main-thread handler.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

final class f_2 extends Handler {
    private final DownloadService service;

    f_2(DownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
