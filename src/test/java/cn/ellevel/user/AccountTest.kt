/*
 * Runs the account screens end to end under Robolectric, against the server that AppHost starts.
 * The flows are registration by SMS code, login password reset and change, the gesture lock, trade
 * password change and recovery, and adding, signing and defaulting a bank card. Each test begins
 * from AppHost.reset and reaches MainActivity through the splash. It then opens screens by route
 * or by tap and brings up each started activity with AppHost.follow. Checks go both to the screens
 * and to the user records held on the server. Helpers poll the main looper instead of asserting at
 * once, because the app's network answers arrive on their own threads.
 */
package cn.ellevel.user

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.ellevel.user.activity.AddBankcardActivity
import cn.ellevel.user.activity.BankCardManagerActivity
import cn.ellevel.user.activity.BankSignActivity
import cn.ellevel.user.activity.FindBackTraPassActivity
import cn.ellevel.user.activity.ForgetAccountActivity
import cn.ellevel.user.activity.MeActivity
import cn.ellevel.user.activity.ModLoginPasswordActivity
import cn.ellevel.user.activity.ModTradePasswordActivity
import cn.ellevel.user.activity.PasswordManagerActivity
import cn.ellevel.user.activity.Register1Activity
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.fragment.ResetPasswordFragment
import cn.ellevel.user.module.fragment.dialog.ChooseBankFragment
import cn.ellevel.user.module.fragment.dialog.CitySelectFragment
import cn.ellevel.user.server.Accounts
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.SecurityCodeView
import cn.ellevel.user.widget.switchButtonView.SwitchButton
import com.fasterxml.jackson.databind.node.JsonNodeFactory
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * This is a getter, so every read returns AppHost's lazily started server, which is shared for
     * the whole JVM.
     */
    private val server get() = AppHost.server

    /**
     * Statics such as preferences, the cached login and the click guards would otherwise carry
     * from one test into the next.
     */
    @Before
    fun setUp() = AppHost.reset()

    /**
     * Returns whether that toast appeared in time rather than asserting; callers wrap it in
     * assertTrue or check.
     */
    private fun toast(text: String) = AppHost.waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Waits for the server to record an SMS for the number and for the app's sent toast. It then
     * removes the code, so a later call for the same number waits for a new send instead of
     * reusing this one.
     */
    private fun code(mobile: String): String {
        check(AppHost.waitFor { Accounts.inbox[mobile] != null }) { "no SMS to $mobile: " + ShadowToast.getTextOfLatestToast() }
        check(toast("验证码已发送")) { "the app did not take the send: " + ShadowToast.getTextOfLatestToast() }
        return Accounts.inbox.remove(mobile)!!
    }

    private fun type(root: View, id: Int, text: String) =
        root.findViewById<FloatingLabelEditText>(id).editText!!.setText(text)

    /** A signed-in user whose account is open with one card, cached the way the app keeps its login. */
    private fun opened(mobile: String): ObjectNode {
        // AppHost.signIn registers the number with the login password "abc12345", which is why
        // later tests use it as the right old password.
        val token = AppHost.signIn(mobile)
        val card = JsonNodeFactory.instance.objectNode().put("bankCode", "102").put("bankName", "工商银行")
            .put("bankAccount", "6222020000000001").put("bankAccountId", "6222020000000001").put("accountId", "A1")
            .put("tradeAcco", "T1").put("bankSign", "1").put("defaultCardUser", "1").put("mobileTelno", mobile)
        // The tests read the app's later changes through the returned node. Its trade password
        // "123456" and the ID number given here are what the trade password tests type.
        val user = server.openAccount(mobile, "张三", "110101199001011234", "123456", card)
        // The fields are removed from a deep copy only, so the returned record keeps them.
        LoginInfo.SaveCache(user.deepCopy().put("token", token).apply { remove(listOf("password", "tradePassword", "cards")) }.toString())
        return user
    }

    private inline fun <reified T : DialogFragment> dialogFragment(activity: FragmentActivity): T {
        var found: T? = null
        // The reified type lets filterIsInstance pick the fragment; the predicate also stores the
        // match. check throws if none appears before the wait times out.
        check(AppHost.waitFor { activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.also { found = it } != null })
        return found!!
    }

    /** Taps a row as the list shows it. */
    private fun clickRow(list: ListView, index: Int) {
        // A ListView's children are only its visible rows, so the child index is the adapter index
        // minus firstVisiblePosition. Example: index 1 with first visible position 0 is child 1.
        check(AppHost.waitFor { list.childCount > index - list.firstVisiblePosition }) { "row $index not shown" }
        AppHost.tap(list.getChildAt(index - list.firstVisiblePosition))
    }

    private fun me(main: MainActivity): MeActivity {
        PageRouter.toMePage(main)
        val me = AppHost.follow() as MeActivity
        // The password row existing shows that the page's layout is in place.
        check(AppHost.waitFor { me.findViewById<View>(R.id.ll_password) != null })
        return me
    }

    @Test
    fun aNewNumberRegistersWithTheSmsCodeAndSkipsBindingToMain() {
        val main = AppHost.toMain()
        val mobile = "13900001201"
        PageRouter.openPageByUrl(main, "/registerCodePage/", mapOf("phone" to mobile))
        val register = AppHost.follow() as Register1Activity
        // Filling the code view is what submits the code; code waits for the SMS the page sends
        // for the number it was opened with.
        register.findViewById<SecurityCodeView>(R.id.securityCodeView).editContent = code(mobile)
        assertTrue(AppHost.waitFor { register.findViewById<View>(R.id.input_container).visibility == View.VISIBLE })
        register.findViewById<EditText>(R.id.fll_password).setText("abc12345")
        register.findViewById<CheckBox>(R.id.check_box1).isChecked = true
        AppHost.tap(register.findViewById(R.id.btnregister))
        assertTrue(AppHost.waitFor { register.findViewById<View>(R.id.succeed_container).visibility == View.VISIBLE })
        assertFalse(register.findViewById<View>(R.id.btnregister).isShown)
        assertEquals("abc12345", server.users[mobile]!!["password"].asText())
        assertEquals(mobile, LoginInfo.getInstance()!!.mobile)

        // The register screen is still at hand after success, so both its buttons can be tapped in
        // turn. Each tap's start is then followed.
        AppHost.tap(register.findViewById(R.id.no_bind))
        assertTrue(AppHost.follow() is MainActivity)
        AppHost.tap(register.findViewById(R.id.bind))
        assertEquals("authenticationPage", (AppHost.follow() as BoostFlutterActivity).url)
    }

    @Test
    fun aTakenNumberAndAWrongSmsCodeAreRefused() {
        val main = AppHost.toMain()
        // Registering the number first makes the register page refuse it.
        AppHost.signIn("13900001202")
        PageRouter.openPageByUrl(main, "/registerCodePage/", mapOf("phone" to "13900001202"))
        // The started screen is brought up only so that it runs its check; the activity itself is
        // not needed.
        AppHost.follow()
        assertTrue(toast("该手机号已注册"))

        PageRouter.openPageByUrl(main, "/registerCodePage/", mapOf("phone" to "13900001203"))
        val register = AppHost.follow() as Register1Activity
        // Each digit is moved up by one, wrapping 9 to 0, so the code keeps its length but is
        // wrong at every place. Example: 1239 becomes 2340.
        val wrong = code("13900001203").map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        register.findViewById<SecurityCodeView>(R.id.securityCodeView).editContent = wrong
        assertTrue(toast("短信验证码不正确"))
        assertEquals(View.GONE, register.findViewById<View>(R.id.input_container).visibility)
        // A refused code must not create the user.
        assertTrue(server.users["13900001203"] == null)
    }

    @Test
    fun aForgottenLoginPasswordIsResetBySmsCode() {
        val main = AppHost.toMain()
        val mobile = "13900001204"
        server.registerAndSignIn(mobile, "old12345")
        PageRouter.openPageByUrl(main, "/forgetPwdPage/")
        // The controller is kept, unlike with AppHost.follow, so the screen can be recreated
        // later.
        val screen = Robolectric.buildActivity(ForgetAccountActivity::class.java, AppHost.started(ForgetAccountActivity::class.java)).setup()
        val forget = screen.get()
        val root = forget.findViewById<View>(R.id.fragment_content)
        type(root, R.id.fll_phone, mobile)
        assertEquals("获取验证码", root.findViewById<Button>(R.id.lblTime).text.toString())
        AppHost.tap(root.findViewById(R.id.lblTime))
        // Asking for an SMS code first shows an image captcha. The wait lasts until its image has
        // loaded, and the answer is read back from the server's single stored captcha.
        val captcha = AppHost.dialog()
        assertTrue(AppHost.waitFor { captcha.findViewById<ImageView>(R.id.iv_check).drawable != null })
        captcha.findViewById<EditText>(R.id.check_et).setText(Accounts.captchas.values.single())
        AppHost.tap(captcha.findViewById(R.id.tv_ok))
        type(root, R.id.fll_txtValidCode, code(mobile))
        AppHost.tap(root.findViewById(R.id.next))

        var reset: ResetPasswordFragment? = null
        assertTrue(AppHost.waitFor { forget.supportFragmentManager.fragments.filterIsInstance<ResetPasswordFragment>().firstOrNull()?.also { reset = it } != null })
        // the system recreates the screen (a rotation) before the new password is typed
        val again = screen.recreate().get()
        // The fragment found before the rotation belongs to the destroyed activity. The recreated
        // one must hold exactly one restored instance.
        reset = again.supportFragmentManager.fragments.filterIsInstance<ResetPasswordFragment>().single()
        type(reset!!.requireView(), R.id.fll_newpass, "new12345")
        type(reset!!.requireView(), R.id.fll_surepass, "new12345")
        AppHost.tap(reset!!.requireView().findViewById(R.id.btnsure))
        assertTrue(AppHost.waitFor { again.isFinishing })
        assertEquals("new12345", server.users[mobile]!!["password"].asText())
    }

    @Test
    fun theLoginPasswordChangesOnlyWithTheRightOldOne() {
        val main = AppHost.toMain()
        opened("13900001205")
        AppHost.tap(me(main).findViewById(R.id.ll_password))
        val manager = AppHost.follow() as PasswordManagerActivity
        AppHost.tap(manager.findViewById(R.id.rl_one))
        val change = AppHost.follow() as ModLoginPasswordActivity
        val root = change.window.decorView
        // A wrong old password must leave the stored password unchanged.
        type(root, R.id.fll_oldpass, "wrong123")
        type(root, R.id.fll_newpass, "next1234")
        type(root, R.id.fll_surepass, "next1234")
        AppHost.tap(change.findViewById(R.id.btnsure))
        assertTrue(toast("原密码不正确"))
        assertEquals("abc12345", server.users["13900001205"]!!["password"].asText())

        // Only the old password is retyped; the new and confirm fields keep their text from the
        // first try.
        type(root, R.id.fll_oldpass, "abc12345")
        AppHost.tap(change.findViewById(R.id.btnsure))
        assertTrue(AppHost.waitFor { change.isFinishing })
        assertEquals("next1234", server.users["13900001205"]!!["password"].asText())
    }

    @Test
    fun theGestureLockTurnsOnOnlyWithTheLoginPassword() {
        val main = AppHost.toMain()
        opened("13900001207")
        AppHost.tap(me(main).findViewById(R.id.ll_password))
        val manager = AppHost.follow() as PasswordManagerActivity
        val toggle = manager.findViewById<SwitchButton>(R.id.toggle)
        // A wrong password leaves both the switch and the stored preference off. The right one
        // turns both on.
        for ((password, on) in listOf("wrong123" to false, "abc12345" to true)) {
            toggle.performClick()
            val check = AppHost.dialog()
            check.findViewById<EditText>(R.id.check_et).setText(password)
            AppHost.tap(check.findViewById(R.id.tv_ok))
            assertTrue(AppHost.waitFor { toggle.isChecked == on && AppPreferences.getIsGesturePasswordSet() == on })
            if (!on) assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(View.VISIBLE, manager.findViewById<View>(R.id.ll_bottom).visibility)
    }

    @Test
    fun theTradePasswordIsChangedAndThenRecoveredBySmsCode() {
        val main = AppHost.toMain()
        val mobile = "13900001206"
        val user = opened(mobile)
        AppHost.tap(me(main).findViewById(R.id.ll_password))
        val manager = AppHost.follow() as PasswordManagerActivity
        AppHost.tap(manager.findViewById(R.id.rl_two))
        val change = AppHost.follow() as ModTradePasswordActivity
        val root = change.window.decorView
        // This is the trade password that opened gave the account.
        type(root, R.id.fll_oldpass, "123456")
        type(root, R.id.fll_newpass, "654321")
        type(root, R.id.fll_surepass, "654321")
        AppHost.tap(change.findViewById(R.id.btnsure))
        assertTrue(AppHost.waitFor { change.isFinishing })
        assertEquals("654321", user["tradePassword"].asText())

        // The password manager screen is still up, so recovery starts from the same rows.
        AppHost.tap(manager.findViewById(R.id.rl_three))
        val recover = AppHost.follow() as FindBackTraPassActivity
        val form = recover.window.decorView
        // The ID number must match the one opened gave the account.
        type(form, R.id.fll_idkard, "110101199001011234")
        AppHost.tap(recover.findViewById(R.id.lblTime))
        type(form, R.id.fll_txtValidCode, code(mobile))
        type(form, R.id.fll_tradepass, "246810")
        type(form, R.id.fll_newtradepass, "246810")
        AppHost.tap(recover.findViewById(R.id.btnsure))
        assertTrue(AppHost.waitFor { recover.isFinishing })
        assertEquals("246810", user["tradePassword"].asText())
    }

    @Test
    fun aCardIsAddedSignedAndMadeTheDefault() {
        val main = AppHost.toMain()
        val mobile = "13900001207"
        val user = opened(mobile)
        (user["cards"][0] as ObjectNode).put("bankSign", "0")
        AppHost.tap(me(main).findViewById(R.id.ll_open_bank_card))
        val manager = AppHost.follow() as BankCardManagerActivity
        val cards = manager.findViewById<ListView>(R.id.list_view)
        assertTrue(AppHost.waitFor { cards.adapter.count == 1 })

        AppHost.tap(manager.findViewById(R.id.rl_tj))
        val add = AppHost.follow() as AddBankcardActivity
        val form = add.window.decorView
        AppHost.tap(form.findViewById(R.id.chooseSubBank))
        val banks = dialogFragment<ChooseBankFragment>(add).dialog!!.findViewById<ListView>(R.id.list_view)
        // Waiting for three laid-out rows, not just an adapter count of three, ensures
        // getChildAt(1) exists.
        assertTrue(AppHost.waitFor { banks.adapter.count == 3 && banks.childCount == 3 })
        assertEquals("单笔2万,日累计10万", banks.getChildAt(1).findViewById<android.widget.TextView>(R.id.txt_limit).text.toString())
        clickRow(banks, 1)
        AppHost.tap(form.findViewById(R.id.chooseCity))
        val city = dialogFragment<CitySelectFragment>(add).dialog!!
        val provinces = city.findViewById<ListView>(R.id.onelist)
        val cities = city.findViewById<ListView>(R.id.twolist)
        assertTrue(AppHost.waitFor { provinces.adapter.count == 2 })
        clickRow(provinces, 1)
        // Checking the first city's province code confirms the list now holds the second
        // province's cities, not stale ones.
        assertTrue(AppHost.waitFor { cities.adapter.count == 2 && (cities.adapter.getItem(0) as cn.ellevel.user.entity.CityBankInfo).provinceCode == "44" })
        clickRow(cities, 1)
        AppHost.tap(city.findViewById(R.id.btnarea_ok))
        type(form, R.id.fll_bank, "6217000000000002")
        type(form, R.id.fll_phone, mobile)
        AppHost.tap(form.findViewById(R.id.lblTime))
        type(form, R.id.fll_txtValidCode, code(mobile))
        form.findViewById<CheckBox>(R.id.check_box1).isChecked = true
        AppHost.tap(form.findViewById(R.id.btn_sure))
        // Submitting asks for the trade password on the keypad dialog; opened set it.
        AppHost.pay("123456")
        assertTrue(AppHost.waitFor { add.isFinishing })
        // AppHost.returnResult hands the finished screen's result back, and then the list shows
        // two cards.
        AppHost.returnResult(add, manager)
        assertTrue(AppHost.waitFor { cards.adapter.count == 2 })
        val added = user["cards"][1] as ObjectNode
        assertEquals("建设银行深圳市分行", added["openBankName"].asText())
        assertEquals("0", added["bankSign"].asText())

        // getView builds a fresh row from the adapter, and its sign button is tapped. Cancelling
        // the alert for the first card must start nothing, so the next started screen comes from
        // the second card.
        AppHost.tap(cards.adapter.getView(0, null, cards).findViewById(R.id.btn_sign))
        AppHost.tap(AppHost.dialog().findViewById(R.id.tv_alert_cancel))
        AppHost.tap(cards.adapter.getView(1, null, cards).findViewById(R.id.btn_sign))
        AppHost.tap(AppHost.dialog().findViewById(R.id.tv_alert_confirm))
        val sign = AppHost.follow() as BankSignActivity
        val signForm = sign.window.decorView
        AppHost.tap(signForm.findViewById(R.id.lblTime))
        type(signForm, R.id.fll_txtValidCode, code(mobile))
        signForm.findViewById<CheckBox>(R.id.check_box1).isChecked = true
        AppHost.tap(signForm.findViewById(R.id.btn_sure))
        assertTrue(AppHost.waitFor { sign.isFinishing })
        assertEquals("1", added["bankSign"].asText())

        // Making the second card the default must clear the first card's default flag on the
        // server.
        AppHost.tap(cards.adapter.getView(1, null, cards).findViewById(R.id.btn_set))
        assertTrue(AppHost.waitFor { added["defaultCardUser"].asText() == "1" })
        assertEquals("0", user["cards"][0]["defaultCardUser"].asText())
    }
}
