/*
 * Checks two notification paths under Robolectric against AppHost's server, reset before each
 * test. A tap routed through MiPushActivity restarts the app at LoadingActivity and closes itself.
 * On a given launch count with notifications off, Main shows the notification guide, and closing
 * it sends two reports that reported() looks for.
 */
package cn.ellevel.user

import android.app.NotificationManager
import cn.ellevel.user.activity.MiPushActivity
import cn.ellevel.user.common.AppPreferences
import com.fasterxml.jackson.databind.node.ObjectNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    /**
     * True when any report of the given kind has field equal to value; read under the list's own
     * lock.
     */
    private fun reported(kind: String, field: String, value: Int) = synchronized(server.reports) {
        server.reports.any { it["kind"].asText() == kind && it[field].asInt() == value }
    }

    @Test
    fun aNotificationClickOpensTheAppFromItsStart() {
        val click = Robolectric.buildActivity(MiPushActivity::class.java).setup().get()
        // The click always restarts at LoadingActivity rather than opening a page directly.
        assertEquals(LoadingActivity::class.java.name, shadowOf(AppHost.app).nextStartedActivity.component!!.className)
        assertTrue(click.isFinishing)
    }

    @Test
    fun theThirteenthLaunchShowsTheNotificationGuideAndBothReportsReachTheServer() {
        // Twelve recorded launches, so the launch by toMain() below is the thirteenth.
        repeat(12) { AppPreferences.incrementLaunchCount() }
        // Marks the privacy agreement as accepted so its dialog does not show.
        AppPreferences.privacyAgreementDialog = true
        // The guide asks to turn notifications on, so it shows only while they are off.
        shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // The home dialog ad comes first in the launch chain and would stop it before the guide.
        val homeDialogAd = server.list("ads").first { it["location"].asInt() == 1 } as ObjectNode
        homeDialogAd.put("enabled", false)
        try {
            AppHost.toMain()
            val guide = AppHost.dialog()
            AppHost.tap(guide.findViewById(R.id.btn_close))
            val id = server.seed["guideWindow"]["id"].asInt()
            // Closing the guide reports the guide's id and an open status of 0.
            assertTrue(AppHost.waitFor { reported("guideWinAction", "guideWinId", id) && reported("guideWinAction", "openStatus", 0) })
            assertTrue(reported("guideWinPermission", "status", 1))
            assertTrue(!guide.isShowing)
        } finally {
            // Turns the ad back on whatever the outcome.
            homeDialogAd.put("enabled", true)
        }
    }
}
