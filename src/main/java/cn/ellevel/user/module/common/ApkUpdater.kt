/*
 * Downloads a new APK on a background thread while a progress dialog that cannot be cancelled is
 * shown. It then moves to the UI thread to check the install-unknown-apps permission and launch
 * the system installer. The downloaded file is kept in the shared apkFile field, so
 * ensureInstallPermission and installApk expect startUpdate to have set it first. On API 26 and up
 * without the permission, it requests it. If that is denied, it opens the unknown-app-sources
 * settings screen and checks again each time that screen returns. Installing uses a FileProvider
 * content URI on API 24 and up, and a file URI below that.
 */
package cn.ellevel.user.module.common

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import cn.ellevel.user.common.ApkDownloader
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.avoidonresult.ActivityResultRequester
import cn.ellevel.user.entity.VersionInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

object ApkUpdater {

    /**
     * Request code passed to ActivityResultRequester when opening the unknown-app-sources settings
     * screen.
     */
    private const val REQUEST_CODE = 1000000111

    /**
     * Set only by a successful download in startUpdate; a failed download leaves any earlier value
     * in place, and installApk requires it to be non-null.
     */
    var apkFile: File? = null


    fun startUpdate(activity: FragmentActivity, version: VersionInfo) {
        var loadingDialog =
            android.app.ProgressDialog(activity).apply {
                setCancelable(false)
                setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL)
                setMessage("正在下载最新版本，请稍等")
                setProgressNumberFormat("%1d M/%2d M")
                show()
            }

        Thread {

            try {

                // Runs off the main thread; the dialog is handed to the downloader together with
                // the version's link.
                apkFile = ApkDownloader.downloadApk(version.link, loadingDialog)

                Thread.sleep(1000)

                // The permission check and the installer launch touch the activity, so they are
                // posted back to the UI thread.
                activity.runOnUiThread { ensureInstallPermission(activity) }
            } catch (e: Exception) {
                activity.runOnUiThread { ToastUtil.showToast("下载新版本失败") }
                e.printStackTrace()
            } finally {
                // Runs on success and on failure, so the dialog never stays on screen after the
                // download ends.
                loadingDialog.dismiss()
            }
        }.start()
    }

    fun ensureInstallPermission(activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When installs are already allowed, the request is skipped and the installer opens at
            // once.
            if (!activity.packageManager.canRequestPackageInstalls()) {
                RxPermissions(activity).request(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    .subscribe {
                        if (it) {
                            installApk(activity, apkFile)
                        } else {
                            // Both branches open the same settings screen, so the outcome is the
                            // same whether or not a rationale would be shown.
                            if (activity.shouldShowRequestPermissionRationale(
                                    Manifest.permission.REQUEST_INSTALL_PACKAGES
                                )
                            ) {
                                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                ActivityResultRequester(
                                    activity
                                ).startForResult(
                                    intent,
                                    REQUEST_CODE
                                ).subscribe {
                                    // Checks the permission again after the user leaves settings;
                                    // this repeats until the permission is granted or the user
                                    // stops returning.
                                    ensureInstallPermission(activity)
                                }

                            } else {
                                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                ActivityResultRequester(
                                    activity
                                ).startForResult(
                                    intent,
                                    REQUEST_CODE
                                ).subscribe {
                                    ensureInstallPermission(activity)
                                }
                            }
                        }
                    }
            } else {
                installApk(activity, apkFile)
            }
        } else {
            // Below API 26 there is no per-app install permission to check.
            installApk(activity, apkFile)
        }
    }

    fun installApk(activity: FragmentActivity, file: File?) {
        val path = file!!.absolutePath
        var intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                activity,
                "cn.ellevel.user.provider",
                file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        // The APK MIME type makes the system package installer handle the view intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        activity.startActivity(intent)
    }
}
