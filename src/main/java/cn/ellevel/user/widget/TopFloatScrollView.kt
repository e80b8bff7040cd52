/*
 * A ScrollView that intercepts a drag only when it runs more vertically than horizontally, and
 * that cuts inertial scrolling short once the top or bottom is reached. On ACTION_DOWN,
 * onInterceptTouchEvent aborts any running scroll. It then needs both ScrollView's own decision
 * and the vertical check from the gesture detector. onScrollChanged compares the offset with
 * scrollHeight minus viewHeight, which are cached by computeVerticalScrollRange and onLayout, and
 * aborts at either end. onTouchEvent reports the offset to the listener and, after ACTION_UP,
 * keeps polling until the offset settles.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ScrollView
import java.lang.reflect.Field

/**
 * 只拦截竖直滑动，滑到顶部或底部时停止惯性滚动的scrollView
 *
 */
class TopFloatScrollView : ScrollView {
    private var scrollHeight: Int = 0
    private var viewHeight: Int = 0
    /**
     * Holds ScrollView's private mScroller field; stopAnim looks it up on first use and reuses it
     * afterwards.
     */
    protected var scrollView_mScroller: Field? = null

    /**
     * 上一次滚动位置
     */
    private var lastScrollY: Int = 0

    /**
     * 滑动监听
     */
    private var onScrollListener: OnScrollListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setFadingEdgeLength(0)
    }

    override fun computeVerticalScrollRange(): Int {
        scrollHeight = super.computeVerticalScrollRange()
        return scrollHeight
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            stopAnim()
        }
        var result = super.onInterceptTouchEvent(ev)
        // Kotlin's infix and evaluates both sides, so the detector sees every event, including
        // DOWN, even when ScrollView already declined.
        result = result and mGestureDetector.onTouchEvent(ev)
        return result
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            // Kept only when the bounds change, so the bottom check uses the latest laid-out
            // height.
            viewHeight = b - t
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Exact match: with a range of 2000 and height 800, only t == 1200 counts as bottom.
        val isBottom = scrollHeight - viewHeight == t

        // At the top or bottom the inertial scroll is aborted through the private scroller field,
        // as a new touch does.
        if (t == 0 || isBottom) {
            stopAnim()
        }

        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        //ACTION_DOWN与ACTION_MOVE时都执行监听，ACTION_UP时，延迟20毫秒再执行一次
        if (null != onScrollListener) {
            lastScrollY = scrollY
            onScrollListener!!.onScrolled(lastScrollY)
        }

        if (ev.action == MotionEvent.ACTION_UP) {
            val scrollRunnable = object : Runnable {

                override fun run() {

                    val scrollY = scrollY
                    if (lastScrollY != scrollY) {
                        lastScrollY = scrollY
                        // Reposts every 5 ms while the offset still moves, so the listener follows
                        // a fling until two reads match.
                        handler.postDelayed(this, 5L)
                    }
                    if (null != onScrollListener) {
                        onScrollListener!!.onScrolled(scrollY)
                    }

                }
            }
            // The first read comes 20 ms after the finger lifts, giving any fling time to start.
            handler.postDelayed(scrollRunnable, 20L)
        }
        return super.onTouchEvent(ev)
    }

    override fun requestChildFocus(child: View, focused: View) {
        // Skipping super keeps ScrollView from scrolling to bring a focused WebView into view.
        if (focused is WebView) {
            return
        }
        super.requestChildFocus(child, focused)
    }

    /**
     * 设置滑动监听
     */
    fun setOnScrollListener(onScrollListener: OnScrollListener?) {
        this.onScrollListener = onScrollListener
    }

    /**
     * 自定义滑动监听接口
     */
    interface OnScrollListener {
        fun onScrolled(y: Int)
    }

    /**
     * 停止滑动
     */
    private fun stopAnim() {
        try {
            if (scrollView_mScroller == null) {
                scrollView_mScroller = findField(this, "mScroller")
            }
            val v = scrollView_mScroller?.get(this)
            if (v != null) {
                // abortAnimation is resolved by name on the scroller's runtime class; any failure
                // is swallowed below, so stopAnim then does nothing.
                val m = v.javaClass.getMethod("abortAnimation")
                m.invoke(v)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 获取竖直滑动
     */
    inner class YScrollDetector : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // A tie, such as dx 5 and dy 5, counts as not vertical.
            return Math.abs(distanceY) > Math.abs(distanceX)
        }

    }

    /**
     * 手势检测，用于判断是否为竖直滑动
     */
    private val mGestureDetector = GestureDetector(context, YScrollDetector())

    companion object {
        /**
         * 沿类层级向上查找字段，并设为可访问
         */
        fun findField(obj: Any, name: String?): Field? {
            var clazz: Class<*>? = obj.javaClass
            // getDeclaredField sees only one class's own fields, so the search climbs superclasses
            // and gives null once it reaches Object.
            while (clazz != Any::class.java) {
                try {
                    val field: Field? = clazz?.getDeclaredField(name ?: "")
                    field?.isAccessible = true
                    return field
                } catch (e: Exception) {
                    // 到父类里查询
                }
                clazz = clazz?.superclass
            }
            return null
        }

    }
}
