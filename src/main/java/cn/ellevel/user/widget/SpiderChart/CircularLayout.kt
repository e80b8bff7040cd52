package cn.ellevel.user.widget.SpiderChart

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Places its children evenly around a circle, the first one at the top, going clockwise (the
 * labels round a SpiderWebScoreView).
 */
open class CircularLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /** How far out along its axis child i sits, 1 being the rim. */
    protected open fun reach(i: Int): Float = 1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val n = childCount
        if (n == 0) return
        val cx = (r - l) / 2f
        val cy = (b - t) / 2f
        var maxHalf = 0
        for (i in 0 until n) {
            val c = getChildAt(i)
            maxHalf = Math.max(maxHalf, Math.max(c.measuredWidth, c.measuredHeight) / 2)
        }
        val radius = Math.min(cx, cy) - maxHalf
        for (i in 0 until n) {
            val c = getChildAt(i)
            val x = cx + SpiderWebScoreView.x(i, n, radius * reach(i))
            val y = cy + SpiderWebScoreView.y(i, n, radius * reach(i))
            val left = (x - c.measuredWidth / 2f).toInt()
            val top = (y - c.measuredHeight / 2f).toInt()
            c.layout(left, top, left + c.measuredWidth, top + c.measuredHeight)
        }
    }
}
