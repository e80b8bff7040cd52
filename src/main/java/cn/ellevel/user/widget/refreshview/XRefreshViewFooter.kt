/*
 * Load-more footer that inflates its layout into itself and switches between a hint text, a
 * progress bar and a tap-to-load text as state callbacks arrive. Both constructors run initView
 * first, and every state method relies on that, because it dereferences the view fields with !!.
 * The refreshing and ready states also call show(true), while the complete and finish states only
 * swap visibilities. show posts its work, so visibility, height and isShowing change only when the
 * posted block runs.
 */
package cn.ellevel.user.widget.refreshview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.widget.refreshview.callback.IFooterCallBack

class XRefreshViewFooter : LinearLayout, IFooterCallBack {
    private var mContext: Context? = null
    private var mContentView: View? = null
    private var mProgressBar: View? = null
    private var mHintView: TextView? = null
    private var mClickView: TextView? = null
    /**
     * Written only inside show's posted block, so reading it right after show still gives the
     * previous value.
     */
    override var isShowing: Boolean = false
        private set
    private var statusBar: RelativeLayout? = null
    private var mCopyrightView: TextView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Returns the last measured height, which is 0 before the first measure pass.
     */
    override val footerHeight: Int
        get() = measuredHeight

    override fun onStateComplete() {
        mHintView!!.setText(R.string.xrefreshview_footer_hint_complete)
        mHintView!!.visibility = View.VISIBLE
        mProgressBar!!.visibility = View.GONE
        mClickView!!.visibility = View.GONE
    }

    override fun onStateRefreshing() {
        mHintView!!.visibility = View.GONE
        mProgressBar!!.visibility = View.VISIBLE
        mClickView!!.visibility = View.GONE
        show(true)
    }

    override fun onStateReady() {
        mHintView!!.visibility = View.GONE
        mProgressBar!!.visibility = View.GONE
        mClickView!!.visibility = View.VISIBLE
        show(true)
    }

    /**
     * Tapping the click text calls onLoadMore(false) and then switches to the refreshing state;
     * with a null listener, the tap does nothing.
     */
    override fun callWhenNotAutoLoadMore(listener: XRefreshView.XRefreshViewListener?) {
        mClickView!!.setText(R.string.xrefreshview_footer_hint_click)
        mClickView!!.setOnClickListener {
            if (listener != null) {
                listener!!.onLoadMore(false)
                onStateRefreshing()
            }
        }
    }

    /**
     * A true argument shows the normal hint, and false shows the failure hint. In both cases the
     * progress bar and click text are hidden, and show is not called.
     */
    override fun onStateFinish(hideFooter: Boolean) {
        if (hideFooter)
            mHintView!!.setText(R.string.xrefreshview_footer_hint_normal)
        else
            mHintView!!.setText(R.string.xrefreshview_footer_hint_fail)
        mHintView!!.visibility = View.VISIBLE
        mProgressBar!!.visibility = View.GONE
        mClickView!!.visibility = View.GONE
    }

    override fun show(show: Boolean) {
        // The block runs later on the UI thread, so several calls to show take effect in the order
        // they were posted.
        post {
            isShowing = show
            if (show) {
                statusBar!!.visibility = View.VISIBLE
                mHintView!!.visibility = View.VISIBLE
            } else {
                statusBar!!.visibility = View.GONE
                mHintView!!.visibility = View.GONE
            }
            val lp = mContentView?.layoutParams as LinearLayout.LayoutParams?
            // 隐藏时内容区高度与版权栏高度一致
            lp?.let { it.height = if (show) LayoutParams.WRAP_CONTENT else mCopyrightView!!.layoutParams.height }
            // Assigning the params back makes the view request a new layout; changing the height
            // field alone would not trigger one.
            mContentView!!.layoutParams = lp
        }
    }

    private fun initView(context: Context) {
        mContext = context
        val moreView =
            LayoutInflater.from(context).inflate(R.layout.xrefreshview_footer, this) as ViewGroup
        // inflate with this as the root attaches the layout and returns this, so moreView is the
        // footer itself, stretched to full width.
        moreView.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The lookups run once here; if an id were absent from the layout, the matching field
        // would stay null and the first state call would throw.
        mContentView = moreView.findViewById(R.id.xrefreshview_footer_content)
        mProgressBar = moreView.findViewById(R.id.xrefreshview_footer_progressbar)
        mHintView = moreView.findViewById<TextView>(R.id.xrefreshview_footer_hint_textview)
        mClickView = moreView.findViewById<TextView>(R.id.xrefreshview_footer_click_textview)
        statusBar = moreView.findViewById<RelativeLayout>(R.id.status_bar)
        mCopyrightView = moreView.findViewById<TextView>(R.id.copyright)
    }

}
