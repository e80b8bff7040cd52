/*
 * Drives the Mine tab and the screens it opens under Robolectric, against the server held by
 * AppHost, which setUp resets before each test. Each test first builds a signed-in investor with
 * investor(), which returns the server's own record, so later edits to it reach the app and the
 * app's cancellations and unfollows can be checked on it. mine() then opens Main and its fourth
 * tab through the login route. The tests tap views and poll the app's asynchronous loads with
 * AppHost.waitFor. rows(), texts(), byText() and row() find list rows and views by their visible
 * text rather than by position.
 */
package cn.ellevel.user

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.activity.AttentionActivity
import cn.ellevel.user.activity.FundAssDetailActivity
import cn.ellevel.user.activity.FundDetailPublicActivity
import cn.ellevel.user.activity.FundSellActivity
import cn.ellevel.user.activity.FundsBuyActivity
import cn.ellevel.user.activity.MeActivity
import cn.ellevel.user.activity.MyFundVoteActicity
import cn.ellevel.user.activity.PositionActivity
import cn.ellevel.user.activity.PromotionH5Activity
import cn.ellevel.user.activity.TodoListActivity
import cn.ellevel.user.activity.TradeRecordActivity
import cn.ellevel.user.activity.TransformsActivity
import cn.ellevel.user.activity.VoteActivity
import cn.ellevel.user.activity.WalletActivity
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.fragment.AttentionInvestFragment
import cn.ellevel.user.module.fragment.MineFragment
import cn.ellevel.user.module.fragment.dialog.CustomerServiceHelpDialog
import cn.ellevel.user.module.widget.TradeRecordFilterPopupWindow
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * A getter, so each use reads AppHost.server as it is at that moment rather than a value
     * captured when the test object was built.
     */
    private val server get() = AppHost.server
    private val nodes = JsonNodeFactory.instance

    @Before
    fun setUp() = AppHost.reset()

    /**
     * A signed-in user with an open account and, as the trades would have left them, a holding of 257030
     * (1000 shares bought for 1200.00) and two orders; cached the way the app keeps its login.
     */
    private fun investor(mobile: String): ObjectNode {
        // Signs in first so that the token exists when the login cache is written at the end.
        val token = AppHost.signIn(mobile)
        val card = nodes.objectNode().put("bankCode", "102").put("bankName", "工商银行").put("bankAccount", "6222020000000001")
            .put("bankAccountId", "6222020000000001").put("accountId", "A1").put("tradeAcco", "T1").put("bankSign", "1")
        // The node returned here is the record the server answers from; the puts below and in the
        // tests show up in the app because of this.
        val user = server.openAccount(mobile, "李四", "110101199001011234", "123456", card)
        user.put("taxationType", "1")
        // Starting holding of 1000 shares at a cost of 1200, the result of order I0001 added
        // below.
        user.withArray("holdings").addObject().put("fundCode", "257030").put("fundName", "稳健增利债券").put("fundType", "2")
            .put("shares", BigDecimal("1000")).put("cost", BigDecimal("1200"))
        order(user, "I0001", "257030", "I", "2026-12-14 10:00:00", "8").put("amount", BigDecimal("1200")).put("shares", BigDecimal("1000"))
        // A second purchase of 100 shares for 123.45, left in status 1; the trade record and
        // pending-event tests act on this order at index 1.
        order(user, "I0002", "257030", "I", "2026-12-16 09:30:00", "1").put("amount", BigDecimal("123.45")).put("shares", BigDecimal("100"))
        // Folds both purchases into the holding: 1000 + 100 = 1100 shares and 1200 + 123.45 =
        // 1323.45 cost. Cancelling I0002 later must bring the shares back to 1000.
        user.withArray("holdings")[0].let { (it as ObjectNode).put("shares", BigDecimal("1100")).put("cost", BigDecimal("1323.45")) }
        // deepCopy keeps the removals off the server record; the cached login gains the token and
        // drops the password, card, holding and order fields.
        LoginInfo.SaveCache(user.deepCopy().put("token", token).apply { remove(listOf("password", "tradePassword", "cards", "holdings", "orders")) }.toString())
        return user
    }

    /**
     * Appends to the user's orders and returns the new node so callers can add amount and shares;
     * orders keep their insertion order, which later index checks rely on.
     */
    private fun order(user: ObjectNode, no: String, code: String, type: String, date: String, status: String): ObjectNode =
        user.withArray("orders").addObject().put("orderNo", no).put("fundCode", code).put("fundName", "稳健增利债券")
            .put("fundType", "2").put("tradeType", type).put("status", status).put("applyDate", date)

    /** Main, then its fourth tab, which first goes through the login route. */
    private fun mine(): Pair<MainActivity, MineFragment> {
        val main = AppHost.toMain()
        // Main's fourth tab needs a login, so this tap opens the Flutter login page instead of
        // switching tabs.
        AppHost.tap(main.findViewById(R.id.main_rb_4))
        val login = AppHost.follow() as BoostFlutterActivity
        login.finish()
        // Finishing the login page and handing its result back to Main is what lets the tab switch
        // go on.
        AppHost.returnResult(login, main)
        lateinit var mine: MineFragment
        // check throws IllegalStateException if the fragment tagged 100 is not visible in time;
        // the lambda also keeps the fragment it found.
        check(AppHost.waitFor { (main.supportFragmentManager.findFragmentByTag("100") as MineFragment?)?.also { mine = it }?.isVisible == true })
        return main to mine
    }

    /**
     * Pops the next queued started activity, so each call consumes one; it returns null once the
     * queue is empty.
     */
    private fun started(): String? = shadowOf(AppHost.app).nextStartedActivity?.component?.className

    /** Every row the adapter would show, bound as the list binds it. */
    private fun rows(list: RecyclerView): List<View> {
        // Builds every row rather than reading laid-out children, so rows outside the visible area
        // are included.
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map {
            // The cast is needed because the adapter's holder type is not known here.
            @Suppress("UNCHECKED_CAST")
            val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            a.createViewHolder(list, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView
        }
    }

    /**
     * Depth-first text of every TextView under view, each followed by a space; leaf views that are
     * not TextViews add nothing.
     */
    private fun texts(view: View): String = if (view is TextView) view.text.toString() + " "
    else if (view is android.view.ViewGroup) (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) } else ""

    /**
     * Depth-first search for a TextView whose text equals text. A subtree with no match throws
     * from first(), runCatching turns that into a miss, and the outermost call throws
     * NoSuchElementException when nothing matches.
     */
    private fun byText(view: View, text: String): View = if (view is TextView && view.text.toString() == text) view
    else (0 until ((view as? android.view.ViewGroup)?.childCount ?: 0)).asSequence()
        .mapNotNull { runCatching { byText((view as android.view.ViewGroup).getChildAt(it), text) }.getOrNull() }.first()

    /**
     * Throws NoSuchElementException if no row's text contains text.
     */
    private fun row(list: RecyclerView, text: String) = rows(list).first { texts(it).contains(text) }

    @Test
    fun theMineTabShowsTheAssetsMessagesAdsAndCertificateStateAndOpensItsEntries() {
        val user = investor("13900001501")
        // One pending item, which the tab shows as 1个.
        user.withArray("todos").addObject().put("no", "I0002").put("fundCode", "257030").put("msg", "您购买的基金超出风险等级，是否继续？")
        // Certificate status 3 leads the tab to show the failed ID review tip checked below.
        user.put("certStatus", 3)
        val (main, mine) = mine()
        val view = mine.requireView()
        // Waits for the asset figures to arrive before any other check.
        assertTrue(AppHost.waitFor { view.findViewById<TextView>(R.id.tv_totalmoney_gsm).text.toString() == "1357.95" })
        // isShown and a non-zero height together mean the views are laid out and visible, not
        // merely present in the tree.
        for (id in listOf(R.id.tv_totalmoney_gsm, R.id.tv_zuo_gsm, R.id.rl_one, R.id.rl_six)) assertTrue(view.findViewById<View>(id).run { isShown && height > 0 })
        // The same total, 1357.95, shown rounded to whole units with a grouping comma as 1,358.
        assertTrue(view.findViewById<TextView>(R.id.tv_two_right).text.toString() == "1,358元")
        assertEquals("1个", view.findViewById<TextView>(R.id.tv_five_right).text.toString())
        AppHost.eventually("1") { view.findViewById<TextView>(R.id.message_count).text.toString() }
        assertTrue(AppHost.waitFor { view.findViewById<TextView>(R.id.tv_upload_tips).text.contains("您的开户证件审核失败") })
        // Hidden by the eye, the total stays hidden when a pull reloads the figures.
        AppHost.tap(view.findViewById(R.id.iv_shownum))
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // Raising the refresh flag by hand stands in for the pull gesture; the wait below relies
        // on the reload clearing it when it finishes.
        swipe.isRefreshing = true
        mine.onRefresh()
        assertTrue(AppHost.waitFor { !swipe.isRefreshing })
        // The reloaded total is still masked after the refresh.
        assertEquals("*****", view.findViewById<TextView>(R.id.tv_totalmoney_gsm).text.toString())

        AppHost.tap(view.findViewById(R.id.iv_advertisement))
        val pager = AppHost.dialog().findViewById<ViewPager>(R.id.pager1)
        // The advertisement dialog pages through two ads; it is closed so later taps reach the
        // fragment.
        assertEquals(2, pager.adapter!!.count)
        AppHost.tap(AppHost.dialog().findViewById(R.id.iv_closedialog))

        val entries = mapOf(R.id.rl_one to PositionActivity::class, R.id.rl_two to AttentionActivity::class,
            R.id.rl_four to MyFundVoteActicity::class, R.id.rl_five to TodoListActivity::class,
            R.id.ll_traderecord to TradeRecordActivity::class, R.id.rl_top_zz to WalletActivity::class,
            R.id.img_me to MeActivity::class, R.id.message to PromotionH5Activity::class)
        // Drains activities started so far, so each tap below is compared only with what it
        // started.
        while (started() != null) continue
        // Each entry must start its screen at once, since started() is read right after the tap
        // without waiting.
        for ((id, screen) in entries) {
            AppHost.tap(view.findViewById(id))
            assertEquals(screen.java.name, started())
        }
        AppHost.tap(view.findViewById(R.id.rl_six))
        var help: CustomerServiceHelpDialog? = null
        // The help dialog is a fragment on Main, found by type once it has been added.
        assertTrue(AppHost.waitFor { main.supportFragmentManager.fragments.filterIsInstance<CustomerServiceHelpDialog>().firstOrNull()?.also { help = it } != null })
        AppHost.tap(help!!.requireView().findViewById(R.id.tv_service))
        // The service button answers with a toast rather than opening a screen.
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun positionsListTheHoldingsAndTheDetailShowsItsOrdersAndActions() {
        investor("13900001502")
        val (main, _) = mine()
        // Starts the positions screen straight from Main and picks it up from the queued intents.
        main.startActivity(Intent(main, PositionActivity::class.java))
        val position = AppHost.follow() as PositionActivity
        val list = position.findViewById<RecyclerView>(R.id.recyclerview)
        // More than one item once the holdings have loaded.
        assertTrue(AppHost.waitFor { list.adapter!!.itemCount > 1 })
        // The empty-list placeholder stays hidden while there are holdings.
        assertEquals(View.GONE, list.findViewById<View>(R.id.ll_no).visibility)
        AppHost.tap(row(list, "257030"))
        val detail = AppHost.follow() as FundAssDetailActivity
        val orders = detail.findViewById<RecyclerView>(R.id.recyclerview)
        // The detail lists both purchases, I0001 and I0002, with the purchase label.
        assertTrue(AppHost.waitFor { rows(orders).count { texts(it).contains("申购") } == 2 })
        assertEquals("稳健增利", detail.findViewById<TextView>(R.id.tv_name).text.toString())

        val actions = mapOf(R.id.tv_buy to FundsBuyActivity::class, R.id.tv_vote to VoteActivity::class,
            R.id.tv_transforms to TransformsActivity::class, R.id.tv_sell to FundSellActivity::class,
            R.id.tv_xq to FundDetailPublicActivity::class)
        // Drains earlier starts so each action's check sees only its own screen.
        while (started() != null) continue
        for ((id, screen) in actions) {
            AppHost.tap(detail.findViewById(id))
            var next: String? = null
            // Unlike the Mine entries, each action is waited for, so a screen started after an
            // asynchronous step still counts.
            assertTrue(AppHost.waitFor { started()?.also { next = it } != null })
            assertEquals(screen.java.name, next)
        }
    }

    @Test
    fun tradeRecordsAreFilteredAndAnOpenOrderIsCancelled() {
        val user = investor("13900001503")
        // Adds a finished redemption of 50 shares, giving three orders in all.
        order(user, "R0003", "257030", "R", "2026-12-15 14:00:00", "8").put("shares", BigDecimal("50")).put("amount", BigDecimal("61.72"))
        val (main, mine) = mine()
        AppHost.tap(mine.requireView().findViewById(R.id.ll_traderecord))
        val records = AppHost.follow() as TradeRecordActivity
        val list = records.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { list.adapter!!.itemCount == 3 })

        AppHost.tap(records.findViewById(R.id.tv_filter))
        // Reads the private filterWindow field by reflection to reach the popup's views.
        val popup = records.javaClass.getDeclaredField("filterWindow").apply { isAccessible = true }.get(records) as TradeRecordFilterPopupWindow
        // Picks the redemption option; byText throws if that option is missing.
        byText(popup.findViewById(R.id.filter_business), "赎回").performClick()
        popup.findViewById(R.id.tv_confirm).performClick()
        // Only the redemption R0003 is left after filtering.
        assertTrue(AppHost.waitFor { list.adapter!!.itemCount == 1 && texts(rows(list)[0]).contains("赎回") })

        AppHost.tap(records.findViewById(R.id.tv_filter))
        // Reset brings back all three orders.
        popup.findViewById(R.id.tv_reset).performClick()
        assertTrue(AppHost.waitFor { list.adapter!!.itemCount == 3 })
        // Only I0002 carries the in-progress label, so this cancels that order.
        AppHost.tap(row(list, "处理中").findViewById(R.id.tv_record_cancel))
        AppHost.tap(AppHost.dialog().findViewById(R.id.btn_confirm))
        // A wrong trade password first: the dialog reports the error and nothing changes, and its
        // confirm button starts a retry.
        AppHost.pay("111111")
        assertTrue(AppHost.waitFor { AppHost.texts(AppHost.dialog().window!!.decorView).contains("交易密码错误") })
        AppHost.tap(AppHost.dialog().findViewById(R.id.btn_confirm))
        AppHost.pay("123456")
        // With the right password, order index 1, I0002, moves to status 5.
        assertTrue(AppHost.waitFor { user["orders"][1]["status"].asText() == "5" })
        // Its 100 shares leave the holding, 1100 − 100 = 1000; compareTo ignores scale, so 1000
        // and 1000.00 both match.
        assertEquals(0, BigDecimal("1000").compareTo(user["holdings"][0]["shares"].decimalValue()))
        assertTrue(AppHost.waitFor { rows(list).none { texts(it).contains("处理中") } })
    }

    @Test
    fun aPendingEventIsContinuedOrStoppedWithTheTradePassword() {
        val user = investor("13900001504")
        val todos = user.withArray("todos")
        todos.addObject().put("no", "T0001").put("fundCode", "110011").put("msg", "风险等级变更，是否继续持有？")
        // Two pending items, the second tied to order I0002.
        todos.addObject().put("no", "I0002").put("fundCode", "257030").put("msg", "您购买的基金超出风险等级，是否继续？")
        val (_, mine) = mine()
        assertTrue(AppHost.waitFor { mine.requireView().findViewById<TextView>(R.id.tv_five_right).text.toString() == "2个" })
        AppHost.tap(mine.requireView().findViewById(R.id.rl_five))
        val todo = AppHost.follow() as TodoListActivity
        val list = todo.findViewById<RecyclerView>(R.id.recyclerview)

        AppHost.tap(row(list, "风险等级变更").findViewById(R.id.tv_confirm))
        AppHost.pay("111111")
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "交易密码错误" })
        // The wrong password leaves both items on the server.
        assertEquals(2, todos.size())
        AppHost.tap(row(list, "风险等级变更").findViewById(R.id.tv_confirm))
        AppHost.pay("123456")
        // Confirming with the right password removes the item from the server and from the list.
        assertTrue(AppHost.waitFor { todos.size() == 1 && list.adapter!!.itemCount == 1 })

        // Cancelling the item for I0002 also cancels that order, checked by its status below.
        AppHost.tap(row(list, "超出风险等级").findViewById(R.id.tv_cancel))
        AppHost.pay("123456")
        assertTrue(AppHost.waitFor { todos.size() == 0 })
        assertEquals("5", user["orders"][1]["status"].asText())
        // The empty view shows once no pending item is left.
        assertTrue(AppHost.waitFor { todo.findViewById<View>(R.id.rl_empty).visibility == View.VISIBLE })
    }

    @Test
    fun theWatchlistListsWhatWasFollowedAndUnfollowsIt() {
        val user = investor("13900001505")
        val concerns = user.withArray("concerns")
        // Type 1 entries are funds; the type 2 entry names plan ZH901, seeded into fundPlans next.
        concerns.addObject().put("type", "1").put("code", "257030")
        concerns.addObject().put("type", "1").put("code", "161725")
        concerns.addObject().put("type", "2").put("code", "ZH901")
        val plans = server.seed.withArray("fundPlans")
        val plan = plans.addObject().put("planCode", "ZH901").put("planName", "均衡配置组合").put("planTypeName", "稳健型")
            .put("owner", "李华").put("planDesc", "股债均衡").put("createDate", "2026-06-01").put("attendNum", 12)
        try {
            val (_, mine) = mine()
            AppHost.tap(mine.requireView().findViewById(R.id.rl_two))
            val attention = AppHost.follow() as AttentionActivity
            val funds = attention.findViewById<RecyclerView>(R.id.recyclerview)
            // Fund rows show each code in parentheses; both followed funds must be listed.
            assertTrue(AppHost.waitFor { rows(funds).count { texts(it).contains("(257030)") || texts(it).contains("(161725)") } == 2 })
            AppHost.tap(row(funds, "(161725)").findViewById(R.id.tup))
            // The tup button in the 161725 row removes that follow on the server.
            assertTrue(AppHost.waitFor { concerns.none { it["code"].asText() == "161725" } })

            AppHost.tap(attention.findViewById(R.id.rl_plan))
            lateinit var invest: AttentionInvestFragment
            // The plan list lives in a fragment that the plan tab adds, found by type.
            assertTrue(AppHost.waitFor { attention.supportFragmentManager.fragments.filterIsInstance<AttentionInvestFragment>().firstOrNull()?.also { invest = it } != null })
            val planList = invest.requireView().findViewById<RecyclerView>(R.id.recyclerview)
            // The plan row shows its owner after by and the creation date written with dots.
            assertTrue(AppHost.waitFor { rows(planList).any { texts(it).contains("均衡配置组合") && texts(it).contains("by李华 创建于2026.06.01") } })
        } finally {
            // Takes the plan back out of the shared seed whether the test passed or not.
            plans.remove(plans.indexOf(plan))
        }
    }

    @Test
    fun theSettingsOpenWebPagesDownloadAnUpdateCallAndLogOut() {
        val mobile = "13900001506"
        investor(mobile)
        // Kept before logout to check later that the server drops this token.
        val token = LoginInfo.getInstance()!!.token
        val (main, mine) = mine()
        AppHost.tap(mine.requireView().findViewById(R.id.img_me))
        val me = AppHost.follow() as MeActivity
        val list = me.findViewById<ListView>(R.id.list)
        // Drains earlier starts so the next intent read belongs to the click below.
        while (started() != null) continue
        // Items are clicked by position: 4 opens the help centre page, 7 dials, 6 checks for an
        // update.
        list.performItemClick(null, 4, 4)
        val web = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(PromotionH5Activity::class.java.name, web.component!!.className)
        assertEquals("帮助中心", web.getStringExtra("Title"))
        list.performItemClick(null, 7, 7)
        assertEquals("tel:400-000-0000", shadowOf(AppHost.app).nextStartedActivity.dataString)

        val version = server.seed["version"] as ObjectNode
        // A higher versionCode on the server makes the update check offer version 1.1.0.
        version.put("versionCode", "2").put("version", "1.1.0")
        try {
            list.performItemClick(null, 6, 6)
            val update = AppHost.dialog()
            assertEquals("1.1.0", update.findViewById<TextView>(R.id.tv_version).text.toString())
            AppHost.tap(update.findViewById(R.id.btn_confirm))
            // The reports list is read under its own lock.
            assertTrue(AppHost.waitFor { synchronized(server.reports) { server.reports.any { it["kind"].asText() == "apkDownload" } } })
            val apk = File(android.os.Environment.getExternalStorageDirectory(), "FundUpdata.apk")
            // The download lands in external storage and holds the served APK text.
            assertTrue(AppHost.waitFor { apk.exists() && apk.readText() == "APK 1.1.0" })
        } finally {
            // Restores the server version whatever the outcome.
            version.put("versionCode", "1").put("version", "1.0.0")
        }

        AppHost.tap(me.findViewById(R.id.exit))
        AppHost.tap(AppHost.dialog().findViewById(R.id.btn_confirm))
        // Confirming logout clears the cached login at once.
        assertNull(LoginInfo.getInstance())
        assertTrue(me.isFinishing)
        // The server drops the token after the logout request.
        assertTrue(AppHost.waitFor { !server.tokens.containsKey(token) })
        var next: String? = null
        assertTrue(AppHost.waitFor { started()?.also { next = it } == MainActivity::class.java.name })
        // Logout restarts MainActivity while the existing Main is not finished.
        assertFalse(main.isFinishing)
    }
}
