/*
 * Checks the public fund detail page and the pages it opens against the figures the server serves
 * for a few fund codes. The checks cover the head fragment chosen for each kind of fund, charts,
 * fees, managers, holdings, the follow button, net value history, performance, fund file,
 * calculator and buy links. Each test opens the page from the main screen through PageRouter and
 * waits on views, since the figures arrive after the page shows. A signed-in user is set up in one
 * of two ways: a login is cached before the page opens, or the user signs in while a tapped login
 * screen is up and its result is returned. Seed edits are put back in a finally block.
 */
package cn.ellevel.user

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import cn.ellevel.user.activity.FundDetailPublicActivity
import cn.ellevel.user.activity.FullScreenChartActivity
import cn.ellevel.user.activity.FundManagerDetailActivity
import cn.ellevel.user.activity.FundShareDetailActivity
import cn.ellevel.user.activity.FundsBuyActivity
import cn.ellevel.user.activity.FundsInformationActivity
import cn.ellevel.user.activity.FundsNetValueHistoryActivity
import cn.ellevel.user.activity.FundsPerformanceActivity
import cn.ellevel.user.activity.VoteActivity
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.FundCompanyFragment
import cn.ellevel.user.module.fragment.FundDetailHeadMoneyFragment
import cn.ellevel.user.module.fragment.FundDetailHeadMutualFragment
import cn.ellevel.user.module.fragment.FundDetailHeadStatusFragment
import cn.ellevel.user.module.fragment.FundInfoFragment
import cn.ellevel.user.module.fragment.FundNoticeFragment
import cn.ellevel.user.module.fragment.FundRankingTableFragment
import cn.ellevel.user.module.fragment.dialog.CalculatorDialog
import cn.ellevel.user.module.fragment.dialog.FundsAdvantageTipsFragment
import cn.ellevel.user.module.widget.ShareTableListLay
import cn.ellevel.user.module.widget.ManagerListLay
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class FundDetailTest {

    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    private fun openDetail(code: String): FundDetailPublicActivity {
        val main = AppHost.toMain()
        PageRouter.toFundDetail(main, code, null)
        return AppHost.follow(FundDetailPublicActivity::class.java)
    }

    /** Signs a user in whose fund account is open, cached the way the app keeps its login. */
    private fun signInWithAccount(mobile: String) {
        val token = server.registerAndSignIn(mobile, "abc12345")
        val card = JsonNodeFactory.instance.objectNode().put("bankName", "招商银行").put("bankAccount", "6225880100001234")
        server.openAccount(mobile, "张三", "110101199001011234", "123456", card).put("taxationType", "1")
        // The record is deep-copied, so removing both password fields and adding the token change
        // only the cached login, not the server's record.
        val info = server.users[mobile]!!.deepCopy().put("token", token)
        info.remove(listOf("password", "tradePassword"))
        LoginInfo.SaveCache(info.toString())
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun aFundsDetailShowsItsFiguresChartsAndManagersAndAFollowAsksForTheLoginFirst() {
        val detail = openDetail("110011")
        // The head fragment is added after the fund's data is in, so the test waits for it before
        // reading its view.
        assertTrue(AppHost.waitFor { detail.supportFragmentManager.fragments.any { it is FundDetailHeadMutualFragment && it.isAdded } })
        val head = detail.supportFragmentManager.fragments.first { it is FundDetailHeadMutualFragment }.requireView()
        assertTrue(AppHost.waitFor { text(head, R.id.tv_fund_name) == "成长先锋" })
        assertEquals("2.1034", text(head, R.id.tv_netWorth_date))
        assertEquals("+18", text(head, R.id.oneYearIncrease))
        val chart = head.findViewById<LineChart>(R.id.chart1)
        assertTrue(AppHost.waitFor { chart.data != null })
        val points = chart.data.getDataSetByIndex(0)
        assertEquals(12, points.entryCount)
        // The chart holds 12 points, and its last one equals the net value 2.1034 shown in the
        // head.
        assertEquals(2.1034f, points.getEntryForIndex(11).y, 1e-4f)
        assertTrue(AppHost.waitFor { text(detail.window.decorView, R.id.fund_date_1_txt) == "申请日" })
        // The second rate is a tenth of the first, 1.50% × 0.1 = 0.15%, which the trading rules
        // line shows as 费率1折.
        assertEquals("购买费率：1.50% 0.15%", text(detail.window.decorView, R.id.tv_free))
        assertEquals("费率1折", text(detail.window.decorView, R.id.tv_trading_rules))
        val managers = detail.findViewById<ManagerListLay>(R.id.managerList)
        // The manager list's first child holds one view per manager, two for this fund.
        assertEquals(2, (managers.getChildAt(0) as android.view.ViewGroup).childCount)
        val rose = detail.findViewById<PieChart>(R.id.roseChart)
        assertEquals(3, rose.data.getDataSet().entryCount)
        // The first three texts of the holdings block are skipped; the next two are the first
        // holding's name and its code in brackets.
        assertEquals(listOf("贵州茅台", "(600519)"), AppHost.texts(detail.findViewById(R.id.lay_HeavyHold)).drop(3).take(2))

        // Signed out, the follow button opens the login first. The user signs in while it is up,
        // and once its result is returned to the detail page, the label turns to 删自选 and the
        // server lists the fund in the user's concerns.
        AppHost.tap(detail.findViewById(R.id.layout_collection))
        val login = AppHost.follow(BoostFlutterActivity::class.java)
        signInWithAccount("13900009001")
        login.finish()
        AppHost.returnResult(login, detail)
        assertTrue(AppHost.waitFor { text(detail.window.decorView, R.id.txt_collection) == "删自选" })
        assertEquals("110011", server.users["13900009001"]!!["concerns"][0]["code"].asText())
        // A second tap unfollows: the label goes back to 加自选 and the concerns list is empty.
        AppHost.tap(detail.findViewById(R.id.layout_collection))
        assertTrue(AppHost.waitFor { text(detail.window.decorView, R.id.txt_collection) == "加自选" })
        assertEquals(0, server.users["13900009001"]!!["concerns"].size())

        // The buy and plan buttons are checked only through the intent each starts, which must
        // carry the fund code.
        AppHost.tap(detail.findViewById(R.id.btn_buy))
        val buy = AppHost.started(FundsBuyActivity::class.java)
        assertEquals("110011", buy.getStringExtra("extra_str_fund_code"))
        AppHost.tap(detail.findViewById(R.id.btn_planPay))
        val plan = AppHost.started(VoteActivity::class.java)
        assertEquals("110011", plan.getStringExtra("extra_str_fund_code"))
    }

    @Test
    fun theNetValueHistoryPagesAndTheFullScreenChartAndPerformanceShowTheServersNumbers() {
        val detail = openDetail("257030")
        assertTrue(AppHost.waitFor { detail.supportFragmentManager.fragments.any { it is FundDetailHeadMutualFragment && it.isAdded } })
        val head = detail.supportFragmentManager.fragments.first { it is FundDetailHeadMutualFragment }.requireView()
        assertTrue(AppHost.waitFor { text(head, R.id.tv_fund_name) == "稳健增利" })
        // This wait's result is not asserted; it only lets the chart load before the head is
        // tapped.
        AppHost.waitFor { head.findViewById<LineChart>(R.id.chart1).data != null }

        AppHost.tap(head.findViewById(R.id.laytopCenter))
        val history = AppHost.follow(FundsNetValueHistoryActivity::class.java)
        val rows = history.findViewById<RecyclerView>(R.id.recyclerview)
        // The history loads in pages: at least 10 rows at first, and scrolling to the last row
        // must bring it to at least 16.
        assertTrue(AppHost.waitFor { rows.adapter!!.itemCount >= 10 })
        rows.smoothScrollToPosition(rows.adapter!!.itemCount - 1)
        assertTrue(AppHost.waitFor { rows.adapter!!.itemCount >= 16 })
        // After scrolling back to the top, the pause lets the first row be laid out so its view
        // holder exists.
        rows.scrollToPosition(0)
        AppHost.waitFor(300) { false }
        val first = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("2026-12-15", text(first, R.id.tv_date))
        assertEquals("1.2345", text(first, R.id.tv_netValue))

        AppHost.tap(head.findViewById(R.id.tv_FullScreen))
        val full = AppHost.follow(FullScreenChartActivity::class.java)
        val chart = full.findViewById<LineChart>(R.id.chart)
        // The full screen chart shows 12 points at first and 16 after mastYear, whose first point
        // is 1.0.
        assertTrue(AppHost.waitFor { chart.data?.getDataSetByIndex(0)?.entryCount == 12 })
        AppHost.tap(full.findViewById(R.id.mastYear))
        assertTrue(AppHost.waitFor { chart.data?.getDataSetByIndex(0)?.entryCount == 16 })
        assertEquals(1.0f, chart.data.getDataSetByIndex(0).getEntryForIndex(0).y, 1e-4f)

        AppHost.tap(head.findViewById(R.id.layout_during))
        val performance = AppHost.follow(FundsPerformanceActivity::class.java)
        val ranks = performance.findViewById<ListView>(R.id.list_view)
        assertTrue(AppHost.waitFor { ranks.adapter?.count == 7 })
        // getView builds a fresh row for each of the 7 positions, so the 近一年 row is found whether
        // or not it is on screen.
        val year = (0 until 7).map { ranks.adapter.getView(it, null, ranks) }.first { text(it, R.id.textView17) == "近一年" }
        assertEquals("4.57", text(year, R.id.tv_increase))
        assertEquals("2/3", text(year, R.id.tv_rankorder))
        // The ranking table fragment gets its view later than the list, so it is awaited before
        // its chart is read.
        assertTrue(AppHost.waitFor { performance.supportFragmentManager.fragments.any { it is FundRankingTableFragment && it.view != null } })
        val trend = performance.supportFragmentManager.fragments.first { it is FundRankingTableFragment }.requireView().findViewById<LineChart>(R.id.chart)
        assertTrue(AppHost.waitFor { trend.data?.getDataSetByIndex(0)?.entryCount == 12 })
    }

    @Test
    fun theFundFileOpensInformationCompanyNoticesDividendsAndTheManagersPage() {
        val detail = openDetail("257030")
        // The fund file fragment is looked up without a wait, so it must already be added when
        // openDetail returns; only its text is awaited.
        val file = detail.supportFragmentManager.fragments.first { it is FundInfoFragment }.requireView()
        assertTrue(AppHost.waitFor { text(file, R.id.tv_buildDate) == "2014-03-20" })

        AppHost.tap(file.findViewById(R.id.lay_fundInfo))
        // The intent the tap started builds the activity through an ActivityController, which is
        // kept so the page can be recreated below.
        val infoScreen = Robolectric.buildActivity(FundsInformationActivity::class.java, AppHost.started(FundsInformationActivity::class.java)).setup()
        val info = infoScreen.get()
        val company = info.supportFragmentManager.fragments.first { it is FundCompanyFragment }.requireView()
        assertTrue(AppHost.waitFor { text(company, R.id.tv_companyName) == "稳健基金管理有限公司" })
        assertEquals("1/2", text(company, R.id.tv_scaleRank))
        assertEquals("2位", text(company, R.id.tv_managerNum))
        // Page 2 of the pager holds the notices, which must list at least 3 items.
        info.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        val notices = info.supportFragmentManager.fragments.first { it is FundNoticeFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { notices.adapter!!.itemCount >= 3 })
        // the pages that the system recreates (a rotation) keep their fund
        val infoAgain = infoScreen.recreate().get()
        val companyAgain = infoAgain.supportFragmentManager.fragments.first { it is FundCompanyFragment }.requireView()
        assertTrue(AppHost.waitFor { text(companyAgain, R.id.tv_companyName) == "稳健基金管理有限公司" })

        AppHost.tap(file.findViewById(R.id.lay_fundShare))
        val share = AppHost.follow(FundShareDetailActivity::class.java)
        val dividends = share.findViewById<ShareTableListLay>(R.id.layShareDetail)
        assertTrue(AppHost.waitFor { dividends.visibility == View.VISIBLE })

        val managers = detail.findViewById<ManagerListLay>(R.id.managerList)
        // The first manager view opens that manager's page, which lists each fund's name, code and
        // type.
        AppHost.tap((managers.getChildAt(0) as ViewGroup).getChildAt(0))
        val manager = AppHost.follow(FundManagerDetailActivity::class.java)
        assertTrue(AppHost.waitFor { text(manager.window.decorView, R.id.tv_managerName) == "张明" })
        assertEquals("综合评分：82", text(manager.window.decorView, R.id.tv_managerScore))
        assertTrue(AppHost.waitFor { AppHost.texts(manager.findViewById(R.id.fundsLay)).containsAll(listOf("稳健增利", "(257030)", "债券型")) })
        // The help icon in the head opens FundsAdvantageTipsFragment as a dialog.
        AppHost.tap(detail.supportFragmentManager.fragments.first { it is FundDetailHeadMutualFragment }.requireView().findViewById(R.id.img_help))
        assertTrue(AppHost.waitFor { detail.supportFragmentManager.fragments.any { it is FundsAdvantageTipsFragment && it.dialog?.isShowing == true } })
    }

    @Test
    fun theCalculatorShowsTheIncomeOfATypedAmountAndBuysWithIt() {
        signInWithAccount("13900009002")
        val detail = openDetail("000198")
        assertTrue(AppHost.waitFor { detail.findViewById<View>(R.id.layout_calculator).visibility == View.VISIBLE })
        AppHost.tap(detail.findViewById(R.id.layout_calculator))
        var calculator: View? = null
        // The dialog fragment's view is captured in calculator once it exists.
        assertTrue(AppHost.waitFor { detail.supportFragmentManager.fragments.filterIsInstance<CalculatorDialog>().firstOrNull()?.view?.also { calculator = it } != null })
        val keys = calculator!!
        keys.findViewById<View>(R.id.tNx).performLongClick()
        // After the long press, the keys type 2, 5, 0, 0, 0 and 7, so the entry reads 250007. The
        // final tNx then removes the last digit, leaving 25000, shown as ￥25,000. The result is
        // 25,000 × 0.07% = 17.50.
        for (key in listOf(R.id.tN2, R.id.tN5, R.id.tN0, R.id.tN0, R.id.tN0, R.id.tN7, R.id.tNx)) keys.findViewById<View>(key).performClick()
        assertEquals("￥25,000", text(keys, R.id.tvNum))
        assertEquals("￥17.50", text(keys, R.id.tvResult)) // the stand-in's one-year return of 000198: 0.07%
        AppHost.tap(keys.findViewById(R.id.btn_buy))
        // The amount reaches the buy page as plain digits, with no grouping or currency sign.
        assertEquals("25000", AppHost.started(FundsBuyActivity::class.java).getStringExtra("extra_str_amount"))
    }

    @Test
    fun moneyFundsSubscriptionsSuspendedAndUnknownFundsShowTheirOwnHeads() {
        val money = openDetail("000198")
        assertTrue(AppHost.waitFor { money.supportFragmentManager.fragments.any { it is FundDetailHeadMoneyFragment && it.isAdded } })
        val head = money.supportFragmentManager.fragments.first { it is FundDetailHeadMoneyFragment }.requireView()
        // For a money fund the head shows 0.5098 under 七日年化, and the chart starts at 1.86.
        assertTrue(AppHost.waitFor { text(head, R.id.tv_netWorth_date) == "0.5098" })
        assertTrue(AppHost.waitFor { text(head, R.id.txtUnitNet) == "七日年化" })
        val chart = head.findViewById<LineChart>(R.id.chart1)
        assertTrue(AppHost.waitFor { chart.data != null })
        assertEquals(1.86f, chart.data.getDataSetByIndex(0).getEntryForIndex(0).y, 1e-4f)
        assertTrue(AppHost.waitFor { text(money.window.decorView, R.id.tv_trading_rules) == "免手续费" })

        // The seed's detail for 161725 is changed in place so its subscription runs from three
        // days ago to ten days ahead. With that window, the page shows the status head, a fully
        // opaque time_day2 (alpha 255) and a disabled 暂停购买 button.
        val index = server.seed["fundDetails"]["161725"] as ObjectNode
        val today = LocalDate.now()
        index.put("subscribeStartDate", today.minusDays(3).toString()).put("subscribeEndDate", today.plusDays(10).toString())
        try {
            val subscribing = openDetail("161725")
            assertTrue(AppHost.waitFor { subscribing.supportFragmentManager.fragments.any { it is FundDetailHeadStatusFragment && it.isAdded } })
            val status = subscribing.supportFragmentManager.fragments.first { it is FundDetailHeadStatusFragment }.requireView()
            assertTrue(AppHost.waitFor { text(status, R.id.tv_fund_name) == "消费指数" })
            assertEquals("先锋基金管理有限公司", text(status, R.id.tv_companyName))
            assertEquals(255, Color.alpha(status.findViewById<TextView>(R.id.time_day2).currentTextColor))
            val buy = subscribing.findViewById<TextView>(R.id.btn_buy)
            assertEquals("暂停购买", buy.text.toString())
            assertFalse(buy.isEnabled)
        } finally {
            // Writes the seed's own window back whether or not the assertions passed.
            index.put("subscribeStartDate", "2015-04-20").put("subscribeEndDate", "2015-05-22")
        }

        // An unknown code brings the 基金不存在 toast, and neither the public head nor the money head
        // is added.
        val unknown = openDetail("999999")
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "基金不存在" })
        assertTrue(unknown.supportFragmentManager.fragments.none { it is FundDetailHeadMutualFragment || it is FundDetailHeadMoneyFragment })
    }
}
