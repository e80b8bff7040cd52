/*
 * Plots one point per entry of xData, raised to the row of types named by the matching yData
 * value, and joins each point to the previous one. The row labels are drawn first, bottom row 0
 * upward, so they still show when xData or yData is null. All sizes are raw pixels.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 风格稳定性图：横轴为季度，纵轴为风格档位（types，0 号留空），每季一个点并连线
 */
class StyleStabilityChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var xData: Array<String>? = null
    private var types: Array<String>? = null
    private var yData: IntArray? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 24f; strokeWidth = 3f }

    fun setData(xData: Array<String>?, types: Array<String>, yData: IntArray?) {
        this.xData = xData
        this.types = types
        this.yData = yData
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val rows = types ?: return
        val labelWidth = 140f
        val bottom = height - 40f
        // Row 0 sits at bottom and the last row at y = 20; for a height of 440 and 5 rows, bottom
        // is 400 and rows are 95 apart.
        val rowHeight = if (rows.size > 1) (bottom - 20f) / (rows.size - 1) else 0f
        paint.color = Color.GRAY
        rows.forEachIndexed { i, name -> canvas.drawText(name, 0f, bottom - i * rowHeight, paint) }
        val cols = xData ?: return
        val ranks = yData ?: return
        // Columns share the width left after the 140 px label band, and each point sits in the
        // middle of its column.
        val colWidth = if (cols.isNotEmpty()) (width - labelWidth) / cols.size else 0f
        var lastX = -1f
        var lastY = -1f
        cols.forEachIndexed { i, quarter ->
            val x = labelWidth + colWidth * i + colWidth / 2
            paint.color = Color.GRAY
            canvas.drawText(quarter, x - paint.measureText(quarter) / 2, height - 8f, paint)
            // Quarters without a rank get only their label; ranks outside the rows are clamped to
            // the first or last row.
            if (i < ranks.size) {
                val y = bottom - ranks[i].coerceIn(0, rows.size - 1) * rowHeight
                paint.color = Color.parseColor("#CCA25D")
                canvas.drawCircle(x, y, 8f, paint)
                // lastX starts at -1, so the first plotted point gets no line.
                if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, paint)
                lastX = x
                lastY = y
            }
        }
    }
}
