/*
 * Drives the fund trading screens end to end under Robolectric: buying, selling, converting, and
 * the tips page that comes before a trade. Each test first creates an investor on the server that
 * AppHost exposes and caches a login copy, so the app starts signed in. It then walks the screens
 * with AppHost taps, waits and payments. Finally it checks both the views and the server-side user
 * record, whose holdings and orders arrays the trades change. Every followPastMain cast names the
 * screen the flow is expected to open next, in order. AppHost.reset runs before every test.
 */
package cn.ellevel.user

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.activity.ChoicenessIntoFundActivity
import cn.ellevel.user.activity.FundAssDetailActivity
import cn.ellevel.user.activity.FundBuySuccessActivity
import cn.ellevel.user.activity.FundSellActivity
import cn.ellevel.user.activity.FundSellSuccessActivity
import cn.ellevel.user.activity.FundTipsActivity
import cn.ellevel.user.activity.FundsBuyActivity
import cn.ellevel.user.activity.PDFActivity
import cn.ellevel.user.activity.TradeRecordActivity
import cn.ellevel.user.activity.TransformsActivity
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import com.artifex.mupdf.viewer.ReaderView
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class TradeTest {

    /**
     * A getter, not a stored value, so it reads AppHost.server again on each use, after reset has
     * run.
     */
    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    @Test
    fun buyAFundAboveTheRiskLevelOnceTheTipsAreConfirmedWithOneWrongPassword() {
        val user = investor("13900000131")
        // The second card goes only into the server record, since the cached login never carries
        // cards. In the card list it sits at adapter position 1, after the card that investor
        // created.
        user.withArray("cards").addObject().put("accountId", "B13900000131").put("bankCode", "CMB").put("bankName", "招商银行")
            .put("bankAccount", "6225880211223344").put("bankSign", "1").put("singleLimit", 50000)
        val main = AppHost.toMain()
        PageRouter.toFundBuy(main, "161725")
        // The buy screen comes first, and the tips screen then opens over it, showing the fund's
        // R4 level.
        val buy = AppHost.followPastMain() as FundsBuyActivity
        val tips = AppHost.followPastMain() as FundTipsActivity
        assertTrue(tips.findViewById<TextView>(R.id.tv_msg).run { isShown && text.contains("R4") })
        assertEquals("继续购买", tips.findViewById<Button>(R.id.btnConfirm).text)
        AppHost.tap(tips.findViewById(R.id.btnConfirm))
        // Finishing the tips screen alone does not fill the buy screen; returnResult hands the
        // result back, and only then does the fund name appear.
        assertTrue(AppHost.waitFor { tips.isFinishing })
        AppHost.returnResult(tips, buy)
        assertTrue(AppHost.waitFor { buy.findViewById<TextView>(R.id.tv_funds_name).text == "消费指数增强" })
        AppHost.tap(buy.findViewById(R.id.rl_bank_info))
        val cards = inDialog(R.id.list_view) as RecyclerView
        // RecyclerView makes no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        cards.measure(0, 0)
        cards.layout(0, 0, 720, 1280)
        AppHost.tap(cards.findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(buy.findViewById<TextView>(R.id.tv_bank_info).text.startsWith("招商银行(6225880211223344)"))

        val confirm = buy.findViewById<View>(R.id.confirm_buy)
        val disclosure = buy.findViewById<CheckBox>(R.id.check_box)
        // The disclosure checkbox becomes visible only after the screen loads, hence the wait.
        assertTrue(AppHost.waitFor { disclosure.visibility == View.VISIBLE })
        (disclosure.text as Spanned).getSpans(0, disclosure.text.length, ClickableSpan::class.java)[0].onClick(disclosure)
        val pdf = AppHost.followPastMain() as PDFActivity
        val pages = pdf.findViewById<FrameLayout>(R.id.pdfContainer)
        assertTrue(AppHost.waitFor { pages.childCount == 1 })
        // The reader view is added once the document loads, and its adapter holds 4 pages.
        assertEquals(4, (pages.getChildAt(0) as ReaderView).adapter.count)
        val money = buy.findViewById<FloatingLabelEditText>(R.id.et_money)
        money.text = "1000"
        // With an amount entered but the disclosure unchecked, confirm stays disabled; checking
        // the box is what enables it.
        assertFalse(confirm.isEnabled)
        disclosure.isChecked = true
        assertTrue(confirm.isEnabled)
        assertEquals("0.12%", buy.findViewById<TextView>(R.id.new_rate).text)
        // 5 is under the fund's minimum of 10, so the tap puts the error in the field label
        // instead of asking for a password.
        money.text = "5"
        AppHost.tap(confirm)
        assertEquals("输入金额不得小于起购金额10元", money.label!!.text)
        money.text = "1000"
        AppHost.tap(confirm)
        // A wrong password comes first. Its alert must be dismissed before paying again with
        // 135790, the trade password that investor sets.
        AppHost.pay("111111")
        AppHost.tap(inDialog(R.id.tv_alert_confirm))
        AppHost.pay("135790")
        val done = AppHost.followPastMain() as FundBuySuccessActivity
        assertEquals("1,000", done.findViewById<TextView>(R.id.money).text)
        // Only one order exists, so the failed payment placed none.
        assertEquals(1, user.withArray("orders").size())
        assertEquals("I", user.withArray("orders")[0]["tradeType"].asText())
        assertEquals(1011.75, shares(user, "161725"), 0.001)
        // The holding records the card picked in the dialog, not the first card.
        assertEquals("B13900000131", user.withArray("holdings")[0]["accountId"].asText())
        // the holding's page lists the order with its card, and offers no purchase while subscriptions are suspended
        main.startActivity(Intent(main, FundAssDetailActivity::class.java).putExtra("fundCode", "161725"))
        val asset = AppHost.followPastMain()
        // The card shows as bank name plus the last four digits of its account number.
        assertTrue(AppHost.waitFor { shown(asset.findViewById(R.id.recyclerview)).containsAll(listOf("1,000元", "(招商银行|尾号3344)")) })
        assertEquals("暂停购买", asset.findViewById<TextView>(R.id.tv_buy).text)
    }

    @Test
    fun sellPartOfAHoldingFromItsAssetPageWithinTheShareChecks() {
        val user = investor("13900000132")
        // 500 shares costing 600 in total; name and type come from the server's fund 257030.
        hold(user, "257030", "500", "600")
        val main = AppHost.toMain()
        main.startActivity(Intent(main, FundAssDetailActivity::class.java).putExtra("fundCode", "257030"))
        val asset = AppHost.followPastMain()
        AppHost.tap(asset.findViewById(R.id.tv_sell))
        val sell = AppHost.followPastMain() as FundSellActivity
        val share = sell.findViewById<TextView>(R.id.tv_share)
        assertTrue(AppHost.waitFor { share.text == "500" })
        val field = sell.findViewById<FloatingLabelEditText>(R.id.et_money)
        // 600 is above the 500 shares available.
        field.text = "600"
        AppHost.tap(sell.findViewById(R.id.confirm_sell))
        assertEquals("输入份额不得超过可卖出份额(500)", field.label!!.text)
        // 495 of 500 would leave 5, under the minimum holding of 10 that the message names.
        field.text = "495"
        AppHost.tap(sell.findViewById(R.id.confirm_sell))
        assertEquals("剩余份额不得小于最低保有份额(10)", field.label!!.text)
        // Neither failed check reached payment: no showing dialog holds the pay box.
        assertEquals(null, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.pay_box1) != null })

        field.text = "200"
        AppHost.tap(sell.findViewById(R.id.confirm_sell))
        AppHost.pay("135790")
        val done = AppHost.followPastMain() as FundSellSuccessActivity
        assertEquals("200", done.findViewById<TextView>(R.id.money).text)
        // Selling 200 of 500 leaves 300 shares. The cost check matches cost shrinking in
        // proportion: 600 × 300 / 500 = 360.
        assertEquals(300.0, shares(user, "257030"), 0.001)
        assertEquals(360.0, shares(user, "257030", "cost"), 0.001)
        // A sell is recorded with tradeType R, where the buy above used I.
        assertEquals("R", user.withArray("orders")[0]["tradeType"].asText())
    }

    @Test
    fun transformAHoldingIntoAChosenFund() {
        val user = investor("13900000133")
        // 300 shares costing 600.
        hold(user, "110011", "300", "600")
        val main = AppHost.toMain()
        main.startActivity(Intent(main, TransformsActivity::class.java).putExtra("fundCode", "110011"))
        val transforms = AppHost.followPastMain() as TransformsActivity
        assertTrue(AppHost.waitFor { transforms.findViewById<TextView>(R.id.tv_share).text == "300份" })
        AppHost.tap(transforms.findViewById(R.id.rl_into_fund))
        val choice = AppHost.followPastMain() as ChoicenessIntoFundActivity
        val list = choice.findViewById<RecyclerView>(R.id.recyclerview)
        list.measure(0, 0)
        list.layout(0, 0, 720, 1280)
        // Two target funds are offered, and the first, 257030, is chosen; returnResult then
        // carries the choice back to the conversion screen.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.returnResult(choice, transforms)
        assertEquals("(257030)", transforms.findViewById<TextView>(R.id.into_fund_code).text)

        transforms.findViewById<FloatingLabelEditText>(R.id.et_share).text = "100"
        AppHost.tap(transforms.findViewById(R.id.confirm_transforms))
        AppHost.pay("135790")
        // After paying, the flow lands on the trade records rather than a result screen.
        val records = AppHost.followPastMain() as TradeRecordActivity
        assertTrue(AppHost.waitFor { shown(records.findViewById(R.id.recyclerview)).contains("+210元") })
        // 100 of 300 shares leave 200 in the source fund, while the target fund now holds 170.38
        // shares.
        assertEquals(200.0, shares(user, "110011"), 0.001)
        assertEquals(170.38, shares(user, "257030"), 0.001)
        val order = user.withArray("orders")[0]
        // A conversion is recorded with tradeType V and names its target fund.
        assertEquals("V", order["tradeType"].asText())
        assertEquals("257030", order["targetFundCode"].asText())
    }

    @Test
    fun theTipsPageSendsToTheRiskTestOrAsksForTheMissingAccountInformationAndTheTradeGoesOn() {
        val user = investor("13900000134")
        // The cache call is repeated after each change, because the earlier cached copy still
        // holds the removed field.
        user.remove("customRiskLevel")
        cache(user)
        val main = AppHost.toMain()
        PageRouter.toFundBuy(main, "257030")
        AppHost.followPastMain() as FundsBuyActivity
        val test = AppHost.followPastMain() as FundTipsActivity
        // With no risk level in the login, the tips screen offers the risk test instead of a way
        // on.
        assertEquals("马上测评", test.findViewById<Button>(R.id.btnConfirm).text)
        AppHost.tap(test.findViewById(R.id.btnConfirm))
        // The page started by that button carries the risk test address in its URL extra.
        assertTrue(AppHost.startedPastMain().getStringExtra("URL")!!.endsWith("riskAssementStart"))

        // A level is now set, but email and address are missing, so the tips screen becomes a form
        // with a submit button.
        user.put("customRiskLevel", "3").remove(listOf("email", "address"))
        cache(user)
        // The third argument prefills the amount, which comes back at the end as 20,000.
        PageRouter.toFundBuy(main, "257030", "20000")
        val buy = AppHost.followPastMain() as FundsBuyActivity
        val tips = AppHost.followPastMain() as FundTipsActivity
        assertEquals("提交", tips.findViewById<Button>(R.id.btnConfirm).text)
        // The education field is filled in from the user record once loaded; it is saved below as
        // code 01.
        assertTrue(AppHost.waitFor { tips.findViewById<TextView>(R.id.tv_xueli).text == "初中及以下" })
        AppHost.tap(tips.findViewById(R.id.btnConfirm))
        // Submitting with email and address still empty keeps the screen open.
        assertFalse(tips.isFinishing)
        tips.findViewById<EditText>(R.id.et_email).setText("wang@example.com")
        tips.findViewById<EditText>(R.id.et_address).setText("北京市朝阳区建国路1号")
        AppHost.tap(tips.findViewById(R.id.btnConfirm))
        // Submitting the form asks for the trade password before the tips screen finishes.
        AppHost.pay("135790")
        assertTrue(AppHost.waitFor { tips.isFinishing })
        // The server record now holds the entered address and the education code.
        assertEquals("北京市朝阳区建国路1号", user["address"].asText())
        assertEquals("01", user["education"].asText())
        AppHost.returnResult(tips, buy)
        assertTrue(AppHost.waitFor { buy.findViewById<TextView>(R.id.tv_funds_name).text == "稳健增利债券" })
        assertEquals("20,000", buy.findViewById<FloatingLabelEditText>(R.id.et_money).text)
    }

    /** A signed-in user with an opened account and one signed card, cached as the app keeps its login. */
    private fun investor(mobile: String): ObjectNode {
        // Sign-in comes first so its token can go into the cached login.
        val token = AppHost.signIn(mobile)
        val card = JsonNodeFactory.instance.objectNode()
            .put("accountId", "A$mobile").put("bankCode", "ICBC").put("bankName", "工商银行")
            .put("bankAccount", "6222020200112233").put("bankSign", "1").put("singleLimit", 50000)
            .put("limitAmountSingleName", "5万").put("limitAmountDayName", "20万")
        // Creates the server record with trade password 135790 and returns it. The trades update
        // this same node, which is why the tests read holdings and orders from it.
        val user = server.openAccount(mobile, "王小明", "110101199001011234", "135790", card)
        user.put("email", "wang@example.com").put("address", "北京市朝阳区").put("certValidDate", "20351231")
            .put("taxationType", "1")
        // Must be set before cache, which reads it.
        this.token = token
        cache(user)
        return user
    }

    /**
     * Kept across one test, so a later cache call reuses the token from investor.
     */
    private var token = ""

    private fun cache(user: ObjectNode) {
        // deepCopy leaves the server record whole. Only the copy loses the passwords and the
        // cards, holdings and orders before it is saved as the login cache.
        val info = user.deepCopy().put("token", token)
        info.remove(listOf("password", "tradePassword", "cards", "holdings", "orders"))
        LoginInfo.SaveCache(info.toString())
    }

    private fun hold(user: ObjectNode, code: String, shares: String, cost: String) {
        // first throws NoSuchElementException if the server has no fund with this code.
        val f = server.list("funds").first { it["fundCode"].asText() == code }
        // Name and type are copied from the server fund so the screens can show them; shares and
        // cost are parsed exactly from the strings given.
        user.withArray("holdings").addObject().put("fundCode", code).put("fundName", f["fundName"].asText())
            .put("fundType", f["fundType"].asText()).put("shares", BigDecimal(shares)).put("cost", BigDecimal(cost))
    }

    /**
     * key picks the field, shares by default; first throws when no holding has the code.
     */
    private fun shares(user: ObjectNode, code: String, key: String = "shares"): Double =
        user.withArray("holdings").first { it["fundCode"].asText() == code }[key].asDouble()

    /** The texts of a list, laid out as on screen. */
    private fun shown(list: RecyclerView): List<String> {
        // Laying the list out first makes its rows exist before their texts are read.
        list.measure(0, 0)
        list.layout(0, 0, 720, 1280)
        return AppHost.texts(list)
    }

    /** A view of the dialog now showing that holds it. */
    private fun inDialog(id: Int): View {
        // Fails unless the most recent dialog is showing and contains the id. getLatestDialog sees
        // only that last dialog, so an earlier one is never searched.
        assertTrue(AppHost.waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true })
        return ShadowDialog.getLatestDialog().findViewById(id)
    }
}
