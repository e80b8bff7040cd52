package cn.ellevel.user

import android.view.View
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start, with Robolectric as the host: the backend stand-in, the launcher activity of the manifest
 * with its application, the start chain run by the main looper (permissions, the guide on a first launch,
 * the privacy agreement, the home tab, then a later launch with the splash ad), and a PNG of each screen
 * under target/screens/. Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private fun save(view: View, name: String) = println("screen: " + AppHost.screenshot(view, name).path)

    @Test
    fun start() {
        AppHost.reset()
        val loading = AppHost.launch()
        val guide = AppHost.follow() as GuideActivity
        save(guide.window.decorView, "1-guide")
        guide.findViewById<ViewPager>(R.id.guideViewPager).currentItem = 3
        guide.findViewById<View>(R.id.tvOk).performClick()
        AppHost.returnResult(guide, loading)

        val main = AppHost.follow() as MainActivity
        val privacy = AppHost.dialog()
        save(privacy.window!!.decorView, "2-privacy-agreement")
        AppHost.tap(privacy.findViewById(R.id.btn_confirm))
        AppHost.waitFor(3000) { false }
        save(main.window.decorView, "3-main-home-tab")

        main.finish()
        val later = AppHost.launch()
        val skip = later.findViewById<View>(R.id.btn_ad)
        AppHost.waitFor { skip.visibility == View.VISIBLE }
        save(later.window.decorView, "4-splash-ad")
        skip.performClick()
        val again = AppHost.follow() as MainActivity
        AppHost.waitFor(3000) { false }
        save(again.window.decorView, "5-main-again")
    }
}
