/*
 * Unit tests of the checks and fee display behind the trade screens: TradeValidator and its
 * per-type checkers, FundTradeInfo's rates, and MoneyTextFormatter. Validators take, in order, a
 * minimum, a second bound, the amount available and the amount entered, all as BigDecimal. They
 * return a result whose isError and message are read here, or null for a type they do not know.
 */
package cn.ellevel.user.common

import cn.ellevel.user.entity.FundFeeRateInfo
import cn.ellevel.user.entity.FundTradeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

// Robolectric: TradeValidator logs through android.util.Log.
@RunWith(RobolectricTestRunner::class)
class TradeRulesTest {

    /**
     * Builds BigDecimal from strings, so values such as 0.015 stay exact instead of passing
     * through double.
     */
    private fun d(v: String) = BigDecimal(v)

    @Test
    fun buyAmountMustReachTheMinimumAndStayUnderTheCardLimit() {
        // Arguments are type, minimum purchase, card limit and amount; 1000 lies between 100 and
        // 50000.
        val ok = TradeValidator.validateSimple(TradeValidator.simple_buy_type, d("100"), d("50000"), d("1000"))!!
        assertFalse(ok.isError)
        val low = TradeValidator.validateSimple(TradeValidator.simple_buy_type, d("100"), d("50000"), d("50"))!!
        assertTrue(low.isError)
        assertEquals("输入金额不得小于起购金额100元", low.message)
        val high = TradeValidator.validateSimple(TradeValidator.batch_buy_type, d("100"), d("50000"), d("60000"))!!
        // getErrorMessage fills in the limit text the caller supplies.
        assertEquals("输入金额不得超过单笔限额5万元", high.getErrorMessage("5万元"))
    }

    @Test
    fun redeemMustLeaveTheMinimumHolding() {
        // minimum sell 100, minimum holding 100, available 1000
        val ok = TradeValidator.validate(TradeValidator.sell_type, d("100"), d("100"), d("1000"), d("500"))!!
        assertFalse(ok.isError)
        // 950 of 1000 would leave 50, under the 100 minimum holding.
        val rest = TradeValidator.validate(TradeValidator.sell_type, d("100"), d("100"), d("1000"), d("950"))!!
        assertEquals("剩余份额不得小于最低保有份额(100)", rest.message)
        // a holding too small to split must go whole
        val small = TradeValidator.validate(TradeValidator.sell_type, d("100"), d("100"), d("150"), d("100"))!!
        assertEquals("请全部赎回", small.message)
    }

    @Test
    fun shiftOutMustReachTheMinimumAndNotExceedTheWallet() {
        // No minimum holding applies, so the full 300 may go.
        val ok = TradeValidator.validate(TradeValidator.transferOut, d("1"), d("0"), d("300"), d("300"))!!
        assertFalse(ok.isError)
        val over = TradeValidator.validate(TradeValidator.transferOut, d("1"), d("0"), d("300"), d("301"))!!
        assertEquals("输入金额不得超过可转出金额(300)", over.message)
        // TransferValidator also works on its own; 5 is under its minimum of 10.
        val under = TransferValidator().validate(d("10"), d("0"), d("300"), d("5"))!!
        assertEquals("输入金额不得小于最低转出金额(10)", under.message)
    }

    @Test
    fun transformChecksTheMinimumConversionAndWhatStays() {
        // minimum conversion 100, minimum holding 50, holding 300
        val ok = TradeValidator.validate(TradeValidator.transformOut, d("100"), d("50"), d("300"), d("200"))!!
        assertFalse(ok.isError)
        // 280 of 300 would leave 20, under 50.
        val rest = TransformChecker().validate(d("100"), d("50"), d("300"), d("280"))!!
        assertEquals("剩余份额不得小于最低持有份额(50)", rest.message)
        // With 120 held, converting 100 leaves 20, so only converting everything passes.
        val whole = TransformChecker().validate(d("100"), d("50"), d("120"), d("100"))!!
        assertEquals("请全部转换", whole.message)
    }

    @Test
    fun aFeeRateBeyondTwoPercentDecimalsIsRoundedForTheBuyScreen() {
        val tier = FundFeeRateInfo().apply {
            // The tier spans 0 to 1,000,000, so the 10000 passed to updateRate falls inside it.
            lowAmt = d("0"); highAmt = d("1000000"); commType1 = "0"; commRate1 = d("0.015"); discountRate = d("0.00125")
        }
        val info = FundTradeInfo().apply { fundFeeRateList = listOf(tier) }
        info.updateRate(d("10000"))
        // The 0.015 rate shows as 1.50%. The discounted 0.00125 is 0.125% and rounds up to 0.13%.
        assertEquals("1.50%", info.getCommRate())
        assertEquals("0.13%", info.getNowRate())
    }

    @Test
    fun aStrayCharacterBeforeALonePointLeavesAZeroAmount() {
        // The stray a is dropped, and the lone point gets a leading zero.
        assertEquals("0.", MoneyTextFormatter("a.").moneyFormat)
    }

    @Test
    fun unknownTradeTypeIsNotChecked() {
        // A type outside the known ones yields null, not a passing result.
        assertNull(TradeValidator.validate("gift", d("1"), d("1"), d("1"), d("1")))
    }
}
