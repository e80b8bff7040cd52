/*
 * Draws a 270° arc inside the view. While the view is shown, each draw moves the arc's start angle
 * 8° and asks for the next animation frame, so the arc spins for as long as it is visible.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A spinning arc, the load-more footer's "loading" sign. */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val stroke = 2 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#CCA25D")
    }
    private val oval = RectF()
    private var angle = 0f

    override fun onDraw(canvas: Canvas) {
        // Inset by the stroke width so the arc's edge isn't clipped at the view's bounds.
        oval.set(stroke, stroke, width - stroke, height - stroke)
        canvas.drawArc(oval, angle, 270f, false, paint)
        if (isShown) {
            // 8° per frame: at 60 frames a second one turn takes 45 frames, 0.75 s. Once hidden,
            // no further frame is requested, and spinning resumes at the next draw.
            angle = (angle + 8f) % 360f
            postInvalidateOnAnimation()
        }
    }
}
