package cn.ellevel.user.common.util

import android.provider.Settings
import cn.ellevel.user.ShijiApplication

object DeviceInfo {

    /**
     * The device's ANDROID_ID, which the backend uses to tell installs apart.
     */
    @JvmStatic
    fun getDeviceId(): String =
            Settings.Secure.getString(ShijiApplication.getCurrentInstance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
