package cn.ellevel.user.common

import android.os.SystemClock
import cn.ellevel.user.common.util.SpannableStringUtil

object CommonUtils {

    private var lastClickTime = 0L

    /**
     * True when called again within 500 ms of the last call.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < 500
        lastClickTime = now
        return fast
    }

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun getBuilder(text: CharSequence): SpannableStringUtil.Builder = SpannableStringUtil.Builder(text)

    @JvmStatic
    fun of(text: CharSequence): SpannableStringUtil.Builder = getBuilder(text)
}
