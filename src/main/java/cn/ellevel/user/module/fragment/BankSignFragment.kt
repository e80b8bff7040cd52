/*
 * Drives a bank-card verification screen: the user confirms a card and phone number, requests an
 * SMS code, then submits that code to verify the account. The input fields report edits and focus
 * changes back through listener callbacks tagged with a flag (2 for phone, 3 for code). These
 * callbacks update isPhoneOk and isveriok and then re-evaluate whether the send-code and confirm
 * buttons are active. A successful SMS request stores serialNo and starts a one-second countdown
 * on a scheduled executor, with secondTime as the shared counter and each tick posted through
 * handler. Verification sends serialNo, so it depends on an earlier code request; on success it
 * posts an event and finishes the host activity.
 */
package cn.ellevel.user.module.fragment

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.CityBankInfo
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import kotlinx.android.synthetic.main.fragment_bank_sign.*
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class BankSignFragment : BaseFragment(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {
    /**
     * Passed to both requests as the openType string.
     */
    private var function: Int = 0
    var isPhoneOk: Boolean = false
    var isBankNumOk: Boolean = false
    var isveriok: Boolean = false
    /**
     * When non-null, initView prefills and locks the card fields; both click paths refuse to send
     * anything while it is null.
     */
    private var bank: BankInfo? = null
    private val cityData: CityBankInfo? = null
    /**
     * Null until the first successful SMS request; it is passed unchanged to the verify request.
     */
    private var serialNo: String? = null
    /**
     * Binds to the looper of the thread that constructs the fragment; countdown ticks post through
     * it so lblTime is updated on that thread rather than on the executor thread.
     */
    private val handler = Handler()
    var timer = Timer()
    /**
     * Remaining countdown seconds; set from Utils.countdownTime before requests and decremented
     * once per tick.
     */
    protected var secondTime: Int = 0
    private var scheduledExecutorService: ScheduledExecutorService? = null
    companion object {
        /**
         * bankInfo may be null, in which case the card fields stay empty and both request paths
         * stop with a "select bank" toast.
         */
        fun newInstance(function: Int, bankInfo: BankInfo?): BankSignFragment {
            val fragment = BankSignFragment()
            fragment.function = function
            fragment.bank = bankInfo
            return fragment
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_bank_sign
    }


    override fun initView() {
        action_bar.setTitle("验证银行卡")
        view_fenge.visibility = View.VISIBLE
        if(bank != null){
            ll_bank.visibility = View.VISIBLE
            txt_bname.text = bank!!.bankName
            fll_bank.text = bank!!.accountId
            // A supplied card number cannot be edited, so isBankNumOk is set to true without any
            // validation.
            fll_bank.isFocusable = false
            isBankNumOk = true
            fll_phone.text = bank!!.mobileTelno
            isPhoneOk = true
        }
        tv_xy_one.setOnClickListener(this)
        lblTime.setOnClickListener(this)
        // The send-code button starts enabled whatever the phone field holds; changeBtnStyle
        // narrows this as the phone text changes.
        setSendCodeBtnStyle(true,"获取验证码")
        // Toggling the agreement box re-evaluates whether the confirm button accepts taps.
        check_box1.setOnCheckedChangeListener { compoundButton, b -> changeNextBtn() }
        // 2: 手机号输入框  3: 验证码输入框
        fll_phone.setOnChangeEditTextListener(this,2)
        fll_phone.setOnEditFocusChangeListener(this,2)
        fll_txtValidCode.setOnChangeEditTextListener(this,3)
        fll_txtValidCode.setOnEditFocusChangeListener(this,3)
    }

    override fun onClick(v: View) {
        // Rapid repeated taps are dropped before any field is read.
        if (Utils.isFastDoubleClick()) {
            return
        }
        val bankNum = fll_bank.text.toString()
        // Spaces are stripped, so a formatted "138 0000 0000" is sent as "13800000000".
        val bankPhone = fll_phone.text!!.replace(" ", "")
        var verifyCode = fll_txtValidCode.text
        when (v.id) {
            R.id.lblTime -> {
                //短信验证码

                if (!TextUtils.isEmpty(bankPhone) && !isPhoneOk) {
                    fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                }
                if (bank == null) {
                    ToastUtil.showToast(activity, "请选择所属银行")
                    return
                }

                // Missing name or ID card in LoginInfo are sent as empty strings, and a null
                // bankCode is sent as "".
                MessageSign(LoginInfo.getInstance()?.name ?: "",
                    LoginInfo.getInstance()?.idCard ?: "",
                    bankNum, bank!!.bankCode?:"", bankPhone, function.toString())
            }
            // This branch only runs once changeNextBtn has attached the listener, which needs a
            // phone, a code and the ticked box; the checks below still reject invalid content.
            R.id.btn_sure -> {

                if (!TextUtils.isEmpty(bankPhone) && !isPhoneOk) {
                    fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                }
                if (!TextUtils.isEmpty(verifyCode) && !isveriok) {
                    fll_txtValidCode.changeLabelTextStyleWithAnima("验证码不正确")
                    return
                }
                if (!check_box1.isChecked) {
                    ToastUtil.showToast(activity, "请勾选协议")
                    return
                }
                if (bank == null) {
                    ToastUtil.showToast(activity, "请选择所属银行")
                    return
                }

                AccountVerify(LoginInfo.getInstance()?.name ?: "",
                    LoginInfo.getInstance()?.idCard ?: "",
                    bankNum, bank!!.bankCode?:"", bankPhone, fll_txtValidCode.text.toString().trim({ it <= ' ' }), function.toString())
            }
            R.id.tv_xy_one -> {
                PageRouter.openPageByUrl(activity, "https://app.company.example/h5/app/index.html#/openProtocol")
            }

        }

    }

    /**
     * 改变验证码按钮
     */
    private fun changeBtnStyle() {
        var bankPhone = fll_phone.text!!.replace(" ", "")
        // Checks only the length of 11 after spaces are removed and that a bank is set; format
        // validity comes from isPhoneOk elsewhere.
        if (!TextUtils.isEmpty(bankPhone) && bankPhone.length == 11 && bank != null) {

            setSendCodeBtnStyle(true,"获取验证码")
            LogHelper.infoTagged("wx", ">>did true>>")
        } else {
            setSendCodeBtnStyle(false,"获取验证码")
        }
    }

    /**
     * 改变下一步按钮的颜色
     *
     */
    private fun changeNextBtn() {
        var bankPhone = fll_phone.text!!.replace(" ", "")
        var verifyCode = fll_txtValidCode.text

        // Detaching the click listener is what actually blocks taps; the background swap is only
        // visual.
        if (TextUtils.isEmpty(bankPhone) || TextUtils.isEmpty(verifyCode) || !check_box1.isChecked) {
            btn_sure.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            btn_sure.setOnClickListener(null)
        } else {
            btn_sure.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btn_sure.setOnClickListener(this@BankSignFragment)
        }
    }

    override fun onStop() {
        // Stopping here keeps ticks from posting to the view while it is not visible and restores
        // the button label.
        stopTask()
        super.onStop()
    }

    /**
     * 启动倒计时
     */
    private fun startTask() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        // With an initial delay of 0, the first tick shows the full count. For example,
        // countdownTime 60 shows 60S, 59S … 1S, and at 0 it restores the label and shuts down.
        scheduledExecutorService?.scheduleAtFixedRate({ handler.post {

            if (secondTime <= 0) {
                setSendCodeBtnStyle(true,"获取验证码")
                // After shutdown isShutdown becomes true, and AccountVerify reads that as no
                // countdown running.
                scheduledExecutorService?.shutdown()
            } else {
                setSendCodeBtnStyle(false, "$secondTime" + "S")
                secondTime--
            }
        } }, 0, 1, TimeUnit.SECONDS)
    }

    /**
     * 停止倒计时
     */
    private fun stopTask() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService!!.shutdown()
            lblTime.isEnabled = true
            lblTime.setText(R.string.getValidCode)
        }
        // Nulling the field lets AccountVerify see the stopped state through the null check.
        scheduledExecutorService = null
    }

    private fun setSendCodeBtnStyle(enable: Boolean, showText: String) {
        // Any exception while styling lblTime is printed and ignored, so the caller continues.
        try {
            lblTime.isEnabled = enable;
            lblTime.text = showText
            lblTime.setTextColor(if (enable) getCompatColor(R.color.color_cca25d) else this@BankSignFragment.getCompatColor(R.color.color_cccccc))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 获取验证码
     *
     */
    private fun MessageSign(customerName: String, idCard: String, bankAccount: String, bankNo: String, mobile: String, openType: String) {
        // The counter is reset before the request so a countdown started on success begins at full
        // length.
        secondTime = Utils.countdownTime
        val observable = FundApi.ApiService.requestSmsCode(customerName, idCard, bankAccount, bankNo, mobile, openType)
        observable.subscribe({
            ToastUtil.showToast(activity, "验证码已发送")
            startTask()
            this.serialNo = it.serialNo
        }, {
            lblTime.isEnabled = true
            if (!StringUtil.isEmpty(it.message)) {
                ToastUtil.showToast(activity, it.message)
            }
        })
        // The button is disabled right after subscribing so further taps cannot send again; the
        // error path re-enables it.
        lblTime.isEnabled = false

    }

    private fun AccountVerify(customerName: String, idCard: String, bankAccount: String, bankNo: String, mobile: String, mobileCode: String, openType: String) {
        // The comparison with false is true when the executor is null or shut down, so the counter
        // is reset only when no countdown is running.
        if (scheduledExecutorService?.isShutdown != false) {
            secondTime = Utils.countdownTime
        }

        var observable = FundApi.ApiService.requestAccountVerify(customerName, idCard, bankAccount, bankNo, serialNo, mobile, mobileCode, openType)
        // The cast requires the host to be a BaseActivity; the progress dialog is tied to that
        // activity for the request.
        observable = observable.setGlobalProgressDialog<Any>((activity as BaseActivity?)!!)
        observable.subscribe({
            successSms()
        }, {
            lblTime.isEnabled = true
            if (!StringUtil.isEmpty(it.message)) {
                ToastUtil.showToast(activity, it.message)
            }
        })
    }

    private fun successSms() {
            // Both callers stop earlier when bank is null, so bank is set by the time this runs.
            var  accountId=bank!!.accountId
            // Subscribers receive the card's accountId together with "1".
            EventBus.getDefault().post(EventBusType.BankSignSucceed(accountId,"1"))
            activity?.finish()

    }

    private fun requestAddBankCard(bankNo: String, bankAccount: String, bankTel: String, mobileCode: String, serialNo: String, tradePwd: String, provinceCode: String, cityNo: String, openBankName: String, branchBank: String) {
        // On success the host finishes with RESULT_OK and an empty Intent; on failure the
        // send-code button is re-enabled and any message is toasted.
        var observable = FundApi.ApiService.requestAddBankCard(bankNo, bankAccount, bankTel, mobileCode, serialNo, tradePwd, provinceCode, cityNo, openBankName, branchBank)
        observable = observable.setGlobalProgressDialog<Any>(activity as BaseActivity)
        observable.subscribe({
            ToastUtil.showToast("银行卡添加成功")
            val data = Intent()
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }, {
            lblTime.isEnabled = true
            if (!StringUtil.isEmpty(it.message)) {
                ToastUtil.showToast(activity, it.message)
            }
        })
    }

    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {

    }

    override fun afterEditChanged(flag: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        // Both fields are read on every edit, whichever field fired.
        var bankPhone = fll_phone.text!!.replace(" ", "")
        var verifyCode = fll_txtValidCode.text
        when (flag) {

            2 -> {
                // An invalid phone clears its flag and refreshes both buttons. A valid one sets
                // the flag, refreshes the send button and falls through to changeNextBtn below.
                if (!Utils.isPhoneValid(bankPhone)) {
                    isPhoneOk = false
                    changeBtnStyle()
                    changeNextBtn()
                    return
                } else {
                    isPhoneOk = true
                    changeBtnStyle()
                }

            }
            3 -> {
                // The code flag follows Utils.isCodeValid, and both outcomes end by refreshing the
                // confirm button.
                if (!Utils.isCodeValid(verifyCode)) {
                    isveriok = false
                    changeNextBtn()
                    return
                } else {
                    isveriok = true
                }
            }
        }
        changeNextBtn()

    }

    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {
        when (flag) {
            2 -> {
                if (!StringUtil.isEmpty(txt)) {
                    // The phone field's text is replaced with txt and the cursor is placed at
                    // index, but only when index fits within txt's length.
                    if (txt!!.isNotEmpty() && txt.length >= index) {
                        fll_phone.editText?.setText(txt)
                        fll_phone.editText?.setSelection(index)
                    }
                }
            }
        }
    }

    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        var bankPhone = fll_phone.text!!.replace(" ", "")
        var verifyCode = fll_txtValidCode.text
        when (mark) {
            2 -> {
                // The hint appears only when focus leaves a field that holds non-empty invalid
                // content.
                if (!hasFocus && !TextUtils.isEmpty(bankPhone) && !isPhoneOk) {
                    fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                }
            }
            3 -> {
                if (!hasFocus && !TextUtils.isEmpty(verifyCode) && !isveriok) {
                    fll_txtValidCode.changeLabelTextStyleWithAnima("验证码不正确")
                    return
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels timer when the fragment is destroyed.
        timer.cancel()
        super.onDestroy()
    }
}
