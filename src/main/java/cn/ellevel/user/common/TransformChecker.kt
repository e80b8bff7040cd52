/*
 * Validates a transform-out share entry and returns an OK or ERROR message quoting the relevant
 * amount. It returns null when any of the four inputs is null. The messages treat value[0] as the
 * minimum transform share, value[1] as the minimum holding, value[2] as the available share and
 * value[3] as the input.
 */
package cn.ellevel.user.common

import cn.ellevel.user.entity.ErrorMessage

import java.math.BigDecimal

class TransformChecker : AmountValidator{

    override fun validate(vararg value: BigDecimal?): ErrorMessage? {
        val remainHolding = value[0]
        val remainTransBase = value[1]
        val transhold = value[2]
        val transbase = value[3]

        return if (remainHolding != null && remainTransBase != null && transhold != null && transbase != null) {
            // When the available share is below both minimums added together, no partial transform
            // can satisfy them, so only the full amount passes. For example, with 10, 20 and 25,
            // the sum is 30, so checkShare is used.
            when (transhold < remainTransBase.add(remainHolding)) {
                true -> checkShare(transhold, transbase)
                else -> checkTransfer(remainHolding, remainTransBase, transhold, transbase)
            }
        } else
            null
    }

    private fun checkShare(share: BigDecimal, amount: BigDecimal): ErrorMessage? {
        // With 25 available, an input of 25 is OK, 20 asks to transform all, and 30 exceeds the
        // limit.
        val compareTo = amount.compareTo(share)
        return when {
            compareTo < 0 -> ErrorMessage(ErrorMessage.ERROR, "请全部转换")
            compareTo == 0 -> ErrorMessage(ErrorMessage.OK, "可转换份额($share)")
            else -> ErrorMessage(ErrorMessage.ERROR, "输入份额不得超过可转换份额($share)")
        }
    }

    private fun checkTransfer(remainHolding: BigDecimal, remainTransBase: BigDecimal, transhold: BigDecimal, transbase: BigDecimal):ErrorMessage? {
        val compareTo = transbase.compareTo(transhold)
        val compareTo1 = transbase.compareTo(remainHolding)
        when {
            compareTo == 0 -> return ErrorMessage(ErrorMessage.OK, "可转换份额($transhold)")
            compareTo > 0 -> return ErrorMessage(ErrorMessage.ERROR, "输入份额不得超过可转换份额($transhold)")
            // With 10, 20 and 100, input 50 leaves 50 and passes, 90 leaves 10 below 20 and fails,
            // 10 passes as exactly the minimum, and 5 fails.
            compareTo < 0 -> {
                val compareTo2 = transhold.subtract(transbase).compareTo(
                    remainTransBase)
                when {
                    compareTo1 == 0 -> return ErrorMessage(ErrorMessage.OK, "可转换份额($transhold)")
                    compareTo1 > 0 && compareTo2 >= 0 -> return ErrorMessage(ErrorMessage.OK, "可转换份额($transhold)")
                    compareTo1 > 0 && compareTo2 < 0 -> return ErrorMessage(ErrorMessage.ERROR, "剩余份额不得小于最低持有份额($remainTransBase)")
                    compareTo1 < 0 -> return ErrorMessage(ErrorMessage.ERROR, "输入份额不得小于最低转换份额($remainHolding)")
                }
            }
        }

        // The branches above cover every comparison result, but this return keeps the block-bodied
        // function well formed.
        return null
    }

}
