package cn.ellevel.user.widget.filpcountdown

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * One digit of the countdown clock. flipDown() lowers it by one (9 after 0) with a card-flip
 * turn; setClockTime() shows a value directly.
 */
class FlipClockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var value = 0

    init {
        gravity = Gravity.CENTER
    }

    fun setClockTextSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setClockTextColor(color: Int) {
        setTextColor(color)
    }

    /** A time of "10" or "6" is allowed: the next flipDown brings it to the digit below. */
    fun setClockTime(time: String) {
        value = time.toIntOrNull() ?: 0
        text = time
    }

    fun getCurrentValue(): Int = value

    fun flipDown() {
        value = if (value > 0) value - 1 else 9
        val shown = value.toString()
        animate().cancel()
        rotationX = 0f
        animate().rotationX(90f).setDuration(FLIP_MS).withEndAction {
            text = shown
            rotationX = -90f
            animate().rotationX(0f).setDuration(FLIP_MS).start()
        }.start()
    }

    companion object {
        private const val FLIP_MS = 150L
    }
}
