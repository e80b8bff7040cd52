/*
 * Draws a full track ring with an arc over it of 360 * percent / 100 degrees, starting at the top.
 * setTargetPercent clamps the target to 0..100 and animates percent up from 0 over 600 ms,
 * redrawing on every step.
 */
package cn.ellevel.user.widget.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring whose arc runs clockwise from the top up to the given percent (0 to 100), growing there
 * in a short animation.
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var percent = 0f
    private val stroke = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()
    private var animator: ValueAnimator? = null

    fun setTargetPercent(target: Float) {
        animator?.cancel()
        // Always animates from 0, not from the value shown, and the previous animator is cancelled
        // first; a target of 150 is clamped to 100.
        animator = ValueAnimator.ofFloat(0f, target.coerceIn(0f, 100f)).apply {
            duration = 600
            addUpdateListener {
                percent = it.animatedValue as Float
                invalidate()
            }
        }.also { it.start() }
    }

    override fun onDraw(canvas: Canvas) {
        // Insets by half the stroke so the ring's outer edge stays inside the view.
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = Color.parseColor("#EEEEEE")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#CCA25D")
        // 25 percent gives a 90 degree sweep, ending at the three o'clock position.
        canvas.drawArc(oval, -90f, 360f * percent / 100f, false, paint)
    }
}
