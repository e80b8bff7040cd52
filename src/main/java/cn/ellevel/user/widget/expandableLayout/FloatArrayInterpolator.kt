/*
 * Piecewise-linear interpolator over evenly spaced sample values, clamping input to 0 to 1.
 */
package cn.ellevel.user.widget.expandableLayout

import android.view.animation.Interpolator

abstract class FloatArrayInterpolator(mValues: FloatArray) : Interpolator {
    private val values = mValues
    private val interval = 1f / (values.size - 1)

    override fun getInterpolation(input: Float): Float {
        if (input >= 1.0f) {
            return 1.0f
        }
        if (input <= 0f) {
            return 0f
        }

        // With 3 values and input 0.6, pos is 1 and offset is 0.2 between values[1] and values[2].
        val pos = Math.min((input * (values.size - 1)).toInt(), values.size - 2)
        val offset = (input - pos * interval) / interval
        return values[pos] + offset * (values[pos + 1] - values[pos])
    }
}
