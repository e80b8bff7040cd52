/*
 * Formats left y-axis values with Float.toString, so 5f becomes "5.0".
 */
package cn.ellevel.user.module.fragment

import com.github.mikephil.charting.formatter.ValueFormatter

class LeftAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toString()
    }
}
