package cn.ellevel.user.widget.rosechart.chart

import android.graphics.Color

/** Hands out distinct slice colours in turn, starting over after the last one. */
class ColorPalette {
    private var next = 0

    /** The next colour of the palette, like nextColor(). */
    val color: Int
        get() = nextColor()

    fun nextColor(): Int = COLORS[next++ % COLORS.size]

    companion object {
        private val COLORS = intArrayOf(
            Color.parseColor("#CCA25D"), Color.parseColor("#4A90E2"), Color.parseColor("#7ED321"),
            Color.parseColor("#F5A623"), Color.parseColor("#9013FE"), Color.parseColor("#50E3C2"),
            Color.parseColor("#D0021B"), Color.parseColor("#8B572A")
        )
    }
}
