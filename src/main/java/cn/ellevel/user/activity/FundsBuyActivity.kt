/*
 * Drives a fund purchase screen: it loads the fund's trade data and the user's bank cards, runs a
 * FoF risk-document check, formats and validates the typed amount, and submits the buy after a
 * password prompt. The result of FundApi.queryFundTrade lands in mFund, which initData renders and
 * which the amount listeners read on every edit; the selected BankInfo supplies the single-trade
 * limit and account fields. The confirm button depends on isCheckFof, which only the asynchronous
 * checkFoF result sets. Confirming runs the bank-sign check, amount validation, the password
 * dialog and then requestBuy. Failures of the trade query and the buy share errorConsumer.
 */
package cn.ellevel.user.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.TradeValidator
import cn.ellevel.user.common.util.ChineseAmountUtils
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.FundTradeInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.network.error.DataEmptyException
import cn.ellevel.user.widget.CustomAlertDialog
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_funds_buy_layout.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.math.BigDecimal

/**
 * Listens to its own clicks, amount edits and the risk checkbox, so all UI events for the purchase
 * form arrive through the overrides below.
 */
class FundsBuyActivity : BaseActivity(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener, CompoundButton.OnCheckedChangeListener {
    companion object {
        const val EXTRA_FUND_CODE = "extra_str_fund_code"
        const val EXTRA_AMOUNT = "extra_str_amount"

        /**
         * Request code for BankSignActivity; a RESULT_OK with this code reloads the trade data so
         * the card's new sign state is picked up.
         */
        private const val REQUEST_CODE_BANK_SIGN = 10
    }

    /**
     * Null until queryFundTrade succeeds and replaced on every reload; most handlers return early
     * or rely on it being loaded.
     */
    private var mFund: FundTradeInfo? = null
    private var fundCode: String? = null
    /**
     * Set only when confirm is tapped, with commas already stripped; requestBuy submits it and
     * tipsDialog reuses it to reopen the password prompt.
     */
    private var amount: String? = null
    /**
     * Defaults to the first card of each loaded bank list, so a reload discards a card picked
     * earlier in the dialog.
     */
    private var selectBank: BankInfo? = null
    /**
     * Document link returned by the FoF check; the checkbox span opens it in PDFActivity.
     */
    private var protocolURL: String? = null
    /**
     * True only after the FoF check succeeds or reports DataEmptyException; while false the button
     * stays disabled and confirm shows a network toast.
     */
    private var isCheckFof: Boolean = false

    /**
     * 初始化金额，由 Intent 传入
     */
    private var buyMoney: String? = null

    // 银行卡签约确认的弹出提示
    private var customAlertDialog: CustomAlertDialog? = null

    override fun layout(): Int = R.layout.activity_funds_buy_layout

    override val isRegisterEventBus: Boolean = true

    /**
     * A missing intent or an empty fund code shows a toast and closes the screen.
     */
    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            fundCode = intent.getStringExtra(EXTRA_FUND_CODE)
            buyMoney = intent.getStringExtra(EXTRA_AMOUNT)
        }
        if (TextUtils.isEmpty(fundCode)) {
            ToastUtil.showCenterToast(this, "基金代码不可为空")
            finish()
        }
    }

    override fun initView() {
        setStatusBarLightMode(true)
        et_money.setTextCursorDrawable(R.drawable.cursor)
        // The link starts at character 7, where the document title begins, so tapping the leading
        // text only toggles the box.
        check_box.text = SpanBuilder.text("我已阅读并知晓《基金风险揭示书》")
            .clickable(ContextCompat.getColor(this, R.color.color_cca25d), 7, -1, false, View.OnClickListener {
                PDFActivity.start(this@FundsBuyActivity, protocolURL, "基金风险揭示书")
            })
            .build()
        // Without LinkMovementMethod the clickable span would not receive taps.
        check_box.movementMethod = LinkMovementMethod.getInstance()
        iv_back.setOnClickListener(this)
        rl_bank_info.setOnClickListener(this)
        rate_detail.setOnClickListener(this)
        confirm_buy.setOnClickListener(this)
        et_money.setOnChangeEditTextListener(this, 1)
        et_money.floatingLabelTextColor = this.getCompatColor(R.color.color_cca25d)
        check_box.setOnCheckedChangeListener(this)
        tips1.text = resources.getString(R.string.txt_fund_buy_tips1)
        tips2.text = resources.getString(R.string.txt_fund_buy_tips2)
        tips3.text = resources.getString(R.string.txt_fund_buy_tips3)
        // Both requests start here and finish independently, so the form can show fund data while
        // the FoF gate is still closed.
        requestInitData("")
        checkFoF()

        // The prefilled amount is written after the edit listener is registered.
        if (!StringUtil.isEmpty(buyMoney)) {
            et_money.setTextWithEndSelection(buyMoney)
        }
    }

    /**
     * Renders mFund after each load; returns silently if the load produced nothing.
     */
    private fun initData() {
        if (mFund == null)
            return
        tv_funds_name.text = mFund!!.fundName
        tv_funds_code.text = mFund!!.fundCode
        et_money.setHint("最低购买金额" + mFund!!.fundBuyLower.toString() + "元")
        // A null bank list counts as size 0, leaving selectBank and the card label unchanged.
        if (mFund!!.bankList?.size ?: 0 > 0) {
            selectBank = mFund!!.bankList!![0]
            tv_bank_info.text = "${selectBank?.bankName}(${selectBank?.bankAccount})" +
                    "单笔${selectBank?.limitAmountSingleName},日累计${selectBank?.limitAmountDayName}"
        }
        // Resets the rate state to the zero-amount rate, since a reload may follow an earlier
        // amount entry.
        mFund!!.updateRate(BigDecimal.ZERO)

        if (mFund!!.noRate()) {
            LogHelper.info("mFund.noRate()")
            rl_rate.visibility = View.GONE
        } else {
            LogHelper.info("mFund.noRate()  false")
            // Without a discount only the common rate shows, unstruck; with one, the common rate
            // is struck through next to the current rate.
            if (mFund!!.noFree()) {
                old_rate.paint.flags = 0
                new_rate.text = ""
            } else {
                old_rate.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                new_rate.text = mFund!!.getNowRate()
            }
            rl_rate.visibility = View.VISIBLE
            rate_detail.visibility = View.VISIBLE
            old_rate.text = mFund!!.getCommRate()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4144 with data reloads when whichSelected is "1", passing it as isSelectYes; any
        // other value, including a missing one, closes the screen.
        if (requestCode == REQUEST_CODE_BANK_SIGN && resultCode == Activity.RESULT_OK) {
            requestInitData("")
        } else if (requestCode == 4144 && data != null) {
            val whichSelected = data.getStringExtra("whichSelected")
            if (!TextUtils.isEmpty(whichSelected) && whichSelected == "1") {
                requestInitData(whichSelected)
            } else {
                finish()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        changeNextBtn()
    }

    /**
     * Confirm runs its checks in a fixed order: FoF gate, bank signing, loaded fund, non-empty
     * amount, numeric amount, limits; the first failure stops the flow.
     */
    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.confirm_buy -> {
                if (!isCheckFof) {
                    ToastUtil.showToast("网络异常")
                    return
                }
                // 银行卡未签约时弹出签约确认提示
                if (selectBank != null) {
                    // A bankSign other than "1", including null, routes to signing before the
                    // amount is even read.
                    if (!"1".equals(selectBank!!.bankSign)) {
                        showBankConfirmDialog()
                        return
                    }
                }

                if (mFund == null)
                    return

                amount = et_money.text

                if (StringUtil.isEmpty(amount)) {
                    ToastUtil.showToast("请输入金额")
                    return
                }
                // Removes the grouping commas the formatter inserts, e.g. "12,345.6" becomes
                // "12345.6" before the numeric check.
                amount = amount?.replace(",".toRegex(), "")

                if (!Utils.isNumber(amount!!)) {
                    ToastUtil.showToast("输入的不是数字")
                    return
                }

                // Checks the amount against the fund minimum and the card's single limit; a
                // missing minimum or limit is passed as zero.
                val message = TradeValidator.validateSimple(
                    TradeValidator.simple_buy_type, mFund?.fundBuyLower ?: BigDecimal.ZERO,
                    selectBank?.singleLimit ?: BigDecimal.ZERO, BigDecimal(amount)
                )
                if (message != null && message.isError) {
                    et_money.changeLabelTextStyleWithAnima(message.getErrorMessage(selectBank?.limitAmountSingleName))
                    return
                }

                inputPassword(amount)
            }
            R.id.rl_bank_info -> {
                // The first callback takes the picked card; the second opens add-card and reloads
                // on success, which reselects the first card in the refreshed list.
                if (mFund?.bankList != null) {

                    DialogTool.showSelBankListDialog(this, mFund!!.bankList!!, BankInfo.BUY, {
                        selectBank = it
                        tv_bank_info.text = "${it.bankName}(${it.bankAccount})单笔" +
                                "${it.limitAmountSingleName},日累计${it.limitAmountDayName}"
                    }, {
                        PageRouter.toAddBankCard(this) { resultCode, _ ->
                            if (resultCode == Activity.RESULT_OK) {
                                // 返回成功时刷新银行卡列表
                                requestInitData("")
                            }
                        }
                    })
                }
            }

            R.id.rate_detail -> {
                PageRouter.toWeb(
                    this,
                    "https://h5.fundapp.example/h5/#/fee?fundCode=" + fundCode
                )
            }
        }
    }

    /**
     * Delivered on the main thread; marks the selected card signed in place when the event's
     * account matches and reports "1", so the next confirm passes the bank check without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerBroadcastReceiver(result: EventBusType.BankSignSucceed) {
        if (selectBank!!.accountId == result.accountId && "1" == result.bankSign) {
            selectBank!!.bankSign = "1"
        }
    }

    /**
     * Shows the amount formatted with two decimals; the entered password is handed straight to
     * requestBuy.
     */
    private fun inputPassword(money: String?) {
        PayInputPasswordFragment.newInstance("支付金额", "${Utils.formatMoney2(BigDecimal(money))}元"
        ) { password -> requestBuy(password!!) }
            .show(supportFragmentManager, null)
    }

    @SuppressLint("CheckResult")
    private fun requestInitData(isSelectYes: String) {
        setLoadingPost(FundApi.queryFundTrade(fundCode!!, isSelectYes))
            .subscribe({
                mFund = it
                initData()
            }, errorConsumer)
    }

    /**
     * Called after each amount edit, checkbox toggle and FoF result, since the button state is
     * bound to none of them.
     */
    private fun changeNextBtn() {
        // The button needs an amount and a passed FoF check. When the risk checkbox is shown, it
        // must also be ticked; a hidden checkbox skips that requirement.
        confirm_buy.isEnabled = !TextUtils.isEmpty(et_money.text)
            && isCheckFof
            && (check_box.visibility == View.VISIBLE && check_box.isChecked || check_box.visibility != View.VISIBLE)
    }

    @SuppressLint("CheckResult")
    private fun requestBuy(password: String) {
        FundApi.submitBuy(
            mFund!!.fundCode ?: "",
            "0",
            amount!!,
            selectBank!!.bankCode ?: "",
            selectBank!!.accountId ?: "",
            password,
            mFund!!.shareType ?: "",
            "0"
        )
            .subscribe({
                // Passes fund, card and the returned trade info to the success screen, then
                // finishes so back does not return to the filled form.
                val intent = Intent(this, FundBuySuccessActivity::class.java)
                intent.putExtra("fund", mFund)
                intent.putExtra("selectBank", selectBank)
                intent.putExtra("tradeInfo", it)
                startActivity(intent)
                finish()
            }, errorConsumer)
    }

    /**
     * Builds a new Consumer on each access. Net-error codes go to goToFundTips; otherwise -10004
     * opens tipsDialog, and anything else with a message shows a toast.
     */
    private val errorConsumer: Consumer<Throwable>
        get() {
            return Consumer {
                if (it is ApiException) {
                    if (Utils.isNetErrorCode(it.apiCode.toInt())) {
                        Utils.goToFundTips(it.apiCode.toInt(), it.message, "2", fundCode, this@FundsBuyActivity)
                        return@Consumer
                    }
                }
                if (it is ApiException && Integer.parseInt(it.apiCode) == -10004) {
                    tipsDialog(it.message)
                } else if (it.message != null) {
                    ToastUtil.showToast(it.message!!)
                }
            }
        }

    /**
     * On success the checkbox appears only when the returned link ends in ".pdf"; otherwise it is
     * hidden and changeNextBtn drops the tick requirement.
     */
    private fun checkFoF() {
        ApiModel.getFoFCheck(fundCode!!).subscribe({
            protocolURL = it
            isCheckFof = true
            if (!TextUtils.isEmpty(protocolURL) && protocolURL!!.endsWith(".pdf")) {
                check_box.visibility = View.VISIBLE
                changeNextBtn()
            } else {
                check_box.visibility = View.GONE
                changeNextBtn()
            }
        }, {
            check_box.visibility = View.GONE
            // An empty result still passes the gate with the checkbox hidden; -10004 and other
            // failures leave the gate closed, so confirm stays disabled.
            if (it is DataEmptyException) {
                isCheckFof = true
                changeNextBtn()
            } else if (it is ApiException && "-10004" == it.apiCode) {
                isCheckFof = false
                tipsDialog(it.message)
            } else {
                isCheckFof = false
                if (it.message != null) {
                    ToastUtil.showToast(it.message!!)
                }
            }
        })
    }

    /**
     * Dismisses any dialog still showing so repeated taps do not stack them; "下一步" opens
     * BankSignActivity for the selected card and awaits its result.
     */
    private fun showBankConfirmDialog() {
        if (customAlertDialog != null && customAlertDialog!!.isShowing) {
            customAlertDialog!!.dismiss()
        }
        customAlertDialog = DialogTool.showConfirmDialog(
            this, "提示",
            "根据【央行281号文】以及【网联42号文】等监管指示，支付模式必须严谨规范化。请再次验证您的" +
                    selectBank!!.bankName + "（尾号为" + selectBank!!.bankAccount + "）的信息",
            "下一步", "取消", { dialog ->
                dialog?.dismiss()
                val intent = Intent(this, BankSignActivity::class.java)
                intent.putExtra("BankInfo", selectBank)
                startActivityForResult(intent, REQUEST_CODE_BANK_SIGN)
                false
            }, {
                it?.dismiss()
                false
            })
    }

    /**
     * Only afterEditChanged reacts to input; this callback and onEditChange are empty.
     */
    override fun beforeEditChange(
        index: Int,
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
        type: TextChangedWatcher.InputType?
    ) {
    }

    override fun onEditChange(
        index: Int,
        charSequence: String?,
        count: Int,
        type: TextChangedWatcher.InputType?
    ) {

    }

    /**
     * Reformats the typed amount into grouped text, then refreshes the Chinese amount, rates,
     * limit hint and button state.
     */
    override fun afterEditChanged(
        index: Int,
        editable: Editable?,
        type: TextChangedWatcher.InputType?
    ) {

        val inputStr = editable.toString()
        if (!StringUtil.isEmpty(inputStr)) {
            // Detaches the listener before rewriting the field, so setTextWithEndSelection cannot
            // re-enter this method; it is reattached below.
            et_money.setOnChangeEditTextListener(null, 1)
            val formatter = MoneyTextFormatter(
                inputStr
            )
            txt_uppercase_money.text = formatter.moneyChineseLower
            et_money.setTextWithEndSelection(formatter.moneyFormat)

        } else {
            txt_uppercase_money.text = ""
        }
        // 设置费率显示
        setRateInfo(inputStr)
        // 提示弹出输入错误的金额
        setEditTextTips(inputStr)


        et_money.setOnChangeEditTextListener(this, 1)
        // When the raw input passes isNumber, ChineseAmountUtils replaces the formatter's Chinese
        // text.
        if (Utils.isNumber(inputStr)) {
            txt_uppercase_money.text = ChineseAmountUtils.toChineseAmount(inputStr)
        }
        changeNextBtn()
    }

    /**
     * Runs only once both fund and card are loaded; the label turns red when validation fails and
     * shows the message, or an empty label otherwise.
     */
    private fun setEditTextTips(inputStr: String): Boolean {
        if (mFund != null && selectBank != null) {
            val s = inputStr.replace(",".toRegex(), "")
            if (Utils.isNumber(s)) {
                val message = TradeValidator.validateSimple(
                    TradeValidator.simple_buy_type, mFund?.fundBuyLower
                        ?: BigDecimal.ZERO,
                    selectBank?.singleLimit ?: BigDecimal.ZERO, BigDecimal(s)
                )
                if (message != null && message.isError) {
                    et_money.floatingLabelTextColor = this.getCompatColor(R.color.color_ff0000)
                } else {
                    et_money.floatingLabelTextColor = this.getCompatColor(R.color.color_cca25d)
                }
                et_money.floatingLabelText =
                    message!!.getErrorMessage(selectBank?.limitAmountSingleName) ?: ""
            }
        }
        return false
    }

    /**
     * 根据输入额设置相关费率显示
     */
    private fun setRateInfo(inputStr: String) {
        if (mFund == null)
            return

        val input = inputStr.replace(",".toRegex(), "")
        // A numeric amount recomputes the current and common rates and the discount text for that
        // amount.
        if (Utils.isNumber(input)) {
            mFund!!.updateRate(
                if (StringUtil.isEmpty(input))
                    BigDecimal.ZERO
                else
                    BigDecimal(input)
            )
            if (!StringUtil.isEmpty(mFund!!.getNowRate()) && !mFund!!.noFree()) {
                new_rate.text = mFund!!.getNowRate()
            } else {
                new_rate.text = ""
            }
            old_rate.text = mFund!!.getCommRate()
            discount_info.text = mFund!!.getDiscountInfo()
        }

        // An empty field falls back to the zero-amount rates and clears the discount text.
        if (StringUtil.isEmpty(input)) {
            mFund!!.updateRate(BigDecimal.ZERO)
            if (!StringUtil.isEmpty(mFund!!.getNowRate()) && !mFund!!.noFree()) {
                old_rate.text = mFund!!.getCommRate()
                new_rate.text = mFund!!.getNowRate()
            } else {
                old_rate.text = mFund!!.getCommRate()
                new_rate.text = ""
            }
            discount_info.text = ""
        }

        // The common rate is struck through whenever a non-empty discounted current rate exists.
        if (!StringUtil.isEmpty(mFund!!.getNowRate()) && !mFund!!.noFree()) {
            old_rate.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            old_rate.paint.flags = 0
        }
    }

    /**
     * Touching outside does not dismiss it; confirm reopens the password prompt with the last
     * submitted amount, cancel opens password recovery.
     */
    private fun tipsDialog(message: String?) {
        val dialog = CustomAlertDialog(this, null, message)
        dialog.message = "重新输入"
        dialog.cancelText = "忘记密码"
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnConfirmListener { messageDialog ->
            if (amount != null) {
                inputPassword(amount)
            }
            false
        }
        dialog.setOnCancelListener { messageDialog ->
            val intent = Intent(this, FindBackTraPassActivity::class.java)
            startActivity(intent)
            false
        }
        dialog.show()
    }


    /**
     * Starts the loading view on subscribe and stops it in doFinally, which runs after success,
     * error or disposal.
     */
    private fun <T> setLoadingPost(observable: Observable<T>): Observable<T> {
        return observable
            .doOnSubscribe { t ->
                loadingView?.start()
            }.doFinally {
                loadingView?.finished()
            }
    }
}
