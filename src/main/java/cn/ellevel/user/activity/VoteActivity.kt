/*
 * Sets up a recurring fund purchase: the user enters an amount, picks a monthly or weekly period
 * and a day, chooses a bank card, ticks an agreement and confirms with a payment password.
 * initView wires the listeners, builds the picker lists and starts two requests. requestInitData
 * loads FundTradeInfo into mFund and initData fills the views from it, while checkFoF sets
 * isCheckFof and shows the agreement checkbox. Each edit runs afterTextChanged, which reformats
 * the amount, refreshes the fee rates and re-evaluates the confirm button. Confirm validates in a
 * fixed order, sends unsigned cards through BankSignActivity, then asks for the password so
 * requestBuy can submit the order.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.ApiModel
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.SpanBuilder
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.FundTradeInfo
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.DialogTool
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.module.fragment.dialog.PickerViewDateDialog
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.network.error.DataEmptyException
import cn.ellevel.user.widget.CustomAlertDialog
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.PickerScrollView
import com.lib.dialog.custom.LDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

class VoteActivity : BaseActivity(), View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener {


    /**
     * Holds the picker dialog shown last, so the finish callback in selectVoteDate can dismiss it.
     */
    private var pickerViewDialog: LDialog? = null

    /**
     * Period choices with showId "0" for monthly and "1" for weekly, filled in initView.
     */
    private val periodList = ArrayList<Pickers>()
    /**
     * Weekday choices, Monday to Friday, with showIds "2" to "6".
     */
    private val dayOfWeekList = ArrayList<Pickers>()
    /**
     * Day-of-month choices 1 to 28, with showId equal to the day number.
     */
    private val dateStrList = ArrayList<Pickers>()
    private val periodTypeStr = arrayOf("每月", "每周")
    private val weekDayStr = arrayOf("周一", "周二", "周三", "周四", "周五")
    private val monthDayStr = arrayOf("1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日",
            "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日",
            "24日", "25日", "26日", "27日", "28日")

    private var fundCode: String? = null

    private var mFund: FundTradeInfo? = null
    private var selectBank: BankInfo? = null

    /**
     * showId of the chosen period ("0" or "1"), or empty until one is picked; it decides which day
     * list the day row opens.
     */
    private var selectPicker: String = ""
    /**
     * showId of the chosen day within the current period; it is cleared whenever the period
     * changes, so a weekday id is never sent with a monthly period.
     */
    private var selectPickerDay: String = ""

    /**
     * Records which row opened the picker, so the shared finish callback knows whether to update
     * the period or the day.
     */
    private var selectID: Int = 0

    /**
     * Comma-free amount captured on confirm; the password dialog and requestBuy both read it
     * later.
     */
    private var buyMoney: String? = null
    private var customAlertDialog: CustomAlertDialog? = null
    /**
     * True once the FoF check succeeds or returns no data; confirm stays disabled and blocked
     * until then.
     */
    private var isCheckFof: Boolean = false

    override val isRegisterEventBus = true


    var pickerListener: PickerScrollView.onSelectListener = object : PickerScrollView.onSelectListener {
        override fun onSelect(pickers: Pickers?) {
            selectPicker = pickers?.showId.toString()
            val view = findViewById<TextView>(R.id.period)
            view.text = pickers?.showConetnt

        }
    }

    var pickerDayListener: PickerScrollView.onSelectListener = object : PickerScrollView.onSelectListener {
        override fun onSelect(pickers: Pickers?) {
            selectPickerDay = pickers?.showId.toString()
            val view = findViewById<TextView>(R.id.vote_day)
            view.text = pickers?.showConetnt
        }
    }


    /**
     * Errors whose code is a network error code go to the fund tips page, -10004 opens the
     * re-enter-password dialog, and anything else becomes a toast. A new Consumer is built on each
     * access.
     */
    private val errorConsumer: Consumer<Throwable>
        get() = Consumer { e ->
            if (e is ApiException && Utils.isNetErrorCode(Integer.parseInt(e.apiCode))) {
                Utils.goToFundTips(Integer.parseInt(e.apiCode), e.message, "4", fundCode, this@VoteActivity)
            } else if (e is ApiException && Integer.parseInt(e.apiCode) == -10004) {
                tipsDialog(e.message)
            } else {
                ToastUtil.showToast(e.message)
            }
        }

    /**
     * Shows the loading view when the request is subscribed and hides it in doFinally, so it also
     * closes on error or disposal.
     */
    private fun <T> setLoadingPost(observable: Observable<T>): Observable<T> {
        return observable.doOnSubscribe(Consumer<Disposable> { findViewById<LoadingView>(R.id.loadingView)?.start() }).doFinally(Action {
            findViewById<LoadingView>(R.id.loadingView)?.finished()
        })
    }

    /**
     * position is the index to preselect in dateList, worked out by onClick from the stored
     * showId.
     */
    private fun selectVoteDate(dateList: ArrayList<Pickers>, selectListener: PickerScrollView.onSelectListener, title: String, position: Int) {
        pickerViewDialog = PickerViewDateDialog.newInstance(supportFragmentManager)
                .bindData(title, dateList, position, null)
                .setOnFinishListener({ pickers ->
                    if (pickers != null) {
                        // Picking a period shows its label and, if the id differs from the stored
                        // one, clears the day. For example, switching from monthly "0" to weekly
                        // "1" empties the day field, because day ids mean different things in the
                        // two lists.
                        if (selectID == R.id.rl_vote_period) {
                            (findViewById<TextView>(R.id.period)).text = pickers.showConetnt
                            if (selectPicker != pickers.showId) {
                                selectPickerDay = ""
                                (findViewById<TextView>(R.id.vote_day)).text = ""
                            }
                            selectPicker = pickers.showId ?: ""
                        } else if (selectID == R.id.rl_vote_day) {
                            selectPickerDay = pickers.showId ?: ""
                            (findViewById<TextView>(R.id.vote_day)).text = pickers.showConetnt
                        }
                    }
                    // Dismissed even when nothing was picked; the dialog is made non-cancelable
                    // below, so this callback is its only way to close.
                    pickerViewDialog!!.dismiss()
                })
        pickerViewDialog?.isCancelable = false
        pickerViewDialog?.show()
    }


    /**
     * Needs mFund and a numeric buyMoney, both guaranteed only after the confirm checks. The
     * callback passes the entered password straight to requestBuy.
     */
    private fun inputPassword() {
        PayInputPasswordFragment.newInstance(mFund!!.fundNameAbbr, "${Utils.formatMoney2(BigDecimal(buyMoney))}元") {
            requestBuy(it!!)
        }
                .show(supportFragmentManager, null)
    }

    private fun showBankConfirmDialog() {
        // The dialog is built afresh on each confirm, so it names the currently selected card.
        customAlertDialog = CustomAlertDialog(this, "提示",
                "根据【央行281号文】以及【网联42号文】等监管指示，支付模式必须严谨规范化。请再次验证您的${selectBank!!.bankName}（尾号为${selectBank!!.bankAccount}）的信息")
        customAlertDialog!!.setMessage("下一步")
        customAlertDialog!!.setCancelText("取消")
        customAlertDialog!!.setCanceledOnTouchOutside(true)
        customAlertDialog!!.setOnConfirmListener {
            customAlertDialog!!.dismiss()
            val intent = Intent(this, BankSignActivity::class.java)
            // accountId is copied from bankAccountId before the card goes to the signing screen,
            // so the BankSignSucceed event can later be matched against selectBank.accountId.
            selectBank!!.accountId = selectBank!!.bankAccountId
            intent.putExtra("BankInfo", selectBank)
            // A RESULT_OK under BANK_SIGN_REQUEST_CODE reloads the fund data in onActivityResult.
            startActivityForResult(intent, BANK_SIGN_REQUEST_CODE)
            false
        }
        customAlertDialog!!.setOnCancelListener {
            customAlertDialog!!.dismiss()
            false
        }
        customAlertDialog!!.show()
    }

    /**
     * Returns early until mFund is loaded. Every reload reselects the first card in bankList, so a
     * card picked earlier is replaced after adding or signing a card.
     */
    private fun initData() {
        if (null == mFund) {
            return
        }
        (findViewById<TextView>(R.id.tv_funds_name)).text = mFund!!.fundNameAbbr
        (findViewById<TextView>(R.id.tv_funds_code)).text = mFund!!.fundCode
        val bankList = mFund!!.bankList
        // A null list counts as size 0, so no card is selected and the bank label stays as it was.
        if (bankList?.size ?: 0 > 0) {
            this.selectBank = mFund!!.bankList!![0]
            (findViewById<TextView>(R.id.tv_bank_info)).text = "${selectBank?.bankName}|尾号(${selectBank?.bankAccount})${selectBank?.getDesc(BankInfo.BUY)}"
        }
        if (null != mFund!!.minFixallotAmount) {
            val text = findViewById<EditText>(R.id.vote_money)
            text.hint = "最低买入金额" + mFund!!.minFixallotAmount.toString() + "元"
        }
        // Rates are computed for a zero amount first, so the fee display is correct before
        // anything is typed.
        mFund!!.updateRate(BigDecimal.ZERO)
        if (mFund!!.noRate()) {
            LogHelper.info("mFund.noRate()")
            (findViewById<RelativeLayout>(R.id.rl_rate)).visibility = View.GONE
        } else {
            LogHelper.info("mFund.noRate()  false")
            // Without a free or discounted rate the strike-through is cleared and only the
            // standard rate shows. Otherwise the standard rate is struck through and the current
            // rate sits beside it.
            if (mFund!!.noFree()) {
                val oldRate = findViewById<TextView>(R.id.old_rate)
                oldRate.paint.flags = 0
                val newRate = findViewById<TextView>(R.id.new_rate)
                newRate.text = ""
            } else {
                val oldRate = findViewById<TextView>(R.id.old_rate)
                oldRate.paint.flags = Paint.ANTI_ALIAS_FLAG or  Paint.STRIKE_THRU_TEXT_FLAG
                val newRate = findViewById<TextView>(R.id.new_rate)
                newRate.text = (mFund!!.getNowRate())
            }
            (findViewById<RelativeLayout>(R.id.rl_rate)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.rate_detail)).visibility = View.VISIBLE
            val oldRate = findViewById<TextView>(R.id.old_rate)
            oldRate.text = (mFund!!.getCommRate())
        }
    }

    /**
     * Trims characters at or below space from both ends. The loop first advances start past
     * leading blanks, then moves end back past trailing blanks. For "  12 " it yields "12". An
     * all-blank or empty field leaves start past end and gives an empty sequence.
     */
    private fun changeNextBtn() {
        val sequence = (findViewById<EditText>(R.id.vote_money)).text.toString()
        val trimmed: CharSequence
        var end = sequence.length - 1
        var start = 0
        var startFound = 0
        while (start <= end) {
            val cur = if (startFound == 0) {
                sequence[start]
            } else {
                sequence[end]
            }

            val finish = if (cur <= ' ') 1 else 0
            if (startFound == 0) {
                if (finish == 0) {
                    startFound = 1
                } else {
                    ++start
                }
            } else {
                if (finish == 0) {
                    break
                }

                --end
            }
        }

        trimmed = sequence.subSequence(start, end + 1)
        // with the agreement box shown, it must be ticked
        (findViewById<TextView>(R.id.confirm)).isEnabled =
                (!TextUtils.isEmpty(trimmed.toString())) && isCheckFof && ((findViewById<CheckBox>(R.id.check_box)).visibility != View.VISIBLE || (findViewById<CheckBox>(R.id.check_box)).isChecked)


    }

    /**
     * A success with a value ending in ".pdf" adds the risk-disclosure link to the checkbox; any
     * other value adds only the agreement link. An empty-data error still counts as checked. Here
     * apiCode is compared as a string, not parsed.
     */
    private fun checkFoF() {
        ApiModel.getFoFCheck(fundCode!!)
                .subscribe(Consumer<String> { s ->
                    isCheckFof = true
                    setCheckBox(if (null != s && s.endsWith(".pdf")) s else null)
                }, Consumer<Throwable> { e ->
                    if (e is DataEmptyException) {
                        isCheckFof = true
                        setCheckBox(null)
                    } else if (e is ApiException && "-10004" == e.apiCode) {
                        isCheckFof = false
                        tipsDialog(e.message)
                    } else {
                        isCheckFof = false
                        ToastUtil.showToast(e.message)
                    }

                })
    }

    override fun afterTextChanged(s: Editable) {
        val st = s.toString()
        (findViewById<EditText>(R.id.vote_money)).removeTextChangedListener(this)
        if (StringUtil.isEmpty(st)) {
            (findViewById<TextView>(R.id.vote_money_error)).text = ""
        } else {
            val c = MoneyTextFormatter(st)
            c.setTextWithEndSelection(findViewById(R.id.vote_money))
            if (mFund == null || !Utils.isNumber(Regex(",").replace(st, "")) || !checkInput(st)) {
                (findViewById<TextView>(R.id.vote_money_error)).text = ""
            }
        }
        // Gets the raw text, commas included; setRateInfo strips them itself.
        setRateInfo(st)
        (findViewById<EditText>(R.id.vote_money)).addTextChangedListener(this)
        changeNextBtn()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.rl_vote_period -> {
                selectID = R.id.rl_vote_period
                // The period showId is its index in periodList, so "1" preselects the weekly row.
                val itemId = if (!StringUtil.isEmpty(selectPicker)) Integer.parseInt(selectPicker) else 0
                selectVoteDate(periodList, pickerListener, "定投周期", itemId)
            }
            R.id.rl_vote_day -> {
                if (StringUtil.isEmpty(selectPicker)) {
                    ToastUtil.showToast("请选择定投周期")
                    return
                }

                selectID = R.id.rl_vote_day

                // Turns the stored day id back into a list index. Weekly ids start at 2 and
                // monthly ids at 1, so weekly "4" maps to index 2 and monthly "15" maps to index
                // 14. With no day yet, the first item is preselected.
                val itemId = if (StringUtil.isEmpty(selectPickerDay)) 0 else Integer.parseInt(selectPickerDay) - (if ("1" == selectPicker) 2 else 1)
                if ("1" == selectPicker) {
                    // 周一到周五
                    selectVoteDate(dayOfWeekList, pickerDayListener, "定投日", itemId)
                } else if ("0" == selectPicker) {
                    //1-28
                    selectVoteDate(dateStrList, pickerDayListener, "定投日", itemId)
                }
            }
            R.id.rl_bank_info -> {
                // Without a loaded card list the dialog is not shown at all.
                if (mFund?.bankList == null) {
                    return
                }
                DialogTool.showSelBankListDialog(this, mFund!!.bankList!!, BankInfo.BUY, {
                    selectBank = it
                    // After a manual pick the label shows the card's single and daily limits,
                    // instead of the getDesc text set by initData.
                    findViewById<TextView>(R.id.tv_bank_info).text = "${selectBank!!.bankName}|尾号(${selectBank!!.bankAccount})单笔${selectBank!!.limitAmountSingleName},日累计${selectBank!!.limitAmountDayName}"
                }, {
                    PageRouter.toAddBankCard(this@VoteActivity) { resultCode, _ ->
                        if (resultCode == Activity.RESULT_OK) {
                            // Reloading after a card is added goes through initData, which selects
                            // the first card in the refreshed list.
                            requestInitData("")
                        }
                    }
                })
            }
            R.id.rate_detail -> {
                PageRouter.openPageByUrl(this, "https://app.fundhouse.example/h5/#/fee?fundCode=$fundCode")
            }
            // The checks run in order, and the first failure stops the flow: data loaded, FoF
            // checked, amount present, numeric, within limits, period, day, card, card signed.
            // Only then is the password asked for.
            R.id.confirm -> {
                if (mFund == null) {
                    return
                }
                if (!isCheckFof) {
                    ToastUtil.showToast("数据未加载完全")
                    return
                }
                buyMoney = (findViewById<EditText>(R.id.vote_money)).text.toString().trim { it <= ' ' }

                // Thousands separators are removed, so "1,000" is validated and sent as "1000".
                buyMoney = Regex(",").replace(buyMoney!!, "")

                if (StringUtil.isEmpty(buyMoney)) {
                    ToastUtil.showToast("请输入定投金额")
                    return
                }
                if (!Utils.isNumber(buyMoney!!)) {
                    ToastUtil.showToast("输入的不是数字")
                    return
                }
                // checkInput returns true when a limit is broken and writes the reason under the
                // field.
                if (checkInput(buyMoney!!)) {
                    return
                }

                if (StringUtil.isEmpty(selectPicker)) {
                    ToastUtil.showToast("请选择定投周期")
                    return
                }
                if (StringUtil.isEmpty(selectPickerDay)) {
                    ToastUtil.showToast("请选择定投日")
                    return
                }

                if (selectBank == null) {
                    ToastUtil.showToast("请选择银行卡")
                    return
                }
                // Any bankSign other than "1" needs the verification dialog first. The sign event
                // sets it to "1", so the next confirm goes straight to the password.
                if (null != selectBank && "1" != selectBank!!.bankSign) {
                    showBankConfirmDialog()
                    return
                }
                inputPassword()
            }
        }
    }

    /**
     * Returns true when a limit is broken and the error text is set. Requires mFund to be non-null
     * and money to parse as a BigDecimal; card limits are skipped without a selected bank. An amount equal to the minimum or a limit
     * passes: with minimum 100, "100" is accepted and "99.9" is rejected.
     */
    private fun checkInput(money: String): Boolean {
        val m = Regex(",").replace(money, "")
        if (mFund!!.minFixallotAmount != null &&
                BigDecimal(m).compareTo(mFund!!.minFixallotAmount) == -1) {
            (findViewById<TextView>(R.id.vote_money_error)).text = "最低买入金额为" + mFund!!.minFixallotAmount.toString() + "元"
            return true
        }
        // Single-transaction and daily limits are compared only when the selected card carries
        // them. The first limit broken sets the message.
        if (selectBank?.limitAmountSingle != null &&
                BigDecimal(m).compareTo(selectBank!!.limitAmountSingle) == 1) {
            (findViewById<TextView>(R.id.vote_money_error)).text = "输入金额超出单笔限额"
            return true
        }
        if (selectBank?.limitAmountDay != null &&
                BigDecimal(m).compareTo(selectBank!!.limitAmountDay) == 1) {
            (findViewById<TextView>(R.id.vote_money_error)).text = "输入金额超出日累计限额"
            return true
        }
        return false
    }

    /**
     * isSelectYes is passed to the trade-info request as given: empty on normal loads, "1" when
     * returning from request code 4144.
     */
    private fun requestInitData(isSelectYes: String) {
        setLoadingPost(FundApi.getFundTradeInfo(fundCode!!, isSelectYes))
                .subscribe(Consumer<FundTradeInfo> {
                    mFund = it
                    initData()
                }, errorConsumer)

    }

    /**
     * The label gains a second bracketed title only when a protocol URL exists. The first span
     * covers indices 7 to 23: 7 lead-in characters plus the 16-character agreement title.
     */
    private fun setCheckBox(protocolUrl: String?) {
        (findViewById<CheckBox>(R.id.check_box)).visibility = View.VISIBLE
        val builder = "我已阅读并同意《示例基金定期定额投资业务协议》" + if (null != protocolUrl && protocolUrl.isNotEmpty()) "《基金风险揭示书》" else ""
        val bulder = SpanBuilder.of(builder)
                .addClickSpan(getCompatColor(R.color.color_cca25d), 7, 23, false,
                        View.OnClickListener {
                            PageRouter.openPageByUrl(this@VoteActivity, "https://app.fundhouse.example/h5/#/investmentNews", "示例基金定期定额投资业务协议")
                        })

        if (null != protocolUrl && protocolUrl.isNotEmpty()) {
            // The second span starts at 23, where the risk-disclosure title begins. Tapping it
            // opens the PDF at protocolUrl.
            bulder.addClickSpan(getCompatColor(R.color.color_cca25d), 23, -1, false,
                    View.OnClickListener {
                        PDFActivity.start(this@VoteActivity, protocolUrl, "基金风险揭示书")
                    })
        }

        (findViewById<CheckBox>(R.id.check_box)).text = bulder.build()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == BANK_SIGN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            requestInitData("")
        } else if (requestCode == 4144 && data != null) {
            val whichSelected = data.getStringExtra("whichSelected")
            if (!TextUtils.isEmpty(whichSelected) && "1" == whichSelected) {
                requestInitData(whichSelected)
            } else {
                finish()
            }
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_add_vote
    }

    /**
     * The fund code must be present; later requests use fundCode!!.
     */
    override fun initIntentData(intent: Intent?) {
        fundCode = intent?.getStringExtra(EXTRA_FUND_CODE)
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bank_info).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_vote_period).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_vote_day).setOnClickListener(this)
        findViewById<TextView>(R.id.rate_detail).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
        val text = findViewById<EditText>(R.id.vote_money)
        text.addTextChangedListener(this)
        findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener(this)
        // Needed for the click spans in the checkbox text to receive taps.
        findViewById<CheckBox>(R.id.check_box).movementMethod = LinkMovementMethod.getInstance()
        // Data loading starts before the picker lists are built. The lists are only read when a
        // row is tapped.
        requestInitData("")

        for (i in periodTypeStr.indices) {
            periodList.add(Pickers(periodTypeStr[i],  i.toString()))
        }

        for (i in weekDayStr.indices) {
            // Weekday ids are offset by 2, so Monday is "2" and Friday is "6". onClick subtracts
            // the same offset.
            dayOfWeekList.add(Pickers(weekDayStr[i],  (i + 2).toString()))
        }
        for (i in monthDayStr.indices) {
            dateStrList.add(Pickers(monthDayStr[i],  (i + 1).toString()))
        }


        checkFoF()
    }

    /**
     * Ticking or unticking the agreement re-evaluates the confirm button.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        changeNextBtn()
    }

    /**
     * A numeric amount recomputes the rates for that value and shows the discount text. An empty
     * amount resets to the zero-amount rates and clears the discount. Last, the standard rate is
     * struck through only when a current rate exists and noFree is false.
     */
    private fun setRateInfo(money: String) {


        val m = Regex(",").replace(money, "")

        if (mFund == null) {
            return
        }
        if (Utils.isNumber(m)) {
            mFund!!.updateRate(if (StringUtil.isEmpty(m)) BigDecimal.ZERO else BigDecimal(m))
            if (StringUtil.isEmpty(mFund!!.getNowRate()) || mFund!!.noFree()) {
                (findViewById<TextView>(R.id.new_rate)).text = ""
            } else {
                (findViewById<TextView>(R.id.new_rate)).text = mFund!!.getNowRate()
            }
            (findViewById<TextView>(R.id.old_rate)).text = mFund!!.getCommRate()
            (findViewById<TextView>(R.id.discount_info)).text = mFund!!.getDiscountInfo()
        }
        if (StringUtil.isEmpty(m)) {
            mFund!!.updateRate(BigDecimal.ZERO)
            if (StringUtil.isEmpty(mFund!!.getNowRate()) || mFund!!.noFree()) {
                (findViewById<TextView>(R.id.old_rate)).text = mFund!!.getCommRate()
                (findViewById<TextView>(R.id.new_rate)).text = ""
            } else {
                (findViewById<TextView>(R.id.old_rate)).text = mFund!!.getCommRate()
                (findViewById<TextView>(R.id.new_rate)).text = mFund!!.getNowRate()
            }
            (findViewById<TextView>(R.id.discount_info)).text = ""
        }
        if (StringUtil.isEmpty(mFund!!.getNowRate()) || mFund!!.noFree()) {
            (findViewById<TextView>(R.id.old_rate)).paint.flags = 0
        } else {
            (findViewById<TextView>(R.id.old_rate)).paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Used for code -10004. Confirm reopens the password dialog with the same buyMoney, and cancel
     * opens the screen for recovering the trade password. Tapping outside does not close it.
     */
    private fun tipsDialog(message: String?) {
        val customDialog = CustomAlertDialog(this, null, message)
        customDialog.setMessage("重新输入")
        customDialog.setCancelText("忘记密码")
        customDialog.setCanceledOnTouchOutside(false)
        customDialog.setOnConfirmListener {
            inputPassword()
            false
        }
        customDialog.setOnCancelListener {
            val bank = Intent(this, FindBackTraPassActivity::class.java)
            startActivity(bank)
            false
        }
        customDialog.show()
    }

    /**
     * A null fund code, trade account or bank code is sent as an empty string. The period and day
     * ids go as stored. On success the vote list opens with pageSource "1" and this screen
     * finishes.
     */
    private fun requestBuy(password: String) {
        val fundCode = mFund!!.fundCode ?: ""
        val tradeAcco = selectBank!!.tradeAcco ?: ""
        val bankCode = selectBank!!.bankCode ?: ""
        setLoadingPost(FundApi.buyFund(fundCode,
                tradeAcco,
                buyMoney!!,
                bankCode, selectPickerDay, password, selectPicker))
                .subscribe(Consumer {
                    try {
                        val myFundIntent = Intent(this, MyFundVoteActicity::class.java)
                        myFundIntent.putExtra("pageSource", "1")
                        startActivity(myFundIntent)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, errorConsumer)
    }

    /**
     * Delivered on the main thread. Only an event for the same accountId with bankSign "1" marks
     * the selected card as signed. It requires selectBank to be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun registerBroadcastReceiver(result: EventBusType.BankSignSucceed) {
        // 这里直接通过银行id 去判断用户是否点击签约银行卡了
        if (selectBank!!.accountId == result.accountId && "1" == result.bankSign) {
            selectBank!!.bankSign = "1"
        }
    }

    companion object {
        /**
         * Intent key that initIntentData reads the fund code from.
         */
        const val EXTRA_FUND_CODE = "extra_str_fund_code"
        /**
         * Request code matched in onActivityResult to reload the data after card signing succeeds.
         */
        const val BANK_SIGN_REQUEST_CODE = 10
    }
}
