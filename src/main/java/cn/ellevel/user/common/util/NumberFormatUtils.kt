/*
 * Formats a Double through a DecimalFormat pattern; NumberFormatUtils must be in scope to call it.
 */
package cn.ellevel.user.common.util

import java.text.DecimalFormat

object NumberFormatUtils {

    fun Double.formatWithPattern(pattern: String): String = DecimalFormat(pattern).format(this)
}
