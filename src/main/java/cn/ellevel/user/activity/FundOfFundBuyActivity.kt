/*
 * Runs the purchase screen for a fund group plan: intent extras supply the plan code, the fund
 * list, the lowest amount and the request parameters, and a bank-card query fills in the default
 * card. Each edit of the amount field reformats the text, shows the amount in Chinese characters,
 * pushes the number to the list adapter and colours the floating label by validation. The confirm
 * button checks the amount again, asks for the trade password and sends the buy request, which
 * opens the success screen. planCode, lowestMoney and buyParams must be set before the network
 * calls and validation run, because they are force-unwrapped or parsed there.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.TradeValidator
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.CombinationFundInfo
import cn.ellevel.user.entity.FundGroupPlanDetail
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.adapter.FundOfFundBuyRecyclerAdapter
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.BottomListDialog
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.MessageDialog
import cn.ellevel.user.widget.TextChangedWatcher
import java.math.BigDecimal

/**
 * Serves as its own click listener and as the amount field's change and focus listener; initView
 * registers both field listeners with flag 1.
 */
class FundOfFundBuyActivity : BaseActivity(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener,
    FloatingLabelEditText.OnEditFocusChangeListener {
    private var recyclerAdapter: FundOfFundBuyRecyclerAdapter? = null
    private var botttomListDialog: BottomListDialog? = null
    private val combinationSuccess: CombinationFundInfo? = null
    /**
     * Fund rows read from the "fundList" extra and handed to the list adapter when it is built.
     */
    private var listTemp: ArrayList<FundGroupPlanDetail>? = null
    /**
     * Parsed with BigDecimal both on confirm and during typing, so it must hold a decimal string
     * by the time the user can type or press confirm.
     */
    private var lowestMoney: String? = null
    /**
     * Passed unchanged as the last argument of the buy request, which unwraps it with !!.
     */
    private var buyParams: String? = null
    private var planCode: String? = null
    /**
     * Holds the amount with commas removed once confirm passes its first check; tipsDialog reuses
     * it to reopen the password prompt and requestBuy sends it.
     */
    private var buyMoney: String? = null
    /**
     * Set to the first card after each bank-list load or to the card picked in the dialog; while
     * null, confirm is refused and live validation is skipped.
     */
    private var selectBank: BankInfo? = null
    /**
     * Stays null until the first query succeeds, and while it does, tapping the bank row does
     * nothing.
     */
    private var bankList: List<BankInfo?>? = null
    override fun layout(): Int {
        return R.layout.activity_fund_of_fund_buy
    }

    private fun initData() {
        val tips1 = findViewById<TextView>(R.id.tips1)
        tips1.text = resources.getString(R.string.txt_fund_buy_tips1)
        val tips2 = findViewById<TextView>(R.id.tips2)
        tips2.text = resources.getString(R.string.txt_fund_buy_tips2)
        val tips3 = findViewById<TextView>(R.id.tips3)
        tips3.text = resources.getString(R.string.txt_fund_buy_tips3)
        changeNextBtn()
    }

    /**
     * Enables confirm whenever the field has any text; whether that text is a number is checked
     * only on click.
     */
    private fun changeNextBtn() {
        val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
        val money = et_money.text
        val confirm_buy = findViewById<TextView>(R.id.confirm_buy)
        confirm_buy.isEnabled = !TextUtils.isEmpty(money)
    }

    /**
     * Loads the cards usable for this plan, with the loading view shown for the length of the
     * call. An ApiException with code -10004 opens tipsDialog, and any other error is shown as a
     * toast. The call runs at startup and again after a card is added.
     */
    private fun requestInitData() {
        FundApi.queryBankList(planCode!!)
            .doOnSubscribe { findViewById<LoadingView?>(R.id.loadingView)?.showLoading() }
            .doFinally { findViewById<LoadingView?>(R.id.loadingView)?.hideLoading() }
            .subscribe(
                { response: List<BankInfo>? ->
                    bankList = response
                    setViewData()
                }
            ) { throwable: Throwable ->
                if (throwable is ApiException && throwable.apiCode.toInt() == -10004) {
                    tipsDialog(throwable.message)
                } else ToastUtil.showToast(throwable.message ?: "")
            }
    }

    /**
     * Replaces the hint with one that names the lowest amount. On every successful load it resets
     * the selection to the first card, so a manual pick is lost after a reload. An empty list
     * leaves selectBank as it was.
     */
    private fun setViewData() {
        if (bankList == null) return
        val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
        et_money.setHint("最低买入金额" + lowestMoney + "元")
        if (!bankList!!.isEmpty()) {
            selectBank = bankList!![0]
            val tv_bank_info = findViewById<TextView>(R.id.tv_bank_info)
            // The label reads bank name, account in brackets, then the single and daily limit
            // names, e.g. "name(account) 单笔X,日累计Y".
            tv_bank_info.text = (selectBank!!.bankName + "(" + selectBank!!.bankAccount + ")"
                    + " " + "单笔" + selectBank!!.limitAmountSingleName
                    + ",日累计" + selectBank!!.limitAmountDayName)
        }
    }

    /**
     * Wires the listeners, sets a plain hint that setViewData later replaces, builds the adapter
     * from listTemp, then fills the static tips and starts the bank query.
     */
    override fun initView() {
        setStatusBarLightMode(true)
        val confirm_buy: TextView = findViewById(R.id.confirm_buy)
        confirm_buy.setOnClickListener(this)
        val ll_bank = findViewById<View>(R.id.ll_bank)
        ll_bank.setOnClickListener(this)
        val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
        et_money.setOnChangeEditTextListener(this, 1)
        et_money.setOnEditFocusChangeListener(this, 1)
        et_money.setHint("买入金额")
        et_money.floatingLabelTextColor = this.getCompatColor(R.color.color_cca25d)
        recyclerAdapter = FundOfFundBuyRecyclerAdapter(this, listTemp)
        val fundTransferRecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        fundTransferRecyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        fundTransferRecyclerView.layoutManager = layoutManager
        fundTransferRecyclerView.adapter = recyclerAdapter
        initData()
        requestInitData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_bank -> if (bankList != null) {
                // The first callback stores the chosen card and redraws its label. The second
                // opens the add-card page, and a RESULT_OK from it reloads the list, which also
                // reselects the first card.
                DialogTool.showSelBankListDialog(
                    this, bankList!!.filterNotNull(), BankInfo.BUY, { bankInfo: BankInfo ->
                        selectBank = bankInfo
                        val tv_bank_info = findViewById<TextView>(R.id.tv_bank_info)
                        tv_bank_info.text = (selectBank!!.bankName + "(" + selectBank!!.bankAccount + ")"
                                + " " + "单笔" + selectBank!!.limitAmountSingleName
                                + ",日累计" + selectBank!!.limitAmountDayName)
                    }) {
                    PageRouter.toAddBankCard(this) { resultCode: Int, data: Map<String, Any>? ->
                        if (resultCode == Activity.RESULT_OK) requestInitData()
                    }
                }
            }
            R.id.confirm_buy -> {
                val temp_money = findViewById<FloatingLabelEditText>(R.id.et_money)
                // The checks run in a fixed order: empty text, then numeric after comma removal,
                // then a card is selected, then amount limits. Each failure stops the flow before
                // the password prompt. For example, "1,000.50" is stored as "1000.50".
                buyMoney = temp_money.text
                if (StringUtil.isEmpty(buyMoney)) {
                    ToastUtil.showToast("请输入金额")
                    return
                }
                buyMoney = buyMoney?.replace(",".toRegex(), "")
                if (!Utils.isValidAmount(buyMoney)) {
                    ToastUtil.showToast("输入的不是数字")
                    return
                }
                if (selectBank == null) {
                    ToastUtil.showToast("请选择银行卡")
                    return
                }
                // Validates against the lowest amount and the card's single limit, using zero when
                // that limit is null. An error is shown as an animated label message instead of a
                // toast.
                val result = TradeValidator.validateSimple(
                    TradeValidator.simple_buy_type, BigDecimal(
                        lowestMoney
                    ), (selectBank!!.limitAmountSingle ?: BigDecimal.ZERO), BigDecimal(buyMoney)
                )
                if (result != null && result.isError) {
                    val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
                    et_money.changeLabelTextStyleWithAnima(result.getErrorMessage(selectBank!!.limitAmountSingleName))
                    return
                }
                inputPassword(buyMoney)
            }
        }
    }

    /**
     * Shows the password sheet with the amount formatted by Utils.parseMoney2 plus "元", and the
     * entered password goes straight to requestBuy.
     */
    private fun inputPassword(money: String?) {
        PayInputPasswordFragment.newInstance(
            "支付金额", Utils.parseMoney2(
                BigDecimal(money)
            ) + "元"
        ) { inputPassword: String? -> requestBuy(inputPassword!!) }
            .show(supportFragmentManager, null)
    }

    /**
     * The confirm action reopens the password sheet for the same buyMoney, and the cancel action
     * opens FindBackTraPassActivity. Tapping outside cannot dismiss the dialog.
     */
    private fun tipsDialog(message: String?) {
        val dialog = MessageDialog(this, null, message)
        dialog.setMessage("重新输入")
        dialog.setCancelText("忘记密码")
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnConfirmListener {
            ToastUtil.showToast("重新输入")
            inputPassword(buyMoney)
            false
        }
        dialog.setOnCancelListener {
            startActivity(Intent(this, FindBackTraPassActivity::class.java))
            false
        }
        dialog.show()
    }

    override fun initIntentData(intent: Intent?) {
        intent?.let {
            // The cast is unchecked, so an extra of another type fails only when the list is used.
            listTemp = it.getSerializableExtra("fundList") as ArrayList<FundGroupPlanDetail>?
            lowestMoney = it.getStringExtra("lowestMoney")
            buyParams = it.getStringExtra("requestParams")
            planCode = it.getStringExtra("planCode")
        }
    }

    override fun beforeEditChange(flag: Int, txt: CharSequence?, start: Int, count: Int, after: Int,
        type: TextChangedWatcher.InputType?) {
    }

    /**
     * The change listener is detached before setTextWithEndSelection writes the formatted text
     * back, so that write does not call this method again. It is reattached at the end. The
     * formatter gets the raw text with commas, while the adapter gets the stripped number, or zero
     * if it does not parse.
     */
    override fun afterEditChanged(flag: Int, editable: Editable?, type: TextChangedWatcher.InputType?) {
        val txt = editable.toString()
        val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
        et_money.setOnChangeEditTextListener(null, 1)
        //当金额输入框发生变化时，同时判断下方按钮。
        if (!StringUtil.isEmpty(txt)) {
            val money = txt.replace(",".toRegex(), "")
            val formatter = MoneyTextFormatter(txt)
            val txt_uppercase_money = findViewById<TextView>(R.id.txt_uppercase_money)
            txt_uppercase_money.text = formatter.moneyChineseLower
            val et_money1 = findViewById<FloatingLabelEditText>(R.id.et_money)
            et_money1.setTextWithEndSelection(formatter.moneyFormat)
            recyclerAdapter!!.setBuyMoney(money.toBigDecimalOrNull() ?: BigDecimal(0))
        } else {
            val txt_uppercase_money = findViewById<TextView>(R.id.txt_uppercase_money)
            txt_uppercase_money.text = ""
            recyclerAdapter!!.setBuyMoney(BigDecimal(0))
        }
        // Runs after the formatted text is written, but uses the text as typed.
        setEditTextTips(txt)
        val et_money2 = findViewById<FloatingLabelEditText>(R.id.et_money)
        et_money2.setOnChangeEditTextListener(this, 1)
        changeNextBtn()
    }

    /**
     * Sends the plan code, the literal "1", the amount, the nullable card fields, the password and
     * buyParams under the global progress dialog. On success it opens the success screen with
     * planCode and the returned trade info, then finishes so Back does not return here. Errors are
     * handled the same way as in requestInitData.
     */
    private fun requestBuy(password: String) {
        FundApi.buyFundGroup(
            planCode!!, "1", buyMoney!!, selectBank?.bankCode, selectBank?.bankAccountId, selectBank?.bankName,
            selectBank?.tradeAcco, password, buyParams!!
        ).setGlobalProgressDialog(this)
            .subscribe({ fundTransferInfo: CombinationFundInfo? ->
                val intent = Intent(this, FundOfFundBuySuccessActivity::class.java)
                intent.putExtra("planCode", planCode)
                intent.putExtra("tradeInfo", fundTransferInfo)
                startActivity(intent)
                finish()
            }, { throwable: Throwable ->
                if (throwable is ApiException && throwable.apiCode.toInt() == -10004) {
                    tipsDialog(throwable.message)
                } else ToastUtil.showToast(throwable.message ?: "")
            })
    }

    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {

    }

    //设置提示文字
    private fun setEditTextTips(inputStr: String): Boolean {
        if (selectBank == null) return false
        var msg = ""
        val str_number = inputStr.replace(",".toRegex(), "")
        if (Utils.isValidAmount(str_number)) {
            val result = TradeValidator.validateSimple(
                TradeValidator.batch_buy_type,
                BigDecimal(lowestMoney),
                selectBank!!.limitAmountSingle ?: BigDecimal.ZERO,
                BigDecimal(str_number)
            )
            if (result != null && result.isError) {
                val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
                et_money.floatingLabelTextColor = this.getCompatColor(R.color.color_ff0000)
            } else {
                val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
                et_money.floatingLabelTextColor = this.getCompatColor(R.color.color_cca25d)
            }
            msg = result!!.getErrorMessage(selectBank!!.limitAmountSingleName) ?: ""
            val et_money = findViewById<FloatingLabelEditText>(R.id.et_money)
            et_money.floatingLabelText = msg
        }
        return false
    }

    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {}

    companion object
}
