/*
 * Validates a transfer-out amount against the minimum transfer, the minimum retained amount and
 * the available amount. It follows the same rules as the redemption check but uses amount wording.
 * Results are ErrorMessage values with an OK or ERROR status and display text, or null when any
 * input is null.
 */
package cn.ellevel.user.common

import cn.ellevel.user.entity.ErrorMessage
import java.math.BigDecimal

class TransferValidator : AmountValidator {
    override fun validate(vararg value: BigDecimal?): ErrorMessage? {
        // Positional order is minimum transfer, minimum holding, available amount, then input.
        // Fewer than four values throw an index error.
        val minTransferAmount = value[0]
        val minHoldAmount = value[1]
        val availableTransferAmount = value[2]
        val inputAmount = value[3]
        if (minTransferAmount == null || minHoldAmount == null || availableTransferAmount == null || inputAmount == null)
            return null
        // If the balance cannot cover both minimums, only transferring all of it is accepted. For
        // example, with minimum transfer 50, minimum holding 20 and available 60, the test is 60 <
        // 70, so input 30 gets "请全部转出" and input 60 is OK.
        return if (availableTransferAmount < minHoldAmount + minTransferAmount) {
            checkTransAll(availableTransferAmount, inputAmount)
        } else {
            checkTransAmount(
                minTransferAmount,
                minHoldAmount,
                availableTransferAmount,
                inputAmount
            )
        }
    }

    /**
     * 校验输入的金额是否足够全部转出
     * @param availableTransferAmount 当前持有可用转出的金额
     * @param inputAmount 输入的金额
     * @return 校验结果
     */
    private fun checkTransAll(
        availableTransferAmount: BigDecimal,
        inputAmount: BigDecimal
    ): ErrorMessage? {
        val parityCompareAvailable = inputAmount.compareTo(availableTransferAmount)
        return when {
            parityCompareAvailable < 0 -> ErrorMessage(ErrorMessage.ERROR, "请全部转出")
            parityCompareAvailable == 0 -> ErrorMessage(
                ErrorMessage.OK,
                "可转出金额($availableTransferAmount)"
            )
            else -> ErrorMessage(
                ErrorMessage.ERROR,
                "输入金额不得超过可转出金额($availableTransferAmount)"
            )
        }
    }

    /**
     * 校验输入的金额是否满足转出条件
     * @param minTransferAmount 最小转出金额
     * @param minHoldAmount 最小保留金额
     * @param availableTransferAmount 当前持有可用转出的金额
     * @param inputAmount 输入的金额
     * @return 校验结果, 均不满足时为 null
     */
    private fun checkTransAmount(
        minTransferAmount: BigDecimal,
        minHoldAmount: BigDecimal,
        availableTransferAmount: BigDecimal,
        inputAmount: BigDecimal
    ): ErrorMessage? {

        // Both comparisons are taken up front, but the available-amount result decides first, so
        // an input above the balance is rejected before the minimum is checked.
        val parityCompareAvailable = inputAmount.compareTo(availableTransferAmount)
        val parityCompareMinTransfer = inputAmount.compareTo(minTransferAmount)

        return when {
            parityCompareAvailable == 0 -> ErrorMessage(
                ErrorMessage.OK,
                "可转出金额($availableTransferAmount)"
            )
            parityCompareAvailable > 0 -> ErrorMessage(
                ErrorMessage.ERROR,
                "输入金额不得超过可转出金额($availableTransferAmount)"
            )
            parityCompareAvailable < 0 -> {
                // rest is what would remain after the transfer. For example, with available 500
                // and minimum holding 20, input 490 leaves 10 and is rejected.
                val rest = availableTransferAmount.subtract(inputAmount)
                val parityCompareMinHoldAmount = rest.compareTo(minHoldAmount)
                when {
                    // Accepted without checking rest, because this branch requires available ≥
                    // minimum holding + minimum transfer, so available minus the minimum still
                    // covers the holding.
                    parityCompareMinTransfer == 0 -> ErrorMessage(
                        ErrorMessage.OK,
                        "可转出金额($availableTransferAmount)"
                    )
                    parityCompareMinTransfer > 0 && parityCompareMinHoldAmount >= 0 -> ErrorMessage(
                        ErrorMessage.OK,
                        message = "可转出金额($availableTransferAmount)"
                    )
                    parityCompareMinTransfer > 0 && parityCompareMinHoldAmount < 0 -> {
                        return ErrorMessage(
                            ErrorMessage.ERROR,
                            "剩余金额不得小于最低保有金额($minHoldAmount)"
                        )
                    }
                    // Inputs below the minimum end here, including 0 when the minimum is positive.
                    parityCompareMinTransfer < 0 -> {
                        return ErrorMessage(
                            ErrorMessage.ERROR,
                            "输入金额不得小于最低转出金额($minTransferAmount)"
                        )
                    }
                    else -> null
                }
            }
            else -> null
        }
    }
}
