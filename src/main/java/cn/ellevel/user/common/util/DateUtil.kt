package cn.ellevel.user.common.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * News dates: the server's ISO timestamps and the day shown for them.
 */
object DateUtil {

    @JvmStatic
    fun sourceFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA)

    @JvmStatic
    fun displayFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
}
