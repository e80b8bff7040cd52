/*
 * Draws a ring in the left half of the view, one arc per value, each taking 360 * value / total
 * degrees clockwise from the top, and writes tag i in the same colour in a column starting at the
 * horizontal centre. The text lines are spaced 1.6 text heights apart and centred vertically on
 * the ring. Colours repeat every five values.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 问基总评环形图：每个维度一段圆弧，段长按得分占比，旁边列出各维度的结论。
 */
class WenjiTotlePieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val colors = intArrayOf(
        Color.parseColor("#CCA25D"), Color.parseColor("#ED462F"), Color.parseColor("#4AAA3D"),
        Color.parseColor("#766452"), Color.parseColor("#979899")
    )
    private val density = resources.displayMetrics.density
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 18 * density }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 13 * density; color = Color.parseColor("#333333") }
    private val rect = RectF()
    private var values = FloatArray(0)
    private var tags = arrayOf<String>()

    fun setData(values: FloatArray, tags: Array<String>) {
        this.values = values
        this.tags = tags
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val total = values.sum()
        // A zero or negative sum draws nothing, which also keeps the sweep from dividing by zero.
        if (total <= 0f) return
        // The ring fits within half the width and the full height, less one stroke width: a 600 by
        // 200 view gives min(300, 200) / 2 = 100 px before the stroke is taken off.
        val radius = minOf(width / 2f, height.toFloat()) / 2f - arcPaint.strokeWidth
        val cx = width / 4f
        val cy = height / 2f
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        var start = -90f
        val lineHeight = textPaint.textSize * 1.6f
        // Starts the text column half its height above cy: three values put lines at cy - L, cy
        // and cy + L.
        var y = cy - lineHeight * (values.size - 1) / 2f
        for (i in values.indices) {
            // Values 1, 1 and 2 give sweeps of 90, 90 and 180 degrees.
            val sweep = 360f * values[i] / total
            // The modulo makes a sixth value reuse the first colour.
            arcPaint.color = colors[i % colors.size]
            canvas.drawArc(rect, start, sweep, false, arcPaint)
            start += sweep
            // The tags array may be shorter than the values, so a missing tag leaves the line blank.
            textPaint.color = colors[i % colors.size]
            canvas.drawText(tags.getOrElse(i) { "" }, width / 2f, y, textPaint)
            y += lineHeight
        }
    }
}
