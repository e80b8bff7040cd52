/*
 * Drives the private fund screens under Robolectric against AppHost's server, reset before each
 * test. A private fund opened from the private tab or the home card first shows an IOSMsgDialog;
 * declining leaves the user unqualified and opens nothing, and confirming records the flag on the
 * server and opens PrivateFundsActivity. The detail tests mark the user qualified on the server
 * themselves, open a fund through PageRouter and check its fragments, videos, documents and
 * appointment form. withText() and certification() find dialog views by text and return null when
 * nothing is found.
 */
package cn.ellevel.user

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.ellevel.user.activity.PDFActivity
import cn.ellevel.user.activity.PrivateFundsActivity
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.FlagStore
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.PrivateFundFileFragment
import cn.ellevel.user.module.fragment.PrivateFundFragment
import cn.ellevel.user.module.fragment.PrivateFundInfoFragment
import cn.ellevel.user.module.fragment.PrivateFundIntroFragment
import cn.ellevel.user.module.fragment.dialog.PrivateAppointmentDialog
import com.artifex.mupdf.viewer.ReaderView
import com.lib.dialog.custom.IOSMsgDialog
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the detail decodes its arrow art, which only native graphics really does
class PrivateFundTest {

    private val server get() = AppHost.server

    @Before
    fun setUp() = AppHost.reset()

    /** Signs in as the login page does, which also keeps the account as the default one. */
    private fun signIn(mobile: String) {
        AppHost.signIn(mobile)
        // Keeps the mobile as the default account, as the login page also does.
        AppPreferences.setDefaultAccount(mobile)
    }

    /**
     * Depth-first; returns the first TextView whose text equals text, or null when none does.
     */
    private fun withText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) withText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun certification(main: MainActivity): IOSMsgDialog? {
        // The wait's result is ignored: after it ends, this returns the showing IOSMsgDialog or
        // null.
        AppHost.waitFor(3000) { main.supportFragmentManager.fragments.any { it is IOSMsgDialog && it.dialog?.isShowing == true } }
        return main.supportFragmentManager.fragments.filterIsInstance<IOSMsgDialog>().firstOrNull { it.dialog?.isShowing == true }
    }

    @Test
    fun aPrivateFundOpensOnlyOnceTheUserConfirmsTheyAreAQualifiedInvestor() {
        val main = AppHost.toMain()
        signIn("13900009101")
        AppHost.tap(main.findViewById(R.id.main_rb_2))
        assertTrue(AppHost.waitFor { main.supportFragmentManager.findFragmentByTag("101")?.isVisible == true })
        val tab = main.supportFragmentManager.findFragmentByTag("101") as PrivateFundFragment
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.waitFor { list.findViewHolderForAdapterPosition(0) != null })
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView

        AppHost.tap(first)
        AppHost.tap(withText(certification(main)!!.requireView(), "不确定")!!)
        // Drains every queued start and checks that none opened the detail.
        assertTrue(generateSequence { shadowOf(AppHost.app).nextStartedActivity }.none { it.component?.className == PrivateFundsActivity::class.java.name })
        // path() gives a missing node whose asBoolean is false, so an absent flag passes as well.
        assertFalse(server.users["13900009101"]!!.path("qualified").asBoolean())

        AppHost.tap(first)
        AppHost.tap(withText(certification(main)!!.requireView(), "我确定")!!)
        val detail = AppHost.follow(PrivateFundsActivity::class.java)
        assertEquals("P00001", detail.intent.getStringExtra("FundCode"))
        // Confirming records the qualified flag on the server.
        assertTrue(server.users["13900009101"]!!["qualified"].asBoolean())
    }

    @Test
    fun theHomeTabsPrivateCardAsksForTheConfirmationToo() {
        val main = AppHost.toMain()
        signIn("13900009104")
        val pager = main.findViewById<ViewPager>(R.id.private_viewpager)
        // Waits until the private pager has cards and one of them is attached.
        assertTrue(AppHost.waitFor { (pager.adapter?.count ?: 0) > 0 && pager.findViewById<View>(R.id.itemView) != null })
        AppHost.tap(pager.findViewById(R.id.itemView))
        AppHost.tap(withText(certification(main)!!.requireView(), "我确定")!!)
        assertEquals("P00001", AppHost.follow(PrivateFundsActivity::class.java).intent.getStringExtra("FundCode"))
    }

    @Test
    fun theDetailShowsTheProductItsVideosAndDocumentsAndBooksAnAppointment() {
        val main = AppHost.toMain()
        signIn("13900009102")
        // Set on the server directly, so the detail opens without the confirmation.
        server.users["13900009102"]!!.put("qualified", true)
        FlagStore.setDefaultEnabled(true)
        PageRouter.toPrivateFundDetail(main, "P00002")
        val detail = AppHost.follow(PrivateFundsActivity::class.java)
        val buy = detail.findViewById<TextView>(R.id.btn_buy)
        // The buy button shows the booking label once the product has loaded.
        assertTrue(AppHost.waitFor { buy.text.toString() == "预约购买" })
        assertTrue(buy.isEnabled)
        assertEquals("进取二号", detail.findViewById<TextView>(R.id.fundName).text.toString())
        val info = detail.supportFragmentManager.fragments.first { it is PrivateFundInfoFragment }.requireView()
        assertEquals("进取二号私募证券投资基金", info.findViewById<TextView>(R.id.tv_totleName).text.toString())
        // Opening the detail writes a browse record for this fund and mobile into the seed.
        assertTrue(AppHost.waitFor {
            server.seed.withArray("privateBrowseRecords").any { it["fundCode"].asText() == "P00002" && it["mobile"].asText() == "13900009102" }
        })

        val intro = detail.supportFragmentManager.fragments.first { it is PrivateFundIntroFragment }.requireView()
        val videos = intro.findViewById<LinearLayout>(R.id.videoContainer)
        assertEquals(2, videos.childCount)
        // The play button puts a player into the item's container.
        AppHost.tap(videos.getChildAt(0).findViewById(R.id.list_item_btn))
        val player = videos.getChildAt(0).findViewById<FrameLayout>(R.id.list_item_container).getChildAt(0) as StandardGSYVideoPlayer
        assertEquals("基金经理谈投资", player.titleTextView.text.toString())

        val files = detail.supportFragmentManager.fragments.first { it is PrivateFundFileFragment }.requireView()
        val contracts = files.findViewById<LinearLayout>(R.id.product_contract)
        // The product contract section lists two documents.
        assertTrue(AppHost.waitFor { contracts.childCount == 2 })
        AppHost.tap(contracts.getChildAt(0))
        val pdf = AppHost.follow(PDFActivity::class.java)
        assertEquals("进取二号基金合同", pdf.findViewById<TextView>(R.id.tv_funds_name).text.toString())
        val container = pdf.findViewById<FrameLayout>(R.id.pdfContainer)
        assertTrue(AppHost.waitFor { container.childCount == 1 })
        // The reader's adapter counts the document's pages, 42 for this file.
        assertEquals(42, (container.getChildAt(0) as ReaderView).adapter.count)

        AppHost.tap(buy)
        val booking = detail.supportFragmentManager.fragments.filterIsInstance<PrivateAppointmentDialog>().first().requireView()
        val name = booking.findViewById<EditText>(R.id.edtName)
        val phone = booking.findViewById<EditText>(R.id.edtPhone)
        val tips = booking.findViewById<TextView>(R.id.tvTips)
        // Each case pairs a name and phone with the tip expected: empty name, a one-character
        // name, then a phone starting with 12.
        for ((typed, tip) in listOf(
            ("" to "13900009102") to "请输入姓名", ("张" to "13900009102") to "姓名格式错误", ("张三" to "12900009102") to "手机号格式错误"
        )) {
            name.setText(typed.first)
            phone.setText(typed.second)
            AppHost.tap(booking.findViewById(R.id.pos_btn))
            assertEquals(tip, tips.text.toString())
        }
        name.setText("张三")
        phone.setText("13900009102")
        AppHost.tap(booking.findViewById(R.id.pos_btn))
        // A valid form shows the success panel and saves the appointment on the user's server
        // record.
        assertTrue(AppHost.waitFor { booking.findViewById<View>(R.id.container_success).visibility == View.VISIBLE })
        val booked = server.users["13900009102"]!!["appointments"][0]
        assertEquals("P00002", booked["fundCode"].asText())
        assertEquals("张三", booked["userName"].asText())
    }

    @Test
    fun aProductNotOnSaleCannotBeBookedAndAnUnknownOneIsRefused() {
        val main = AppHost.toMain()
        signIn("13900009103")
        server.users["13900009103"]!!.put("qualified", true)
        // The condition is never true, so this only lets queued work run for 1000 before going on.
        AppHost.waitFor(1000) { false }
        FlagStore.setDefaultEnabled(true)
        PageRouter.toPrivateFundDetail(main, "P00003")
        val detail = AppHost.follow(PrivateFundsActivity::class.java)
        assertTrue(AppHost.waitFor { detail.findViewById<TextView>(R.id.fundName).text.toString() == "量化三号 [lab]" }) // its tag picture after the name
        // The booking button stays disabled for a product not on sale.
        assertFalse(detail.findViewById<View>(R.id.btn_buy).isEnabled)

        AppHost.clearClickGuards()
        FlagStore.setDefaultEnabled(true) // the home's private cards reset it when they bind
        PageRouter.toPrivateFundDetail(main, "P09999")
        AppHost.follow(PrivateFundsActivity::class.java)
        // An unknown code still opens the detail, which then shows the not-found toast.
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "产品不存在" })
    }
}
