/*
 * Runs the screen for recovering a trade password: the user enters an ID number, an SMS code and a
 * six-digit password twice. Each field reports edits and focus changes under a mark from 1 to 4.
 * Edits update one validity flag per field, focus loss shows label errors, and changeRegisterBtn
 * attaches the confirm listener only while all four fields are non-empty. Tapping the code label
 * sends an SMS to the logged-in mobile, stores uniqueCode and starts a one-second countdown.
 * Confirm re-checks the flags, that the passwords match and that uniqueCode is set, then submits
 * and finishes on success.
 */
package cn.ellevel.user.activity

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageBean
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import cn.ellevel.user.widget.materialedittext.MaterialEditText
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_findtrapass.*
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * @description:找回交易密码
 */
class FindBackTraPassActivity : BaseActivity(), FloatingLabelEditText.OnChangeEditTextListener,
    FloatingLabelEditText.OnEditFocusChangeListener, View.OnClickListener {
    /**
     * The four flags are written only in afterEditChanged, and only for the field whose mark
     * changed. onClick and onEditFocusChange read them.
     */
    var isIdKardOk = false//身份证号码是否正确
    var isValidOk = false//验证码是否正确
    var isTradePassOk = false//交易密码
    var isNewTradeOk = false//确认交易密码
    /**
     * Loaded from Utils.getCodeCountdown on each code request, then decremented once per countdown
     * tick on the main thread.
     */
    protected var secondTime = 0 //倒计时时间
    private var checkEditText: MaterialEditText? = null
    private var resultView: TextView? = null

    /**
     * Enables the code label whenever the ID field has text once spaces are removed, whether or
     * not the ID is valid; onClick then refuses an invalid one.
     */
    private fun changeBtnStyle() {
        val idKard = fll_idkard.text?.replace(" ", "")
        if (!TextUtils.isEmpty(idKard)) {
            showText(true, "获取验证码")
        } else {
            showText(false, "获取验证码")
        }
    }

    /**
     * Only emptiness is checked here. Removing the listener makes the grey button inert, while
     * validity is left to onClick.
     */
    private fun changeRegisterBtn() {
        val idKard = fll_idkard.text?.replace(" ", "")
        val validCode = fll_txtValidCode.text
        val tradePass = fll_tradepass.text
        val newTradePass = fll_newtradepass.text
        if (!TextUtils.isEmpty(idKard) && !TextUtils.isEmpty(validCode) && !TextUtils.isEmpty(tradePass) && !TextUtils.isEmpty(newTradePass)) {
            btnsure.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btnsure.setOnClickListener(this)
        } else {
            btnsure.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            btnsure.setOnClickListener(null)
        }
    }

    override fun layout(): Int {
        return R.layout.activity_findtrapass
    }

    /**
     * The mark passed with each listener is how the callbacks below tell the four fields apart.
     */
    override fun initView() {
        setStatusBarLightMode(true)
        //初始化相关按钮
        lblTime.setOnClickListener(this)
        //edittext监听事件
        fll_idkard.setOnChangeEditTextListener(this, 1)
        fll_idkard.setOnEditFocusChangeListener(this,mark = 1)
        fll_txtValidCode.setOnChangeEditTextListener(this, 2)
        fll_txtValidCode.setOnEditFocusChangeListener(this, 2)
        fll_tradepass.setOnChangeEditTextListener(this, 3)
        fll_tradepass.setOnEditFocusChangeListener(this, 3)
        fll_newtradepass.setOnChangeEditTextListener(this, 4)
        fll_newtradepass.setOnEditFocusChangeListener(this, 4)
    }
    override fun onClick(v: View) {
        //获取身份证号码，减去空格
        val idKard = fll_idkard.text?.replace(" ", "")
        val validCode = fll_txtValidCode.text
        val tradePass = fll_tradepass.text
        val newTradePass = fll_newtradepass.text
        // Rapid repeated taps are dropped before any branch runs, so two SMS requests or two
        // submissions cannot fire together.
        if (Utils.isFastClick()) {
            return
        }
        when (v.id) {
            R.id.lblTime -> {
                // An empty ID does not block the request, because the SMS goes to the logged-in
                // mobile and not to anything derived from the ID.
                if (!TextUtils.isEmpty(idKard) && !isIdKardOk) {
                    fll_idkard.changeLabelTextStyleWithAnima("请输入正确的身份证号码")
                    return
                }
                GetValidCode(LoginInfo.getInstance()?.mobile ?: "")
            }
            R.id.btnsure -> {
                if (!TextUtils.isEmpty(idKard) && !isIdKardOk) {
                    fll_idkard.changeLabelTextStyleWithAnima("请输入正确的身份证号码")
                    return
                }
                if (!TextUtils.isEmpty(validCode) && !isValidOk) {
                    fll_txtValidCode.changeLabelTextStyleWithAnima("请输入正确的验证码")
                    return
                }
                if (!TextUtils.isEmpty(tradePass) && !isTradePassOk) {
                    fll_tradepass.changeLabelTextStyleWithAnima("密码须为6位数字")
                    return
                }
                if (!TextUtils.isEmpty(newTradePass) && !isNewTradeOk) {
                    fll_newtradepass.changeLabelTextStyleWithAnima("密码须为6位数字")
                    return
                }
                // Both values must already be six digits to get here, so this only catches two
                // valid but different passwords.
                if (tradePass != newTradePass) {
                    fll_newtradepass.changeLabelTextStyleWithAnima("两次输入密码不一致")
                    return
                }
                // uniqueCode is set only by a successful SMS response, so the form cannot be
                // submitted before a code has been sent.
                if (StringUtil.isEmpty(uniqueCode)) {
                    ToastUtil.showToast(this, "验证码不正确")
                    return
                }
                // The non-null assertions rely on changeRegisterBtn attaching this listener only
                // while all four fields are non-empty.
                findPassWord(
                    idKard!!,
                    uniqueCode,
                    validCode!!,
                    LoginInfo.getInstance()?.mobile ?: "",
                    newTradePass!!
                )
            }
        }
    }

    private var imageToken: String? = null
    /**
     * Holds the identifier from the last SMS response and is sent back with the reset request. A
     * later successful send overwrites it.
     */
    private var uniqueCode: String? = null
    private var serialNo: String? = null
    /**
     * 获取验证码
     */
    private fun GetValidCode(phoneNum: String) {
        // The countdown value is loaded before the request, so the first tick after success shows
        // the full count. The label is disabled right after subscribing and re-enabled only by the
        // error branch or when the countdown ends.
        secondTime = Utils.getCodeCountdown();
        FundApi.ApiService.sendSmsCode(phoneNum, "3", "DTJS")
            .subscribe(Consumer<MessageBean> { messageBean ->
                ToastUtil.showToast(this@FindBackTraPassActivity, "验证码已发送")
                uniqueCode = messageBean.uniqueCode
                // Each successful send creates a fresh executor for the countdown.
                startTask()
            }, Consumer<Throwable> { e ->
                lblTime.isEnabled = true
                if (!StringUtil.isEmpty(e.message)) {
                    ToastUtil.showToast(this, e.message)
                }
            })
        lblTime.isEnabled = false
    }

    /**
     * 找回密码
     */
    private fun findPassWord(
        idKard: String,
        uniqueCode: String?,
        validCode: String,
        phoneNum: String,
        newPass: String
    ) {
        // On success the activity closes. On failure the code label is re-enabled and any error
        // message is shown.
        FundApi.ApiService.forgotTradePassword(idKard, uniqueCode, validCode, phoneNum, newPass)
            .subscribe(Consumer<BaseRespOrigin<Any>> {
                ToastUtil.showToast("找回交易密码成功")
                finish()
            }, Consumer<Throwable> { e ->
                lblTime.isEnabled = true
                if (!StringUtil.isEmpty(e.message)) {
                    ToastUtil.showToast(this, e.message)
                }
            })
    }

    /**
     * 处理点击后按钮显示
     */
    private fun showText(isEnable: Boolean, message: String) {
        // Exceptions from updating the label are caught and printed, so a late countdown tick
        // cannot crash the screen.
        try {
            lblTime.isEnabled = isEnable
            lblTime.text = message
            lblTime.setTextColor(if (isEnable) this.getCompatColor(R.color.color_cca25d) else this.getCompatColor(R.color.color_cccccc))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the changed field is revalidated. An invalid value clears its flag and returns after
     * refreshing the button. For example, five digits in field 2 set isValidOk false, and the
     * sixth sets it true and falls through to the final refresh.
     */
    override fun afterEditChanged(mark: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        val idKard = fll_idkard.text?.replace(" ", "")
        val validCode = fll_txtValidCode.text
        val tradePass = fll_tradepass.text
        val newTradePass = fll_newtradepass.text
        // Besides the flag, the ID field also re-styles the code label through changeBtnStyle.
        if (mark == 1) {
            if (!Utils.isIdCard(idKard)) {
                isIdKardOk = false
                changeBtnStyle()
                changeRegisterBtn()
                return
            }
            isIdKardOk = true
            changeBtnStyle()
        }
        if (mark == 2) {
            if (!Utils.isSixDigits(validCode)) {
                isValidOk = false
                changeRegisterBtn()
                return
            }
            isValidOk = true
        }
        if (mark == 3) {
            if (!Utils.isSixDigits(tradePass)) {
                isTradePassOk = false
                changeRegisterBtn()
                return
            }
            isTradePassOk = true
        }
        if (mark == 4) {
            if (!Utils.isSixDigits(newTradePass)) {
                isNewTradeOk = false
                changeRegisterBtn()
                return
            }
            isNewTradeOk = true
        }
        changeRegisterBtn()
    }

    override fun onEditChange(mark: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {}
    /**
     * Errors appear only when a field loses focus while holding text that failed its check.
     */
    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        val idKard = fll_idkard.text?.replace(" ", "")
        val validCode = fll_txtValidCode.text
        val tradePass = fll_tradepass.text
        val newTradePass = fll_newtradepass.text
        when (mark) {
            1 -> if (!hasFocus && !TextUtils.isEmpty(idKard) && !isIdKardOk) {
                fll_idkard.changeLabelTextStyleWithAnima("请输入正确的身份证号码")
            }
            2 -> if (!hasFocus && !TextUtils.isEmpty(validCode) && !isValidOk) {
                fll_txtValidCode.changeLabelTextStyleWithAnima("请输入正确的验证码")
            }
            3 -> if (!hasFocus && !TextUtils.isEmpty(tradePass) && !isTradePassOk) {
                fll_tradepass.changeLabelTextStyleWithAnima("密码须为6位数字")
            }
            4 -> if (!hasFocus && !TextUtils.isEmpty(newTradePass) && !isNewTradeOk) {
                // When the confirm field is not six digits but the first password is valid and
                // different, a mismatch is reported instead. For example, "123456" followed by
                // "1234" shows the mismatch message.
                if (isTradePassOk && newTradePass != tradePass) {
                    fll_newtradepass.changeLabelTextStyleWithAnima("两次密码不一致")
                } else {
                    fll_newtradepass.changeLabelTextStyleWithAnima("密码须为6位数字")
                }
            }
        }
    }

    override fun beforeEditChange(
        mark: Int,
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
        type: TextChangedWatcher.InputType?
    ) {
    }

    var timer = Timer()
    /**
     * Created with the activity on the main thread, so the runnables it posts run on the UI
     * thread.
     */
    private val handler = Handler()

    private var scheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Ticks fire at once and then every second, and each tick posts its work to the handler so
     * views and secondTime change only on the main thread. Starting from 3, the label shows 3S,
     * 2S, 1S and is then re-enabled as the executor shuts down.
     */
    private fun startTask() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        //参数：1、任务体 2、首次执行的延时时间
        // 3、任务执行间隔 4、间隔时间单位
        scheduledExecutorService?.scheduleAtFixedRate(object : Runnable {
            override fun run() {
                handler.post(object : Runnable {
                    override fun run() {
                        if (secondTime <= 0) {
                            showText(true, "获取验证码")
                            if (scheduledExecutorService != null) {
                                scheduledExecutorService!!.shutdown()
                            }
                        } else {//更新UI在ui线程中
                            showText(false, "" + secondTime + "S")
                            secondTime--
                        }
                    }
                })
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    /**
     * Shuts the executor down, restores the label to its resource text and drops the reference so
     * the countdown is not reused.
     */
    private fun stopTask() {
        if (scheduledExecutorService != null) {
            //关闭线程池
            scheduledExecutorService!!.shutdown()
            lblTime.isEnabled = true
            lblTime.setText(R.string.getValidCode)
        }
        scheduledExecutorService = null
    }

    override fun onDestroy() {
        stopTask()
        // Clears ticks already posted to the handler so they do not touch views after destruction.
        handler.removeCallbacksAndMessages(null)
        timer.cancel()
        super.onDestroy()
    }
}
