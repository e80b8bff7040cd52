package cn.ellevel.user.common

import cn.ellevel.user.entity.ErrorMessage

import java.math.BigDecimal
import java.util.HashMap

object TradeValidator{


    var sell_type = "sell"
    var simple_buy_type = "single_buy"
    var batch_buy_type = "zuhe_buy"
    var transformOut = "transforms"
    var transferOut = "shift_out"

    /**
     * Keys are the type strings above; a type with no entry makes validate return null without
     * logging.
     */
    var checkers: MutableMap<String,AmountValidator> = HashMap()
    init {
        //赎回
        checkers[sell_type] = RedeemValidator()
        //单笔购买 金额判断
        checkers[simple_buy_type] = SingleBuyChecker()
        //组合购买
        checkers[batch_buy_type] = SingleBuyChecker()
        //转换转出
        checkers[transformOut] = TransformChecker()
        //转托管
        checkers[transferOut] = TransferValidator()

    }

    /**
     * @param type  交易类型
     * @param amount 份额(转换份额/赎回份额)
     * @param baseBase 最低赎回份额/最小转换份额
     * @param limitBase 最低持有份额
     * @param share 基金份额/最大转换份额/可转换份额/剩余份额/组合基础份额
     */
    fun validate(type:String,amount :BigDecimal,baseBase:BigDecimal, limitBase:BigDecimal?,share:BigDecimal):ErrorMessage?{
        val checker = checkers[type]
        checker?.let {
            LogHelper.info("type:$type,m:$amount,b:$baseBase,k:$limitBase,s:$share")
            // Checkers receive amount, baseBase, limitBase, share at indexes 0 to 3, so share
            // arrives at index 3.
            return it.validate(amount,baseBase,limitBase,share)
        }
        return null
    }

    /**
     * A buy check: SingleBuyChecker reads the minimum at index 0, the single limit at 1 and the amount at 3.
     */
    fun validateSimple(type: String, base: BigDecimal, limit: BigDecimal, amount: BigDecimal): ErrorMessage? =
        checkers[type]?.validate(base, limit, null, amount)

    fun validate(type:String,amount :BigDecimal,baseBase:BigDecimal,share:BigDecimal):ErrorMessage?{
        // Puts null at index 2; TransformChecker then returns null, while SingleBuyChecker never
        // reads that index.
        return validate (type,amount,baseBase,null,share)
    }

}
