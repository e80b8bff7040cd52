// Stands in for JPush's downloader: fetches the entry's url into the app's files, telling the callback
// of progress every interval ms, then of the end.
package cn.jpush.android.service;

import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.data.c_2;
import cn.jpush.android.data.i_2;
import cn.jpush.android.data.s;

final class b_2 {
    static boolean b = true;

    // whether a failure with this status may be tried again
    static boolean a(int status) {
        return status == 1 || status == 2;
    }

    b_2(DownloadService service, c_2 info, Bundle states, e_2 callback, int intervalMs) {
        if (!b) {
            callback.failed(info, 1);
            return;
        }
        File dir = service.getExternalFilesDir(null);
        String name = info.url == null ? String.valueOf(info.c) : info.url.substring(info.url.lastIndexOf('/') + 1);
        File file = new File(dir == null ? service.getFilesDir() : dir, name.isEmpty() ? String.valueOf(info.c) : name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            long total = connection.getContentLengthLong();
            long downloaded = 0;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (info.x) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= intervalMs) {
                        lastReport = now;
                        callback.progress(info, downloaded, total);
                    }
                }
            }
            callback.progress(info, downloaded, downloaded);
        } catch (IOException e) {
            callback.failed(info, file.getParentFile() != null && file.getParentFile().canWrite() ? 2 : 3);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (info instanceof i_2) {
            ((i_2) info).P = file.getPath();
        } else if (info instanceof s) {
            ((s) info).I = file.getPath();
        }
        callback.done(info);
    }
}
