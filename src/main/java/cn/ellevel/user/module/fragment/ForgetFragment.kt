/*
 * Drives a password-recovery screen. The user enters a phone number and passes an image code in a
 * dialog. They then receive an SMS code and move on to ResetPasswordFragment once the server
 * accepts it. Edit callbacks from the two FloatingLabelEditText fields (ids 1 and 2) refresh
 * isPhoneOk and isVerification and restyle the send-code and next buttons. Confirming the dialog
 * runs verifyImageCode, then requestValidCode, which stores uniqueCode and starts a once-a-second
 * countdown posted through handler. The next button calls submitVerification with the phone,
 * uniqueCode and typed code, and onDestroyView and onDestroy stop the countdown and the timer.
 */
package cn.ellevel.user.module.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.MessageBean
import cn.ellevel.user.extend.getCommonErrorConsumer
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.loadUncached
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.APPURL
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.NetMgr
import cn.ellevel.user.widget.CommonStyleDialog
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import cn.ellevel.user.widget.materialedittext.MaterialEditText
import io.reactivex.functions.Consumer
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Implements the click, dialog and edit-field listener interfaces itself, so every callback below
 * lands in this one object and shares its fields.
 */
class ForgetFragment : BaseFragment(), View.OnClickListener, CommonStyleDialog.CommonDialogListener, FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {

    /**
     * Seconds left on the send-code countdown. It is set from Utils.getCheckNoTimes in
     * requestValidCode and decremented once per tick on the handler's thread.
     */
    protected var secondTime: Int = 0
    /**
     * Result of Utils.isPhoneValid on the space-stripped phone, refreshed in afterEditChanged. The
     * format error is shown only when the field is non-empty and this is false.
     */
    private var isPhoneOk: Boolean = false
    /**
     * Result of Utils.isVerifyCodeValid on the SMS code field, refreshed in afterEditChanged and
     * checked by the next button.
     */
    private var isVerification: Boolean = false
    /**
     * These dialog widgets stay null until translateView binds them, so the dialog handlers in
     * onClick rely on it having run first.
     */
    private var checkEt: MaterialEditText? = null
    private var ivCheck: ImageView? = null
    private var tvResult: TextView? = null
    private var tvCancel: TextView? = null
    private var tvOk: TextView? = null
    /**
     * Rebuilt on each send-code tap and dismissed on cancel or after the image code is accepted.
     */
    var customDialog: CommonStyleDialog? = null
    /**
     * Used only to delay showing the keyboard. It is cancelled in onDestroy, and a cancelled Timer
     * cannot schedule again.
     */
    var timer = Timer()
    /**
     * Random UUID sent both in the image URL and to verifyImageCode, so the server can match the
     * typed code to the picture shown. A fresh one is made on every image load.
     */
    private var imgeToken: String? = null
    /**
     * Both values are set from the send-code response. Next refuses to proceed while uniqueCode is
     * empty.
     */
    var uniqueCode: String? = null
    var mobileCode: String? = null
    /**
     * Handler() binds to the looper of the thread that builds the fragment. Countdown ticks from
     * the executor are posted here so button updates run on that thread.
     */
    private val handler = Handler()
    /**
     * Non-null only while a countdown may be running; each countdown gets a new executor.
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null

    override fun layout(): Int {
        return R.layout.fragment_forget
    }

    /**
     * Enables send-code whenever the phone, with spaces removed, is non-empty; the number's format
     * is checked only when the button is tapped. The label is reset to the getValidCode text
     * either way.
     */
    private fun updateSendCodeButton() {
        val phoneInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone)
        val phone = phoneInput.text!!.replace(" ", "")
        if (!TextUtils.isEmpty(phone)) {
            setSendCodeBtnStyle(true, getString(R.string.getValidCode))
        } else {
            setSendCodeBtnStyle(false, getString(R.string.getValidCode))
        }
    }

    /**
     * Enabling depends on emptiness alone. The disabled state also removes the click listener, so
     * a grey button never reaches onClick.
     */
    private fun updateNextButton() {
        val phone = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).text!!.replace(" ", "")
        val verificationCodeInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode)
        val verificationCode = verificationCodeInput.text
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verificationCode)) {
            view!!.findViewById<Button>(R.id.next).setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            view!!.findViewById<Button>(R.id.next).setOnClickListener(this)
        } else {
            view!!.findViewById<Button>(R.id.next).setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            view!!.findViewById<Button>(R.id.next).setOnClickListener(null)
        }
    }


    /**
     * 开启定时任务
     */
    private fun startCountdown() {
        // Each tick runs on the executor thread and only posts to handler. With secondTime 3, the
        // button reads 3, 2, 1 at 0, 1 and 2 seconds. At 3 seconds it is enabled with the
        // getValidCode text and the executor shuts down.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        scheduledExecutorService?.scheduleAtFixedRate(object : Runnable {
            override fun run() {
                handler.post(object : Runnable {
                    override fun run() {
                        // The zero check comes before the decrement, so the last number shown is
                        // 1.
                        if (secondTime <= 0) {
                            setSendCodeBtnStyle(true, getString(R.string.getValidCode))
                            scheduledExecutorService?.shutdown()
                        } else {// 显示
                            setSendCodeBtnStyle(false, secondTime.toString() + "")
                            --secondTime
                        }
                    }
                })
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    /**
     * Shuts down any running countdown and restores the button. The field is then cleared, so a
     * second call does nothing.
     */
    private fun stopCountdown() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService!!.shutdown()
            val codeBtn = view!!.findViewById<Button>(R.id.lblTime)
            codeBtn.isEnabled = true
            codeBtn.setText(R.string.getValidCode)
        }
        scheduledExecutorService = null
    }


    @SuppressLint("CheckResult")
    override fun initView() {

        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)

        // Send-code starts grey and disabled until afterEditChanged sees a non-empty phone.
        val btn_getValidCode: Button = view!!.findViewById(R.id.lblTime)
        btn_getValidCode.setTextColor(getCompatColor(R.color.color_cccccc))
        btn_getValidCode.setOnClickListener(this)
        btn_getValidCode.isEnabled = false


        // Both inputs register with ids 1 (phone) and 2 (SMS code). Those ids come back as viewId
        // in the edit and focus callbacks below.
        val phoneInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone)
        phoneInput.setOnChangeEditTextListener(this, 1)
        phoneInput.setOnEditFocusChangeListener(this, 1)

        val verificationCodeInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode)
        verificationCodeInput.setOnChangeEditTextListener(this, 2)
        verificationCodeInput.setOnEditFocusChangeListener(this, 2)


    }

    companion object {
        fun newInstance(): ForgetFragment {

            return ForgetFragment()
        }
    }

    /**
     * Handles taps from the screen buttons and from the dialog's ok, cancel and image views, all
     * of which register this fragment. Taps for which Utils.isFastClick returns true are dropped
     * before any branch runs.
     */
    override fun onClick(v: View) {

        if (Utils.isFastClick()) {
            return
        }


        // The phone is read with spaces removed, the same form afterEditChanged validates.
        val phoneInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone)
        val phone = phoneInput.text!!.replace(" ", "")
        val verificationCodeInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode)
        val verificationCode = verificationCodeInput.text


        when (v.id) {

            R.id.img_back -> {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
            }
            R.id.lblTime -> {

                // An empty phone passes this check, but updateSendCodeButton only enables the
                // button while the field is non-empty.
                if (!TextUtils.isEmpty(phone) && !isPhoneOk) {
                    view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                }

                // A null activity leaves customDialog null, and nothing is shown.
                customDialog = activity?.let {
                    CommonStyleDialog(it,
                            R.layout.check_dialog,
                            this@ForgetFragment,
                            R.style.dialogAssTip,
                            false,
                            false, 1)
                }
                customDialog?.show()
                // The keyboard is requested 200 ms later on the Timer's thread. By then checkEt
                // must have been set by translateView, or the !! throws.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // 显示键盘
                        val inputMethodManager = checkEt!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showSoftInput(checkEt, 0)
                    }
                }, 200)
            }

            R.id.tv_cancel -> {

                customDialog!!.dismiss()
            }
            R.id.tv_ok -> {

                // trim drops every leading and trailing char at or below space. An empty code only
                // clears the error text; verifyImageCode is still called with it.
                if (TextUtils.isEmpty(checkEt!!.text.toString().trim { it <= ' ' })) {
                    tvResult!!.text = ""
                }
                verifyImageCode(checkEt!!.text.toString().trim { it <= ' ' }, imgeToken)


            }

            R.id.iv_check -> {
                // The URL carries the token, and the server checks the typed code against the
                // image for that token, so a new picture needs a new token.
                imgeToken = UUID.randomUUID().toString()
                if (ivCheck != null) {
                    ivCheck?.loadUncached(imageCodeUrl(), null, null)
                }
                LogHelper.infoTagged("", "" + imgeToken)
            }

            R.id.next -> {

                // Errors are shown only for non-empty but invalid fields, since updateNextButton
                // already keeps the button inert while either field is empty.
                if (!TextUtils.isEmpty(phone) && !isPhoneOk) {
                    view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                } else if (!TextUtils.isEmpty(verificationCode) && !isVerification) {
                    view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode).changeLabelTextStyleWithAnima("验证码不正确")
                    return
                }
                // uniqueCode only exists after a successful send-code response, so tapping next
                // without having sent an SMS stops here.
                if (TextUtils.isEmpty(uniqueCode)) {
                    ToastUtil.showToast(activity, "验证码不正确")
                    return
                }
                submitVerification(phone, uniqueCode, verificationCode!!)

            }
        }
    }

    /**
     * Sends the SMS request and disables the button at once, before the response arrives. On
     * success it stores both codes from MessageBean and starts the countdown.
     */
    private fun requestValidCode(phone: String) {

        // secondTime is set before the request, so a countdown started on success begins from the
        // full value.
        secondTime = Utils.getCheckNoTimes
        FundApi.sendValidCode(phone, "2", "").subscribe(object : Consumer<MessageBean> {
            @Throws(Exception::class)
            override fun accept(bean: MessageBean) {
                ToastUtil.showToast(activity, "验证码已发送")
                uniqueCode = bean.uniqueCode
                mobileCode = bean.mobileCode
                startCountdown()
            }
        }, getCommonErrorConsumer())
        val codeBtn = view!!.findViewById<Button>(R.id.lblTime)
        codeBtn.isEnabled = false
    }


    /**
     * 下一步
     */
    @SuppressLint("CheckResult")
    private fun submitVerification(mobile: String?, uniqueCode: String?, mobileCode: String?) {
        // Sends the phone, the uniqueCode from the SMS response and the typed code. On success it
        // re-reads the phone, shows ResetPasswordFragment in android.R.id.content via
        // Utils.hideAndAddFragment and hides the keyboard. On failure it re-enables send-code and
        // toasts any non-empty error message.
        val flowable = FundApi.submitVerification(mobile, uniqueCode, mobileCode)
        flowable.setGlobalProgressDialog(activity as BaseActivity)
                .subscribe(Consumer {
                    val phone = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).text?.replace(" ", "")
                    ToastUtil.showToast(activity, "")
                    Utils.hideAndAddFragment(fragmentManager, this@ForgetFragment, ResetPasswordFragment.newInstance(phone, ""), android.R.id.content, "", true)
                    hideKeyboard()
                }, Consumer<Throwable> { e ->
                    val codeBtn = view!!.findViewById<Button>(R.id.lblTime)
                    codeBtn.isEnabled = true
                    if (!StringUtil.isEmpty(e.message)) {
                        ToastUtil.showToast(activity, e.message)
                    }
                })
    }

    /** The image code is drawn by the server that checks it, on the base URL of UserApi's calls. */
    private fun imageCodeUrl() = NetMgr.getRetrofit(APPURL.baseUrl).baseUrl().toString() + APPURL.smsImageCode + "?imgeToken=" + imgeToken

    /**
     * requestValidCode is only reached from here, so the SMS request follows an accepted image
     * code. On failure the error shows inside the dialog and a fresh image is loaded under a new
     * token, so the next attempt is judged against the new picture.
     */
    @SuppressLint("CheckResult")
    private fun verifyImageCode(picCode: String, imgeToken: String?) {
        val flowable = FundApi.verifyImageCode(picCode, imgeToken)
        flowable.setGlobalProgressDialog(this@ForgetFragment.activity!! as BaseActivity)
                .subscribe(Consumer {
                    customDialog!!.dismiss()
                    val phone = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).text?.trim()?.replace(" ", "") ?: ""
                    requestValidCode(phone)
                }, Consumer<Throwable> { e ->
                    val codeBtn = view!!.findViewById<Button>(R.id.lblTime)
                    codeBtn.isEnabled = true
                    tvResult!!.visibility = View.VISIBLE
                    tvResult!!.text = e.message
                    this@ForgetFragment.imgeToken = UUID.randomUUID().toString()
                    if (ivCheck != null) {
                        ivCheck?.loadUncached(imageCodeUrl(), null, null)
                    }
                    LogHelper.infoTagged("", "" + this@ForgetFragment.imgeToken)
                })
    }


    /**
     * Receives a view through the dialog listener and binds the image-code widgets from it. It
     * clears the error text, loads a first image under a new token and wires the listeners; pos is
     * not read.
     */
    override fun translateView(view: View?, pos: Int) {
        checkEt = view?.findViewById<View>(R.id.check_et) as MaterialEditText
        ivCheck = view!!.findViewById<ImageView>(R.id.iv_check)
        tvResult = view.findViewById<TextView>(R.id.tv_retule)
        tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvOk = view.findViewById<TextView>(R.id.tv_ok)
        tvResult!!.text = ""
        imgeToken = UUID.randomUUID().toString()
        if (ivCheck != null) {
            ivCheck?.loadUncached(imageCodeUrl(), null, null)
        }
        LogHelper.infoTagged("", "" + imgeToken)
        // Ok is enabled only while the trimmed code is non-empty, and any edit clears the previous
        // error text.
        checkEt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {


                if (!StringUtil.isEmpty(checkEt!!.text.toString().trim { it <= ' ' })) {

                    tvOk!!.setTextColor(getCompatColor(R.color.color_cca25d))
                    tvOk!!.isEnabled = true
                } else {
                    tvOk!!.setTextColor(getCompatColor(R.color.color_cccccc))
                    tvOk!!.isEnabled = false
                }
                tvResult!!.text = ""
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Focus is requested so the keyboard shown by the delayed task lands on this field.
        checkEt!!.isFocusable = true
        checkEt!!.isFocusableInTouchMode = true
        checkEt!!.requestFocus()
        ivCheck!!.setOnClickListener(this)
        tvCancel!!.setOnClickListener(this)
        tvOk!!.setOnClickListener(this)

        // Ok starts disabled because the field is empty when the dialog opens.
        tvOk!!.setTextColor(getCompatColor(R.color.color_cccccc))
        tvOk!!.isEnabled = false

    }

    /**
     * Shared by the edit callbacks and the countdown ticks; enabled means gold text, disabled
     * means grey. The catch absorbs failures such as view being null when a tick arrives after the
     * view is gone.
     */
    private fun setSendCodeBtnStyle(buttonEnabled: Boolean, buttonText: String) {
        try {
            val codeBtn = view!!.findViewById<Button>(R.id.lblTime)
            codeBtn.isEnabled = buttonEnabled
            codeBtn.text = buttonText
            codeBtn.setTextColor(if (buttonEnabled) getCompatColor(R.color.color_cca25d) else getCompatColor(R.color.color_cccccc))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * On losing focus, shows the field's error label when it holds text that failed its validator.
     * Empty fields get no error.
     */
    override fun onEditFocusChange(viewId: Int, hasFocus: Boolean) {
        val phoneInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone)
        val phone = phoneInput.text!!.replace(" ", "")
        val verificationCodeInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode)
        val verificationCode = verificationCodeInput.text
        when (viewId) {
            1 -> if (!hasFocus && !TextUtils.isEmpty(phone) && !isPhoneOk) {
                view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
            }
            2 -> if (!hasFocus && !TextUtils.isEmpty(verificationCode) && !isVerification) {
                view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode).changeLabelTextStyleWithAnima("验证码不正确")
            }
        }
    }

    override fun beforeEditChange(viewId: Int, s: CharSequence?, start: Int, before: Int, count: Int, inputType: TextChangedWatcher.InputType?) {

    }

    /**
     * Re-validates after every edit: the phone updates isPhoneOk and the send-code button, and the
     * SMS code updates isVerification. Every path reaches updateNextButton, either inside the
     * invalid branch before return or at the bottom.
     */
    override fun afterEditChanged(viewId: Int, s: Editable?, inputType: TextChangedWatcher.InputType?) {
        val phoneInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone)
        val phone = phoneInput.text!!.replace(" ", "")
        val verificationCodeInput = view!!.findViewById<FloatingLabelEditText>(R.id.fll_txtValidCode)
        val verificationCode = verificationCodeInput.text
        when (viewId) {
            1 -> if (!Utils.isPhoneValid(phone)) {
                isPhoneOk = false
                updateSendCodeButton()
                updateNextButton()
                return
            } else {
                isPhoneOk = true
                updateSendCodeButton()
            }
            2 -> if (!Utils.isVerifyCodeValid(verificationCode)) {
                isVerification = false
                updateNextButton()
                return
            } else {
                isVerification = true
            }
        }
        updateNextButton()
    }

    /**
     * For the phone field, when the new string is at least length long, writes it back into the
     * EditText and puts the cursor at index length. A shorter or empty string leaves the field
     * untouched.
     */
    override fun onEditChange(viewId: Int, s: String?, length: Int, inputType: TextChangedWatcher.InputType?) {
        if (viewId == 1 && !StringUtil.isEmpty(s)) {
            if (s!!.isNotEmpty() && s.length >= length) {
                view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).editText?.setText(s)
                view!!.findViewById<FloatingLabelEditText>(R.id.fll_phone).editText?.setSelection(length)
            }
        }
    }

    /**
     * Stopping the executor and dropping queued posts before the view goes away keeps later ticks
     * from touching a missing view.
     */
    override fun onDestroyView() {
        stopCountdown()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * The timer is cancelled here rather than in onDestroyView, so it lasts as long as the
     * fragment.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
