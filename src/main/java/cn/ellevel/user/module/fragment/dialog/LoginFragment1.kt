/*
 * Runs a two-step phone login dialog. The phone step (opt_container) checks a number with the
 * server and turns btnOpt into either a register action or a login action. The password step
 * (login_container) then submits the number and password. Text changes in fll_phone drive the
 * existence check and, together with the agreement checkbox, whether the button is enabled;
 * optType carries the check's result to onClick. A successful login saves the number as the
 * default account, notifies the listener and EventBus, and dismisses the dialog, after which every
 * dismissal runs backAction.
 */
package cn.ellevel.user.module.fragment.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import cn.ellevel.user.R
import cn.ellevel.user.activity.Register1Activity
import cn.ellevel.user.api.AccountRepository
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.PasswordVisibility
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.common.util.KeyboardUtils
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.showCenterToast
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.CustomRelativeLayout
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tencent.stat.StatMultiAccount
import com.tencent.stat.StatService
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.fragment_login1.*
import org.greenrobot.eventbus.EventBus

class LoginFragment1 : LoginFragment(), View.OnClickListener {
    /**
     * Must be set by initView before backAction runs, because backAction dereferences it with !!.
     */
    private var rootView: CustomRelativeLayout? = null

    private var LoginMobile: String? = null

    /**
     * 0 while no check result applies; 1 after checkPhoneExists succeeds, so the button reads 注册
     * and opens registration; 2 after it fails with apiCode -10003, so the button reads 登录 and
     * moves to the password step.
     */
    private var optType = 0

    private var isVisi: Boolean = false

    /**
     * Receives true after a successful login, and on every dismissal receives whether LoginInfo
     * holds a non-empty token.
     */
    private var onLoginListener: ((isSucceed: Boolean) -> Unit)? = null

    companion object {
        /**
         * Returns the shared instance reconfigured. The listener and arguments are always
         * replaced, but the mobile is replaced only when account is non-blank, so a blank account
         * keeps the earlier value.
         */
        @JvmStatic
        fun newInstance(account: String? = null, args: Bundle?,
                        onLoginListener: ((isLogin: Boolean) -> Unit)?) = create().apply {
            this.onLoginListener = onLoginListener
            this.arguments = args
            if (account.isNullOrBlank().not()) {
                this.LoginMobile = account
            }
        }

        /**
         * factory is lazy, so every call returns the same LoginFragment1, created on first use.
         */
        fun create() = factory.value
        private val factory = lazy { LoginFragment1()  }
        const val LIMIT = 50
        private const val DASH = "-"
    }

    /**
     * Any IME action from either field attempts a login; returning false leaves the event
     * unconsumed, so default handling still runs.
     */
    private val onEditorActionListener by lazy {
        TextView.OnEditorActionListener { _, _, _ ->
            loginAction()
            return@OnEditorActionListener false
        }
    }

    /**
     * Runs from onDismiss, so it also follows a successful login; in that case the listener is
     * called again, now with the token check. A null LoginInfo or token counts as not logged in.
     */
    private fun backAction() {
        if (Utils.isKeyboardShown(rootView!!))
            KeyboardUtils.hideKeyboard(rootView)

        val loginState = onLoginListener

        if (loginState != null) {
            loginState.invoke(LoginInfo.getInstance()?.token?.isNotEmpty() ?: false)
        }

        PageRouter.toMain(activity)
    }

    /**
     * Validates the dash-free number the same way loginAction does. If it passes, it shows the
     * number through StringUtil.safePhoneStr and switches to the password step, without contacting
     * the server.
     */
    private fun checkPhone() {
        val phone = fll_phone.text?.replace(DASH.toRegex(), "")
        if (TextUtils.isEmpty(phone)) {
            this.showCenterToast("手机号不能为空")
            return
        }
        if (!TextUtils.isEmpty(phone) && !Utils.isPhoneNumberValid(phone)) {
            this.showCenterToast("请输入正确的11位手机号码")
            return
        }

        tvPhone.text = StringUtil.safePhoneStr(fll_phone.text?.replace(DASH.toRegex(), ""))

        opt_container.visibility = View.GONE
        login_container.visibility = View.VISIBLE
    }

    /**
     * Dashes are stripped from the phone and spaces from the password before validation, so
     * 138-1234-5678 is sent as 13812345678. Each failed check shows a toast and returns before any
     * request is made.
     */
    private fun loginAction() {
        val phone = fll_phone.text?.replace(DASH.toRegex(), "")
        if (TextUtils.isEmpty(phone)) {
            this.showCenterToast("手机号不能为空")
            return
        }
        if (!TextUtils.isEmpty(phone) && !Utils.isPhoneNumberValid(phone)) {
            this.showCenterToast("请输入正确的11位手机号码")
            return
        }
        val psd = fll_password.text?.replace(" ".toRegex(), "")
        if (TextUtils.isEmpty(psd)) {
            this.showCenterToast("登陆密码不能为空")
            return
        }

        if (!TextUtils.isEmpty(psd) && !Utils.isPasswordFormat(psd)) {
            this.showCenterToast("密码须为6-20位字母和数字的组合")
            return
        }

        // host is captured once, so doFinally dismisses the same dialog that doOnSubscribe stored
        // on the activity; an existing dialog is reused, not replaced.
        val host = activity as BaseActivity
        FundApi.login(phone, psd).doOnSubscribe {
            (activity as BaseActivity).dialog =
                (activity as BaseActivity).dialog ?: ToastUtil.createProgressDialog(activity as BaseActivity)
            (activity as BaseActivity).dialog?.apply { this.show() }
        }.doFinally {
            host.dialog?.apply { dismiss() }
        }.subscribe({
            AppPreferences.setDefaultAccount(phone)
            onLoginListener?.apply { invoke(true) }
            EventBus.getDefault().post(EventBusType.LoginStateChange(true))
            ToastUtil.showToast(activity, "登录成功")
            dismiss()
            // Fire-and-forget call whose result and error are both ignored; a null phone is sent
            // as an empty string.
            ApiModel.certifyAccount(1, phone ?: "").subscribe({}, {})

            //更新账号，上报最后更新时间和超时时间
            val account = StatMultiAccount(
                StatMultiAccount.AccountType.PHONE_NO,
                phone
            )
            // Times are in seconds: with nowTime 1000 the account expires at 2440.
            val nowTime = System.currentTimeMillis() / 1000
            val ExpiredTime = nowTime + 1440
            account.setLastTimeSec(nowTime)
            account.setExpireTimeSec(ExpiredTime)
            StatService.reportMultiAccount(context, account)
        },{
            // Only apiCode -1008 gets a modal alert; any other error shows its message as a toast,
            // and an error without a message shows nothing.
            if(it is ApiException && it.apiCode == "-1008"){
                ToastUtil.showAlertDialog(activity, "温馨提示", it.message);
            }else{
                it.message?.apply { ToastUtil.showToast(activity, this) }
            }
        })

    }

    // A new number waits for the phone check, which then picks the button's step.
    private fun resetState() {
        btnOpt.isEnabled = false; btnOpt.text = "登录/注册"; optType = 0
    }

    /**
     * Hands the dash-free number to registration and closes this dialog only when that activity
     * returns RESULT_OK.
     */
    private fun toRegister() {
        Register1Activity.open(activity!!, fll_phone.text?.replace(DASH.toRegex(), "")) {
            if (it.resultCode == Activity.RESULT_OK) {
                dismiss()
            }
        }
    }

    /**
     * Starts on the phone step. ivBack returns to that step, clearing the password but keeping the
     * number.
     */
    override fun initView(view: View) {
        opt_container.visibility = View.VISIBLE
        login_container.visibility = View.GONE
        close.setOnClickListener { dismiss() }
        ivBack.setOnClickListener {
            fll_password.setText("")
            fll_phone.requestFocus()

            opt_container.visibility = View.VISIBLE
            login_container.visibility = View.GONE
        }
        btnOpt.setOnClickListener(this)
        btnLogin.setOnClickListener(this)

        // Index 7 is where 《 starts, so the clickable span begins at the bracketed title. A tap
        // loads the protocol URL and opens it, or shows the error as a toast.
        check_box1.text = SpanBuilder.create("我已阅读并同意《隐私保护条例》")
            .clickable(this.getCompatColor(R.color.color_cca25d), 7, -1, false,
                View.OnClickListener {
                    ApiModel.getLoginProtocol().subscribe({

                        PageRouter.openPageByUrl(
                            activity,
                            it,
                            "隐私保护条例"
                        )
                    }, {
                        it.message?.apply { this@LoginFragment1.showCenterToast(this) }
                    })
                }).build()

        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        check_box1.movementMethod = LinkMovementMethod.getInstance()

        tv_xy_one.setOnClickListener {
            ApiModel.getLoginProtocol().subscribe({
                PageRouter.openPageByUrl(
                    activity,
                    it,
                    "隐私保护条例"
                )
            }, {
                it.message?.apply { this@LoginFragment1.showCenterToast(this) }
            })
        }

        rootView = view.findViewById<CustomRelativeLayout>(R.id._root)
        tv_forget_password.setOnClickListener(this)
        tv_switch_account.setOnClickListener(this)
        fll_phone.setOnEditorActionListener(onEditorActionListener)
        fll_password.setOnEditorActionListener(onEditorActionListener)
        // textChanges emits the current text on subscribe and on each edit; it is subscribed
        // twice, once for the existence check and once for the enabled state.
        val phoneObservable = RxTextView.textChanges(fll_phone)
        phoneObservable.subscribe({
            val phone = it.replace(DASH.toRegex(), "")
            // The raw length counts the dashes, so 13 matches an 11-digit number written with two
            // dashes, such as 138-1234-5678.
            if (it.length == 13) {
                resetState()
                AccountRepository
                    .checkPhoneExists(phone)
                    .subscribe({
                        // The text may change, or the view may go away, while the request runs.
                        // The result is therefore applied only if fll_phone still exists and still
                        // holds 11 digits, and the button is enabled only when the agreement is
                        // checked.
                        if (fll_phone != null && fll_phone.text?.replace(DASH.toRegex(), "")?.length == 11) {
                            btnOpt.isEnabled = check_box1.isChecked
                            btnOpt.text = "注册" ; optType = 1
                        }
                    }, {
                        if (fll_phone != null) {
                            if (fll_phone.text?.replace(DASH.toRegex(), "")?.length == 11) {
                                // Only apiCode -10003 selects the login path; any other error
                                // leaves the disabled state set by resetState.
                                if (it is ApiException && it.apiCode == "-10003") {
                                    btnOpt.isEnabled = check_box1.isChecked
                                    btnOpt.text = "登录" ; optType = 2
                                }
                            }
                        }
                    })
            } else {
                // optType keeps its previous value here, but the button stays disabled until the
                // number is complete again.
                btnOpt.isEnabled = false; btnOpt.text = "登录/注册"
            }

            StringUtil.edtSafePhone3_4_4(fll_phone, "-")
        }, {
            it.printStackTrace()
        })
        // Recomputed on every phone edit or checkbox toggle; the function ignores its inputs and
        // reads both views directly.
        Observable.combineLatest(
            phoneObservable,
            RxCompoundButton.checkedChanges(check_box1),
            BiFunction<CharSequence, Boolean, Boolean> { _, _ ->
                (fll_phone.text?.length == 13) && check_box1.isChecked
            }
        ).subscribe({
            btnOpt.isEnabled = it
        }, {
            it.printStackTrace()
        })

        // Picks the icon from the old state, flips the flag, then applies the new flag to the
        // field.
        vVisible.setOnClickListener {
            vVisible.setImageResource(if (!isVisi) R.drawable.eye_open else R.drawable.icon_et_hide)
            isVisi = !isVisi
            PasswordVisibility.setPasswordVisible(isVisi, fll_password)
        }
        // Setting the saved number fires textChanges, so the existence check runs for it straight
        // away.
        if (!StringUtil.isEmpty(AppPreferences.getDefaultAccount(""))) {
            LogHelper.infoTagged("kai", "输入手机号")
            fll_phone.setText(AppPreferences.getDefaultAccount("")
            )
        }
        fll_password.setText("")
    }

    override fun onClick(v: View) {
        // Taps that Utils.isFastDoubleClick rejects are dropped before any branch runs.
        if (Utils.isFastDoubleClick()) return
        when (v.id) {
            //登录
            R.id.btnLogin -> loginAction()

            R.id.btnOpt -> {
                // optType 0 matches no branch, so the button does nothing until the existence
                // check has answered, even if the combined rule has enabled it.
                when (this.optType) {
                    1 -> this.toRegister()
                    2 -> this.checkPhone()
                }
            }
            R.id.tv_forget_password -> {
                activity?.apply {
                    PageRouter.toForgetPwdPage(this)
                }
                activity?.overridePendingTransition(R.anim.activity_in,R.anim.activity_out)
            }
            // Clearing the phone emits an empty text, which disables btnOpt.
            R.id.tv_switch_account -> {
                fll_phone.setText("")
                fll_password.setText("")

                opt_container.visibility = View.VISIBLE
                login_container.visibility = View.GONE
            }
        }
    }

    /**
     * Every dismissal, whether by close, successful login or registration, goes through
     * backAction.
     */
    override fun onDismiss(dialog: DialogInterface) {
        backAction()
    }

    /**
     * Back on the password step returns to the phone step and consumes the key; on the phone step
     * the base class handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //按下后退键的时候
        if (event?.let { KeyEvent.KEYCODE_BACK == it.keyCode } == true) {
            if (opt_container.visibility == View.GONE) {
                fll_password.setText("")
                opt_container.visibility = View.VISIBLE
                login_container.visibility = View.GONE
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The password is cleared whenever the page resumes, so it is not kept after coming back to
     * the screen.
     */
    override fun onResume() {
        super.onResume()
        fll_password.setText("")
    }

    /**
     * Because one instance is reused, it is first removed from the manager that holds it and then
     * shown again. An exception from either step is printed and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            this.fragmentManager?.beginTransaction()?.remove(this)?.commit()
            super.show(manager, tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_login1
    }
}
