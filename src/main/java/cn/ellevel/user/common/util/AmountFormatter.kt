/*
 * Converts Double, Long or String amounts to BigDecimal through their decimal text, divides them
 * by a scale factor and formats them with one of the pattern constants. Every format helper
 * delegates to formatWithPattern, which reapplies its pattern to a single shared DecimalFormat
 * before each format call, so the previously applied pattern does not carry over. The arithmetic
 * helpers return plain Double results and treat null input as zero.
 */
package cn.ellevel.user.common.util

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 基于 [BigDecimal] 的数值换算与格式化，所有格式化共用同一个 [DecimalFormat] 实例。
 */
object AmountFormatter {

    /**
     * 分组且小数最多 3 位
     */
    const val PATTERN_GROUP_0_3 = ",###,###,###,##0.###"

    /**
     * 分组、整数部分可为空、小数最多 3 位
     */
    const val PATTERN_GROUP_UNBOUNDED_3 = ",###,###,###,###.###"

    /**
     * 分组、两位小数
     */
    const val PATTERN_GROUP_2 = ",###,###,###,##0.00"

    /**
     * 分组且小数最多 2 位
     */
    const val PATTERN_GROUP_0_2 = ",###,###,###,##0.##"

    /**
     * 分组、小数至少 1 位、最多 3 位
     */
    const val PATTERN_GROUP_0_3_OPT = ",###,###,###,##0.0##"

    /**
     * 无分组、小数至少 2 位、最多 3 位
     */
    const val PATTERN_FIXED_2_OPT = "#############0.00#"

    /**
     * 无分组、最多 1 位小数
     */
    const val PATTERN_FIXED_1 = "#############0.#"

    /**
     * 固定槽位 + 最多 2 位小数（无小数可不补零，如「100.00」显示为「100」）
     */
    const val PATTERN_FIXED_OPT_2 = "#############0.##"

    /**
     * 固定槽位 + 最多 3 位小数（无小数可不补零）
     */
    const val PATTERN_FIXED_OPT_3 = "#############0.###"

    /**
     * 固定槽位 + 最多 4 位小数（无小数可不补零）
     */
    const val PATTERN_FIXED_OPT_4 = "#############0.####"

    /**
     * 固定槽位前缀 + 必有两位小数
     */
    const val PATTERN_FIXED_2 = "#############0.00"

    /**
     * 无小数、整数至少 2 位
     */
    const val PATTERN_INT_2 = "#############00"

    /**
     * 无小数
     */
    const val PATTERN_INT = "##############0"

    /**
     * Created on first use and shared by all format calls; its pattern is whatever
     * formatWithPattern applied last.
     */
    private val formatObj: DecimalFormat by lazy { DecimalFormat() }

    /**
     * 精确除法后按 scale 位小数四舍五入（ROUND_HALF_UP）
     */
    fun roundedQuotient(a: Double?, b: Double, scale: Int): Double =
        ((a ?: 0.0).toString().toBigDecimal())
            .divide(b.toString().toBigDecimal(), scale, BigDecimal.ROUND_HALF_UP)
            .setScale(scale, BigDecimal.ROUND_HALF_UP)
            .toDouble()

    /**
     * Example: 1.5 gives "1.50"; with divScale 100, 12345.0 gives "123.45".
     */
    fun formatFixed2Opt(value: Double?, divScale: Double = 1.0): String? {
        return formatWithPattern(value, PATTERN_FIXED_2_OPT, divScale)
    }


    /** 金额：千分位、两位小数（PATTERN_GROUP_2） */
    fun formatGrouped2(amount: Double?, divScale: Double = 1.0): String? {
        return formatWithPattern(amount, PATTERN_GROUP_2, divScale)
    }

    /** 千分位、最多三位小数，整数部分可为空 */
    fun formatGroupedUnbounded3(amount: Double?, divScale: Double = 1.0): String? {
        // The empty integer part lets 0.5 print as ".5" rather than "0.5".
        return formatWithPattern(amount, PATTERN_GROUP_UNBOUNDED_3, divScale)
    }

    /** 千分位、最多三位小数 */
    fun formatGrouped3(amount: Double?, divScale: Double = 1.0): String? {
        return formatWithPattern(amount, PATTERN_GROUP_0_3, divScale)
    }

    /**
     * 使用 [BigDecimal.divide] 的精确除法，null 按 0 处理
     */
    fun quotient(a: Double?, b: Double): Double =
        ((a ?: 0.0).toString().toBigDecimal()).divide(b.toString().toBigDecimal()).toDouble()

    /**
     * Null becomes "0"; minusVal defaults to 1, so 5.0 gives 4.0.
     */
    fun subtractDouble(value: Double?, minusVal: Double = 1.0): Double? {
        return ((value ?: 0).toString().toBigDecimal()).subtract(minusVal.toBigDecimal()).toDouble()
     }

    /**
     * A null string becomes "0.0"; non-numeric text throws NumberFormatException when converted.
     */
    fun quotientOfString(a: String?, b: Double): Double =
        ((a ?: 0.0).toString().toBigDecimal())
            .divide(b.toBigDecimal())
            .toDouble()

    fun formatWithPattern(value: Double?, format: String = PATTERN_FIXED_1, divScale: Double = 1.0): String? {
        formatObj.applyPattern(format)
        // divide without a scale throws ArithmeticException when the quotient does not terminate,
        // for example 1.0 with divScale 3.0.
        return formatObj.format(
            (value ?: 0.0).toString().toBigDecimal().divide(divScale.toString().toBigDecimal())
        )
    }

    fun formatStringWithPattern(value: String?, format: String = PATTERN_FIXED_1, divScale: Double = 1.0): String? {
        return formatWithPattern((value ?: 0.0).toString().toDoubleOrNull(), format, divScale)
    }

    /**
     * 分组、小数至少 1 位、最多 3 位。
     */
    fun formatGroupedOpt(value: Double?, divScale: Double = 1.0): String? {
        return formatWithPattern(value, PATTERN_GROUP_0_3_OPT, divScale)
    }

    /**
     * 无分组、无小数，整数至少 2 位
     */
    fun formatLongFixed(value: Long?, divScale: Double = 1.0): String? {
        // Example: 5 gives "05"; 123 gives "123".
        return formatWithPattern(value?.toDouble(), PATTERN_INT_2, divScale)
    }

    /**
     * f2 为 true 时单位为 100，否则为 1：大于 单位×10000 时除以 单位×10000，否则大于单位时除以单位
     */
    fun scaleDownUnit(amount: Double?, f2: Boolean = true): Double {
        var result = (amount ?: 0.0)
        // With f2 true the thresholds are 1,000,000 and 100, so 2,000,000 becomes 2.0, 500 becomes
        // 5.0 and 50 stays 50.0; with f2 false they are 10,000 and 1.
        if (result > ( if (f2) 100 else 1 ) * 10000) {
            result /= ( if (f2) 100 else 1 ) * 10000
        } else if (result > ( if (f2) 100 else 1 )) {
            result /= ( if (f2) 100 else 1 )
        }
        return result
    }

   }
