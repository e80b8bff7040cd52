/*
 * Reads the active network from ConnectivityManager and opens the system wireless settings screen.
 */
package cn.ellevel.user.network

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings

object NetworkUtils {

    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network this returns false; otherwise the network must report both
        // isConnected and state CONNECTED.
        if (connectivityManager.activeNetworkInfo != null) {
            return connectivityManager.activeNetworkInfo.isConnected
                    && connectivityManager.activeNetworkInfo.state == NetworkInfo.State.CONNECTED
        }

        return false
    }

    fun isWifiConnected(context: Context): Boolean {
        val mConnectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False both with no active network and when the active one is not Wi-Fi, such as mobile
        // data.
        return mConnectivityManager?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
    }

    fun openWirelessSettings(activity: Activity) {
        val intent = Intent("/")
        // Targets the settings app's WirelessSettings activity by explicit component; the "/"
        // action set at construction is replaced by VIEW before launch with request code 0.
        val cm = ComponentName("com.android.settings", "com.android.settings.WirelessSettings")
        intent.component = cm
        intent.action = "android.intent.action.VIEW"
        activity.startActivityForResult(intent, 0)
    }

    fun openNetworkSettings(context: Context) {
        // A view's context may not be an activity, so the settings screen starts in a new task.
        context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
