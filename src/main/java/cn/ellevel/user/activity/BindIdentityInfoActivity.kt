/*
 * Collects a name, ID number, bank card and phone for identity binding, requests an SMS code,
 * submits the data and then hands off to a pay-password screen. initView wires RxBinding streams
 * that enable the confirm button, look up the bank from the card number and show the code button
 * only for an 11-character phone. The code button validates the fields and calls messageSign,
 * which stores serialNo and starts setCountDown. The confirm button repeats those checks, also
 * needs serialNo and a recognised bank, and then goes through accountVerify to successSms. onStop
 * saves the typed fields until isSucceed is set, and initView restores them, with any running
 * countdown, for the same user.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.api.AccountRepository
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.extend.showToast
import cn.ellevel.user.entity.BankLimitInfo
import cn.ellevel.user.entity.IdentityTempInfo
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageSign
import cn.ellevel.user.common.AppPreferences
import cn.ellevel.user.module.common.BankUtils
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.network.error.ApiException
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_bind_identity_info.*
import java.util.concurrent.TimeUnit

class BindIdentityInfoActivity : BaseActivity() {
    override fun layout() = R.layout.activity_bind_identity_info

    /**
     * Result of the last successful bankLimit lookup. It is null while the card is too short,
     * unknown or unsupported, and both click listeners stop while it is null.
     */
    private var bank: BankLimitInfo? = null
    /**
     * Set only after the pay-password step returns RESULT_OK. While it is false, onStop keeps
     * saving the form.
     */
    private var isSucceed: Boolean = false

    /**
     * Serial number from sendValidCode, or from the saved MessageSign on restore. submitIdentity
     * and SetPayPwdActivity.start both receive it. While it is blank, the confirm button stops and
     * txtWatche clears typed codes.
     */
    private var serialNo: String? = null
    /**
     * Holds the countdown subscription from setCountDown. Each call replaces it.
     */
    var msgDisposable: Disposable? = null
    /**
     * Tags the snapshot with the logged-in mobile so that initView restores it only for the same
     * user. The field text is stored as typed, spaces included.
     */
    private fun saveTempInfo() {
        val info = IdentityTempInfo()
        info.user = LoginInfo.getInstance()?.mobile
        info.name = fll_name.text.toString()
        info.idCard = fll_idkard.text.toString()
        info.banCard = fll_bank.text.toString()
        info.phone = fll_phone.text.toString()
        AppPreferences.setTempInfo(info)
    }

    private fun setCountDown(count: Int) {
        // interval emits 0 to count-1 and map turns that into count-1 down to 0. For count 3 the
        // label shows 3s when subscribed, then 2s, 1s and 0s, and then completes.
        msgDisposable = Observable.interval(1, TimeUnit.SECONDS).take(count.toLong())
            .map { count - it - 1 }
            .subscribeOn(Schedulers.io()).doOnSubscribe {
                // The label stays disabled for the whole countdown so a second code cannot be
                // requested.
                lblTime.isEnabled = false
                lblTime.text = "${count}s"
            }.observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                lblTime.isEnabled = true
                lblTime.text = "获取验证码"
            }.subscribe {
                lblTime.text = "${it}s"
            }
    }

    override fun initView() {
        setStatusBarLightMode(false)
        // RxBinding emits each widget's current value on subscribe, so the button state is set
        // once right away and again on every change. Only non-blank text and the checkbox are
        // required here; format checks wait for the click.
        Observable.mergeArray(
            RxTextView.textChanges(fll_name),
            RxTextView.textChanges(fll_idkard),
            RxTextView.textChanges(fll_bank),
            RxTextView.textChanges(fll_phone),
            RxTextView.textChanges(fll_txtValidCode),
            RxCompoundButton.checkedChanges(check_box1)
        ).subscribe {
            btn_sure.isEnabled = !fll_name.text.isNullOrBlank() &&
                    !fll_idkard.text.isNullOrBlank() &&
                    !fll_bank.text.isNullOrBlank() &&
                    !fll_phone.text.isNullOrBlank() &&
                    !fll_txtValidCode.text.isNullOrBlank() &&
                    check_box1.isChecked
        }

        // Length counts spaces, while the lookup strips them. Length 6 queries the card prefix
        // once. Lengths 7 to 12 keep the previous result and do not query again until the length
        // reaches 13. Below 6 everything resets.
        RxTextView.textChanges(fll_bank).subscribe {
            when {
                (it.length == 6 || it.length >= 13) -> bankLimit(it.replace(" ".toRegex(), ""))
                it.length < 6 -> {
                    fll_phone.hint = ""
                    bank = null
                    bank_info_container.visibility = View.GONE
                    line_bank_info.visibility = View.GONE
                    tv_err.visibility = View.GONE
                }
            }
        }
        RxTextView.textChanges(fll_phone).subscribe {
            // The code button appears only at exactly 11 characters, spaces included.
            lblTime.visibility = if (it.length == 11) View.VISIBLE else View.GONE
        }
        lblTime.setOnClickListener(obtainMsgCodeClick)
        tv_xy_one.setOnClickListener(onProtocolClick)
        btn_sure.setOnClickListener(onClickListener)

        // setText on fll_phone fires the phone stream at once, so lblTime's visibility already
        // matches the restored phone when the countdown check below reads it.
        AppPreferences.getTempInfo()?.let {
            val user = LoginInfo.getInstance()?.mobile
            if (user == it.user) {
                fll_name.setText(it.name ?: "")
                fll_idkard.setText(it.idCard ?: "")
                fll_bank.setText(it.banCard ?: "")
                fll_phone.setText(it.phone ?: "")
                AppPreferences.getBinCardTime()?.let { time ->
                    if (time.isNotEmpty()) {
                        val sign = JsonUtils.fromJson(time, MessageSign::class.java)
                        val diff = (System.currentTimeMillis() - (sign.time
                            ?: 0L)).toDouble()
                        // These are whole seconds since the code was sent. 25,400 ms ago gives 25
                        // and setCountDown(35). At 0 or 60 seconds and above, neither the
                        // countdown nor serialNo is restored. A missing time makes diff the whole
                        // current time, so nothing is restored.
                        val count = (diff / 1000).toInt()
                        if (count in 1..59 && lblTime.visibility == View.VISIBLE) {
                            serialNo = sign.serialNo
                            setCountDown(60 - count)
                        }
                    }
                }
            }
        }
        // Focusing the code field without a serialNo shows a toast and attaches txtWatche.
        // Focusing it once a serialNo exists detaches the watcher.
        fll_txtValidCode.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (serialNo.isNullOrBlank()) {
                    showToast("请先获取验证码")
                    fll_txtValidCode.addTextChangedListener(txtWatche)
                } else {
                    fll_txtValidCode.removeTextChangedListener(txtWatche)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // After success the saved snapshot is left as it is rather than being overwritten.
        if (!isSucceed) {
            saveTempInfo()
        }
    }

    private val obtainMsgCodeClick: View.OnClickListener by lazy {
        // The checks run in field order and the first failure shows its toast and returns. Spaces
        // are stripped from the ID, card and phone but not from the name. "1" is passed as
        // openType.
        return@lazy View.OnClickListener {
            val name = fll_name.text.toString()
            if (TextUtils.isEmpty(name)) {
                showToast("请输入真实姓名"); return@OnClickListener
            }
            if (!Utils.isChineseName(name)) {
                showToast("请输入正确的姓名"); return@OnClickListener
            }

            val id = fll_idkard.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(id)) {
                showToast("请输入身份证号"); return@OnClickListener
            }
            if (!Utils.isIdNumber(id)) {
                showToast("请输入正确的身份证号"); return@OnClickListener
            }

            val bankAccount = fll_bank.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(bankAccount)) {
                showToast("请输入银行卡号"); return@OnClickListener
            }
            if (!Utils.isBankCardNumber(bankAccount)) {
                showToast("请输入正确的银行卡号"); return@OnClickListener
            }

            val phone = fll_phone.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号"); return@OnClickListener
            }
            if (!Utils.isPhoneNumber(phone)) {
                showToast("手机号码为11位数字"); return@OnClickListener
            }

            if (bank == null) {
                showToast("未能识别所属银行"); return@OnClickListener
            }
            // A bank without a bankCode sends an empty string.
            messageSign(name, id, bankAccount, bank!!.bankCode ?: "", phone, "1")
        }
    }

    private val onProtocolClick: View.OnClickListener by lazy {
        return@lazy View.OnClickListener {
            PageRouter.toWeb(
                this,
                "https://app.invest.example/web-h5/app/index.html#/openProtocol"
            )
        }
    }

    private val onClickListener: View.OnClickListener by lazy {
        // Same field checks as the code button, plus serialNo, code format and the agreement
        // checkbox, in that order.
        return@lazy View.OnClickListener {

            val name = fll_name.text.toString()
            if (TextUtils.isEmpty(name)) {
                showToast("请输入真实姓名"); return@OnClickListener
            }
            if (!Utils.isChineseName(name)) {
                showToast("请输入正确的姓名"); return@OnClickListener
            }

            val id = fll_idkard.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(id)) {
                showToast("请输入身份证号"); return@OnClickListener
            }
            if (!Utils.isIdNumber(id)) {
                showToast("请输入正确的身份证号"); return@OnClickListener
            }

            val bankAccount = fll_bank.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(bankAccount)) {
                showToast("请输入银行卡号"); return@OnClickListener
            }
            if (!Utils.isBankCardNumber(bankAccount)) {
                showToast("请输入正确的银行卡号"); return@OnClickListener
            }

            val phone = fll_phone.text.toString().replace(" ", "")
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号"); return@OnClickListener
            }
            if (!Utils.isPhoneNumber(phone)) {
                showToast("手机号码为11位数字"); return@OnClickListener
            }

            if (bank == null) {
                ToastUtil.showToast("未能识别所属银行"); return@OnClickListener
            }

            if (serialNo.isNullOrBlank()) {
                showToast("请先获取验证码"); return@OnClickListener
            }

            val validCode = fll_txtValidCode.text.toString()
            if (TextUtils.isEmpty(validCode)) {
                showToast("请输入手机验证码"); return@OnClickListener
            }
            if (!Utils.isVerifyCode(validCode)) {
                showToast("验证码不正确"); return@OnClickListener
            }
            if (!check_box1.isChecked) {
                showToast("请阅读并勾选协议"); return@OnClickListener
            }
            // The code is read again and trimmed here, while the format check above used the
            // untrimmed text.
            accountVerify(
                name, id, bankAccount, bank!!.bankCode ?: "",
                phone, fll_txtValidCode.text.toString().trim(), "1"
            )
        }

    }

    // Clears any typed code while no verification code has been requested yet
    private val txtWatche by lazy {
        return@lazy object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Calling setText("") here fires this method again with empty text, and the blank
                // check ends that second pass.
                if (serialNo.isNullOrBlank() && s.isNullOrBlank().not()) {
                    showToast("请先获取验证码")
                    fll_txtValidCode.setText("")
                }
            }
        }
    }

    /**
     * On success it stores the bank, shows its label and limits, removes any earlier
     * unsupported-bank click handler and asks for the bank-reserved phone. Both failure paths
     * clear bank and the phone hint.
     */
    private fun bankLimit(bankNum: String) {
        AccountRepository.queryBankLimit(bankNum).subscribe({
            bank_info_container.visibility = View.VISIBLE
            line_bank_info.visibility = View.VISIBLE
            bank = it
            img_bank_info.setBackgroundResource(BankUtils.getBankLabel(it.bankShortName ?: ""))
            tv_bank_info.text = "单笔${it.singleLimit}，日累计${it.dayLimit}"
            tv_bank_list.visibility = View.GONE
            tv_err.visibility = View.GONE
            bank_info_container.setOnClickListener(null)
            fll_phone.hint = "请输入银行预留手机号"
        }, {
            bank = null
            // apiCode "-1" shows the unsupported-bank label and makes the panel open
            // BankListActivity. Any other error hides the panel.
            if (it is ApiException && it.apiCode == "-1") {
                bank_info_container.visibility = View.VISIBLE
                line_bank_info.visibility = View.VISIBLE
                img_bank_info.setBackgroundResource(R.drawable.bank_label_unspport)
                tv_bank_info.text = ""
                tv_bank_list.visibility = View.VISIBLE
                tv_err.visibility = View.VISIBLE
                bank_info_container.setOnClickListener {
                    startActivity(Intent(this@BindIdentityInfoActivity, BankListActivity::class.java))
                }
            } else {
                bank_info_container.visibility = View.GONE
                line_bank_info.visibility = View.GONE
                tv_err.visibility = View.GONE
            }
            fll_phone.hint = ""
            it.printStackTrace()
        })
    }

    /**
     * A response with a blank serialNo counts as a failure.
     */
    private fun messageSign(
        customerName: String, idCard: String, bankAccount: String, bankNo: String,
        mobile: String, openType: String
    ) {
        AccountRepository
            .sendValidCode(customerName, idCard, bankAccount, bankNo, mobile, openType).subscribe({
                serialNo = it.serialNo
                if (serialNo.isNullOrBlank()) {
                    showToast("验证码发送失败")
                } else {
                    // The response is stamped with the phone and the current time and saved as
                    // JSON, which initView reads back to resume the countdown.
                    it.mobile = mobile
                    it.time = System.currentTimeMillis()
                    AppPreferences.setBinCardTime(JsonUtils.toJson(it))
                    setCountDown(60)
                    showToast("验证码已发送")
                }
            }, {
                showToast(it.message ?: "验证码发送失败")
            })
    }

    /**
     * serialNo is sent as an empty string if it is unset.
     */
    private fun accountVerify(
        customerName: String,
        idCard: String,
        bankAccount: String,
        bankNo: String,
        mobile: String,
        mobileCode: String,
        openType: String
    ) {
        AccountRepository
            .submitIdentity(
                customerName,
                idCard,
                bankAccount,
                bankNo,
                serialNo ?: "",
                mobile,
                mobileCode,
                openType
            ).subscribe({
                // The bank's short name and otherBankCode are passed on as the bank name and
                // branch.
                successSms(
                    customerName, idCard, bankAccount,
                    bankNo, bank!!.bankShortName ?: "", bank!!.otherBankCode ?: "",
                    mobile, mobileCode
                )
            }, {
                showToast(it.message ?: "")
            })
    }

    /**
     * The first Consumer handles the pay-password result. Only RESULT_OK refreshes login info,
     * with both outcomes ignored, sets isSucceed so onStop stops saving, and finishes. Any other
     * result leaves this screen open.
     */
    private fun successSms(
        customerName: String, idCard: String, bankAccount: String, bankNo: String,
        bankName: String,
        branchBank: String,
        mobile: String,
        mobileCode: String
    ) {

        SetPayPwdActivity.start(this, customerName, idCard, bankNo, bankName, bankAccount,
            branchBank, mobile, mobileCode, serialNo ?: "", Consumer {
                if (it != null && it.resultCode == Activity.RESULT_OK) {
                    FundApi.getLoginInfo()
                        .subscribe({  }, {  })
                    isSucceed = true
                    finish()
                }
            }, Consumer {  })
        // The soft keyboard is hidden right after the pay-password screen is launched.
        Utils.hideSoftInput(this)
    }

    companion object {
        const val TYPE_BIND = 1
        const val TYPE_UNBIND = 2
    }
}
