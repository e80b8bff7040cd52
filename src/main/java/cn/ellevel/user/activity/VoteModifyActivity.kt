/*
 * Lets the user edit an existing recurring fund purchase plan: its amount, its period (monthly or
 * weekly) and its day. The plan arrives as a VoteItemInfo through initIntentData. initView wires
 * the listeners and then calls initData, which fills the screen and builds the three picker lists.
 * Each edit of the amount passes through afterTextChanged, which formats the text, checks it with
 * checkInput and updates the next button. Pressing next validates the input, then either shows the
 * bank confirmation dialog once or opens password entry, whose callback sends the change through
 * requestModify. selectPicker and selectPickerDay hold the current choices, and selectID tells the
 * shared picker callback which of the two it is editing.
 */
package cn.ellevel.user.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.entity.VoteItemInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.module.fragment.dialog.PickerViewDateDialog
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.LoadingView
import cn.ellevel.user.widget.CustomAlertDialog
import cn.ellevel.user.widget.PickerScrollView
import com.lib.dialog.custom.LDialog
import java.math.BigDecimal

class VoteModifyActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    /**
     * Holds the id of the view that opened the current picker, either R.id.period or
     * R.id.vote_day, so the single finish listener in selectVoteDate knows which selection to
     * update.
     */
    private var selectID: Int = 0

    /**
     * 银行列表
     */
    private val bankList: List<BankInfo>? = null

    /**
     * 周期列表
     */
    private val periodList = ArrayList<Pickers>()

    /**
     * 周-弹框
     */
    private val list = ArrayList<Pickers>()

    /**
     * 日期 -弹框
     */
    private val dateStrList = ArrayList<Pickers>()

    /**
     * Plan being edited, read from the "fundInfo" extra. Most methods dereference it with !!, so
     * they rely on it being set; only the next button returns early when it is null.
     */
    private var voteInfo: VoteItemInfo? = null

    /**
     * Replaced each time selectVoteDate opens a picker, and dismissed by that picker's finish
     * listener.
     */
    private var pickerViewDialog: LDialog? = null

    /**
     * The array index is the period code used everywhere else: "0" is monthly and "1" is weekly,
     * which matches protocolPeriodUnit in initData.
     */
    private val periodUnitNames = arrayOf("每月", "每周")

    /**
     * initData turns these into the ids "2" to "6", so 周一 gets "2" and 周五 gets "6".
     */
    private val weekDayNames = arrayOf("周一", "周二", "周三", "周四", "周五")

    /**
     * initData turns these into the ids "1" to "28", each equal to the day number.
     */
    private val monthDayNames = arrayOf("1日", "2日", "3日", "4日", "5日",
            "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日",
            "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日",
            "26日", "27日", "28日")

    /**
     * Current period code, "0" or "1". It stays empty until the user picks a period or one is
     * loaded from voteInfo.
     */
    private var selectPicker = ""

    /**
     * Id of the chosen day within the current period's list. It is cleared when the period
     * changes, because the two lists use different ids.
     */
    private var selectPickerDay = ""

    private var buyMoney: String? = null

    /**
     * 银行卡签约信息提示Dialog
     */
    private var customAlertDialog: CustomAlertDialog? = null

    /**
     * Set to 1 after the bank confirmation dialog has been shown once. From then on, next goes
     * straight to password entry even if bankSign is not "1".
     */
    private var bankSignValid = 0

    override fun layout(): Int {
        return R.layout.activity_vote_modify
    }

    /**
     * Fills the header and the current plan values from voteInfo, then appends entries to the
     * picker lists. Because the lists are appended to and never cleared, this must run only once;
     * initView is its only caller.
     */
    private fun initData() {
        if (voteInfo != null) {
            findViewById<TextView>(R.id.fund_name).text = voteInfo!!.fundName
            findViewById<TextView>(R.id.fund_code).text = "(" + voteInfo!!.fundCode + ")"

            // Joins the present parts, for example fundTypeName "Equity", risk "R3" and no
            // shareClass gives "Equity | R3". An empty type name with a risk set gives a string
            // that starts with " | ".
            val buffer = StringBuilder()
            if (!StringUtil.isEmpty(voteInfo!!.fundTypeName)) {
                buffer.append(voteInfo!!.fundTypeName)
            }
            if (voteInfo!!.risk != null) {
                buffer.append(" | " + voteInfo!!.risk)
            }
            if (voteInfo!!.shareClass != null) {
                buffer.append(" | " + voteInfo!!.shareClass)
            }
            findViewById<TextView>(R.id.tv_fund_type).text = buffer.toString()
            findViewById<TextView>(R.id.tv_bank_info).text = voteInfo!!.bankName + " | 尾号 " + voteInfo!!.account + " " + "单笔" + voteInfo!!.limitAmountSingleName + ",日累计" + voteInfo!!.limitAmountDayName
            // initView registers this activity as the text watcher before calling initData, so
            // this setText runs afterTextChanged, which formats and checks the loaded amount and
            // enables the next button.
            findViewById<EditText>(R.id.vote_money).setText(voteInfo!!.balance.toString())
            // The loaded period and day become the current selection, so next can submit them
            // unchanged.
            selectPicker = voteInfo!!.protocolPeriodUnit ?: ""
            selectPickerDay = voteInfo!!.protocolFixDay ?: ""

            // Any protocolPeriodUnit other than "1" or "0" leaves the period and day labels as
            // they are in the layout.
            if ("1" == voteInfo!!.protocolPeriodUnit) {
                findViewById<TextView>(R.id.period).text = "每周"
                findViewById<TextView>(R.id.vote_day).text = "周" + voteInfo!!.getWeekDay(voteInfo!!.protocolFixDay)
            } else if ("0" == voteInfo!!.protocolPeriodUnit) {
                findViewById<TextView>(R.id.period).text = "每月"
                findViewById<TextView>(R.id.vote_day).text = voteInfo!!.protocolFixDay + "日"
            }
        }

        // The ids "0" and "1" equal the list positions, which the period picker relies on when it
        // picks its starting row.
        periodUnitNames.indices.forEach {
            periodList.add(Pickers(periodUnitNames[it], "" + it))
        }

        weekDayNames.indices.forEach {
            list.add(Pickers(weekDayNames[it], (it + 2).toString()))
        }

        monthDayNames.indices.forEach {
            dateStrList.add(Pickers(monthDayNames[it], (it + 1).toString()))
        }
    }

    /**
     * Enables next only when the field has text left after trimming, where the trim removes spaces
     * and control characters. It also switches the background between the enabled and disabled
     * colours.
     */
    private fun changeNextBtn() {
        val buyMoney = findViewById<EditText>(R.id.vote_money).text.toString()
        if (!TextUtils.isEmpty(buyMoney.trim { it <= ' ' })) {
            findViewById<TextView>(R.id.next).setBackgroundColor(getCompatColor(R.color.color_cca25d))
            findViewById<TextView>(R.id.next).isEnabled = true
            findViewById<TextView>(R.id.next).isClickable = true
        } else {
            findViewById<TextView>(R.id.next).setBackgroundColor(getCompatColor(R.color.color_cccccc))
            findViewById<TextView>(R.id.next).isEnabled = false
            findViewById<TextView>(R.id.next).isClickable = false
        }
    }

    /**
     * The dialog is built once, on first use, and reused after that, so its message keeps the bank
     * name and account from that first call. Confirming opens BankSignActivity with a BankInfo
     * copied from voteInfo's bank fields, under REQUEST_CODE_BANK_SIGN.
     */
    private fun showBankConfirmDialog() {
        if (customAlertDialog == null) {
            customAlertDialog = CustomAlertDialog(this, "提示", "根据【央行281号文】以及【网联42号文】等监管指示，支付模式必须严谨规范化。请再次验证您的"
                    + voteInfo!!.bankName + "（尾号为" + voteInfo!!.account + "）的信息")
            customAlertDialog!!.setMessage("下一步")
            customAlertDialog!!.setCancelText("取消")
            customAlertDialog!!.setCanceledOnTouchOutside(true)
            customAlertDialog!!.setOnConfirmListener {
                customAlertDialog!!.dismiss()
                val intent = Intent(this@VoteModifyActivity, BankSignActivity::class.java)
                val bankInfo = BankInfo()
                bankInfo.accountId = voteInfo!!.bankAccountId
                bankInfo.bankAccount = voteInfo!!.account
                bankInfo.bankName = voteInfo!!.bankName
                bankInfo.bankCode = voteInfo!!.bankCode
                bankInfo.mobileTelno = voteInfo!!.mobileTelno
                intent.putExtra("BankInfo", bankInfo)
                startActivityForResult(intent, REQUEST_CODE_BANK_SIGN)
                false
            }
            customAlertDialog!!.setOnCancelListener {
                customAlertDialog!!.dismiss()
                false
            }
        }
        customAlertDialog!!.show()
    }

    /**
     * The text watcher is added before initData so that the amount set there goes through the same
     * formatting and checks as typed input.
     */
    override fun initView() {
        (findViewById<View>(R.id.vote_day)).setOnClickListener(this)
        (findViewById<View>(R.id.period)).setOnClickListener(this)
        (findViewById<View>(R.id.next)).setOnClickListener(this)

        (findViewById<EditText>(R.id.vote_money)).addTextChangedListener(this)

        initData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.period -> {
                selectID = R.id.period
                // selectPicker is parsed as the starting row, which works because period ids equal
                // list positions. An empty selection starts at row 0.
                selectVoteDate(periodList, pickerListener, "定投周期",
                        if (!StringUtil.isEmpty(selectPicker)) selectPicker.toInt() else 0)
            }
            R.id.vote_day -> {
                // A period has to be chosen first, because it decides which day list the picker
                // shows.
                if (StringUtil.isEmpty(selectPicker)) {
                    ToastUtil.showToast("请选择定投周期")
                    return
                }
                selectID = R.id.vote_day

                // The list index of the stored day id is passed as the starting position.
                if ("1" == selectPicker) {
                    // indexOfFirst gives -1 when nothing matches, for example after a period
                    // change has cleared the day, and coerceAtLeast(0) then starts at the first
                    // row. The weekly id "4" gives row 2 (周三).
                    selectVoteDate(list, null, "定投日", list.indexOfFirst { it.showId == selectPickerDay }.coerceAtLeast(0))
                } else if ("0" == selectPicker) {
                    selectVoteDate(dateStrList, null, "定投日", dateStrList.indexOfFirst { it.showId == selectPickerDay }.coerceAtLeast(0))
                }
            }
            R.id.next -> {
                if (voteInfo == null) {
                    return
                }
                // Commas added by the formatter are stripped, so "1,000.50" becomes "1000.50".
                val buyMoney = findViewById<EditText>(R.id.vote_money).text.toString().trim { it <= ' ' }.replace(",".toRegex(), "")
                this.buyMoney = buyMoney
                // 买入金额
                if (StringUtil.isEmpty(buyMoney)) {
                    ToastUtil.showToast("请输入定投金额")
                    return
                } else if (!Utils.isNumber(buyMoney)) {
                    ToastUtil.showToast("输入的不是数字")
                    return
                }
                // checkInput returns true when a limit is broken, after it has written the message
                // below the field.
                if (checkInput(buyMoney)) {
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

                // 未签约的银行卡只提示一次验证
                if (bankSignValid != 0 || "1" == voteInfo!!.bankSign) {
                    inputPassword(buyMoney)
                    return
                }
                showBankConfirmDialog()
                bankSignValid = 1
            }
            R.id.iv_back -> finish()
        }

    }

    /**
     * Checks the minimum first, then the single limit, then the daily limit, and stops at the
     * first that fails. With minFixAllot 100 and limitAmountSingle 5000, "50" gives the minimum
     * message, "6000" gives the single limit message, and an amount equal to a bound passes. It
     * never clears the message itself; afterTextChanged does that.
     */
    private fun checkInput(money: String): Boolean {
        val buyMoney = money.replace(",".toRegex(), "")
        // A null voteInfo or a value that cannot be parsed counts as passing here. The next button
        // checks separately that the value is a number.
        if (voteInfo == null || buyMoney.toBigDecimalOrNull() == null) return false
        if (voteInfo!!.minFixAllot != null) {
            val buyAmount = BigDecimal(buyMoney)
            if (buyAmount.compareTo(voteInfo!!.minFixAllot) == -1) {
                findViewById<TextView>(R.id.vote_money_error).text = "最低买入金额为" + voteInfo!!.minFixAllot.toString() + "元"
                return true
            }
        }

        if (voteInfo!!.limitAmountSingle != null) {
            val buyAmount = BigDecimal(buyMoney)
            if (buyAmount.compareTo(voteInfo!!.limitAmountSingle) == 1) {
                findViewById<TextView>(R.id.vote_money_error).text = "输入金额超出单笔限额"
                return true
            }
        }

        if (voteInfo!!.limitAmountDay != null) {
            val buyAmount = BigDecimal(buyMoney)
            if (buyAmount.compareTo(voteInfo!!.limitAmountDay) == 1) {
                findViewById<TextView>(R.id.vote_money_error).text = "输入金额超出日累计限额"
                return true
            }
        }

        return false
    }

    /**
     * Builds a new dialog on every call. Touching outside does not close it.
     */
    private fun tipsDialog(message: String?) {
        val dialog = CustomAlertDialog(this, null, message)
        dialog.setMessage("重新输入")
        dialog.setCancelText("忘记密码")
        dialog.setCanceledOnTouchOutside(false)
        // Confirming reopens password entry with the field's current text, commas removed, as the
        // amount. Cancelling opens password recovery. Touching outside does not close the dialog.
        dialog.setOnConfirmListener {
            inputPassword(findViewById<EditText>(R.id.vote_money).text.toString().trim { it <= ' ' }.replace(",".toRegex(), ""))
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
     * If the extra is missing, voteInfo stays null and initData leaves the fund views unfilled.
     */
    override fun initIntentData(intent: Intent?) {
        if (intent != null && intent.hasExtra("fundInfo")) {
            voteInfo = intent.getSerializableExtra("fundInfo") as VoteItemInfo
        }
    }

    private fun inputPassword(money: String) {
        // The dialog shows the amount followed by "元". Its callback asserts that the password is
        // not null and sends it with the same amount to requestModify.
        val inputDialog = PayInputPasswordFragment.newInstance(voteInfo!!.fundName, money + "元") { password -> requestModify(password!!, money) }
        inputDialog.show(supportFragmentManager, null)
    }

    /**
     * Opens a picker of dateList that starts at position. The finish listener gets the chosen
     * Pickers, or null, and writes it into the period or the day depending on selectID.
     */
    private fun selectVoteDate(dateList: ArrayList<Pickers>, selectListener: PickerScrollView.onSelectListener?, title: String, position: Int) {
        pickerViewDialog = PickerViewDateDialog.newInstance(supportFragmentManager)
                .bindData(title, dateList, position, null)
                .setOnFinishListener {
                    if (it != null) {
                        if (selectID == R.id.period) {
                            findViewById<TextView>(R.id.period).text = it.showConetnt
                            if (selectPicker != it.showId) {//改变之后原先定投日期作废
                                selectPickerDay = ""
                                findViewById<TextView>(R.id.vote_day).text = ""
                            }
                            // Stored only after the comparison above, so that the comparison still
                            // sees the previous period.
                            selectPicker = it.showId ?: ""
                        } else if (selectID == R.id.vote_day) {
                            selectPickerDay = it.showId ?: ""
                            findViewById<TextView>(R.id.vote_day).text = it.showConetnt
                        }
                    }
                    // Dismisses the picker whether or not an item was chosen.
                    pickerViewDialog!!.dismiss()
                }
        pickerViewDialog?.isCancelable = false
        pickerViewDialog?.show()
    }

    /**
     * Prints the picked id and content to standard output.
     */
    var pickerListener: PickerScrollView.onSelectListener = PickerScrollView.onSelectListener { pickers -> println("选择：" + pickers?.showId + "--银行：" + pickers?.showConetnt) }

    /**
     * Sends the plan's protocolStatus, its id, the amount, the password and the chosen day and
     * period. The loading view is shown on subscribe and hidden in doFinally, on success and on
     * error alike. On success it shows the response head message and closes the screen.
     */
    private fun requestModify(password: String, money: String) {
        FundApi.modifyVote(
                voteInfo!!.protocolStatus,
                voteInfo!!.id,
                money,
                password,
                selectPickerDay,
                password,
                selectPicker
        )
                .doOnSubscribe {
                    // Checked against null in case the layout has no view with this id.
                    if (findViewById<LoadingView>(R.id.loadingView) != null) {
                        findViewById<LoadingView>(R.id.loadingView).show()
                    }
                }
                .doFinally {
                    if (findViewById<LoadingView>(R.id.loadingView) != null) {
                        findViewById<LoadingView>(R.id.loadingView).hide()
                    }
                }
                .subscribe({ stringBaseRespOrigin ->
                    ToastUtil.showToast(stringBaseRespOrigin.head?.msg)
                    finish()
                }) { throwable ->
                    if (throwable is ApiException) {
                        // Only an ApiException with this code opens tipsDialog, which lets the
                        // user retry the password or go to recovery. Every other error is shown as
                        // a toast.
                        if (throwable.apiCode == "-10004") {
                            tipsDialog(throwable.message)
                            return@subscribe
                        }
                    }
                    ToastUtil.showToast(throwable.message)
                }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Removes this watcher before formatting, because MoneyTextFormatter writes to the same field
     * and would otherwise call this method again. It adds the watcher back afterwards and then
     * updates the next button.
     */
    override fun afterTextChanged(s: Editable) {
        val textStr = s.toString()
        findViewById<EditText>(R.id.vote_money).removeTextChangedListener(this)
        if (!StringUtil.isEmpty(textStr)) {

            MoneyTextFormatter(textStr).setTextWithEndSelection((findViewById(R.id.vote_money)))

            // Passes the raw text, because checkInput strips the commas itself. The error message
            // is cleared only when the check passes; otherwise checkInput has just written its own
            // message.
            if (!checkInput(textStr)) {
                findViewById<TextView>(R.id.vote_money_error).text = ""
            }
        } else {
            findViewById<TextView>(R.id.vote_money_error).text = ""
        }

        findViewById<EditText>(R.id.vote_money).addTextChangedListener(this)
        changeNextBtn()
    }

    companion object {
        /**
         * Request code used when startActivityForResult opens BankSignActivity.
         */
        private  const val REQUEST_CODE_BANK_SIGN = 0xa
    }
}
