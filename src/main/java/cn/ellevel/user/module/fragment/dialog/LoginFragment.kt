/*
 * Shows a phone-and-password login dialog that checks input as the user types and calls the login
 * API once both fields pass. Edit callbacks from the two FloatingLabelEditText fields (flag 1 for
 * phone, flag 2 for password) keep isPhoneOk and isPassWordOk current. toLogin reads those flags
 * when the button or an editor action fires, and loginAction sends the request. On success the
 * phone number, with spaces removed, is saved as the default account, the caller's listener gets
 * loginType and the dialog closes. The newInstance factories set loginType, the listener and
 * optionally isTokenDisable, which decides whether closing leads to the main page.
 */
package cn.ellevel.user.module.fragment.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.activity.RegisterActivity
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseDialogFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.KeyboardUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi.ApiService
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher.InputType

import com.tencent.stat.StatMultiAccount
import com.tencent.stat.StatService

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_login.*

open class LoginFragment : BaseDialogFragment(), View.OnClickListener,
    FloatingLabelEditText.OnChangeEditTextListener,
    FloatingLabelEditText.OnEditFocusChangeListener,
    FloatingLabelEditText.OnEditorActionListener {

    private var loginMobile: String? = null
    // Set in afterEditChanged; toLogin sends no request while either flag is false, so they
    // reflect the last edit and not the text at click time.
    private var isPhoneOk = false
    private var isPassWordOk = false
    private var loginType = 0
    // When true, backAction opens the main page before dismissing; only the five-argument
    // newInstance sets it, and the register branch clears it before closing.
    private var isTokenDisable = false
    override fun initView(view: View) {
        img_back!!.setOnClickListener(this)
        tv_forget_password!!.setOnClickListener(this)
        tv_now_register!!.setOnClickListener(this)
        btnLogin!!.setOnClickListener(this)
        // The second argument is the flag passed back to every edit and focus callback below: 1
        // means the phone field and 2 the password field.
        fll_phone!!
            .setOnChangeEditTextListener(this, 1)
        fll_phone!!
            .setOnEditFocusChangeListener(this, 1)
        fll_password!!
            .setOnChangeEditTextListener(this, 2)
        fll_password!!
            .setOnEditFocusChangeListener(this, 2)
        fll_phone!!.onEditorActionListener = this
        fll_password!!.onEditorActionListener = this
        // Prefills the phone field with the last account saved by a successful login, and shows
        // its floating label so the label does not cover the text.
        if (!StringUtil.isEmpty(AppPreferences.getDefaultAccount(""))) {
            LogHelper.infoTagged("dev", "输入手机号")
            fll_phone!!.text = AppPreferences.getDefaultAccount("")
            fll_phone!!.showLabel()
        }
    }

    override fun onClick(view: View) {
        // Repeated taps within the debounce window of Utils.isFastDoubleClick are dropped, so a
        // double tap cannot send two login requests.
        if (Utils.isFastDoubleClick()) {
            return
        }
        val phoneText = fll_phone!!.text
        val passwordText = fll_password!!.text
        // Spaces are removed before validation and login, e.g. "138 0013 8000" becomes
        // "13800138000".
        val phone = phoneText!!.replace(" ", "")
        when (view.getId()) {
            R.id.tv_forget_password -> {
                // The password field is cleared before the forgot-password page opens.
                fll_password!!.text = ""
                getActivity()?.let { PageRouter.toForgetPwdPage(it) }
                getActivity()?.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
            }
            R.id.tv_now_register -> {
                getActivity()?.startActivityForResult(
                    Intent(getActivity(), RegisterActivity::class.java),
                    REQUEST_REGISTER
                )
                getActivity()?.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
                // The dialog closes right away; the register screen's result returns to the host
                // activity under REQUEST_REGISTER.
                isTokenDisable = false
                dismiss()
            }
            R.id.btnLogin -> toLogin(phone, passwordText!!)
            R.id.img_back -> backAction()
            else -> {}
        }
    }

    // Every dismissal goes through backAction, so the keyboard is hidden and the main-page routing
    // applies however the dialog closes.
    override fun onDismiss(dialog: DialogInterface) {
        backAction()
    }

    private fun backAction() {
        if (Utils.isKeyboardShown(login_layout)) {
            KeyboardUtils.hideKeyboard(login_layout)
        }
        if (isTokenDisable) {
            PageRouter.toMain(getActivity())
            getActivity()?.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
        }
        dismiss()
    }

    private val requestOutLogin = 444
    private fun loginAction(username: String, password: String) {
        val ob = ApiService.login(username, password)
        // The cast requires the host activity to be a BaseActivity; otherwise it throws before the
        // request is subscribed.
        ob.setGlobalProgressDialog(getActivity() as BaseActivity)
        ob.subscribe(Consumer<LoginInfo> { loginInfo ->
            val phoneText = fll_phone!!.text
            // The saved account is read again from the field, with spaces removed, rather than
            // taken from the username argument.
            val phoneNumber = phoneText!!.replace(" ", "")
            AppPreferences.setDefaultAccount(phoneNumber)
            // The caller learns which loginType completed; the listener may be null, in which case
            // nothing is called.
            onLoginListener?.invoke(loginType)
            ToastUtil.showToast(getActivity(), "登录成功")
            dismiss()
            // The certification result is discarded by NoOpConsumer; only failures reach the
            // common error consumer.
            ApiModel.certifyAccount(1, phoneNumber).subscribe(
                NoOpConsumer,
                getCommonErrorConsumer()
            )
            val account = StatMultiAccount(StatMultiAccount.AccountType.PHONE_NO, phoneNumber)
            // Timestamps are in whole seconds; the expiry is the login time plus 1440 in the same
            // unit.
            val time = System.currentTimeMillis() / 1000
            account.setLastTimeSec(time)
            account.setExpireTimeSec(time + 1440)
            StatService.reportMultiAccount(getContext(), account)
        }, Consumer<Throwable> { throwable ->
            if (!StringUtil.isEmpty(throwable.message)) {
                ToastUtil.showToast(getActivity(), throwable.message)
            }
        })
    }

    private var onLoginListener: ((type: Int) -> Unit)? = null
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val textMobile = fll_phone!!.text
        val textPassword = fll_password!!.text
        toLogin(textMobile!!.replace(" ", ""), textPassword!!)
        // Returning false does not mark the editor action as handled, while the login attempt
        // still runs.
        return false
    }

    private fun toLogin(mobile: String, password: String) {
        // Checks run in a fixed order: empty phone, invalid phone, empty password, invalid
        // password. The first failure shows its message on that field and stops, so only one error
        // appears at a time.
        if (TextUtils.isEmpty(mobile)) {
            fll_phone!!
                .showLabelOnTextNull("手机号不能为空")
            return
        }
        if (!TextUtils.isEmpty(mobile) && !isPhoneOk) {
            fll_phone!!
                .changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
            return
        }
        if (TextUtils.isEmpty(password)) {
            fll_password!!
                .showLabelOnTextNull("登陆密码不能为空")
            return
        }
        if (!TextUtils.isEmpty(password) && !isPassWordOk) {
            fll_password!!
                .changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
            return
        }
        loginAction(mobile, password)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_login
    }

    override fun onEditChange(flag: Int, txt: String?, index: Int, type: InputType?) {
        if (flag == 1 && !StringUtil.isEmpty(txt)) {
            // Skips the rewrite when the cursor index lies past the text. For "138 0013" (length
            // 8), index 4 sets the text and puts the cursor at 4, while index 9 returns early.
            if (txt!!.length == 0 || txt.length < index) {
                return
            }
            // Setting the text and then the selection keeps the cursor where the formatter placed
            // it instead of jumping to the end.
            fll_phone!!.editText
                ?.setText(txt)
            fll_phone!!.editText
                ?.setSelection(index)
        }
    }

    override fun beforeEditChange(
        flag: Int,
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
        type: InputType?
    ) {
    }

    override fun afterEditChanged(flag: Int, s: Editable?, type: InputType?) {
        val textMobile = fll_phone!!.text
        val textPassword = fll_password!!.text
        val mobile = textMobile!!.replace(" ", "")
        // The phone flag updates only for phone edits. The password flag updates whenever the
        // input type is defaultType, whatever the flag.
        if (flag == 1) {
            isPhoneOk = Utils.isPhoneNumberValid(mobile)
        }
        if (type == InputType.defaultType) {
            if (!Utils.isPasswordFormat(textPassword)) {
                isPassWordOk = false
                return
            }
            isPassWordOk = true
        }
    }

    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        val textMobile = fll_phone!!.text
        val textPassword = fll_password!!.text
        val mobile = textMobile!!.replace(" ", "")
        when (mark) {
            1 -> {
                // On leaving a field that is non-empty but invalid, the label turns into the error
                // text; empty fields stay quiet until toLogin runs.
                if (!hasFocus && !TextUtils.isEmpty(mobile) && !isPhoneOk) {
                    fll_phone!!
                        .changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                }
            }
            2 -> if (!hasFocus && !TextUtils.isEmpty(textPassword) && !isPassWordOk) {
                fll_password!!
                    .changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val REQUEST_REGISTER = 50

        fun newInstance(
            loginType: Int,
            onLoginListener: ((Int) -> Unit)?,
            args: Bundle?
        ): LoginFragment {
            val fragment = LoginFragment()
            fragment.loginType = loginType
            fragment.onLoginListener = onLoginListener
            fragment.setArguments(args)
            return fragment
        }

        fun newInstance(
            loginType: Int,
            onLoginListener: ((Int) -> Unit)?,
            args: Bundle?,
            mobile: String?
        ): LoginFragment {
            val fragment = LoginFragment()
            fragment.loginType = loginType
            fragment.onLoginListener = onLoginListener
            fragment.loginMobile = mobile
            fragment.setArguments(args)
            return fragment
        }

        fun newInstance(
            loginType: Int,
            onLoginListener: ((Int) -> Unit)?,
            args: Bundle?,
            mobile: String?,
            isDisableToken: Boolean
        ): LoginFragment {
            val fragment = LoginFragment()
            fragment.loginType = loginType
            fragment.onLoginListener = onLoginListener
            // An empty or null mobile leaves loginMobile null.
            if (!TextUtils.isEmpty(mobile)) {
                fragment.loginMobile = mobile
            }
            // Passing true makes any later close of the dialog route to the main page through
            // backAction.
            fragment.isTokenDisable = isDisableToken
            fragment.setArguments(args)
            return fragment
        }
    }
}
