/*
 * Shows and edits a personal account's profile. It fills the screen from the cached LoginInfo,
 * fetches the gender, marital status, education and profession option lists, and lets the user
 * pick values, set a certificate expiry date, change the avatar and submit email and address. Each
 * picker row opens a shared dialog through selectVoteDate, whose finish callback copies the last
 * scrolled Pickers into the matching Proper field and label. The Proper fields and
 * certificateExpDate hold what commitUserData sends, while the select* fields only track picker
 * positions. initInfo runs before initProperData, so saved values take priority over the built-in
 * defaults.
 */
package cn.ellevel.user.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.entity.Proper
import cn.ellevel.user.entity.ProperList
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.extend.loadCircle
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.FlagStore
import cn.ellevel.user.module.common.PageRouter
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.ContextMenuDialog
import cn.ellevel.user.module.fragment.dialog.PickerViewDateDialog
import cn.ellevel.user.widget.PickerScrollView
import com.bumptech.glide.Glide
import com.lib.dialog.custom.LDialog
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.common.ImageLoader
import com.yuyh.library.imgsel.config.ISCameraConfig
import com.yuyh.library.imgsel.config.ISListConfig
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_identity_info1.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Calendar

/**
 * 个人类型，登陆信息完善
 */
class IdentityInfo1Activity : BaseActivity(), View.OnClickListener, ContextMenuDialog.OnMemuItemSelectedListener {

    /**
     * Holds the picker dialog now on screen so its own finish callback can dismiss it; each picker
     * opening replaces it.
     */
    private var pickerViewDialog: LDialog? = null

    /**
     * Last entry reported by each picker's scroll listener, read by the finish callback when the
     * user confirms; initProperData also presets it to the saved or default entry, and onClick
     * falls back to the first list entry when it is still null.
     */
    private var selectSex: Pickers? = null
    private var selectHunyin: Pickers? = null
    private var selectXueli: Pickers? = null
    private var selectZhiye: Pickers? = null

    /**
     * Chosen values as code/name pairs; their codes are what commitUserData submits, and null
     * means nothing was saved or defaulted yet.
     */
    private var gender: Proper? = null
    private var marriage: Proper? = null
    private var education: Proper? = null
    private var ofundProf: Proper? = null
    /**
     * Expiry as eight digits in yyyyMMdd form without separators, written by initInfo, the date
     * dialog or the long-term checkbox.
     */
    private var certificateExpDate: String? = null
    /**
     * Key of the picker last opened; the finish callback switches on its own captured parameter
     * rather than this field.
     */
    private var selectType: String? = null
    /**
     * Created once and then reused, so later openings start at the date the dialog itself last
     * held.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Option lists in server order, filled by initProperData; while one is empty, clicking its row
     * re-fetches instead of opening a picker.
     */
    private val sexList = ArrayList<Pickers>()
    private val hunyinlist = ArrayList<Pickers>()
    private val xueliList = ArrayList<Pickers>()
    private val zhiyeList = ArrayList<Pickers>()
    /**
     * Date parts for the date dialog; mMonth is zero-based as in Calendar, and an mYear of 0 means
     * unset, so showDatePickerDialog falls back to today.
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0

    /**
     * Local path of the chosen avatar file, kept so the upload success handler can draw the same
     * image.
     */
    private var picPath: String? = null

    override fun layout(): Int {
        return R.layout.activity_identity_info1
    }

    /**
     * Routes image selector results by the request codes passed in openCamera and openPhotoList;
     * any other code only reaches the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            onCaremaResult(resultCode, data)
        } else if (requestCode === REQUEST_CODE_GALLERY) {
            onGalleryResult(resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Wires listeners and loads data. initData can tick cb_exp_long before its listener is
     * attached below, so that first tick does not run the listener's grey-text styling.
     */
    override fun initView() {
        setStatusBarLightMode(false)
        // With the flag off the expiry row is hidden, and onClick then skips the expiry check
        // because it tests the row's visibility.
        if(!Utils.isCertExpDateEnabled()){
            rl_exp_date.visibility = View.GONE
        }
        findViewById<View>(R.id.iv_idcard_title).setOnClickListener(this)

        rl_exp_date.setOnClickListener(this)
        rl_sex.setOnClickListener(this)
        rl_hunyin.setOnClickListener(this)
        rl_xueli.setOnClickListener(this)
        rl_zhiye.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)

        // The toolbar back action and the hardware back key both report RESULT_OK, even when
        // nothing was submitted.
        action_bar.setOnClickHomeListener(View.OnClickListener {
            this.setResult(Activity.RESULT_OK)
            finish()
        })

        this.initData()
        cb_exp_long.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Checking stores the long-term date 20991231 and shows it greyed. Unchecking
                // leaves certificateExpDate as it was; only onDateSet clears the box.
                if(isChecked){
                    certificateExpDate = "20991231"
                    tv_exp_date_tip.visibility = View.VISIBLE
                    tv_idkard_exp_date.text = "2099-12-31"
                    tv_idkard_exp_date.setTextColor(Color.GRAY)
                }
            }

        })

        //设置图片加载器
        ISNav.getInstance().init(object : ImageLoader {
            // Glide.with(imageView) ties image requests to the view's host lifecycle, while
            // the loader is installed on the shared ISNav instance.
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(imageView!!)
                        .load(path)
                        .into(imageView)
            }
        })
    }

    /**
     * Opens the picker for one list at currentIndex. The scroll listener passed by onClick updates
     * the matching select* field, and the finish callback copies that field into the Proper and
     * its label. The argument handed to the finish callback is not used, so the stored value is
     * whatever the scroll listener last set, or the entry onClick preset. For example, scrolling
     * to the third sex entry and confirming gives gender that entry's modelId as code and
     * showConetnt as name.
     */
    private fun selectVoteDate(list: ArrayList<Pickers>,
                               selecterListener: PickerScrollView.onSelectListener,
                               menuTitle: String,
                               currentIndex: Int,
                               selectType: String) {
        this.selectType = selectType
        val fragmentManager = this.supportFragmentManager

        pickerViewDialog = PickerViewDateDialog.newInstance(fragmentManager)
                .bindData(menuTitle, list, currentIndex, selecterListener)
                .setOnFinishListener { select: Pickers? ->
                    when (selectType) {
                        // The Proper is created lazily when nothing was saved or defaulted;
                        // selectSex is non-null here because onClick sets it before opening the
                        // dialog.
                        SELECT_TYPE_GENDER_KEY -> {
                            if (this.gender == null) {
                                this.gender = Proper()
                            }
                            this.gender!!.code = selectSex!!.modelId
                            this.gender!!.name = selectSex!!.showConetnt
                            tv_sex.text = selectSex!!.showConetnt
                        }
                        SELECT_TYPE_MARITAL_KEY -> {
                            if (this.marriage == null) {
                                this.marriage = Proper()
                            }
                            this.marriage!!.code = selectHunyin!!.modelId
                            this.marriage!!.name = selectHunyin!!.showConetnt
                            tv_hunyin.text = selectHunyin!!.showConetnt
                        }
                        SELECT_TYPE_EDUCATION_KEY -> {
                            if (this.education == null) {
                                this.education = Proper()
                            }
                            this.education!!.code = selectXueli!!.modelId
                            this.education!!.name = selectXueli!!.showConetnt
                            tv_xueli.text = selectXueli!!.showConetnt
                        }
                        SELECT_TYPE_PROFESSION_KEY -> {
                            if (this.ofundProf == null) {
                                this.ofundProf = Proper()
                            }
                            this.ofundProf!!.code = selectZhiye!!.modelId
                            this.ofundProf!!.name = selectZhiye!!.showConetnt
                            tv_zhiye.text = selectZhiye!!.showConetnt
                        }
                    }
                    // Runs after every branch, so an unknown key still closes the dialog without
                    // storing anything.
                    this.pickerViewDialog!!.dismiss()
                }
        pickerViewDialog?.let { this.pickerViewDialog!!.show() }
    }

    /**
     * Builds the dialog on first use from the saved date, or from today when mYear is 0; later
     * calls only reshow the same instance.
     */
    private fun showDatePickerDialog() {
        if (datePickerDialog == null) {
            val localObject: Calendar
            if (mYear == 0) {
                localObject = Calendar.getInstance()
                mYear = localObject.get(Calendar.YEAR)
                mMonth = localObject.get(Calendar.MONTH)
                mDay = localObject.get(Calendar.DAY_OF_MONTH)
            }

            // A saved long-term value such as 99991231 gives mYear 9999, which is clamped to 2099
            // so the starting date lies within the maximum set below.
            DatePickerDialog(this, R.style.Theme_MaterialComponents_Dialog_Alert,
                    onDateSetListener,
                    if (mYear > 2099) 2099 else mYear, mMonth, mDay)
                    .also { datePickerDialog = it }

            // The upper bound is the last millisecond of 2099-12-31 in the default time zone, the
            // same date the long-term checkbox writes; no lower bound is set.
            val maxCal = Calendar.getInstance()
            maxCal.set(Calendar.YEAR, 2099)
            maxCal.set(Calendar.MONTH, 11)
            maxCal.set(Calendar.DAY_OF_MONTH, 31)
            maxCal.set(Calendar.HOUR_OF_DAY, 23)
            maxCal.set(Calendar.MINUTE, 59)
            maxCal.set(Calendar.SECOND, 59)
            maxCal.set(Calendar.MILLISECOND, 999)
            datePickerDialog!!.datePicker.setMaxDate(maxCal.getTimeInMillis())

            // Styling errors are swallowed, so the dialog still appears with its default look.
            try {
                setDatePickerDividerColor(datePickerDialog!!)
            } catch (e: Exception) {
            }
        }
        datePickerDialog!!.show()
    }

    /**
     * Fills the header from LoginInfo when one is cached, reapplies every profile field, then
     * re-requests the option lists. It runs from initView and again after refreshAuthInfo.
     */
    private fun initData() {
        val loginInfo = LoginInfo.getInstance()
        loginInfo?.let {
            riv_logo.loadCircle(loginInfo.img, R.drawable.login_avatar, R.drawable.login_avatar)
            tv_name.text = loginInfo.hideName
            tv_identity.text = loginInfo.hideIdCard
            tv_phone.text = loginInfo.hideMoblie
        }
        initInfo()
        requeryProperListList()
    }

    /**
     * Copies saved values from LoginInfo into the Proper fields and views. A Proper is built only
     * when both its code and its name are non-empty; otherwise the field keeps its previous value.
     */
    private fun initInfo() {
        val loginInfo = LoginInfo.getInstance()

        //初始化性别
        if (!TextUtils.isEmpty(loginInfo?.clientGender)) {
            if (!TextUtils.isEmpty(loginInfo!!.clientGenderName)) {
                gender = Proper()
                gender!!.code = loginInfo.clientGender
                gender!!.name = loginInfo.clientGenderName
            }
        }

        //初始化婚姻状况
        if (!TextUtils.isEmpty(loginInfo?.marriageStatus)) {
            if (!TextUtils.isEmpty(loginInfo!!.marriageStatusName)) {
                marriage = Proper()
                marriage!!.code = loginInfo.marriageStatus
                marriage!!.name = loginInfo.marriageStatusName
            }
        }

        //出初始化学历
        if (!TextUtils.isEmpty(loginInfo?.education)) {
            if (!TextUtils.isEmpty(loginInfo!!.educationName)) {
                education = Proper()
                education!!.code = loginInfo.education
                education!!.name = loginInfo.educationName
            }
        }

        //初始化职业
        if (!TextUtils.isEmpty(loginInfo?.ofundProfCode)) {
            if (!TextUtils.isEmpty(loginInfo!!.ofundProfCodeName)) {
                ofundProf = Proper()
                ofundProf!!.code = loginInfo.ofundProfCode
                ofundProf!!.name = loginInfo.ofundProfCodeName
            }
        }

        //初始化有效期
        if (!TextUtils.isEmpty(loginInfo?.certValidDate)) {
            // certValidDate is read as yyyyMMdd. For example, 20301231 gives mYear 2030, mMonth 11
            // (zero-based) and mDay 31, and the label shows 2030-12-31. Month and day are not
            // zero-padded here, so 20300105 shows as 2030-1-5.
            certificateExpDate = loginInfo!!.certValidDate
            mYear = certificateExpDate?.substring(0,4)?.toIntOrNull() ?: 0
            mMonth = (certificateExpDate?.substring(4,6)?.toIntOrNull() ?: 0) -1
            mDay = certificateExpDate?.substring(6,8)?.toIntOrNull() ?: 0
            tv_idkard_exp_date.text = "$mYear-${mMonth+1}-$mDay"
            // Either long-term value ticks the box. During initView the listener is not attached
            // yet; on a later refresh a box that changes to ticked runs the listener, which writes
            // 20991231.
            if(loginInfo!!.certValidDate == "99991231" || loginInfo!!.certValidDate == "20991231"){
                cb_exp_long.isChecked = true
            }
        }

        //初始化电子邮箱
        if (!TextUtils.isEmpty(loginInfo?.email)) {
            // Moves the cursor to the end of the prefilled email.
            et_email.setText(loginInfo!!.email)
            et_email.setSelection(loginInfo.email?.length ?: 0)
        }

        //初始化地址
        if (!TextUtils.isEmpty(loginInfo?.address)) {
            et_address.setText(loginInfo!!.address)
        }

        //投资者准入
        if ("1" == loginInfo?.admittance) {
            tv_zhunru.text = "已符合"
            tv_zhunru.setTextColor(this.getCompatColor(R.color.color_2f3133))
            tv_zhunru.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_true, 0)
        } else {
            tv_zhunru.text = "未符合"
            tv_zhunru.setTextColor(this.getCompatColor(R.color.color_595959))
            tv_zhunru.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_nor, 0)
        }

        //客户风险等级
        if (!TextUtils.isEmpty(loginInfo?.customRiskLevelName)) {
            tv_risklevel.text = loginInfo!!.customRiskLevelName
            // The risk level is displayed as received; only this exact unassessed label gets the
            // neutral colour and icon.
            if ("未测评" == loginInfo.customRiskLevelName) {
                tv_risklevel.setTextColor(this.getCompatColor(R.color.color_595959))
                tv_risklevel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_nor, 0)
            } else {
                tv_risklevel.setTextColor(this.getCompatColor(R.color.color_2f3133))
                tv_risklevel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_true, 0)
            }
        } else {
            tv_risklevel.text = "未知"
            tv_risklevel.setTextColor(this.getCompatColor(R.color.color_595959))
            tv_risklevel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_nor, 0)
        }

        //是否专业投资者
        if (!TextUtils.isEmpty(loginInfo?.customLevel)) {
            // A customLevel of "1" shows the ordinary-investor label, and any other non-empty
            // value shows the professional one.
            if ("1" == loginInfo!!.customLevel) {
                tv_risker.text = "普通投资者"
            } else {
                tv_risker.text = "专业投资者"
            }
            tv_risker.setTextColor(this.getCompatColor(R.color.color_2f3133))
            tv_risker.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_true, 0)
        } else {
            tv_risker.text = "未知"
            tv_risker.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_nor, 0)
        }

        //认证状态
        if(FlagStore.isDefaultEnabled()){
            tv_investor.text = "已认证"
            tv_investor.setTextColor(this.getCompatColor(R.color.color_2f3133))
            tv_investor.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_true, 0)
        }else{
            tv_investor.text = "未认证"
            tv_investor.setTextColor(this.getCompatColor(R.color.color_595959))
            tv_investor.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.statu_nor, 0)
        }

        //年龄
        if (!TextUtils.isEmpty(loginInfo?.age)) {
            tv_age.text = loginInfo!!.age
        }
    }

    /**
     * Opens the selector's camera with a 1:1 crop at 80dp square. The resulting path returns
     * through onActivityResult to onCaremaResult.
     */
    private fun openCamera() {
        val config = ISCameraConfig.Builder().needCrop(true)
                .cropSize(1, 1, dp2px(80.0f), dp2px(80.0f))
                .build()
        ISNav.getInstance().toCameraActivity(this, config, REQUEST_CODE_CAMERA)
    }

    /**
     * Opens a single-select gallery with the same 1:1, 80dp crop and no camera tile. The chosen
     * path comes back inside a list to onGalleryResult.
     */
    private fun openPhotoList() {
        val config = ISListConfig.Builder()
                .multiSelect(false)
                .rememberSelected(false)
                .btnBgColor(Color.WHITE)
                .btnTextColor(this.getCompatColor(R.color.color_cca25d))
                .statusBarColor(this.getCompatColor(R.color.color_2f3133))
                .backResId(R.drawable.actionbar_back)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(this.getCompatColor(R.color.color_2f3133))
                .cropSize(1, 1, dp2px(80.0f), dp2px(80.0f))
                .needCrop(true)
                .needCamera(false)
                .maxNum(9)
                .build()
        ISNav.getInstance().toListActivity(this, config, REQUEST_CODE_GALLERY)
    }

    /**
     * Re-fetches the login info and rebuilds the screen. The emitted LoginInfo is ignored, and
     * initData reads LoginInfo.getInstance() again.
     */
    private fun refreshAuthInfo() {
        FundApi.ApiService.queryLoginInfo()
                .subscribe(Consumer<LoginInfo> { loginInfo ->
                    initData()
                }, Consumer { throwable: Throwable ->
                    ToastUtil.showToast(this@IdentityInfo1Activity, throwable.message)
                })
    }

    /**
     * Fetches the four option lists behind the global progress dialog. On failure the error is
     * toasted and the lists keep their old contents, so row clicks keep retrying while a list is
     * empty.
     */
    private fun requeryProperListList() {
        FundApi.ApiService.queryProperList().setGlobalProgressDialog(this)
                .subscribe(Consumer<ProperList> { properList ->
                    this.initProperData(properList)
                }, Consumer<Throwable> { throwable ->
                    ToastUtil.showToast(this@IdentityInfo1Activity, throwable.message)
                })
    }

    /**
     * Turns each server list into Pickers, with the list position as the middle argument, which
     * onClick later parses from showId as the picker's start index. A saved value is matched by
     * name, not by code. With nothing saved, a fixed default entry is chosen; if no entry has that
     * name, the field stays null and its label blank. A list missing from the response leaves the
     * old list and selection untouched.
     */
    private fun initProperData(properList: ProperList) {

        properList.clientGenderList?.let { genders ->
            this.sexList.clear()
            for (i in genders.indices) {
                val proper = genders[i]
                // For example, the third entry becomes Pickers(name, "2", code), and modelId is
                // what the finish callback later stores as the code.
                val pickers = Pickers(proper.name, "" + i.toString(), proper.code)
                if (this.gender != null) {
                    // If the server has renamed a saved entry, nothing matches, selectSex stays
                    // null and the picker opens at the first entry, while the label still shows
                    // the saved name.
                    if (proper.name == this.gender?.name) {
                        this.selectSex = pickers
                    }
                } else if (proper.name == "男") {
                    this.gender = Proper()
                    this.gender!!.code = pickers.modelId
                    this.gender!!.name = pickers.showConetnt
                    this.selectSex = pickers
                }
                // Entries are appended after each list is cleared above.
                this.sexList.add(pickers)
            }
        }

        properList.marriageStatusList?.let { marriageStatusList ->
            this.hunyinlist.clear()
            for (i in marriageStatusList.indices) {
                val proper = marriageStatusList[i]
                val pickers = Pickers(proper.name, "" + i.toString(), proper.code)
                if (this.marriage != null) {
                    if (proper.name == this.marriage?.name) {
                        this.selectHunyin = pickers
                    }
                } else if (proper.name == "保密") {
                    this.marriage = Proper()
                    this.marriage!!.code = pickers.modelId
                    this.marriage!!.name = pickers.showConetnt
                    this.selectHunyin = pickers
                }
                this.hunyinlist.add(pickers)
            }
        }

        properList.educationList?.let { educationList ->
            this.xueliList.clear()
            for (i in educationList.indices) {
                val proper = educationList[i]
                val pickers = Pickers(proper.name, "" + i.toString(), proper.code)
                if (this.education != null) {
                    if (proper.name == this.education?.name) {
                        this.selectXueli = pickers
                    }
                } else if (proper.name == "初中及以下") {
                    this.education = Proper()
                    this.education!!.code = pickers.modelId
                    this.education!!.name = pickers.showConetnt
                    this.selectXueli = pickers
                }
                this.xueliList.add(pickers)
            }
        }

        properList.ofundProfList?.let { ofundProfList ->
            this.zhiyeList.clear()
            for (i in ofundProfList.indices) {
                val proper = ofundProfList[i]
                val pickers = Pickers(proper.name, "" + i.toString(), proper.code)
                if (this.ofundProf != null) {
                    if (proper.name == this.ofundProf?.name) {
                        this.selectZhiye = pickers
                    }
                } else if (proper.name == "其他") {
                    this.ofundProf = Proper()
                    this.ofundProf!!.code = pickers.modelId
                    this.ofundProf!!.name = pickers.showConetnt
                    this.selectZhiye = pickers
                }
                this.zhiyeList.add(pickers)
            }
        }

        // Labels are rewritten from the Proper fields after every list is processed, so a default
        // chosen above shows at once.
        gender?.let {
            tv_sex.text = it.name
        } ?: kotlin.run {
            tv_sex.text = ""
        }

        marriage?.let {
            tv_hunyin.text = it.name
        } ?: kotlin.run {
            tv_hunyin.text = ""
        }

        education?.let {
            tv_xueli.text = it.name
        } ?: kotlin.run {
            tv_xueli.text = ""
        }

        ofundProf?.let {
            tv_zhiye.text = it.name
        } ?: kotlin.run {
            tv_zhiye.text = ""
        }
    }

    /**
     * Confirm validates and then submits. Each picker row opens its dialog only when its list is
     * loaded; otherwise it re-fetches and stops.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.btnConfirm -> {
                // Trimming drops every character at or below a space from both ends, so input made
                // only of whitespace counts as empty.
                val email = et_email!!.text.toString().trim { it <= ' ' }
                val address = et_address!!.text.toString().trim { it <= ' ' }
                // Checks run in a fixed order and stop at the first failure. Expiry is required
                // only while its row is visible. Email format is checked last, so a malformed
                // email with an empty address shows the address prompt.
                if (rl_exp_date!!.visibility == View.VISIBLE ){
                    if(TextUtils.isEmpty(certificateExpDate)){
                        ToastUtil.showToast(this, "请输入您的证件有效期")
                        return
                    }
                }

                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(this, "请输入您的电子邮箱")
                    return
                }

                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(this, "请输入您的地址")
                    return
                }

                if (!Utils.isEmail(email)) {
                    ToastUtil.showToast(this, "请输入正确的电子邮箱")
                    return
                }

                // A code is null when its Proper was never saved or defaulted; such codes are
                // passed through unchanged.
                this.commitUserData(email,
                        address,
                        marriage?.code,
                        education?.code,
                        ofundProf?.code,
                        gender?.code,
                        certificateExpDate)
            }

            // Opens the photo source menu; the choice arrives in onMemuDialogItemSelected.
            R.id.iv_idcard_title,
            R.id.riv_logo -> showMenuDialog(v)

            R.id.rl_exp_date,
            R.id.tv_idkard_exp_date,
            R.id.tv_idkard_exp_date_arrow ->{
                showDatePickerDialog()
            }


            R.id.rl_sex -> {
                if (!Utils.isNotEmpty(sexList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                // With no saved or default match, the picker starts at the first entry, and that
                // entry is stored if the user confirms without scrolling.
                if (selectSex == null) selectSex = sexList[0]
                selectVoteDate(sexList,
                        PickerScrollView.onSelectListener { pickers -> this.selectSex = pickers },
                        "选择性别",
                        selectSex!!.showId?.toIntOrNull() ?: 0,
                        SELECT_TYPE_GENDER_KEY)
            }

            R.id.rl_hunyin -> {
                if (!Utils.isNotEmpty(hunyinlist)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                if (selectHunyin == null) selectHunyin = hunyinlist[0]
                selectVoteDate(hunyinlist,
                        PickerScrollView.onSelectListener { pickers -> this.selectHunyin = pickers },
                        "婚姻状况",
                        selectHunyin!!.showId?.toIntOrNull() ?: 0,
                        SELECT_TYPE_MARITAL_KEY)
            }

            R.id.rl_xueli -> {
                if (!Utils.isNotEmpty(xueliList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                if (selectXueli == null) selectXueli = xueliList[0]
                selectVoteDate(xueliList,
                        PickerScrollView.onSelectListener { pickers -> this.selectXueli = pickers },
                        "选择学历",
                        selectXueli!!.showId?.toIntOrNull() ?: 0,
                        SELECT_TYPE_EDUCATION_KEY)
            }

            R.id.rl_zhiye -> {
                if (!Utils.isNotEmpty(zhiyeList)) {
                    ToastUtil.showToast(this, "数据初始化失败，请稍后再试")
                    requeryProperListList()
                    return
                }
                if (selectZhiye == null) selectZhiye = zhiyeList[0]
                selectVoteDate(zhiyeList,
                        PickerScrollView.onSelectListener { pickers -> this.selectZhiye = pickers },
                        "选择职业",
                        selectZhiye!!.showId?.toIntOrNull() ?: 0,
                        SELECT_TYPE_PROFESSION_KEY)
            }

            R.id.tv_investor -> PageRouter.toRealBindCard(this)
        }
    }

    /**
     * Passes the arguments in a different order from its own parameters: profession, education,
     * address, marriage, gender, email, expiry. On success it finishes without calling setResult,
     * unlike the back actions. On failure it toasts the message and the screen stays open.
     */
    private fun commitUserData(email: String?,
                               address: String?,
                               marriageCode: String?,
                               educationCode: String?,
                               professionCode: String?,
                               genderCode: String?,
                               certificateExpDate: String?) {
        FundApi.ApiService.updateUserInfo(professionCode,
                educationCode,
                address,
                marriageCode,
                genderCode,
                email, certificateExpDate)
                .subscribe(Consumer<LoginInfo> {
                    finish()
                }, Consumer<Throwable> { throwable: Throwable ->
                    ToastUtil.showToast(this@IdentityInfo1Activity, throwable.message)
                })
    }

    /**
     * Builds a two-item menu anchored to v; the item ids 0 and 1 are the values
     * onMemuDialogItemSelected switches on.
     */
    fun showMenuDialog(v: View) {
        val menuDialog = ContextMenuDialog(v, true, this)
        menuDialog.addItem(0, 0, "拍照")
        menuDialog.addItem(0, 1, "我的相册")
        menuDialog.show()
    }

    /**
     * Runs on the main thread; an event with isSucceed false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openAccountBroadcastReceiver(result: EventBusType.OpenAccountSucceed) {
        if (result.isSucceed) {
            this.refreshAuthInfo()
        }
    }

    /**
     * Only the item id is checked; group, pos and label are ignored.
     */
    override fun onMemuDialogItemSelected(v: View, label: CharSequence, group: Int, item: Int, pos: Int) {
        when (item) {
            0 -> openCamera()

            1 -> openPhotoList()
        }
    }

    /**
     * Takes the first path from the "result" list, encodes it and uploads it. A cancelled result,
     * an empty list or a file that cannot be decoded stops without any message.
     */
    private fun onGalleryResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK != resultCode) return

        val pathList = data!!.getStringArrayListExtra("result")
        if (pathList != null && pathList.size > 0) {
            picPath = pathList[0]
            val bitmapBase64 = bitmapFileToBase64(picPath)
            if (!TextUtils.isEmpty(bitmapBase64)) {
                this.uploadAvatar(bitmapBase64)
            }
        }
    }

    /**
     * The camera returns a single path under "result" rather than a list; otherwise this matches
     * onGalleryResult.
     */
    private fun onCaremaResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK != resultCode) return

        if (data != null) {
            picPath = data.getStringExtra("result")
            val bitmapBase64 = bitmapFileToBase64(picPath)
            if (!TextUtils.isEmpty(bitmapBase64)) {
                this.uploadAvatar(bitmapBase64)
            }
        }
    }

    /**
     * Uploads the Base64 string with the type label JPEG. On success the avatar is redrawn from
     * the local picPath rather than from the response. Both callers pass only non-empty strings,
     * so they never reach the null branch.
     */
    private fun uploadAvatar(imgStr: String?) {
        try {
            if (imgStr != null) {
                FundApi.ApiService.uploadAvatar(imgStr, "JPEG")
                        .setGlobalProgressDialog(this)
                        .subscribe(Consumer<LoginInfo> {
                            riv_logo.loadCircle(picPath,R.drawable.login_avatar,R.drawable.login_avatar)
                        }, Consumer<Throwable> { throwable: Throwable ->
                            ToastUtil.showToast(this@IdentityInfo1Activity, throwable.message)
                        })
            } else {
                ToastUtil.showToast(this, "选择的图片不可用!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Back sets RESULT_OK and finishes, and the key is still passed to the superclass; other keys
     * go straight through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val SELECT_TYPE_GENDER_KEY: String = "select_type_gender"
        const val SELECT_TYPE_MARITAL_KEY: String = "select_type_marital"
        const val SELECT_TYPE_EDUCATION_KEY: String = "select_type_education"
        const val SELECT_TYPE_PROFESSION_KEY: String = "select_type_profession"
        /**
         * Request codes that onActivityResult uses to tell the camera result from the gallery
         * result.
         */
        private var REQUEST_CODE_CAMERA = 10010
        private var REQUEST_CODE_GALLERY = 10086

        /**
         * Decodes the file at full size and re-encodes it as JPEG at quality 100, whatever its
         * original format, then applies Base64 with DEFAULT flags, which inserts line breaks.
         * Returns null when the path is null, the file cannot be decoded or compression fails.
         */
        fun bitmapFileToBase64(filePath: String?): String? {
            var bitmapBtyes: String? = null

            var bitmat: Bitmap? = null
            var baos: ByteArrayOutputStream? = null
            try {
                bitmat = BitmapFactory.decodeFile(filePath)
                baos = ByteArrayOutputStream()
                if (bitmat != null && bitmat.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                    baos.flush()
                    val byteArray = baos.toByteArray()
                    bitmapBtyes = Base64.encodeToString(byteArray, 0, byteArray.size, Base64.DEFAULT)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    baos!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return bitmapBtyes
        }
    }

    override val isRegisterEventBus: Boolean = true

    /**
     * Restyles the date picker in place. It adds a 190px title block and a 7px line in the #cca25d
     * colour, pushes the original layout down by 190px, and recolours each NumberPicker's divider
     * by reflection on its private mSelectionDivider field. The casts assume the spinner layout,
     * with a row of NumberPickers inside the first child. Any exception stops the remaining steps
     * and keeps what was already applied.
     */
    private fun setDatePickerDividerColor(datePicker: DatePickerDialog) {
        val picker = datePicker.datePicker
        try {
            val pickerLayout = picker.getChildAt(0) as LinearLayout

            // 顶部标题栏
            val startView = LinearLayout(this)
            startView.setOrientation(LinearLayout.VERTICAL)
            startView.setLayoutParams(ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 190))

            val start = TextView(this)
            start.setText("证件有效期")
            start.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            val startparams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            startparams.setMargins(30, 30, 30, 30)
            start.setLayoutParams(startparams)
            start.setTextColor(Color.WHITE)
            startView.addView(start)

            val line = View(this)
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    7)
            // A top margin of 190 - 7 = 183 puts the 7px line at the bottom edge of the 190px
            // title block; both views are added straight to the picker.
            params.setMargins(0, 190 - 7, 0, 0)
            line.setLayoutParams(params)
            line.setBackgroundColor(Color.parseColor("#cca25d"))
            picker.addView(startView)
            picker.addView(line)

            var lp: FrameLayout.LayoutParams? = pickerLayout.layoutParams as FrameLayout.LayoutParams
            // Moves the original content down by the title height so the two do not overlap.
            lp!!.setMargins(0, 190, 0, 0)
            val pickerLayout2 = pickerLayout.getChildAt(0) as LinearLayout
            for (index in 0 until pickerLayout2.childCount) {
                val dataPick = pickerLayout2.getChildAt(index) as NumberPicker
                // Fields are looked up on NumberPicker itself, and the loop stops at the first
                // field with this name; if no field has that name, no divider is recoloured.
                val pf2s = NumberPicker::class.java.getDeclaredFields()
                for (pf2 in pf2s) {
                    if (pf2.name == "mSelectionDivider") {
                        pf2.isAccessible = true
                        try {
                            pf2.set(dataPick, ColorDrawable(Color.parseColor("#cca25d")))      // 设置分割线的颜色值
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Stores the picked date, shows it as yyyy-MM-dd with month and day zero-padded, and keeps
     * certificateExpDate as the same digits without dashes. For example, year 2030, month 0 and
     * day 5 give 2030-01-05 and 20300105.
     */
    private val onDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            mYear = year
            mMonth = month
            mDay = dayOfMonth
            var str: String
            // The four branches cover padding for month and day; the trailing empty append changes
            // nothing.
            str = if (mMonth + 1 < 10) {
                if (mDay < 10) {
                    StringBuffer()
                            .append(mYear).append("-")
                            .append("0").append(mMonth + 1).append("-")
                            .append("0").append(mDay).append(
                    ""
                    ).toString()
                } else {
                    StringBuffer()
                            .append(mYear).append("-")
                            .append("0").append(mMonth + 1).append("-")
                            .append(mDay).append(
                    ""
                    ).toString()
                }
            } else {
                if (mDay < 10) {
                    StringBuffer()
                            .append(mYear).append("-")
                            .append(mMonth + 1).append("-")
                            .append("0").append(mDay).append(
                    ""
                    ).toString()
                } else {
                    StringBuffer()
                            .append(mYear).append("-")
                            .append(mMonth + 1).append("-")
                            .append(mDay).append(
                    ""
                    ).toString()
                }
            }
            tv_exp_date_tip.visibility = View.VISIBLE
            tv_idkard_exp_date.setTextColor(Color.BLACK)
            tv_idkard_exp_date.text = str
            certificateExpDate = str.replace("-","")
            // Unticking runs the checkbox listener, which acts only on ticking, so the date just
            // set is kept.
            cb_exp_long.isChecked = false
        }
    }

}
