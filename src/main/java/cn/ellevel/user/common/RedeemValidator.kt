/*
 * Checks a redemption share input against the minimum redemption, the minimum retained holding and
 * the available shares. It returns an ErrorMessage with an OK or ERROR status and display text.
 * validate picks one of two checks. When the holding cannot cover both minimums, only redeeming
 * everything passes; otherwise partial redemptions within both minimums pass.
 */
package cn.ellevel.user.common

import cn.ellevel.user.entity.ErrorMessage
import java.math.BigDecimal

class RedeemValidator : AmountValidator {
    override fun validate(vararg value: BigDecimal?): ErrorMessage? {
        // Arguments are positional: minimum redemption, minimum holding, available shares, then
        // input. Fewer than four throw, and any null yields null instead of a message.
        val minRedeemAmount = value[0]
        val minHoldAmount = value[1]
        val availableRedeemAmount = value[2]
        val inputAmount = value[3]
        if (minRedeemAmount == null || minHoldAmount == null || availableRedeemAmount == null || inputAmount == null)
            return null
        // For example, with minimum redemption 100, minimum holding 100 and available 150, the
        // test is 150 < 200, so only an input of exactly 150 passes.
        return if (availableRedeemAmount < minHoldAmount + minRedeemAmount) {
            checkRedeemAll(availableRedeemAmount, inputAmount)
        } else {
            checkRedeemAmount(
                minRedeemAmount,
                minHoldAmount,
                availableRedeemAmount,
                inputAmount
            )
        }
    }

    /**
     * 校验输入的金额是否足够全部赎回
     * @param availableRedeemAmount 当前持有可用赎回的份额
     * @param inputAmount 输入的金额
     * @return 校验结果
     */
    private fun checkRedeemAll(
        availableRedeemAmount: BigDecimal,
        inputAmount: BigDecimal
    ): ErrorMessage? {
        val parityCompareAvailable = inputAmount.compareTo(availableRedeemAmount)
        return when {
            parityCompareAvailable < 0 -> ErrorMessage(ErrorMessage.ERROR, "请全部赎回")
            parityCompareAvailable == 0 -> ErrorMessage(
                ErrorMessage.OK,
                "可转出份额($availableRedeemAmount)"
            )
            else -> ErrorMessage(
                ErrorMessage.ERROR,
                "输入份额不得超过可卖出份额($availableRedeemAmount)"
            )
        }
    }

    /**
     * 校验输入的金额是否满足赎回条件
     * @param minRedeemAmount 最小赎回金额
     * @param minHoldAmount 最小保留金额
     * @param availableRedeemAmount 当前持有可用赎回的份额
     * @param inputAmount 输入的金额
     * @return 校验结果, 均不满足时为 null
     */
    private fun checkRedeemAmount(
        minRedeemAmount: BigDecimal,
        minHoldAmount: BigDecimal,
        availableRedeemAmount: BigDecimal,
        inputAmount: BigDecimal
    ): ErrorMessage? {
        val parityCompareAvailable = inputAmount.compareTo(availableRedeemAmount)
        val parityCompareMinTransfer = inputAmount.compareTo(minRedeemAmount)

        return when {
            // Comparisons use compareTo, so scale is ignored: 1000.00 counts as equal to 1000.
            parityCompareAvailable == 0 -> ErrorMessage(
                ErrorMessage.OK,
                "可转出份额($availableRedeemAmount)"
            )
            parityCompareAvailable > 0 -> ErrorMessage(
                ErrorMessage.ERROR,
                "输入份额不得超过可卖出份额($availableRedeemAmount)"
            )
            parityCompareAvailable < 0 -> {
                val rest = availableRedeemAmount.subtract(inputAmount)
                val parityCompareMinHoldAmount = rest.compareTo(minHoldAmount)
                when {
                    // An input at the minimum passes without checking the remainder. This path is
                    // reached only when available ≥ minimum holding + minimum redemption, which
                    // leaves at least the minimum holding.
                    parityCompareMinTransfer == 0 -> ErrorMessage(
                        ErrorMessage.OK,
                        "可转出份额($availableRedeemAmount)"
                    )
                    parityCompareMinTransfer > 0 && parityCompareMinHoldAmount >= 0 -> ErrorMessage(
                        ErrorMessage.OK,
                        message = "可转出份额($availableRedeemAmount)"
                    )
                    // For example, with available 1000, minimum holding 100 and minimum redemption
                    // 100, input 950 leaves 50, below the holding, while input 50 falls below the
                    // redemption minimum.
                    parityCompareMinTransfer > 0 && parityCompareMinHoldAmount < 0 -> {
                        return ErrorMessage(
                            ErrorMessage.ERROR,
                            "剩余份额不得小于最低保有份额($minHoldAmount)"
                        )
                    }
                    parityCompareMinTransfer < 0 -> {
                        return ErrorMessage(
                            ErrorMessage.ERROR,
                            "输入份额不得小于最低卖出份额($minRedeemAmount)"
                        )
                    }
                    else -> null
                }
            }
            else -> null
        }
    }
}
