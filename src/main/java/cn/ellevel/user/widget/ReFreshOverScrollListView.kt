/*
 * A ListView with pull-to-refresh and load-more. A header inflated in init starts at zero height.
 * The parent OverScrollListView drives canOverScrollUp to resize the header parent, and
 * onMotionMove to switch between the pull and release states as that parent grows past the
 * header's measured height. On release, bounceBack either parks the list at the header height and
 * starts a refresh through the listener, or scrolls back to 0. Reading isRefreshing ends a refresh
 * and schedules the collapse, and reaching the last row at rest fires the load-more callback once
 * per setHasMore(true).
 */
package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import cn.ellevel.user.R
import cn.ellevel.user.callback.RefreshLayout
import cn.ellevel.user.callback.RefreshListener
import cn.ellevel.user.common.util.getViewHeight
import java.util.HashMap

open class ReFreshOverScrollListView : OverScrollListView, RefreshLayout {


    /**
     * header views
     */
    private var mHeaderView: View? = null
    private var mheaderViewParent: View? = null
    private var pull_to_refresh_gifview: GifView? = null

    /**
     * the header view height
     */
    private var mHeaderViewHeight: Int = 0

    /**
     * current state
     */
    private var mHeaderState: Int = STATE_PULL


    /**
     * Layout params of the header parent, fetched on the first canOverScrollUp call and reused
     * after that.
     */
    private var params: ViewGroup.LayoutParams? = null
    /**
     * When false, a release no longer moves the state to refreshing.
     */
    private var refreshable = true

    private var mOnRefreshListener: RefreshListener? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?) : super(context) {
        init()
    }


    /**
     * Created lazily by findViewCached and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Moves the state from release to refreshing and calls the listener. It returns true whenever
     * the state ends up refreshing, which tells bounceBack to stop at the header height instead of
     * at 0.
     */
    private fun startRefreshIfReleased(): Boolean {
        if (refreshable) {
            if (mHeaderState == STATE_RELEASE) {
                mHeaderState = STATE_REFRESHING
                pull_to_refresh_gifview!!.setPlaying(false, true)
                if (mOnRefreshListener != null) {
                    mOnRefreshListener!!.onRefresh(this)
                    return true
                }
            }
        }

        // With no listener set, the state still becomes refreshing, so this returns true as well.
        return mHeaderState == STATE_REFRESHING
    }

    /**
     * 初始化全部布局
     */
    private fun init() {
        //初始化头部
        val headerView = LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, this, false)
        mheaderViewParent = headerView.findViewById(R.id.pull_to_refresh_header_parent)
        mHeaderView = headerView.findViewById(R.id.pull_to_refresh_header)
        pull_to_refresh_gifview = mHeaderView?.findViewById(R.id.pull_to_refresh_gifview)
        pull_to_refresh_gifview!!.setPlaying(true, true)
        // The measured height is the full header height. It is the threshold for the release state
        // and the offset kept while refreshing.
        getViewHeight(mHeaderView!!)
        mHeaderViewHeight = mHeaderView?.measuredHeight ?: 0
        // Starts the header parent at zero height, so nothing shows until the user pulls.
        canOverScrollUp(0)

        // Added as a non-selectable header, so it counts in getCount and in list positions.
        addHeaderView(headerView, null, false)


    }

    private fun onHeaderRefreshComplete() {
        pull_to_refresh_gifview!!.setPlaying(true, true)
        // The collapse is skipped while a finger is down or the list is not pulled past the top.
        // Otherwise it scrolls from scrollOffset back to 0 over 400 ms.
        if (inTouch || scrollOffset >= 0) {
        } else {
            mScroller!!.abortAnimation()
            mScroller!!.startScroll(0, scrollOffset.toInt(), 0, (-scrollOffset).toInt(), 400)
            invalidate()
        }
    }

    /**
     * Example with a header height of 120: a release at scrollY -200 in the release state scrolls
     * by 80 and rests at -120. A release at -100 scrolls by 100 back to 0.
     */
    override fun bounceBack(scrollY: Int) {
        mScroller!!.abortAnimation()
        if (scrollY < -mHeaderViewHeight && startRefreshIfReleased()) {
            mScroller!!.startScroll(0, scrollY, 0, -scrollY - mHeaderViewHeight, 400)
        } else {
            mScroller!!.startScroll(0, scrollY, 0, -scrollY, 400)
        }

        invalidate()
    }

    /**
     * Grows or shrinks the header parent to heightLimit. It only requests a layout when the height
     * actually changes.
     */
    override fun canOverScrollUp(heightLimit: Int): Boolean {
        if (params == null) {
            params = mheaderViewParent!!.layoutParams
        }
        if (params!!.height != heightLimit) {
            params!!.height = heightLimit
            mheaderViewParent!!.requestLayout()
        }

        return true
    }

    /**
     * The pull and release states swap only at the point where the header parent reaches the
     * header's height. A refreshing state is left alone.
     */
    override fun onMotionMove() {
        if (mheaderViewParent!!.height >= mHeaderViewHeight) {
            if (mHeaderState != STATE_RELEASE && mHeaderState == STATE_PULL) {
                pull_to_refresh_gifview!!.setPlaying(true, true)

                mHeaderState = STATE_RELEASE
            }
        } else {
            if (mHeaderState == STATE_RELEASE) {
                pull_to_refresh_gifview!!.setPlaying(true, true)
                mHeaderState = STATE_PULL
            }
        }
    }

    /**
     * Calls the listener directly, without changing the state or scrolling the header into view.
     */
    fun notifyRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener!!.onRefresh(this)
        }
    }

    override fun setDividerHeight(height: Int) {
        super.setDividerHeight(height)
    }

    fun setHeaderViewBackgroundResource(resId: Int) {
        mHeaderView!!.setBackgroundResource(resId)
    }

    override fun setOnRefreshListener(onRefreshListener: RefreshListener?) {
        this.mOnRefreshListener = onRefreshListener
    }

    private var hasMore = false
    private var onLoadMoreListener: (() -> Unit)? = null

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMoreListener = listener
    }

    // One load per page: the next page's answer sets hasMore again.
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        super.onScrollStateChanged(view, scrollState)
        // count includes the header, so with 20 rows count is 21 and the check passes once
        // position 20 is visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore && lastVisiblePosition >= count - 1) {
            hasMore = false
            onLoadMoreListener?.invoke()
        }
    }

    /**
     * Hides only the inner header view; the header parent keeps whatever height canOverScrollUp
     * gives it.
     */
    fun setRefreshable(refreshable: Boolean) {
        this.refreshable = refreshable
        if (refreshable) {
            mHeaderView!!.visibility = View.VISIBLE
        } else {
            mHeaderView!!.visibility = View.GONE
        }

    }

    /**
     * Reading this ends a refresh. It returns true once, resets the state to pull and schedules
     * the collapse 1000 ms later. Later reads return false.
     */
    override val isRefreshing: Boolean
        get() {
            var r = false
            if (mHeaderState == STATE_REFRESHING) {
                r = true
                mHeaderState = STATE_PULL
                if (mScroller != null) {
                    this.postDelayed({ onHeaderRefreshComplete() }, 1000)
                }
            }
            return r
        }

    /**
     * Lookups that return null are stored as null, so they are searched again on each call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {

        /**
         * header view state not full height
         */
        private val STATE_PULL = 2

        /**
         * header view ready to refresh
         */
        private val STATE_RELEASE = 3

        /**
         * now is refreshing
         */
        private val STATE_REFRESHING = 4

        /**
         * Shared by all instances. Each is a 250 ms half turn about the view's centre, and
         * fillAfter keeps the end angle.
         */
        private var rotateUpAnimation: RotateAnimation? = null
        private var rotateDownAnimation: RotateAnimation? = null

        /**
         * Runs once, when the companion object is first initialized.
         */
        init {
            if (rotateUpAnimation == null) {
                rotateUpAnimation = RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
                rotateUpAnimation!!.interpolator = LinearInterpolator()
                rotateUpAnimation!!.duration = 250
                rotateUpAnimation!!.fillAfter = true
            }
            if (rotateDownAnimation == null) {
                rotateDownAnimation = RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
                rotateDownAnimation!!.interpolator = LinearInterpolator()
                rotateDownAnimation!!.duration = 250
                rotateDownAnimation!!.fillAfter = true
            }
        }
    }
}
