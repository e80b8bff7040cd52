/*
 * Formats chart axis values as two-decimal percentages, e.g. 3.456 becomes "3.46%".
 */
package cn.ellevel.user.module.fragment

import com.github.mikephil.charting.formatter.ValueFormatter

class PercentValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return String.format("%.2f", value) + "%"
    }
}
