/*
 * Shows a draggable floating button in its own overlay window through WindowManager, and a tap on
 * it opens WenjiActivity. The constructor runs init, which builds the window parameters and
 * inflates the button, and show then adds the window. Three seconds after construction the touch
 * listener is attached, so onTouch can move the window by rewriting mWmParams. On release, the
 * button snaps to the left or right edge and refreshFloatMenu realigns the logo.
 * onConfigurationChanged reads the new screen width and mIsRight so a right-docked button stays on
 * the right edge.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import cn.ellevel.user.R
import cn.ellevel.user.activity.WenjiActivity
import cn.ellevel.user.network.NetworkUtils
import cn.ellevel.user.common.util.dp2px
import java.util.Timer
import java.util.TimerTask

class FloatViewTwo(context: Context) : FrameLayout(context), View.OnTouchListener {

    /**
     * Set only when a touch is released: true when the button snapped to the right edge, false for
     * the left.
     */
    private var mIsRight = false


    private var mWmParams: WindowManager.LayoutParams? = null
    private var mWindowManager: WindowManager? = null
    private var mContext: Context? = null

    private var rootFloatView: View? = null
    private var mIvFloatLogo: ImageView? = null
    private var mFlFloatLogo: FrameLayout? = null


    private var layout_txt: LinearLayout? = null
    /**
     * These hold view-local coordinates from event.x and event.y, so subtracting them from the raw
     * screen position keeps the finger at the same point inside the button while dragging.
     */
    private var mTouchStartX = 0f
    private var mTouchStartY = 0f
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    private var mTimer: Timer? = null
    val mTimerHandler = Handler()


    init {
        init(context)
    }


    /**
     * Rotation changes the screen width, so a right-docked button is moved to the new width and
     * any other button keeps its x and y. For example, a width change from 1080 to 2340 moves a
     * right-docked x from 1080 to 2340.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val c = DisplayMetrics()
        mWindowManager!!.defaultDisplay.getMetrics(c)
        mScreenWidth = c.widthPixels
        mScreenHeight = c.heightPixels
        val currentX = mWmParams!!.x
        val currentY = mWmParams!!.y
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> if (mIsRight) {
                mWmParams!!.x = mScreenWidth
                mWmParams!!.y = currentY
            } else {
                mWmParams!!.x = currentX
                mWmParams!!.y = currentY
            }
            Configuration.ORIENTATION_LANDSCAPE -> if (mIsRight) {
                mWmParams!!.x = mScreenWidth
                mWmParams!!.y = currentY
            } else {
                mWmParams!!.x = currentX
                mWmParams!!.y = currentY
            }
        }
        mWindowManager!!.updateViewLayout(this@FloatViewTwo, mWmParams)
    }


    /**
     * Returning false lets the view's own touch handling run, so the click listener set in
     * createView can still fire.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchStartX = event.x
                mTouchStartY = event.y
                mWindowManager!!.updateViewLayout(this@FloatViewTwo, mWmParams)
            }

            MotionEvent.ACTION_MOVE -> {
                val nowX = event.x
                val nowY = event.y

                // Both axes must move more than 3 px from the down point. A drag of 10 px across
                // and 1 px down does not move the window.
                if (Math.abs(mTouchStartX - nowX) > 3 && Math.abs(mTouchStartY - nowY) > 3) {
                    // A raw x of 500 with a touch at x 20 inside the button gives a window x of
                    // 480.
                    mWmParams!!.x = (rawX - mTouchStartX).toInt()
                    mWmParams!!.y = (rawY - mTouchStartY).toInt()
                    //不断刷新浮标位置
                    mWindowManager!!.updateViewLayout(this@FloatViewTwo, mWmParams)
                    return false
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // The button snaps by comparing x with half the screen width. With a width of
                // 1080, x 600 goes to 1080 and x 400 goes to 0.
                if (mWmParams!!.x >= mScreenWidth / 2) {
                    mWmParams!!.x = mScreenWidth
                    //显示在右边
                    mIsRight = true
                } else if (mWmParams!!.x < mScreenWidth / 2) {
                    mWmParams!!.x = 0
                    mIsRight = false
                }
                refreshFloatMenu(mIsRight)
                mWindowManager!!.updateViewLayout(this@FloatViewTwo, mWmParams)

                // Both start offsets are reset to 0 so the next gesture starts fresh.
                mTouchStartX = 0f
                mTouchStartY = mTouchStartX
            }
        }
        return false
    }

    private fun init(context: Context) {
        mContext = context
        //窗口管理器
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val outMetrics = DisplayMetrics()
        mWindowManager!!.defaultDisplay.getMetrics(outMetrics)
        mScreenWidth = outMetrics.widthPixels
        mScreenHeight = outMetrics.heightPixels

        mWmParams = WindowManager.LayoutParams()
        // The overlay window type depends on the API level: application overlay from O, toast from
        // KitKat up to but not including M, and system alert otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mWmParams!!.type = WindowManager.LayoutParams.TYPE_TOAST
        } else {
            mWmParams!!.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        //设置为透明不影响其他操作
        mWmParams!!.format = PixelFormat.RGBA_8888
        // Without key focus, key input goes to the windows behind the overlay.
        mWmParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With left and top gravity, x and y are offsets from the top-left corner, which the
        // snapping in onTouch relies on.
        mWmParams!!.gravity = Gravity.LEFT or Gravity.TOP
        mScreenHeight = mWindowManager!!.defaultDisplay.height
        // The button first appears at the right edge, 100 dp below the top.
        mWmParams!!.x = mScreenWidth
        mWmParams!!.y = dp2px(100f)
        mWmParams!!.width = WindowManager.LayoutParams.WRAP_CONTENT
        mWmParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The button is built here so that rootFloatView and mFlFloatLogo exist before any touch
        // or refreshFloatMenu call.
        addView(createView(context))
    }


    /**
     * If the view is not attached, the failure from removeView is caught and printed.
     */
    fun hide() {
        try {
            mWindowManager!!.removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each step catches its own failure, so destroy does not throw because of a removal.
     */
    fun destroy() {
        hide()
        removeFloatView()
    }

    private fun removeFloatView() {
        try {
            mWindowManager!!.removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * With no network, this opens the network settings and does not show the button.
     */
    fun show() {
        if (!NetworkUtils.isNetworkConnected(mContext!!)) {
            NetworkUtils.openNetworkSettings(mContext!!)
            return
        }
        try {
            mWindowManager!!.addView(this, mWmParams)
        } catch (e: Exception) {
            // If adding fails but the view already has a parent, the window is only updated with
            // the current parameters.
            if (parent != null) {
                mWindowManager!!.updateViewLayout(this, mWmParams)
            } else {
                e.printStackTrace()
            }
        }
    }

    private fun openWenji() {
        val intent =
            Intent()
        intent.setClass(this.context, WenjiActivity::class.java)
        // The flag lets an activity be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext!!.startActivity(intent)
    }

    // Enables dragging only after the view has been shown for three seconds
    private fun enableDragAfterDelay() {
        // The Timer runs on a background thread. Posting to mTimerHandler attaches the listener on
        // the looper of the thread that built this view, then cancels the timer and drops it.
        mTimer = Timer()
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                mTimerHandler.post {
                    rootFloatView!!.setOnTouchListener(this@FloatViewTwo)
                    mTimer!!.cancel()
                    mTimer = null
                }
            }
        }, 3000)
    }


    /**
     * Sets the logo's gravity inside the root to match the docked side. The left branch also
     * clears the margins.
     */
    private fun refreshFloatMenu(right: Boolean) {
        if (right) {
            var layoutParams: FrameLayout.LayoutParams = mFlFloatLogo!!.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            mFlFloatLogo!!.setLayoutParams(layoutParams)

            layoutParams = mFlFloatLogo!!.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.RIGHT
            mFlFloatLogo!!.setLayoutParams(layoutParams)
        } else {
            var layoutParams: FrameLayout.LayoutParams = mFlFloatLogo!!.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            layoutParams.gravity = Gravity.LEFT
            mFlFloatLogo!!.setLayoutParams(layoutParams)

            layoutParams = mFlFloatLogo!!.getLayoutParams() as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.LEFT
            mFlFloatLogo!!.setLayoutParams(layoutParams)
        }
    }

    private fun createView(context: Context): View? {
        // Inflating with a null parent means the layout root gets no parent layout parameters.
        rootFloatView = LayoutInflater.from(context).inflate(R.layout.img_wenji, null)!!
        mFlFloatLogo = rootFloatView!!.findViewById<FrameLayout>(R.id.float_view)
        mIvFloatLogo = rootFloatView!!.findViewById<ImageView>(R.id.icon_wenji)

        layout_txt = rootFloatView!!.findViewById<LinearLayout>(R.id.layout_txt)


        // The three-second delay starts here, during construction, so it counts from creation and
        // not from show.
        enableDragAfterDelay()
        rootFloatView!!.setOnClickListener { openWenji() }
        // The view is measured with no limits, which gives it its natural size.
        rootFloatView!!.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return rootFloatView
    }
}
