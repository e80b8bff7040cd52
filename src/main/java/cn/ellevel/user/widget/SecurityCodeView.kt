/*
 * Shows a typed code as a row of single-character boxes, all driven by one EditText from the
 * inflated layout. The constructor reads the code length, builds that many TextViews separated by
 * equal-weight spacers, limits the EditText to that length, and installs a touch listener and a
 * text watcher. Each text change copies the EditText text into content, redraws every box from it,
 * and tells the InputCompleteListener about deletions and about reaching codeLength. editContent
 * writes through the EditText, so the watcher keeps the boxes and content in step.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.extend.getCompatColor
import cn.ellevel.user.module.common.Utils

class SecurityCodeView : RelativeLayout {

    private val editText: EditText
    //输入code的长度，可以设置
    private var codeLength = 6
    /**
     * One box per code position, sized after codeLength is read, so every entry is non-null once
     * construction ends; the !! uses below rely on that.
     */
    private val textViews: Array<TextView?>
    private var isPassword = false//是否使用密码模型
    /**
     * Mirror of the EditText text, rebuilt in full on each change; editContent returns it and the
     * deletion check compares against its old length.
     */
    private val content = StringBuffer()
    private var focusListener: FocusListener? = null
    private var inputCompleteListener: InputCompleteListener? = null

    var editContent:String?
        get() = content.toString()
        set(value) {
            // Null, and any value longer than codeLength, is ignored silently. Otherwise the boxes
            // are cleared and setText fires the watcher, which redraws them; with codeLength 6,
            // "1234" fills four boxes while "1234567" changes nothing.
            value?.let {t->
                if (t.length<= codeLength) {
                    clearEditText()
                    editText.setText(t)
                }
            }
        }

    @JvmOverloads
    constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){

        val ta = context.obtainStyledAttributes(attrs,R.styleable.SecurityCodeView)
        if (ta.hasValue(R.styleable.SecurityCodeView_codeLength)) {
            codeLength = ta.getInt(R.styleable.SecurityCodeView_codeLength, 6)
        }
        ta.recycle()
        // Created only after the attribute read, so its size matches the configured length, 6 by
        // default.
        textViews = arrayOfNulls(codeLength)

        View.inflate(context, R.layout.view_security_code, this)
        val container = this@SecurityCodeView.findViewById<ViewGroup>(R.id.securityCodeContainer)
        editText = this@SecurityCodeView.findViewById(R.id.et)
        for (x in 0 until codeLength) {
            val textView = TextView (context)
            textView.gravity = Gravity.CENTER
            textView.isEnabled = false
            textView.setBackgroundResource(R.drawable.shape_rect_round_3_1_sel)
            textView.setTextColor(getCompatColor(R.color.color_2f3133))
            textView.textSize = 20F
            textView.typeface = Typeface.DEFAULT_BOLD
            textViews[x] = textView
            container.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Spacers go only between boxes, so 6 boxes get 5 spacers; each has weight 1, so they
            // split the leftover width into equal gaps.
            if (x != codeLength - 1) {
                val space = View(context)
                val parms = LinearLayout.LayoutParams(0,1)
                parms.weight = 1f
                container.addView(space,parms)

            }
        }

        //让光标不可见
        editText.isCursorVisible = false
        //设置输入数量的限制
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.setOnTouchListener (object : OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Keeps the caret at the end so new digits append and deletes remove the last
                // digit; returning false lets the EditText still handle the touch.
                editText.setSelection(editText.text.length)
                focusListener?.onFocus()
                return false
            }

        })
        setupTextWatcher()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Replaces the touch listener set in the constructor; when enabled, touches still move the
        // selection to the end and call onFocus.
        editText.setOnTouchListener(EnabledTouchListener(enabled))
    }

    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener?) {
        this.inputCompleteListener = inputCompleteListener
    }

    fun setOnFocusListener(listener: FocusListener?) {
        focusListener = listener
    }


    /**
     * 设置输入框改变监听
     */
    private fun setupTextWatcher() {
        editText.addTextChangedListener (object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //判断是否被删除
                if (content.toString().length > s.length) {
                    if (null != inputCompleteListener) {
                        inputCompleteListener!!.onDelete(true)
                    }
                }
                //拼接字符串
                content.delete(0, content.length)
                content.append(s)

                //设置TextView内容，动态输入字符
                for (i in textViews.indices) {
                    if (i < content.length) {
                        // isPassword is read only at draw time, so changing it leaves existing
                        // boxes unchanged until the next text change.
                        textViews[i]!!.text = if (isPassword) "●" else content[i].toString()
                        textViews[i]!!.isEnabled = true
                    } else {
                        textViews[i]!!.text = ""
                        textViews[i]!!.isEnabled = false
                    }
                }
                //判断是否输入完成
                if (content.length == codeLength) {
                    if (null != inputCompleteListener) {
                        inputCompleteListener!!.onComplete()
                    }
                }
            }

        })
    }

    fun requestEdtFocus(){
        Utils.simulateClick(editText, 0f, 0f)
    }

    /**
     * 设置是否密码显示
     */
    fun isPassword(isPassword:Boolean) {
        // Takes effect on the next text change, not immediately.
        this.isPassword = isPassword
    }


    /**
     * 清空内容
     */
    fun clearEditText() {
        // This fires the watcher first, which already empties the boxes; the resets below repeat
        // that work.
        editText.setText("")
        content.delete(0, content.length)
        for (textView in textViews) {
            textView!!.text = ""
            textView.isEnabled = false
        }
    }

    /**
     * 安全码输入完成的监听
     */
    interface InputCompleteListener {
        fun onComplete()
        fun onDelete(isDeleted: Boolean)
    }

    interface FocusListener {
        /**
         * 获取焦点监听
         */
        fun onFocus()
    }

    /**
     * When disabled, it returns true to consume the touch so the EditText never receives it; when
     * enabled, it behaves like the constructor's listener and returns false.
     */
    private inner class EnabledTouchListener(internal var enabled: Boolean):View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (enabled) {
                (v as EditText).setSelection(v.text.length)
                focusListener?.onFocus()
            }
            return !enabled
        }

    }

}
