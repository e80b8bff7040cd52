/*
 * Checks a buy amount against a minimum and an optional single limit, ignoring index 2.
 */
package cn.ellevel.user.common

import cn.ellevel.user.entity.ErrorMessage

import java.math.BigDecimal

class SingleBuyChecker: AmountValidator {

    override fun validate(vararg value: BigDecimal?): ErrorMessage? {
        // 起购金额, 单笔限额, -, 输入金额
        if (value.size != 4){
            return null
        }
        val base = value[0]
        val limit = value[1]
        val input = value[3]

        // A null amount counts as zero, so minimum 100 with no input is an error.
        val compare1 = (input?:BigDecimal.ZERO).compareTo(base!!)
        if ( compare1 <0) return ErrorMessage(ErrorMessage.ERROR,"输入金额不得小于起购金额${base}元")
        if (limit != null && (input?:BigDecimal.ZERO) > limit) return ErrorMessage(ErrorMessage.ERROR,"输入金额不得超过单笔限额{0}")
        return ErrorMessage(ErrorMessage.OK,"转入金额")
    }
}
