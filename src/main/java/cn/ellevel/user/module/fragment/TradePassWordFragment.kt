/*
 * Collects a trade password twice, checks each entry as it is typed, and sends the account-opening
 * request. Customer and bank details come in through newInstance and sit in private fields until
 * the confirm button sends them, with the password, to FundApi. Text-change callbacks update two
 * validity flags and restyle the button. Focus-loss callbacks show label errors, and the click
 * handler checks again before calling openAccount. On success the returned clientId and token are
 * written to the LoginInfo cache and the success fragment is added.
 */
package cn.ellevel.user.module.fragment

import android.text.Editable
import android.text.TextUtils
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.JsonUtils
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.CityBankInfo
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import kotlinx.android.synthetic.main.fragment_tradepassword.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 设置交易密码并提交开户的 Fragment.
 */
class TradePassWordFragment: BaseFragment(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {



    /**
     * Left empty; only afterEditChanged reacts to typing.
     */
    override fun beforeEditChange(flag: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {

    }


    override fun onEditChange(flag: Int, txt: String?, index: Int, type: TextChangedWatcher.InputType?) {
    }


    /**
     * The flag is the id registered in initView: 1 is the first field and 2 is the confirmation
     * field. Only that field's validity flag is recomputed, and the button is restyled on every
     * path.
     */
    override fun afterEditChanged(flag: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        val tradePass = fll_tradepass!!.text
        val newTradePass = fll_newtradepass!!.text

        when (flag) {
            // An invalid first entry clears its flag and restyles at once; the early return skips
            // the shared call at the end.
            1 -> if (!Utils.isValidPassword(tradePass)) {
                istradePass = false
                changeBtnStyle()
                return
            } else {
                istradePass = true
            }
            // Checks only the confirmation field's own format; whether it matches the first entry
            // is checked later, on blur and on click.
            2 -> if (!Utils.isValidPassword(newTradePass)) {
                isnewtradePass = false
                changeBtnStyle()
                return
            } else {
                isnewtradePass = true
            }
        }
        // Reached when the edited field is valid, or when the flag is neither 1 nor 2.
        changeBtnStyle()
    }

    /**
     * 两次输入的密码格式是否有效
     */
    var istradePass = false
    /**
     * Set only by afterEditChanged, so it stays false until the confirmation field has been edited
     * at least once.
     */
    var isnewtradePass = false

    /**
     * 密码修改后更新按鈕狀態
     */
    private fun changeBtnStyle() {
        val tradePass = fll_tradepass!!.text
        val newTradePass = fll_newtradepass!!.text

        // The button becomes active once both fields hold any text, valid or not. Format and
        // equality are checked in onClick.
        if (!TextUtils.isEmpty(tradePass) && !TextUtils.isEmpty(newTradePass)) {
            btnsure!!.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btnsure!!.setOnClickListener(this)
        } else {
            btnsure!!.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            btnsure!!.setOnClickListener(null)
        }
    }

    /**
     * Errors are shown only when a field loses focus, so the user is not warned halfway through
     * typing.
     */
    override fun onEditFocusChange(mark: Int, hasFocus: Boolean) {
        val tradePass = fll_tradepass!!.text
        val newTradePass = fll_newtradepass!!.text
        when (mark) {
            1 -> if (!hasFocus) {
                //失去焦点
                if (!TextUtils.isEmpty(tradePass) && !istradePass) {
                    fll_tradepass!!.changeLabelTextStyleWithAnima("密码须为6位数字")
                }
            }
            2 -> if (!hasFocus) {
                //失去焦点
                if (!TextUtils.isEmpty(newTradePass) && !isnewtradePass) {
                    // The mismatch message is chosen only when the first entry is valid; otherwise
                    // the format message is shown. For example, a valid "123456" followed by
                    // "12345" in the second field shows the mismatch text.
                    if (istradePass && newTradePass != tradePass) {
                        fll_newtradepass!!.changeLabelTextStyleWithAnima("两次密码不一致")
                    } else {
                        fll_newtradepass!!.changeLabelTextStyleWithAnima("密码须为6位数字")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Copies every value straight into the new instance's private fields. onClick and
         * openAccount read these fields later, so nothing here is checked or defaulted.
         */
        fun newInstance(address: String?, mobile: String?, bank: BankInfo?,  bankAccount: String?,
                        email: String?,  education: String?,
                        marriageStatus: String?, cityData: CityBankInfo?,
                        mobileCode: String?, idCard: String?,
                        serialNo: String?, ofundProfCode: String?,
                        certificateExpDate: String?, customerName: String?,
                        clientGender: String?): TradePassWordFragment {
            val safefragment = TradePassWordFragment()
            safefragment.address=address
            safefragment.mobile=mobile
            safefragment.bank=bank
            safefragment.bankAccount=bankAccount
            safefragment.email=email
            safefragment.education=education
            safefragment.marriageStatus=marriageStatus
            safefragment.cityData = cityData
            safefragment.mobileCode=mobileCode
            safefragment.idCard = idCard
            safefragment.serialNo=serialNo
            safefragment.ofundProfCode=ofundProfCode
            safefragment.certificateExpDate=certificateExpDate
            safefragment.customerName=customerName
            safefragment.clientGender=clientGender
            return safefragment
        }
    }
    /**
     * The ids 1 and 2 given to the listeners are the flag and mark values that the callbacks
     * branch on.
     */
    override fun initView() {
        hideKeyboard()
        fll_tradepass!!.setOnChangeEditTextListener(this, 1)
        fll_tradepass!!.setOnEditFocusChangeListener(this ,1 )
        fll_newtradepass!!.setOnChangeEditTextListener(this, 2)
        fll_newtradepass!!.setOnEditFocusChangeListener(this, 2)
    }

    override fun layout(): Int {
        return R.layout.fragment_tradepassword
    }

    /**
     * Both texts are read before the double-click guard, so a rapid second tap returns without
     * doing anything.
     */
    override fun onClick(v: View) {
        val tradePass = fll_tradepass!!.text
        val newTradePass = fll_newtradepass!!.text
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {

            R.id.btnsure -> {
                // Each field is checked for format, and then the two fields must be equal. Only
                // when all checks pass is the request sent.
                if (!TextUtils.isEmpty(tradePass) && !istradePass) {
                    fll_tradepass!!.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                    return
                }
                if (!TextUtils.isEmpty(newTradePass) && !isnewtradePass) {
                    fll_newtradepass!!.changeLabelTextStyleWithAnima("密码须为6-20位字母和数字的组合")
                    return
                }
                if (tradePass != newTradePass) {
                    fll_newtradepass!!.changeLabelTextStyleWithAnima("两次输入密码不一致")
                    return
                }


                // Null bank and city fields are sent as empty strings. bank, cityData and the
                // confirmed password are dereferenced with non-null assertions.
                openAccount(address,
                        mobile,
                        newTradePass!!,
                        bank!!.bankCode ?: "",
                        bank!!.bankName ?: "",
                        bankAccount,
                        email,
                        education,
                        marriageStatus, cityData!!.provinceCode
                        ?: "", cityData!!.cityNo
                        ?: "", cityData!!.openBankName
                        ?: "", cityData!!.openBankNo
                        ?: ""
                )

            }


        }
    }

    /**
     * These values are set only by newInstance and are passed unchanged to FundApi, after the
     * explicit openAccount arguments.
     */
    private var mobileCode: String? = null
    private var idCard: String? = null
    private var serialNo: String? = null
    private var ofundProfCode: String? = null
    private var certificateExpDate: String? = null
    private var customerName: String? = null
    private var clientGender: String? = null

    /**
     * Read in onClick to build the explicit openAccount arguments.
     */
    private var bank: BankInfo? = null
    private var address: String? = null
    private var mobile: String? = null
    private var bankAccount: String? = null
    private var email: String? = null
    private var education: String? = null
    private var marriageStatus: String? = null
    private var cityData: CityBankInfo? = null

    private fun openAccount(
            address: String?, mobile: String?, tradePwd: String,
            bankNo: String, bankName: String, bankAccount: String?,
            email: String?, education: String?, marriageStatus: String?,
            provinceCode: String, cityNo: String,
            openBankName: String, openBankNo: String
    ) {

        // The request is tied to the host activity's global progress dialog, so the fragment must
        // be attached to a BaseActivity when the call is made.
        FundApi.ApiService.openAccount(address,
                mobile,
                tradePwd,
                bankNo,
                bankName,
                bankAccount,
                email,
                education,
                marriageStatus,
                provinceCode,
                cityNo,
                openBankName,
                openBankNo, mobileCode, idCard, serialNo, ofundProfCode, certificateExpDate, customerName, clientGender)
                .setGlobalProgressDialog((activity as BaseActivity?)!!)
                .subscribe({ baseRespOrigin ->

                    try {
                        // The response body is parsed as JSON. If clientId or token is missing, a
                        // JSONException skips the cache refresh, but navigation to the success
                        // screen still happens.
                        val jsonObject = JSONObject(baseRespOrigin.body.toString())
                        clientId = jsonObject.getString("clientId")
                        token = jsonObject.getString("token")
                        RefreshClientId(clientId, token)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The success fragment is added into the activity's root content view.
                    Utils.addFragment(this.fragmentManager,
                            this,
                            OpenAccountSuccessFragment.newInstance(),
                            android.R.id.content,
                            "", true)
                    hideKeyboard()

                },
                        {
                            // A failed request only shows its message, and only when that message
                            // is non-empty; the form stays as it is.
                            if (!StringUtil.isEmpty(it.message)) ToastUtil.showToast(this.activity, it.message)
                        })
    }


    /**
     * 刷新本地缓存的 clientId 和 token 信息
     */

    private var token: String? = null
    /**
     * Holds the last values returned by a successful openAccount response.
     */
    private var clientId: String? = null
    /**
     * Updates the LoginInfo singleton in memory, then serializes the whole object to JSON and
     * saves it. Null-safe calls skip the updates if no instance exists.
     */
    private fun RefreshClientId(clientId: String?, token: String?) {
        val loginInfo = LoginInfo.getInstance()
        loginInfo?.token = token
        loginInfo?.clientId = clientId

        val json = JsonUtils.toJson(loginInfo)
        LogHelper.infoTagged("wx", ">>RefreshClientId>>")
        LoginInfo.SaveCache(json)
    }

    /**
     * Only calls the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
