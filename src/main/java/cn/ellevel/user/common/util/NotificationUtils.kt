/*
 * Sends the user to the system settings page for this app's notifications.
 */
package cn.ellevel.user.common.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

object NotificationUtils {

    /**
     * Opens this app's notification settings, or its app details before Android 8.
     */
    @JvmStatic
    fun openNotificationSettings(activity: Activity) {
        // The per-app notification action exists from API 26. Older systems get the details page,
        // addressed by a package: URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivity(intent)
    }
}
