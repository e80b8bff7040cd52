// Stands in for JPush's download callback: progress, done and failure go to DownloadService's notifications.
package cn.jpush.android.service;

import cn.jpush.android.data.c_2;

final class e_2 {
    private final DownloadService service;
    private final boolean silent;
    private final int notificationId;

    e_2(DownloadService service, boolean silent, int notificationId) {
        this.service = service;
        this.silent = silent;
        this.notificationId = notificationId;
    }

    void progress(c_2 info, long downloaded, long total) {
        if (!silent) {
            service.a(info, notificationId, downloaded, total);
        }
    }

    void done(c_2 info) {
        DownloadService.a.remove(info);
        service.c.cancel(notificationId);
        DownloadService.access$8400(service, info);
    }

    // status 1: no network, the entry waits for it; 2: network error; 3: storage error
    void failed(c_2 info, int status) {
        if (status == 1) {
            info.w = true;
        } else {
            DownloadService.a.remove(info);
        }
        DownloadService.access$8300(service, notificationId, info, status);
    }
}
