package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The state sign of one diagnosis step: grey while waiting, a spinning arc while the step runs
 * (showLoading()), a check mark once it is done (showDone()).
 */
class WenjiLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var state = WAITING
    private var angle = 0f
    private val stroke = 2 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    /** The step starts: spin. */
    fun showLoading() {
        state = LOADING
        invalidate()
    }

    /** The step is done: show the check mark. */
    fun showDone() {
        state = DONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        oval.set(stroke, stroke, width - stroke, height - stroke)
        when (state) {
            WAITING -> {
                paint.color = Color.parseColor("#999999")
                canvas.drawOval(oval, paint)
            }
            LOADING -> {
                paint.color = Color.parseColor("#CCA25D")
                canvas.drawArc(oval, angle, 270f, false, paint)
                angle = (angle + 8f) % 360f
                postInvalidateOnAnimation()
            }
            else -> {
                paint.color = Color.parseColor("#CCA25D")
                canvas.drawOval(oval, paint)
                canvas.drawLine(width * 0.28f, height * 0.52f, width * 0.45f, height * 0.68f, paint)
                canvas.drawLine(width * 0.45f, height * 0.68f, width * 0.74f, height * 0.36f, paint)
            }
        }
    }

    companion object {
        private const val WAITING = 0
        private const val LOADING = 1
        private const val DONE = 2
    }
}
