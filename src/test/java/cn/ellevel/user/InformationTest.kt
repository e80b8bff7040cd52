/*
 * Exercises the news list, the in-app web screen with its window.shiji JavaScript bridge, the
 * fund-diagnosis flow and the empty screen under Robolectric, using taps, intents and router
 * calls. AppHost.opens runs a block and returns the intent it fired, and AppHost.bringUp turns an
 * intent into a running activity. AppHost.eventually and waitFor poll until data from the server
 * reaches the views. Web pages are checked through the WebView's Robolectric shadow, which records
 * the last loaded URL and the registered JavaScript interfaces.
 */
package cn.ellevel.user

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.activity.EmptyActivity
import cn.ellevel.user.activity.FundDetailPublicActivity
import cn.ellevel.user.activity.InformationActivity
import cn.ellevel.user.activity.PromotionH5Activity
import cn.ellevel.user.activity.RoseListActivity
import cn.ellevel.user.activity.WenjiActivity
import cn.ellevel.user.activity.WenjiCheckingActivity
import cn.ellevel.user.activity.WenjiCheckingSuccessActivity
import cn.ellevel.user.activity.WenjiSearchActivity
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.InformationItem
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.adapter.BaseLoadMoreRecyclerAdapter
import cn.ellevel.user.module.common.APPURL
import cn.ellevel.user.module.common.PageRouter
import com.google.android.material.tabs.TabLayout
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InformationTest {

    @Before
    fun setUp() {
        // the app's Retrofit keeps the base URL it is first built with: the stand-in's
        AppHost.server
        AppHost.reset()
    }

    /**
     * Returns null while the activity has no view with that id, so eventually keeps polling until
     * the view exists.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    /**
     * Every child must be a TextView or the cast throws. In the score circles tested here, each
     * label puts a level and an ability name on two lines.
     */
    private fun labels(layout: ViewGroup) = (0 until layout.childCount).map { (layout.getChildAt(it) as TextView).text.toString() }

    /**
     * Returns null until the page has created its WebView; the login-gated case checks this.
     */
    private fun web(activity: Activity) = activity.findViewById<WebView>(R.id.webview)

    @Test
    fun theInformationTabsListTheServersNewsAndAnArticleOpensOnTheWebScreen() {
        val main = AppHost.toMain()
        AppHost.tap(main.supportFragmentManager.findFragmentByTag("103")!!.requireView().findViewById(R.id.to_info))
        val info = AppHost.follow() as InformationActivity
        // The shown tab is the first fragment whose user-visible hint is set and whose view
        // exists. titles reads the news titles straight from its load-more adapter, so the check
        // does not depend on which rows are laid out.
        val shown = {
            info.supportFragmentManager.fragments.firstOrNull { it.userVisibleHint && it.view != null }
                ?.view?.findViewById<RecyclerView>(R.id.recyclerview)
        }
        @Suppress("UNCHECKED_CAST")
        val titles = { shown()?.adapter?.let { (it as BaseLoadMoreRecyclerAdapter<InformationItem, *>).list.map { n -> n.newsTitle } } }
        AppHost.eventually(listOf("债市周报：收益率小幅下行", "如何挑选一只好基金", "私募备案新规解读")) { titles() }
        AppHost.tap(info.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.view)
        AppHost.eventually(listOf("私募市场月度观察", "私募备案新规解读")) { titles() }
        val list = shown()!!
        if (!AppHost.waitFor(2000) { list.findViewHolderForAdapterPosition(1) != null }) {
            // a page of a pager that was just switched may wait for its next layout pass: do it here
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
            list.layout(list.left, list.top, list.right, list.bottom)
        }
        // Tapping the second row starts the web screen. It loads the article with the action bar
        // shown, and the home button finishes it.
        val article = AppHost.opens(PromotionH5Activity::class.java) {
            AppHost.tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.itemView))
        }
        val page = AppHost.bringUp(article)
        AppHost.eventually("https://h5.service.example/news?id=5") { web(page)?.let { shadowOf(it).lastLoadedUrl } }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutActionBar).visibility)
        AppHost.tap(page.findViewById(R.id.btnHome_lay))
        assertTrue(page.isFinishing)
    }

    @Test
    fun theWebScreenKeepsItsTitleModesBackBackHomeLoginAndJsBridge() {
        val main = AppHost.toMain()
        // Mode 0 opens the page with no action bar; mode 2 shows the title on a dark bar.
        val bare = AppHost.bringUp(AppHost.opens(PromotionH5Activity::class.java) { PageRouter.toWeb(main, APPURL.aboutUsUrl, "关于我们", 0) })
        assertEquals(View.GONE, bare.findViewById<View>(R.id.layoutActionBar).visibility)
        assertEquals(APPURL.aboutUsUrl, shadowOf(web(bare)).lastLoadedUrl)
        // with no one signed in, a page's risk level has no user to go to
        shadowOf(web(bare)).getJavascriptInterface("shiji").let { it.javaClass.getMethod("upDateUserRiskLevel", String::class.java).apply { isAccessible = true }.invoke(it, "4") }
        AppHost.waitFor(300) { false }
        assertEquals(null, LoginInfo.getInstance())
        val dark = AppHost.bringUp(AppHost.opens(PromotionH5Activity::class.java) { PageRouter.toWeb(main, APPURL.helpCenterUrl, "帮助中心", 2) })
        assertEquals("帮助中心", text(dark, R.id.txtTitle))
        assertEquals(0xFF2F3133.toInt(), (dark.findViewById<View>(R.id.layoutActionBar).background as ColorDrawable).color)
        // back steps through the pages the user opened, then leaves
        shadowOf(web(dark)).setCanGoBack(true)
        AppHost.tap(dark.findViewById(R.id.btnHome_lay))
        assertEquals(1, shadowOf(web(dark)).goBackInvocations)
        assertTrue(!dark.isFinishing)
        shadowOf(web(dark)).setCanGoBack(false)
        AppHost.tap(dark.findViewById(R.id.btnHome_lay))
        assertTrue(dark.isFinishing)

        // With the backhome extra, the home button starts the main screen as the web screen
        // finishes.
        val home = Intent(AppHost.app, PromotionH5Activity::class.java).putExtra("URL", APPURL.noticeDetailsUrl).putExtra("backhome", true)
        val notice = AppHost.bringUp(home)
        AppHost.opens(MainActivity::class.java) { AppHost.tap(notice.findViewById(R.id.btnHome_lay)) }
        assertTrue(notice.isFinishing)

        // IsNeedLogin sends the user to the Flutter login first. No WebView exists until the
        // signed-in result comes back, and only then does the page load.
        val mine = Intent(AppHost.app, PromotionH5Activity::class.java).putExtra("URL", APPURL.riskAssessmentUrl).putExtra("IsNeedLogin", true)
        val risk = AppHost.bringUp(mine)
        val login = AppHost.bringUp(AppHost.started())
        assertTrue(login is BoostFlutterActivity)
        assertEquals(null, web(risk))
        val token = AppHost.signIn("13800138201")
        login.finish()
        AppHost.returnResult(login, risk)
        AppHost.eventually(APPURL.riskAssessmentUrl) { web(risk)?.let { shadowOf(it).lastLoadedUrl } }

        // the page's JS bridge (window.shiji)
        val bridge = shadowOf(web(risk)).getJavascriptInterface("shiji")
        // Invokes the first method that reflection lists with that name, then pauses 300 ms like
        // the call above.
        val call = { name: String, args: Array<Any> ->
            bridge.javaClass.methods.first { it.name == name }.apply { isAccessible = true }.invoke(bridge, *args)
            AppHost.waitFor(300) { false }
        }
        call("upDateUserRiskLevel", arrayOf("4"))
        assertEquals("4", LoginInfo.getInstance()!!.customRiskLevel)
        // GetUserInfo answers by loading a javascript:responseFromApp(...) URL whose payload
        // carries the signed-in user's token.
        call("GetUserInfo", arrayOf("{\"mobile\":\"\"}"))
        val answer = shadowOf(web(risk)).lastLoadedUrl
        assertTrue(answer.startsWith("javascript:responseFromApp(") && answer.contains(token))
        // pasted text reaches the page as the string copied, quotes included
        call("copyText", arrayOf("say \"hi\" it's"))
        call("pasteText", arrayOf())
        // The expected URL shows two levels of escaping. JSON writes each double quote as
        // backslash-quote, and the single-quoted JavaScript argument escapes that backslash again
        // and escapes the apostrophe.
        assertEquals("""javascript:responseFromApp('{"ResponseTag":"pasteText","copiedString":"say \\"hi\\" it\'s"}');""", shadowOf(web(risk)).lastLoadedUrl)
        call("ChangeActionBar", arrayOf(true))
        assertEquals(View.GONE, risk.findViewById<View>(R.id.layoutActionBar).visibility)
        // GoFundDetail passes its first argument on as the fund code extra; FinishClick then
        // closes the web screen.
        val detail = AppHost.opens(FundDetailPublicActivity::class.java) { call("GoFundDetail", arrayOf("110011", "3")) }
        assertEquals("110011", detail.getStringExtra("extra_str_fund_code"))
        call("FinishClick", arrayOf("C1"))
        assertTrue(risk.isFinishing)
    }

    @Test
    fun theWenjiDiagnosisGoesFromTheFloatingChickenToAFundsReport() {
        val main = AppHost.toMain()
        val rose = AppHost.bringUp(AppHost.opens(RoseListActivity::class.java) { PageRouter.openPageByUrl(main, "/roseListPage") }) as RoseListActivity
        // Tapping the floating chicken on the rose list opens the diagnosis screen.
        val wenji = AppHost.bringUp(AppHost.opens(WenjiActivity::class.java) { AppHost.tap(rose.chickenView.getView()) })

        // the sample report (257030)
        AppHost.tap(wenji.findViewById(R.id.tv_wenjiNext))
        AppHost.eventually("优秀") { text(wenji, R.id.tv_Yeji_status) }
        assertEquals("稳健增利的业绩得分86，超过同类86%的基金，表现优秀。", text(wenji, R.id.tv_FundYeji))
        // The first score circle's label puts the level and the ability on two lines.
        assertEquals("4.0级\n选股能力", labels(wenji.findViewById(R.id.circularLayout_touzi))[0])
        AppHost.tap(wenji.findViewById(R.id.img_close))
        assertTrue(AppHost.waitFor { wenji.findViewById<View>(R.id.layoutSearch) != null })

        val search = AppHost.bringUp(AppHost.opens(WenjiSearchActivity::class.java) { AppHost.tap(wenji.findViewById(R.id.layoutSearch)) })
        val keyword = search.findViewById<EditText>(R.id.txtKeyWord)
        val list = search.findViewById<ListView>(R.id.searchList)
        // A ListView with headers or footers wraps its adapter, so results unwraps it to reach the
        // search results.
        val results = { list.adapter.let { (it as? HeaderViewListAdapter)?.wrappedAdapter ?: it } as ListAdapter }
        keyword.setText("消费")
        // This keyword matches one fund that diagnosis does not support. Tapping it shows a notice
        // dialog instead of starting a check.
        AppHost.eventually(1) { results().count }
        AppHost.tap(results().getView(0, null, list))
        assertTrue(AppHost.texts(AppHost.dialog().window!!.decorView).any { it.startsWith("基金诊断目前仅支持") })
        ShadowDialog.getLatestDialog().dismiss()

        keyword.setText("增利")
        AppHost.eventually("257030") { (results().getItem(0) as FundItem).fundCode }
        // Choosing a supported fund starts the checking screen and saves the fund's code in the
        // search history.
        val checking = AppHost.opens(WenjiCheckingActivity::class.java) { AppHost.tap(results().getView(0, null, list)) }
        assertTrue(AppPreferences.getSearchHistory("").contains("257030"))
        val progress = AppHost.bringUp(checking)
        assertEquals("稳健增利债券", text(progress, R.id.tv_funds_name))
        // The checking screen moves on by itself, so follow waits up to 15000 ms for the report.
        // By then the progress screen is finishing.
        val report = AppHost.follow(15000) as WenjiCheckingSuccessActivity
        assertTrue(progress.isFinishing)
        AppHost.eventually("稳健增利") { text(report, R.id.tv_fundName) }
        assertEquals("4.12", text(report, R.id.tv_thisYearComeBack))
        assertEquals("35.6亿(2026-09-30)", text(report, R.id.tv_newSize))
        assertEquals("5.0级\n管理经验", labels(report.findViewById(R.id.circularLayout_manager))[0])
        assertEquals("优秀", report.findViewById<View>(R.id.onePie).findViewById<TextView>(R.id.typeName).text.toString())
        // The report's fund-detail link opens the public detail for the same code.
        val detail = AppHost.opens(FundDetailPublicActivity::class.java) { AppHost.tap(report.findViewById(R.id.tv_fundDetail)) }
        assertEquals("257030", detail.getStringExtra("extra_str_fund_code"))
    }

    @Test
    fun theEmptyScreenShowsWhatItsStartPasses() {
        val main = AppHost.toMain()
        // start hands the string to the empty screen, which shows it unchanged.
        val empty = AppHost.bringUp(AppHost.opens(EmptyActivity::class.java) { EmptyActivity.start(main, "110011") })
        assertEquals("110011", text(empty, R.id.empty_content))
    }
}
