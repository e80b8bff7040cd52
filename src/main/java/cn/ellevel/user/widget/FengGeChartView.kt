/*
 * Draws one grid row per style name with its label at the left. Then, for each quarter, it places
 * a point on that quarter's style row and joins it to the previous point, with the quarter labels
 * along the bottom. setData replaces all three arrays and redraws. names drives the rows, and
 * nothing is drawn while it is empty.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 风格稳定度图：纵向每行一种风格（names），横向每个季度（xData）一个点，点落在该季度的风格行（yData）上，相邻点连线。
 */
class FengGeChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11 * density; color = Color.parseColor("#999999") }
    private val gridPaint = Paint().apply { color = Color.parseColor("#EAEAEA"); strokeWidth = density }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCA25D"); strokeWidth = 2 * density }
    private var xData: Array<String>? = null
    private var names = arrayOf<String>()
    private var yData: IntArray? = null

    fun setData(xData: Array<String>?, names: Array<String>, yData: IntArray?) {
        this.xData = xData
        this.names = names
        this.yData = yData
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (names.isEmpty()) return
        val left = 64 * density
        val bottom = height - 20 * density
        // The height above the 20dp label strip is split evenly among the names, and each row's
        // line sits at its middle.
        val rowHeight = bottom / names.size
        for (i in names.indices) {
            val y = rowHeight * (i + 0.5f)
            canvas.drawLine(left, y, width.toFloat(), y, gridPaint)
            canvas.drawText(names[i], 0f, y + textPaint.textSize / 3, textPaint)
        }
        val ys = yData ?: return
        val xs = xData ?: emptyArray()
        // There is one column for each entry of the longer array, so labels without points and
        // points without labels still get a column.
        val count = maxOf(ys.size, xs.size)
        if (count == 0) return
        // The width right of the 64dp label margin is split evenly, with each point mid-column:
        // width 600 and density 3 (left 192) with 4 columns gives step 102, so the first x is 243.
        val step = (width - left) / count
        var lastX = 0f
        var lastY = 0f
        for (i in 0 until count) {
            val x = left + step * (i + 0.5f)
            if (i < xs.size) canvas.drawText(xs[i], x - textPaint.measureText(xs[i]) / 2, height - 4 * density, textPaint)
            // Once yData runs out only the label is drawn, and no line is drawn past the last
            // point.
            if (i >= ys.size) continue
            // Style indexes out of range are clamped to the first or last row instead of being
            // drawn off the chart.
            val y = rowHeight * (ys[i].coerceIn(0, names.size - 1) + 0.5f)
            canvas.drawCircle(x, y, 4 * density, linePaint)
            if (i > 0) canvas.drawLine(lastX, lastY, x, y, linePaint)
            lastX = x
            lastY = y
        }
    }
}
