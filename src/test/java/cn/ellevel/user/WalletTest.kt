/*
 * Checks the wallet, a holding of money fund 000198, through its main page and its shift-in and
 * shift-out screens under Robolectric. Each test builds an investor whose server record holds the
 * wallet and opens the wallet with openWallet. After a payment it opens the wallet again to read
 * the new total. openWallet keeps one main activity for the whole test, so every opening goes
 * through the same one.
 */
package cn.ellevel.user

import android.widget.TextView
import cn.ellevel.user.activity.WalletActivity
import cn.ellevel.user.activity.WalletShiftInActivity
import cn.ellevel.user.activity.WalletShiftInResultDetailActivity
import cn.ellevel.user.activity.WalletShiftOutActivity
import cn.ellevel.user.activity.WalletShiftOutResultDetailActivity
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun setUp() = AppHost.reset()

    @Test
    fun theWalletShowsItsHoldingItsIncomeAndTheSevenDayYields() {
        // Arguments are the phone number, 2000 shares, and 35.60 income so far.
        investor("13900000141", "2000", "35.60")
        val wallet = openWallet()
        assertEquals("2000", wallet.findViewById<TextView>(R.id.tv_totalmoney).text)
        assertTrue(wallet.findViewById<TextView>(R.id.tv_yesterday_income).text.endsWith("0.10"))
        // The total shown, 35.70, is the stored 35.60 plus yesterday's 0.10.
        assertTrue(wallet.findViewById<TextView>(R.id.tv_total_income).text.endsWith("35.70"))
        assertTrue(wallet.findViewById<TextView>(R.id.fund_code).text.contains("天天现金货币(000198)"))
        val chart = wallet.chartFragment!!.requireView().findViewById<LineChart>(R.id.chart1)
        // The chart fills in after the page loads, with one point for each of the seven days.
        assertTrue(AppHost.waitFor { chart.data?.entryCount == 7 })
        // The last of the seven entries carries its date as its data.
        assertEquals("2026-12-15", chart.data.getDataSetByIndex(0).getEntryForIndex(6).data)
    }

    @Test
    fun shiftingInGrowsTheWalletByWhatWentIn() {
        val user = investor("13900000142", "2000", "0")
        AppHost.tap(openWallet().findViewById(R.id.shift_in))
        val shiftIn = AppHost.followPastMain() as WalletShiftInActivity
        // The card from investor is shown once loaded.
        assertTrue(AppHost.waitFor { shiftIn.findViewById<TextView>(R.id.tv_bank_name_tail).text.startsWith("工商银行") })
        shiftIn.findViewById<FloatingLabelEditText>(R.id.et_money).text = "500"
        AppHost.tap(shiftIn.findViewById(R.id.shift_in))
        AppHost.pay("135790")
        val result = AppHost.followPastMain() as WalletShiftInResultDetailActivity
        assertEquals("500", result.findViewById<TextView>(R.id.money).text)
        // A shift-in is recorded as a purchase order, tradeType I.
        assertEquals("I", user.withArray("orders")[0]["tradeType"].asText())
        // The reopened wallet shows 2000 + 500.
        assertEquals("2500", openWallet().findViewById<TextView>(R.id.tv_totalmoney).text)
    }

    @Test
    fun shiftingOutShrinksTheWalletButNeverBeyondWhatIsHeld() {
        val user = investor("13900000143", "2000", "0")
        AppHost.tap(openWallet().findViewById(R.id.shift_out))
        val shiftOut = AppHost.followPastMain() as WalletShiftOutActivity
        // The available amount is shown grouped, with a unit suffix.
        assertTrue(AppHost.waitFor { shiftOut.findViewById<TextView>(R.id.tv_money).text == "2,000元" })
        val field = shiftOut.findViewById<FloatingLabelEditText>(R.id.et_money)
        // 2500 is over the 2000 held, so the common button shows the error in the label and goes
        // no further.
        field.text = "2500"
        AppHost.tap(shiftOut.findViewById(R.id.common_shift_out))
        assertEquals("输入金额不得超过可转出金额(2000)", field.label!!.text)
        field.text = "800"
        // 800 goes out through the fast button. It is recorded with fastRedeemFlag 1 and leaves
        // 2000 − 800 = 1200.
        AppHost.tap(shiftOut.findViewById(R.id.fast_shift_out))
        AppHost.pay("135790")
        val result = AppHost.followPastMain() as WalletShiftOutResultDetailActivity
        assertEquals("800", result.findViewById<TextView>(R.id.money).text)
        assertEquals("1", user.withArray("orders")[0]["fastRedeemFlag"].asText())
        assertEquals("1200", openWallet().findViewById<TextView>(R.id.tv_totalmoney).text)
    }

    /**
     * Set on the first openWallet call and reused after that.
     */
    private lateinit var main: MainActivity

    /** The wallet as the app opens it from the main screen, once its total shows. */
    private fun openWallet(): WalletActivity {
        if (!::main.isInitialized) main = AppHost.toMain()
        PageRouter.toWalletPage(main)
        val wallet = AppHost.followPastMain() as WalletActivity
        val total = wallet.findViewById<TextView>(R.id.tv_totalmoney)
        // Waiting for the total means callers read loaded values, not the empty text of a fresh
        // screen.
        assertTrue(AppHost.waitFor { total.text.isNotEmpty() })
        return wallet
    }

    /** A signed-in user with an opened account, a signed card and a wallet holding, cached as the app keeps its login. */
    private fun investor(mobile: String, shares: String, income: String): ObjectNode {
        val token = AppHost.signIn(mobile)
        val card = JsonNodeFactory.instance.objectNode()
            .put("accountId", "A$mobile").put("bankCode", "ICBC").put("bankName", "工商银行")
            .put("bankAccount", "6222020200112233").put("bankSign", "1").put("singleLimit", 50000)
            .put("limitAmountSingleName", "5万").put("limitAmountDayName", "20万")
        // Same setup as the trade tests: trade password 135790 and one card.
        val user = AppHost.server.openAccount(mobile, "王小明", "110101199001011234", "135790", card)
        user.put("email", "wang@example.com").put("address", "北京市朝阳区").put("certValidDate", "20351231").put("taxationType", "1")
        // Cost is set equal to the shares, and income comes from the argument.
        user.withArray("holdings").addObject().put("fundCode", "000198").put("fundName", "天天现金货币").put("fundType", "1")
            .put("shares", BigDecimal(shares)).put("cost", BigDecimal(shares)).put("income", BigDecimal(income))
        // Only the copy loses the passwords and arrays before being cached, with the token from
        // signIn added.
        val info = user.deepCopy().put("token", token)
        info.remove(listOf("password", "tradePassword", "cards", "holdings", "orders"))
        LoginInfo.SaveCache(info.toString())
        return user
    }
}
