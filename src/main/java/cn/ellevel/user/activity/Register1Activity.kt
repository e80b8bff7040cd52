/*
 * Runs a phone registration screen in three stages by switching which containers are visible: SMS
 * code entry, then password entry with an agreement checkbox, then a success panel with
 * card-binding choices. initView sends or resumes the SMS code, a completed code entry triggers
 * checkValidNum, and its success reveals the password stage, where the register button leads to
 * register and then regSuccess. messageBean carries the uniqueCode that both verification and
 * registration send. AppPreferences.registerTime stores it with a timestamp and phone, so
 * reopening within 60 seconds resumes the countdown instead of sending again.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.ellevel.user.R
import cn.ellevel.user.api.AccountRepository
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.StyleFreedomDialog
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.avoidonresult.ActivityResult
import cn.ellevel.user.common.avoidonresult.ActivityResultRequester
import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.common.util.PasswordVisibility
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.AdRegisterEvaBean
import cn.ellevel.user.entity.MessageBean
import cn.ellevel.user.extend.load
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.BusinessTool
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.SecurityCodeView
import cn.ellevel.user.widget.edittext.ClearEditText
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 注册-1：输入查询验证码
 */
class Register1Activity : BaseActivity(), View.OnClickListener {
    /**
     * Phone from the intent, used as is for SMS calls; onClick strips spaces only before
     * registering.
     */
    private var mobile: String? = null
    /**
     * Result of the last successful send or the restored cached one; stays null until then, and
     * onClick refuses to register while its uniqueCode is empty.
     */
    private var messageBean: MessageBean? = null
    /**
     * Digits read from the code view when entry completes, reused later as the smsCode for
     * registration.
     */
    private var mobileCode: String? = null
    /**
     * True while the password is shown in plain text; flipped by the eye icon.
     */
    private var isVisi: Boolean = false
    private var bannerBean: AdRegisterEvaBean? = null
    /**
     * Current countdown subscription, kept so messageFail and onDestroy can stop it.
     */
    var msgDisposable: Disposable? = null

    companion object {
        const val EXTRA_STR_PHONE = "phone"

        /**
         * Starts this screen for a result through ActivityResultRequester with request code 0;
         * onResult gets the result, and errors are only printed.
         */
        fun open(context: Activity, phone: String?, onResult: (ActivityResult) -> Unit) {
            val intent = Intent(context, Register1Activity::class.java)
            intent.putExtra(EXTRA_STR_PHONE, phone)
            ActivityResultRequester(context)
                    .startForResult(intent, 0)
                    .subscribe({
                        onResult.invoke(it)
                    }, {
                        it.printStackTrace()
                    })
        }
    }

    override fun finish() {
        super.finish()
        // The close animation is applied after every finish, including the back path, which then
        // sets its own transition.
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView() {
        setStatusBarLightMode(false)
        // Initial stage: code entry shown, password input and success panel hidden.
        findViewById<LinearLayout>(R.id.opt_container).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.message_container).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.input_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.succeed_container).visibility = View.GONE
        findViewById<TextView>(R.id.tips).text = "已向${StringUtil.safePhone3_4_4(mobile)} 发送短信验证码，请查看并输入验证码"
        // Relies on mobile already being non-null here, since it is dereferenced with !!.
        getValidCode(mobile!!)
        findViewById<SecurityCodeView>(R.id.securityCodeView).setInputCompleteListener(object : SecurityCodeView.InputCompleteListener {
            override fun onComplete() {
                mobileCode = findViewById<SecurityCodeView>(R.id.securityCodeView).editContent
                // Verification starts as soon as every digit is entered; there is no confirm
                // button for this stage.
                checkValidNum(mobileCode!!)
            }

            override fun onDelete(b: Boolean) {
            }
        })
        // 获取验证码
        findViewById<TextView>(R.id.tvResend).setOnClickListener {
            getValidCode(mobile!!)
        }

        // 协议勾选
        findViewById<CheckBox>(R.id.check_box1).apply {
            // The offsets 12 and 26 line up with the bracketed agreement title in this text, so
            // changing the wording means changing them too.
            text = SpanBuilder.of("我已阅读并同意以下协议：《示例财富平台注册服务协议》")
                    .clickable(ContextCompat.getColor(this@Register1Activity, R.color.color_2f3133), 12, 26, false, View.OnClickListener {
                        PageRouter.openPageByUrl(this@Register1Activity, "https://app.example/h5/#/regProtocol", "用户服务协议", 0, null)
                    })
                    .build()
            // Without LinkMovementMethod the clickable span would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        // combineLatest emits only after both sources have emitted, and RxBinding emits the
        // current value on subscribe, so the button state is set at once; for example a password
        // of spaces with the box checked gives false.
        Observable.combineLatest(RxTextView.textChanges(findViewById<ClearEditText>(R.id.fll_password)), RxCompoundButton.checkedChanges(findViewById(R.id.check_box1)), BiFunction<CharSequence, Boolean, Boolean> { valid, isCheck -> !valid.isBlank() && isCheck })
                .subscribe({
                    findViewById<Button>(R.id.btnregister).isEnabled = it
                }, { it.printStackTrace() })

        // 显示密码
        findViewById<ImageView>(R.id.vVisible).setOnClickListener {
            // The icon is chosen from the old state before flipping: when hidden, it switches to
            // eye_open as the text becomes visible.
            findViewById<ImageView>(R.id.vVisible).setImageResource(if (!isVisi) R.drawable.eye_open else R.drawable.icon_et_hide)
            isVisi = !isVisi
            PasswordVisibility.setPasswordVisible(isVisi, findViewById(R.id.fll_password))
        }

        findViewById<Button>(R.id.btnregister).setOnClickListener(this)
        findViewById<ImageView>(R.id.leftLayout).setOnClickListener(this)
        // Success-panel choice: open card binding, close this screen with a result, and play the
        // forward transition.
        findViewById<Button>(R.id.bind).setOnClickListener {
            PageRouter.toRealBindCard(this)
            PageRouter.finishWithResult(this)
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
        }
        findViewById<TextView>(R.id.no_bind).setOnClickListener {
            PageRouter.toMain(this)
        }
        getBanner()
    }

    /**
     * An empty or missing phone shows a toast and finishes the screen.
     */
    override fun initIntentData(intent: Intent?) {
        mobile = intent?.getStringExtra(EXTRA_STR_PHONE)
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空")
            finish()
        }
    }

    override fun layout() = R.layout.activity_register1

    override fun onClick(v: View) {
        // Ignores taps that arrive while the click lock is held, which prevents double submission.
        if (Utils.isClickLocked()) {
            return
        }
        val phone = mobile?.replace(" ", "")
        val password = findViewById<ClearEditText>(R.id.fll_password).text.toString()
        when (v.id) {
            R.id.btnregister -> {
                // An empty password skips this check; the blank case is already covered by the
                // disabled button.
                if (!TextUtils.isEmpty(password) && !Utils.isValidPassword(password)) {
                    showToast("密码须为6-20位字母和数字的组合")
                    return
                }
                if (!findViewById<CheckBox>(R.id.check_box1).isChecked) {
                    ToastUtil.showToast(this, "未勾选同意相关协议")
                    return
                }
                // Registration needs the uniqueCode from a successful send or a restored cache
                // entry.
                if (StringUtil.isEmpty(messageBean?.uniqueCode)) {
                    ToastUtil.showToast(this, "请先获取短信验证码")
                    return
                }
                // Uses the space-free phone; the invitation code is always null from this screen.
                register(
                        phone!!,
                        password,
                        messageBean?.uniqueCode ?: "",
                        mobileCode ?: "", null)


            }
            R.id.bottom_know -> {
                // Dismisses the shared StyleFreedomDialog instance if one exists.
                StyleFreedomDialog.getInstance()?.dismiss()
            }
            // 返回
            R.id.leftLayout -> {
                finish()
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so its callbacks no longer touch this destroyed activity's
        // views.
        msgDisposable?.dispose()
        msgDisposable = null
    }

    /**
     * 注册广告位banner
     */
    fun getBanner() {
        // Requests banner 1 and loads its image; failures are only printed and leave the banner
        // untouched.
        ApiModel.adRegisterEva(1)
                .subscribe({
                    bannerBean = it
                    findViewById<ImageView>(R.id.banner).load(it.image, R.color.color_c1c1c1, R.color.color_c1c1c1)
                    findViewById<ImageView>(R.id.banner).setOnClickListener {
                        // Passes fundCode as the target when present, otherwise the redirection
                        // link; a fundType that is not numeric becomes 0.
                        BusinessTool.clickEvent(this, bannerBean?.redirectionFlag ?: 0, bannerBean?.redirectionLink
                                ?: "", if (bannerBean?.fundCode.isNullOrBlank()) bannerBean?.redirectionLink else bannerBean?.fundCode, bannerBean?.fundType?.toIntOrNull() ?: 0)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * 验证码发送或校验失败后，恢复为可重新获取状态
     */
    fun messageFail() {
        // Disposing skips the countdown's doOnComplete, so the resend button is re-enabled and
        // relabelled here by hand.
        findViewById<SecurityCodeView>(R.id.securityCodeView).isEnabled = false
        msgDisposable?.dispose()
        findViewById<TextView>(R.id.tvResend).isEnabled = true
        findViewById<TextView>(R.id.tvResend).text = "重新获取短信验证码"
    }


    private fun regSuccess() {
        findViewById<RelativeLayout>(R.id.input_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.succeed_container).visibility = View.VISIBLE
        findViewById<TextView>(R.id.registerSucceed).text = SpanBuilder.of("注册成功")
                .gradient(Color.parseColor("#F7E7B1"), Color.parseColor("#B69038"))
                .build()
    }

    /**
     * 重新发送倒计时
     */
    private fun setCountDown(count: Int) {
        // For count 60: doOnSubscribe shows 60s at once, interval then emits 0 to 59 once per
        // second, mapped to 59 down to 0, and take ends after 60 ticks, re-enabling resend.
        // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls subscribe.
        msgDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(count.toLong())
                .map { count - 1 - it }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    findViewById<TextView>(R.id.tvResend).isEnabled = false
                    findViewById<TextView>(R.id.tvResend).text = "${count}s后重新发送"
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    findViewById<TextView>(R.id.tvResend).isEnabled = true
                    findViewById<TextView>(R.id.tvResend).text = "重新获取短信验证码"
                }.subscribe({
                    findViewById<TextView>(R.id.tvResend).text = "${it}s后重新发送"
                }, {
                    it.printStackTrace()
                })
    }


    /**
     * 校验验证码
     */
    private fun checkValidNum(smsCode: String) {
        // Sends the phone, the stored uniqueCode (empty if none) and the typed code, with a
        // loading dialog that doFinally closes on success or error.
        AccountRepository.verifyMsgCode(mobile!!, messageBean?.uniqueCode
                ?: "", smsCode)
                .doOnSubscribe {
                    dialog = ToastUtil.showLoading(this)
                    dialog?.show()
                }
                .doFinally {
                    dialog?.dismiss()
                }
                .subscribe({
                    // On success the code stage is hidden and the password stage is shown with
                    // focus in the password field.
                    findViewById<LinearLayout>(R.id.opt_container).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.message_container).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.input_container).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.succeed_container).visibility = View.GONE
                    findViewById<ClearEditText>(R.id.fll_password).requestFocus()
                }, {
                    findViewById<ClearEditText>(R.id.fll_password).requestFocus()
                    showToast(it.message
                            ?: "验证码校验失败")
                    messageFail()
                    // Clearing the cached send means the next getValidCode sends a fresh code
                    // instead of resuming.
                    AppPreferences.registerTime = null
                })
    }

    /**
     * Resumes only when the cache holds the same phone and was written 1 to 59 whole seconds ago;
     * for example a code sent 20 seconds ago restores messageBean and counts down from 40, while 0
     * seconds, 60 or more, or another phone sends a new code.
     */
    private fun getValidCode(phone: String) {
        // 60秒内已向同一号码发送过验证码时，沿用上次的结果继续倒计时
        val lastBean = AppPreferences.registerTime
        if (!TextUtils.isEmpty(lastBean)) {
            val msgBean = JsonUtils.fromJson(lastBean!!, MessageBean::class.java)
            val now = System.currentTimeMillis()
            // Elapsed time is truncated to whole seconds, and a missing time counts as 0, which
            // puts the entry far in the past.
            var intervalTime = ((now - (msgBean.time ?: 0L)) / 1000.0).toInt()
            if (phone == msgBean.mobile && 0 < intervalTime && intervalTime < 60) {
                messageBean = msgBean
                setCountDown(60 - intervalTime)
                findViewById<SecurityCodeView>(R.id.securityCodeView).isEnabled = true
                findViewById<SecurityCodeView>(R.id.securityCodeView).requestEdtFocus()
                // Both dialog buttons only dismiss it.
                DialogTool.showTipsDialog(this, "温馨提示", "短信发送可能有所延迟，请耐心等候。", "好的", null, {
                    it?.dismiss()
                    false
                }, {
                    it?.dismiss()
                    false
                })
            } else {
                sendValidCode(phone)
            }
        } else {
            sendValidCode(phone)
        }
    }

    /**
     * 发送短信验证码
     */
    fun sendValidCode(mobile: String) {
        FundApi
                .getValidCode(mobile, "1", "DTJS")
                .subscribe({
                    messageBean = it
                    messageBean?.time = System.currentTimeMillis()
                    messageBean?.mobile = mobile
                    AppPreferences.registerTime = JsonUtils.toJson(messageBean)
                    showToast("验证码已发送")
                    setCountDown(60)
                    findViewById<SecurityCodeView>(R.id.securityCodeView).isEnabled = true
                    findViewById<SecurityCodeView>(R.id.securityCodeView).clearEditText()
                    findViewById<SecurityCodeView>(R.id.securityCodeView).requestEdtFocus()
                }, {
                    showToast(it.message
                            ?: "验证码发送失败")
                    // A failed send disables code entry and leaves resend enabled.
                    messageFail()
                })
    }

    /**
     * 注册
     */
    private fun register(phone: String, password: String, uniqueCode: String, smsCode: String, parentInvitationCode: String? = null) {
        // setGlobalProgressDialog shows progress for the request. On success the phone becomes the
        // default account, certifyAccount is fired with errors ignored, and the success panel
        // appears.
        AccountRepository.registerAccount(phone, password, uniqueCode, smsCode, parentInvitationCode).setGlobalProgressDialog(this)
                .subscribe({
                    AppPreferences.setDefaultAccount(phone)
                    // 通知后端账号变动
                    ApiModel.certifyAccount(0, phone)
                            .subscribe({

                            }, {})
                    
                    // 显示注册成功界面
                    regSuccess()
                }, {
                    // On failure the screen stays on the password stage so the user can retry.
                    showToast(it.message
                            ?: "注册失败")
                })
    }

}
