/*
 * Downloads a file over HTTP into external storage and reports progress to a ProgressDialog.
 * Returns the saved file, or null when external storage is not mounted. Any I/O exception reaches
 * the caller after the connection is disconnected.
 */
package cn.ellevel.user.common

import android.app.ProgressDialog
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object ApkDownloader {
    @Throws(Exception::class)
    fun downloadApk(url: String?, pd: ProgressDialog): File? {
        // 判断sd卡是否存在
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val url = URL(url)
            val conn = url.openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = 5000
                //获取到文件的大小
                pd.max = conn.contentLength / (1024 * 1024)
                // The name is fixed and the file sits in the external storage root, so each
                // download overwrites the last one.
                val apkFile = File(Environment.getExternalStorageDirectory(), "FundUpdata.apk")
                conn.inputStream.use { apkIs ->
                    FileOutputStream(apkFile).use { fos ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        var total = 0
                        // Both max and progress count whole megabytes by integer division. A 3.5
                        // MB body gives max 3, while an unknown length (-1) or a body under 1 MB
                        // gives max 0.
                        while (apkIs.read(buffer).also { len = it } != -1) {
                            fos.write(buffer, 0, len)
                            total += len
                            // 获取当前下载量
                            pd.progress = total / (1024 * 1024)
                        }
                    }
                }
                return apkFile
            } finally {
                conn.disconnect()
            }
        }
        return null
    }

}
