/*
 * Collects its settings through setters and draws everything in render. Inside the padded area
 * each slice gets the angle 360 / n, starting at the top, and a radius from 30 to 100 percent of
 * the largest that fits, scaled by its value over the largest value. The label position option
 * puts labels inside the slice, outside it, at the end of a leader line, or hides them; a legend
 * row is drawn below the padded area. setChartRange must be called before render, since a zero
 * width or height draws nothing. disableScroll and disablePanMode do nothing.
 */
package cn.ellevel.user.widget.rosechart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import cn.ellevel.user.widget.rosechart.data.PieData
import cn.ellevel.user.widget.rosechart.shape.ChartEnums
import cn.ellevel.user.widget.rosechart.shape.HAlign
import cn.ellevel.user.widget.rosechart.shape.MarkerType
import java.util.LinkedList

/**
 * A rose (Nightingale) chart: every slice gets the same angle and a radius that grows with its
 * value; labels are drawn outside, joined to their slice by a broken line, with a legend below.
 * The chart is static: it neither scrolls nor pans.
 */
class RoseChart {

    /**
     * Holds only the horizontal alignment drawLegend uses for the legend row.
     */
    class Legend {
        var align = HAlign.CENTER
            private set

        fun setAlign(align: HAlign) {
            this.align = align
        }
    }

    private var width = 0f
    private var height = 0f
    /**
     * Stored in the order left, top, right, bottom.
     */
    private val padding = IntArray(4)
    /**
     * setDataSource keeps the caller's list as is, so later changes to it show on the next render.
     */
    private var data: List<PieData> = LinkedList()
    private var showBorder = true
    private var textColor = Color.BLACK
    private var labelStyle = ChartEnums.LabelPosition.OUTSIDE
    private var pointStyle = MarkerType.DOT
    private val legend = Legend()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    fun setChartRange(w: Int, h: Int) {
        width = w.toFloat()
        height = h.toFloat()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom
    }

    fun disableScroll() {}

    fun disablePanMode() {}

    fun setDataSource(data: LinkedList<PieData>) {
        this.data = data
    }

    fun hideBorder() {
        showBorder = false
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setLabelStyle(style: ChartEnums.LabelPosition) {
        labelStyle = style
    }

    fun setPointStyle(style: MarkerType) {
        pointStyle = style
    }

    fun getLegend(): Legend = legend

    fun render(canvas: Canvas) {
        if (data.isEmpty() || width <= 0 || height <= 0) return
        val left = padding[0]; val top = padding[1]
        val right = width - padding[2]; val bottom = height - padding[3]
        val cx = (left + right) / 2
        val cy = (top + bottom) / 2
        val maxRadius = Math.min(right - left, bottom - top) / 2
        // A largest value of zero or below falls back to 1.0, so the radius formula never divides
        // by zero.
        val maxValue = data.maxOf { it.value }.takeIf { it > 0 } ?: 1.0
        val sweep = 360f / data.size
        // Text is 11 px at a 100 px radius and scales with the radius, kept between 8.8 and 17.6
        // px.
        val textSize = 11 * (maxRadius / 100).coerceIn(0.8f, 1.6f)
        paint.textSize = textSize
        if (showBorder) {
            paint.style = Paint.Style.STROKE
            paint.color = textColor
            // The border frames the whole chart range, not the padded area.
            canvas.drawRect(0f, 0f, width, height, paint)
        }
        data.forEachIndexed { i, slice ->
            val r = (maxRadius * (0.3 + 0.7 * slice.value / maxValue)).toFloat()
            // Four slices start at -90, 0, 90 and 180 degrees, each sweeping 90.
            val start = -90 + i * sweep
            oval.set(cx - r, cy - r, cx + r, cy + r)
            paint.style = Paint.Style.FILL
            paint.color = slice.color
            canvas.drawArc(oval, start, sweep, true, paint)
            // Returning from the lambda skips only this slice's label; the next slice is still
            // drawn.
            if (labelStyle == ChartEnums.LabelPosition.HIDE) return@forEachIndexed
            val mid = Math.toRadians((start + sweep / 2).toDouble())
            val cos = Math.cos(mid).toFloat(); val sin = Math.sin(mid).toFloat()
            // INSIDE puts the label halfway out along the slice's middle angle; other positions
            // put it one text size beyond maxRadius, whatever the slice's own radius.
            var lx = cx + (if (labelStyle == ChartEnums.LabelPosition.INSIDE) r / 2 else maxRadius + textSize) * cos
            val ly = cy + (if (labelStyle == ChartEnums.LabelPosition.INSIDE) r / 2 else maxRadius + textSize) * sin
            // The leader runs from the slice edge to the label point, then a tail of one text size
            // runs outward, and the text starts at the tail's end.
            if (labelStyle == ChartEnums.LabelPosition.BROKENLINE) {
                val ex = cx + r * cos; val ey = cy + r * sin
                paint.color = slice.color
                paint.strokeWidth = 2f
                canvas.drawLine(ex, ey, lx, ly, paint)
                val endX = lx + if (cos >= 0) textSize else -textSize
                canvas.drawLine(lx, ly, endX, ly, paint)
                // Any marker type other than HIDE draws the same small dot at the slice edge.
                if (pointStyle != MarkerType.HIDE) canvas.drawCircle(ex, ey, 3f, paint)
                lx = endX
            }
            paint.color = slice.percentColor
            // On the right side text is left-aligned and on the left side right-aligned, so it
            // grows away from the chart.
            paint.textAlign = if (labelStyle == ChartEnums.LabelPosition.INSIDE) Paint.Align.CENTER
            else if (cos >= 0) Paint.Align.LEFT else Paint.Align.RIGHT
            // Each line of a multi-line name goes 1.2 text sizes below the one before.
            slice.name.split("\n").forEachIndexed { line, text ->
                canvas.drawText(text, lx, ly + line * textSize * 1.2f, paint)
            }
        }
        // The legend baseline sits two text sizes below the bottom of the padded area.
        drawLegend(canvas, bottom + textSize * 2)
    }

    private fun drawLegend(canvas: Canvas, y: Float) {
        val box = paint.textSize
        // Legend entries put a name's lines on one row, joined by spaces.
        val names = data.map { it.name.replace("\n", " ").trim() }
        // Each entry is budgeted box * 2 plus its text, matching the box * 1.3 and box * 0.7
        // advances below, so centred and right-aligned rows land where computed.
        val total = names.sumOf { (box * 2 + paint.measureText(it)).toDouble() }.toFloat()
        var x = when (legend.align) {
            HAlign.LEFT -> padding[0].toFloat()
            HAlign.CENTER -> (width - total) / 2
            HAlign.RIGHT -> width - padding[2] - total
        }
        paint.textAlign = Paint.Align.LEFT
        data.forEachIndexed { i, slice ->
            paint.color = slice.color
            // Each colour square is one text size wide and sits on the text baseline.
            canvas.drawRect(x, y - box, x + box, y, paint)
            x += box * 1.3f
            paint.color = textColor
            canvas.drawText(names[i], x, y, paint)
            x += paint.measureText(names[i]) + box * 0.7f
        }
    }
}
