/*
 * Full-width banner 70 dp tall that is added straight to the WindowManager as an overlay, 105 dp
 * below the top of the screen. show only adds it when the network is connected; otherwise it opens
 * the network settings. After a successful add, an AnimatorSet waits, then fades the banner and
 * slides it off to the right. HideOnEndListener then removes it through hide. Touching the banner
 * starts the same fade and slide at once. isShow records whether the view is currently in the
 * window, and show and hide both check it.
 */
package cn.ellevel.user.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import cn.ellevel.user.R
import cn.ellevel.user.network.NetworkUtils
import cn.ellevel.user.common.util.ViewUtil

class WenjiTipsView : RelativeLayout {
    /**
     * True only between a successful addView in show and the removeView in hide.
     */
    var isShow: Boolean = false
    private var windowManager: WindowManager? = null
    /**
     * Display width in pixels, read once in initView; used as the slide distance so the banner
     * ends fully past the right edge.
     */
    private var screenWidth: Int = 0
    private var wenjiAnimator: AnimatorSet? = null

    private val windowManagerParams = WindowManager.LayoutParams()
    /**
     * Shared by the auto-dismiss set and every touch-started set, so whichever ends first removes
     * the view and later ends find isShow false.
     */
    var animatorListener: Animator.AnimatorListener = HideOnEndListener(this)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.initView(context!!)
    }

    constructor(context: Context) : super(context) {
        this.initView(context)
    }

    fun initView(context: Context) {
        var context = context
        // The window service and layout inflation use the application context, while getContext in
        // show still returns the constructor's context.
        context = context.applicationContext
        this.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        this.screenWidth = this.windowManager!!.getDefaultDisplay().getWidth()
        val li: LayoutInflater = LayoutInflater.from(context)
        li.inflate(R.layout.layout_wenji, this)
        // Overlay window type depends on the API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST
        } else {
            // Covers API 23–25 and anything below KITKAT, e.g. API 24 gets TYPE_SYSTEM_ALERT while
            // API 21 gets TYPE_TOAST.
            this.windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        this.windowManagerParams.format = PixelFormat.RGBA_8888
        // Not focusable, so key input stays with the app beneath; not touch-modal, so touches
        // outside the 70 dp strip reach windows behind it.
        this.windowManagerParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        // Top-left gravity makes x and y offsets from the screen's top-left corner, so y places
        // the banner 105 dp down.
        this.windowManagerParams.gravity = Gravity.LEFT or Gravity.TOP
        this.windowManagerParams.x = 0
        this.windowManagerParams.y = ViewUtil.dp2px(
            105.0f
        )
        this.windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT
        this.windowManagerParams.height = ViewUtil.dp2px(
            70.0f
        )
        // Auto-dismiss: waits 3000 ms, then fades and slides out over 1200 ms. It is started by
        // show(), so the delay counts from each show().
        this.wenjiAnimator = AnimatorSet()
        this.wenjiAnimator!!.setDuration(1200)
        this.wenjiAnimator!!.setStartDelay(3000)
        this.wenjiAnimator!!.playTogether(
            *arrayOf(
                ObjectAnimator.ofFloat(
                    this,
                    "alpha",
                    *floatArrayOf(1.0f, 0.0f)
                ),
                ObjectAnimator.ofFloat(
                    this,
                    "translationX",
                    *floatArrayOf(0.0f, this.screenWidth.toFloat())
                )
            )
        )
        this.wenjiAnimator!!.addListener(this.animatorListener)
    }

    fun hide() {
        if (this.isShow) {
            this.windowManager!!.removeView(this)
            this.isShow = false
        }
    }

    fun show() {
        // With no connection the banner is not added; the user is sent to the network settings
        // instead.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            NetworkUtils.openNetworkSettings(getContext())
        } else if (!this.isShow) {
            // If the set is still running, cancel also reports onAnimationEnd, but hide does
            // nothing then because isShow is false. The resets below undo the transparent,
            // off-screen state that an earlier fade leaves behind.
            this.wenjiAnimator?.cancel()
            this.alpha = 1.0f
            this.translationX = 0.0f
            try {
                // If addView throws, the error is logged and the banner stays hidden; isShow stays
                // false.
                this.windowManager!!.addView(this, this.windowManagerParams)
            } catch (e: Exception) {
                Log.e("WenjiTipsView", "addView failed", e)
                return
            }

            // The timer starts only after a successful add, so a failed add starts no animation.
            this.isShow = true
            this.wenjiAnimator?.start()
        }
    }

    /**
     * Each touch event reaching the view, whether down, move or up, starts a separate 1200 ms fade
     * and slide with no delay, and the pending auto-dismiss keeps running too.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val animatorSet: AnimatorSet = AnimatorSet()
        animatorSet.setDuration(1200)
        animatorSet.playTogether(
            *arrayOf(
                ObjectAnimator.ofFloat(
                    this,
                    "alpha",
                    *floatArrayOf(1.0f, 0.0f)
                ),
                ObjectAnimator.ofFloat(
                    this,
                    "translationX",
                    *floatArrayOf(0.0f, this.screenWidth.toFloat())
                )
            )
        )
        animatorSet.start()
        animatorSet.addListener(this.animatorListener)
        return super.onTouchEvent(event)
    }

    /**
     * Only onAnimationEnd acts; it calls hide on the banner it was built with.
     */
    private class HideOnEndListener(private val view: WenjiTipsView) : Animator.AnimatorListener {

        override fun onAnimationEnd(animator: Animator) {
            view.hide()
        }

        override fun onAnimationStart(animator: Animator) {

        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {

        }
    }
}
