/*
 * Runs the screen where the user adds a bank card, both as a step of opening an account
 * (MODE_OPEN_ACCOUNT) and on its own (MODE_ADD_BANKCARD). The user picks a bank, then a city for
 * that bank, and types the card number, phone and SMS code. Each edit re-checks the field, updates
 * a validity flag and then re-evaluates the send-code and submit buttons. Tapping lblTime calls
 * messageSign, which stores serialNo and starts a one-second countdown. Submitting calls
 * accountVerify with that serialNo, then successSms. In open-account mode successSms moves on to
 * TradePassWordFragment; in add-card mode it asks for the payment password and calls addBankCard,
 * which finishes the host activity with RESULT_OK.
 */
package cn.ellevel.user.module.fragment

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.StringUtil
import cn.ellevel.user.entity.BankInfo
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.CityBankInfo
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.MessageSign
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.ChooseBankFragment
import cn.ellevel.user.module.fragment.dialog.CitySelectFragment
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.TextChangedWatcher
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_addbank.*
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 添加银行卡
 */
class AddBankcardFragment : BaseFragment(),View.OnClickListener,FloatingLabelEditText.OnChangeEditTextListener,FloatingLabelEditText.OnEditFocusChangeListener {

    /**
     * mode picks the title, whether the step bar shows, and whose name and ID are sent; it is also
     * sent to the server as openType ("1" or "2").
     */
    companion object {

        /**
         * 开户
         */
        const val MODE_OPEN_ACCOUNT = 1
        /**
         * 添加银行卡
         */
        const val MODE_ADD_BANKCARD = 2

        /**
         * Open-account mode: these personal fields are only passed on to
         * TradePassWordFragment.
         */
        fun create(mode:Int,name:String?,idCard:String?,address:String?,education:String?,clientGender:String?,certificateExpDate:String?,email:String?,marriageStatus:String?,ofundProfCode:String?):AddBankcardFragment{
            // bank and cityData stay null here, so the user has to choose both on this screen.
            val instance = AddBankcardFragment()
            instance.mode = mode
            instance.name = name
            instance.idCard = idCard
            instance.address = address
            instance.education = education
            instance.clientGender = clientGender
            instance.certificateExpDate = certificateExpDate
            instance.email = email
            instance.marriageStatus = marriageStatus
            instance.ofundProfCode = ofundProfCode
            return instance
        }

        /**
         * Preselects the bank, and initView shows its name. The personal fields stay null, so this
         * factory suits MODE_ADD_BANKCARD, where name and ID number are read from LoginInfo
         * instead.
         */
        fun create(mode: Int,bankCard: BankInfo?):AddBankcardFragment{
            val instance = AddBankcardFragment()
            instance.mode = mode
            instance.bank = bankCard
            return instance
        }
    }

    /**
     * Seconds left before a new code may be requested. Only the countdown task changes it after
     * seeding, and it runs on the handler's thread.
     */
    protected var secondTime:Int = 0 //验证码倒计时
    /**
     * Each flag is set by afterEditChanged and is true only while the field's current text passes
     * its Utils check. onClick reads the flags; the button-style methods do not.
     */
    var isPhoneOk = false
    var isBankNumOk = false
    var isveriok = false
    /**
     * Comes from the factory or ChooseBankFragment. It must be set before a city can be chosen and
     * before either request is sent.
     */
    private var bank:BankInfo? = null
    /**
     * Result of CitySelectFragment. It supplies the province, city and branch fields for
     * addBankCard and is passed whole to TradePassWordFragment.
     */
    private var cityData:CityBankInfo? = null

    /**
     * A value other than the two constants leaves the title unset and makes both request branches
     * in onClick do nothing.
     */
    private var mode:Int = 0   // 1 开户，2 添加银行卡

    private var name:String? = null
    private var idCard:String? = null
    private var address:String? = null
    private var education:String? = null
    private var clientGender:String? = null
    private var certificateExpDate:String? = null
    private var email:String? = null
    private var marriageStatus:String? = null
    private var ofundProfCode:String? = null
    /**
     * Returned by messageSign and sent with accountVerify, addBankCard and TradePassWordFragment.
     * It stays null until a code request succeeds in this instance.
     */
    private var serialNo:String? = null
    private val mimgeToken:String? = null

    /**
     * A fresh executor is made for each countdown. When it is null or shut down, no countdown is
     * running, and accountVerify and stopTask depend on that.
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null
    var timer : Timer = Timer()
    /**
     * Handler() is bound to the Looper of the thread that creates the fragment. Countdown ticks
     * are posted through it so the views are not touched from the executor thread.
     */
    private val handler = Handler()

    override fun layout(): Int {
        return R.layout.fragment_addbank
    }

    /**
     * A second tap inside the Utils.isFastDoubleClick window is ignored for every view.
     */
    override fun onClick(v: View) {
        if(Utils.isFastDoubleClick())return

        // Spaces are stripped so only the digits are validated and sent, whatever the field shows.
        val bankCardNumStr = fll_bank.text?.replace(" ", "")
        val phoneStr = fll_phone.text?.replace(" ", "")
        val veriCodeStr = fll_txtValidCode.text

        when(v.id){
            R.id.btn_sure->{
                // Checks run in this order and stop at the first failure. The isEmpty guards let
                // empty fields through, but btn_sure only has this listener once changeBtnStyle
                // has seen card, phone and code non-empty.
                if(!TextUtils.isEmpty(bankCardNumStr) && !isBankNumOk){
                    fll_bank.changeLabelTextStyleWithAnima("请输入正确的银行卡号")
                    return
                }
                if(bank == null){
                    ToastUtil.showToast("请选择银行")
                    return
                }
                if(cityData == null){
                    ToastUtil.showToast("请选择开户城市")
                    return
                }
                if (!TextUtils.isEmpty(phoneStr) && !isPhoneOk) {
                    fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                }
                if(!TextUtils.isEmpty(veriCodeStr) && !isveriok){
                    fll_txtValidCode.changeLabelTextStyleWithAnima("验证码不正确")
                    return
                }
                if(!check_box1.isChecked){
                    ToastUtil.showCenterToast(activity,"请勾选协议")
                    return
                }

                // Both branches send the same card, bank code, phone and code; only the identity
                // differs. A null bankCode is sent as an empty string.
                when (mode){
                    MODE_OPEN_ACCOUNT ->{
                        accountVerify(name, idCard, bankCardNumStr!!, bank!!.bankCode ?: "", phoneStr!!, fll_txtValidCode.text.toString().trim(), "$mode")
                    }
                    MODE_ADD_BANKCARD ->{
                        accountVerify(LoginInfo.getInstance()?.name, LoginInfo.getInstance()?.idCard, bankCardNumStr!!, bank!!.bankCode ?: "", phoneStr!!, fll_txtValidCode.text.toString().trim(), "$mode")
                    }
                }
            }
            // Opens the agreement page that check_box1 refers to.
            R.id.tv_xy_one->{ PageRouter.openPageByUrl(activity, "https://app.funds.example/h5/app/index.html#/openProtocol", callback = null)}
            // Requesting a code skips the code and agreement checks, and it checks the phone
            // before the bank.
            R.id.lblTime->{
                if(!TextUtils.isEmpty(bankCardNumStr) && !isBankNumOk){
                    fll_bank.changeLabelTextStyleWithAnima("请输入正确的银行卡号")
                    return
                }
                if(!TextUtils.isEmpty(phoneStr) && !isPhoneOk){
                    fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                    return
                }
                if(bank == null){
                    ToastUtil.showCenterToast(activity,"请选择所属银行")
                    return
                }
                if(cityData == null){
                    ToastUtil.showCenterToast(activity,"请选择开户城市")
                    return
                }
                when (mode){
                    MODE_OPEN_ACCOUNT ->{
                        messageSign(name, idCard, bankCardNumStr!!, bank!!.bankCode ?: "", phoneStr!!, "$mode")
                    }
                    MODE_ADD_BANKCARD ->{
                        messageSign(LoginInfo.getInstance()?.name, LoginInfo.getInstance()?.idCard, bankCardNumStr!!, bank!!.bankCode ?: "", phoneStr!!, "$mode")
                    }
                }
            }

            // The city list is built from the chosen bank. Both buttons are refreshed on a
            // non-null pick because cityData is part of both enable conditions.
            R.id.chooseCity->{
                if(bank != null){
                    CitySelectFragment.create(bank!!, object : CitySelectFragment.GetCityListener {
                        override fun onCitySelected(cityBankInfo: CityBankInfo?) {
                            cityData = cityBankInfo
                            cityBankInfo?.let {
                                txt_subcity.visibility= View.GONE
                                ll_city.visibility= View.VISIBLE
                                txt_cname.text=it.provinceName+"-"+it.cityName
                                changeBtnStyle()
                                changeNextBtn()
                            }
                        }

                    }).show(fragmentManager!!,null)
                }else{
                    ToastUtil.showToast("请先选择开户银行")
                }
            }

            // Only a non-null pick replaces bank and swaps the placeholder text for the bank name.
            R.id.chooseSubBank->{
                ChooseBankFragment.newInstance { bank: BankInfo? ->
                    if (bank != null) {
                        this.bank = bank
                        txt_subbank.visibility= View.GONE
                        ll_bank.visibility= View.VISIBLE
                        txt_bname.text=this.bank!!.bankName
                    }
                }.show(fragmentManager!!,null)
            }
        }
    }

    /**
     * btn_sure gets no listener here; only changeBtnStyle attaches it. IDs 1, 2 and 3 route the
     * edit and focus callbacks for card, phone and code.
     */
    override fun initView() {
        action_bar?.setFragment(this)
        // The 25-character limit counts any spaces the field shows between digit groups.
        fll_bank.editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        when(mode){
            MODE_OPEN_ACCOUNT->{
                action_bar.setTitle("开户-添加银行卡")
                rl_step.visibility = View.VISIBLE
                view_fenge.visibility = View.GONE
            }
            MODE_ADD_BANKCARD->{
                action_bar.setTitle("添加银行卡")
                rl_step.visibility = View.GONE
                view_fenge.visibility = View.VISIBLE
            }
        }

        if (bank != null) {
            txt_subbank.visibility= View.GONE
            ll_bank.visibility= View.VISIBLE
            txt_bname.text=bank!!.bankName
        }

        tv_xy_one.setOnClickListener(this)
        chooseSubBank.setOnClickListener(this)
        chooseCity.setOnClickListener(this)
        lblTime.setOnClickListener(this)
        // The send-code button starts grey and disabled until changeNextBtn finds every field it
        // needs filled.
        lblTime.isEnabled = false
        lblTime.setTextColor(getCompatColor(R.color.color_cccccc))
        // Toggling the agreement box re-evaluates the submit button, because its state is one of
        // the conditions.
        check_box1.setOnCheckedChangeListener { _, _ -> changeBtnStyle() }
        fll_bank.setOnChangeEditTextListener(this,1)
        fll_bank.setOnEditFocusChangeListener(this,1)
        fll_phone.setOnChangeEditTextListener(this,2)
        fll_phone.setOnEditFocusChangeListener(this,2)
        fll_txtValidCode.setOnChangeEditTextListener(this,3)
        fll_txtValidCode.setOnEditFocusChangeListener(this,3)
    }

    /**
     * Applies to the phone field only. The text is written back and the cursor restored, and the
     * length check keeps setSelection in range: with 13 characters, a cursorPosition of 5 is
     * applied, but 14 would skip the block.
     */
    override fun onEditChange(editId: Int, text: String?, cursorPosition: Int, inputType: TextChangedWatcher.InputType?) {
        if(editId == 2 && !StringUtil.isEmpty(text) && text?.length != 0 && (text?.length ?: 0) >= cursorPosition){
            fll_phone.editText?.setText(text)
            fll_phone.editText?.setSelection(cursorPosition)
        }
    }

    override fun beforeEditChange(editId: Int, s: CharSequence?, start: Int, count: Int, after: Int, inputType: TextChangedWatcher.InputType?) {
    }

    /**
     * Every edit re-reads all three fields. Invalid input clears the flag and refreshes the
     * buttons before returning. Valid input reaches the changeBtnStyle call at the end, and the
     * code field (3) skips changeNextBtn because it does not affect sending.
     */
    override fun afterEditChanged(editId: Int, s: Editable?, inputType: TextChangedWatcher.InputType?) {
        val bankCardNumStr = fll_bank.text?.replace(" ", "")
        val phoneStr = fll_phone.text?.replace(" ", "")
        val veriCodeStr = fll_txtValidCode.text
        when(editId){
            1 -> { //校验银行卡
                if(!Utils.isBankCardValid(bankCardNumStr)){
                    isBankNumOk = false
                    changeNextBtn()
                    changeBtnStyle()
                    return
                }
                isBankNumOk = true
                changeNextBtn()
            }
            2 -> { //校验手机号
                if(!Utils.isPhoneValid(phoneStr)){
                    isPhoneOk = false
                    changeNextBtn()
                    changeBtnStyle()
                    return
                }
                isPhoneOk = true
                changeNextBtn()
            }
            3 -> { //校验验证码
                if(!Utils.isVerifyCodeValid(veriCodeStr)){
                    isveriok = false
                    changeBtnStyle()
                    return
                }
                isveriok = true
            }
        }
        changeBtnStyle()
    }

    /**
     * An error label appears only when a non-empty, invalid field loses focus; an empty field
     * shows nothing.
     */
    override fun onEditFocusChange(editId: Int, hasFocus: Boolean) {
        val bankCardNumStr = fll_bank.text?.replace(" ", "")
        val phoneStr = fll_phone.text?.replace(" ", "")
        val veriCodeStr = fll_txtValidCode.text
        when(editId){
            1 -> { //失去焦点时校验银行卡
                if (!hasFocus && !TextUtils.isEmpty(bankCardNumStr) && !isBankNumOk) {
                    fll_bank.changeLabelTextStyleWithAnima("请输入正确的银行卡号")
                }
            }
            2 -> { //失去焦点时校验手机号
                if (!hasFocus && !TextUtils.isEmpty(phoneStr) && !isPhoneOk) {
                    fll_phone.changeLabelTextStyleWithAnima("请输入正确的11位手机号码")
                }
            }
            3 -> { //失去焦点时校验验证码
                if (!hasFocus && !TextUtils.isEmpty(veriCodeStr) && !isveriok) {
                    fll_txtValidCode.changeLabelTextStyleWithAnima("验证码不正确")
                }
            }
        }
    }

    /**
     * Enables sending once card and phone are non-empty and bank and city are chosen. Validity is
     * left to the lblTime branch of onClick.
     */
    private fun changeNextBtn(){
        val bankCardNumStr = fll_bank.text?.replace(" ", "")
        val phoneStr = fll_phone.text?.replace(" ", "")
        if (TextUtils.isEmpty(bankCardNumStr) || TextUtils.isEmpty(phoneStr) || bank == null || cityData == null) {
            setSendCodeBtnStyle(false,"获取验证码")
        } else {
            setSendCodeBtnStyle(true,"获取验证码")
            LogHelper.infoTagged("wx",">>did true>>")
        }
    }

    /**
     * Taps are blocked by removing the listener, not by disabling the button. Bank choice and the
     * validity flags are not consulted here; onClick checks them.
     */
    private fun changeBtnStyle(){
        val bankCardNumStr = fll_bank.text?.replace(" ", "")
        val phoneStr = fll_phone.text?.replace(" ", "")
        val veriCodeStr = fll_txtValidCode.text
        if(TextUtils.isEmpty(bankCardNumStr) || TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(veriCodeStr)
            || !check_box1.isChecked || cityData == null){
            btn_sure.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            btn_sure.setOnClickListener(null)
            return
        }
        btn_sure.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
        btn_sure.setOnClickListener(this)
    }

    /**
     * 账户校验通过：开户流程进入下一步，否则输入密码添加银行卡
     */
    private fun successSms(){
        val bankCardNumStr = fll_bank.text?.replace(" ", "")
        val phoneStr = fll_phone.text?.replace(" ", "")
        val veriCodeStr = fll_txtValidCode.text
        if(mode == MODE_OPEN_ACCOUNT){
            // The next step is added over android.R.id.content, and this fragment is then hidden
            // rather than removed, so it stays in the manager.
            Utils.addFragment(fragmentManager, this,
                    TradePassWordFragment.newInstance(customerName = name, idCard = idCard, bank = bank, bankAccount = bankCardNumStr, mobile = phoneStr, mobileCode = veriCodeStr, serialNo = serialNo, cityData = cityData,
                            address = address, education = education, clientGender = clientGender, certificateExpDate = certificateExpDate, email = email, marriageStatus = marriageStatus, ofundProfCode = ofundProfCode),
                    android.R.id.content, "", true)
            hideFragment()
            return
        }
        inputPassword()
    }

    private fun hideFragment() {
        fragmentManager?.beginTransaction()?.hide(this)?.commit()
    }

    private fun  inputPassword(){
        // A null or empty password sends nothing. The non-null assertions rely on onClick having
        // checked bank and cityData before accountVerify could succeed.
        PayInputPasswordFragment.newInstance("", null) { free_payPass: String? ->
            val bankCardNumStr = fll_bank.text?.replace(" ", "")
            val phoneStr = fll_phone.text?.replace(" ", "")
            val veriCodeStr = fll_txtValidCode.text
            if(!StringUtil.isEmpty(free_payPass)){
                addBankCard(bank!!.bankCode?:"",bankCardNumStr!!,phoneStr!!,veriCodeStr!!,serialNo,free_payPass!!,cityData!!.provinceCode?:"",cityData!!.cityNo?:"",cityData!!.openBankName?:"",cityData!!.openBankNo?:"")
            }
        }.show(fragmentManager!!,null)
    }

    /**
     * 获取验证码
     */
    private fun messageSign(customerName:String?,idCard:String?,bankAccount:String,bankNo:String,mobile:String,openType:String){
        // The countdown value is seeded before the request, but the countdown starts only when the
        // request succeeds.
        secondTime = Utils.getSmsCountdown()
        FundApi.apiService.messageSign(customerName,idCard,bankAccount,bankNo,mobile,openType)
                .subscribe(object : Consumer<MessageSign>{
                    override fun accept(sign: MessageSign) {
                        ToastUtil.showCenterToast(activity,"验证码已发送")
                        startTask()
                        serialNo = sign.serialNo
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        // A failed request re-enables lblTime so the user can retry at once.
                        lblTime.isEnabled = true
                        if(!StringUtil.isEmpty(t?.message)){
                            ToastUtil.showToast(activity,t?.message)
                        }
                    }
                })
        // Disables the button right after subscribing, so the code cannot be requested again while
        // the request is pending.
        lblTime.isEnabled = false
    }

    /**
     * 校验账户
     */
    private fun accountVerify(customerName:String?,idCard:String?,bankAccount:String,bankNo:String,mobile:String,mobileCode:String,openType:String){

        // isShutdown != false is true when the executor is null or shut down. Example: no executor
        // gives null != false, which is true, so the value is reseeded; a running countdown is
        // left alone.
        if (scheduledExecutorService?.isShutdown != false) {
            secondTime = Utils.getSmsCountdown()
        }

        // Sends the serialNo from the last successful code request, and shows the global progress
        // dialog while the request is pending.
        FundApi.apiService.accountVerify(customerName,idCard,bankAccount,bankNo,serialNo,mobile,mobileCode,openType)
                .setGlobalProgressDialog((activity as BaseActivity?)!!)
                .subscribe(object : Consumer<BaseRespOrigin<Any>>{
                    override fun accept(t: BaseRespOrigin<Any>?) {
                        successSms()
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        lblTime.isEnabled = true
                        if(!StringUtil.isEmpty(t?.message)){
                            ToastUtil.showToast(activity,t?.message)
                        }
                    }
                })
    }

    /**
     * 添加银行卡
     */
    private fun addBankCard(bankCode: String, bankAccount: String, bankPhone: String, validateCode: String, serialNo: String?, bankPassword: String, provinceCode: String, cityNo: String, bankName: String, openBankNo: String){

        // Success reports RESULT_OK with an empty Intent and closes the host activity. A failure
        // leaves the screen open, shows the message and re-enables lblTime.
        FundApi.apiService.addBankCard(bankCode, bankAccount, bankPhone, validateCode,serialNo, bankPassword, provinceCode, cityNo, bankName, openBankNo)
                .setGlobalProgressDialog(activity as BaseActivity)
                .subscribe(object : Consumer<BaseRespOrigin<Any>>{
                    override fun accept(t: BaseRespOrigin<Any>?) {
                        ToastUtil.showToast("银行卡添加成功")
                        var intent = Intent()
                        activity?.setResult(Activity.RESULT_OK,intent)
                        activity?.finish()
                    }
                },object : Consumer<Throwable>{
                    override fun accept(throwable: Throwable) {
                        lblTime.isEnabled = true
                        if(!StringUtil.isEmpty(throwable.message)){
                            ToastUtil.showToast(activity,throwable.message)
                        }
                    }
                })
    }

    /**
     * 开始倒计时
     */
    private fun startTask() {
        // Any earlier ticker is shut down first so only one task decrements secondTime.
        scheduledExecutorService?.shutdown()
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        // 参数：1、任务体 2、首次执行的延时时间
        //      3、任务执行间隔 4、间隔时间单位
        scheduledExecutorService?.scheduleAtFixedRate(Runnable {
            // Trace with secondTime = 3: the ticks at 0, 1 and 2 s show "3S", "2S" and "1S",
            // leaving 0. The tick at 3 s enables the button, shows "获取验证码" and shuts the executor
            // down.
            handler.post {
                if (secondTime <= 0) {
                    setSendCodeBtnStyle(true,"获取验证码")
                    scheduledExecutorService?.shutdown()
                }else{
                    setSendCodeBtnStyle(false,secondTime.toString() + "S")
                    secondTime -= 1
                }
            }
        }, 0, 1, TimeUnit.SECONDS)
    }

    /**
     * 停止倒计时
     */
    private fun stopTask(){
        // Called from onStop. A countdown in progress is dropped and the button becomes usable
        // again, and the null executor makes the next accountVerify reseed secondTime.
        if(scheduledExecutorService != null){
            scheduledExecutorService!!.shutdown()
            lblTime.isEnabled = true
            lblTime.setText(R.string.getValidCode)
        }
        scheduledExecutorService = null
    }

    override fun onStop() {
        stopTask()
        super.onStop()
    }

    override fun onDestroy() {
        // timer is only cancelled here.
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Any exception thrown while updating lblTime is printed and not rethrown, so a tick that
     * arrives late does not propagate an error.
     */
    private fun setSendCodeBtnStyle(isEnable:Boolean,text:String){
        try {
            lblTime.isEnabled = isEnable
            lblTime.text = text
            // Enabled shows color_cca25d; disabled shows color_cccccc, the same grey initView
            // sets.
            lblTime.setTextColor(if(isEnable) getCompatColor(R.color.color_cca25d) else getCompatColor(R.color.color_cccccc))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
