package cn.ellevel.user

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import org.robolectric.RuntimeEnvironment
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.common.CommonUtils
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.NetMgr
import cn.ellevel.user.server.BackendStandIn
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Does the host's part for tests and AppStart: the backend stand-in, the launcher's permissions, the main
 * looper run while the app's own threads take real time, and each activity the app starts brought up as
 * the system would.
 */
object AppHost {

    /** One stand-in a JVM: the app's Retrofit instances keep the base URL they were built with. */
    val server: BackendStandIn by lazy {
        BackendStandIn.start().also { System.setProperty("ellevel.server", it.baseUrl()) }
    }

    val app: ShijiApplication
        get() = RuntimeEnvironment.getApplication() as ShijiApplication

    fun grantStartPermissions() {
        server
        shadowOf(app).grantPermissions(
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
        )
    }

    /**
     * The launcher activity started by the intent (the home screen's launcher intent unless a link is given), on a
     * phone whose storage is mounted (Robolectric's default is removed).
     */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): LoadingActivity {
        grantStartPermissions()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        while (shadowOf(app).nextStartedActivity != null) continue
        intent.setClassName(app, LoadingActivity::class.java.name)
        return Robolectric.buildActivity(LoadingActivity::class.java, intent).setup().get()
    }

    /** A later launch (the guide already seen) through the splash, skipped, to MainActivity. */
    fun toMain(): MainActivity {
        AppPreferences.setGuideVersionCode(Utils.getAppVersionCode())
        val skip = launch().findViewById<View>(R.id.btn_ad)
        if (waitFor(3000) { skip.visibility == View.VISIBLE }) skip.performClick()
        return (follow() as MainActivity).also { settle() }
    }

    /**
     * Runs the main looper until the app has had no request in flight for a while, so that a late answer (main's
     * launch chain ends in the home dialog ad) can't land in the next test.
     */
    fun settle() {
        val clients = NetMgr::class.java.getDeclaredField("clientMap").apply { isAccessible = true }.get(NetMgr) as Map<*, *>
        var quiet = 0
        waitFor { if (clients.values.sumOf { (it as OkHttpClient).dispatcher().runningCallsCount() } == 0) quiet++ else quiet = 0; quiet >= 5 }
    }

    /** A user's tap: the app's double-tap guards are cleared and both clocks move on first, as between a user's taps. */
    fun tap(view: View) {
        clearClickGuards()
        Thread.sleep(300)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Puts the app's double-tap guards back to no tap yet (Utils' reads the wall clock, CommonUtils' the system clock). */
    fun clearClickGuards() {
        for (guard in listOf(Utils::class.java, CommonUtils::class.java)) {
            guard.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        }
    }

    /** Runs the main looper until done holds or the time is up; the app's network and timers run meanwhile. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The next start the app asks for, of the given screen if one is named (other starts meanwhile are passed over), left unstarted. */
    fun started(screen: Class<*>? = null, timeoutMs: Long = 10000): Intent =
        startedWhere(timeoutMs) { screen == null || it.component?.className == screen.name }

    /** The next start of a screen other than main, which the skipped splash may start twice, left unstarted. */
    fun startedPastMain(): Intent = startedWhere { it.component?.className != MainActivity::class.java.name }

    /** The next start of a screen other than main, brought up. */
    fun followPastMain(): Activity = bringUp(startedPastMain())

    private fun startedWhere(timeoutMs: Long = 10000, accept: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        check(waitFor(timeoutMs) {
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(accept)
            intent != null
        }) { "no activity started" }
        return intent!!
    }

    /** Waits for the next activity the app starts and creates, starts and resumes it. */
    fun follow(timeoutMs: Long = 10000): Activity = bringUp(started(null, timeoutMs))

    /** The next start of the screen, brought up. */
    fun <T : Activity> follow(screen: Class<T>): T = screen.cast(bringUp(started(screen)))!!

    /** What the action starts, once the starts before it are passed over; it must be the given screen. */
    fun opens(screen: Class<*>, action: () -> Unit): Intent {
        while (shadowOf(app).nextStartedActivity != null) continue
        clearClickGuards()
        action()
        return started().also { assertEquals(screen.name, it.component!!.className) }
    }

    /** Waits until actual gives expected, then asserts it. */
    fun <T> eventually(expected: T, actual: () -> T) {
        waitFor { actual() == expected }
        assertEquals(expected, actual())
    }

    @Suppress("UNCHECKED_CAST")
    fun bringUp(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Hands a finished activity's result back to the one that started it for a result. */
    fun returnResult(from: Activity, to: Activity) {
        val shadow = shadowOf(from)
        shadowOf(to).receiveResult(from.intent, shadow.resultCode, shadow.resultIntent)
        ShadowLooper.idleMainLooper()
    }

    /** Signs a new user in on the stand-in and keeps the login the way the app caches it. */
    fun signIn(mobile: String = "13800138000"): String {
        val token = server.registerAndSignIn(mobile, "abc12345")
        val info = server.users[mobile]!!.deepCopy().put("token", token)
        info.remove("password")
        LoginInfo.SaveCache(info.toString())
        return token
    }

    /** Clears what the app keeps in statics between tests: Glide, its preferences, the cached login, the pending tab. */
    fun reset() {
        Glide.tearDown()
        AppPreferences.preferences!!.edit().clear().commit()
        LoginInfo.SaveCache(null)
        MainActivity.selectedTab = -1
        MainActivity.childFragmentCode = -1
        clearClickGuards()
    }

    /** The dialog the app shows next, once it is on screen. */
    fun dialog(): Dialog {
        check(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }) { "no dialog shown" }
        return ShadowDialog.getLatestDialog()
    }

    /** Types the trade password on the keypad of the password dialog on screen (PayPasswordView). */
    fun pay(password: String) {
        val keys = intArrayOf(
            R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
            R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
            R.id.pay_keyboard_eight, R.id.pay_keyboard_nine
        )
        check(waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.pay_box1) != null } == true }) { "no password dialog" }
        val pad = ShadowDialog.getLatestDialog()
        password.forEach { pad.findViewById<View>(keys[it - '0']).performClick() }
        waitFor(300) { false }
    }

    /** The texts a view shows, in order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws the view into a PNG under target/screens/ and returns the file. */
    fun screenshot(view: View, name: String): File {
        waitFor(300) { false }
        val width = if (view.width > 0) view.width else 720
        val height = if (view.height > 0) view.height else 1280
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
