/*
 * Extends ListView with rubber-band over-scrolling at the top and bottom edges, blank spacer
 * header and footer views, an empty view shown as a list header, and a progress spinner placed on
 * the activity window. Touches pass through onInterceptTouchEvent and onTouchEvent into a
 * GestureDetector, whose onScroll callback builds up a damped scrollOffset and applies it through
 * onOverScrolled. On release, bounceBack starts the OverScroller, and computeScroll replays it
 * frame by frame back to zero. A DataSetObserver registered in setAdapter, together with the
 * scroll-state callback, shows or hides the empty view and reports the visible adapter range to
 * the ItemListAdapter. Reflection into private AbsListView fields cancels pending tap and
 * long-press checks once an over-scroll drag begins.
 */
package cn.ellevel.user.widget

import android.app.Activity
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.OverScroller
import android.widget.ProgressBar
import cn.ellevel.user.R
import cn.ellevel.user.callback.LayoutChangeCallback
import cn.ellevel.user.common.ItemListAdapter
import cn.ellevel.user.common.util.dp2px
import java.lang.reflect.Field

/**
 * The list is its own OnScrollListener, registered through super in init, and its own gesture
 * listener. External scroll listeners are stored and forwarded, so they never replace this one.
 */
open class OverScrollListView : ListView, AbsListView.OnScrollListener,
    GestureDetector.OnGestureListener {
    private var gestureDetector: GestureDetector? = null
    /**
     * Drives only the bounce-back animation; ListView's own fling is separate, and stopFling ends
     * both.
     */
    protected var mScroller: OverScroller? = null
    /**
     * The header is always created in init; the footer is created lazily by the blankFooterHeight
     * setter.
     */
    private var blankHeader: View? = null
    private var blankFooter: View? = null
    /**
     * The empty view is displayed by inserting it as a header view, not through AdapterView's
     * empty-view handling.
     */
    private var emptyView: View? = null

    var absAdapter: ItemListAdapter<*>? = null
        private set
    /**
     * The first assignment, even of 0, creates and adds the footer once; later assignments only
     * change its top padding.
     */
    var blankFooterHeight = 0
        set(footerHeight) {
            field = footerHeight
            if (blankFooter == null) {
                blankFooter = FrameLayout(context)
                addFooterView(blankFooter!!)
            }
            blankFooter!!.setPadding(0, footerHeight, 0, 0)
        }
    /**
     * Before init creates blankHeader the safe call does nothing, so init applies the padding
     * itself after creating the header.
     */
    var blankHeaderHeight = 0
        set(headerHeight) {
            field = headerHeight
            blankHeader?.setPadding(0, headerHeight, 0, 0)
        }
    /**
     * A value of 0 means no height limit.
     */
    private var maxHeight = 0
    protected open var progressBar: ProgressBar? = null
    protected var moved = false
    protected var inTouch = false
    protected var isEmptyViewShown = false
    /**
     * Holds the accumulated damped over-scroll in pixels: negative past the top, positive past the
     * bottom. While it is nonzero, onTouchEvent consumes events instead of scrolling the list.
     */
    protected var scrollOffset = 0f
    /**
     * These stay null if the reflective lookup in init fails; later uses then throw, and the
     * surrounding catch blocks absorb it.
     */
    private var pendingTapField: Field? = null
    private var pendingLongPressField: Field? = null
    private var touchModeField: Field? = null
    private var onSizeChangedListener: LayoutChangeCallback? = null
    private var onScrollListener: AbsListView.OnScrollListener? = null
    private var onSingleTapUpListener: OnSingleTapUpListener? = null
    private var onSingleTapUpInNoItemListener: OnSingleTapUpInNoItemListener? =
        null
    private val observer: DataSetObserver = DataChangeObserver()
    /**
     * Touches landing inside any of these views are neither intercepted nor tracked.
     */
    private val ignoredViews: MutableList<View> = ArrayList()
    /**
     * When false, the adapter gets no onReset or onRangeChanged calls from scroll-state changes,
     * but the external listener is still notified.
     */
    protected var needParentOnScrollListener = true
    var scrollState = 0
        private set

    /**
     * On a non-empty adapter it reports the visible range in adapter positions, that is, list
     * positions minus header count, and then hides the empty view; otherwise it shows the empty
     * view.
     */
    internal inner class DataChangeObserver : DataSetObserver() {
        override fun onChanged() {
            val adapter = absAdapter
            if (adapter != null && !adapter.isEmpty) {
                val headerCount: Int = headerViewsCount
                // For example, with only the blank header present, visible list positions 1..6
                // become adapter range 0..5.
                adapter.onRangeChanged(firstVisiblePosition - headerCount, lastVisiblePosition - headerCount)
                hideEmptyView()
                return
            }
            showEmptyView()
        }
    }

    interface OnSingleTapUpInNoItemListener {
        fun onSingleTapUpInNoItem(event: MotionEvent?): Boolean
    }

    interface OnSingleTapUpListener {
        fun onSingleTapUp(event: MotionEvent?): Boolean
    }

    /**
     * With DAMPING 3, a 30 px drag past an edge moves the content by 10 px.
     */
    companion object {
        // divisor applied to the drag distance while over-scrolling
        private const val DAMPING: Short = 3
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int):super(context, attrs, defStyle) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?):super(context) {
        init(null)
    }

    private fun hideEmptyView() {
        if (emptyView != null && isEmptyViewShown) {
            removeHeaderView(emptyView)
            isEmptyViewShown = false
        }
    }

    /**
     * The scroll listener goes through super, so the overridden public setter does not store it as
     * the external listener. Attributes are read before the header is created, because the header
     * height setter cannot pad a header that does not exist yet.
     */
    private fun init(attrs: AttributeSet?) {
        // NO fade
        setFadingEdgeLength(0)
        cacheColorHint = 0
        overScrollMode = View.OVER_SCROLL_ALWAYS
        super.setOnScrollListener(this)
        setSelector(R.color.color_p00_000000)
        gestureDetector = GestureDetector(context, this)
        mScroller = OverScroller(context)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.OverScrollListView)
            blankHeaderHeight = ta.getDimensionPixelSize(R.styleable.OverScrollListView_blankHeaderHeight, 0)
            ta.recycle()
        }

        // blank header, padded by blankHeaderHeight
        blankHeader = FrameLayout(context)
        // This routes through the overridden addHeaderView, so the spacer is added with null data
        // and is not selectable.
        this.addHeaderView(blankHeader!!)
        if (blankHeaderHeight > 0) {
            blankHeader!!.setPadding(0, blankHeaderHeight, 0, 0)
        }
        try {
            // Looking these up once lets onTouchEvent cancel ListView's pending tap and long-press
            // checks and overwrite its touch mode.
            pendingTapField = AbsListView::class.java.getDeclaredField("mPendingCheckForTap")
            pendingTapField!!.isAccessible = true
            pendingLongPressField = AbsListView::class.java.getDeclaredField(
                "mPendingCheckForLongPress"
            )
            pendingLongPressField!!.isAccessible = true
            touchModeField = AbsListView::class.java.getDeclaredField("mTouchMode")
            touchModeField!!.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes straight into AbsListView's private touch mode; any failure is only printed.
     */
    private fun setTouchMode(touchMode: Int) {
        try {
            touchModeField!![this] = touchMode
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like the header overload below, this makes every added view non-selectable with no data.
     */
    override fun addFooterView(v: View) {
        addFooterView(v, null, false)
    }

    override fun addHeaderView(v: View) {
        addHeaderView(v, null, false)
    }

    /**
     * On each frame while the OverScroller runs, this copies its current Y into scrollOffset,
     * applies it, and requests another frame. A bounceBack animation ends with scrollOffset at 0.
     */
    override fun computeScroll() {
        if (mScroller!!.computeScrollOffset()) {
            scrollOffset = mScroller!!.currY.toFloat()
            onOverScrolled(0, scrollOffset.toInt(), false, false)
            postInvalidate()
        }
    }

    /**
     * This hook and canOverScrollDown let subclasses return true to handle the offset themselves.
     * They are also called with 0 when the offset returns to zero.
     */
    protected open fun canOverScrollUp(deltaY: Int): Boolean {
        return false
    }

    protected open fun canOverScrollDown(deltaY: Int): Boolean {
        return false
    }

    /**
     * True when position 0, the blank header, is on screen with its top at or below the top
     * padding.
     */
    protected fun isAtTop(): Boolean {
        return (childCount > 0 && (firstVisiblePosition == 0)
                && getChildAt(0).top - paddingTop >= 0)
    }

    override fun getEmptyView(): View {
        return emptyView!!
    }

    /**
     * Stops both the bounce animation and AbsListView's private fling runnable; reflection
     * failures are ignored silently.
     */
    fun stopFling() {
        // end AbsListView's internal fling through reflection
        this.mScroller!!.abortAnimation()
        try {
            val f = AbsListView::class.java.getDeclaredField("mFlingRunnable")
            f.isAccessible = true
            val m = f.type.getDeclaredMethod("endFling")
            m.isAccessible = true
            m.invoke(f.get(this))
        } catch (e: Exception) {
        }
    }

    /**
     * Removes the spinner from the window, so it does not outlive the list.
     */
    override fun onDetachedFromWindow() {
        stopRefresh()
        super.onDetachedFromWindow()
    }

    /**
     * Catching a running bounce lets a new touch grab the content where it currently is.
     */
    override fun onDown(e: MotionEvent): Boolean {
        mScroller!!.abortAnimation()
        return false
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * While a bounce is still animating, every event is intercepted. Events that are not
     * intercepted are also fed to this list's own onTouchEvent, so the gesture detector sees the
     * whole stream even when a child receives the touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isTouchIgnoredView(ev)) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                inTouch = true
                moved = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> inTouch = false
        }
        if (!this.mScroller!!.isFinished) {
            return true
        }
        val intercepted = super.onInterceptTouchEvent(ev)
        if (!intercepted) {
            onTouchEvent(ev)
        }
        return intercepted && !isTouchIgnoredView(ev)
    }

    protected open fun onMotionMove() {}
    override fun onOverScrolled(
        scrollX: Int, scrollY: Int, clampedX: Boolean,
        clampedY: Boolean
    ) {
        // Zero only notifies the hooks and then applies a 0 scroll. A nonzero offset that a hook
        // accepts passes 0 to super, so the content stays in place. Otherwise super shifts the
        // drawn content, e.g. scrollY -20 draws it 20 px lower.
        if (scrollY == 0) {
            canOverScrollUp(0)
            canOverScrollDown(0)
        } else if (scrollY < 0 && canOverScrollUp(-scrollY)
            || scrollY > 0 && canOverScrollDown(scrollY)
        ) {
            super.onOverScrolled(scrollX, 0, clampedX, clampedY)
            return
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    /**
     * deltaY is positive when the finger moves up. If the whole list fits, the offset follows
     * freely. Otherwise it grows only past the edge the list rests on, and is clamped so that
     * pushing back stops at 0 instead of crossing to the other side. Example at the top: offset
     * -10, finger moves up 45 px, -10 + 15 = 5, clamped to 0. Returning false leaves normal
     * scrolling to ListView.
     */
    override fun onScroll(
        e1: MotionEvent, e2: MotionEvent, deltaX: Float,
        deltaY: Float
    ): Boolean {
        val scrollUp = isAtTop()
        val scrollDown = isAtBottom()
        if (scrollUp && scrollDown) {
            scrollOffset += deltaY / DAMPING
        } else if (scrollUp && deltaY < 0 || scrollOffset < 0) {
            scrollOffset += deltaY / DAMPING
            if (scrollOffset > 0) {
                scrollOffset = 0f
            }
        } else if (scrollDown && deltaY > 0 || scrollOffset > 0) {
            scrollOffset += deltaY / DAMPING
            if (scrollOffset < 0) {
                scrollOffset = 0f
            }
        } else {
            return false
        }
        mScroller!!.abortAnimation()
        onOverScrolled(0, scrollOffset.toInt(), false, false)
        if (!isVerticalScrollBarEnabled) {
            invalidate()
        }
        // Beyond 5 px of offset the parent may no longer intercept, so an enclosing scroller
        // cannot take the gesture; onTouchEvent releases this on up or cancel.
        if (Math.abs(scrollOffset) > 5 && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return true
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (onScrollListener != null) {
            onScrollListener!!.onScroll(
                view, firstVisibleItem, visibleItemCount,
                totalItemCount
            )
        }
    }

    /**
     * The adapter is reset when a touch scroll or fling starts, and on idle it receives the
     * visible adapter range, computed as in DataChangeObserver.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        val adapter = absAdapter
        this.scrollState = scrollState
        if (adapter != null && needParentOnScrollListener) {
            when (scrollState) {
                AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> adapter.onReset()
                AbsListView.OnScrollListener.SCROLL_STATE_FLING -> adapter.onReset()
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                    val headerCount = headerViewsCount
                    adapter.onRangeChanged(firstVisiblePosition - headerCount, lastVisiblePosition - headerCount)
                }
            }
        }
        if (onScrollListener != null) {
            onScrollListener!!.onScrollStateChanged(view, scrollState)
        }
    }

    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {}
    /**
     * Animates from start back to 0 over 400 ms; computeScroll applies each step. For example,
     * start -60 gives dy +60.
     */
    protected open fun bounceBack(start: Int) {
        mScroller!!.startScroll(0, start, 0, -start, 400)
        invalidate()
    }

    /**
     * The empty view is sized to the list height minus both spacers, e.g. 800 - 40 - 60 = 700.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // restore empty view's layout
        if (emptyView != null) {
            if (emptyView!!.layoutParams == null) {
                // no layout params, set a default one.
                emptyView!!.layoutParams = AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (h - blankHeaderHeight
                            - blankFooterHeight)
                )
            } else {
                val params = emptyView!!.layoutParams as AbsListView.LayoutParams
                params.height = h - blankHeaderHeight - blankFooterHeight
                emptyView!!.requestLayout()
            }
        }

        // restrict height.
        if (maxHeight > 0 && h > maxHeight) {
            val params = layoutParams
            params.height = maxHeight
            requestLayout()
        } else {
            if (onSizeChangedListener != null) {
                onSizeChangedListener!!.onLayoutChange(this, w, h, oldw, oldh)
            }
        }
    }

    /**
     * The gesture detector sees every event before the list does. On up or cancel, any offset
     * bounces back and parent interception is allowed again.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val processed = gestureDetector!!.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                inTouch = true
                moved = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                inTouch = false
                if (scrollOffset != 0f) {
                    bounceBack(scrollOffset.toInt())
                }
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // processed is true only when the detector's onScroll took the move as
                // over-scroll. The first such move cancels AbsListView's queued tap and long-press
                // checks and unpresses the child, so the drag cannot end as a click.
                if (processed) {
                    onMotionMove()
                    if (!moved) {
                        moved = true
                        if (handler != null) {
                            //remove pending click action
                            try {
                                var r = pendingTapField!![this] as Runnable
                                handler.removeCallbacks(r)
                                r = pendingLongPressField!![this] as Runnable
                                handler.removeCallbacks(r)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        setTouchMode(5)
                        // clear the pressed state of the pressed child.
                        val count = childCount
                        // At most one pressed child is cleared, because the loop stops at the
                        // first one.
                        for (i in 0 until count) {
                            val v = getChildAt(i)
                            if (v.isPressed) {
                                v.isPressed = false
                                break
                            }
                        }
                    }
                }
                return if (scrollOffset != 0f) {
                    true
                } else super.onTouchEvent(ev)
            }
        }
        return if (scrollOffset != 0f) {
            true
        } else super.onTouchEvent(ev)
    }

    /**
     * Assigning the same view again does nothing. A new view replaces the old one shown as a
     * header, and it is shown only when no ItemListAdapter is set or that adapter is empty.
     */
    override fun setEmptyView(emptyView: View) {
        if (this.emptyView !== emptyView) {
            hideEmptyView()
            this.emptyView = emptyView
            if (absAdapter == null || absAdapter!!.isEmpty) {
                showEmptyView()
            }
        }
    }

    /**
     * 说明:设置View的最大高度
     * @param maxHeight 最大的尺寸
     */
    fun setMaxHeight(maxHeight: Int) {
        // The limit is enforced only in onSizeChanged, so it takes effect on the next size change.
        this.maxHeight = maxHeight
        this.invalidate()
    }

    override fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        // Positions are shifted by the header count, so the listener sees adapter positions; with
        // only the blank header, list position 3 arrives as 2. A null listener still installs the
        // wrapper, which then does nothing.
        super.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position - headerViewsCount, id)
                }
            }
        })
    }

    override fun setOnItemLongClickListener(listener: AdapterView.OnItemLongClickListener) {
        super.setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                return listener.onItemLongClick(parent, view, position - headerViewsCount, id)
            }
        })
    }

    /**
     * Only stores the listener for forwarding; the list's own scroll handling keeps running.
     */
    override fun setOnScrollListener(l: AbsListView.OnScrollListener) {
        onScrollListener = l
    }

    fun setOnSingleTapUpInNoItemListener(onSingleTapUpInNoItemListener: OnSingleTapUpInNoItemListener?) {
        this.onSingleTapUpInNoItemListener = onSingleTapUpInNoItemListener
    }

    fun setOnSingleTapUpListener(onSingleTapUpListener: OnSingleTapUpListener?) {
        this.onSingleTapUpListener = onSingleTapUpListener
    }

    fun setOnSizeChangedListener(onSizeChangedListener: LayoutChangeCallback?) {
        this.onSizeChangedListener = onSizeChangedListener
    }

    /**
     * A shown empty view is removed and then re-added through super after the new header, so it
     * stays the last header directly above the items, and isEmptyViewShown stays true.
     */
    override fun addHeaderView(v: View, data: Any?, isSelectable: Boolean) {
        // keep a shown empty view after the newly added header.
        var emptyViewShown = false
        if (emptyView != null) {
            if (isEmptyViewShown) {
                emptyViewShown = true
                removeHeaderView(emptyView)
            }
        }
        super.addHeaderView(v, data, isSelectable)
        if (emptyViewShown) {
            super.addHeaderView(emptyView, data, isSelectable)
        }
    }

    /**
     * True when the last list position, footers included, is on screen and its bottom plus the
     * bottom padding fits within the height.
     */
    protected fun isAtBottom(): Boolean {
        val childCount = this.childCount
        return (childCount > 0) && (lastVisiblePosition == this.count - 1)
                && (getChildAt(childCount - 1).bottom + paddingBottom <= this.height)
    }

    /**
     * Only an ItemListAdapter gets the observer and becomes absAdapter; the observer is first
     * unregistered from the current adapter.
     */
    override fun setAdapter(adapter: ListAdapter) {
        if (adapter is ItemListAdapter<*>) {
            getAdapter()?.unregisterDataSetObserver(observer)
            adapter.registerDataSetObserver(observer)
            absAdapter = adapter
            if (!adapter.isEmpty) {
                hideEmptyView()
            }
        }
        super.setAdapter(adapter)
    }

    /**
     * The view is added as a header right away. If it has no layout params and the list has not
     * been measured yet, its height is set by a pre-draw listener, which skips frames until the
     * height is nonzero.
     */
    private fun showEmptyView() {
        if (emptyView != null && !isEmptyViewShown) {
            if (emptyView!!.layoutParams == null) {
                if (this.height == 0) {
                    viewTreeObserver.addOnPreDrawListener(object :
                        ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            if (this@OverScrollListView.height != 0) {
                                viewTreeObserver.removeOnPreDrawListener(this)
                                emptyView!!.layoutParams = AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    this@OverScrollListView.height - blankHeaderHeight - blankFooterHeight
                                )
                                // Returning false cancels this frame's draw, so the first drawn
                                // frame uses the new layout params.
                                return false
                            }
                            return true
                        }
                    })
                } else {
                    emptyView!!.layoutParams = AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        height - blankHeaderHeight - blankFooterHeight
                    )
                }
            }
            // isEmptyViewShown is still false here, so the addHeaderView override does not remove
            // and re-add anything.
            this.addHeaderView(emptyView!!)
            isEmptyViewShown = true
        }
    }

    /**
     * Requires the context to be an Activity, because the spinner lives on its decor view.
     */
    fun stopRefresh() {
        if (progressBar != null && progressBar!!.parent != null) {
            ((context as Activity).window.decorView as ViewGroup)
                .removeView(progressBar)
        }
    }

    /**
     * The spinner is created once at 30 dp and centered over the whole window on the decor view.
     * It is added only if not already attached, and the empty view is hidden while it shows.
     */
    fun startRefresh() {
        if (progressBar == null) {
            progressBar = ProgressBar(context)
            val size: Int = dp2px(30f)
            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                size, size
            )
            params.gravity = Gravity.CENTER
            progressBar!!.layoutParams = params
        }
        if (progressBar!!.parent == null) {
            ((context as Activity).window.decorView as ViewGroup)
                .addView(progressBar)
        }
        hideEmptyView()
    }

    /**
     * Adding a view that is already registered has no effect.
     */
    fun addIgnoredView(v: View) {
        if (!ignoredViews.contains(v)) {
            ignoredViews.add(v)
        }
    }

    /**
     * The hit rectangle is in the ignored view's parent coordinates and the event point is in this
     * list's coordinates, so the two line up for direct children of this list.
     */
    private fun isTouchIgnoredView(event: MotionEvent): Boolean {
        if (ignoredViews.size == 0) {
            return false
        }
        val r = Rect()
        for (v in ignoredViews) {
            v.getHitRect(r)
            if (r.contains(event.x.toInt(), event.y.toInt())) {
                return true
            }
        }
        return false
    }
}
