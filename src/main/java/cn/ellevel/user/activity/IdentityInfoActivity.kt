/*
 * Shows and edits the signed-in user's identity profile. It covers the avatar, masked name, ID and
 * phone, the gender, marriage, education and profession choices, the certificate expiry date,
 * email and address. initView binds every view and then calls initData, which fills the screen
 * from the LoginInfo singleton through initInfo and asks the server for the option lists that
 * populatePickers turns into four Pickers lists with a preselected entry each. Picker dialogs
 * write into the selected* fields, and the date dialog and the long-term checkbox write
 * certificateExpDate. The confirm button validates everything and sends it through updateUserInfo.
 * The avatar runs from menu to camera or gallery, then crop, setPicToView and uploadAvatar, and an
 * OpenAccountSucceed event reloads the user info and redraws the screen.
 */
package cn.ellevel.user.activity

import android.Manifest
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.api.FundApi
import cn.ellevel.user.common.BaseActivity
import cn.ellevel.user.common.ImageTools
import cn.ellevel.user.common.ToastUtil
import cn.ellevel.user.common.util.FileUtils
import cn.ellevel.user.entity.EventBusType
import cn.ellevel.user.entity.LoginInfo
import cn.ellevel.user.entity.Pickers
import cn.ellevel.user.entity.Proper
import cn.ellevel.user.entity.ProperList
import cn.ellevel.user.extend.load
import cn.ellevel.user.extend.loadCircle
import cn.ellevel.user.extend.setGlobalProgressDialog
import cn.ellevel.user.module.common.Utils
import cn.ellevel.user.module.fragment.dialog.ContextMenuDialog
import cn.ellevel.user.module.fragment.dialog.PickerViewDateDialog
import cn.ellevel.user.widget.ActionBar
import cn.ellevel.user.widget.PickerScrollView
import cn.ellevel.user.widget.RoundImageView

import com.lib.dialog.custom.LDialog

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.util.Calendar

/**
 * The activity is its own click listener for every row and button, and its own listener for the
 * avatar context menu, so onClick and onMemuDialogItemSelected dispatch by view id and item id.
 */
class IdentityInfoActivity : BaseActivity(), View.OnClickListener, ContextMenuDialog.OnMemuItemSelectedListener {
    override fun layout(): Int = R.layout.activity_identity_info
    private lateinit var actionBar: ActionBar
    /**
     * Kept as a field so the finish callback built inside showPickerDialog can dismiss the same
     * dialog it belongs to.
     */
    private var pickerViewDialog: LDialog? = null
    /**
     * The four option lists are filled by populatePickers and cleared on every reload. While a
     * list is empty, tapping its row reloads the lists instead of opening a picker.
     */
    private lateinit var sexList: ArrayList<Pickers>
    private lateinit var hunyinList: ArrayList<Pickers>
    private lateinit var xueliList: ArrayList<Pickers>
    private lateinit var zhiyeList: ArrayList<Pickers>
    private var selectType: String? = null
    /**
     * These keys are passed into showPickerDialog and compared in its finish callback to pick
     * which label to refresh.
     */
    private val sexTypeKey = "sexType"
    private val hunyinTypeKey = "hunyinType"
    private val xueliTypeKey = "xueliType"
    private val zhiyeTypeKey = "zhiyeType"
    /**
     * The current choice for each field. populatePickers sets them, the picker listeners overwrite
     * them while the user scrolls, and confirm sends their model ids. onClick and confirm read
     * them with !!, so both rely on populatePickers having run with non-empty lists.
     */
    private var selectedGender: Pickers? = null
    private var selectedMarriage: Pickers? = null
    private var selectedEducation: Pickers? = null
    private var selectedOfund: Pickers? = null
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * The date the expiry dialog starts from, with a zero-based month as DatePicker uses. mYear of
     * 0 means no date has been set yet. initInfo fills these from the saved expiry date and
     * onDateSetListener from each pick.
     */
    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    /**
     * Saved code and name for each field, built by initInfo only when both are non-empty.
     * populatePickers matches list entries against the name, not the code.
     */
    private var genderProper: Proper? = null
    private var marriageProper: Proper? = null
    private var educationProper: Proper? = null
    private var ofundProper: Proper? = null
    private var cbExpLong: CheckBox? = null
    private var tvExpDateTip: TextView? = null
    private var mInflater: LayoutInflater? = null
    private var tvIdkardExpDate: TextView? = null
    private var rlExpDate: RelativeLayout? = null
    /**
     * Expiry date as yyyyMMdd without dashes, for example "20301231", or "99991231" when the
     * long-term box is checked. When the expiry row is visible, an empty value blocks confirm.
     */
    private var certificateExpDate: String? = null
    /**
     * Must be true for openAccountBroadcastReceiver to receive OpenAccountSucceed events.
     */
    override val isRegisterEventBus: Boolean = true


    /**
     * The four lists must exist and all views must be bound before initData runs, because initData
     * writes the labels and its reload clears and refills the lists.
     */
    override fun initView() {
        setStatusBarLightMode(true)
        mInflater = this.layoutInflater
        sexList = ArrayList()
        hunyinList = ArrayList()
        xueliList = ArrayList()
        zhiyeList = ArrayList()
        actionBar = findViewById(R.id.action_bar) as ActionBar
        rlOne = findViewById(R.id.rl_one) as RelativeLayout
        logoImage = findViewById(R.id.logo_image) as RoundImageView
        tvName = findViewById(R.id.tv_name) as TextView
        tvIdentity = findViewById(R.id.tv_identity) as TextView
        tvPhone = findViewById(R.id.tv_phone) as TextView
        arrowTwo = findViewById(R.id.arrow_two) as ImageView
        arrowThree = findViewById(R.id.arrow_three) as ImageView
        rlSex = findViewById(R.id.rl_sex) as RelativeLayout
        rlHunyin = findViewById(R.id.rl_hunyin) as RelativeLayout
        rlXueli = findViewById(R.id.rl_xueli) as RelativeLayout
        rlZhiye = findViewById(R.id.rl_zhiye) as RelativeLayout
        tvAge = findViewById(R.id.tv_age) as TextView
        tvSex = findViewById(R.id.tv_sex) as TextView
        btnConfirm = findViewById(R.id.btn_confirm) as Button
        rlExpDate = findViewById(R.id.rl_exp_date) as RelativeLayout
        tvExpDateTip = findViewById(R.id.tv_exp_date_tip) as TextView
        cbExpLong = findViewById(R.id.cb_exp_long) as CheckBox
        tvIdkardExpDate = findViewById(R.id.tv_idkard_exp_date) as TextView
        // Without an opened account the expiry row is hidden. Confirm then skips the expiry check,
        // because that check looks at the row's visibility.
        if (!Utils.isAccountOpened()) {
            rlExpDate!!.visibility = View.GONE
        }
        etEmail = findViewById(R.id.et_email) as EditText
        etAddress = findViewById(R.id.et_address) as EditText
        tvHunyin = findViewById(R.id.tv_hunyin) as TextView
        tvXueli = findViewById(R.id.tv_xueli) as TextView
        tvZhiye = findViewById(R.id.tv_zhiye) as TextView
        tvZhunru = findViewById(R.id.tv_zhunru) as TextView
        tvRisklevel = findViewById(R.id.tv_risklevel) as TextView
        tvRisker = findViewById(R.id.tv_risker) as TextView
        rlExpDate!!.setOnClickListener(this)
        rlOne!!.setOnClickListener(this)
        rlSex!!.setOnClickListener(this)
        rlHunyin!!.setOnClickListener(this)
        rlXueli!!.setOnClickListener(this)
        rlZhiye!!.setOnClickListener(this)
        btnConfirm!!.setOnClickListener(this)
        actionBar.setOnClickHomeListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Leaving through the home button reports success to the caller, the same as the
                // back key.
                this@IdentityInfoActivity.setResult(RESULT_OK)
                finish()
            }
        })
        initData()
        // Registered after initData, so the first initInfo pass, which checks the box for a saved
        // "99991231", does not run it. Later reloads through requeryUserInfo do run it. Only
        // checking does anything: unchecking keeps the long-term date until a new date is picked.
        cbExpLong!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    certificateExpDate = "99991231"
                    tvExpDateTip!!.visibility = View.VISIBLE
                    tvIdkardExpDate!!.text = "9999-12-31"
                    tvIdkardExpDate!!.setTextColor(Color.GRAY)
                }
            }
        })
    }

    /**
     * Stores the picked date, then formats it as yyyy-MM-dd with zero padding. For example, year
     * 2030, month 0 and day 5 shows "2030-01-05" and stores "20300105". It also clears the
     * long-term box, which the checkbox listener ignores because it only acts on checking.
     */
    private val onDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            mYear = year
            mMonth = month
            mDay = dayOfMonth
            val sb: StringBuffer
            // DatePicker months are zero-based, hence the +1. The four branches add a leading zero
            // to a month or day below 10.
            if (mMonth + 1 < 10) {
                if (mDay < 10) {
                    sb = StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append("0").append(mDay).append("")
                } else {
                    sb = StringBuffer().append(mYear).append("-").append("0").append(mMonth + 1).append("-").append(mDay).append("")
                }
            } else {
                if (mDay < 10) {
                    sb = StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append("0").append(mDay).append("")
                } else {
                    sb = StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("")
                }
            }
            tvExpDateTip!!.visibility = View.VISIBLE
            tvIdkardExpDate!!.setTextColor(Color.BLACK)
            tvIdkardExpDate!!.text = sb.toString()
            // The display form minus its dashes gives the yyyyMMdd value sent on confirm.
            certificateExpDate = sb.toString().replace("-", "")
            cbExpLong!!.isChecked = false
        }
    }

    /**
     * The dialog is built once and reused, so mYear, mMonth and mDay only seed it at creation.
     * Later openings show whatever the DatePicker last held.
     */
    private fun showDatePickerDialog() {
        if (datePickerDialog == null) {
            // Falls back to today only when neither initInfo nor an earlier pick set a year.
            if (mYear == 0) {
                val calendar = Calendar.getInstance()
                mYear = calendar.get(Calendar.YEAR)
                mMonth = calendar.get(Calendar.MONDAY)
                mDay = calendar.get(Calendar.DAY_OF_MONTH)
            }
            datePickerDialog = DatePickerDialog(this@IdentityInfoActivity, R.style.Theme_MaterialComponents_Dialog_Alert,
                    onDateSetListener, mYear, mMonth, mDay)

            // Any failure while restyling the picker's internal views is ignored so that the
            // dialog still opens, unstyled.
            try {
                setDatePickerDividerColor(datePickerDialog!!)
            } catch (e: Exception) {

            }
        }

        datePickerDialog!!.show()
    }


    /**
     * Walks DatePicker's internal view tree, expecting a LinearLayout that holds a LinearLayout of
     * NumberPickers. If the tree is shaped differently, a cast throws, and the caller catches it.
     * Each NumberPicker's private mSelectionDivider field is found by reflection and replaced with
     * a ColorDrawable.
     */
    private fun setDatePickerDividerColor(datePicker: DatePickerDialog) {
        val picker = datePicker.datePicker
        val llFirst = picker.getChildAt(0) as LinearLayout
        val llFirst2 = llFirst.getChildAt(0) as LinearLayout

        for (i in 0 until llFirst2.childCount) {
            val mNumberPicker = llFirst2.getChildAt(i) as NumberPicker
            val pickerFields = NumberPicker::class.java.declaredFields
            for (pf in pickerFields) {
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        val colorDrawable = ColorDrawable(Color.parseColor("#cca25d"))
                        pf.set(mNumberPicker, colorDrawable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Stops scanning fields once the divider field has been handled for this
                    // NumberPicker.
                    break
                }
            }
        }
        // Builds a title header and a separate divider view and adds both to the DatePicker.
        // DatePicker is a FrameLayout, so they overlay the spinners until the margin set below
        // pushes the spinners down.
        var layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL

        // The header is 190 px tall. The divider sits on its bottom edge (190 less its own 7 px)
        // and the spinner block's top margin below is 190, so the spinners start under the
        // header. Change all three together.
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 190)
        var title = TextView(this)
        title.text = "证件有效期"
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params!!.setMargins(30, 30, 30, 30)
        title!!.layoutParams = params//设置Layout的Params属性
        title!!.setTextColor(Color.WHITE)
        layout!!.addView(title)//将创建的textview添加到布局中
        var divider = View(this)
        var layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 7)
        layoutParams.setMargins(0, 190 - 7, 0, 0)
        divider.layoutParams = layoutParams
        divider.setBackgroundColor(Color.parseColor("#cca25d"))
        picker.addView(layout)
        picker.addView(divider)

        // The cast relies on DatePicker being a FrameLayout, so its spinner container carries
        // FrameLayout.LayoutParams.
        val layoutParamsTwo = llFirst.layoutParams as FrameLayout.LayoutParams
        layoutParamsTwo.setMargins(0, 190, 0, 0)
    }

    /**
     * Only RESULT_OK results are handled; any other result just reaches super. A camera or gallery
     * image goes on to an 80 by 80 crop, whose result comes back under REQUEST_CROP with the
     * bitmap in its extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == RESULT_OK) when (requestCode) {

            // The camera was told to write to this same external-storage file in
            // permissionSuccess. Both paths join the storage directory and AVATAR_FILE_NAME, so
            // they must stay in step.
            REQUEST_CAMERA -> cropImage(Uri.fromFile(File(Environment.getExternalStorageDirectory().toString() + "/" + AVATAR_FILE_NAME)), 80, 80, REQUEST_CROP)

            // A gallery result with no intent throws at the !! and is caught here, so nothing is
            // cropped.
            REQUEST_PICK -> try {
                cropImage(intent!!.getData(), 80, 80, REQUEST_CROP)
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
            }

            REQUEST_CROP -> if (intent != null) {
                setPicToView(intent)
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Dispatches every registered click by view id.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.rl_sex -> if (Utils.isListNotEmpty(sexList)) {
                val list: ArrayList<Pickers> = sexList
                val listener = object : PickerScrollView.onSelectListener {
                    override fun onSelect(pickerName: Pickers?) {
                        selectedGender = pickerName
                    }
                }
                // The show id is the entry's position string, set in populatePickers, so it parses
                // straight to the picker's start index. For example, the third entry has id "2"
                // and opens at index 2; a non-numeric id opens at 0.
                val id = selectedGender!!.getShowId() // 显示条目的 那个ID
                val index = id?.toIntOrNull() ?: 0
                showPickerDialog(list, listener, "选择性别", index, sexTypeKey)
            } else {
                // Lists are reloaded here only when empty.
                ToastUtil.showToast(this@IdentityInfoActivity, "数据初始化失败，请稍后再试")
                // 重新加载数据
                loadProperList()
            }

            // All three ids open the same expiry date dialog.
            R.id.tv_idkard_exp_date_arrow -> showDatePickerDialog()
            R.id.tv_idkard_exp_date -> showDatePickerDialog()
            R.id.rl_exp_date -> showDatePickerDialog()
            R.id.rl_one -> showMenuDialog(v)
            // 开户
            R.id.btn_account_one, R.id.btn_account_two -> startActivity(Intent(this, OpenAccountActivity::class.java))
            //婚姻
            R.id.rl_hunyin -> if (Utils.isListNotEmpty(hunyinList)) {
                val list: ArrayList<Pickers> = hunyinList
                val listener = object : PickerScrollView.onSelectListener {
                    override fun onSelect(pickerName: Pickers?) {
                        selectedMarriage = pickerName
                    }
                }
                val id = selectedMarriage!!.getShowId() // 显示条目的 那个ID
                val index = id?.toIntOrNull() ?: 0
                showPickerDialog(list, listener, "婚姻状况", index, hunyinTypeKey)
            } else {
                ToastUtil.showToast(this@IdentityInfoActivity, "数据初始化失败，请稍后再试")
                // 重新加载数据
                loadProperList()
            }
            //学历
            R.id.rl_xueli -> if (Utils.isListNotEmpty(xueliList)) {
                val list: ArrayList<Pickers> = xueliList
                val listener = object : PickerScrollView.onSelectListener {
                    override fun onSelect(pickerName: Pickers?) {
                        selectedEducation = pickerName
                    }
                }
                val id = selectedEducation!!.getShowId() // 显示条目的 那个ID
                val index = id?.toIntOrNull() ?: 0
                showPickerDialog(list, listener, "选择学历", index, xueliTypeKey)
            } else {
                ToastUtil.showToast(this@IdentityInfoActivity, "数据初始化失败，请稍后再试")
                // 重新加载数据
                loadProperList()
            }
            //职业
            R.id.rl_zhiye -> if (Utils.isListNotEmpty(zhiyeList)) {
                val list: ArrayList<Pickers> = zhiyeList
                val listener = object : PickerScrollView.onSelectListener {
                    override fun onSelect(pickerName: Pickers?) {
                        selectedOfund = pickerName
                    }
                }
                val id = selectedOfund!!.getShowId() // 显示条目的 那个ID
                val index = id?.toIntOrNull() ?: 0
                showPickerDialog(list, listener, "选择职业", index, zhiyeTypeKey)
            } else {
                ToastUtil.showToast(this@IdentityInfoActivity, "数据初始化失败，请稍后再试")
                // 重新加载数据
                loadProperList()
            }

            // Checks run in order: expiry date (only when its row is visible), then empty email,
            // empty address, and finally email format. The first failure shows a toast and stops.
            R.id.btn_confirm -> {
                //个人资料
                var email: String = etEmail!!.text.toString().trim { it <= ' ' }
                var address: String = etAddress!!.text.toString().trim { it <= ' ' }
                var exp = rlExpDate!!.visibility
                if (exp == View.VISIBLE) {
                    if (TextUtils.isEmpty(certificateExpDate)) {
                        ToastUtil.showToast(this@IdentityInfoActivity, "请输入您的证件有效期")
                        return
                    }
                }
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToast(this@IdentityInfoActivity, "请输入您的电子邮箱")
                    return
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(this@IdentityInfoActivity, "请输入您的地址")
                    return
                }
                if (!Utils.isEmail(email)) {
                    ToastUtil.showToast(this@IdentityInfoActivity, "请输入正确的电子邮箱")
                    return
                }
                // Model ids are the server codes stored by populatePickers. A null code becomes an
                // empty string, so commitUserData always gets non-null strings for these four.
                var marriageStatus = selectedMarriage!!.getModelId()
                var education = selectedEducation!!.getModelId()
                var ofundProfCode = selectedOfund!!.getModelId()
                var clientGender = selectedGender!!.getModelId()
                if (marriageStatus == null) {
                    marriageStatus = ""
                }
                if (education == null) {
                    education = ""
                }
                if (ofundProfCode == null) {
                    ofundProfCode = ""
                }
                if (clientGender == null) {
                    clientGender = ""
                }
                // certificateExpDate may still be null here when the expiry row is hidden, and it
                // is passed on as it is.
                commitUserData(email, address, marriageStatus, education, ofundProfCode, clientGender, certificateExpDate)
            }
        }
    }

    /**
     * The back key sets RESULT_OK and finishes whether or not the form was submitted. The event
     * still goes to super and its result is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击的是返回键
            setResult(RESULT_OK)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    private lateinit var etEmail: EditText
    private lateinit var etAddress: EditText
    private lateinit var arrowTwo: ImageView
    private lateinit var arrowThree: ImageView

    /**
     * Item id 0 means camera and 1 means album. onMemuDialogItemSelected handles the choice.
     */
    fun showMenuDialog(view: View?) {
        var dialog = ContextMenuDialog(view, true, this)
        dialog.addItem(0, 0, "拍照")
        dialog.addItem(0, 1, "我的相册")
        dialog.show()
    }

    /**
     * The received LoginInfo is not used directly: initData reads LoginInfo.getInstance() again
     * and reloads the option lists. On failure only a toast is shown.
     */
    private fun requeryUserInfo() {
        FundApi.ApiService.getUserInfo().subscribe(object : Consumer<LoginInfo> {
            override fun accept(t: LoginInfo) {
                initData()
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                ToastUtil.showToast(this@IdentityInfoActivity, t.message)
            }
        })
    }

    private lateinit var btnConfirm: Button
    private lateinit var rlOne: RelativeLayout
    private lateinit var rlSex: RelativeLayout
    private lateinit var rlHunyin: RelativeLayout
    private lateinit var rlXueli: RelativeLayout
    private lateinit var rlZhiye: RelativeLayout
    private lateinit var logoImage: RoundImageView
    private lateinit var tvName: TextView
    private lateinit var tvIdentity: TextView
    private lateinit var tvPhone: TextView
    private lateinit var tvAge: TextView

    private lateinit var tvSex: TextView
    private lateinit var tvHunyin: TextView
    private lateinit var tvXueli: TextView
    private lateinit var tvZhiye: TextView
    private lateinit var tvZhunru: TextView
    private lateinit var tvRisklevel: TextView
    private lateinit var tvRisker: TextView
    /**
     * Path of the saved cropped avatar, reused to load the circular image after the upload
     * succeeds.
     */
    private var picPath: String? = null

    /**
     * Code 3 is the request code from requestPermissions. The camera is started only after the
     * permissions are granted, and it writes its photo to the external-storage file that
     * onActivityResult later crops.
     */
    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        if (requestCode == 3) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(Environment.getExternalStorageDirectory(), AVATAR_FILE_NAME)))
            try {
                startActivityForResult(intent, REQUEST_CAMERA)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks for camera and storage permission together under code 3. permissionSuccess carries the
     * flow on.
     */
    private fun requestPermissions() {
        requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 3)

    }

    /**
     * The picked image's URI comes back in onActivityResult under REQUEST_PICK.
     */
    private fun openPhotoList() {
        val intent1 = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        try {
            startActivityForResult(intent1, REQUEST_PICK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reads the cropped bitmap from the "data" extra, which cropImage asked for with return-data.
     * It saves the bitmap to a file, shows it, encodes it to Base64 and uploads it as JPEG. With
     * no extras at all, the default avatar is shown instead.
     */
    private fun setPicToView(picdata: Intent) {
        val extras = picdata.extras
        if (extras != null) {
            val photo = extras.getParcelable<Bitmap>("data")
            picPath = FileUtils.saveBitmap(this@IdentityInfoActivity, "UsedLogo.jpg", photo)
            logoImage!!.setImageBitmap(photo) //显示图片
            // Decoding the saved file replaces the bitmap set just above, so the image shown is
            // the one read back from disk.
            val bitmap = BitmapFactory.decodeFile(picPath)
            logoImage!!.setImageBitmap(bitmap) //显示图片
            val path = Environment.getExternalStorageDirectory()
            val dir = path.getAbsolutePath()
            val picName = System.currentTimeMillis().toString()
            // The Base64 text is made from the in-memory bitmap with a time-based name in the
            // external storage directory. A null result shows an error toast and skips the upload.
            val imgBase64 = ImageTools.bitmapToBase64(photo, dir, picName)
            if (imgBase64 != null) {
                try {
                    FundApi.ApiService.uploadAvatar(imgBase64, "JPEG").setGlobalProgressDialog(this).subscribe(object : Consumer<LoginInfo> {
                        override fun accept(t: LoginInfo) {
                            // After a successful upload the avatar is reloaded as a circle from
                            // the saved file, with the default drawable as placeholder and error
                            // image.
                            logoImage!!.loadCircle(picPath, R.drawable.login_avatar, R.drawable.login_avatar)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            ToastUtil.showToast(this@IdentityInfoActivity, t.message)
                        }
                    })

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                ToastUtil.showToast(this@IdentityInfoActivity, "系统异常,请稍后重试!")
            }
        } else {
            logoImage!!.setImageResource(R.drawable.login_avatar)
        }
    }

    /**
     * Delivered on the main thread because isRegisterEventBus is true. A successful account
     * opening reloads the user info, so the masked fields and the expiry row data refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openAccountBroadcastReceiver(result: EventBusType.OpenAccountSucceed) {
        if (result.isSucceed()) {
            requeryUserInfo()
        }
    }

    /**
     * The API takes its arguments in a different order from this method: profession, education,
     * address, marriage, gender, email, expiry. Success finishes without setting a result, and
     * failure only shows a toast and keeps the form open.
     */
    private fun commitUserData(etEmail: String, etAddress: String, marriageStatus: String, education: String, ofundProfCode: String, clientGender: String, certificateExpDate: String?) {
        FundApi.ApiService.updateUserInfo(ofundProfCode, education, etAddress, marriageStatus, clientGender, etEmail, certificateExpDate).subscribe(object : Consumer<LoginInfo> {
            override fun accept(t: LoginInfo) {
                finish()
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                ToastUtil.showToast(this@IdentityInfoActivity, t.message)
            }
        })
    }

    /**
     * Item 0, the camera, goes through the permission request first and opens in
     * permissionSuccess. Item 1 opens the gallery at once.
     */
    override fun onMemuDialogItemSelected(menu: View, item: CharSequence, groupId: Int, itemId: Int, position: Int) {
        when (itemId) {
            0 -> {

                requestPermissions()


            }
            1 -> openPhotoList()
            else -> {
            }
        }
    }

    /**
     * 系统自带图片剪切的实现
     */
    fun cropImage(uri: Uri?, outputX: Int, outputY: Int, requestCode: Int) {
        // Sends the image to the system crop action with a 1:1 aspect and the given output size.
        // return-data makes the cropped bitmap come back in the result extras, where setPicToView
        // reads it.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true)
        intent.putExtra("return-data", true)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Called from initView and again after an account is opened. If LoginInfo.getInstance() is
     * null, the header block is skipped, but initInfo and loadProperList still run.
     */
    private fun initData() {
        var loginInfo = LoginInfo.getInstance()
        loginInfo?.apply {
            logoImage.load(img, R.drawable.login_avatar, R.drawable.login_avatar)
            tvName.text = hideName
            tvIdentity.text = hideIdCard
            tvPhone.text = hideMoblie
            // Opened accounts hide the arrows and keep the masked name and ID. Otherwise both
            // labels become an open-account prompt and the two account buttons get click handling.
            if (Utils.isAccountOpened()) {// false 未开户  true 已开户
                arrowTwo.visibility = View.GONE
                arrowThree.visibility = View.GONE
            } else {
                arrowTwo.visibility = View.VISIBLE
                arrowThree.visibility = View.VISIBLE
                tvName.text = "立即开户"
                tvIdentity.text = "立即开户"
                findViewById<View>(R.id.btn_account_one).setOnClickListener(this@IdentityInfoActivity)
                findViewById<View>(R.id.btn_account_two).setOnClickListener(this@IdentityInfoActivity)
            }
        }
        initInfo()
        // 去请求数据初始化选项
        loadProperList()
    }

    /**
     * Copies saved profile values into the form. A field keeps its earlier Proper, label or text
     * when the saved value is empty.
     */
    private fun initInfo() {
        var loginInfo = LoginInfo.getInstance()
        if (!TextUtils.isEmpty(loginInfo?.clientGender)) {
            if (!TextUtils.isEmpty(loginInfo?.clientGenderName)) {
                genderProper = Proper()
                genderProper!!.setCode(loginInfo?.clientGender)
                genderProper!!.setName(loginInfo?.clientGenderName)
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.marriageStatus)) {
            if (!TextUtils.isEmpty((loginInfo?.marriageStatusName))) {
                marriageProper = Proper()
                marriageProper!!.setCode(loginInfo?.marriageStatus)
                marriageProper!!.setName(loginInfo?.marriageStatusName)
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.education)) {
            if (!TextUtils.isEmpty((loginInfo?.educationName))) {
                educationProper = Proper()
                educationProper!!.setCode(loginInfo?.education)
                educationProper!!.setName(loginInfo?.educationName)
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.ofundProfCode)) {
            if (!TextUtils.isEmpty(loginInfo?.ofundProfCodeName)) {
                ofundProper = Proper()
                ofundProper!!.setCode(loginInfo?.ofundProfCode)
                ofundProper!!.setName(loginInfo?.ofundProfCodeName)
            }
        }
        // Expects at least eight characters in yyyyMMdd form. For example, "20301205" gives mYear
        // 2030, mMonth 11 and mDay 5, shown as "2030-12-5", since this text has no zero padding.
        if (!TextUtils.isEmpty(loginInfo?.certValidDate)) {
            certificateExpDate = loginInfo?.certValidDate
            mYear = loginInfo?.certValidDate?.substring(0, 4)?.toIntOrNull() ?: 0
            mMonth = (loginInfo?.certValidDate?.substring(4, 6)?.toIntOrNull() ?: 0) - 1
            mDay = loginInfo?.certValidDate?.substring(6, 8)?.toIntOrNull() ?: 0
            tvIdkardExpDate!!.text = StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append("").toString()
            // Same long-term value the checkbox writes, so a saved long-term date shows as
            // checked.
            if (loginInfo!!.certValidDate.equals("99991231")) {
                cbExpLong!!.isChecked = true
            }
        }

        if (!TextUtils.isEmpty(loginInfo?.email)) {
            etEmail!!.setText(loginInfo?.email)
            // Puts the cursor after the prefilled email.
            etEmail!!.setSelection(loginInfo!!.email!!.length)
        }
        if (!TextUtils.isEmpty(loginInfo?.address)) {
            etAddress!!.setText(loginInfo?.address)
        }



        // Only "1" shows 已符合; any other value, or an empty one, shows 未符合.
        if (!TextUtils.isEmpty(loginInfo?.admittance)) {
            if (loginInfo!!.admittance.equals("1")) {
                tvZhunru!!.text = "已符合"
            } else {
                tvZhunru!!.text = "未符合"
            }

        } else {
            tvZhunru!!.text = "未符合"
        }
        if (!TextUtils.isEmpty(loginInfo?.customRiskLevelName)) {
            tvRisklevel!!.text = loginInfo?.customRiskLevelName
        }
        // "1" shows 普通投资者 and any other non-empty value shows 专业投资者. An empty value leaves the
        // label as it was.
        if (!TextUtils.isEmpty(loginInfo?.customLevel)) {
            if (loginInfo!!.customLevel.equals("1")) {
                tvRisker!!.text = "普通投资者"
            } else {
                tvRisker!!.text = "专业投资者"
            }
        }
        if (!TextUtils.isEmpty(loginInfo?.age)) {
            tvAge!!.text = loginInfo?.age
        }
    }

    /**
     * lastChoose is the start index in list. The listener writes the matching selected* field on
     * each selection. On finish, typeKey decides which label is refreshed from that field, and
     * then the dialog is dismissed.
     */
    private fun showPickerDialog(list: ArrayList<Pickers>, listener: PickerScrollView.onSelectListener, title: String, lastChoose: Int, typeKey: String) {
        selectType = typeKey
        pickerViewDialog = PickerViewDateDialog.newInstance(supportFragmentManager).bindData(title, list.toList(), lastChoose, listener)
                .setOnFinishListener {
                    if (typeKey == sexTypeKey) {
                        tvSex!!.text = selectedGender!!.getShowConetnt()
                    } else if (typeKey == hunyinTypeKey) {
                        tvHunyin!!.text = selectedMarriage!!.getShowConetnt()
                    } else if (typeKey == xueliTypeKey) {
                        tvXueli!!.text = selectedEducation!!.getShowConetnt()
                    } else if (typeKey == zhiyeTypeKey) {
                        tvZhiye!!.text = selectedOfund!!.getShowConetnt()
                    }
                    pickerViewDialog!!.dismiss()
                }
        pickerViewDialog?.show()

    }

    /**
     * Shows a progress dialog while the option lists load. Success hands them to populatePickers,
     * and failure shows a toast and leaves the lists and selections as they were.
     */
    private fun loadProperList() {
        FundApi.ApiService.getProperList().setGlobalProgressDialog(this).subscribe(object : Consumer<ProperList> {
            override fun accept(mProperList: ProperList) {
                populatePickers(mProperList)
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                ToastUtil.showToast(this@IdentityInfoActivity, t.message)
            }
        })

    }

    /**
     * Each entry's show id is its position string, and its model id is the server code. A saved
     * name wins over the default name ("男", "保密", "初中及以下", "其他"). If several entries match, the
     * last one wins. With no matching name the first entry is used. The lists are cleared and
     * then refilled.
     */
    private fun populatePickers(mProperList: ProperList?) {
        sexList.clear()
        hunyinList.clear()
        xueliList.clear()
        zhiyeList.clear()
        // The result itself is dereferenced with !!, while each of its four lists may be null and
        // is then skipped, leaving that list empty.
        if (mProperList!!.getClientGenderList() != null) {
            var clientGenderList = mProperList!!.getClientGenderList()
            for (i in 0 until clientGenderList!!.size) {
                var proper = clientGenderList[i]
                val pickers = Pickers(proper.getName(), "$i", proper!!.getCode())
                if (genderProper != null) {
                    if (proper.getName() == genderProper!!.getName()) {
                        selectedGender = pickers
                    }
                } else if (proper.getName() == "男") {
                    selectedGender = pickers
                }

                sexList.add(pickers)
            }
        }
        if (mProperList!!.getMarriageStatusList() != null) {
            var marriageStatus = mProperList!!.getMarriageStatusList()
            for (i in 0 until marriageStatus!!.size) {
                var proper = marriageStatus[i]
                val pickers = Pickers(proper.getName(), "$i", proper!!.getCode())
                if (marriageProper != null) {
                    if (proper.getName() == marriageProper!!.getName()) {
                        selectedMarriage = pickers
                    }
                } else {
                    if (proper.getName() == "保密") {
                        selectedMarriage = pickers
                    }
                }

                hunyinList.add(pickers)
            }
        }
        if (mProperList!!.getEducationList() != null) {
            var educationList = mProperList!!.getEducationList()
            for (i in 0 until educationList!!.size) {
                var proper = educationList[i]
                val pickers = Pickers(proper.getName(), "$i", proper!!.getCode())
                if (educationProper != null) {
                    if (proper.getName() == educationProper!!.getName()) {
                        selectedEducation = pickers
                    }
                } else {
                    if (proper.getName() == "初中及以下") {
                        selectedEducation = pickers
                    }
                }

                xueliList.add(pickers)
            }
        }
        if (mProperList!!.getOfundProfList() != null) {
            var ofundProfList = mProperList!!.getOfundProfList()
            for (i in 0 until ofundProfList!!.size) {
                var proper = ofundProfList[i]
                val pickers = Pickers(proper.getName(), "$i", proper!!.getCode())
                if (ofundProper != null) {
                    if (proper.getName() == ofundProper!!.getName()) {
                        selectedOfund = pickers
                    }
                } else {
                    if (proper.getName() == "其他") {
                        selectedOfund = pickers
                    }
                }

                zhiyeList.add(pickers)
            }
        }
        // All four selections must be set by this point. With no matching name the first entry
        // is used. A list that is missing or empty leaves its selection null, and that null then
        // fails here.
        if (selectedGender == null) selectedGender = sexList.firstOrNull()
        if (selectedMarriage == null) selectedMarriage = hunyinList.firstOrNull()
        if (selectedEducation == null) selectedEducation = xueliList.firstOrNull()
        if (selectedOfund == null) selectedOfund = zhiyeList.firstOrNull()
        // Labels are refreshed from the final selections so the screen matches what confirm will
        // send.
        tvSex!!.text = selectedGender!!.getShowConetnt()
        tvHunyin!!.text = selectedMarriage!!.getShowConetnt()
        tvXueli!!.text = selectedEducation!!.getShowConetnt()
        tvZhiye!!.text = selectedOfund!!.getShowConetnt()
    }

    /**
     * Request codes for the three activity results handled in onActivityResult. The permission
     * request also uses 3, but it returns through permissionSuccess, not onActivityResult.
     */
    companion object {

        /**
         * Camera output file name, joined to the external storage directory both when the camera
         * is launched and when its result is cropped.
         */
        private const val AVATAR_FILE_NAME = "avatarImage.jpg" // 照相存放头像
        const val REQUEST_CAMERA = 1
        const val REQUEST_PICK = 2
        const val REQUEST_CROP = 3
    }


}
