/*
 * Runs a screen that moves money out of a fund wallet to a bank card. On start it reads fundCode
 * from the intent and fetches the fund's trade info. It picks the first bank as the default and
 * fills the bank row, input hint and tips. Each edit to the amount field is reformatted and
 * checked live. Both transfer buttons strip commas and validate again, then open a password dialog
 * whose callback sends the transfer request. A success hands fund, bank, result and amount to a
 * result screen and closes this one; all request errors go through one shared consumer.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.Editable
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.TradeValidator
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.FundTradeInfo
import cn.ellevel.user.entity.TradeSuccessInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.BankUtils
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.MessageDialog
import cn.ellevel.user.widget.TextChangedWatcher
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_wallet_shiftout_layout.*
import java.math.BigDecimal

/**
 * 理财钱包转出
 */

class WalletShiftOutActivity : BaseActivity(), View.OnClickListener,FloatingLabelEditText.OnChangeEditTextListener {

    /**
     * Read from the launching intent; requestInitData asserts it non-null, so the screen needs a
     * "fundCode" extra.
     */
    private var fundCode: String? = null
    /**
     * Set only by the trade-info response; while it is null, the transfer and change-bank buttons
     * do nothing.
     */
    private var mFund: FundTradeInfo? = null
    /**
     * Defaults to the first entry of mFund.bankList and is replaced from the bank picker; every
     * validation and the transfer request read its balance and account fields.
     */
    private var selectBank: BankInfo? = null
    private var info: TradeSuccessInfo?= null
    /**
     * Comma-stripped amount from the last transfer button press; requestSell, the result intent
     * and the password retry in errorDialog all read it, so it must be set before they run.
     */
    private var sellMoney:String? = null
    private var oldMoney: String? = null
    /**
     * "0" for the common button and "1" for the fast one; kept so a password retry sends the same
     * mode.
     */
    private var fastFlag: String? = null

    override fun layout(): Int {
        return R.layout.activity_wallet_shiftout_layout
    }

    /**
     * With a null intent, fundCode stays null.
     */
    override fun initIntentData(intent: Intent?) {
        fundCode = intent?.getStringExtra("fundCode")
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.shifout_detail).setOnClickListener(this)
        findViewById<View>(R.id.change_bank).setOnClickListener(this)
        findViewById<View>(R.id.common_shift_out).setOnClickListener(this)
        findViewById<View>(R.id.fast_shift_out).setOnClickListener(this)
        findViewById<View>(R.id.shift_out_all).setOnClickListener(this)
        // Flag 1 must match the flag used when afterEditChanged detaches and re-attaches the
        // listener.
        et_money.setOnChangeEditTextListener(this, 1)
        et_money.floatingLabelTextColor = getCompatColor(R.color.color_cca25d)
        telephone_number.text = "400-000-0000"
        requestInitData()
    }

    /**
     * Asserts mFund non-null, so it is only reached from setViewData after its null check; tips2
     * is formatted with minAmount, limitSingle and limitTimes.
     */
    private fun initData() {
        tips_title.text = "温馨提示"
        tips1.setText(resources.getString(R.string.txt_wallet_shiftout_tips1))
        tips2.setText(
            String.format(resources.getString(R.string.txt_wallet_shiftout_tips2), mFund!!.minAmount.toString(),mFund!!.limitSingle.toString()
                ,mFund!!.limitTimes))
        tips3.setText(resources.getString(R.string.txt_wallet_shiftout_tips3))
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.iv_back) {
            finish()
        } else if (id == R.id.shifout_detail) {
            PageRouter.openPageByUrl(
                this,
                "https://app.wallet.example/h5/app/index.html#/turnOutIntro/" + fundCode)
        } else if (id == R.id.common_shift_out) {
            // Both transfer paths need loaded fund data and a selected bank, because the checks
            // below dereference them.
            if (mFund == null || selectBank == null) {
                return
            }
            fastFlag = "0"
            sellMoney = et_money.text
            if (StringUtil.isEmpty(sellMoney)) {
                ToastUtil.showToast("请输入金额")
                return
            }
            // The field shows grouped digits, so "1,234.50" becomes "1234.50" before the number
            // check and the BigDecimal parse.
            sellMoney = sellMoney?.replace(",".toRegex(), "")
            if (!Utils.isNumber(sellMoney)) {
                ToastUtil.showToast("输入的不是数字")
                return
            }
            // True means validation failed and the message is already shown on the field label, so
            // the flow stops here.
            if (shiftOutCheck()) {
                return
            }
            inputPassword(sellMoney, fastFlag)
        } else if (id == R.id.fast_shift_out) {
            if (mFund == null || selectBank == null) {
                return
            }
            fastFlag = "1"
            sellMoney = et_money.text
            if (StringUtil.isEmpty(sellMoney)) {
                ToastUtil.showToast("请输入金额")
                return
            }
            sellMoney = sellMoney?.replace(",".toRegex(), "")
            if (!Utils.isNumber(sellMoney)) {
                ToastUtil.showToast("输入的不是数字")
                return
            }
            if (shiftOutCheck()) {
                return
            }
            // Fast transfer adds limits on top of the shared check: compareTo returning 1 means
            // minAmount is larger, e.g. minAmount 100 with an amount of 50 shows the tip and
            // stops.
            if (mFund!!.minAmount != null &&
                mFund!!.minAmount != null &&
                mFund!!.minAmount!!
                    .compareTo(BigDecimal(sellMoney!!)) == 1
            ) {
                tipsDialog("快速转出最低限额为" + mFund!!.minAmount.toString() + "元，可使用普通转出")
                return
            }
            // compareTo returning -1 means the single limit is smaller, e.g. limitSingle 5000 with
            // an amount of 6000 is refused.
            if (mFund!!.limitSingle != null &&
                mFund!!.limitSingle != null &&
                mFund!!.limitSingle!!
                    .compareTo(BigDecimal(sellMoney!!)) == -1
            ) {
                tipsDialog(
                    "快速转出单笔限额"
                            + mFund!!.limitSingle.toString() + "元,请调整转出金额"
                )
                return
            }
            inputPassword(sellMoney, fastFlag)
        } else if (id == R.id.change_bank) {
            if (null != mFund && null != mFund!!.bankList) {
                mFund?.bankList?.let {
                    // The picker gets the fund's bank list and the BAO_SELL constant; its callback
                    // swaps selectBank and redraws the bank row and hint for the chosen card.
                    DialogTool.showSelBankListDialog(
                        this@WalletShiftOutActivity
                        ,it
                        ,BankInfo.BAO_SELL,{bank ->
                        selectBank = bank
                        icon_bank.setImageResource(BankUtils.getBankIcon(bank.bankCode))
                        tv_money.text = Utils.formatMoney2(bank.availBalance) + "元"
                        tv_bank_name_tail.text = bank.bankName + "|尾号" + bank.subAccount
                        et_money.setHint("可转出" + Utils.formatMoney2(bank.availBalance) + "元")
                        // Sets the current text again so the field's change handling runs for the
                        // new bank.
                        et_money.text = et_money.text
                    })
                }
            }
        } else if(id == R.id.shift_out_all){
            if(selectBank != null){
                // Puts the bank's whole available balance into the field; the text then goes
                // through the same reformatting and live check as typed input.
                et_money.text = selectBank!!.availBalance.toString()
            }
        }
    }
    private fun requestInitData() {
        // Shows loading for the request; a success stores the data and renders it, and a failure
        // goes to errorConsumer.
        setLoadingPost(FundApi.getFundTradeInfo(fundCode!!))
            .subscribe(Consumer { data: FundTradeInfo? ->
                mFund = data
                setViewData()
            }, errorConsumer)
    }

    private fun setViewData() {
        if (mFund == null) {
            return
        }
        // Only with at least one bank; otherwise selectBank stays null, which blocks both transfer
        // buttons, though the tips are still filled.
        if (mFund?.bankList?.size ?: 0 > 0) {
            selectBank = mFund!!.bankList?.get(0)
            icon_bank.setImageResource(BankUtils.getBankIcon(selectBank?.bankCode))
            tv_money.text = Utils.formatMoney2(selectBank?.availBalance) + "元"
            tv_bank_name_tail.text = selectBank?.bankName +
                    "|尾号" + selectBank?.subAccount
            et_money.setHint("可转出" + Utils.formatMoney2(selectBank?.availBalance) + "元")
        }
        initData()
    }

    private fun shiftOutCheck(): Boolean {
        // Uses the transferOut rules; missing minimum-redemption and minimum-balance values count
        // as zero. sellMoney must already have passed the number check, or the BigDecimal parse
        // throws.
        val message = TradeValidator.validate(
            TradeValidator.transferOut
            ,selectBank!!.minRedemptionvol ?: BigDecimal.ZERO
            ,selectBank!!.minAccountbalance ?: BigDecimal.ZERO
            ,selectBank!!.availBalance
            ,BigDecimal(sellMoney!!)
        )

        if (message != null && message.isError) {
            et_money.changeLabelTextStyleWithAnima(message.errorMessage)
            return true
        }
        return false
    }

    private fun requestSell(password: String, fastFlag: String?) {
        // Missing bank fields are sent as empty strings, and the fast/common mode comes from the
        // caller.
        setLoadingPost(
            FundApi.transferOut(
                selectBank!!.fundCode ?: "",
                "1",
                sellMoney!!,
                selectBank!!.bankCode ?: "",
                selectBank!!.transAccountId ?: "",
                password,
                selectBank!!.shareClass ?: "",
                selectBank!!.cardNO ?: "",
                "0", fastFlag
            )
        )
            .subscribe(Consumer { data: TradeSuccessInfo ->
                try {
                    info = data
                    val intent = Intent(this@WalletShiftOutActivity,
                        WalletShiftOutResultDetailActivity::class.java)
                    intent.putExtra("fund",mFund)
                    intent.putExtra("selectBank",selectBank)
                    intent.putExtra("tradeInfo",info)
                    intent.putExtra("share",sellMoney)
                    startActivity(intent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, errorConsumer)
    }

    /**
     * Runs on every edit: non-numeric text leaves the label alone, and numeric text turns the
     * label red on error or back to the initView color otherwise. The label text is the message or
     * an empty string, and the method returns false on every path.
     */
    private fun setEditTextTips(inputStr: String): Boolean {
        if (selectBank == null) return false

        val result = inputStr.replace(",".toRegex(), "")

        var errorMsg = ""
        if (Utils.isNumber(result)) {
            val message = TradeValidator.validate(
                TradeValidator.transferOut
                ,selectBank!!.minRedemptionvol ?: BigDecimal.ZERO
                ,selectBank!!.minAccountbalance ?: BigDecimal.ZERO
                ,selectBank!!.availBalance
                ,BigDecimal(result)
            )

            if (message != null && message.isError) {
                et_money.floatingLabelTextColor = getCompatColor(R.color.color_ff0000)
            } else {
                et_money.floatingLabelTextColor = getCompatColor(R.color.color_cca25d)
            }
            et_money.floatingLabelText = message!!.errorMessage ?: errorMsg
        }
        return false
    }

    /**
     * Reached for API code -10004: confirm reopens the password input with the same amount and
     * mode, and cancel opens the password-recovery screen.
     */
    private fun errorDialog(message: String?) {
        val dialog = MessageDialog(this, null, message)
        dialog.setMessage("重新输入")
        dialog.setCancelText("忘记密码")
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnConfirmListener {
            inputPassword(sellMoney, fastFlag)
            false
        }
        dialog.setOnCancelListener {
            val intent = Intent(this, FindBackTraPassActivity::class.java)
            startActivity(intent)
            false
        }
        dialog.show()
    }

    /**
     * Single-button notice, used for fast-transfer limits and API code -10010.
     */
    private fun tipsDialog(message: String?) {
        val dialog = MessageDialog(this, null, message)
        dialog.setMessage("确认")
        dialog.setCanceledOnTouchOutside(false)
        dialog.hideCancelButton()
        dialog.show()
    }

    private fun inputPassword(money: String?, fastFlag: String?) {
        // money must be numeric, because it is parsed for display; the callback asserts the
        // password non-null and sends the request with the given mode.
        PayInputPasswordFragment.newInstance("转出金额",
            Utils.formatMoney2(BigDecimal(money!!)) + "元",
            {password: String? ->
                requestSell(password!!, fastFlag)})
            .show(supportFragmentManager, null)
    }

    /**
     * The getter builds a new Consumer on each access; API code -10001 shows a toast and opens the
     * bind-card page, and any other error shows its message.
     */
    private val errorConsumer: Consumer<Throwable>
        get() = Consumer { throwable: Throwable ->
            if (throwable is ApiException) {
                when (throwable.apiCode.toInt()) {
                    -10001 -> {
                        ToastUtil.showToast("请先开户")
                        PageRouter.toRealBindCard(this)
                    }
                    -10004 -> errorDialog(throwable.message)
                    -10010 -> tipsDialog(throwable.message)
                    else -> ToastUtil.showToast(throwable.message)
                }
            } else {
                ToastUtil.showToast(throwable.message)
            }
        }

    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {
        // A null s is stored as the string "null", because Kotlin's toString on a null reference
        // gives that.
        oldMoney = s.toString()
    }

    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {
    }

    /**
     * setTextWithEndSelection changes the text again, which would re-enter this method if the
     * listener stayed attached.
     */
    override fun afterEditChanged(flag: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        val str = s.toString()

        // detach the listener while the text is reformatted
        et_money.setOnChangeEditTextListener(null, 1)

        if (!StringUtil.isEmpty(str)) {
            val mtf = MoneyTextFormatter(str)
            // Shows the formatter's Chinese-numeral form of the amount under the field.
            txt_uppercase_money.text = mtf.moneyChineseLower
            et_money.setTextWithEndSelection(mtf.moneyFormat)
        } else {
            txt_uppercase_money!!.text = ""
        }
        // Gets the raw text, commas included; setEditTextTips strips them itself.
        setEditTextTips(str)

        // Re-attached with the same flag 1 as in initView.
        et_money.setOnChangeEditTextListener(this, 1)
    }

    private fun <T> setLoadingPost(observable: Observable<T>): Observable<T> {
        // doFinally clears the loading view on success, on error or on disposal, so a failed
        // request does not leave it spinning.
        return observable.doOnSubscribe { _: Disposable? -> loadingView?.showLoading() }
            .doFinally { loadingView?.finished() }
    }
}
