/*
 * Runs a fund purchase screen: it loads trade info for the fund code taken from the launching
 * intent, preselects the first bank card and validates the typed amount live against the fund
 * minimum and the card's single-transaction limit. A click on the transfer button validates the
 * amount again, opens a payment-password dialog and submits the purchase, then hands the result to
 * a detail screen. The fields fund, selectBank and buyMoney carry state between these steps.
 * requestInitData needs fundCode to be set first, and API failures go through one shared error
 * consumer.
 */
package cn.ellevel.user.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.TradeValidator
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.FundTradeInfo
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
import cn.ellevel.user.widget.TextSpanHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_wallet_shift_in_layout.*
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 基金买入
 */
class WalletShiftInActivity : BaseActivity(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener {
    /**
     * Only afterEditChanged does any work, so this callback and the next are left empty.
     */
    override fun beforeEditChange(type: Int, s: CharSequence?, start: Int, count: Int, after: Int, inputType: TextChangedWatcher.InputType?) {
    }

    override fun onEditChange(type: Int, s: String?, count: Int, inputType: TextChangedWatcher.InputType?) {
    }

    override fun afterEditChanged(type: Int, editable: Editable?, inputType: TextChangedWatcher.InputType?) {
        // Reformats the whole input on every change and derives the uppercase amount, the label
        // tip and the button state from it.
        val input = editable.toString()
        // The listener is detached while the formatted text is written back, because that write
        // would fire this callback again. It is reattached with the same type 1 below.
        et_money.setOnChangeEditTextListener(null, 1)
        val formatter = MoneyTextFormatter(input, "wallet_shift_in")
        txt_uppercase_money.text = formatter.moneyChineseLower
        // Keeps the caret at the end after the formatter adds or removes separators.
        et_money.setTextWithEndSelection(formatter.moneyFormat)
        setEditTextTips(input)
        et_money.setOnChangeEditTextListener(this, 1)
        changeNextBtn()
    }

    /**
     * Read from the launching intent and used as the query key in requestInitData.
     */
    private var fundCode: String? = null
    /**
     * Stays null until the first trade-info query succeeds; until then the amount tips and the
     * transfer click do nothing.
     */
    private var fund: FundTradeInfo? = null
    /**
     * Defaults to the first card of each loaded list and is replaced by the bank-selection dialog.
     */
    private var selectBank: BankInfo? = null
    /**
     * Kept after a purchase attempt so the wrong-password dialog can reopen password entry with
     * the same amount.
     */
    private var buyMoney: String? = null

    /**
     * 根据输入金额切换转入按钮的可用状态
     */
    private fun changeNextBtn() {
        // The button state depends only on the text being non-empty; the amount itself is checked
        // on click.
        if (!TextUtils.isEmpty(et_money.text)) {
            shift_in.setBackgroundColor(getCompatColor(R.color.color_cca25d))
            shift_in.isEnabled = true
            shift_in.isClickable = true
        } else {
            shift_in.setBackgroundColor(getCompatColor(R.color.color_cccccc))
            shift_in.isEnabled = false
            shift_in.isClickable = false

        }
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.toIntro).setOnClickListener(this)
        findViewById<View>(R.id.selBank).setOnClickListener(this)
        shift_in.setOnClickListener(this)
        shift_in.isEnabled = false
        shift_in.isClickable = false
        et_money.floatingLabelTextColor = getCompatColor(R.color.color_cca25d)
        et_money.setOnChangeEditTextListener(this, 1)
        et_money.editText?.maxEms = 10
        et_money.editText?.maxLines = 1
        // tipIntents lives in the companion object and is shared by every instance, so it is
        // cleared first to stop repeated screen creation from piling up entries. The three intents
        // are added in the same order as tipTitles.
        tipIntents.clear()
        for (count in 0..2) {
            val intent = Intent(this@WalletShiftInActivity, PromotionH5Activity::class.java)
            when (count) {
                0 -> intent.putExtra("URL", "https://h5.wallet.example/app/index.html#/changeIntoRiskTip")
                1 -> intent.putExtra("URL", "https://h5.wallet.example/app/index.html#/fund-contract")
                2 -> intent.putExtra("URL", "https://h5.wallet.example/app/index.html#/prospectus")
            }
            tipIntents.add(intent)
        }
        val allStr = resources.getString(R.string.txt_wallet_shift_in_tips)
        val tips = resources.getString(R.string.txt_wallet_shift_in_tips1)
        shift_in_tips.highlightColor = getCompatColor(android.R.color.transparent)
        // Makes each title in the tip text clickable, pairing titles with intents by index.
        TextSpanHelper.setClickableTextsWithSeparator(getCompatColor(R.color.color_cca25d), this@WalletShiftInActivity, shift_in_tips, allStr, tips, tipTitles, tipIntents)
        this@WalletShiftInActivity.requestInitData()
    }

    override fun layout(): Int {
        return R.layout.activity_wallet_shift_in_layout
    }


    override fun initIntentData(intent: Intent?) {
        fundCode = intent?.getStringExtra("fundCode")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4144 with data is handled: a value of "1" reloads trade info, and any
        // other or empty value closes the screen.
        if (requestCode == 4144 && data != null) {
            val whichSelected = data.getStringExtra("whichSelected")
            if (!TextUtils.isEmpty(whichSelected) && whichSelected == "1") {
                requestInitData()
            } else {
                finish()
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.toIntro -> PageRouter.openPageByUrl(this, "https://h5.wallet.example/app/index.html#/changeIntoIntro")
            R.id.selBank -> {
                // The dialog opens only once a bank list has loaded. Choosing a card updates
                // selectBank and its labels; adding a new card reloads trade info on RESULT_OK so
                // the new card is listed.
                if (fund?.bankList != null) {
                    DialogTool.instance.showSelBankListDialog(this, fund?.bankList!!, BankInfo.BUY, { agrs ->
                        selectBank = agrs
                        icon_bank.setImageResource(BankUtils.getBankIcon(agrs.bankCode))
                        tv_bank_name_tail.text = agrs.bankName + "|尾号" + agrs.bankAccount
                        tv_bank_limit.text = "单笔" + agrs.limitAmountSingleName + ",日累计" + agrs.limitAmountDayName
                    }, {
                        PageRouter.toAddBankCard(this) { resultCode, _ ->
                            if (resultCode == Activity.RESULT_OK) {
                                requestInitData()
                            }
                        }
                    })
                }
            }
            R.id.shift_in -> {
                // The click is ignored while trade info or a card is missing.
                if (fund != null && selectBank != null) {
                    buyMoney = et_money.text
                    if (StringUtil.isEmpty(buyMoney)) {
                        ToastUtil.showToast("请输入金额")
                        return
                    }
                    // The formatter inserts thousands separators, so they are stripped before the
                    // numeric check and BigDecimal parsing, e.g. "1,234.50" becomes "1234.50".
                    // inputPassword and requestBuy rely on buyMoney being comma-free from here on.
                    buyMoney = buyMoney?.replace(",".toRegex(), "")
                    val result = Utils.isNumber(buyMoney)
                    if (!result) {
                        ToastUtil.showToast("输入的不是数字")
                        return
                    }
                    // Missing limits fall back to zero before the amount is checked against the
                    // fund's lower bound and the card's single limit.
                    val error = TradeValidator.validateSimple(
                            TradeValidator.simple_buy_type,
                            fund?.fundBuyLower ?: BigDecimal.ZERO,
                            selectBank?.singleLimit ?: BigDecimal.ZERO,
                            BigDecimal(buyMoney)
                    )
                    if (error != null && error.isError) {
                        // The validation message replaces the floating label and names the card's
                        // single-limit amount.
                        et_money.changeLabelTextStyleWithAnima(error.getErrorMessage(selectBank!!.limitAmountSingleName))
                        return
                    }
                    inputPassword(buyMoney)

                }
            }

        }
    }

    private fun setViewtData() {
        // Runs only when both the fund and its bank list are present. Every reload resets
        // selectBank to the first card, which drops any earlier choice.
        fund?.let { fundInfo ->
            fundInfo.bankList?.let { it ->
                et_money.setHint("最低转入" + fund!!.fundBuyLower.toString() + "元以上")
                if (fund?.bankList?.size ?: 0 > 0) {
                    selectBank = fundInfo.bankList!![0]
                    icon_bank.setImageResource(BankUtils.getBankIcon(selectBank?.bankCode))
                    tv_bank_name_tail.text = selectBank?.bankName + "|尾号" + selectBank?.bankAccount
                    tv_bank_limit.text = "单笔" + selectBank?.limitAmountSingleName + ",日累计" + selectBank?.limitAmountDayName
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    private fun  requestInitData() {
        // The query shows the loading view and routes failures to the shared error consumer.
        setLoadingPost(FundApi.queryFundTradeInfo(fundCode!!, null))
                .subscribe(Consumer {
                    this.fund = it
                    setViewtData()
                }, getErrorConsumer())
    }

    /**
     * Shown for a wrong trade password. Confirming reopens password entry with the stored
     * buyMoney, and cancelling opens the password recovery screen.
     */
    private fun tipsDialog(msg: String?) {
        MessageDialog(this, null, msg).apply {
            setMessage("重新输入")
            setCancelText("忘记密码")
            setCanceledOnTouchOutside(false)
            setOnConfirmListener {
                inputPassword(buyMoney)
                false
            }
            setOnCancelListener {
                this@WalletShiftInActivity.startActivity(Intent(this@WalletShiftInActivity, FindBackTraPassActivity::class.java))
                false
            }
        }.show()
    }

    /**
     * Validates the input while it is typed. For numeric input, the label turns red on an error
     * and gold otherwise, and its text becomes the validator message or empty. Non-numeric input,
     * or no loaded fund or card, leaves the label unchanged.
     */
    private fun setEditTextTips(money: String): Boolean {
        var tips = ""
        if (fund != null && selectBank != null) {
            val moneyVal = money.replace(",".toRegex(), "")
            val result = Utils.isNumber(moneyVal)
            if (result) {
                // Uses the same zero fallbacks and validator as the transfer click, so the live
                // tip and the click-time check agree.
                val error = TradeValidator.validateSimple(TradeValidator.simple_buy_type, fund?.fundBuyLower
                        ?: BigDecimal.ZERO, selectBank?.singleLimit
                        ?: BigDecimal.ZERO, BigDecimal(moneyVal))
                if (error != null && error.isError) {
                    et_money.floatingLabelTextColor = getCompatColor(R.color.color_ff0000)
                } else {
                    et_money.floatingLabelTextColor = getCompatColor(R.color.color_cca25d)
                }
                tips = error!!.getErrorMessage(selectBank!!.limitAmountSingleName) ?: tips
                et_money.floatingLabelText = tips
            }
        }
        return false
    }

    @SuppressLint("CheckResult")
    private fun requestBuy(cashPassword: String) {
        // Null fund or card fields are sent as empty strings. On success the fund, the chosen card
        // and the response are passed to the result screen, and this screen closes so a back press
        // does not return to a completed form.
        FundApi.buyFund(fund!!.fundCode ?: "",
                "0",
                buyMoney!!,
                selectBank!!.bankCode ?: "",
                selectBank!!.accountId ?: "",
                cashPassword,
                fund!!.shareType ?: "",
                "1")
                .subscribe(Consumer {
                    val intent = Intent(this@WalletShiftInActivity, WalletShiftInResultDetailActivity::class.java)
                    intent.putExtra("fund", fund)
                    intent.putExtra("selectBank", selectBank)
                    intent.putExtra("tradeInfo", it)
                    startActivity(intent)
                    finish()
                }, getErrorConsumer())
    }



    private fun inputPassword(money: String?) {
        // BigDecimal(money) throws on non-numeric text, so this is reached only with the
        // comma-free amount checked in onClick. tipsDialog reuses that same stored value.
        val dialog = PayInputPasswordFragment.newInstance("转入金额", Utils.parseMoney2(BigDecimal(money)) + "元") {
            // The entered password goes straight to the purchase request.
            requestBuy(it!!)
        }

        dialog.show(supportFragmentManager, null)
    }

    private fun getErrorConsumer(): Consumer<Throwable> {
        return Consumer<Throwable> { throwable ->
            if (throwable is ApiException) {
                // apiCode is parsed as an integer to pick the handling. An unparseable code throws
                // here instead of showing a toast.
                when (Integer.parseInt(throwable.apiCode)) {
                    //未开户
                    -10001 -> {
                        ToastUtil.showToast("请先开户")
                        PageRouter.toRealBindCard(this@WalletShiftInActivity)
                    }
                //交易密码错误
                    -10004 -> {
                        tipsDialog(throwable.message)
                    }
                    else -> ToastUtil.showToast(throwable.message)
                }
            } else {
                ToastUtil.showToast(throwable.message)
            }
        }
    }

    private fun <T> setLoadingPost(observable: Observable<T>): Observable<T> {
        // The loading view starts on subscription and stops in doFinally, which runs on both
        // success and error.
        return observable.doOnSubscribe { loadingView?.start() }.doFinally { loadingView?.finished() }
    }


    /**
     * Holds the tip titles and their intents for all instances. The titles are added once when the
     * class initialises, and the intents are rebuilt in initView.
     */
    companion object {
        private val tipIntents: MutableList<Intent> = ArrayList()
        private var tipTitles: MutableList<String>? = ArrayList()

        init {
            tipTitles?.add("《风险提示》")
            tipTitles?.add("《基金合同》")
            tipTitles?.add("《招募说明书》")
        }
    }

}
