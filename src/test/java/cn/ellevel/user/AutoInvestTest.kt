/*
 * Drives the automatic investment plan screens end to end and then reads the user's server record
 * to check what was stored. Each test signs in a user with an opened fund account and a bank card,
 * then creates, pauses, stops, resumes or changes a plan through the app's own pages. openMyPlans
 * walks from the Mine tab through the login to the plans page. list, segment and act then reach
 * the three status tabs and the action buttons of a row. Each trade is confirmed with AppHost.pay,
 * where "123456" is the trade password given to openAccount.
 */
package cn.ellevel.user

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.activity.HistoryChargeBacksActivity
import cn.ellevel.user.activity.MyFundVoteActicity
import cn.ellevel.user.activity.VoteActivity
import cn.ellevel.user.activity.VoteModifyActivity
import cn.ellevel.user.module.adapter.HistoryChargeBacksAdapter
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.MineFragment
import cn.ellevel.user.widget.PickerScrollView
import cn.ellevel.user.widget.SegmentControl
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class AutoInvestTest {

    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    /**
     * The card's tradeAcco and bankAccountId are built from the mobile, for example
     * "T13922220001", so each test's user has its own ids. The assertions read plans from the node
     * returned here, so it serves as the server's live record of that user.
     */
    private fun signInWithAccount(mobile: String): ObjectNode {
        AppHost.signIn(mobile)
        val card = JsonNodeFactory.instance.objectNode().put("bankName", "工商银行").put("bankCode", "102")
            .put("bankAccount", "6222020200115678").put("bankAccountId", "BA$mobile").put("tradeAcco", "T$mobile")
            .put("bankSign", "1").put("limitAmountSingle", 50000).put("limitAmountSingleName", "5万")
            .put("limitAmountDay", 200000).put("limitAmountDayName", "20万")
        return server.openAccount(mobile, "李四", "110101199202021234", "123456", card)
    }

    /** Turns the picker the row opens to the given line and confirms it. */
    private fun pick(row: View, index: Int) {
        AppHost.tap(row)
        val picker = AppHost.dialog()
        picker.findViewById<PickerScrollView>(R.id.pickerView).setSelected(index)
        AppHost.tap(picker.findViewById(R.id.finish))
    }

    /** My plans, reached from the Mine tab after the login it asks for; the user's account and plans are set up meanwhile. */
    private fun openMyPlans(mobile: String, plans: (ObjectNode) -> Unit): MyFundVoteActicity {
        val main = AppHost.toMain()
        AppHost.tap(main.findViewById(R.id.main_rb_4))
        val login = AppHost.follow() as BoostFlutterActivity
        // The caller's plans are written into the record while the login screen is still up and
        // before returnResult hands control back, so the plans page finds them on its first load.
        plans(signInWithAccount(mobile))
        login.finish()
        AppHost.returnResult(login, main)
        lateinit var mine: MineFragment
        assertTrue(AppHost.waitFor {
            (main.supportFragmentManager.findFragmentByTag("100") as? MineFragment)?.also { mine = it }?.isVisible == true
        })
        AppHost.tap(mine.requireView().findViewById(R.id.rl_four))
        return AppHost.follow() as MyFundVoteActicity
    }

    /**
     * Each status tab is a fragment tagged with the string form of its code. The !! fails the test
     * at once when that tab's fragment has not been created yet.
     */
    private fun list(plans: MyFundVoteActicity, tag: Int): RecyclerView =
        plans.supportFragmentManager.findFragmentByTag("$tag")!!.requireView().findViewById(R.id.recyclerview)

    /**
     * Switches tabs with a single ACTION_UP at the middle of one of three equal segments: for a
     * control 300 px wide, index 1 gives x = 300 × 1.5 / 3 = 150. The never-true wait that follows
     * serves as a plain pause.
     */
    private fun segment(plans: MyFundVoteActicity, index: Int) {
        val control = plans.findViewById<SegmentControl>(R.id.segment_control)
        val x = control.width * (index + 0.5f) / 3
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        AppHost.waitFor(300) { false }
    }

    /** Taps the row's action (终止, 暂停, 修改, 恢复) at the position. */
    private fun act(rows: RecyclerView, position: Int) {
        // Only the first row is read, so act is used only after the list has been awaited to hold
        // exactly one row.
        val tags = rows.getChildAt(0).findViewById<ViewGroup>(R.id.children_layout)
        AppHost.tap(tags.getChildAt(position))
    }

    /**
     * The trade account and bank account id are copied from the user's first card. The plan starts
     * at since, one day after createTime, with period unit "1" and fix day "4", the values the
     * vote test expects the app to store for 每周 and 周三.
     */
    private fun weeklyPlan(user: ObjectNode, since: LocalDate) {
        user.withArray("plans").addObject().put("id", 7).put("fundCode", "110011").put("fundName", "成长先锋混合")
            .put("fundTypeName", "混合型").put("shareClass", "A").put("minFixAllot", 10).put("tradeAcco", user["cards"][0]["tradeAcco"].asText())
            .put("bankAccountId", user["cards"][0]["bankAccountId"].asText()).put("bankCode", "102").put("bankName", "工商银行")
            .put("bankSign", "1").put("account", "5678").put("clientId", user["clientId"].asText()).put("protocolStatus", "A")
            .put("createTime", since.minusDays(1).toString()).put("balance", 300).put("protocolPeriodUnit", "1")
            .put("protocolFixDay", "4").put("tradePeriod", "每周").put("firstExchdate", since.toString())
    }

    @Test
    fun aNewWeeklyPlanIsKeptAndListed() {
        val mobile = "13922220001"
        val user = signInWithAccount(mobile)
        val main = AppHost.toMain()
        PageRouter.toVotePage(main, "110011")
        val vote = AppHost.follow() as VoteActivity
        assertTrue(AppHost.waitFor { vote.findViewById<TextView>(R.id.tv_bank_info).text.startsWith("工商银行") })
        assertEquals("成长先锋", vote.findViewById<TextView>(R.id.tv_funds_name).text.toString())
        val box = vote.findViewById<CheckBox>(R.id.check_box)
        assertTrue(AppHost.waitFor { box.visibility == View.VISIBLE })

        vote.findViewById<EditText>(R.id.vote_money).setText("5")
        // The error is read right after setText with no wait, so the amount check runs on the text
        // change; 5 is below the 10 yuan the message names.
        assertEquals("最低买入金额为10元", vote.findViewById<TextView>(R.id.vote_money_error).text.toString())
        vote.findViewById<EditText>(R.id.vote_money).setText("500")
        pick(vote.findViewById(R.id.rl_vote_period), 1)
        pick(vote.findViewById(R.id.rl_vote_day), 2)
        assertEquals("每周", vote.findViewById<TextView>(R.id.period).text.toString())
        assertEquals("周三", vote.findViewById<TextView>(R.id.vote_day).text.toString())
        // Reopened, the day picker stands on the chosen day, so confirming it keeps that day.
        AppHost.tap(vote.findViewById(R.id.rl_vote_day))
        AppHost.tap(AppHost.dialog().findViewById(R.id.finish))
        assertEquals("周三", vote.findViewById<TextView>(R.id.vote_day).text.toString())
        val confirm = vote.findViewById<TextView>(R.id.confirm)
        // The confirm button stays disabled until the agreement box is checked.
        assertTrue(!confirm.isEnabled)
        box.isChecked = true
        AppHost.tap(confirm)
        AppHost.pay("123456")

        // After the payment the plans page is expected to open. The record then holds the amount
        // 500, period unit "1", fix day "4" and status "A".
        val plans = AppHost.follow() as MyFundVoteActicity
        val plan = user["plans"][0]
        assertEquals(listOf("110011", "500", "1", "4", "A"),
            listOf("fundCode", "balance", "protocolPeriodUnit", "protocolFixDay", "protocolStatus").map { plan[it].asText() })
        val rows = list(plans, MyFundVoteActicity.CODE_FRAGMENT_INTRO)
        assertTrue(AppHost.waitFor { AppHost.texts(rows).containsAll(listOf("成长先锋混合", "每周三定投:", "500元")) })
    }

    @Test
    fun aPlanIsPausedStoppedAndResumedWithTheTradePassword() {
        val plans = openMyPlans("13922220002") { weeklyPlan(it, LocalDate.now().minusWeeks(3)) }
        val user = server.users["13922220002"]!!
        AppHost.tap(plans.findViewById(R.id.questioned))
        val faq = AppHost.dialog()
        // " 1 、" cannot match " 10 、" because of the space after the 1, so a count of 2 needs both
        // item 1 and item 10 of the FAQ.
        assertTrue(AppHost.waitFor { AppHost.texts(faq.window!!.decorView).count { it.startsWith(" 10 、") || it.startsWith(" 1 、") } == 2 })
        faq.dismiss()

        val running = list(plans, MyFundVoteActicity.CODE_FRAGMENT_INTRO)
        assertTrue(AppHost.waitFor { running.childCount == 1 })
        assertFalse((running.parent.parent as View).findViewById<View>(R.id.emptyView).isShown)
        // The tab labels are read in order through reflection on SegmentControl's private texts
        // field.
        val labels = SegmentControl::class.java.getDeclaredField("texts").apply { isAccessible = true }
        assertEquals(listOf("定投中", "已暂停", "已终止"), labels.get(plans.findViewById(R.id.segment_control)))
        // Action 1 of the running row sets the status to "P". The row must then leave the running
        // list, and it appears again on the 已暂停 tab.
        act(running, 1)
        AppHost.pay("123456")
        assertTrue(AppHost.waitFor { user["plans"][0]["protocolStatus"].asText() == "P" })
        assertTrue(AppHost.waitFor { running.adapter!!.itemCount == 0 })

        segment(plans, 1)
        val paused = list(plans, MyFundVoteActicity.CODE_FRAGMENT_RULE)
        assertTrue(AppHost.waitFor { paused.childCount == 1 })
        act(paused, 0)
        // A wrong trade password brings the 交易密码错误 toast, and the status read right after must
        // still be "P".
        AppHost.pay("111111")
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "交易密码错误" })
        assertEquals("P", user["plans"][0]["protocolStatus"].asText())
        act(paused, 0)
        AppHost.pay("123456")
        // With the right password the status becomes "H" and the plan moves to the 已终止 tab. The
        // action there brings it back to "A".
        assertTrue(AppHost.waitFor { user["plans"][0]["protocolStatus"].asText() == "H" })

        segment(plans, 2)
        val stopped = list(plans, MyFundVoteActicity.CODE_FRAGMENT_RESULT)
        assertTrue(AppHost.waitFor { stopped.childCount == 1 })
        act(stopped, 0)
        AppHost.pay("123456")
        assertTrue(AppHost.waitFor { user["plans"][0]["protocolStatus"].asText() == "A" })
    }

    @Test
    fun aPlansChangesAreKeptAndItsPastDebitsPage() {
        val lastWednesday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.WEDNESDAY))
        val plans = openMyPlans("13922220003") { weeklyPlan(it, lastWednesday.minusWeeks(29)) }
        val user = server.users["13922220003"]!!
        val running = list(plans, MyFundVoteActicity.CODE_FRAGMENT_INTRO)
        assertTrue(AppHost.waitFor { running.childCount == 1 })

        AppHost.tap(running.getChildAt(0).findViewById(R.id.history_chargebacks))
        val history = AppHost.follow() as HistoryChargeBacksActivity
        val debits = history.findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = debits.adapter as HistoryChargeBacksAdapter
        // The history is expected to hold one debit per Wednesday from the plan's start to
        // lastWednesday. That is 29 weeks plus the first debit, so 30 rows: 20 on the first page,
        // newest first.
        assertTrue(AppHost.waitFor { adapter.basicItemCount == 20 })
        assertEquals(lastWednesday.toString(), adapter.getItem(0)!!.orderDate)
        assertTrue(AppHost.waitFor {
            // A new scroll starts only after the last one has stopped, and scrolling goes on until
            // the next page brings the count to 30.
            if (debits.scrollState == RecyclerView.SCROLL_STATE_IDLE) debits.smoothScrollBy(0, 5000)
            adapter.basicItemCount == 30
        })
        assertEquals(lastWednesday.minusWeeks(29).toString(), adapter.getItem(29)!!.orderDate)

        act(running, 2)
        val modify = AppHost.follow() as VoteModifyActivity
        modify.findViewById<EditText>(R.id.vote_money).setText("800")
        // The day picker opens on the plan's own day, so confirming it keeps 周三.
        AppHost.tap(modify.findViewById(R.id.vote_day))
        AppHost.tap(AppHost.dialog().findViewById(R.id.finish))
        assertEquals("周三", modify.findViewById<TextView>(R.id.vote_day).text.toString())
        pick(modify.findViewById(R.id.period), 0)
        pick(modify.findViewById(R.id.vote_day), 14)
        assertEquals("15日", modify.findViewById<TextView>(R.id.vote_day).text.toString())
        AppHost.tap(modify.findViewById(R.id.next))
        AppHost.pay("123456")
        assertTrue(AppHost.waitFor { modify.isFinishing })
        // The record keeps the new amount 800, period unit "0" and fix day "15".
        assertEquals(listOf("800", "0", "15"), listOf("balance", "protocolPeriodUnit", "protocolFixDay").map { user["plans"][0][it].asText() })
    }
}
