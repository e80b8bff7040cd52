/*
 * Shows at most one right-hand compound drawable: the eye when that option is on, otherwise the
 * clear icon when that option is on and there is text. A text watcher calls updateIcon after every
 * change, so the clear icon appears and disappears with the text. onTouchEvent treats a release
 * over the right drawable as a tap: the eye toggles password masking, and the clear icon empties
 * the text.
 */
package cn.ellevel.user.widget.materialedittext

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import cn.ellevel.user.R

/**
 * An EditText with two optional right-hand icons: a clear button shown while it holds text, and
 * an eye that shows or hides a password.
 */
class MaterialEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    private var showClearButton = false
    private var showEye = false
    private var passwordShown = false
    /**
     * icon() sets the bounds, because setCompoundDrawables draws each drawable with the bounds it
     * already has.
     */
    private val clearDrawable: Drawable? = icon(R.drawable.clear_edt_del)
    private val eyeDrawable: Drawable? = icon(R.drawable.met_eye)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateIcon()
        })
    }

    private fun icon(res: Int): Drawable? =
        ContextCompat.getDrawable(context, res)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    fun setShowClearButton(show: Boolean) {
        showClearButton = show
        updateIcon()
    }

    fun setEyeDrawable(show: Boolean) {
        showEye = show
        updateIcon()
    }

    private fun updateIcon() {
        val right = when {
            showEye -> eyeDrawable
            // The eye takes priority, so with both options on the clear icon never shows.
            showClearButton && !text.isNullOrEmpty() -> clearDrawable
            else -> null
        }
        val d = compoundDrawables
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], right, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val right = compoundDrawables[2]
        if (right != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - totalPaddingRight && event.x <= width - paddingRight) {
            // Compares by identity with the eye instance; any other right drawable is treated as
            // the clear icon.
            if (right === eyeDrawable) {
                passwordShown = !passwordShown
                transformationMethod = if (passwordShown) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
                // Moves the cursor to the end of the text after the masking changes.
                setSelection(text?.length ?: 0)
            } else {
                // Clearing fires the text watcher, which removes the clear icon because the text
                // is now empty.
                setText("")
            }
            // Consuming the release keeps it from reaching the normal EditText handling.
            return true
        }
        return super.onTouchEvent(event)
    }
}
