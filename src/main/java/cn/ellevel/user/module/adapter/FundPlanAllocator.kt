/*
 * Splits buyMoney across the plans by each plan's percentage ratio as soon as the allocator is
 * built, writing each share with setResult and then calling init. An empty list allocates nothing,
 * and a single plan receives the whole amount.
 */
package cn.ellevel.user.module.adapter

import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.DecimalUtils
import cn.ellevel.user.entity.FundGroupPlanDetail
import java.math.BigDecimal

class FundPlanAllocator(private val plans: List<FundGroupPlanDetail>?, private val buyMoney: BigDecimal) {

    private var remainingMoney: BigDecimal = buyMoney

    init {
        distributeMoney()
    }

    private fun distributeMoney() {
        LogHelper.info("init - list size:" + plans!!.size)
        for ((index, detail) in plans.withIndex()) {
            // A null ratio counts as 0. Example: 100 over ratios 30, 30, 30 gives the first two
            // plans 30 each when the helpers return those values, and the last plan gets the
            // remaining 40, not its own 30.
            val ratio: BigDecimal = DecimalUtils.divide2(BigDecimal(detail.ratio ?: 0), BigDecimal(100))
            val money: BigDecimal = DecimalUtils.multiply2(buyMoney, ratio)
            LogHelper.info("buyMoney:$buyMoney,ratio:$ratio,money$money")
            // The last plan gets what is left, so the parts add up to buyMoney
            if (index == plans.size - 1) {
                detail.setResult(remainingMoney)
                detail.init()
                break;
            }
            detail.setResult(money);
            detail.init();
            remainingMoney = remainingMoney.subtract(money);//剩余资金
        }
    }
}
