/*
 * Gives a ScrollView a rubber-band effect at its edges in place of the edge glow. Every touch
 * event goes through a GestureDetector, whose onScroll and onFling callbacks move the content
 * themselves. onScroll adds finger distance to overScrollOffset and applies it through
 * onOverScrolled. Flings and snap-backs run on an OverScroller that computeScroll reads each
 * frame. isTouching holds back the snap-back until the finger lifts, and scroll positions are
 * passed on to a LayoutChangeListener.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import android.widget.ScrollView
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.callback.LayoutChangeListener

class OverScrollScrollView : ScrollView, GestureDetector.OnGestureListener {

    companion object {
        /**
         * 超出滚动的系数  越小超出滚动约明显
         */
        private const val overScrollFactor: Short = 3
    }

    /**
     * 手势检测
     */
    private var gestureDetector: GestureDetector? = null

    private var onScrollListener: LayoutChangeListener? = null

    /**
     * 超出滚动的偏移
     */
    private var overScrollOffset = 0f

    /**
     * 支持顶部/底部超出滚动
     */
    private var scroller: OverScroller? = null

    /**
     * 是否正在被触摸
     */
    private var isTouching = false

    constructor(
        context: Context?, attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        // Every constructor must call init, because the gesture and scroller code later
        // dereferences gestureDetector and scroller with !!.
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        setFadingEdgeLength(0)
        // Turning the platform overscroll off removes the glow, so only the offset movement shows.
        overScrollMode = View.OVER_SCROLL_NEVER
        gestureDetector = GestureDetector(context, this)
        scroller = OverScroller(context)
    }

    /**
     * 内容是否滚动到底部
     */
    private val isAtBottom: Boolean get() = !canScrollVertically(1)

    /**
     * 内容是否滚动到顶部
     */
    private val isAtTop: Boolean get() = !canScrollVertically(-1)

    /**
     * 松开滚回顶/底
     */
    protected fun scrollBack(): Boolean {
        // Returns true only when a 400 ms return animation was started; a position already inside
        // the scroll range starts nothing.
        if (childCount > 0) {
            // 到顶/到底后松开，使内容回到顶/底
            if (overScrollOffset < 0) {
                // Animates the offset back to zero, so an offset of -60 scrolls by +60.
                scroller!!.startScroll(0, overScrollOffset.toInt(), 0, (-overScrollOffset).toInt(), 400)
                invalidate()
                return true
            } else if (overScrollOffset > 0) {
                val scrollViewHeight = height
                val child = getChildAt(0)
                val contentHeight = child.height
                // 内容未超过屏幕高度则回滚顶部
                if (contentHeight <= scrollViewHeight) {
                    scroller!!.startScroll(0, overScrollOffset.toInt(), 0, (-overScrollOffset).toInt(), 400)
                    invalidate()
                    return true
                }
                // 内容超过屏幕则回滚到底部
                if (overScrollOffset + scrollViewHeight > contentHeight) {
                    // Targets the last valid position: with content 1000, view 800 and offset 260,
                    // dy is 1000-800-260 = -60, ending at 200.
                    scroller!!.startScroll(0, overScrollOffset.toInt(), 0, contentHeight - scrollViewHeight - overScrollOffset.toInt(), 400)
                    invalidate()
                    return true
                }
            }
        }
        return false
    }

    override fun computeScroll() {
        super.computeScroll()
        // While the scroller runs, its currY becomes the offset. Once it stops and no finger is
        // down, scrollBack pulls a fling that ended past an edge back into range.
        if (scroller!!.computeScrollOffset()) {
            // scroller有偏移 scrollTo
            overScrollOffset = scroller!!.currY.toFloat()
            onOverScrolled(0, overScrollOffset.toInt(), false, false)
            postInvalidate()
        } else if (!isTouching) {
            scrollBack()
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        // 按下时结束动画
        scroller!!.abortAnimation()
        // Starts each drag from the real scroll position, so the offset matches the content even
        // after ScrollView's own scrolling.
        overScrollOffset = scrollY.toFloat()
        return false
    }

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (childCount > 0) {
            val extraScrollHeight = dp2px(50f)
            scroller!!.fling(
                0,
                scrollY,
                0,
                (-velocityY).toInt(),
                0,
                0,
                -extraScrollHeight,
                maxOf(getChildAt(0).height - height, 0) + extraScrollHeight
            )
            invalidate()
        }
        return false
    }

    override fun onLongPress(e: MotionEvent) {}
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Sends every event to the detector, including events a child will receive, so drags that
        // begin on a child still move this view.
        onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val atTop = isAtTop
        val atBottom = isAtBottom
        val scrollViewHeight = height
        val childHeight = getChildAt(0).height

        // A positive distanceY means the finger is moving up. Both edges hold at once when the
        // content is no taller than the view.
        if (atTop && atBottom) {
            // 内容小于滚动区域
            overScrollOffset += distanceY / overScrollFactor
        } else if (atTop && distanceY < 0 || overScrollOffset < 0) {
            // 滚到顶边
            overScrollOffset += distanceY / overScrollFactor
            // Clamps at the top edge, so reversing direction returns to normal scrolling instead
            // of passing zero with damping.
            if (overScrollOffset > 0) {
                overScrollOffset = 0f
            }
        } else if (atBottom && distanceY > 0 || overScrollOffset > childHeight - scrollViewHeight) {
            // 滚动到底边
            overScrollOffset += distanceY / overScrollFactor
            if (overScrollOffset < childHeight - scrollViewHeight) {
                overScrollOffset = (childHeight - scrollViewHeight).toFloat()
            }
        } else {
            // 滚动
            overScrollOffset += distanceY
        }
        // Applies the offset directly as the scroll position.
        onOverScrolled(0, overScrollOffset.toInt(), false, false)
        return true
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onLayoutChange(this, l, t, oldl, oldt)
    }

    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector!!.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> isTouching = true
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isTouching = false
                // Consuming the release when a snap-back starts keeps ScrollView from running its
                // own fling at the same time.
                if (scrollBack()) {
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun overScrollBy(
        deltaX: Int, deltaY: Int,
        scrollX: Int, scrollY: Int,
        scrollRangeX: Int, scrollRangeY: Int,
        maxOverScrollX: Int, maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        // Touch drags return true without scrolling, since onScroll has already moved the content.
        // Non-touch scrolls may go past the edge by up to a third of the height.
        return if (!isTouchEvent) {
            super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX,
                height / 3, isTouchEvent
            )
        } else true
    }

    /**
     * Passing null stops scroll notifications.
     */
    fun setOnScrollListener(onScrollListener: LayoutChangeListener?) {
        this.onScrollListener = onScrollListener
    }
}
