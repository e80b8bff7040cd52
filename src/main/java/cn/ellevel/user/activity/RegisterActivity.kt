/*
 * Runs a phone-number sign-up screen. Four floating-label fields report edits and focus changes
 * through the integer tags 1 to 4, for phone, password, SMS code and invite code. These events set
 * validity flags and re-style the send-code label and the register button. Tapping the send-code
 * label opens an image-captcha dialog whose views are bound in translateView. A passed captcha
 * leads to requestValidCode, which stores the server's uniqueCode and starts a one-second
 * countdown that posts to the main thread. Registration sends uniqueCode with the form and, on
 * success, saves the account and routes to card binding; onDestroy stops the countdown, pending
 * posts and the timer.
 */
package cn.ellevel.user.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.StyleFreedomDialog
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageBean
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.loadUncached
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.CommonStyleDialog
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import cn.ellevel.user.widget.materialedittext.MaterialEditText
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_register.*
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * One instance serves as click listener for both the screen and the captcha dialog, as the
 * dialog's view binder, and as the edit and focus listener for every field. The integer passed at
 * registration in initView tells the callbacks which field fired.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener, CommonStyleDialog.CommonDialogListener,
    FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {
    /**
     * Validity flags are written only in afterEditChanged. onClick and onEditFocusChange read them
     * to decide whether non-empty input gets an error label.
     */
    private var phoneFlag = false
    private var passwordFlag = false
    /**
     * Created while the activity is constructed, so posts run on that thread's looper; the
     * countdown uses it to touch views, and onDestroy clears it.
     */
    private val mainHandler = Handler()
    private var codeFlag = false
    /**
     * Consulted only while the invite toggle is checked.
     */
    private var yQcodeFlag = false
    private val loginPhone: String? = null
    /**
     * Replaced by a new dialog on every send-code tap; cancel, OK and checkPicCode all act on the
     * most recent one.
     */
    private var picDilaog: CommonStyleDialog? = null
    /**
     * Used only to raise the keyboard after the captcha dialog opens; onDestroy cancels it.
     */
    var timer: Timer = Timer()
    override fun layout(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        setStatusBarLightMode(true)
        // The second argument is echoed back as the flag in onEditChange, afterEditChanged and
        // onEditFocusChange: 1 phone, 2 password, 3 SMS code, 4 invite code.
        fll_phone.setOnChangeEditTextListener(this, 1)
        fll_phone.setOnEditFocusChangeListener(this, 1)
        fll_password.setOnChangeEditTextListener(this, 2)
        fll_password.setOnEditFocusChangeListener(this, 2)
        fll_txtValidCode.setOnChangeEditTextListener(this, 3)
        fll_txtValidCode.setOnEditFocusChangeListener(this, 3)
        fll_yqcode.setOnChangeEditTextListener(this, 4)
        fll_yqcode.setOnEditFocusChangeListener(this, 4)
        // The send-code label starts grey and disabled; checkSendCodeEnabled enables it once phone
        // and password both hold text.
        lblTime.setTextColor(getCompatColor(R.color.color_cccccc))
        img_back.setOnClickListener(this)
        tv_xy_one.setOnClickListener(this)
        tv_xy_two.setOnClickListener(this)
        tv_xy_three.setOnClickListener(this)
        tv_have_id.setOnClickListener(this)
        // The agreement box is one of the register button's conditions, so each change re-runs
        // that check.
        check_box1.setOnCheckedChangeListener { _, _ -> updateRegisterButton() }
        lblTime.setOnClickListener(this)
        lblTime.isEnabled = false
        // Hiding the invite row does not clear its text; onClick validates the invite code only
        // while the toggle is on.
        toggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    ll_yqcode.visibility = View.VISIBLE
                } else {
                    ll_yqcode.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Every click is dropped when Utils.isFastClick() returns true. Field values are read once up
     * front, and spaces are removed from the phone number, so "138 0000 0000" is checked as
     * 13800000000.
     */
    override fun onClick(view: View) {
        if (!Utils.isFastClick()) {
            val phone = fll_phone.text
            val password = fll_password.text
            val phoneStr = phone?.replace(" ", "")
            val validCode = fll_txtValidCode.text
            val yqcode = fll_yqcode.text
            when (view.id) {
                // Dismisses the shared StyleFreedomDialog instance, if getInstance returns one.
                R.id.bottom_know -> StyleFreedomDialog.getInstance()?.dismiss()
                R.id.img_back -> {
                    finish()
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
                }
                // Only non-empty invalid input is rejected here; empty fields pass, because
                // checkSendCodeEnabled keeps the label disabled until both hold text.
                R.id.lblTime ->{
                    if (!TextUtils.isEmpty(phoneStr) && !phoneFlag) {
                        fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                        return
                    }
                    if (!TextUtils.isEmpty(password) && !passwordFlag) {
                        fll_password.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                        return
                    }
                        // The keyboard task runs on the Timer's background thread 200 ms after
                        // show, using checkEditText, which translateView assigns from the dialog
                        // layout.
                        picDilaog = CommonStyleDialog(this, R.layout.check_dialog,
                                this, R.style.dialogAssTip, false, false, 1)
                        picDilaog!!.show()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                val inputManager = checkEditText!!.context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                inputManager
                                        .showSoftInput(checkEditText, 0)
                            }
                        }, 200)

                }

                // The same non-empty-but-invalid rule as above applies. Beyond it, the agreement
                // must be ticked and uniqueCode must exist, and uniqueCode is set only by a
                // successful SMS send.
                R.id.btnregister -> {
                    if (!TextUtils.isEmpty(phoneStr) && !phoneFlag) {
                        fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                        return
                    }
                    if (!TextUtils.isEmpty(password) && !passwordFlag) {
                        fll_password.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                        return
                    }
                    if (!TextUtils.isEmpty(validCode) && !codeFlag) {
                        fll_txtValidCode.changeLabelTextStyleWithAnima("验证码不正确")
                        return
                    }
                    // The invite code is checked only while its row is toggled on.
                    if (toggle.isChecked) {
                        if (!TextUtils.isEmpty(yqcode) && !yQcodeFlag) {
                            fll_yqcode.changeLabelTextStyleWithAnima("邀请码须为4位数字")
                            return
                        }
                    }
                    if (!check_box1.isChecked) {
                        ToastUtil.showToast(this, "请勾选协议")
                        return
                    }
                    if (StringUtil.isEmpty(uniqueCode)) {
                        ToastUtil.showToast(this, "请先获取短信验证码")
                        return
                    }
                    registerAccount(phoneStr!!, password!!, uniqueCode, validCode!!, yqcode!!)
                }
                // The three agreement links open through PageRouter; only the first passes a page
                // title.
                R.id.tv_xy_one ->{
                    PageRouter.openPageByUrl(this@RegisterActivity, "https://app.company.example/main-h5/#/regProtocol", "用户服务协议", 0, null)
                }
                R.id.tv_xy_two ->   {
                    PageRouter.openPageByUrl(this@RegisterActivity, "https://app.company.example/partner-h5/app/index.html#/entryClause", null, 0, null)
                }
                R.id.tv_xy_three ->  {
                    PageRouter.openPageByUrl(this@RegisterActivity, "https://app.company.example/main-h5/#/proDetail?type=profit", null, 0, null);
                }

                // Reports result code 50 with GO_LOGIN_EXTRA set to true, then closes with the
                // back animation.
                R.id.tv_have_id ->{
                    val intent = Intent()
                    intent.putExtra(RegisterActivity.GO_LOGIN_EXTRA, true)
                    setResult(50,intent)
                    finish()
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
                }

                // Each refresh makes a new random token. The token is embedded in the image URL
                // and later sent to checkImageCode, so the shown picture and the check are paired.
                R.id.iv_check ->{

                    imageToken = UUID.randomUUID().toString()
                    val imageUrl = "https://app.company.example/mobile-app/sms/imageCode?imgeToken=" + imageToken
                    captchaImage!!.loadUncached(imageUrl, null, null)
                    LogHelper.infoTagged("wx", "图片验证码请求链接>>>>>>>$imageUrl")
                }

                R.id.tv_cancel ->{
                    picDilaog!!.dismiss()
                }

                // The trim drops every character at or below a space, control characters included.
                // Empty input shows a message in the dialog without any request.
                R.id.tv_ok ->{
                    val picCode = checkEditText!!.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(picCode)) {
                        resultText!!.text = "请输入验证码"
                        return
                    }
                    checkPicCode(picCode, imageToken)
                }

            }
        }
    }

    /**
     * The countdown length is read before the request. The label is disabled right after
     * subscribing; only the error path re-enables it, and after success the countdown re-enables
     * it.
     */
    private fun requestValidCode(mobilePhone: String) {

        secondTime = Utils.getCountdownSeconds()
        FundApi.ApiService.sendSmsCode(mobilePhone, "1", "DTJS")
            .subscribe(Consumer<MessageBean>{ messageBean  ->
                ToastUtil.showToast(this@RegisterActivity, "验证码已发送")
                // uniqueCode is what onClick requires before registering and what registerAccount
                // sends.
                uniqueCode = messageBean!!.uniqueCode
                mobileCode = messageBean!!.mobileCode
                startCountdown()
            }, Consumer<Throwable>{ throwable  ->
                lblTime.isEnabled = true
                ToastUtil.showToast(this@RegisterActivity, throwable.message ?: "验证码发送失败")
            })
        lblTime.isEnabled = false
    }

    /**
     * Counts down once per tick in startCountdown; it is only read and written inside main-thread
     * posts.
     */
    protected var secondTime = 0
    private var uniqueCode: String? = null
    private var mobileCode: String? = null
    /**
     * Enabled shows the gold colour and disabled shows grey. Any exception from the view calls is
     * printed rather than thrown.
     */
    private fun setSendCodeBtnStyle(enable: Boolean, name: String) {
        try {
            lblTime.isEnabled = enable
            lblTime.text = name
            lblTime.setTextColor(if (enable) getCompatColor(R.color.color_cca25d) else getCompatColor(R.color.color_cccccc))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var countdownExecutor: ScheduledExecutorService? = null
    /**
     * Any earlier executor is shut down first, so only one countdown ticks at a time.
     */
    private  fun startCountdown() {

        countdownExecutor?.shutdown()
        countdownExecutor = Executors.newSingleThreadScheduledExecutor()
        // The first tick fires at once with the full count. With secondTime 60 the label reads
        // "60S", then "59S", down to "1S". At 0 it restores the enabled label and shuts the
        // executor down, about 61 ticks in all.
        countdownExecutor!!.scheduleAtFixedRate(Runnable {
            mainHandler.post(Runnable {
                val available = secondTime
                if (available <= 0) {
                    setSendCodeBtnStyle(true, "获取验证码")
                    countdownExecutor!!.shutdown()
                    return@Runnable
                }
                setSendCodeBtnStyle(false, "" + secondTime + "S")
                secondTime--
            })
        }, 0, 1, TimeUnit.SECONDS)

    }

    /**
     * Resets the label to the getValidCode string and drops the executor reference. After that,
     * checkSendCodeEnabled no longer sees a running countdown.
     */
    private fun stopCountdown() {

        if (countdownExecutor != null) {
            countdownExecutor!!.shutdown()
            lblTime.isEnabled = true
            lblTime.setText(R.string.getValidCode)
        }
        countdownExecutor = null

    }

    /**
     * Binds the captcha dialog's views by id and loads the first image under a fresh token. OK
     * starts grey and disabled until the input has non-blank text.
     */
    override fun translateView(view: View?, layoutId: Int) {
        checkEditText = view?.findViewById<View>(R.id.check_et) as MaterialEditText
        captchaImage = view?.findViewById<View>(R.id.iv_check) as ImageView
        resultText = view?.findViewById<View>(R.id.tv_retule) as TextView
        cancelText = view?.findViewById<View>(R.id.tv_cancel) as TextView
        okText = view?.findViewById<View>(R.id.tv_ok) as TextView
        resultText!!.setText("")
        imageToken = UUID.randomUUID().toString()
        val imageUrl = "https://app.company.example/mobile-app/sms/imageCode?imgeToken=" + imageToken
        captchaImage!!.loadUncached(imageUrl, null, null)
        LogHelper.infoTagged("wx", "图片验证码请求链接>>>>>>>$imageUrl")
        checkEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
            // Every edit re-evaluates the OK state from the trimmed text and clears the previous
            // error line.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val captcha = checkEditText!!.text.toString().trim { it <= ' ' }
                if (!StringUtil.isEmpty(captcha) ) {
                    okText!!.setTextColor(this@RegisterActivity.getCompatColor(R.color.color_cca25d))
                    okText!!.setEnabled(true)
                } else {
                    okText!!.setTextColor(this@RegisterActivity.getCompatColor(R.color.color_cccccc))
                    okText!!.setEnabled(false)
                }
                resultText!!.setText("")
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // Focus is requested so the delayed showSoftInput from the send-code tap targets this
        // field.
        checkEditText!!.setFocusable(true)
        checkEditText!!.setFocusableInTouchMode(true)
        checkEditText!!.requestFocus()
        captchaImage!!.setOnClickListener(this)
        cancelText!!.setOnClickListener(this)
        okText!!.setOnClickListener(this)
        okText!!.setTextColor(getCompatColor(R.color.color_cccccc))
        okText!!.setEnabled(false)


    }

    private var checkEditText: MaterialEditText? = null
    private var captchaImage: ImageView? = null
    private var resultText: TextView? = null
    private var cancelText: TextView? = null
    private var okText: TextView? = null
    private val serialNo: String? = null
    private var imageToken: String? = null

    /**
     * Handles the phone field only. When the text is non-empty and at least p characters long, it
     * writes s back into the field and puts the cursor at p.
     */
    override fun onEditChange(flag: Int, s: String?, p: Int, ip: TextChangedWatcher.InputType?) {
        if (flag == 1) {
            if (!StringUtil.isEmpty(s) && s?.length != 0) {
                if (s?.length ?: 0 >= p) {
                    fll_phone.editText?.setText(s)
                    fll_phone.editText?.setSelection(p)
                }
            }
        }

    }

    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, ip: TextChangedWatcher.InputType?) {

    }

    /**
     * Each field's validity flag is recomputed from its current text. Phone and password changes
     * also refresh the send-code label. An invalid result returns early after any refresh it
     * needs.
     */
    override fun afterEditChanged(flag: Int, s: Editable?, ip: TextChangedWatcher.InputType?) {
        val phone = fll_phone.text
        val password = fll_password.text
        val phoneStr = phone?.replace(" ", "")
        val validCode = fll_txtValidCode.text
        val yqcode = fll_yqcode.text
        when (flag) {
            1 -> if (!Utils.isPhoneValid(phoneStr)) {
                phoneFlag = false
                checkSendCodeEnabled()
                updateRegisterButton()
                return
            }else{
                phoneFlag = true
                checkSendCodeEnabled()
            }
            2 -> if (!Utils.isPasswordValid(password)) {
                passwordFlag = false
                checkSendCodeEnabled()
                updateRegisterButton()
                return
            }else{
                passwordFlag = true
                checkSendCodeEnabled()
            }
            3 -> if (!Utils.isVerifyCodeValid(validCode)) {
                codeFlag = false
                updateRegisterButton()
                return
            }else{
                codeFlag = true
            }
            // An invalid invite code returns without touching the register button. A valid one
            // falls through to the final update; the invite flag is not among that button's
            // conditions.
            4 -> if (!Utils.isInviteCodeValid(yqcode)) {
                yQcodeFlag = false
                return
            }else{
                yQcodeFlag = true
            }
            else -> {
            }
        }
        updateRegisterButton()
    }


    /**
     * Only checks that the fields are non-empty, and leaves the button alone while a countdown
     * runs. Phone and password validity are checked when the button is tapped.
     */
    private fun checkSendCodeEnabled() {
        val phone = fll_phone.text
        val password = fll_password.text
        val phoneStr = phone?.replace(" ", "")
        // A countdown counts as running only while an executor exists and is not shut down; null
        // or finished lets the button be restyled.
        if (countdownExecutor?.isShutdown == false) {
            return
        }
        if (!TextUtils.isEmpty(phoneStr) &&
            !TextUtils.isEmpty(password) ) {
            setSendCodeBtnStyle(true, "获取验证码")
        } else {
            setSendCodeBtnStyle(false, "获取验证码")
        }
    }


    /**
     * Only emptiness and the agreement box are checked here, not the validity flags, which onClick
     * enforces. The button is switched by attaching or removing its click listener, not by
     * isEnabled.
     */
    private fun updateRegisterButton() {
        val phone = fll_phone.text
        val password = fll_password.text
        val phoneStr = phone?.replace(" ", "")
        val valideCode = fll_txtValidCode.text
        if (!TextUtils.isEmpty(phoneStr) &&
            !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(valideCode) &&
                check_box1.isChecked) {
            btnregister.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btnregister.setOnClickListener(this)
        } else {
            btnregister.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            //移除点击事件
            btnregister.setOnClickListener(null)
        }
    }

    /**
     * The certifyAccount result and error are both ignored. The screen then opens card binding and
     * finishes itself.
     */
    private fun onRegisterSuccess() {
        ApiModel.certifyAccount(0, AppPreferences.getDefaultAccount(loginPhone ?: "")).subscribe(Consumer<Boolean> { aBoolean -> }, Consumer<Throwable> { throwable -> })
        PageRouter.toRealBindCard(this)
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
        finish()
    }

    //校验图片验证码
    private  fun checkPicCode(picCode: String, imageToken: String?){
        // The global progress dialog is attached to this request. On success the captcha dialog
        // closes and an SMS code is requested for the phone number with spaces stripped.
        FundApi.ApiService.checkImageCode(picCode,imageToken).setGlobalProgressDialog(this)
            .subscribe(Consumer<BaseRespOrigin<Any>>{ loginInfo ->
                picDilaog!!.dismiss()

                    requestValidCode(fll_phone.text.toString().trim { it <= ' ' }.replace(" ", ""))


            } ,Consumer<Throwable>{ throwable  ->
                lblTime.isEnabled = true
                resultText!!.setVisibility(View.VISIBLE);
                resultText!!.setText(throwable.message);
                this@RegisterActivity.imageToken = UUID.randomUUID().toString()
                val imageUrl = "https://app.company.example/mobile-app/sms/imageCode?imgeToken=" + this@RegisterActivity.imageToken
                captchaImage!!.loadUncached(imageUrl, null, null)
                LogHelper.infoTagged("wx", "图片验证码请求链接>>>>>>>$imageUrl")

            })
    }

    /**
     * A blank invite code is sent as null. On success the phone, trimmed and stripped of spaces,
     * becomes the default account before onRegisterSuccess runs.
     */
    private fun registerAccount(phone: String, password: String, uniqueCode: String?, validCode: String, inviteCode: String) {
        FundApi.ApiService.register(phone, password, uniqueCode, validCode, if (StringUtil.isEmpty(inviteCode)) null else inviteCode).setGlobalProgressDialog(this)
            .subscribe(Consumer<LoginInfo> { loginInfo ->
                val account = fll_phone.text?.trim { it <= ' ' }?.replace(" ", "")
                AppPreferences.setDefaultAccount(account)
                onRegisterSuccess()}, Consumer<Throwable> { throwable ->
                ToastUtil.showToast(this@RegisterActivity, throwable.message ?: "注册失败")
            })
    }

    /**
     * The countdown is stopped first. Its last post might still be queued, so removing the
     * handler's callbacks afterwards discards it before super.onDestroy.
     */
    override fun onDestroy() {
        stopCountdown()
        mainHandler.removeCallbacksAndMessages(null)
        timer.cancel()
        super.onDestroy()
    }

    /**
     * An error label appears only when a field loses focus while holding non-empty invalid text;
     * empty fields are left alone.
     */
    override fun onEditFocusChange(flag: Int, hasFocus: Boolean) {
        val phone = fll_phone.text
        val password = fll_password.text
        val phoneStr = phone?.replace(" ", "")
        val validCode = fll_txtValidCode.text
        val yqcode = fll_yqcode.text
        when (flag) {
            1 -> if (!hasFocus && !TextUtils.isEmpty(phoneStr) && !phoneFlag) {
                fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                return
            }
            2 -> if (!hasFocus && !TextUtils.isEmpty(password) && !passwordFlag) {
                fll_password.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                return
            }
            3 -> if (!hasFocus && !TextUtils.isEmpty(validCode) && !codeFlag) {
                fll_txtValidCode.changeLabelTextStyleWithAnima("验证码不正确")
                return
            }
            4 -> if (!hasFocus && !TextUtils.isEmpty(yqcode) && !yQcodeFlag) {
                fll_yqcode.changeLabelTextStyleWithAnima("邀请码须为4位数字")
                return
            }
        }
    }

    companion object {
        /**
         * The extra key set to true on the result-50 intent from the have-account link.
         */
        const val GO_LOGIN_EXTRA: String = "Gologin"
    }

}
