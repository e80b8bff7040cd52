/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it holds text,
 * and empties itself when that icon is tapped. The widget registers itself as its own TextWatcher,
 * so text edits and focus changes both route through setClearIcon, which does nothing while the
 * clear button is disabled. setClearButtonEnable toggles that flag and refreshes the icon
 * directly. The shake helpers all funnel into playShakeAnimation through shakeAnimation, which
 * uses the 500 ms default duration.
 */
package cn.ellevel.user.widget.edittext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

import androidx.appcompat.widget.AppCompatEditText

import cn.ellevel.user.R
import cn.ellevel.user.extend.getCompatDrawable

class ClearEditText @JvmOverloads constructor(mContext:Context,attrs: AttributeSet?= null,defStyleAttr:Int = android.R.attr.editTextStyle): AppCompatEditText(mContext,attrs,defStyleAttr), TextWatcher {
    var clearDrawable: Drawable? = null
        private set

    private val context: Context = mContext
    private val defaultShakeCount = 5
    private val defaultShakeDuration = 500
    private var clearButtonEnabled = true

    init {
        init()
    }

    private fun init() {
        val typedArray = getContext().obtainStyledAttributes(R.styleable.ClearEditText)
        typedArray.recycle()
        // Prefers a right drawable already set from XML; only when that slot is empty does it load
        // the default resource, whose bounds must be set because setCompoundDrawables draws
        // nothing without them.
        clearDrawable = compoundDrawables[2]

        if (clearDrawable == null) {
            val drawable = getContext().getCompatDrawable(R.drawable.clear_edt_del)
            clearDrawable = drawable
            if (drawable != null) {
                clearDrawable!!.setBounds(0, 0, clearDrawable!!.intrinsicWidth,
                    clearDrawable!!.intrinsicHeight)
            }
        }

        // Starts hidden before the listener is attached, so an empty field never shows the icon.
        setClearIcon(false)
        addTextChangedListener(this)
    }

    private fun setClearIcon(isShowClearIcon: Boolean) {
        if (!clearButtonEnabled) {
            return
        }
        // Passing null in the right slot removes the icon while keeping the other three drawables
        // unchanged.
        val rightDrawable = if (isShowClearIcon) clearDrawable else null
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable,
            compoundDrawables[3])
    }

    // Builds the shake animation; it is not started here.
    fun playShakeAnimation(shakeCount: Int, durationMillis: Int) {
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        val cycleInterpolator = CycleInterpolator(shakeCount.toFloat())
        translateAnimation.interpolator = cycleInterpolator
        translateAnimation.duration = durationMillis.toLong()
    }

    fun errorShakeDefault() {
        shakeAnimation(defaultShakeCount)
    }

    fun isClearButtonEnable():Boolean{
        return clearButtonEnabled
    }
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Gaining focus shows the icon only when text exists, and losing focus always hides it.
        if (focused) {
            if (text!!.isNotEmpty()) {
                setClearIcon(true)
            } else {
                setClearIcon(false)
            }
        } else {
            setClearIcon(false)
        }
    }

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int,
                                   after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(charSequence, start, before, count)
        // This runs on every edit whether or not the view has focus, so typing into an unfocused
        // field can still show the icon.
        if (charSequence?.isNotEmpty()==true) {
            setClearIcon(true)
        } else {
            setClearIcon(false)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Hit-testing happens only while the icon is actually in the right slot, and only on
        // finger release.
        if (compoundDrawables[2] != null && clearButtonEnabled) {
            if (event?.action == MotionEvent.ACTION_UP) {
                // For a width of 300, right padding of 20 and an icon 40 wide, a tap counts when
                // 240 < x < 280. For a height of 100 and an icon 40 tall, it counts when 30 < y <
                // 70.
                val x = getWidth() - getPaddingRight()
                val isInnerWidth =
                        (event.x > x - clearDrawable!!.intrinsicWidth  && event.x < width - paddingRight)
                val drawableHeight = clearDrawable!!.intrinsicHeight
                val y = (this.height - drawableHeight) / 2
                val isInnerHeight = (event.y > y && event.y < (this.height + drawableHeight) / 2)

                if (isInnerWidth && isInnerHeight) {
                    setText("")
                }
            }
        }
        // The event still reaches the superclass, so normal cursor and focus handling follow the
        // clear.
        return super.onTouchEvent(event)
    }

    fun setClearButtonEnable(enable:Boolean) {
        clearButtonEnabled = enable
        // Enabling rechecks the icon against the trimmed text, so text that is only spaces keeps
        // it hidden. Disabling strips the icon directly, because setClearIcon returns early once
        // the flag is false.
        if (enable) {
            val sequence =text.toString()
            // Trim leading and trailing whitespace/control characters
            var start = 0
            var end = sequence.length - 1
            var isStart = false
            var match: Boolean
            while (start <= end) {
                // Any char up to a space counts as blank. The loop first advances start, then
                // switches to pulling end back.
                match = (if (!isStart) sequence[start] else sequence[end]) <= ' '
                if (!isStart) {
                    if (!match) {
                        isStart = true
                    } else {
                        ++start
                    }
                } else {
                    if (!match) {
                        break
                    }
                    --end
                }
            }
            // For all-blank text, start ends at length and end at length minus one, which yields
            // an empty string.
            val value = sequence.subSequence(start, end + 1).toString()
            setClearIcon(value.isNotEmpty())
        }else{
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null,
                compoundDrawables[3])
        }
    }

    private fun shakeAnimation(shakeCount: Int) {
        playShakeAnimation(shakeCount, defaultShakeDuration)
    }

    fun errorShake(shakeCount:Int) {
        shakeAnimation(shakeCount)
    }

    fun startCustomAnimation(animation:Animation?) {
        startAnimation(animation)
    }
}
