/*
 * Checks the app's start paths under Robolectric against AppHost's server, reset before each test.
 * A first launch goes through the guide, later launches through the splash ad, and deep links open
 * their page over Main. Other tests cover declining the privacy agreement, the update dialog, the
 * home tab's content and the tab bar. startedClasses() drains Robolectric's queue of started
 * activities, and shown() returns a fragment only while it is visible.
 */
package cn.ellevel.user

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.activity.FundDetailPublicActivity
import cn.ellevel.user.activity.HotListActivity
import cn.ellevel.user.activity.RoseListActivity
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.HomeFragment
import cn.ellevel.user.module.fragment.MineFragment
import cn.ellevel.user.module.fragment.PrivateFundFragment
import com.fasterxml.jackson.databind.node.ObjectNode
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.idlefish.flutterboost.containers.FlutterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    /**
     * Drains and returns the class names of every queued started activity, oldest first.
     */
    private fun startedClasses() =
        generateSequence { shadowOf(AppHost.app).nextStartedActivity }.map { it.component?.className }.toList()

    private fun shown(main: MainActivity, tag: String) =
        main.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isVisible }

    @Test
    fun aFirstLaunchShowsTheGuideThenMainOnTheHomeTab() {
        val loading = AppHost.launch()
        val guide = AppHost.follow() as GuideActivity
        // Page 3 of the guide is the one where the OK button shows.
        guide.findViewById<ViewPager>(R.id.guideViewPager).currentItem = 3
        val ok = guide.findViewById<View>(R.id.tvOk)
        assertEquals(View.VISIBLE, ok.visibility)
        ok.performClick()
        // Hands the guide's result back to the loading screen, which then starts Main.
        AppHost.returnResult(guide, loading)
        val main = AppHost.follow() as MainActivity
        assertTrue(loading.isFinishing)
        // Main opens on the home fragment, tagged 103.
        assertTrue(shown(main, "103") is HomeFragment)
    }

    @Test
    fun aLaterLaunchShowsTheSplashAdAndItsCountdownAndATapFollowsTheAd() {
        // Matching the guide version to the app's own skips the guide and goes to the splash ad.
        AppPreferences.setGuideVersionCode(Utils.getAppVersionCode())
        val loading = AppHost.launch()
        val skip = loading.findViewById<TextView>(R.id.btn_ad)
        // The countdown starts at 3 and is seen ticking down to 2 before the tap.
        assertTrue(AppHost.waitFor { skip.visibility == View.VISIBLE && skip.text == "跳过(3)" })
        assertTrue(AppHost.waitFor { loading.findViewById<ImageView>(R.id.img_ad).drawable != null })
        assertTrue(AppHost.waitFor { skip.text == "跳过(2)" })
        loading.findViewById<View>(R.id.img_ad).performClick()
        // A tap on the ad starts the ad's page and Main, in that order.
        assertEquals(listOf(HotListActivity::class.java.name, MainActivity::class.java.name), startedClasses().take(2))
        assertTrue(loading.isFinishing)
        // The tap is reported to the server as an ad event with action 2.
        assertTrue(AppHost.waitFor {
            synchronized(server.reports) { server.reports.any { it["kind"].asText() == "ad" && it["action"].asInt() == 2 } }
        })
    }

    @Test
    fun aDeepLinkOpensItsPageOverMain() {
        AppPreferences.setGuideVersionCode(Utils.getAppVersionCode())
        // Each case is a link, the page it should open and one extra that page must carry.
        listOf(
            Triple("PublicModule_fund_detail_public?fundCode=161725&fundType=3", FundDetailPublicActivity::class.java, "extra_str_fund_code" to "161725"),
            Triple("PublicModule_Growth_charts_bond", RoseListActivity::class.java, "extra_str_tag_coupontype" to "5")
        ).forEach { (link, page, extra) ->
            val skip = AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("ellevel://app/$link"))).findViewById<View>(R.id.btn_ad)
            assertTrue(AppHost.waitFor { skip.visibility == View.VISIBLE })
            skip.performClick()
            // Destructuring needs at least two queued starts: the linked page first, then Main.
            val (top, below) = generateSequence { shadowOf(AppHost.app).nextStartedActivity }.toList()
            assertEquals(listOf(page.name, MainActivity::class.java.name), listOf(top, below).map { it.component!!.className })
            assertEquals(extra.second, top.getStringExtra(extra.first))
        }
    }

    /**
     * Carries the exit status out of the SecurityManager so System.exit can be caught instead of
     * ending the JVM.
     */
    private class ExitCalled(val status: Int) : SecurityException()

    @Test
    fun decliningThePrivacyAgreementExits() {
        val main = AppHost.toMain()
        val dialog = AppHost.dialog()
        val before = System.getSecurityManager()
        /**
         * checkPermission is a no-op so that other checks, including putting back the old manager,
         * still pass.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        /**
         * status stays null if the click never calls exit, which fails the check below.
         */
        val status = try {
            dialog.findViewById<View>(R.id.btn_cancel).performClick()
            null
        } catch (e: ExitCalled) {
            e.status
        } finally {
            // Puts back the previous manager whatever the outcome.
            System.setSecurityManager(before)
        }
        assertEquals(0, status)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aNewerVersionOnTheServerOpensTheUpdateDialog() {
        val version = server.seed["version"] as ObjectNode
        version.put("versionCode", "2").put("version", "1.1.0")
        try {
            AppHost.toMain()
            val privacy = AppHost.dialog()
            // Accepting the privacy dialog lets the version check run.
            AppHost.tap(privacy.findViewById(R.id.btn_confirm))
            assertTrue(AppHost.waitFor {
                AppHost.dialog().findViewById<TextView>(R.id.tv_version)?.text == "1.1.0"
            })
            // the user lets the app install updates, then downloads one
            shadowOf(AppHost.app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES)
            // With the permission granted, confirming starts the download and then an installer
            // intent.
            AppHost.tap(AppHost.dialog().findViewById(R.id.btn_confirm))
            assertTrue(AppHost.waitFor {
                // Found by the APK MIME type among all queued starts.
                generateSequence { shadowOf(AppHost.app).nextStartedActivity }.any { it.type == "application/vnd.android.package-archive" }
            })
        } finally {
            // Restores the server version whatever the outcome.
            version.put("versionCode", "1").put("version", "1.0.0")
        }
    }

    @Test
    fun theHomeTabShowsTheServersBannersFeaturedFundsAndNews() {
        val main = AppHost.toMain()
        val home = shown(main, "103") as HomeFragment
        val view = home.requireView()
        // Three news items, two private cards and three banners come from the server's seed.
        assertTrue(AppHost.waitFor { view.findViewById<LinearLayout>(R.id.info_container).childCount == 3 })
        assertTrue(AppHost.waitFor { view.findViewById<ViewPager>(R.id.private_viewpager).adapter!!.count == 2 })
        assertEquals(3, home.banners.size)
        assertTrue(AppHost.waitFor { view.findViewById<ImageView>(R.id.fund_tag)?.drawable != null })
        // The featured public fund's name shows its code.
        assertTrue(AppHost.waitFor { view.findViewById<TextView>(R.id.tv_public_name).text.contains("257030") })
    }

    @Test
    fun eachTabOpensItsFragmentAndMineAsksForTheLoginFirst() {
        val main = AppHost.toMain()
        AppHost.tap(main.findViewById(R.id.main_rb_2))
        assertTrue(shown(main, "101") is PrivateFundFragment)
        AppHost.tap(main.findViewById(R.id.main_rb_3))
        // Tab 3 shows a Flutter fragment tagged 102.
        assertTrue(shown(main, "102") is FlutterFragment)

        AppHost.tap(main.findViewById(R.id.main_rb_4))
        val login = AppHost.follow() as BoostFlutterActivity
        // Tab 4 opens the Flutter login page instead of the Mine fragment.
        assertEquals("/loginPage/", login.url)
        // Main stays on the previous tab while the login page is open.
        assertTrue(shown(main, "102") is FlutterFragment)
        AppHost.signIn()
        login.finish()
        AppHost.returnResult(login, main)
        // After signing in and returning the login result, the Mine fragment tagged 100 shows.
        assertTrue(AppHost.waitFor { shown(main, "100") is MineFragment })
    }
}
