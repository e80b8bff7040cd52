/*
 * Shows a full-screen popup whose inner panel, main_layout, slides in from the top or bottom, and
 * lets that panel slide out before the window really closes. The constructor loads the show and
 * hide animations, inflates or adopts the content view, sizes the panel and wraps it in a
 * container that handles the Back key. dismiss() first notifies the listener, then either plays
 * the hide animation, whose end callback calls the superclass dismiss, or closes at once.
 * Touch-downs on parent_layout and the Back key both go through dismiss(), and isAnimationing
 * keeps a show or hide from restarting while one is playing.
 */
package cn.ellevel.user.module.widget

import android.content.Context
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.ellevel.user.R

/**
 * A non-null view is used as the content in place of inflating resId, and a height of -1 asks for
 * a height computed from the screen.
 */
class TradeRecordFilterPopupWindow (
    val context: Context,
    resId: Int,
    view: View?,
    private val hasAnimation: Boolean,
    height: Int,
    private val IsFromTop: Boolean,
    IsFocusable: Boolean
) : PopupWindow(context), View.OnTouchListener {

    /** 弹出View */
    private var popupView: View? = null

    /** 实际的View */
    private var mainView: View? = null

    private val IsFocusable = false

    private var inflater: LayoutInflater? = null

    /** 动画是否正在执行 */
    private var isAnimationing = false

    /**
     * Slide-in animation for the panel, chosen by IsFromTop; its start callback makes mainView
     * visible.
     */
    var showView: Animation? = null

    /**
     * Slide-out animation; its end callback performs the real window dismissal.
     */
    var outView: Animation? = null

    /** 最大高度 */
    var maxHeight: Int = 0

    /**
     * Called at the start of each dismiss() call, before any hide animation plays.
     */
    private var dismisslistener: PopUpDismisslistener? = null

    init {
        if (IsFromTop) {
            showView = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top)
        } else {
            showView = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)
        }
        showView?.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
                mainView!!.visibility = View.VISIBLE
                isAnimationing = true
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                isAnimationing = false
            }

        })
        if (IsFromTop) {
            outView = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_top)
        } else {
            outView = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom)
        }
        outView?.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
                isAnimationing = true
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                isAnimationing = false
                // Window removal waits until here, so the panel stays on screen while it slides
                // out.
                superDismiss()
            }

        })
        // Touch listeners are attached only to an inflated layout; a supplied view gets none, so
        // touches on it never reach onTouch.
        if (view == null) {
            inflater = LayoutInflater.from(context)
            popupView = inflater?.inflate(resId, null)
            mainView = popupView?.findViewById(R.id.main_layout)
            mainView?.setOnTouchListener(this)
            mainView?.visibility = View.GONE
            popupView?.setOnTouchListener(this)
        } else {
            popupView = view
            mainView = popupView?.findViewById(R.id.main_layout)
        }
        var nowHeight = height

        // With -1 the panel takes 2/5 of the screen height, multiplied before dividing in
        // integers, so a 2400 px display gives 2400 * 2 / 5 = 960.
        if (height == -1) {
            val metrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            nowHeight = metrics.heightPixels * 2 / 5
        }
        maxHeight = nowHeight
        // With animation the panel stays hidden until showAtLocation starts showView.
        mainView?.visibility = if (hasAnimation) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Needs mainView to exist already, because setLayoutHeight dereferences it with !! and
        // throws if the layout has no main_layout.
        setLayoutHeight(maxHeight)
        val viewContainer = PopupViewContainer(context)
        // The container and the window fill the screen, so the area around the panel can receive
        // taps.
        viewContainer.addView(popupView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        contentView = viewContainer
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(null)
        isOutsideTouchable = true
        update()
        isTouchable = true
        isFocusable = IsFocusable
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    interface PopUpDismisslistener {
        fun onDismiss()
    }

    constructor(context: Context, resId: Int, withAnimation: Boolean, IsFocusable: Boolean)
            : this(context, resId, withAnimation, IsFocusable, -1, false) {
    }

    constructor(
        context: Context,
        resId: Int,
        withAnimation: Boolean,
        IsFocusable: Boolean,
        height: Int
    ) : this(
        context,
        resId,
        withAnimation,
        IsFocusable,
        height,
        false
    ) {
    }

    constructor(
        context: Context,
        resId: Int,
        withAnimation: Boolean,
        IsFocusable: Boolean,
        IsFromTop: Boolean
    )
            : this(context, resId, withAnimation, IsFocusable, -1, IsFromTop) {
    }

    /**
     * Every convenience constructor ends up here, and this one passes a null view so that resId is
     * always inflated.
     */
    constructor(
        context: Context,
        resId: Int,
        withAnimation: Boolean = true,
        IsFocusable: Boolean = false,
        height: Int = -1,
        IsFromTop: Boolean = false,
    )
            : this(
        context,
        resId,
        null,
        withAnimation,
        height,
        IsFromTop,
        IsFocusable
    ) {
    }

    /**
     * 调用父类的dismiss()方法
     */
    private fun superDismiss() {
        super.dismiss()
    }

    /**
     * 移除弹窗
     */
    override fun dismiss() {
        this.dismisslistener?.onDismiss()
        if (hasAnimation) {
            // A dismiss during a running animation starts no hide animation, though the listener
            // above has already been notified.
            if (!this.isAnimationing) {
                this.mainView!!.startAnimation(this.outView)
            }

        } else {
            superDismiss()
        }
    }

    private inner class PopupViewContainer(context: Context) :
        FrameLayout(context) {

        /**
         * 设置接收Back键
         */
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the first, non-repeated down starts tracking and is consumed; the matching
                // up below then dismisses, so a canceled press does not close the popup.
                if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                    val state = keyDispatcherState
                    state.startTracking(event, this)
                    return true
                } else if (event.action == KeyEvent.ACTION_UP) {
                    val state = keyDispatcherState
                    if (state != null && state.isTracking(event) && !event.isCanceled) {
                        dismiss()
                        return true
                    }
                }
                return super.dispatchKeyEvent(event)
            } else {
                return super.dispatchKeyEvent(event)
            }
        }
    }

    /**
     * 重写onTouch
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {
            // Touches on the panel are consumed without action, so they do not reach parent_layout
            // and close the popup.
            R.id.main_layout -> {

            }
            // Only ACTION_DOWN dismisses; the other actions on parent_layout are still consumed by
            // the return below.
            R.id.parent_layout -> if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            else -> return false
        }
        return true
    }

    /**
     * 显示出弹窗
     *
     * @param parent  父类View
     * @param gravity 位置
     * @param x       距左的距离
     * @param y       距顶部的距离
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // The window is shown first so that mainView is attached before its animation starts.
        super.showAtLocation(parent, gravity, x, y)
        if (hasAnimation) {
            if (!this.isAnimationing) {
                this.mainView!!.visibility = View.VISIBLE
                this.mainView!!.startAnimation(this.showView)
            }
        }
    }

    /**
     * 设置高度（取maxHeight）
     */
    fun setLayoutHeight(height: Int) {
        // The cast assumes main_layout sits in a RelativeLayout; layout params of another type
        // throw ClassCastException.
        val params = this.mainView?.layoutParams as RelativeLayout.LayoutParams?
        if (params != null) {
            params.height = this.maxHeight
        }
        this.mainView!!.layoutParams = params
    }

    /**
     * 设置弹出窗消失监听
     * @param listener PopUpDismisslistener
     */
    fun setPopUpDismisslistener(listener: PopUpDismisslistener?) {
        this.dismisslistener = listener
    }

    /**
     * 设置点击事件
     *
     * @param resId    View Id
     * @param listener View 点击事件
     */
    fun setClickListener(resId: Int, listener: View.OnClickListener?) {
        setClickListener(resId, listener, null)
    }

    /**
     * 设置点击事件
     *
     * @param resId    View Id
     * @param listener View 点击事件
     * @param params   绑定数据
     */
    fun setClickListener(resId: Int, listener: View.OnClickListener?, params: Any?) {
        // Searches the whole popup content, not only the panel; an id that is not found is
        // silently skipped, and a null params leaves any existing tag in place.
        val view: View? = this.popupView!!.findViewById(resId)
        if (view != null) {
            if (params != null) {
                view.tag = params
            }
            view.setOnClickListener(listener)
        }
    }

    /**
     * 设置控件监听并携带参数
     * @param resId Int
     * @param listener Listener
     * @param params 绑定数据
     */
    fun setTouchListener(resId: Int, listener: View.OnTouchListener?, params: Any?) {
        val view: View? = this.popupView!!.findViewById(resId)
        if (view != null) {
            if (params != null) {
                view.tag = params
            }
            view.setOnTouchListener(listener)
        }
    }

    /**
     * 设置文本内容
     *
     * @param resId View Id
     * @param text  文本内容
     */
    fun setText(resId: Int, text: String?) {
        val view: View? = this.popupView!!.findViewById(resId)
        // Ids that resolve to a view other than a TextView are ignored.
        if (view is TextView) {
            view.text = text
        }
    }

    /**
     * 根据View Id查找
     *
     * @param resId View Id
     */
    fun findViewById(resId: Int): View {
        // Searches the whole popup content, including views outside main_layout.
        return this.popupView!!.findViewById(resId)
    }
}
