package cn.ellevel.user.common.util

import android.content.Intent
import android.net.Uri
import cn.ellevel.user.ShijiApplication

object CallUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    @JvmStatic
    fun callPhone(phoneNum: String?) {
        if (phoneNum.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ShijiApplication.getCurrentInstance().startActivity(intent)
    }
}
