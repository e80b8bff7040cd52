/*
 * Pull-to-refresh container that stops intercepting a gesture once it turns mostly sideways, so a
 * horizontally scrolling child keeps the touches. A down event records the start point and clears
 * the flag. Each move compares the offset from that point against the system touch slop. Once a
 * move is judged horizontal, the flag stays set until up or cancel. Every other case defers to
 * SwipeRefreshLayout.
 */
package cn.ellevel.user.widget.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 下拉刷新组件
 * 修复SwipeRefreshLayout和ViewPager滑动冲突
 */
class SuperSwipeRefreshLayout(
    context: Context?,
    attrs: AttributeSet?
) : SwipeRefreshLayout(context!!, attrs) {
    private var startY: Float = 0f
    private var startX: Float = 0f
    // 记录viewPager是否拖拽的标记
    private var isVpDragger: Boolean = false
    /**
     * Holds the system's scaled touch slop in pixels, read once in init.
     */
    private val touchSlop: Int

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                startX = ev.x
                isVpDragger = false
            }
            MotionEvent.ACTION_MOVE -> {
                // While the flag is set, the method returns before calling super, so the refresh
                // gesture cannot start during this touch sequence.
                if (isVpDragger) {
                    return false
                }
                val endY = ev.y
                val endX = ev.x
                val distanceX = Math.abs(endX - startX)
                val distanceY = Math.abs(endY - startY)
                // With touchSlop 8, a move of dx 12 and dy 5 counts as horizontal, but dx 6 stays
                // under the slop and super decides.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isVpDragger = true
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                isVpDragger = false
            }
            MotionEvent.ACTION_CANCEL -> isVpDragger = false
            else -> {
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
