/*
 * Draws one dot per page of the attached ViewPager, reading the adapter's count and the current
 * item at each draw. It therefore shows adapter changes only when something invalidates it.
 * setViewPager subscribes to page selection so the view redraws on each page change.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A row of dots, one per page of a ViewPager, the current page's dot filled. */
class CircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var viewPager: ViewPager? = null
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height defaults to 12dp unless the parent fixes it; width takes whatever the parent
        // offers.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((12 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) return
        val radius = 3 * density
        val gap = 10 * density
        // The first centre is placed so the row is centred: with 3 pages, density 3 (gap 30 px)
        // and width 300 px, x starts at 120 and the dots fall at 120, 150 and 180.
        var x = (width - (count - 1) * gap) / 2
        val current = viewPager?.currentItem ?: 0
        for (i in 0 until count) {
            paint.color = if (i == current) Color.WHITE else Color.parseColor("#66FFFFFF")
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += gap
        }
    }
}
