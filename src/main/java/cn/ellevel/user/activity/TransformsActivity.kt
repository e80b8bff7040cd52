/*
 * Runs a fund conversion screen: the user picks a holding account and a target fund, enters a
 * share amount, confirms with a trade password, and the screen submits the conversion. initView
 * wires the listeners and calls requestInitData, whose response fills mFund; initData then draws
 * the fund and preselects the first gmAssetList entry as selectBank. The target fund comes back
 * through onActivityResult, and typed shares pass through afterEditChanged, which reformats them
 * and refreshes the confirm button. Confirming validates with TradeValidator and opens the
 * password dialog, and requestTransforms sends the result; a 4144 result can later set
 * fundExceedFlag and resubmit or reload.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.MoneyTextFormatter
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.TradeValidator
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.FundItem
import cn.ellevel.user.entity.TransformsInitInfo
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.BankUtils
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

class TransformsActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {
    private var bottomListDialog: BottomListDialog? = null
    private var fundCode: String? = null
    /**
     * Init response; null until requestInitData succeeds, and while it is null the confirm and
     * target-fund clicks do nothing.
     */
    private var mFund: TransformsInitInfo? = null
    /**
     * Account used for the conversion: the first gmAssetList entry after init, or the one picked
     * in the bank dialog. Its availBalance is the upper bound given to TradeValidator and the
     * value the "all" button fills in.
     */
    private var selectBank: BankInfo? = null
    /**
     * "1" while the redemptions button is checked and "0" for cancel_redemptions; it stays null if
     * neither is checked, and requestTransforms asserts it is non-null.
     */
    private var isSelectYes: String? = null
    private var selectFund: FundItem? = null
    /**
     * Set on confirm with commas removed; requestTransforms sends it and tipsDialog reuses it to
     * reopen the password dialog.
     */
    private var shareAmount: String? = null
    /**
     * Marks the target-fund picker result, which onActivityResult keeps apart from the 4144
     * result.
     */
    private val REQUEST_CODE = 1
    /**
     * Empty until a 4144 result returns "1"; from then on every conversion request carries that
     * value.
     */
    private var fundExceedFlag = ""
    /**
     * Last password entered; once set, a 4144 "1" result resubmits directly instead of asking
     * again.
     */
    private var tradePassword: String? = null

    override fun layout(): Int {
        return R.layout.activity_transforms_layout
    }

    override fun initIntentData(intent: Intent?) {
        // requestInitData asserts this is non-null, so starting the screen without the "fundCode"
        // extra fails on the first request.
        fundCode = intent?.getStringExtra("fundCode")
    }

    override fun initView() {
        setStatusBarLightMode(true)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_action).setOnClickListener(this)
        findViewById<View>(R.id.rl_bank_info).setOnClickListener(this)
        findViewById<View>(R.id.rl_into_fund).setOnClickListener(this)
        val confirmTransforms = findViewById<TextView>(R.id.confirm_transforms)
        confirmTransforms.setOnClickListener(this)
        // Confirm starts disabled; only changeNextBtn enables it, once the share field is
        // non-empty and a target fund is chosen.
        confirmTransforms.isEnabled = false
        confirmTransforms.isClickable = false
        findViewById<View>(R.id.all).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rg_redemptions).setOnCheckedChangeListener(this)
        val etShare = findViewById<FloatingLabelEditText>(R.id.et_share)
        // Mark 1 tags the share field in the shared listener callbacks; onEditFocusChange acts
        // only for that mark.
        etShare.setOnChangeEditTextListener(this, 1)
        etShare.setOnEditFocusChangeListener(this, 1)
        etShare.setHint("请输入转换份额")
        etShare.floatingLabelTextColor = getCompatColor(R.color.color_cca25d)
        // Seeds isSelectYes from the layout's initial check, since onCheckedChanged reports only
        // later changes.
        if (R.id.redemptions == findViewById<RadioGroup>(R.id.rg_redemptions).checkedRadioButtonId) {
            isSelectYes = "1"
        } else if (R.id.cancel_redemptions == findViewById<RadioGroup>(R.id.rg_redemptions).checkedRadioButtonId) {
            isSelectYes = "0"
        }
        // The first load sends an empty whichSelected; only a 4144 result reloads with "1".
        requestInitData("")
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker returns the chosen FundItem under "selectFund"; it fills the
                // target-fund row and may enable confirm.
                val fundItem = data.getSerializableExtra("selectFund") as FundItem
                selectFund = fundItem
                if (selectFund != null) {
                    findViewById<View>(R.id.select_tips).visibility = View.GONE
                    findViewById<View>(R.id.tv_into_txt).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.into_fund_name).text = fundItem.fundNameAbbr
                    findViewById<TextView>(R.id.into_fund_code).text = "(" + fundItem.fundCode + ")"
                    changeNextBtn()
                }
            }
        } else if (requestCode == 4144 && data != null) {
            val whichSelected = data.getStringExtra("whichSelected")
            if (!TextUtils.isEmpty(whichSelected) && whichSelected == "1") {
                fundExceedFlag = whichSelected!!
                // If the user already entered a password, the conversion is resent with the new
                // flag; otherwise the init data is fetched again with "1".
                if (!TextUtils.isEmpty(tradePassword)) {
                    requestTransforms(tradePassword)
                } else {
                    requestInitData(whichSelected)
                }
            } else {
                finish()
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.cancel_redemptions -> isSelectYes = "0"
            R.id.redemptions -> isSelectYes = "1"
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // Copies the account's availBalance into the share field; the edit listener then formats
        // it and re-runs validation.
        if (id == R.id.all) {
            if (selectBank != null) {
                findViewById<FloatingLabelEditText>(R.id.et_share).text =
                        selectBank!!.availBalance.toString()
            }
        } else if (id == R.id.confirm_transforms) {
            // The confirm steps run in order: non-empty, numeric, within TradeValidator limits,
            // target fund chosen, then password.
            if (mFund == null) {
                return
            }
            shareAmount = findViewById<FloatingLabelEditText>(R.id.et_share).text
            if (StringUtil.isEmpty(shareAmount)) {
                ToastUtil.showToast("请输入份额")
                return
            }
            // Strip the thousands separators added by the money formatter before the number check
            // and BigDecimal, e.g. "12,345.67" becomes "12345.67". From here on shareAmount holds
            // the plain share amount that requestTransforms sends.
            shareAmount = if (shareAmount != null) shareAmount!!.replace(",".toRegex(), "") else null
            if (!Utils.isNumber(shareAmount)) {
                ToastUtil.showToast("输入的不是数字")
                return
            }
            // Minimum conversion, minimum remaining balance and available balance each fall back
            // to zero when absent, so with no account chosen the limit checked is zero.
            val validator = TradeValidator.validate(TradeValidator.transformOut,
                    mFund!!.fundInfo?.minConvert ?: BigDecimal.ZERO,
                    mFund!!.fundInfo?.minAccountbalance ?: BigDecimal.ZERO,
                    selectBank?.availBalance ?: BigDecimal.ZERO,
                    BigDecimal(shareAmount))
            // A validation error is shown as an animated label on the share field and stops the
            // confirm.
            if (validator != null && validator.isError) {
                findViewById<FloatingLabelEditText>(R.id.et_share).changeLabelTextStyleWithAnima(
                        validator.errorMessage)
                return
            }
            if (selectFund == null) {
                ToastUtil.showToast("请选择转入的基金")
                return
            }
            inputPassword(shareAmount)
        } else if (id == R.id.iv_back) {
            finish()
        } else if (id == R.id.rl_bank_info) {
            // The account picker opens only when init returned gmAssetList; the chosen item
            // replaces selectBank and redraws the account row.
            if (mFund?.gmAssetList != null) {
                val gmAssetList: List<BankInfo> = mFund!!.gmAssetList!!
                DialogTool.showSelBankListDialog(this, gmAssetList,
                        BankInfo.TRANSFORMS, { item -> //选择银行卡
                    selectBank = item
                    findViewById<TextView>(R.id.tv_share).text = (selectBank!!.totalBalance.toString()
                            + "")
                    findViewById<ImageView>(R.id.icon_bank).setImageResource(
                            BankUtils.getBankIcon(selectBank!!.bankCode))
                    findViewById<TextView>(R.id.tv_bank_name).text = (item!!.bankName
                            + "|尾号")
                    findViewById<TextView>(R.id.tv_bank_tail).text = "(" + item.subAccount + ")"
                    findViewById<TextView>(R.id.tv_share).text = (item.totalBalance.toString() + "份")
                    // A new account can change whether confirm may be enabled, so the button state
                    // is re-evaluated.
                    changeNextBtn()
                })
            }
        } else if (id == R.id.rl_into_fund) {
            if (mFund != null) {
                val intent = Intent(this, ChoicenessIntoFundActivity::class.java)
                intent.putExtra("fundList", mFund)
                startActivityForResult(intent, REQUEST_CODE)
            }
        } else if (id == R.id.tv_action) {
            // Hands a fixed web page address for conversions to PageRouter.
            PageRouter.openPageByUrl(this,
                    "https://app.company.example/web-h5/app/index.html#/transformation")
        }
    }

    /**
     * The dialog shows the amount through Utils.formatMoney2 with the 份 suffix; the callback
     * stores the password so that a later 4144 result can resubmit without asking.
     */
    private fun inputPassword(shares: String?) {
        PayInputPasswordFragment.newInstance(
                "转换份额", Utils.formatMoney2(BigDecimal(shares)) + "份"
        ) { password ->
            tradePassword = password
            requestTransforms(password)
        }.show(supportFragmentManager, null)
    }

    /**
     * Asserts that shareAmount, password and isSelectYes are non-null; a missing source fund code
     * is sent as an empty string, and fundExceedFlag goes as it currently stands.
     */
    private fun requestTransforms(password: String?) {
        FundApi.transform(
                mFund?.fundInfo?.fundCode ?: "",
                shareAmount!!, selectFund?.fundCode, selectBank?.transAccountId, password!!, fundExceedFlag,
                isSelectYes!!
        )
                .setGlobalProgressDialog(this)
                .subscribe({ stringBaseRespOrigin ->
                    val intent = Intent(this, TradeRecordActivity::class.java)
                    this.startActivity(intent)
                    val respHeadInfo = stringBaseRespOrigin.head
                    ToastUtil.showToast(respHeadInfo?.msg)
                    this.finish()
                }, { throwable ->
                    val isApiException: Boolean = throwable is ApiException
                    // Codes accepted by Utils.isNetErrorCode go to Utils.goToFundTips with type
                    // "3" and the target fund code, and handling stops there. Code -10004 opens
                    // tipsDialog, and any non-null message is still toasted afterwards.
                    if (isApiException) {
                        val e = throwable as ApiException?
                        if (Utils.isNetErrorCode(e!!.apiCode.toInt())) {
                            Utils.goToFundTips(e.apiCode.toInt(), throwable.message, "3",
                                    selectFund!!.fundCode, this)
                            return@subscribe
                        }
                    }
                    if (isApiException && (throwable as ApiException?)!!.apiCode.toInt() == -10004) {
                        tipsDialog(throwable.message)
                    }
                    val message: String? = throwable.message
                    if (message != null) {
                        ToastUtil.showToast(this, message)
                    }
                })
    }

    /**
     * Live validation while typing, run only when the comma-free text is numeric and mFund,
     * selectBank and fundInfo are all present. The label turns red on error and gold otherwise,
     * and its text becomes the error message or an empty string. It returns false on every path,
     * and its caller ignores the result.
     */
    private fun setEditTextTips(s: String): Boolean {
        var tips = ""
        val stringFilter = s.replace(",".toRegex(), "")
        if (Utils.isNumber(stringFilter)) {
            if (mFund != null && selectBank != null) {
                if (mFund!!.fundInfo != null) {
                    val validator = TradeValidator.validate(TradeValidator.transformOut,
                            mFund!!.fundInfo?.minConvert ?: BigDecimal.ZERO,
                            mFund!!.fundInfo?.minAccountbalance ?: BigDecimal.ZERO,
                            selectBank!!.availBalance,
                            BigDecimal(stringFilter))
                    if (validator != null && validator.isError) {
                        findViewById<FloatingLabelEditText>(R.id.et_share).floatingLabelTextColor =
                                getCompatColor(R.color.color_ff0000)
                    } else {
                        findViewById<FloatingLabelEditText>(R.id.et_share).floatingLabelTextColor =
                                getCompatColor(R.color.color_cca25d)
                    }
                    val etShare = findViewById<FloatingLabelEditText>(R.id.et_share)
                    if (validator != null && validator.errorMessage != null) {
                        tips = validator.errorMessage
                    }
                    etShare.setLabelText(tips)
                }
            }
        }
        return false
    }

    /**
     * Draws the source fund details from the init response and preselects an account; a response
     * without fundInfo still gets its account drawn.
     */
    private fun initData() {
        if (mFund == null) {
            return
        }
        val fundInfo: FundItem? = mFund!!.fundInfo
        if (fundInfo != null) {
            findViewById<TextView>(R.id.fund_name).text = fundInfo.fundNameAbbr
            findViewById<TextView>(R.id.fund_code).text = "(" + fundInfo.fundCode + ")"
            findViewById<TextView>(R.id.fund_risk_type).text = (
                    fundInfo.fundTypeName + " | " + fundInfo.fundRiskLevel + " | " + fundInfo.shareClass)
            findViewById<TextView>(R.id.unit_net).text = fundInfo.nav
            findViewById<TextView>(R.id.unit_net_date).text = "单位净值" + (fundInfo.navDate?.let { "($it)" } ?: "")
            findViewById<TextView>(R.id.mini_holdings).text = fundInfo.minAccountbalance.toString()
            findViewById<TextView>(R.id.mini_transforms).text = fundInfo.minConvert.toString()
        }
        val gmAssetList: List<BankInfo>? = mFund!!.gmAssetList
        // A null list counts as zero, so no account is preselected and selectBank keeps its prior
        // value.
        val assetListCount: Int = gmAssetList?.size ?: 0
        if (assetListCount > 0) {
            selectBank = gmAssetList!![0]
            findViewById<ImageView>(R.id.icon_bank).setImageResource(
                    BankUtils.getBankIcon(selectBank?.bankCode))
            findViewById<TextView>(R.id.tv_bank_name).text = (selectBank?.bankName
                    + "|尾号")
            findViewById<TextView>(R.id.tv_bank_tail).text = "(" + selectBank?.subAccount + ")"
            findViewById<TextView>(R.id.tv_share).text = (selectBank?.availBalance.toString()
                    + "份")
        }
    }

    /**
     * Enables confirm with the gold background only when the share field has text and a target
     * fund is chosen; otherwise it is grey and disabled.
     */
    private fun changeNextBtn() {
        val etShare = findViewById<FloatingLabelEditText>(R.id.et_share)
        if (!TextUtils.isEmpty(etShare.text) && selectFund != null) {
            findViewById<TextView>(R.id.confirm_transforms).setBackgroundColor(
                    getCompatColor(R.color.color_cca25d))
            val next = findViewById<TextView>(R.id.confirm_transforms)
            next.isEnabled = true
            next.isClickable = true
        } else {
            findViewById<TextView>(R.id.confirm_transforms).setBackgroundColor(
                    getCompatColor(R.color.color_cccccc))
            val next = findViewById<TextView>(R.id.confirm_transforms)
            next.isEnabled = false
            next.isClickable = false
        }
    }

    /**
     * Shown for code -10004. Confirm reopens the password dialog for the same shareAmount, cancel
     * opens FindBackTraPassActivity, and touching outside does not dismiss it.
     */
    private fun tipsDialog(msg: String?) {
        val dialog = MessageDialog(this, null, msg)
        dialog.setMessage("重新输入")
        dialog.setCancelText("忘记密码")
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnConfirmListener {
            ToastUtil.showToast("重新输入")
            inputPassword(shareAmount)
            false
        }
        dialog.setOnCancelListener {
            val intent = Intent(this, FindBackTraPassActivity::class.java)
            this.startActivity(intent)
            return@setOnCancelListener false
        }
        dialog.show()
    }

    /**
     * The loading view shows on subscribe and hides in doFinally on both success and error;
     * success replaces mFund and redraws through initData.
     */
    private fun requestInitData(whichSelected: String) {
        FundApi.transformsInit(fundCode!!, whichSelected)
                .doOnSubscribe { disposable -> findViewById<LoadingView>(R.id.loadingView)?.showLoading() }
                .doFinally { findViewById<LoadingView>(R.id.loadingView)?.hideLoading() }
                .subscribe({ objBaseRespOrigin ->
                    mFund = objBaseRespOrigin
                    initData()
                }, { throwable ->
                    val isApiException: Boolean = throwable is ApiException
                    if (isApiException) {
                        val e = throwable as ApiException?
                        if (Utils.isNetErrorCode(e!!.apiCode.toInt())) {
                            Utils.goToFundTips(e.apiCode.toInt(), throwable.message, "3", fundCode,
                                    this)
                            return@subscribe
                        }
                    }
                    val message: String? = throwable.message
                    if (message != null) {
                        ToastUtil.showToast(this, message)
                    }
                })
    }

    /**
     * Trims characters at or below ' ' from both ends by hand. Start moves past leading ones, then
     * startFlag switches to moving end back past trailing ones; for "  12 " start ends at 2 and
     * end at 3, giving "12".
     */
    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        val text = findViewById<FloatingLabelEditText>(R.id.et_share).text.toString()
        var start = 0
        var end = text.length - 1
        var startFlag = false
        while (start <= end) {
            val startChar = if (!startFlag) text[start] else text[end]
            val isSpaceOrWhitespace = startChar <= ' '
            if (!startFlag) {
                if (isSpaceOrWhitespace) {
                    start++
                } else {
                    startFlag = true
                }
            } else {
                if (!isSpaceOrWhitespace) {
                    break
                }
                end--
            }
        }
        val str = text.subSequence(start, end + 1).toString()
        // Acts only when the share field (mark 1) loses focus: "999.5" compares below 1000, so the
        // minimum-amount message is shown, while "1,000" becomes 1000 and passes.
        if (mark == 1 && !hasFocus) {
            if (!TextUtils.isEmpty(str) && BigDecimal(str.replace(",", ""))
                            .compareTo(BigDecimal(1000)) == -1) {
                findViewById<FloatingLabelEditText>(R.id.et_share).changeLabelTextStyleWithAnima(
                        "最低赎回金额为1000元")
            }
        }
    }

    override fun beforeEditChange(index: Int, s: CharSequence?, start: Int, count: Int, after: Int,
                                  type: TextChangedWatcher.InputType?) {
    }

    override fun onEditChange(index: Int, s: String?, start: Int, type: TextChangedWatcher.InputType?) {}
    override fun afterEditChanged(index: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        val digitStr = s.toString()
        val etShare = findViewById<FloatingLabelEditText>(R.id.et_share)
        // The listener is detached so that writing the formatted text back does not call
        // afterEditChanged again; it is reattached after validation.
        etShare.setOnChangeEditTextListener(null, 1)
        if (!StringUtil.isEmpty(digitStr)) {
            val formatter = MoneyTextFormatter(digitStr)
            // The formatter's moneyChinese text fills the uppercase label, and moneyFormat is
            // written back with the cursor at the end; empty input only clears the label.
            findViewById<TextView>(R.id.txt_uppercase_share).text = formatter.moneyChinese
            findViewById<FloatingLabelEditText>(R.id.et_share).setTextWithEndSelection(
                    formatter.moneyFormat)
        } else {
            findViewById<TextView>(R.id.txt_uppercase_share).text = ""
        }
        // Validation gets the text as typed, and setEditTextTips removes the commas itself.
        setEditTextTips(digitStr)
        findViewById<FloatingLabelEditText>(R.id.et_share).setOnChangeEditTextListener(this,
                1)
        // Every edit re-evaluates confirm, so clearing the field disables it again.
        changeNextBtn()
    }
}
