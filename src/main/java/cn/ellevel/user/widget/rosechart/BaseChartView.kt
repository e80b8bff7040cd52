package cn.ellevel.user.widget.rosechart

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/** A view that hands its canvas to render(), which subclasses fill with their chart. */
abstract class BaseChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    abstract fun render(canvas: Canvas)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        render(canvas)
    }

    /** Left, top, right, bottom room round a pie: space for outside labels and the legend. */
    protected fun getPieDefaultSpadding(): IntArray {
        val d = resources.displayMetrics.density
        return intArrayOf((40 * d).toInt(), (40 * d).toInt(), (40 * d).toInt(), (50 * d).toInt())
    }
}
