/*
 * Shows a message whose meaning is set by a numeric code and reports the user's answer back to the
 * server. Code -1006 instead shows a form for the certificate expiry date, email, address and four
 * picker choices. The layout is chosen by initData from msgCode. Picker options come from
 * requeryProperListList into initProperData, and saved values are prefilled by initInfo. The
 * confirm and back actions set whichSelected and go through submitRequest, whose success path
 * finishes, opens a web page or runs initAction. Every failure handler replaces msgCode and the
 * message and re-renders. The selection fields, the date fields and certificateExpDate are shared
 * state, written by the picker, date and checkbox listeners and read at submit time.
 */
package cn.ellevel.user.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.entity.BaseRespOrigin
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.entity.Proper
import cn.ellevel.user.entity.ProperList
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.PayInputPasswordFragment
import cn.ellevel.user.network.error.ApiException
import cn.ellevel.user.widget.ActionBar
import cn.ellevel.user.widget.PickerScrollView

import com.lib.dialog.base.BaseLDialog
import com.lib.dialog.base.ViewHandlerListener
import com.lib.dialog.base.ViewHolder
import com.lib.dialog.custom.LDialog

import io.reactivex.functions.Consumer

import java.util.Calendar

class FundTipsActivity : BaseActivity(), View.OnClickListener {

    private var mInflater: LayoutInflater? = null

    private var actionType: String? = null
    /**
     * Set from the intent, defaulting to -1, and overwritten by each error handler with the API
     * code, or -1 for other errors. It picks the layout in initData and the success route in
     * submitRequest.
     */
    private var msgCode: Int = 0
    private var msg: String? = null
    private var fundCode: String? = null
    /**
     * Sent with every request and returned to the caller by actionFinish. It stays null until a
     * button or the home action sets it.
     */
    private var whichSelected: String? = null  // 1 确认 2关闭

    /* 性别 */
    private val sexList = ArrayList<Pickers?>()
    /* 婚姻状况 */
    private val hunyinList = ArrayList<Pickers?>()
    /* 学历 */
    private val xueliList = ArrayList<Pickers?>()
    /* 职业 */
    private val zhiyeList = ArrayList<Pickers?>()

    /**
     * The currently chosen entry of each list. initProperData sets the defaults, and the wheel
     * listener overwrites the entry while the wheel scrolls. Cancel restores it from the row text
     * and confirm copies it into the row. Its modelId is what the form submits.
     */
    private var selectSex: Pickers? = null
    private var selectHunyin: Pickers? = null
    private var selectXueli: Pickers? = null
    private var selectZhiye: Pickers? = null

    /**
     * Values saved in LoginInfo, built in initInfo. initProperData looks up the matching option by
     * name, so these must be set before the options arrive for a saved value to be preselected.
     */
    private var gender: Proper? = null
    private var marriage: Proper? = null
    private var education: Proper? = null
    private var ofundProf: Proper? = null

    /**
     * mMonth is zero-based like Calendar. These are seeded from the saved expiry date in initInfo,
     * or from today when mYear is still 0, and they are read only when the date dialog is first
     * built.
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    /**
     * Built once and reused. Later changes to mYear, mMonth and mDay therefore do not move its
     * starting date.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var selectType: String? = null // 当前选择器类型：性别、婚姻状况、学历、职业
    /**
     * Reassigned in convertView every time a picker dialog is shown, so they always point at the
     * most recent dialog's views.
     */
    var pickerView: PickerScrollView? = null
    var pickerViewTitle: TextView? = null
    private var pickerViewDialog: LDialog? = null

    /**
     * Held as eight digits, year, month, day, for example "20310307". "99991231" marks the
     * long-term option. It is sent with every submitRequest, and an empty value blocks the -1006
     * form.
     */
    private var certificateExpDate: String? = null    // 证件有效期


    protected override fun layout(): Int = R.layout.activity_fund_tips

    /**
     * With a null intent every field keeps its default, so msgCode stays 0, which initData treats
     * through its else branch.
     */
    override fun initIntentData(intent: Intent?) {
        if (intent != null) {
            actionType = intent.getStringExtra(EXTRA_ACTION_TYPE)
            msgCode = intent.getIntExtra(EXTRA_MSG_CODE, -1)
            msg = intent.getStringExtra(EXTRA_MSG)
            fundCode = intent.getStringExtra(EXTRA_FUND_CODE)
        }
    }

    /**
     * tv_msg gets its text before initData decides whether it is visible. The option request
     * starts before initInfo fills in saved values.
     */
    override fun initView() {
        mInflater = layoutInflater
        setStatusBarLightMode(true)
        findViewById<RelativeLayout>(R.id.rl_exp_date).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_sex).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_hunyin).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_xueli).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_zhiye).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_msg).text = msg
        initData()
        // Only the checked state is handled here. Unchecking is done by onDateSet when a real date
        // is picked, and the date text is left unchanged when the user unchecks by hand.
        findViewById<CheckBox>(R.id.cb_exp_long).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // The same sentinel is recognised by initInfo, which re-checks the box when it is
                // the saved value.
                certificateExpDate = "99991231"
                findViewById<TextView>(R.id.tv_exp_date_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_idkard_exp_date).setText("9999-12-31")
                findViewById<TextView>(R.id.tv_idkard_exp_date).setTextColor(Color.GRAY)
            }
        })
        // Closing sends whichSelected "2" with no form fields, and a successful response finishes
        // through actionFinish.
        findViewById<ActionBar>(R.id.action_bar).setOnClickHomeListener(View.OnClickListener {
            whichSelected = "2"
            submitRequest()
        })
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(View.OnClickListener {
            whichSelected = "1"
            // Only the -1006 form is validated, in a fixed order: expiry date, email empty,
            // address empty, then email format. The first failure shows a toast and stops. When
            // every check passes, the password dialog is shown and the request waits for it. Other
            // codes submit at once without form fields.
            if (msgCode == -1006) {
                // The trim predicate removes spaces and control characters from both ends.
                val email = findViewById<EditText>(R.id.et_email).text.toString().trim { it <= ' ' }
                var address = findViewById<EditText>(R.id.et_address).text.toString().trim { it <= ' ' }

                if (TextUtils.isEmpty(certificateExpDate)) {
                    ToastUtil.showToast(baseContext, "请输入您的证件有效期")
                    return@OnClickListener
                }
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(this@FundTipsActivity, "请输入您的电子邮箱")
                    return@OnClickListener
                }

                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(this@FundTipsActivity, "请输入您的地址")
                    return@OnClickListener
                }

                if (!Utils.isEmail(email)) {
                    ToastUtil.showToast(this@FundTipsActivity, "请输入正确的电子邮箱")
                    return@OnClickListener
                }

                this@FundTipsActivity.inputPassword(email, address)
            } else {
                this@FundTipsActivity.submitRequest()
            }

        })
        requeryProperListList()
        initInfo()
    }

    /**
     * Prefills the form from the saved login data. Its values are parsed, stored in fields and
     * shown; nothing is requested from the server here.
     */
    private fun initInfo() {
        val loginInfo = LoginInfo.getInstance()
        if (!TextUtils.isEmpty(loginInfo?.certValidDate)) {
            certificateExpDate = loginInfo!!.certValidDate
            // The saved date is read as year, month and day digit groups. For "20301105" this
            // gives mYear 2030, mMonth 10 (zero-based) and mDay 5, shown as "2030-11-5" without
            // the zero padding that onDateSet adds. A non-numeric group becomes 0.
            mYear = loginInfo.certValidDate?.substring(0, 4)?.toIntOrNull() ?: 0
            mMonth = (loginInfo.certValidDate?.substring(4, 6)?.toIntOrNull() ?: 0) - 1
            mDay = loginInfo.certValidDate?.substring(6, 8)?.toIntOrNull() ?: 0
            findViewById<TextView>(R.id.tv_idkard_exp_date).text = StringBuffer()
                    .append(mYear)
                    .append("-")
                    .append(mMonth + 1)
                    .append("-")
                    .append(mDay)
                    .append("").toString()
            if (loginInfo.certValidDate == "99991231") {
                findViewById<CheckBox>(R.id.cb_exp_long).isChecked = true
            }
        }
        // Each Proper is built only when both code and name are present. The name is the only part
        // that initProperData compares.
        if (!TextUtils.isEmpty(loginInfo?.clientGender)) {
            if (!TextUtils.isEmpty(loginInfo!!.clientGenderName)) {
                gender = Proper()
                gender!!.code = loginInfo.clientGender
                gender!!.name = loginInfo.clientGenderName
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.marriageStatus)) {
            if (!TextUtils.isEmpty(loginInfo!!.marriageStatusName)) {
                marriage = Proper()
                marriage!!.code = loginInfo.marriageStatus
                marriage!!.name = loginInfo.marriageStatusName
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.education)) {
            if (!TextUtils.isEmpty(loginInfo!!.educationName)) {
                education = Proper()
                education!!.code = loginInfo.education
                education!!.name = loginInfo.educationName
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.ofundProfCode)) {
            if (!TextUtils.isEmpty(loginInfo!!.ofundProfCodeName)) {
                ofundProf = Proper()
                ofundProf!!.code = loginInfo.ofundProfCode
                ofundProf!!.name = loginInfo.ofundProfCodeName
            }
        }

        if (!TextUtils.isEmpty(loginInfo?.email)) {
            findViewById<EditText>(R.id.et_email).setText(loginInfo!!.email)
            // Puts the cursor after the prefilled email.
            findViewById<EditText>(R.id.et_email).setSelection(loginInfo.email?.length ?: 0)
        }
        if (!TextUtils.isEmpty(loginInfo?.address)) {
            findViewById<EditText>(R.id.et_address).setText(loginInfo!!.address)
        }
    }

    /**
     * Used by the error handlers after they replace msgCode. Re-running initData makes the layout
     * follow the new code; for example, an error carrying code -1006 switches the screen to the
     * form.
     */
    private fun showMessage(msg: String?) {
        this.msg = msg
        findViewById<TextView>(R.id.tv_msg).text = msg
        initData()
    }

    /**
     * Handles both the rows of this screen and the cancel and confirm buttons of the picker
     * dialog, which convertView registers on this activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_idkard_exp_date, R.id.rl_exp_date, R.id.tv_idkard_exp_date_arrow -> {
                showDatePickerDialog()
            }
            R.id.rl_sex -> {
                // When the options have not loaded, the picker is not opened; a new request is
                // started so a later tap can work.
                if (!Utils.isNotEmpty(sexList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                // The wheel's starting position is parsed from the current selection's showId, and
                // a non-numeric value falls back to 0. The listener writes each scrolled-to entry
                // straight into selectSex, so confirm only has to read it.
                showPickerDialog(sexList,
                        PickerScrollView.onSelectListener { pickers -> this@FundTipsActivity.selectSex = pickers }, "选择性别", selectSex!!.showId
                        ?.toIntOrNull()
                        ?: 0, SEX_TYPE)
            }
            R.id.rl_hunyin -> {
                if (!Utils.isNotEmpty(hunyinList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                showPickerDialog(hunyinList,
                        PickerScrollView.onSelectListener { pickers -> this@FundTipsActivity.selectHunyin = pickers }, "婚姻状况", selectHunyin!!.showId
                        ?.toIntOrNull()
                        ?: 0, HUNYIN_TYPE)
            }
            R.id.rl_xueli -> {
                if (!Utils.isNotEmpty(xueliList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                showPickerDialog(xueliList,
                        PickerScrollView.onSelectListener { pickers -> this@FundTipsActivity.selectXueli = pickers }, "选择学历", selectXueli!!.showId
                        ?.toIntOrNull()
                        ?: 0, XUELI_TYPE)
            }
            R.id.rl_zhiye -> {
                if (!Utils.isNotEmpty(zhiyeList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                showPickerDialog(zhiyeList,
                        PickerScrollView.onSelectListener { pickers -> this@FundTipsActivity.selectZhiye = pickers }, "选择职业", selectZhiye!!.showId
                        ?.toIntOrNull()
                        ?: 0, ZHIYE_TYPE)
            }
            R.id.tv_popupwindows_cancel -> {
                // The wheel stores items as it moves, so the selection goes back to the row's text.
                when (selectType) {
                    // If no entry matches the row text, the scrolled-to selection is kept.
                    HUNYIN_TYPE -> selectHunyin = findShown(hunyinList, R.id.tv_hunyin) ?: selectHunyin
                    SEX_TYPE -> selectSex = findShown(sexList, R.id.tv_sex) ?: selectSex
                    XUELI_TYPE -> selectXueli = findShown(xueliList, R.id.tv_xueli) ?: selectXueli
                    ZHIYE_TYPE -> selectZhiye = findShown(zhiyeList, R.id.tv_zhiye) ?: selectZhiye
                }
                pickerViewDialog?.dismiss()
            }
            // Confirm copies the current selection's text into the row. That row text is also what
            // cancel later restores from, so the two must stay in step.
            R.id.tv_popupwindows_confirm -> {
                if (pickerViewDialog != null) {
                    when (selectType) {
                        HUNYIN_TYPE -> findViewById<TextView>(R.id.tv_hunyin).text = selectHunyin!!.showConetnt
                        SEX_TYPE -> {
                            findViewById<TextView>(R.id.tv_sex).text = selectSex!!.showConetnt
                        }
                        XUELI_TYPE -> {
                            findViewById<TextView>(R.id.tv_xueli).text = selectXueli!!.showConetnt
                        }
                        ZHIYE_TYPE -> {
                            findViewById<TextView>(R.id.tv_zhiye).text = selectZhiye!!.showConetnt
                        }
                    }
                }
                pickerViewDialog?.dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * mYear of 0 means initInfo found no saved date, so the dialog opens on today. A failure while
     * styling is ignored so the dialog still opens.
     */
    private fun showDatePickerDialog() {
        if (datePickerDialog == null) {
            if (mYear == 0) {
                //获取当前的年月日
                val calendar = Calendar.getInstance()
                mYear = calendar.get(Calendar.YEAR)
                mMonth = calendar.get(Calendar.MONTH)
                mDay = calendar.get(Calendar.DAY_OF_MONTH)
            }
            datePickerDialog = DatePickerDialog(this, R.style.Theme_MaterialComponents_Dialog_Alert, onDateSetListener, mYear, mMonth, mDay)
            try {
                setDatePickerDividerColor(datePickerDialog!!)
            } catch (e: Exception) {
            }

        }

        datePickerDialog!!.show()
    }

    /**
     * The month arrives zero-based and both month and day are padded to two digits. For example,
     * 2031, month 2, day 7 gives "2031-03-07" on screen and "20310307" stored. Picking any date
     * clears the long-term checkbox.
     */
    private val onDateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            mYear = year
            mMonth = month
            mDay = dayOfMonth
            val sb: String
            if (mMonth + 1 < 10) {
                if (mDay < 10) {
                    sb = StringBuffer()
                            .append(mYear).append("-")
                            .append("0").append(mMonth + 1).append("-")
                            .append("0").append(mDay).append("").toString()
                } else {
                    sb = StringBuffer()
                            .append(mYear).append("-")
                            .append("0").append(mMonth + 1).append("-")
                            .append(mDay).append("").toString()
                }
            } else {
                if (mDay < 10) {
                    sb = StringBuffer()
                            .append(mYear).append("-")
                            .append(mMonth + 1).append("-")
                            .append("0").append(mDay).append("").toString()
                } else {
                    sb = StringBuffer()
                            .append(mYear).append("-")
                            .append(mMonth + 1).append("-")
                            .append(mDay).append("").toString()
                }
            }
            findViewById<TextView>(R.id.tv_exp_date_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_idkard_exp_date).setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.tv_idkard_exp_date).text = sb
            certificateExpDate = sb.replace("-".toRegex(), "")
            findViewById<CheckBox>(R.id.cb_exp_long).isChecked = false
        }
    }


    /**
     * 设置DatePickerDialog间分割线颜色
     *
     * @param datePickerDialog
     * @throws Exception
     */
    private fun setDatePickerDividerColor(datePickerDialog: DatePickerDialog) {
        // Relies on the spinner layout of DatePicker: a first child LinearLayout holding a
        // LinearLayout of NumberPickers. Any other structure throws on a cast, which
        // showDatePickerDialog catches. The divider colour goes through reflection on
        // NumberPicker's declared field mSelectionDivider.
        val mDatePicker = datePickerDialog.datePicker
        val ll_1 = mDatePicker.getChildAt(0) as LinearLayout
        val ll_2 = ll_1.getChildAt(0) as LinearLayout
        for (j in 0 until ll_2.childCount) {
            //获取NumberPicker
            val picker = ll_2.getChildAt(j) as NumberPicker
            val pickerFields = NumberPicker::class.java.declaredFields
            for (pf in pickerFields) {
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        //修改分割线颜色
                        pf.set(picker, ColorDrawable(Color.parseColor("#cca25d")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Only one field has that name, so the scan stops once it is set.
                    break
                }
            }
        }
        // DatePicker is a FrameLayout, so the added header and divider stack at its top. The
        // picker's own content is pushed down by a 190 px top margin to sit below them. All sizes
        // here are raw pixels.
        val topLl = LinearLayout(this)
        topLl.orientation = LinearLayout.VERTICAL
        topLl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 190)
        val titleTv = TextView(this)
        titleTv.text = "证件有效期"
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(30, 30, 30, 30)
        titleTv.layoutParams = lp
        titleTv.setTextColor(Color.WHITE)
        topLl.addView(titleTv)
        val divider = View(this)
        val dividerLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7)
        // A top margin of 190 px less its own height puts the divider at the bottom edge of the header.
        dividerLp.setMargins(0, 190 - 7, 0, 0)
        divider.layoutParams = dividerLp
        divider.setBackgroundColor(Color.parseColor("#cca25d"))

        mDatePicker.addView(topLl)
        mDatePicker.addView(divider)
        // The cast holds because children of a FrameLayout carry FrameLayout layout params.
        val childLp = ll_1.layoutParams as FrameLayout.LayoutParams
        childLp.setMargins(0, 190, 0, 0)
    }

    /**
     * On success the four option lists are rebuilt. On failure the error code and message replace
     * the current ones through showMessage, which can change the layout.
     */
    private fun requeryProperListList() {
        FundApi.ApiService.getProperList()
                .subscribe(Consumer<ProperList> { properList -> this.initProperData(properList) },
                        Consumer<Throwable> { throwable ->
                            msgCode = if (throwable is ApiException) throwable.apiCode.toInt() else -1
                            this@FundTipsActivity.showMessage(throwable.message)
                        })
    }

    /**
     * Clearing first makes a repeated request replace the lists instead of appending to them. Each
     * option becomes a Pickers built from its name, its index as a string and its code. It is
     * selected when its name equals the saved value, or, with no saved value, when its name equals
     * the fixed default for that list. With duplicate names, the last match wins.
     */
    private fun initProperData(properList: ProperList) {
        sexList.clear()
        hunyinList.clear()
        xueliList.clear()
        zhiyeList.clear()
        val clientGenderList = properList.clientGenderList
        if (clientGenderList != null) {
            for (index in clientGenderList.indices) {
                val proper = clientGenderList[index]
                val pickers = Pickers(proper.name, "" + index, proper.code)
                if (gender != null) {
                    if (proper.name == gender!!.name) {
                        selectSex = pickers
                    }
                } else if (proper.name == "男") {
                    selectSex = pickers
                }
                sexList.add(pickers)
            }
        }

        val marriageStatusList = properList.marriageStatusList
        if (marriageStatusList != null) {
            for (index in marriageStatusList.indices) {
                val proper = marriageStatusList[index]
                val pickers = Pickers(proper.name, "" + index, proper.code)
                if (marriage != null) {
                    if (proper.name == marriage!!.name) {
                        selectHunyin = pickers
                    }
                } else if (proper.name == "保密") {
                    selectHunyin = pickers
                }
                hunyinList.add(pickers)
            }
        }

        val educationList = properList.educationList
        if (educationList != null) {
            for (index in educationList.indices) {
                val proper = educationList[index]
                val pickers = Pickers(proper.name, "" + index, proper.code)
                if (education != null) {
                    if (proper.name == education!!.name) {
                        selectXueli = pickers
                    }
                } else if (proper.name == "初中及以下") {
                    selectXueli = pickers
                }
                xueliList.add(pickers)
            }
        }

        val ofundProfList = properList.ofundProfList
        if (ofundProfList != null) {
            for (index in ofundProfList.indices) {
                val proper = ofundProfList[index]
                val pickers = Pickers(proper.name, "" + index, proper.code)
                if (ofundProf != null) {
                    if (proper.name == ofundProf!!.name) {
                        selectZhiye = pickers
                    }
                } else if (proper.name == "其他") {
                    selectZhiye = pickers
                }
                zhiyeList.add(pickers)
            }
        }
        // Each row shows the chosen entry's text, which findShown later compares against.
        findViewById<TextView>(R.id.tv_sex).text = selectSex!!.showConetnt
        findViewById<TextView>(R.id.tv_hunyin).text = selectHunyin!!.showConetnt
        findViewById<TextView>(R.id.tv_xueli).text = selectXueli!!.showConetnt
        findViewById<TextView>(R.id.tv_zhiye).text = selectZhiye!!.showConetnt
    }

    /**
     * Returns the first entry whose text equals the row's current text. It returns null when the
     * row text matches nothing, for example when the list is empty.
     */
    private fun findShown(list: ArrayList<Pickers?>, rowId: Int): Pickers? {
        val shown = findViewById<TextView>(rowId).text.toString()
        return list.firstOrNull { it?.showConetnt == shown }
    }

    /**
     * selectType tells the shared cancel and confirm handler in onClick which selection to restore
     * or commit. Each call builds a new dialog and replaces pickerViewDialog. The wheel receives
     * only the non-null entries, the starting position and the listener that writes the selection
     * field.
     */
    private fun showPickerDialog(list: ArrayList<Pickers?>, selectListener: PickerScrollView.onSelectListener,
                                 title: String, position: Int, type: String) {
        selectType = type
        pickerViewDialog = LDialog
                .init(supportFragmentManager)
                .setWidthScale(1.0f)
                .setFullScreen(true)
                .setGravity(Gravity.BOTTOM)
                .setOutCancel(true)
                .setLayoutRes(R.layout.view_pickerscroll_layout)
                .setAnimationStyle(R.style.LDialogBottomAnimation)
                .setBackgroundColorRes(R.color.color_p00_000000)
                .setViewHandlerListener(object : ViewHandlerListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseLDialog<*>) {
                        pickerView = holder.getView(R.id.pickerView) as PickerScrollView
                        pickerViewTitle = holder.getView(R.id.tv_popupwindows_title) as TextView
                        holder.getView(R.id.tv_popupwindows_cancel).setOnClickListener(this@FundTipsActivity)
                        holder.getView(R.id.tv_popupwindows_confirm).setOnClickListener(this@FundTipsActivity)
                        pickerViewTitle!!.text = title
                        pickerView!!.setData(list.filterNotNull().toMutableList())
                        pickerView!!.setSelected(position)
                        pickerView!!.setOnSelectListener(selectListener)
                    }
                })
        pickerViewDialog!!.show()
    }


    /**
     * The title is reset to the default first, so only -1006 shows the form title. Each code
     * chooses between the form and the message and sets the button label. -1002, -1000 and -1003
     * differ only in that label.
     */
    private fun initData() {
        findViewById<ActionBar>(R.id.action_bar).setTitle("提示")
        when (msgCode) {
            -1002, -1000 -> {
                findViewById<ScrollView>(R.id.sv_user_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnConfirm).text = "马上测评"
            }
            -1006 -> {
                findViewById<ActionBar>(R.id.action_bar).setTitle("完善开户信息")
                findViewById<ScrollView>(R.id.sv_user_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_msg).visibility = View.GONE
                findViewById<Button>(R.id.btnConfirm).text = "提交"
            }
            -1003 -> {
                findViewById<ScrollView>(R.id.sv_user_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnConfirm).text = "前往风险测评"
            }
            -1001 -> {
                findViewById<ScrollView>(R.id.sv_user_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnConfirm).text = "继续购买"
            }
            else -> {
                findViewById<ScrollView>(R.id.sv_user_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnConfirm).text = "已阅读并同意"
            }
        }
    }

    /**
     * Every parameter defaults to null, so the close action and plain confirms send only the
     * context fields. certificateExpDate is always sent as it stands. On success, "1" with -1002,
     * -1000 or -1003 opens the assessment web page and keeps this screen open, -1001 finishes, and
     * other codes run initAction. "2" always finishes.
     */
    private fun submitRequest(strOfundProf: String? = null, strEducation: String? = null,
                              strAddress: String? = null, strMarriage: String? = null,
                              strSex: String? = null, strEmail: String? = null,
                              password: String? = null) {
        val loginInfo = LoginInfo.getInstance()
        FundApi.ApiService.submitRequest(loginInfo?.mobile, loginInfo?.clientId,
                actionType, msg, msgCode, whichSelected, fundCode, strOfundProf,
                strEducation, strAddress, strMarriage, strSex, strEmail, certificateExpDate, password)
                .setGlobalProgressDialog(this)
                .subscribe(Consumer<BaseRespOrigin<Any>> {
                    when (whichSelected) {
                        "1" -> when (msgCode) {
                            -1002, -1000, -1003 -> PageRouter.toWeb(this@FundTipsActivity, "https://app.fundhost.example/h5/#/riskAssementStart", "风险承受能力评估", 2, null)
                            -1001 -> this@FundTipsActivity.actionFinish()
                            else -> this@FundTipsActivity.initAction()
                        }
                        "2" -> this@FundTipsActivity.actionFinish()
                    }
                }, Consumer<Throwable> { throwable ->
            msgCode = if (throwable is ApiException) throwable.apiCode.toInt() else -1
            this@FundTipsActivity.showMessage(throwable.message)
        })
    }

    /**
     * The form is sent only after a password is entered. What is submitted is each selection's
     * modelId together with the email and address already validated by the confirm handler.
     */
    private fun inputPassword(email: String, address: String) {
        PayInputPasswordFragment.newInstance("", "") { password ->
            submitRequest(
                    selectZhiye!!.modelId, selectXueli!!.modelId,
                    address, selectHunyin!!.modelId,
                    selectSex!!.modelId, email, password)
        }.show(supportFragmentManager, null)

    }

    /**
     * Checks the status for the current action and fund. Success closes the screen with the
     * result, and failure re-renders like the other error paths.
     */
    private fun initAction() {
        FundApi.ApiService.checkStatus(actionType, fundCode)
                .setGlobalProgressDialog(this)
                .subscribe(
                        Consumer<BaseRespOrigin<Any>> { objectBaseResp -> this@FundTipsActivity.actionFinish() },
                        Consumer<Throwable> { throwable ->
                            msgCode = if (throwable is ApiException) throwable.apiCode.toInt() else -1
                            this@FundTipsActivity.showMessage(throwable.message)
                        })

    }

    /**
     * Returns whichSelected under RESULT_CODE as the result code. It is null when the user leaves
     * before pressing any button.
     */
    private fun actionFinish() {
        val intent = Intent()
        intent.putExtra(EXTRA_WHICH_SELECTED, whichSelected)
        setResult(RESULT_CODE, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogHelper.infoTagged("wx", ">>requestCode>>" + requestCode + ">>resultCode>>" + resultCode)
        when (requestCode) {
            // Returning from the promotion page runs the status check again. Other codes are
            // ignored.
            PromotionH5Activity.REQUEST_CODE -> this.initAction()
            else -> {
            }
        }
    }

    /**
     * The back key first sets the result and finishes, then still passes the event to the
     * superclass and returns its answer.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            actionFinish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The extra keys are shared with callers that start this screen or read its result. The type
     * constants only tag which picker is open.
     */
    companion object {
        const val EXTRA_ACTION_TYPE = "actionType"
        const val EXTRA_MSG_CODE = "msgCode"
        const val EXTRA_MSG = "msg"
        const val EXTRA_FUND_CODE = "fundCode"
        const val EXTRA_WHICH_SELECTED = "whichSelected"
        const val RESULT_CODE = 0x1030
        private const val SEX_TYPE = "sexType"
        private const val HUNYIN_TYPE = "hunyinType"
        private const val XUELI_TYPE = "xueliType"
        private const val ZHIYE_TYPE = "zhiyeType"
    }

}
