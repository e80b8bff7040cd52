/*
 * Drives a fund-of-funds plan through the app's screens under Robolectric, using the server object
 * that AppHost holds and resets before each test. Each test opens the plan detail with the same
 * event routing a banner uses, then waits for the server's data to reach the views. From there it
 * walks on through following, buying, the adjustment notes or the net-value history. Screens
 * started by a tap are picked up with AppHost.follow, and the server's user records are read back
 * to check what each action changed.
 */
package cn.ellevel.user

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.activity.AdjustmentNoteActivity
import cn.ellevel.user.activity.FindBackTraPassActivity
import cn.ellevel.user.activity.FundOfFundBuyActivity
import cn.ellevel.user.activity.FundOfFundBuySuccessActivity
import cn.ellevel.user.activity.FundsOfFundsActivity
import cn.ellevel.user.activity.FundsofFundsNetValueHistoryActivity
import cn.ellevel.user.activity.InvestmentConfirmActivity
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.module.adapter.FundsOfFundsHistoryValueAdapter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.github.mikephil.charting.charts.LineChart
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class FundPlanTest {

    /**
     * A getter, so each use reads AppHost.server afresh instead of keeping the instance seen when
     * the test object was built.
     */
    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    /** The plan's detail, opened the way a banner or ad of type sj_zuhe opens it. */
    private fun openPlan(code: String): FundsOfFundsActivity {
        val main = AppHost.toMain()
        // follow returns the activity this routing started; the cast fails the test if anything
        // other than the plan detail opened.
        Utils.goToPages(main, Activities().apply { eventType = "sj_zuhe"; eventValue = code }, null)
        return AppHost.follow() as FundsOfFundsActivity
    }

    /**
     * Signs the mobile in, then opens a trading account with one default bank card. The payments
     * later show what the fourth argument to openAccount is: paying with 123456 succeeds and
     * 654321 fails, so it is the trade password. The purchase test reads orders and holdings from
     * the returned node after buying.
     */
    private fun signInWithAccount(mobile: String): ObjectNode {
        AppHost.signIn(mobile)
        val card = JsonNodeFactory.instance.objectNode().put("bankName", "招商银行").put("bankCode", "308")
            .put("bankAccount", "6225880112341234").put("bankAccountId", "BA$mobile").put("tradeAcco", "T$mobile")
            .put("limitAmountSingle", 50000).put("limitAmountSingleName", "5万").put("limitAmountDay", 200000)
            .put("limitAmountDayName", "20万").put("defaultCardSys", "1")
        return server.openAccount(mobile, "张三", "110101199001011234", "123456", card)
    }

    @Test
    fun thePlanShowsItsFundsAndTrendAndIsFollowedAfterTheLogin() {
        val plan = openPlan("ZH001")
        // Each test first waits for the plan's title, since the detail is filled in asynchronously
        // from the server.
        assertTrue(AppHost.waitFor { plan.findViewById<TextView>(R.id.tv_funds_name).text == "稳健配置组合" })
        val funds = AppHost.texts(plan.findViewById(R.id.layAssetDetail))
        assertTrue(funds.containsAll(listOf("稳健增利债券", "50%", "成长先锋混合", "30%", "消费指数增强", "20%")))
        assertEquals("200元", plan.findViewById<TextView>(R.id.tv_startMoney).text.toString())
        val chart = plan.findViewById<LineChart>(R.id.chart1)
        // entryCount totals the entries of all the chart's data sets, so 2 * 21 is 42 entries for
        // the default range, as two lines of 21 points would give. After the one-year tab, the
        // total becomes 2 * 25.
        assertTrue(AppHost.waitFor { chart.data?.entryCount == 2 * 21 })
        assertEquals("数据截止2026-12-14", plan.findViewById<TextView>(R.id.tv_endDate).text.toString())
        AppHost.tap(plan.findViewById(R.id.oneYear))
        assertTrue(AppHost.waitFor { chart.data?.entryCount == 2 * 25 })

        // Following while signed out opens the Flutter login page. Returning the login's result to
        // the plan lets the plan complete the follow.
        AppHost.tap(plan.findViewById(R.id.layout_collection))
        val login = AppHost.follow() as BoostFlutterActivity
        assertEquals("/loginPage/", login.url)
        val mobile = "13911110001"
        AppHost.signIn(mobile)
        login.finish()
        AppHost.returnResult(login, plan)
        val label = plan.findViewById<TextView>(R.id.txt_collection)
        assertTrue(AppHost.waitFor { label.text == "已关注" })
        // The follow is checked on the server's record as well as on the label: concerns holds one
        // entry with the plan code, and unfollowing empties it.
        assertEquals("ZH001", server.users[mobile]!!["concerns"][0]["code"].asText())
        AppHost.tap(plan.findViewById(R.id.layout_collection))
        assertTrue(AppHost.waitFor { label.text == "关注" })
        assertEquals(0, server.users[mobile]!!["concerns"].size())
    }

    @Test
    fun buyingThePlanSplitsTheAmountAcrossItsThreeFunds() {
        val mobile = "13911110002"
        val user = signInWithAccount(mobile)
        val plan = openPlan("ZH001")
        assertTrue(AppHost.waitFor { plan.findViewById<TextView>(R.id.tv_funds_name).text == "稳健配置组合" })
        AppHost.tap(plan.findViewById(R.id.btn_buy))
        val confirm = AppHost.follow() as InvestmentConfirmActivity
        AppHost.tap(confirm.findViewById(R.id.next))
        val buy = AppHost.follow() as FundOfFundBuyActivity
        val bank = buy.findViewById<TextView>(R.id.tv_bank_info)
        assertTrue(AppHost.waitFor { bank.text.startsWith("招商银行") })

        val money = buy.findViewById<FloatingLabelEditText>(R.id.et_money)
        // 100 is below the 200 start amount, so confirming shows the inline error and opens no
        // password dialog.
        money.text = "100"
        AppHost.tap(buy.findViewById(R.id.confirm_buy))
        assertTrue(AppHost.texts(money).contains("输入金额不得小于起购金额200元"))
        assertTrue(buy.supportFragmentManager.fragments.none { it is PayInputPasswordFragment })

        // 1000 split by the weights 50%, 30% and 20% gives 500.00, 300.00 and 200.00 per fund
        // before anything is paid.
        money.text = "1000"
        val rows = buy.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { AppHost.texts(rows).containsAll(listOf("500.00", "300.00", "200.00")) })
        AppHost.tap(buy.findViewById(R.id.confirm_buy))
        // A wrong trade password gives an error dialog whose cancel button starts password
        // recovery, and no order is recorded.
        AppHost.pay("654321")
        assertTrue(AppHost.waitFor { AppHost.texts(AppHost.dialog().window!!.decorView).contains("交易密码错误") })
        AppHost.tap(AppHost.dialog().findViewById(R.id.btn_cancel))
        assertEquals(FindBackTraPassActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)
        assertEquals(0, user.withArray("orders").size())

        // With the account's password, there is one order per fund, and the amounts and holdings
        // follow the plan's fund order.
        AppHost.tap(buy.findViewById(R.id.confirm_buy))
        AppHost.pay("123456")
        val done = AppHost.follow() as FundOfFundBuySuccessActivity
        val results = done.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { AppHost.texts(results).count { it == "买入申请已提交" } == 3 })
        assertEquals(listOf(500.0, 300.0, 200.0), user.withArray("orders").map { it["amount"].doubleValue() })
        assertEquals(listOf("257030", "110011", "161725"), user.withArray("holdings").map { it["fundCode"].asText() })
    }

    @Test
    fun thePlansAdjustmentsAndPagedNetValues() {
        val plan = openPlan("ZH001")
        assertTrue(AppHost.waitFor { plan.findViewById<TextView>(R.id.tv_funds_name).text == "稳健配置组合" })
        AppHost.tap(plan.findViewById(R.id.laySetRecording))
        val notes = AppHost.follow() as AdjustmentNoteActivity
        val list = notes.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { AppHost.texts(list).containsAll(listOf("2026-10-12", "2026-08-03")) })
        assertTrue(AppHost.texts(list).contains("调整说明：降低权益仓位"))

        val chart = plan.findViewById<LineChart>(R.id.chart1)
        assertTrue(AppHost.waitFor { chart.data != null })
        AppHost.tap(plan.findViewById(R.id.layHisNet))
        val navs = AppHost.follow() as FundsofFundsNetValueHistoryActivity
        val rows = navs.findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = rows.adapter as FundsOfFundsHistoryValueAdapter
        // Net values come in pages of 10 that load as the list is scrolled past its end. The third
        // page adds only 5 rows, so the count stops at 25, with the newest date at index 0 and the
        // oldest at index 24.
        assertTrue(AppHost.waitFor { adapter.basicItemCount == 10 })
        assertEquals("2026-12-14", adapter.getItem(0)!!.date)
        rows.smoothScrollBy(0, 5000)
        assertTrue(AppHost.waitFor { adapter.basicItemCount == 20 })
        rows.smoothScrollBy(0, 5000)
        assertTrue(AppHost.waitFor { adapter.basicItemCount == 25 })
        assertEquals("2026-11-10", adapter.getItem(24)!!.date)
    }
}
