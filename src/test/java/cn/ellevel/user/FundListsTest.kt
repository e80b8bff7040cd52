/*
 * Exercises the app's fund lists and its routing. The lists covered are the home entries, banners
 * and private tab, the ranking lists with their tabs, sorts and paging, search with its hot tags,
 * and the manager ranking. The routing covered is every route, flag and event name that
 * PageRouter, BusinessTool and Utils are given here. Most checks pass AppHost.opens the expected
 * activity class and an action, then read extras from the returned intent, above all the fund
 * code. Lists are read from the adapter's own data through items and codes rather than from
 * laid-out rows. Rows are tapped only after tapRow has made sure their views exist. Funds a test
 * adds to the server's lists are removed again in a finally block.
 */
package cn.ellevel.user

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.activity.FundDetailPublicActivity
import cn.ellevel.user.activity.FundManagerDetailActivity
import cn.ellevel.user.activity.FundManagerListActivity
import cn.ellevel.user.activity.FundsOfFundsActivity
import cn.ellevel.user.activity.GoodFundListActivity
import cn.ellevel.user.activity.HotListActivity
import cn.ellevel.user.activity.InformationActivity
import cn.ellevel.user.activity.MeActivity
import cn.ellevel.user.activity.PrivateFundsActivity
import cn.ellevel.user.activity.PromotionH5Activity
import cn.ellevel.user.activity.RatingListActivity
import cn.ellevel.user.activity.Register1Activity
import cn.ellevel.user.activity.RoseListActivity
import cn.ellevel.user.activity.SearchActivity
import cn.ellevel.user.activity.ShelterLineListActivity
import cn.ellevel.user.activity.WalletActivity
import cn.ellevel.user.activity.WenjiActivity
import cn.ellevel.user.activity.ForgetAccountActivity
import cn.ellevel.user.entity.Activities
import cn.ellevel.user.entity.AdBean
import cn.ellevel.user.entity.AdEvent
import cn.ellevel.user.entity.FundDirectorInfoDTO
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.module.adapter.BaseLoadMoreRecyclerAdapter
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.FlagStore
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.HomeFragment
import com.fasterxml.jackson.databind.node.ObjectNode
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FundListsTest {

    private val server get() = AppHost.server

    @Before
    fun setUp() {
        // the app's Retrofit keeps the base URL it is first built with: the stand-in's
        AppHost.server
        AppHost.reset()
    }

    /**
     * Takes every queued started-activity intent off the application's shadow, so a later null
     * check of nextStartedActivity sees only starts made after this call.
     */
    private fun drain() {
        while (shadowOf(AppHost.app).nextStartedActivity != null) continue
    }

    /**
     * Returns the adapter's whole list, including rows not laid out yet. The unchecked cast holds
     * only for adapters built on BaseLoadMoreRecyclerAdapter.
     */
    private fun <T> items(rv: RecyclerView): List<T> {
        @Suppress("UNCHECKED_CAST")
        return (rv.adapter as BaseLoadMoreRecyclerAdapter<T, *>).list
    }

    /**
     * A null list gives an empty result, so a wait can keep polling while the pager page is not
     * yet created.
     */
    private fun codes(rv: RecyclerView?) = if (rv == null) emptyList() else items<FundItem>(rv).map { it.fundCode }

    /** The list of the pager page the user sees (RatingListFragment, FundProfitListFragment). */
    private fun pageView(activity: Activity): View? = (activity as FragmentActivity).supportFragmentManager.fragments
        .firstOrNull { it.userVisibleHint && it.view != null }?.view

    /**
     * Null when no fragment has a visible hint and a view yet, or when that view has no
     * recyclerview.
     */
    private fun page(activity: Activity): RecyclerView? = pageView(activity)?.findViewById(R.id.recyclerview)

    /**
     * Builds a drag by hand: a press 5 px above the bottom edge, then ten moves of 150 px each, 20
     * ms apart. The release comes 1500 px higher at 220 ms, so the list scrolls up towards its
     * end.
     */
    private fun dragUp(rv: RecyclerView) {
        val x = rv.width / 2f
        val y = rv.height - 5f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 150f, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 1500f, 0))
    }

    /** Waits for the list to hold rows and taps the row at position, once it is laid out. */
    private fun tapRow(rv: RecyclerView, position: Int) {
        // Scrolling first brings the row into the laid-out range; without a view holder the tap
        // below would fail on the !!.
        rv.scrollToPosition(position)
        if (!AppHost.waitFor(2000) { rv.findViewHolderForAdapterPosition(position) != null }) {
            // a page of a pager that was just switched may wait for its next layout pass: do it here
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
            rv.layout(rv.left, rv.top, rv.right, rv.bottom)
        }
        AppHost.tap(rv.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /**
     * Runs the action and checks that the detail page it starts is for the given code.
     */
    private fun opensDetail(code: String, tap: () -> Unit) {
        assertEquals(code, AppHost.opens(FundDetailPublicActivity::class.java, tap).getStringExtra("extra_str_fund_code"))
    }

    @Test
    fun theHomeEntriesAndThePrivateTabOpenTheirScreens() {
        val main = AppHost.toMain()
        // The home fragment is tagged "103", the fragment code the PublicModule_Home_page flag
        // maps to below.
        val home = main.supportFragmentManager.findFragmentByTag("103")!!.requireView()
        AppHost.opens(SearchActivity::class.java) { AppHost.tap(home.findViewById(R.id.linear_search)) }
        AppHost.opens(InformationActivity::class.java) { AppHost.tap(home.findViewById(R.id.to_info)) }
        // The public fund card is filled in after its data arrives, so its name is awaited before
        // the card is tapped.
        assertTrue(AppHost.waitFor { home.findViewById<TextView>(R.id.tv_public_name).text.isNotEmpty() })
        opensDetail("257030") { AppHost.tap(home.findViewById(R.id.layPublic)) }
        val news = home.findViewById<android.view.ViewGroup>(R.id.info_container)
        // The news block is awaited to hold 3 items; the first must open the web page with its
        // article address in the URL extra.
        AppHost.eventually(3) { news.childCount }
        val article = AppHost.opens(PromotionH5Activity::class.java) { AppHost.tap(news.getChildAt(0)) }
        assertEquals("https://h5.service.example/news?id=1", article.getStringExtra("URL"))
        // the banners: a link, a public fund, and signed out, a private fund's tab
        val banners = main.supportFragmentManager.findFragmentByTag("103") as HomeFragment
        AppHost.eventually(3) { banners.banners.size }
        // Banner 0 opens a web page ending in newcomer.html, and banner 1 opens the detail of
        // 257030. Banner 2 opens the main screen with fragmentCode 101, the tag of the private
        // tab's fragment.
        assertTrue(AppHost.opens(PromotionH5Activity::class.java) { banners.OnBannerClick(0) }.getStringExtra("URL")!!.endsWith("newcomer.html"))
        opensDetail("257030") { banners.OnBannerClick(1) }
        assertEquals(101, AppHost.opens(MainActivity::class.java) { banners.OnBannerClick(2) }.getIntExtra("fragmentCode", 0))
        // signed out, the wallet asks for the login first; signed in as a qualified investor, a pull shows the private figures
        AppHost.opens(BoostFlutterActivity::class.java) { AppHost.tap(home.findViewById(R.id.tv_open_account)) }
        // The qualified flag is set on the server record, and onRefresh reloads the home as a pull
        // would. The private cards are awaited together with FlagStore's default flag.
        AppHost.signIn("13800138101")
        server.users["13800138101"]!!.put("qualified", true)
        (main.supportFragmentManager.findFragmentByTag("103") as HomeFragment).onRefresh()
        val pager = home.findViewById<ViewPager>(R.id.private_viewpager)
        assertTrue(AppHost.waitFor { FlagStore.isDefaultEnabled() && pager.childCount > 0 })
        // The first private card opens the fund P00001.
        val card = AppHost.opens(PrivateFundsActivity::class.java) { AppHost.tap(pager.getChildAt(0).findViewById(R.id.itemView)) }
        assertEquals("P00001", card.getStringExtra("FundCode"))

        // the private tab: its banner and its list
        AppHost.tap(main.findViewById(R.id.main_rb_2))
        val private = main.supportFragmentManager.findFragmentByTag("101")!!.requireView()
        val pages = (private.findViewById<android.view.ViewGroup>(R.id.banner)).getChildAt(0) as ViewPager
        // The private tab's banner is the first child of R.id.banner, a ViewPager whose pages are
        // awaited before the first is tapped.
        assertTrue(AppHost.waitFor { pages.childCount > 0 })
        assertEquals("P00001", AppHost.opens(PrivateFundsActivity::class.java) { AppHost.tap(pages.getChildAt(0)) }.getStringExtra("FundCode"))
        val list = private.findViewById<RecyclerView>(R.id.recyclerview)
        AppHost.eventually(3) { list.adapter!!.itemCount }
        // Row 1 of the private list opens P00002.
        val fund = AppHost.opens(PrivateFundsActivity::class.java) { tapRow(list, 1) }
        assertEquals("P00002", fund.getStringExtra("FundCode"))
    }

    @Test
    fun theRankingListsShowTheServersFundsSortAndOpenTheirDetail() {
        val main = AppHost.toMain()
        // The intent from opens is handed to bringUp, and the returned screen is the one whose
        // list is read below.
        val hot = AppHost.bringUp(AppHost.opens(HotListActivity::class.java) { PageRouter.openPageByUrl(main, "/hotListPage") })
        val hotList = hot.findViewById<RecyclerView>(R.id.recyclerview)
        AppHost.eventually(4) { codes(hotList).size }
        // The code read at index 1 of the adapter is the one row 1 must open.
        opensDetail(codes(hotList)[1]) { tapRow(hotList, 1) }

        val good = AppHost.bringUp(AppHost.opens(GoodFundListActivity::class.java) { PageRouter.openPageByUrl(main, "/greatListPage") })
        val goodList = good.findViewById<RecyclerView>(R.id.recyclerview)
        // The good fund list holds exactly 257030 and 110011, in that order.
        AppHost.eventually(listOf("257030", "110011")) { codes(goodList) }
        opensDetail("110011") { tapRow(goodList, 1) }

        // Built through an ActivityController so the page can be recreated further down.
        val ratingScreen = Robolectric.buildActivity(RatingListActivity::class.java,
            AppHost.opens(RatingListActivity::class.java) { PageRouter.openPageByUrl(main, "/ratingListPage") }).setup()
        val rating = ratingScreen.get()
        val tabs = rating.findViewById<android.view.ViewGroup>(R.id.titleTabsLayout)
        AppHost.eventually(4) { tabs.childCount }
        // Tab 3 of the four rating tabs lists only 110011.
        AppHost.tap(tabs.getChildAt(3))
        AppHost.eventually(listOf("110011")) { codes(page(rating)) }
        opensDetail("110011") { tapRow(page(rating)!!, 0) }
        // a page that the system recreates (a rotation) keeps its fund type
        val ratingAgain = ratingScreen.recreate().get()
        val tabsAgain = ratingAgain.findViewById<android.view.ViewGroup>(R.id.titleTabsLayout)
        AppHost.eventually(4) { tabsAgain.childCount }
        // After recreation the tab is chosen again and must list the same fund.
        AppHost.tap(tabsAgain.getChildAt(3))
        AppHost.eventually(listOf("110011")) { codes(page(ratingAgain)) }

        // the increase ranking of bonds (type "5") opens on that tab, sorted on the day by default
        val roseScreen = Robolectric.buildActivity(RoseListActivity::class.java, AppHost.opens(RoseListActivity::class.java) {
            // The last argument 5 opens the bond tab, which lists only 257030.
            BusinessTool.orientationEvent(main, "PublicModule_Growth_charts", null, 5)
        }).setup()
        val rose = roseScreen.get()
        AppHost.eventually(listOf("257030")) { codes(page(rose)) }
        AppHost.tap(rose.findViewById<android.view.ViewGroup>(R.id.titleTabsLayout).getChildAt(0))
        // Tab 0 lists all four funds. ll_filter_bar1 reverses that order, and ll_filter_bar2
        // brings back the first order, with each row's profitName then reading 近1月.
        AppHost.eventually(listOf("110011", "257030", "000198", "161725")) { codes(page(rose)) }
        AppHost.tap(pageView(rose)!!.findViewById(R.id.ll_filter_bar1))
        AppHost.eventually(listOf("161725", "000198", "257030", "110011")) { codes(page(rose)) }
        AppHost.tap(pageView(rose)!!.findViewById(R.id.ll_filter_bar2))
        AppHost.eventually(listOf("110011", "257030", "000198", "161725")) { codes(page(rose)) }
        assertEquals("近1月", items<FundItem>(page(rose)!!)[0].profitName)
        opensDetail("110011") { tapRow(page(rose)!!, 0) }
        // The recreated page must again list all four funds in the same order once tab 0 is
        // tapped.
        val roseAgain = roseScreen.recreate().get()
        AppHost.tap(roseAgain.findViewById<android.view.ViewGroup>(R.id.titleTabsLayout).getChildAt(0))
        AppHost.eventually(listOf("110011", "257030", "000198", "161725")) { codes(page(roseAgain)) }
    }

    @Test
    fun aListRefreshesToTheServersFundsAndARankingPagesThroughThem() {
        val main = AppHost.toMain()
        val hot = AppHost.bringUp(AppHost.opens(HotListActivity::class.java) { PageRouter.openPageByUrl(main, "/hotListPage") }) as HotListActivity
        val hotList = hot.findViewById<RecyclerView>(R.id.recyclerview)
        AppHost.eventually(4) { codes(hotList).size }
        val funds = server.list("funds")
        val figures = server.seed["fundFigures"] as ObjectNode
        // Adds twelve copies of the second fund under new codes: with "9900%02d", i = 1 gives
        // "990001" and i = 12 gives "990012". Each copy gets 110011's figures, so the server now
        // lists 4 + 12 = 16 funds.
        val extra = (1..12).map { i -> (funds[1].deepCopy() as ObjectNode).put("fundCode", "9900%02d".format(i)) }
        extra.forEach { funds.add(it); figures.set<ObjectNode>(it["fundCode"].asText(), figures["110011"]) }
        try {
            hot.onRefresh() // the user pulls the list down
            // The refreshed list must hold 16 rows with 16 distinct codes, so no fund comes twice.
            AppHost.eventually(16) { codes(hotList).toSet().size }
            assertEquals(16, codes(hotList).size)

            val rose = AppHost.bringUp(AppHost.opens(RoseListActivity::class.java) { PageRouter.openPageByUrl(main, "/roseListPage") })
            // The ranking first shows 10 rows. Each round drags the list up until paging brings it
            // to 16, all distinct.
            AppHost.eventually(10) { codes(page(rose)).size }
            // the user drags the list up to its end, which asks for the next page
            assertTrue(AppHost.waitFor { dragUp(page(rose)!!); codes(page(rose)).size == 16 })
            assertEquals(16, codes(page(rose)).toSet().size)
        } finally {
            // Each added fund is looked up again by its code just before removal, because every
            // removal shifts the positions of the rest. This runs whether or not the assertions
            // passed.
            extra.forEach { e -> funds.remove(funds.indexOfFirst { it["fundCode"] == e["fundCode"] }); figures.remove(e["fundCode"].asText()) }
        }
    }

    @Test
    fun theSearchListsMatchesKeepsHistoryAndItsHotTagsListTheirFunds() {
        val main = AppHost.toMain()
        val search = AppHost.bringUp(AppHost.opens(SearchActivity::class.java) {
            AppHost.tap(main.supportFragmentManager.findFragmentByTag("103")!!.requireView().findViewById(R.id.linear_search))
        })
        val keyword = search.findViewById<EditText>(R.id.txtKeyWord)
        val results = search.findViewById<ListView>(R.id.searchList)
        // The search runs as the text changes; 成长 matches one fund, which opens 110011.
        keyword.setText("成长")
        AppHost.eventually(1) { results.adapter.count }
        opensDetail("110011") { AppHost.tap(results.adapter.getView(0, null, results)) }

        // A keyword with no match shows the not-found line, which quotes the keyword.
        keyword.setText("没有这只基金")
        val none = search.findViewById<TextView>(R.id.tv_unSearchTxt)
        AppHost.eventually(View.VISIBLE) { none.visibility }
        assertEquals("抱歉，未找到与\"没有这只基金\"相关的基金产品", none.text.toString())

        // An empty keyword brings back the hot list. Its header row carries the first hot fund's
        // name and two tags, and it is awaited until btn_mid exists.
        keyword.setText("")
        val hot = search.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { hot.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btn_mid) != null })
        val header = hot.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("成长先锋混合", header.findViewById<TextView>(R.id.searchName).text.toString())
        assertEquals("大消费", header.findViewById<TextView>(R.id.btn_mid).text.toString())
        assertEquals("科技成长", header.findViewById<TextView>(R.id.btn_right).text.toString())

        // The 大消费 tag opens a list of 110011 and 161725, and row 1 opens 161725.
        val tagged = AppHost.bringUp(AppHost.opens(ShelterLineListActivity::class.java) { AppHost.tap(header.findViewById(R.id.btn_mid)) })
        val list = tagged.findViewById<RecyclerView>(R.id.recyclerview)
        AppHost.eventually(listOf("110011", "161725")) { codes(list) }
        opensDetail("161725") { tapRow(list, 1) }
    }

    @Test
    fun theManagerRankingSortsByItsColumnsAndOpensManagersAndFunds() {
        // The manager ranking is started directly with an intent rather than through a route.
        val managers = AppHost.bringUp(Intent(AppHost.app, FundManagerListActivity::class.java))
        val list = managers.findViewById<RecyclerView>(R.id.recyclerview)
        val names = { items<FundDirectorInfoDTO>(list).map { it.managerName } }
        AppHost.eventually(listOf("王芳", "李华", "张明", "陈静", "赵磊")) { names() }
        // The first tap on working_years gives one order and the second gives its exact reverse:
        // 王芳, 张明, 李华, 赵磊, 陈静 turns into 陈静, 赵磊, 李华, 张明, 王芳.
        AppHost.tap(managers.findViewById(R.id.working_years))
        AppHost.eventually(listOf("王芳", "张明", "李华", "赵磊", "陈静")) { names() }
        AppHost.tap(managers.findViewById(R.id.working_years))
        AppHost.eventually(listOf("陈静", "赵磊", "李华", "张明", "王芳")) { names() }
        // Row 0, 陈静 after the second tap, opens the manager page with M003. The first fund entry
        // of row 1 opens 161725.
        assertEquals("M003", AppHost.opens(FundManagerDetailActivity::class.java) { tapRow(list, 0) }.getStringExtra("managerCode"))
        opensDetail("161725") { AppHost.tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.ll_fund_1)) }
    }

    @Test
    fun theRoutersOpenTheScreenEachRouteFlagAndEventNames() {
        val main: Activity = AppHost.toMain()
        FlagStore.setDefaultEnabled(true)
        // Each of the 14 routes must make openPageByUrl return true and start its screen; the same
        // params map goes with every route.
        val routes = mapOf(
            "/forgetPwdPage/" to ForgetAccountActivity::class.java, "/greatListPage" to GoodFundListActivity::class.java,
            "/informationPage" to InformationActivity::class.java, "/walletPage" to WalletActivity::class.java,
            "/ratingListPage" to RatingListActivity::class.java, "/registerCodePage/" to Register1Activity::class.java,
            "/wenjiPage" to WenjiActivity::class.java, "/fundSearchPage" to SearchActivity::class.java,
            "/hotListPage" to HotListActivity::class.java, "/roseListPage" to RoseListActivity::class.java,
            "/mePage" to MeActivity::class.java, "/loginPage/" to BoostFlutterActivity::class.java,
            "/privateFund/fundDetail/" to PrivateFundsActivity::class.java, "/publicFund/fundDetail/" to FundDetailPublicActivity::class.java
        )
        val params = mapOf("fundCode" to "257030", "fundType" to "2", "phone" to "13800138103", "tabIndex" to 2)
        // the home's private cards set FlagStore from the signed-out answer when they bind: the flag is set again each time
        routes.forEach { (route, cls) -> FlagStore.setDefaultEnabled(true); AppHost.opens(cls) { assertTrue(PageRouter.openPageByUrl(main, route, params)) } }
        // /main starts the main screen with fragmentCode 102, the public fund tab's code in the
        // flag map below.
        assertEquals(102, AppHost.opens(MainActivity::class.java) { PageRouter.openPageByUrl(main, "/main", params) }.getIntExtra("fragmentCode", 0))
        // /webview takes its address and title from the map, and the title arrives as the Title
        // extra. A bare https address opens the web page too, with the address as the URL extra.
        val web = AppHost.opens(PromotionH5Activity::class.java) {
            PageRouter.openPageByUrl(main, "/webview", mapOf("url" to "https://h5.service.example/a.html", "title" to "说明"))
        }
        assertEquals("说明", web.getStringExtra("Title"))
        assertEquals("https://h5.service.example/b.html",
            AppHost.opens(PromotionH5Activity::class.java) { PageRouter.openPageByUrl(main, "https://h5.service.example/b.html") }.getStringExtra("URL"))
        // With the queue drained, an unknown route must return false and start nothing.
        drain()
        assertFalse(PageRouter.openPageByUrl(main, "/noSuchPage"))
        assertEquals(null, shadowOf(AppHost.app).nextStartedActivity)

        // Each of these four flags starts the main screen with the fragment code it maps to.
        val flags = mapOf(
            "PublicModule_Public_offering" to 102, "PublicModule_my" to 100, "PublicModule_senior" to 101, "PublicModule_Home_page" to 103
        )
        flags.forEach { (flag, code) ->
            assertEquals(code, AppHost.opens(MainActivity::class.java) { BusinessTool.orientationEvent(main, flag, null, null) }.getIntExtra("fragmentCode", 0))
        }
        // These flags open their screens with code 257030 and type 2; the last flag starts with a
        // slash.
        mapOf("PublicModule_Good_fund_list" to GoodFundListActivity::class.java, "PublicModule_Hot_list" to HotListActivity::class.java,
            "PublicModule_rating_list" to RatingListActivity::class.java, "PublicModule_Information_research_report" to InformationActivity::class.java,
            "/PublicModule_fund_detail_public" to FundDetailPublicActivity::class.java
        ).forEach { (flag, cls) -> AppHost.opens(cls) { BusinessTool.orientationEvent(main, flag, "257030", 2) } }
        // Each PublicModule_Growth_charts_ suffix opens the increase ranking with its own type
        // string, from "0" for all to "8" for hybrid.
        mapOf("all" to "0", "stock" to "1", "currency" to "2", "index" to "3", "qdii" to "4", "bond" to "5", "break_even" to "6",
            "financial" to "7", "hybrid" to "8"
        ).forEach { (kind, type) ->
            val rose = AppHost.opens(RoseListActivity::class.java) { BusinessTool.orientationEvent(main, "PublicModule_Growth_charts_$kind", null, null) }
            assertEquals(type, rose.getStringExtra("extra_str_tag_coupontype"))
        }

        // Each eventType must open its screen when given value P00001. FlagStore is enabled again
        // before every event.
        val events = mapOf(
            "sj_jingxuan" to MainActivity::class.java, "sj_zhangfu" to RoseListActivity::class.java, "sj_public" to MainActivity::class.java,
            "sj_shiren" to MainActivity::class.java, "sj_shishi" to MainActivity::class.java, "sj_shiji" to MainActivity::class.java,
            "sj_jdjm" to MainActivity::class.java, "sj_qxjz" to MainActivity::class.java, "sj_jhjy" to MainActivity::class.java,
            "sj_haoji" to GoodFundListActivity::class.java, "sj_remen" to HotListActivity::class.java,
            "sj_private_detail" to PrivateFundsActivity::class.java, "sj_pingji" to RatingListActivity::class.java,
            "sj_zuhe" to FundsOfFundsActivity::class.java, "url" to PromotionH5Activity::class.java
        )
        events.forEach { (type, cls) ->
            FlagStore.setDefaultEnabled(true)
            AppHost.opens(cls) { Utils.goToPages(main as FragmentActivity, Activities().apply { eventType = type; eventValue = "P00001" }, "标题") }
        }
        // sj_geji carries its type, fund code and fund type in a nested AdEvent and opens the
        // detail of that code.
        val geji = Activities().apply { adevent = AdEvent().apply { eventType = "sj_geji"; value = "110011"; fundType = "3" } }
        opensDetail("110011") { Utils.goToPages(main as FragmentActivity, geji, "") }

        // All three ad actions must call the callback once each, so next ends at 3. Action 1
        // routes by a flag and action 2 by a path; for action 3 only the count is checked.
        var next = 0
        AppHost.opens(HotListActivity::class.java) { BusinessTool.adEvent(main, AdBean().apply { action = 1; linkId = "PublicModule_Hot_list" }) { next++ } }
        AppHost.opens(WenjiActivity::class.java) { BusinessTool.adEvent(main, AdBean().apply { action = 2; linkId = "/wenjiPage" }) { next++ } }
        BusinessTool.adEvent(main, AdBean().apply { action = 3 }) { next++ }
        assertEquals(3, next)
        // clickEvent with type 1 opens a web address, type 2 opens a flag's screen, and type 3
        // opens a fund detail when a fund type is given.
        AppHost.opens(PromotionH5Activity::class.java) { BusinessTool.clickEvent(main, 1, "https://h5.service.example/c.html", null, null) }
        AppHost.opens(RatingListActivity::class.java) { BusinessTool.clickEvent(main, 2, "PublicModule_rating_list", null, null) }
        opensDetail("000198") { BusinessTool.clickEvent(main, 3, "", "000198", 1) }
        drain()
        // Without a fund type, type 3 must start nothing, checked against the drained queue.
        BusinessTool.clickEvent(main, 3, "", "000198", null)
        assertEquals(null, shadowOf(AppHost.app).nextStartedActivity)
    }
}
