/*
 * Parses and formats dates with a new China-locale SimpleDateFormat on each call, so no formatter
 * is shared between threads.
 */
package cn.ellevel.user.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateParser {

    /**
     * A null or unreadable date gives 0.
     */
    @JvmStatic
    fun parseMillis(date: String?, pattern: String): Long {
        if (date.isNullOrEmpty()) return 0
        return try {
            // Only ParseException is caught; an invalid pattern still throws.
            SimpleDateFormat(pattern, Locale.CHINA).parse(date)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    @JvmStatic
    fun formatMillis(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
}
