/*
 * Drives a screen for redeeming (selling) shares of one fund, identified by a code passed in the
 * launching intent. initView wires the listeners and then calls requestInitData, which loads the
 * trade info into fund; initData then picks the first bank account into selectBank. Each edit of
 * the amount field passes through afterEditChanged, which reformats the text, updates the
 * uppercase amount and validates it live. Confirming validates the amount again and stores it in
 * oldMoney, then asks for the pay password; requestSell submits and opens the success screen. The
 * retry dialog reuses oldMoney.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.TradeValidator
import cn.ellevel.user.common.util.KeyboardUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.FundTradeInfo
import cn.ellevel.user.entity.TradeSuccessInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.NumericKeypadFragment
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.MessageDialog
import cn.ellevel.user.widget.TextChangedWatcher
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.math.BigDecimal

/**
 * 卖出 页面
 */
class FundSellActivity: BaseActivity(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener {

    companion object {
        /**
         * Intent extra key read by initIntentData; a caller must put the fund code under this key.
         */
        const val FUND_CODE_EXTRA = "fundCode"
    }

    private var keypadFragment: NumericKeypadFragment? = null
    /**
     * Read only from the intent; requestInitData force-unwraps it, so starting the screen without
     * the extra throws.
     */
    private var fundCode //基金id
            : String? = null
    /**
     * Null until getFundTradeInfo succeeds; while null, the confirm and account-picker handlers
     * return without acting.
     */
    private var fund: FundTradeInfo? = null
    /**
     * The account whose balance, minimums and identifiers drive validation and the sell request;
     * defaults to the first entry of bankList and is replaced by the picker dialog.
     */
    private var selectBank: BankInfo? = null
    private var info: TradeSuccessInfo? = null
    private var sellMoney: String? = null
    /**
     * Share amount captured on confirm with commas stripped; requestSell, the password-retry
     * dialog and the success screen all read it.
     */
    private var oldMoney: String? = null

    override fun initIntentData(intent: Intent?) {
        fundCode = intent?.getStringExtra(FUND_CODE_EXTRA)
    }

    private fun requestInitData() {
        // The loading view is shown for the duration of the request; on success the result is
        // stored before initData reads it, and failures go to the shared error consumer.
        setLoadingPost(FundApi.getFundTradeInfo(fundCode!!)).subscribe({
            fund = it
            initData()
        },getErrorConsumer())
    }

    private fun initData() {
        // Local copy lets the nullable property be used without repeated null checks; nothing is
        // rendered before data arrives.
        val fund = fund ?: return
        // When the switch is on, the tip shows the holding-day threshold and fee percent from the
        // response; otherwise the tip row is hidden.
        if (fund.redeemAlertSwitch) {
            findViewById<LinearLayout>(R.id.ll_tips0).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tips0).text = "若持有时间少于${fund.redeemDaysCount}天，基金公司将收取${fund.redeemFeePercent}%的赎回手续费，详见费率说明"
        } else {
            findViewById<LinearLayout>(R.id.ll_tips0).visibility = View.GONE
        }

        val list = fund.bankList
        // Parsed as (size ?: 0) > 0, so a null or empty list leaves the account views at their
        // layout defaults and selectBank null.
        if (list?.size ?: 0 > 0) {
            selectBank = list?.get(0)
            findViewById<TextView>(R.id.tv_share).text = selectBank?.availBalance.toString()
            findViewById<TextView>(R.id.tv_bank_info).text = "份到${selectBank?.bankName}(${selectBank?.subAccount})"

            findViewById<TextView>(R.id.tv_funds_name).text = selectBank?.fundName
            findViewById<FloatingLabelEditText>(R.id.et_money).setHint("可赎回份额${selectBank?.availBalance}份")
        }

    }

    /**
     * 改变下一步按钮背景
     */
    private fun changeNextBtn() {
        // Only emptiness is checked here; an invalid amount still enables the button, and
        // confirm_sell re-validates.
        if (!TextUtils.isEmpty(findViewById<FloatingLabelEditText>(R.id.et_money).text)) {
            findViewById<TextView>(R.id.confirm_sell).setBackgroundColor(this.getCompatColor(R.color.color_cca25d))
            findViewById<TextView>(R.id.confirm_sell).isEnabled = true
            findViewById<TextView>(R.id.confirm_sell).isClickable = true
        } else {
            findViewById<TextView>(R.id.confirm_sell).setBackgroundColor(this.getCompatColor(R.color.color_cccccc))
            findViewById<TextView>(R.id.confirm_sell).isEnabled = false
            findViewById<TextView>(R.id.confirm_sell).isClickable = false
        }
    }

    //获取错误回调，处理限制相关弹框
    private fun getErrorConsumer(): Consumer<Throwable> {
        // Shared by the init and sell requests, so both report errors the same way.
        return Consumer {
            if (it is ApiException) {
                val exception = it
                // Only code -10004 opens tipsDialog, offering re-entry or the forgot-password
                // page. Other ApiException codes appear as a toast when they carry a message.
                when (exception.apiCode.toInt()) {
                    -10004 -> tipsDialog(exception.message)
                    else -> exception.message?.let { it1 -> ToastUtil.showToast(it1) }
                }
            } else {
                // Non-API errors show a toast only when they carry a message; otherwise nothing is
                // shown.
                it.message?.let { it1 -> ToastUtil.showToast(it1) }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()

            R.id.all -> {
                //全部卖出
                selectBank?.let {
                    // Fills the field with the full available balance, the largest amount the
                    // account offers.
                    findViewById<FloatingLabelEditText>(R.id.et_money).text = it.availBalance.toString()
                }
            }

            R.id.confirm_sell -> {
                if (fund == null || selectBank == null) return
                oldMoney = findViewById<FloatingLabelEditText>(R.id.et_money).text
                if (StringUtil.isEmpty(oldMoney)) {
                    ToastUtil.showToast("请输入份额")
                    return
                }
                // Removes the thousands separators added by the formatter, e.g. "1,234.50" becomes
                // "1234.50", so the number check and BigDecimal parse accept it.
                oldMoney = oldMoney?.replace(",".toRegex(), "")
                if (!Utils.isNumber(oldMoney)) {
                    ToastUtil.showToast("输入的不是数字")
                    return
                }
                val type = TradeValidator.sell_type
                // Missing minimums count as zero, so only the available balance limits the amount;
                // a failure animates the error message into the field label and stops before the
                // password step.
                val validateResult = TradeValidator.validate(type, selectBank!!.minRedemptionvol ?: BigDecimal.ZERO,
                        selectBank!!.minAccountbalance ?: BigDecimal.ZERO, selectBank!!.availBalance, BigDecimal(oldMoney))
                if (validateResult?.isError == true) {
                    val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
                    et_money.changeLabelTextStyleWithAnima(validateResult?.errorMessage)
                    return
                }
                inputPassword(oldMoney)

            }
            R.id.FundCode -> {
                if (fund?.bankList == null) return
                // On selection the balance, bank text and hint switch to the new account, but the
                // amount already typed is not re-validated until the next edit.
                DialogTool.showSelBankListDialog(this, fund!!.bankList!!, BankInfo.SELL, {
                    selectBank = it
                    findViewById<TextView>(R.id.tv_share).text = selectBank?.availBalance.toString()
                    findViewById<TextView>(R.id.tv_bank_info).text = "份到${selectBank?.bankName}(${selectBank?.subAccount})"

                    findViewById<FloatingLabelEditText>(R.id.et_money).setHint("最低赎回份额${selectBank?.minRedemptionvol}份")
                })
            }
        }
    }

    /**
     * 提示啊弹框 密码错误 、忘记密码
     */
    private fun tipsDialog(message: String?) {
        // Confirm reopens the password prompt with the same stored amount; cancel opens the
        // password-recovery screen instead.
        val dialog = MessageDialog(this, null, message)
        dialog.setMessage("重新输入")
        dialog.setCancelText("忘记密码")
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnConfirmListener {
            inputPassword(oldMoney)
            false
        }
        dialog.setOnCancelListener {
            startActivity(Intent(this, FindBackTraPassActivity::class.java))
            false
        }
        dialog.show()
    }

    /**
     * 弹出输入支付密码的键盘
     */
    private fun inputPassword(money: String?) {
        val title = "卖出份额"
        // BigDecimal throws on null or non-numeric text, so this relies on callers passing the
        // validated, comma-free amount; the display text is the parseMoney2 result followed by the
        // share unit.
        val inputValue = Utils.parseMoney2(BigDecimal(money)) + "份"
        val fragment = PayInputPasswordFragment.newInstance(title, inputValue) {
            // The callback's password is force-unwrapped, so a null value from the fragment would
            // throw here.
            requestSell(it!!)
        }
        fragment.show(supportFragmentManager, null)
    }


    /**
     * 卖出份额
     */
    private fun requestSell(password: String) {
        // Missing account fields are sent as empty strings; the amount is the comma-stripped
        // oldMoney captured on confirm.
        setLoadingPost(FundApi.sellFund(selectBank!!.fundCode ?: "", "0", oldMoney!!, selectBank!!.bankCode
                ?: "", selectBank!!.transAccountId ?: "",
                password, selectBank!!.shareClass ?: "", selectBank!!.cardNO ?: "",
                "0", null)).subscribe({
                    // Forwards the fund, account, trade result and share amount, then finishes so
                    // that back does not return to this form; any exception here is only logged.
                    try {
                        info = it
                        val intent = Intent(this, FundSellSuccessActivity::class.java)
                        intent.putExtra("fund", fund)
                        intent.putExtra("selectBank", selectBank)
                        intent.putExtra("tradeInfo", info)
                        intent.putExtra("share", oldMoney)
                        startActivity(intent)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, getErrorConsumer())
    }

    /**
     * Shows the loading view on subscribe and hides it in doFinally, which runs on success, error
     * or disposal alike.
     */
    private fun <T> setLoadingPost(observable: Observable<T>): Observable<T> =
            observable.doOnSubscribe { findViewById<LoadingView>(R.id.loadingView)?.show() }
                    .doFinally { findViewById<LoadingView>(R.id.loadingView)?.finished() }


    /**
     * Live validation for each edit: the label turns red with the message on error, or gold with
     * the message (empty if absent) when valid; non-numeric text or no account leaves the label
     * unchanged. Always returns false.
     */
    private fun setEditTextTips(s: String): Boolean {
        val money = s.replace(",".toRegex(), "")
        if (Utils.isNumber(money) && selectBank != null) {
            val type = TradeValidator.sell_type

            val validateResult = TradeValidator.validate(type, selectBank!!.minRedemptionvol ?: BigDecimal.ZERO,
                    selectBank!!.minAccountbalance ?: BigDecimal.ZERO,selectBank!!.availBalance, BigDecimal(money))

            if (validateResult?.isError == true) {
                findViewById<FloatingLabelEditText>(R.id.et_money).floatingLabelTextColor = this.getCompatColor(R.color.color_ff0000)
            } else {
                findViewById<FloatingLabelEditText>(R.id.et_money).floatingLabelTextColor = this.getCompatColor(R.color.color_cca25d)
            }
            findViewById<FloatingLabelEditText>(R.id.et_money).floatingLabelText = validateResult?.errorMessage ?: ""
        }
        return false
    }


    override fun onEditChange(index: Int, txt: String?, txtLenght: Int, type: TextChangedWatcher.InputType?) {

    }

    override fun beforeEditChange(index: Int, ss: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {
        // Keeps the text as it was before the change.
        sellMoney = ss.toString()
    }

    override fun afterEditChanged(index: Int, ss: Editable?, type: TextChangedWatcher.InputType?) {
        val s = ss.toString()
        // The listener is detached while the field is rewritten with formatted text, so
        // setTextWithEndSelection cannot re-enter this method; it is reattached afterwards.
        findViewById<FloatingLabelEditText>(R.id.et_money).setOnChangeEditTextListener(null, 1)
        if (!StringUtil.isEmpty(s)) {
            val formatter = MoneyTextFormatter(s)
            //大写
            val chineseMoney = formatter.moneyChinese
            findViewById<TextView>(R.id.txt_uppercase_money).text = chineseMoney
            //格式化后小写
            val moneyF = formatter.moneyFormat
            findViewById<FloatingLabelEditText>(R.id.et_money).setTextWithEndSelection(moneyF)
        } else {
            findViewById<TextView>(R.id.txt_uppercase_money).text = ""
        }
        // Validates the unformatted text s; setEditTextTips strips commas itself, so either form
        // works.
        setEditTextTips(s)
        findViewById<FloatingLabelEditText>(R.id.et_money).setOnChangeEditTextListener(this, 1)
        changeNextBtn()

    }

    private fun hideKeyboard() {
        // Dismisses the numeric keypad only when it is showing.
        if (keypadFragment?.isVisible == true) {
            keypadFragment?.dismiss()
        }
    }
    private fun hideSysInput() {
        KeyboardUtils.hideKeyboard(findViewById<FloatingLabelEditText>(R.id.et_money))
    }

    override fun layout(): Int {
        return R.layout.activity_fund_sell_layout
    }


    /**
     * fundCode must already be set, since it is shown here and force-unwrapped by requestInitData.
     */
    override fun initView() {
        findViewById<View>(R.id.ll_tips4).visibility = View.VISIBLE
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.FundCode).setOnClickListener(this)
        findViewById<TextView>(R.id.all).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm_sell).setOnClickListener(this)

        findViewById<FloatingLabelEditText>(R.id.et_money).setOnChangeEditTextListener(this, 1)
        findViewById<FloatingLabelEditText>(R.id.et_money).floatingLabelTextColor = this.getCompatColor(R.color.color_cca25d)

        findViewById<TextView>(R.id.tv_funds_code).text = fundCode //基金code

        findViewById<TextView>(R.id.tips1).text = resources.getString(R.string.txt_fund_sell_tips1)
        findViewById<TextView>(R.id.tips2).text = resources.getString(R.string.txt_fund_sell_tips2)
        findViewById<TextView>(R.id.tips3).text = resources.getString(R.string.txt_fund_sell_tips3)
        findViewById<TextView>(R.id.tips4).text = resources.getString(R.string.txt_fund_sell_tips4)


        // Runs last so every view initData writes to already has its listeners and defaults.
        requestInitData()
    }
}
