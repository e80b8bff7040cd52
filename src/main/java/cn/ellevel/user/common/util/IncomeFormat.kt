package cn.ellevel.user.common.util

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * An income with thousands separators and two decimals, a gain marked "+": "1234.5" -> "+1,234.50".
 * Blank or unreadable text shows as "0.00".
 */
fun String?.formatIncome(): String = this?.replace(",", "")?.toBigDecimalOrNull().formatIncome()

fun BigDecimal?.formatIncome(): String {
    val value = this ?: return "0.00"
    val text = DecimalFormat(",##0.00").format(value)
    return if (value.signum() > 0) "+$text" else text
}
