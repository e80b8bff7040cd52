/*
 * A code-entry widget that shows one TextView cell per character, while a hidden-cursor EditText
 * receives the actual input. The constructor reads the length, cell backgrounds and text color
 * from styled attributes, inflates the layout and builds the cells. A TextWatcher then copies the
 * EditText text into stringBuffer on every change and repaints each cell as filled or empty.
 * InputCompleteListener is told when the text gets shorter and when its length reaches maxLength.
 * setEnabled swaps the EditText's touch listener to let touches through or block them.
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
import cn.ellevel.user.common.util.simulateClick
import cn.ellevel.user.extend.getCompatColor

class SecurityCodeView1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {


    /**
     * One slot per character, sized to maxLength in init. Every slot is filled there before any
     * other method reads it, which the !! accesses rely on.
     */
    private val textViews: Array<TextView?>
    /**
     * Mirror of the EditText text, replaced wholesale on each change. getEditContent returns it,
     * and onTextChanged compares its old length with the new text to detect deletion.
     */
    private val stringBuffer: StringBuffer
    private val editText: EditText
    /**
     * Only read when the text changes, so calling setPassword does not repaint cells already
     * shown.
     */
    private var isPassword: Boolean = false

    private val rectLeftId: Int

    private val rectNorId: Int
    private val rectRightId: Int
    private val textColorResId: Int

    private var inputCompleteListener: InputCompleteListener? = null

    /**
     * Used only when the codeLength attribute is absent, because init overwrites it before
     * textViews is sized.
     */
    private var maxLength = 6

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Replaces the touch listener set in init.
        editText.setOnTouchListener(EnabledTouchListener(enabled))
    }

    fun setInputCompleteListener(inputCompleteListener: InputCompleteListener?) {
        this.inputCompleteListener = inputCompleteListener
    }

    /**
     * Text longer than maxLength is ignored, not truncated. Clearing first makes the watcher fire
     * onInputDeleted if there was existing text.
     */
    fun setEditContent(content: String?) {
        if (content == null || content.length > maxLength) {
            return
        }
        clearEditText()
        editText.setText(content)
    }

    fun getEditContent(): String? {
        return stringBuffer.toString()
    }

    init {
        stringBuffer = StringBuffer()
        val array = context.obtainStyledAttributes(attrs, R.styleable.SecurityCodeView)
        maxLength = array.getInt(R.styleable.SecurityCodeView_codeLength, 6)
        rectLeftId = array.getResourceId(
            R.styleable.SecurityCodeView_rectLeft,
            R.drawable.selector_shape_rect_round_rect1
        )
        rectNorId = array.getResourceId(
            R.styleable.SecurityCodeView_rectNormal,
            R.drawable.selector_shape_rect_round_rect2
        )
        rectRightId = array.getResourceId(
            R.styleable.SecurityCodeView_rectRight,
            R.drawable.selector_shape_rect_round_rect3
        )
        textColorResId = array.getResourceId(R.styleable.SecurityCodeView_codeTextColor, R.color.color_2f3133)
        array.recycle()

        textViews = arrayOfNulls(maxLength)
        inflate(context, R.layout.view_security_code1, this)
        val linearLayout = findViewById<ViewGroup>(R.id.securityCodeContainer)
        editText = findViewById(R.id.et)

        // Background is chosen by position. With maxLength 6, index 0 gets rectLeftId, index 5
        // gets rectRightId and indices 1 to 4 get rectNorId. With maxLength 1, only the left
        // background is used.
        for (i in 0 until maxLength) {
            val tv = TextView(getContext())
            tv.gravity = Gravity.CENTER
            // Disabled marks an empty slot. The watcher enables the filled ones, so a
            // state-dependent background can tell them apart.
            tv.isEnabled = false
            if (i == 0) {
                tv.setBackgroundResource(rectLeftId)
            } else if (i == maxLength - 1) {
                tv.setBackgroundResource(rectRightId)
            } else {
                tv.setBackgroundResource(rectNorId)
            }
            tv.setTextColor(this.getCompatColor(textColorResId))
            tv.textSize = 20f
            tv.typeface = Typeface.DEFAULT_BOLD
            textViews[i] = tv
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            tv.layoutParams = layoutParams
            linearLayout.addView(textViews[i])
        }
        editText.isCursorVisible = false
        // The length cap keeps the text no longer than the number of cells the watcher loops over.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        editText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Keeps the caret at the end so typing appends and deleting removes from the end,
                // matching the cell order. Returning false lets the EditText still handle the
                // touch.
                editText.setSelection(editText.text.length)
                return false
            }
        })
        addTextWatcher()
    }

    private fun addTextWatcher() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Deletion is detected by length. For example, with buffer "123" and new text
                // "12", 3 > 2, so onInputDeleted(true) fires before the buffer is replaced.
                if (stringBuffer.toString().length > s.length) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener!!.onInputDeleted(true)
                    }
                }
                stringBuffer.delete(0, stringBuffer.length)
                stringBuffer.append(s)
                // With buffer "12" and maxLength 4, cells 0 and 1 show the characters (or a dot in
                // password mode) and are enabled, while cells 2 and 3 are cleared and disabled.
                for (i in textViews.indices) {
                    if (i < stringBuffer.length) {
                        if (isPassword) {
                            textViews[i]!!.text = "●"
                        } else {
                            textViews[i]!!.text = "" + stringBuffer[i]
                        }
                        textViews[i]!!.isEnabled = true
                    } else {
                        textViews[i]!!.text = ""
                        textViews[i]!!.isEnabled = false
                    }
                }
                // Fires on every change that leaves the text at full length, including one made
                // through setEditContent.
                if (stringBuffer.length == maxLength) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener!!.onInputComplete()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    fun requestEdtFocus() {
        simulateClick(editText, 0F, 0F)
    }

    fun setPassword(password: Boolean) {
        isPassword = password
    }

    fun clearEditText() {
        // setText("") already runs the watcher, which empties the buffer and cells; the loop then
        // does the same directly.
        editText.setText("")
        stringBuffer.delete(0, stringBuffer.length)
        for (i in textViews.indices) {
            textViews[i]!!.text = ""
            textViews[i]!!.isEnabled = false
        }
    }

    /**
     * 输入完成接口
     */
    interface InputCompleteListener {
        /**
         * 输入完成接口
         */
        fun onInputComplete()

        /**
         * 是否删除文本
         * @param isDeleted
         */
        fun onInputDeleted(isDeleted: Boolean)
    }

    /**
     * When enabled, moves the caret to the end and returns false so normal touch handling
     * continues. When disabled, returns true, consuming the touch.
     */
    private class EnabledTouchListener(private val enabled: Boolean) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return if (enabled) {
                (v as EditText).setSelection(v.text.length)
                false
            } else {
                true
            }
        }

    }
}
