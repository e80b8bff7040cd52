/*
 * Writes a yuan amount in Chinese numerals, with either the uppercase financial digits or the
 * plain ones. The public entry points strip commas and parse the text, returning an empty string
 * if it cannot be read. They then hand the value to convert, which rounds it to whole fen and
 * splits it into yuan, jiao and fen. integerPart writes the yuan in four-digit sections from the
 * lowest up and inserts zero digits where the reading needs them.
 */
package cn.ellevel.user.common.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Amounts of yuan written out in Chinese: 1234.5 -> 壹仟贰佰叁拾肆元伍角.
 */
object ChineseAmountUtils {

    private val UPPER_DIGITS = charArrayOf('零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖')
    private val LOWER_DIGITS = charArrayOf('零', '一', '二', '三', '四', '五', '六', '七', '八', '九')
    private val UPPER_UNITS = arrayOf("", "拾", "佰", "仟")
    private val LOWER_UNITS = arrayOf("", "十", "百", "千")
    /**
     * Indexed by how many four-digit groups integerPart has already consumed.
     */
    private val SECTIONS = arrayOf("", "万", "亿", "万亿")

    @JvmStatic
    fun toChinese(amount: BigDecimal): String = convert(amount, UPPER_DIGITS, UPPER_UNITS)

    @JvmStatic
    fun toChineseAmount(amount: String?): String {
        val value = amount?.replace(",", "")?.toBigDecimalOrNull() ?: return ""
        return toChinese(value)
    }

    @JvmStatic
    fun toLowercase(amount: String): String {
        val value = amount.replace(",", "").toBigDecimalOrNull() ?: return ""
        return convert(value, LOWER_DIGITS, LOWER_UNITS)
    }

    private fun convert(amount: BigDecimal, digits: CharArray, units: Array<String>): String {
        // Rounds half up to two decimals and counts in fen: 1234.5 gives 123450, so yuan 1234,
        // jiao 5, cents 0.
        val fen = amount.abs().setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toLong()
        val yuan = fen / 100
        val jiao = (fen / 10 % 10).toInt()
        val cents = (fen % 10).toInt()
        val sb = StringBuilder()
        if (amount.signum() < 0) sb.append('负')
        if (yuan > 0) {
            sb.append(integerPart(yuan, digits, units)).append('元')
        }
        if (jiao == 0 && cents == 0) {
            // With no yuan and no fraction, as for 0, the whole text reads as zero yuan exactly.
            sb.append(if (yuan == 0L) "${digits[0]}元整" else "整")
        } else {
            // A missing jiao between yuan and fen becomes a zero digit: 5.05 reads five yuan,
            // zero, five fen. With no yuan, 0.05 reads only five fen.
            if (jiao > 0) sb.append(digits[jiao]).append('角') else if (yuan > 0) sb.append(digits[0])
            if (cents > 0) sb.append(digits[cents]).append('分')
        }
        return sb.toString()
    }

    private fun integerPart(value: Long, digits: CharArray, units: Array<String>): String {
        val sb = StringBuilder()
        var rest = value
        var section = 0
        var needZero = false
        while (rest > 0) {
            val part = (rest % 10000).toInt()
            if (part != 0) {
                val text = StringBuilder()
                var zero = false
                for (i in 3 downTo 0) {
                    // Takes the digit at 10^i, from thousands down to units.
                    val d = part / Math.pow(10.0, i.toDouble()).toInt() % 10
                    if (d == 0) {
                        // A zero counts only after a higher nonzero digit. A run of zeros gives
                        // one zero digit before the next nonzero digit, and trailing zeros give
                        // none: 1005 reads one thousand, zero, five, while 1000 reads one
                        // thousand.
                        if (text.isNotEmpty()) zero = true
                    } else {
                        if (zero) text.append(digits[0])
                        zero = false
                        text.append(digits[d]).append(units[i])
                    }
                }
                text.append(SECTIONS[section])
                // A lower section under a thousand reads with a zero before it: 壹万零伍.
                if (needZero) text.append(digits[0])
                sb.insert(0, text)
                // A section without a thousands digit makes the next higher section end in a zero:
                // 10005 reads ten thousand, zero, five.
                needZero = part < 1000
            } else if (sb.isNotEmpty()) {
                // An all-zero section above a written one also calls for a zero: 100000005 reads
                // one hundred million, zero, five.
                needZero = true
            }
            rest /= 10000
            section++
        }
        return sb.toString()
    }
}
