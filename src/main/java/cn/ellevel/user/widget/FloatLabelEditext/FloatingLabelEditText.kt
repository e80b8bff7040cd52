/*
 * A FrameLayout that inflates a label TextView and a MaterialEditText and floats the label above
 * the field while the field holds text. The init block first reads styled attributes into the
 * public fields, then initView inflates the layout and installEditText applies those fields and
 * attaches a TextChangedWatcher chosen by etType, bound to this view. Text changes come back
 * through the ChangedEditTextListener overrides. These forward them, tagged with flag, to an
 * OnChangeEditTextListener, and when floatingLabel is true they restyle and show or hide the
 * label. Setting the attribute fields after construction does not reconfigure the field, because
 * installEditText reads them only once.
 */
package cn.ellevel.user.widget.FloatLabelEditext

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.CycleInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import cn.ellevel.user.R
import cn.ellevel.user.common.LogHelper
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.widget.TextChangedWatcher
import cn.ellevel.user.widget.materialedittext.MaterialEditText

/**
 * Each instance acts as the ChangedEditTextListener of the watcher it creates in installEditText,
 * which ties label behaviour to that watcher being attached.
 */
class FloatingLabelEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), TextChangedWatcher.ChangedEditTextListener {
    var label: TextView? = null
        private set
    var editText: MaterialEditText? = null
        private set
    var listener: OnChangeEditTextListener? = null
    /**
     * Sent back as the first argument of every OnChangeEditTextListener call, so one listener can
     * tell several fields apart.
     */
    private var flag = 0
    var focusListener: OnEditFocusChangeListener? = null
    private var mark = 0
    var onEditorActionListener: OnEditorActionListener? = null

    /**
     * Created lazily on the first showLabel and reused after that; it moves the label's
     * translationY from 0 to -20dp.
     */
    var labelHaveAnimator: ObjectAnimator? = null
    var labelErrorAnimator: ObjectAnimator? = null
    /**
     * The index order matches the etType codes listed where etType is read in init.
     */
    var typeArray: Array<String> = arrayOf("defaultType", "phoneType", "IDcardType", "passwordTpye", "bankCardTpye", "verificationCode")
    var hintStr = ""
    var floatingLabel = true
    var clearButtonState = true
    var etType = 0
    /**
     * The attribute default of 10 matches no case in installEditText, so it falls to the else
     * branch and gives plain text input.
     */
    var inputType = 0
    var maxLength = 0//字符数
    var floatingLabelText = ""
    var floatingLabelTextColor = 0
    var passwordState = false//是否是密码

    /**
     * The getter trims characters up to ' ', so a field holding only spaces counts as empty for
     * the label logic. The setter writes the raw value, which runs any attached watcher.
     */
    var text: String?
        get() = editText!!.text.toString().trim { it <= ' ' }
        set(text) {
            editText!!.setText(text)
        }

    init {
        // Every read below has a default, so a view built without attrs still gets usable values.
        // The array is recycled once they are copied out.
        val a = context.obtainStyledAttributes(attrs, R.styleable.FloatingLabelEditText)
        val labelTextSize = a.getDimensionPixelSize(R.styleable.FloatingLabelEditText_fl_labelTextSize, dipsToPix(DEFAULT_TEXT_SIZE))
        etType = a.getInt(R.styleable.FloatingLabelEditText_fl_etType, 0)//0:defaultType,1:phoneType,2:IDcardType,3:passwordTpye,4:bankCardTpye,5:verificationCode
        inputType = a.getInt(R.styleable.FloatingLabelEditText_fl_inputType, 10)
        hintStr = a.getString(R.styleable.FloatingLabelEditText_fl_hint) ?: ""
        maxLength = a.getInteger(R.styleable.FloatingLabelEditText_fl_maxLength, 100)//最大字符数
        floatingLabelText = a.getString(R.styleable.FloatingLabelEditText_fl_floatingLabelText) ?: ""
        floatingLabel = a.getBoolean(R.styleable.FloatingLabelEditText_fl_floatingLabel, true)
        passwordState = a.getBoolean(R.styleable.FloatingLabelEditText_fl_passwordState, false)
        clearButtonState = a.getBoolean(R.styleable.FloatingLabelEditText_fl_clearButton, false)
        a.recycle()

        // This must follow the attribute reads, because installEditText reads hintStr, maxLength,
        // inputType, etType and the button flags.
        initView(context)
        // The size is applied in pixels because getDimensionPixelSize and dipsToPix have already
        // converted it. Without the attribute, this is 12dp in pixels.
        label!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize.toFloat())
    }



    /**
     * Starts from the floated position, fully opaque at -20dp, and fades and slides the label back
     * down to its resting place.
     */
    private fun hideLabel() {
        label!!.alpha = 1f
        label!!.translationY = -dp2px(20f).toFloat()
        label!!.animate().alpha(0f).translationY(0f).setDuration(ANIMATION_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // INVISIBLE rather than GONE, so the label keeps its space and the layout
                        // does not jump. If text was entered during the fade-out, the label is shown again.
                        if (TextUtils.isEmpty(text)) label!!.visibility = View.INVISIBLE else showLabelNotTime()
                    }
                }).start()
    }

    fun showLabel() {
        label!!.visibility = View.VISIBLE
        if (labelHaveAnimator == null) {
            labelHaveAnimator = ObjectAnimator.ofFloat(label, "translationY",
                    0f, -dp2px(20f).toFloat())
        }
        labelHaveAnimator!!.duration = ANIMATION_DURATION
        labelHaveAnimator!!.start()
    }

    /**
     * Reading this property starts a shake: translationX goes 0, 10, 0 with a one-cycle
     * CycleInterpolator over 400 ms. The interpolator and duration are set again on every read.
     */
    val labelShakeAnimator: Unit
        get() {
            if (labelErrorAnimator == null) {
                labelErrorAnimator = ObjectAnimator.ofFloat(label, "translationX",
                        0f, 10f, 0f)
            }
            labelErrorAnimator!!.interpolator = CycleInterpolator(1f)
            labelErrorAnimator!!.duration = 400
            labelErrorAnimator!!.start()
        }

    /**
     * A colour value of 0 counts as unset and falls back to defaultColor. For example, a
     * floatingLabelTextColor of 0x00000000 would show black, not transparent.
     */
    fun changeLabelTextStyle() {
        setLabelTextColor(if (floatingLabelTextColor == 0) defaultColor else floatingLabelTextColor)
        setLabelText(floatingLabelText)
    }

    /**
     * Puts the label into its error state, with errorColor and the given text, then shakes it.
     */
    fun changeLabelTextStyleWithAnima(errorText: String?) {
        setLabelTextColor(errorColor)
        setLabelText(errorText)
        labelShakeAnimator
    }

    /**
     * Fades the label in and floats it up, then switches to the error style 100 ms after the
     * animation ends. It does this through the view's handler.
     */
    fun showLabelOnTextNull(errorText: String?) {
        label!!.visibility = View.VISIBLE
        label!!.alpha = 0f
        label!!.translationY = 0f
        label!!.animate().alpha(1f).translationY(-dp2px(20f).toFloat()).setDuration(ANIMATION_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        handler.postDelayed(Runnable { changeLabelTextStyleWithAnima(errorText) }, 100)
                    }
                }).start()
    }

    /**
     * The same fade-in as showLabelOnTextNull, without the error step. Passing null clears any end
     * listener that hideLabel or showLabelOnTextNull left on the view's shared property animator,
     * so their end actions do not run again.
     */
    fun showLabelNotTime() {
        label!!.visibility = View.VISIBLE
        label!!.alpha = 0f
        label!!.translationY = 0f
        label!!.animate().alpha(1f).translationY(-dp2px(20f).toFloat()).setDuration(ANIMATION_DURATION)
                .setListener(null).start()
    }

    /**
     * Also stores the hint as floatingLabelText, so changeLabelTextStyle later restores this text
     * after an error message.
     */
    fun setHint(hint: String) {
        floatingLabelText = hint
        editText!!.setHint(hint)
        label!!.text = hint
    }

    fun setEditText(text: String?) {
    }

    fun setLabelText(text: String?) {
        label!!.text = text
    }

    fun setLabelTextColor(color: Int) {
        label!!.setTextColor(color)
    }


    fun setOnChangeEditTextListener(listener: OnChangeEditTextListener?, flag: Int) {
        this.listener = listener
        this.flag = flag
    }

    fun setOnEditFocusChangeListener(listener: OnEditFocusChangeListener?, mark: Int) {
        this.focusListener = listener
        this.mark = mark
    }

    /**
     * With attachToRoot set to true, inflate returns this layout itself, so the lookups search the
     * inflated children.
     */
    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_edittext, this, true)
        label = view.findViewById(R.id.label)
        editText = view.findViewById(R.id.met_et)
        installEditText(editText)

        // Returns false whatever the outer listener returns, so the field still performs its
        // default editor action.
        editText!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (onEditorActionListener != null) {
                onEditorActionListener!!.onEditorAction(v, actionId, event)
            }
            false
        })


    }

    protected fun installEditText(editText: MaterialEditText?) {
        editText!!.setHint(hintStr)
        editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        editText.setShowClearButton(clearButtonState)
        editText.setEyeDrawable(passwordState)
        // 0 gives a phone keypad, 1 hidden text, 2 a hidden numeric field, and 3 keeps the type
        // from the layout.
        when (inputType) {
            0 -> editText.setInputType(InputType.TYPE_CLASS_PHONE)
            1 -> editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
            2 -> editText.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            3 -> {//保持原输入类型
            }
            else -> editText.setInputType(InputType.TYPE_CLASS_TEXT)
        }


        // Only the ID card and bank card types pass the field itself to bind. An etType outside 0
        // to 5 attaches no watcher, so neither the listener nor the label logic is ever triggered.
        when (etType) {
            0 -> {//默认
                val defaultTextChangedWatcher = TextChangedWatcher()
                defaultTextChangedWatcher.bind(this, TextChangedWatcher.InputType.defaultType, null)
                editText.addTextChangedListener(defaultTextChangedWatcher)
            }
            1 -> {//电话号码
                val defaultTextChangedWatcher = TextChangedWatcher()
                defaultTextChangedWatcher.bind(this, TextChangedWatcher.InputType.phoneType, null)
                editText.addTextChangedListener(defaultTextChangedWatcher)
            }
            2 -> {//身份证
                val defaultTextChangedWatcher = TextChangedWatcher()
                defaultTextChangedWatcher.bind(this, TextChangedWatcher.InputType.IDcardType, editText)
                editText.addTextChangedListener(defaultTextChangedWatcher)
            }
            3 -> {//密码
                val defaultTextChangedWatcher = TextChangedWatcher()
                defaultTextChangedWatcher.bind(this, TextChangedWatcher.InputType.passwordTpye, null)
                editText.addTextChangedListener(defaultTextChangedWatcher)
            }
            4 -> {//银行卡
                val defaultTextChangedWatcher = TextChangedWatcher()
                defaultTextChangedWatcher.bind(this, TextChangedWatcher.InputType.bankCardTpye, editText)
                editText.addTextChangedListener(defaultTextChangedWatcher)
            }
            5 -> {//验证码
                val defaultTextChangedWatcher = TextChangedWatcher()
                defaultTextChangedWatcher.bind(this, TextChangedWatcher.InputType.verificationCode, null)
                editText.addTextChangedListener(defaultTextChangedWatcher)
            }
        }
    }

    /**
     * Converts using the screen density. For example, 12dp at density 2.0 gives 24 px, truncated
     * toward zero by toInt.
     */
    private fun dipsToPix(dps: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, resources.displayMetrics).toInt()
    }

    /**
     * The three callbacks do nothing when no OnChangeEditTextListener is set.
     */
    override fun onBeforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?) {
        if (listener != null) {
            listener!!.beforeEditChange(flag, s, start, count, after, type)
        }
    }

    override fun onPhoneTextChanged(etTxt: String?, index: Int, type: TextChangedWatcher.InputType?) {
        if (listener != null) {
            listener!!.onEditChange(flag, etTxt, index, type)
        }
    }

    /**
     * The external listener hears about the change before the label is updated.
     */
    override fun onAfterTextChanged(s: Editable?, type: TextChangedWatcher.InputType?) {
        if (listener != null) {
            listener!!.afterEditChanged(flag, s, type)
        }

        // Restyling on every change clears any error text and colour left by
        // changeLabelTextStyleWithAnima once the user edits again.
        if (floatingLabel) {//浮动label状态
            changeLabelTextStyle()
            if (TextUtils.isEmpty(text)) {//情况一，文本为空，label隐藏
                hideLabel()
            } else if (!TextUtils.isEmpty(text)) {
                // isShown is false while the label is INVISIBLE after hideLabel, and also while
                // any ancestor is hidden.
                if (!label!!.isShown) {//情况二，文本不为空且label未显示，显示label
                    showLabelNotTime()
                }
            }
        }


    }

    /**
     * Writes a private TextView field by reflection. If the field is missing or cannot be set, the
     * exception is swallowed and the cursor is left as it was.
     */
    fun setTextCursorDrawable(resId: Int) {
        if (editText == null) {
            return
        }

        // 通过反射设置光标样式
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(editText, resId)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Replaces the text and tries to keep the cursor in the same place relative to the decimal
     * point of the old text. It returns at once on null.
     */
    fun setTextWithEndSelection(str: String?) {
        var str = str ?: return
        var targetIndex: Int//目标cursorIndex
        val originalIndex = editText!!.selectionStart//原始cursorIndex
        val original = editText!!.text.toString()//原始数据
        LogHelper.info("index-1:" + originalIndex)

        editText!!.setText(str)

        val pointIndex = original.indexOf(".")//.index
        LogHelper.info("pointIndex:" + pointIndex)
        //光标前[. 或者 无小数点]
        if (pointIndex == -1 || originalIndex <= pointIndex) {
            //原始数据后半段长度
            val originalRightLength = original.length - originalIndex
            targetIndex = str.length - originalRightLength
        } else {//光标之后
            targetIndex = originalIndex
        }
        //不能超出新数据长度
        if (targetIndex > str.length || original == ".") {
            targetIndex = str.length
        }
        //不能小于0
        if (targetIndex < 0) {
            targetIndex = 0
        }
        LogHelper.info("index-2:" + originalIndex + " target-index:" + targetIndex)

        editText!!.setSelection(targetIndex)//设置光标
    }

    companion object {
        // constants
        private const val ANIMATION_DURATION: Long = 300
        private const val ANIMATION_DELAY: Long = 0
        private const val DEFAULT_TEXT_SIZE = 12.0f

        /**
         * These are companion properties, so changing either one recolours the label in every
         * instance.
         */
        var errorColor = Color.parseColor("#ff0000")//错误颜色
        var defaultColor = Color.parseColor("#000000")//正常颜色
    }

    /**
     * Every method receives flag as index, so fields sharing one listener can be told apart.
     */
    interface OnChangeEditTextListener {
        fun beforeEditChange(index: Int, s: CharSequence?, start: Int, count: Int, after: Int, type: TextChangedWatcher.InputType?)
        fun onEditChange(index: Int, editable: String?, start: Int, type: TextChangedWatcher.InputType?)
        fun afterEditChanged(index: Int, editable: Editable?, type: TextChangedWatcher.InputType?)//文本改变之后
    }

    interface OnEditorActionListener {
        /**
         * The wrapper in initView ignores the Boolean returned here.
         */
        fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean
    }

    /**
     * 当{TextView}的焦点状态发改变时的通知接口
     */
    interface OnEditFocusChangeListener {
        /**
         * 当焦点发生改变时调用
         * @param index
         * @param hasFocus
         */
        fun onEditFocusChange(index: Int, hasFocus: Boolean)
    }
}
