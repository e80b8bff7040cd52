/*
 * Maps an amount to a resolved color int by its sign: string input is parsed to BigDecimal, null
 * becomes zero, and colorForAmount picks one of three resource ids and resolves it through
 * getCompatColor. The default variants pass fixed resource ids for positive, zero and negative.
 */
package cn.ellevel.user.common.util

import android.content.Context
import cn.ellevel.user.R
import cn.ellevel.user.extend.getCompatColor
import java.math.BigDecimal

/**
 * 金额着色：正数、零、负数等均解析/接收 [BigDecimal] 后统一走 [colorForAmount]。
 */
object AmountColorUtil {

    /** 使用默认的金/灰/绿三色：正数、零、负数 */
    fun colorForAmountText(
        context: Context,
        amountStr: String?
    ): Int = colorForAmountString(
        context, amountStr,
        R.color.color_cca25d, R.color.color_666666, R.color.color_4aaa3d
    )

    fun colorForAmountString(
        context: Context,
        amountStr: String?,
        colorAboveZero: Int,
        colorEqualZero: Int,
        colorBelowZero: Int
    ): Int {
        // Text that StringUtil.isEmpty accepts is read as zero; any other non-numeric text makes
        // the BigDecimal constructor throw NumberFormatException.
        val amt = if (StringUtil.isEmpty(amountStr)) BigDecimal.ZERO else BigDecimal(amountStr!!)
        return colorForAmount(
            context,
            amt,
            colorAboveZero,
            colorEqualZero,
            colorBelowZero
        )
    }

    fun colorForAmount(
        context: Context,
        amount: BigDecimal?,
        colorAboveZero: Int,
        colorEqualZero: Int,
        colorBelowZero: Int
    ): Int {
        val v = amount ?: BigDecimal.ZERO
        return when {
            // compareTo ignores scale, so "0.00" counts as zero here, where equals would not.
            v.compareTo(BigDecimal.ZERO) == 0 -> context.getCompatColor(colorEqualZero)
            v.compareTo(BigDecimal.ZERO) > 0 -> context.getCompatColor(colorAboveZero)
            else -> context.getCompatColor(colorBelowZero)
        }
    }

    /** 使用默认的金/灰/绿三色：正数、零、负数 */
    fun colorForAmountDefault(
        context: Context,
        amount: BigDecimal?
    ): Int = colorForAmount(
        context, amount,
        R.color.color_cca25d, R.color.color_666666, R.color.color_4aaa3d
    )
}
