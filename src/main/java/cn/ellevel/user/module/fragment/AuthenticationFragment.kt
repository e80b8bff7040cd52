/*
 * Collects identity details for opening an account: name, ID card number, email, address, ID
 * expiry date and four picker choices (sex, marriage, education, profession). initView wires the
 * click and edit listeners, fills email, address and the earlier choices from LoginInfo through
 * initInfo, then requests the option lists, and initProperData builds the picker lists from the
 * response and preselects entries whose names match those choices. afterEditChanged validates the
 * field named by its listener id into the is*Ok flags, and changeRegisterBtn enables the confirm
 * button once four text fields are non-empty. Confirming checks the fields, then calls
 * checkIdCard, whose success opens AddBankcardFragment with the collected values.
 */
package cn.ellevel.user.module.fragment

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.entity.Proper
import cn.ellevel.user.entity.ProperList
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PickerViewDateDialog
import cn.ellevel.user.widget.FloatLabelEditext.FloatingLabelEditText
import cn.ellevel.user.widget.MessageDialog
import cn.ellevel.user.widget.PickerScrollView
import cn.ellevel.user.widget.TextChangedWatcher
import com.lib.dialog.custom.LDialog
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_authentication.*
import java.util.Calendar

/**
 * 描述：认证界面
 */

class AuthenticationFragment : BaseFragment(), View.OnClickListener, FloatingLabelEditText.OnChangeEditTextListener, FloatingLabelEditText.OnEditFocusChangeListener {

    /*************全局变量 */

    private var mYear: Int = 0
    /**
     * Zero-based month, as Calendar and DatePickerDialog use, so every formatted date adds 1 to
     * it.
     */
    private var mMonth: Int = 0
    private var mDay: Int = 0
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Digits-only expiry date written by onDateSetListener, set to an empty string when the
     * long-term checkbox is checked, and passed unchanged to AddBankcardFragment.
     */
    private var certificateExpDate: String? = null//证件到期日期

    /**
     * Written only by afterEditChanged and read by onClick and onEditFocusChange to decide whether
     * to show an error label; onClick re-checks the email with Utils.isEmail rather than reading
     * isEmailOk.
     */
    var isNameOk = false
    var isIdCardOk = false
    var isEmailOk = false


    /**
     * Kept in a field so the finish listener set up in selectVoteDate can dismiss the same dialog.
     */
    private var pickerViewDialog: LDialog? = null
    private var properList: ProperList? = null
    /**
     * Held so onDestroyView can dispose the pending option-list request.
     */
    private var properRequest: Disposable? = null
    /**
     * Filled by initProperData; each Pickers gets its list index as a string, which onClick parses
     * back as the picker's starting position.
     */
    private val sexList = ArrayList<Pickers>()
    private val hunyinlist = ArrayList<Pickers>()
    private val xueliList = ArrayList<Pickers>()
    private val zhiyeList = ArrayList<Pickers>()
    private var selectType: String? = null
    /**
     * Keys passed to selectVoteDate so its finish listener knows which TextView to refresh.
     */
    private val sexType: String = "sex"
    private val hunyinType: String = "hunyin"
    private val xueliType: String = "xueli"
    private val zhiyeType: String = "zhiye"
    /**
     * Replaced by the picker listener each time the user picks an entry; checkIdCard sends their
     * modelId values onward.
     */
    private var selectSex: Pickers? = null
    private var selectHunyin: Pickers? = null
    private var selectXueli: Pickers? = null
    private var selectZhiye: Pickers? = null

    /**
     * Prefilled from LoginInfo and used only to find the matching entry by name in initProperData.
     */
    private var gender: Proper? = null //性别
    private var marriage: Proper? = null //婚姻状况
    private var education: Proper? = null //学历
    private var ofundProf: Proper? = null //职业

    /************************************************************** 设置页面逻辑  */
    /**
     * 注册按钮是否改变
     */
    private fun changeRegisterBtn() {
        val name = fll_name.text ?: ""
        val idCard = (fll_idkard.text ?: "").replace(" ", "")
        // Only checks that the fields are non-empty, not the validation flags; a filled but
        // invalid name still enables the button, and onClick catches it.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(fll_email.text) || TextUtils.isEmpty(fll_address.text)) {
            btnsure.setBackgroundResource(R.drawable.shape_btn_cccccc_rad5dp)
            // Removing the listener makes the greyed button do nothing when tapped, not only look
            // disabled.
            btnsure.setOnClickListener(null)
        } else {
            btnsure.setBackgroundResource(R.drawable.selector_shape_btn_cca25d_cc9900_rad5dp)
            btnsure.setOnClickListener(this)
        }

    }

    private fun initInfo() {
        // With no LoginInfo instance nothing is prefilled and the pickers get no saved choice to
        // match.
        val loginInfo = LoginInfo.getInstance() ?: return
        // A Proper is made only when both code and name are present, so half-filled login data
        // leaves the choice null.
        if (!TextUtils.isEmpty(loginInfo.clientGender) && !TextUtils.isEmpty(loginInfo.clientGenderName)) {
            gender = Proper()
            gender!!.code = loginInfo.clientGender
            gender!!.name = loginInfo.clientGenderName
        }
        if (!TextUtils.isEmpty(loginInfo.marriageStatus) && !TextUtils.isEmpty(loginInfo.marriageStatusName)) {
            marriage = Proper()
            marriage!!.code = loginInfo.marriageStatus
            marriage!!.name = loginInfo.marriageStatusName
        }
        if (!TextUtils.isEmpty(loginInfo.education) && !TextUtils.isEmpty(loginInfo.educationName)) {
            education = Proper()
            education!!.code = loginInfo.education
            education!!.name = loginInfo.educationName
        }
        if (!TextUtils.isEmpty(loginInfo.ofundProfCode) && !TextUtils.isEmpty(loginInfo.ofundProfCodeName)) {
            ofundProf = Proper()
            ofundProf!!.code = loginInfo.ofundProfCode
            ofundProf!!.name = loginInfo.ofundProfCodeName
        }
        if (!TextUtils.isEmpty(loginInfo.email)) {
            fll_email.text = loginInfo.email
        }
        if (!TextUtils.isEmpty(loginInfo.address)) {
            fll_address.text = loginInfo.address
        }
    }

    private fun initProperData() {
        // Called only from the success callback right after properList is assigned, so it is
        // non-null here.
        properList!!.run {
            // A null list is skipped and leaves that picker with no entries.
            clientGenderList?.forEachIndexed { index, proper ->
                val pickers = Pickers(proper.name, "$index", proper.code)
                // Matches on the display name, not the code, so a renamed option on the server is
                // not preselected.
                if (gender != null) {
                    if (proper.name == gender!!.name) {
                        selectSex = pickers
                    }
                } else {
                    if (proper.name == "") {
                        selectSex = pickers
                    }
                }
                // Every entry is added in server order, so the index string equals the entry's
                // position in the list.
                sexList.add(pickers)
            }
            marriageStatusList?.forEachIndexed { index, proper ->
                val pickers = Pickers(proper.name, "$index", proper.code)
                if (marriage != null) {
                    if (proper.name == marriage!!.name) {
                        selectHunyin = pickers
                    }
                } else {
                    if (proper.name == "") {
                        selectHunyin = pickers
                    }
                }
                hunyinlist.add(pickers)
            }

            educationList?.forEachIndexed { index, proper ->
                val pickers = Pickers(proper.name, "$index", proper.code)
                if (education != null) {
                    if (proper.name == education!!.name) {
                        selectXueli = pickers
                    }
                } else {
                    if (proper.name == "") {
                        selectXueli = pickers
                    }
                }
                xueliList.add(pickers)
            }
            ofundProfList?.forEachIndexed { index, proper ->
                val pickers = Pickers(proper.name, "$index", proper.code)
                if (ofundProf != null) {
                    if (proper.name == ofundProf!!.name) {
                        selectZhiye = pickers
                    }
                } else {
                    if (proper.name == "") {
                        selectZhiye = pickers
                    }
                }
                zhiyeList.add(pickers)
            }
        }
        // A picker with no matched entry shows no text.
        tv_sex.text = selectSex?.showConetnt
        tv_hunyin.text = selectHunyin?.showConetnt
        tv_xueli.text = selectXueli?.showConetnt
        tv_zhiye.text = selectZhiye?.showConetnt
    }


    /**
     * 查询选项列表
     */
    private fun requeryProperListList() {
        // The loading view is shown when the request is subscribed and hidden in both the success
        // and the error callback.
        properRequest = FundApi.ApiService.queryProperList()
                .doOnSubscribe {

                    loadingView?.showLoading()
                }
                .subscribe({ obj ->

                    loadingView?.hideLoading()
                    properList = obj
                    initProperData()
                }, {
                    error ->
                    loadingView?.hideLoading()
                    // Errors without a message are hidden from the user; only the loading view is
                    // closed.
                    error.message?.run {
                        ToastUtil.showToast(activity, this)
                    }
                })
    }

    /**
     * 设置 事件
     */
    override fun initView() {
        hideKeyboard()
        img_back.setOnClickListener(this)
        //证件到期时间选择
        rl_exp_date.setOnClickListener(this)
        rl_sex.setOnClickListener(this)
        rl_hunyin.setOnClickListener(this)
        rl_xueli.setOnClickListener(this)
        rl_zhiye.setOnClickListener(this)
        // The number is echoed back as the flag or id in the callbacks: 1 name, 2 ID card, 3
        // email, 4 address.
        fll_name.setOnChangeEditTextListener(this, 1)
        fll_name.setOnEditFocusChangeListener(this, 1)
        fll_idkard.setOnChangeEditTextListener(this, 2)
        fll_idkard.setOnEditFocusChangeListener(this, 2)
        fll_email.setOnChangeEditTextListener(this, 3)
        fll_email.setOnEditFocusChangeListener(this, 3)
        fll_address.setOnChangeEditTextListener(this, 4)
        fll_address.setOnEditFocusChangeListener(this, 4)


        // initInfo must run before the request so initProperData can match against the saved
        // choices.
        initInfo()
        requeryProperListList()

        // Only the checked state is handled; unchecking leaves the expiry date empty until a date
        // is picked.
        cb_exp_long.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                certificateExpDate = ""
                tv_exp_date_tip.visibility = View.VISIBLE
                tv_idkard_exp_date.text = ""
                tv_idkard_exp_date.setTextColor(Color.GRAY)
            }
        }
    }

    /**
     * 数据改变 回调
     */
    override fun onEditChange(id: Int, s: String?, start: Int, type: TextChangedWatcher.InputType?) {

    }

    /**
     * 数据改变 回调
     */
    override fun beforeEditChange(id: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {

    }

    /**
     * 输入完成后校验
     */
    override fun afterEditChanged(flag: Int, s: Editable?, type: TextChangedWatcher.InputType?) {
        // These `!!` assume the widgets never report null text here; trim drops every char up to
        // the space, such as tabs and newlines.
        val name = fll_name.text!!.trim { it <= ' ' }
        val idCardText = fll_idkard.text!!
        val email = fll_email.text!!.trim { it <= ' ' }
        // Spaces are stripped before validation, so a number typed in groups like "1101 0119" is
        // checked as "11010119".
        val idCard = idCardText.replace(" ", "")
        // Only the field named by the flag is revalidated; the other flags keep their earlier
        // values, and flag 4 (address) only refreshes the button.
        if (flag == 1) {
            if (!Utils.isValidName(name)) {
                isNameOk = false
                changeRegisterBtn()
                return
            }
            isNameOk = true
        }
        if (flag == 2) {
            if (!Utils.isIdCard(idCard)) {
                isIdCardOk = false
                changeRegisterBtn()
                return
            }
            isIdCardOk = true
        }
        if (flag == 3) {
            if (!Utils.isEmail(email)) {
                isEmailOk = false
                changeRegisterBtn()
                return
            }
            isEmailOk = true
        }
        changeRegisterBtn()
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View) {

        val name = fll_name.text ?: ""
        val idCard = (fll_idkard.text ?: "").replace(" ", "")

        // Fast repeated taps are dropped before any branch runs, including the back icon.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.img_back ->
                tipsDialog("确认要放弃开户吗?再次开户需要重新填写上述信息!")
            R.id.rl_exp_date -> showDatePickerDialog()
            R.id.btnsure -> {
                // Blocks only when the name is non-empty and invalid; an empty name cannot get
                // here because changeRegisterBtn removes the listener.
                if (!TextUtils.isEmpty(name) && !isNameOk) {
                    fll_name.changeLabelTextStyleWithAnima(activity?.resources?.getString(R.string.txt_rzxmhit))
                    return
                }
                if (!TextUtils.isEmpty(idCard) && !isIdCardOk) {
                    fll_idkard.changeLabelTextStyleWithAnima("")
                    return
                }
                val emailStr = fll_email.text ?: ""
                // The email is validated again directly at confirm time instead of relying on
                // isEmailOk.
                if (!Utils.isEmail(emailStr)) {
                    fll_email.changeLabelTextStyleWithAnima("请输入正确的电子邮箱")
                    return
                }
                checkIdCard(name, idCard)
            }
            // Starts the picker at the saved index, or 0 when nothing is selected or showId is not
            // numeric; for example showId "3" opens at position 3.
            R.id.rl_sex -> selectVoteDate(sexList, PickerScrollView.onSelectListener { pickers -> selectSex = pickers }, "", selectSex?.showId?.toIntOrNull() ?: 0, sexType)
            R.id.rl_hunyin -> selectVoteDate(hunyinlist, PickerScrollView.onSelectListener { pickers -> selectHunyin = pickers }, "", selectHunyin?.showId?.toIntOrNull() ?: 0, hunyinType)
            R.id.rl_xueli -> selectVoteDate(xueliList, PickerScrollView.onSelectListener { pickers -> selectXueli = pickers }, "", selectXueli?.showId?.toIntOrNull() ?: 0, xueliType)
            R.id.rl_zhiye -> selectVoteDate(zhiyeList, PickerScrollView.onSelectListener { pickers -> selectZhiye = pickers }, "", selectZhiye?.showId?.toIntOrNull() ?: 0, zhiyeType)
        }
    }

    /**
     * Shows the leave dialog and still returns the base result, so the key is not consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipsDialog("确认要放弃开户吗?再次开户需要重新填写上述信息!")
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 失去焦点事件
     */
    override fun onEditFocusChange(id: Int, hasFocus: Boolean) {
        val name = fll_name.text!!
        val idCard = fll_idkard.text!!.replace(" ", "")

        when (id) {
            // Error labels appear only when focus leaves a non-empty field that failed validation,
            // not while typing.
            1 -> if (!hasFocus && !TextUtils.isEmpty(name) && !isNameOk) {
                fll_name.changeLabelTextStyleWithAnima("请输入2-15个汉字")
            }
            2 -> if (!hasFocus) {
                if (!TextUtils.isEmpty(idCard)) {
                    if (!isIdCardOk) {
                        fll_idkard.changeLabelTextStyleWithAnima("")
                    }
                }
            }
            3 -> if (!hasFocus) {
                val emailStr = fll_email.text ?: ""
                if (!TextUtils.isEmpty(emailStr) && !isEmailOk) {
                    fll_email.changeLabelTextStyleWithAnima("请输入正确的电子邮箱")
                }
            }
            4 -> if (!hasFocus) {
                if (!TextUtils.isEmpty(fll_address.text)) {
                    fll_address.changeLabelTextStyleWithAnima("")
                }
            }
        }
    }

    companion object {
        fun newInstance(): AuthenticationFragment {
            return AuthenticationFragment()
        }
    }

    /**
     * Confirming finishes the host activity with the back animation; cancelling only closes the
     * dialog through DismissDialogHandler.
     */
    private fun tipsDialog(content: String) {
        //取消弹框
        val cancelDialog = MessageDialog(activity!!, "", content)
        cancelDialog.setMessage("")
        cancelDialog.setCancelText("")
        cancelDialog.setCanceledOnTouchOutside(false)
        cancelDialog.setOnConfirmListener {
            activity?.finish()
            activity?.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
            return@setOnConfirmListener false
        }

        cancelDialog.setOnCancelListener(DismissDialogHandler)
        cancelDialog.show()
    }

    //region data piker
    private val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        mYear = year
        mMonth = monthOfYear
        mDay = dayOfMonth
        var time = ""
        // Pads month and day to two digits: monthOfYear 2 and day 5 give "Y-03-05", while
        // monthOfYear 10 and day 12 give "Y-11-12".
        if (mMonth + 1 < 10) {
            if (mDay < 10) {
                time = StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString()
            } else {
                time = StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("").toString()
            }
        } else {
            if (mDay < 10) {
                time = StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("").toString()
            } else {
                time = StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString()
            }
        }
        tv_exp_date_tip.visibility = View.VISIBLE
        tv_idkard_exp_date.setTextColor(Color.BLACK)
        tv_idkard_exp_date.text = time
        // The label keeps the dashes; the stored value drops them, so "Y-03-05" becomes "Y0305".
        certificateExpDate = time.replace("-".toRegex(), "")
        // Picking a real date unchecks the long-term box, whose listener ignores the unchecked
        // state, so the new date stays.
        cb_exp_long.isChecked = false
    }

    /**
     * 对时间进行处理
     */
    private fun showDatePickerDialog() {
        // The dialog is built once; later opens reuse it and keep the last picked date instead of
        // resetting to today.
        if (datePickerDialog != null) {
            datePickerDialog?.show()
            return
        }
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)

        // Any exception while building or restyling the dialog is swallowed; the dialog is still
        // shown if it was created.
        try {
            datePickerDialog = if (activity != null)
                DatePickerDialog(activity!!, R.style.Theme_MaterialComponents_Dialog, onDateSetListener, mYear, mMonth, mDay)
            else
                null
            if (datePickerDialog != null)
                setDatePickerDividerColor(datePickerDialog!!)
        } catch (e: Exception) {
        }
        datePickerDialog?.show()

    }
    //endregion


    override fun layout(): Int = R.layout.fragment_authentication

    /**
     * Disposing stops a late response from calling initProperData after the views are gone.
     */
    override fun onDestroyView() {
        properRequest?.dispose()
        super.onDestroyView()
    }

    private fun checkIdCard(name: String, idCard: String) {
        // The values passed to the API come from the tap, but the success handler reads the fields
        // again when the response arrives.
        FundApi.ApiService.checkIdCard(name, idCard)
                .setGlobalProgressDialog(activity as BaseActivity)
                .subscribe({
                    val name1 = this.fll_name.text ?: ""
                    val idCard1 = (this.fll_idkard.text ?: "").replace(" ", "")
                    val zhiye = this.selectZhiye!!.modelId
                    val xueli = this.selectXueli!!.modelId
                    val address = this.fll_address.text
                    val hunyin = this.selectHunyin!!.modelId
                    val sex = this.selectSex!!.modelId
                    val email = this.fll_email.text

                    // Hides this fragment and adds the bank card step in android.R.id.content, so
                    // returning shows this form with its input kept.
                    Utils.hideAndAddFragment(fragmentManager,
                            this,
                            AddBankcardFragment
                                    .create(1, name1, idCard1, zhiye, xueli, address, hunyin, sex, email, certificateExpDate),
                            android.R.id.content, "", true)
                    hideKeyboard()
                }, {
                    error ->
                    error.message?.run {
                        ToastUtil.showToast(activity, this)
                    }
                })
    }

    /**
     * The listener updates the selection field during picking; the TextView is refreshed only when
     * the dialog finishes.
     */
    private fun selectVoteDate(list: ArrayList<Pickers>, listener: PickerScrollView.onSelectListener, title: String, checkId: Int, type: String) {
        selectType = type
        pickerViewDialog = PickerViewDateDialog.newInstance(fragmentManager!!)
                .bindData(title, list, checkId, listener)
                .setOnFinishListener {
                    // type is compared with the four keys; a value matching none only dismisses
                    // the dialog.
                    when (type) {
                        sexType -> tv_sex.text = selectSex?.showConetnt
                        hunyinType -> tv_hunyin.text = selectHunyin?.showConetnt
                        xueliType -> tv_xueli.text = selectXueli?.showConetnt
                        zhiyeType -> tv_zhiye.text = selectZhiye?.showConetnt
                    }
                    pickerViewDialog!!.dismiss()
                }

        (pickerViewDialog as PickerViewDateDialog?)?.show()
    }

    /**
     * The casts assume the DatePicker's first child holds a LinearLayout of NumberPickers; a
     * ClassCastException reaches the catch in showDatePickerDialog.
     */
    private fun setDatePickerDividerColor(datePicker: DatePickerDialog) {
        // 获取 DatePicker
        val mDatePicker = datePicker.datePicker
        // 获取 DatePicker 的年、月、日 布局
        val mContainer = mDatePicker.getChildAt(0) as LinearLayout
        val mSpinner = mContainer.getChildAt(0) as LinearLayout

        for (i in 0 until mSpinner.childCount) {
            // 年、月、日选择器
            val mNumberPicker = mSpinner.getChildAt(i) as NumberPicker
            // NumberPicker keeps its divider in the private field mSelectionDivider, so reflection
            // replaces the drawable; failures while setting it are printed, not thrown.
            val pickerFields = NumberPicker::class.java.declaredFields
            for (pf in pickerFields) {
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        val colorDrawable = ColorDrawable(Color.parseColor(""))
                        pf.set(mNumberPicker, colorDrawable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Stops scanning the fields once the divider field has been handled for this
                    // picker.
                    break
                }
            }
        }

        // Adds a header with a title TextView and a line; the sizes 190 and 7 are raw pixels, not
        // dp.
        val linearLayout = LinearLayout(activity)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 190)
        val tv = TextView(activity)
        tv.text = ""
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.setMargins(30, 30, 30, 30)
        tv.layoutParams = lp
        tv.setTextColor(Color.WHITE)
        linearLayout.addView(tv)
        val line = View(activity)
        val lineParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 7)
        lineParams.setMargins(0, 190, 0, 0)
        line.layoutParams = lineParams
        line.setBackgroundColor(Color.parseColor(""))
        linearLayout.addView(line)
        mDatePicker.addView(linearLayout)
        // Moves the spinner container down by the same 190 pixels so it sits below the added
        // header.
        val params = mContainer.layoutParams as FrameLayout.LayoutParams?
        params?.setMargins(0, 190, 0, 0)
    }
}
