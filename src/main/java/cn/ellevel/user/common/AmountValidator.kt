/*
 * Common contract for amount checks that take positional BigDecimal values.
 */
package cn.ellevel.user.common

import cn.ellevel.user.entity.ErrorMessage
import java.math.BigDecimal

interface AmountValidator {
    fun validate(vararg value:BigDecimal?):ErrorMessage?
}
