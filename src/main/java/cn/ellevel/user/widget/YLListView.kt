package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView that can be pulled a little past its ends and springs back (the "me" page list with
 * its header).
 */
class YLListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    private val maxOverScroll = (60 * resources.displayMetrics.density).toInt()

    init {
        overScrollMode = OVER_SCROLL_ALWAYS
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
                              maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean =
        super.overScrollBy(deltaX, deltaY / 2, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScroll, isTouchEvent)
}
