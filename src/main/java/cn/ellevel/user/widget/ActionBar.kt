/*
 * A custom top bar that inflates a layout with a left home slot, a centred title slot and a right
 * action slot, each of which shows either an image or a text child. Constructors run Init first,
 * which fills every view field and hooks up touch and layout listeners, then read XML attributes
 * for title, icons, visibility and background. onTouch reacts on ACTION_UP: the right slot calls
 * the action callback, and the left slot calls a home listener or otherwise goes back through the
 * attached fragment, dialog or activity. After the first layout pass, the widths measured for the
 * two side slots set the title slot's width to the display width minus both.
 */
package cn.ellevel.user.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.ellevel.user.MainActivity
import cn.ellevel.user.R
import cn.ellevel.user.common.BaseDialogFragment
import cn.ellevel.user.common.BaseFragment
import cn.ellevel.user.extend.getCompatColor

/**
 * 顶部的actionBar
 */

class ActionBar : RelativeLayout, View.OnTouchListener {


    //左右按钮
    private var btnHomeLay: RelativeLayout? = null
    /**
     * Set by Init in each constructor; the setters dereference these with !!, so they depend on
     * the inflated layout containing every id looked up there.
     */
    private var btnActionLay: RelativeLayout? = null
    //    标题
    private var titleLay: RelativeLayout? = null
    private var txtTitle: TextView? = null
    private var imgTitle: ImageView? = null

    //    文字
    private var txtHome: TextView? = null
    private var txtAction: TextView? = null

    //    图标
    private var btnHome: ImageView? = null
    private var btnAction: ImageView? = null


    //    点击回调
    private var homeClick: View.OnClickListener? = null
    /**
     * Kotlin lambda, unlike homeClick, so callers pass a function and not an OnClickListener.
     */
    private var actionClick: ((View?) -> Unit)? = null

    //    当前界面
    private var fragment: Fragment? = null

    //    左侧图标资源id
    var homeDrawableResId = 0
        /**
         * Updated only when setHomeDrawable gets a non-zero id, so it stays 0 until a home icon
         * has been set.
         */
        private set

    /**
     * 窗口宽度
     */
    var mWidth = 0

    /**
     * Exposes the title TextView for styling beyond what the setters offer.
     */
    val titleView: TextView?
        get() = txtTitle

    /**
     * Holds a colour resource id, not a colour value; it is resolved at each setTitle call, so
     * changing it affects only later titles.
     */
    var titleTexColorId = R.color.color_000000
    /**
     * The constructor reads this from the same ab_textColor attribute as the title colour.
     */
    var actionTexColor = R.color.color_000000
    /**
     * Zero means the side slot has not been measured yet; the title is resized only once both
     * widths are known.
     */
    var widthLeft = 0
    var widthRight = 0

    //    为true时左侧按钮只收起软键盘
    private val ShowSlidingMenu = false

    constructor(context: Context) : super(context) {
        Init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        Init(context)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar)
        val title = typedArray.getString(R.styleable.ActionBar_ab_title)
        // Read before setTitle so the XML title is drawn in this colour.
        titleTexColorId = typedArray.getResourceId(R.styleable.ActionBar_ab_textColor, R.color.color_000000)
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
        }
        val showLeft = typedArray.getBoolean(R.styleable.ActionBar_ab_showHome, true)
        val showRight = typedArray.getBoolean(R.styleable.ActionBar_ab_showAction, false)
        // This flag gates the right-side icon and text attributes, not the left button.
        val showBack = typedArray.getBoolean(R.styleable.ActionBar_ab_showBack, true)
        if (showBack) {
            val icon = typedArray.getResourceId(R.styleable.ActionBar_ab_actionIcon, 0)
            if (icon != 0) {
                // If both an icon and text are given, the text set next wins, because
                // setActionTitle hides the image.
                setActionDrawable(icon)
            }
            val actionText = typedArray.getString(R.styleable.ActionBar_ab_actionText)
            actionTexColor = typedArray.getResourceId(R.styleable.ActionBar_ab_textColor, R.color.color_000000)
            if (!TextUtils.isEmpty(actionText)) {
                setActionTitle(actionText)
            }
        }
        // Defaults are home visible and action invisible, so an XML action icon or text is not
        // seen unless ab_showAction is true.
        setShowHome(showLeft)
        setShowAction(showRight)

        // The home icon is applied only when the home slot is visible; an id of 0 is ignored by
        // setHomeDrawable.
        if (btnHomeLay!!.visibility == VISIBLE) {
            val leftIcon = typedArray.getResourceId(R.styleable.ActionBar_ab_homeIcon, 0)
            setHomeDrawable(leftIcon)
        }
        val bgColor = typedArray.getString(R.styleable.ActionBar_ab_background)
        if (TextUtils.isEmpty(bgColor)) {
            // Without ab_background the bar is white; otherwise the string goes to
            // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
            setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            setBackgroundColor(Color.parseColor(bgColor))
        }
        // Recycled only after the last attribute read.
        typedArray.recycle()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Every event returns false, so the view's own touch handling still runs; only the finger
        // lift triggers an action.
        if (event.action != MotionEvent.ACTION_UP) {
            return false
        }
        // Home order of precedence: the custom listener, then keyboard hiding, then back
        // navigation.
        if (v === btnHomeLay) {
            if (homeClick != null) {
                homeClick!!.onClick(v)
            } else if (ShowSlidingMenu) {
                if (context is MainActivity) {
                    val win = (context as Activity).window
                    // The keyboard is hidden only when the window's soft input mode is unspecified
                    // and some view holds focus.
                    if (win.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED) {
                        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        val focusView = (context as Activity).currentFocus
                        if (focusView != null) {
                            inputMethodManager.hideSoftInputFromWindow(focusView.windowToken, 0)
                        }
                    }
                }
            } else {
                if (fragment is BaseFragment) {
                    // A BaseFragment whose manager has back-stack entries receives KEYCODE_BACK
                    // through onKeyDown and handles the back step itself; fragmentManager!! throws
                    // if the fragment is not attached.
                    if (fragment!!.fragmentManager!!.backStackEntryCount > 0) {
                        val ev = KeyEvent(KeyEvent.ACTION_DOWN, -1)
                        (fragment as BaseFragment).onKeyDown(KeyEvent.KEYCODE_BACK, ev)
                        return false
                    }
                }
                // Otherwise a dialog fragment dismisses itself, or the host activity finishes with
                // the back animation; the cast needs the bar to be created with an Activity
                // context.
                if (fragment is BaseDialogFragment) {
                    (fragment as BaseDialogFragment).dismiss()
                } else {
                    (context as Activity).finish()
                    (context as Activity).overridePendingTransition(R.anim.activity_back_in,
                            R.anim.activity_back_out)
                }
            }
        } else if (v === btnActionLay) {
            // Does nothing if no callback is set; EnabledAction(false) stops touches from reaching
            // this listener, since Android skips touch listeners on disabled views.
            actionClick?.invoke(v)
        }
        return false
    }

    /**
     * 设置右侧图片
     *
     * @param resId
     */
    fun setActionDrawable(resId: Int) {
        // Image and text in a slot are mutually exclusive; showing one hides the other.
        btnAction!!.visibility = VISIBLE
        txtAction!!.visibility = GONE
        btnAction!!.setImageResource(resId)
    }

    /**
     * 设置右侧文字
     *
     * @param title
     */
    fun setActionTitle(title: String?) {
        btnAction!!.visibility = GONE
        txtAction!!.visibility = VISIBLE
        txtAction!!.text = title
        // The colour comes from actionTexColor at call time, so set that first to recolour the
        // text.
        txtAction!!.setTextColor(context.getCompatColor(actionTexColor))
    }

    fun setActionTitle(resid: Int) {
        btnAction!!.visibility = GONE
        txtAction!!.visibility = VISIBLE
        txtAction!!.setText(resid)
        txtAction!!.setTextColor(context.getCompatColor(actionTexColor))
    }

    /**
     * 设置当前界面
     *
     * @param fragment
     */
    fun setFragment(fragment: Fragment?) {
        // Decides how the home button goes back; null makes it finish the activity.
        this.fragment = fragment
    }

    fun setHomeDrawable(resId: Int) {
        // An id of 0 is ignored and the previous icon or text stays.
        if (resId != 0) {
            btnHome!!.visibility = VISIBLE
            txtHome!!.visibility = GONE
            btnHome!!.setImageResource(resId)
            homeDrawableResId = resId
        }
    }

    fun setHomeTitle(title: String?) {
        // Null or empty text is ignored, leaving the current home content.
        if (!TextUtils.isEmpty(title)) {
            btnHome!!.visibility = GONE
            txtHome!!.visibility = VISIBLE
            txtHome!!.text = title
        }
    }

    /**
     * 右侧点击
     *
     * @param listener
     */
    fun setOnClickActionListener(listener: (View?) -> Unit) {
        actionClick = listener
    }

    /**
     * 左侧点击
     *
     * @param listener
     */
    fun setOnClickHomeListener(listener: View.OnClickListener?) {
        homeClick = listener
    }

    fun setShowAction(show: Boolean) {
        // INVISIBLE rather than GONE keeps the slot's space, so the title's position and the
        // measured side widths stay stable.
        btnActionLay!!.visibility = if (show) VISIBLE else INVISIBLE
    }

    fun setShowHome(show: Boolean) {
        btnHomeLay!!.visibility = if (show) VISIBLE else INVISIBLE
    }

    fun setTitle(title: String?) {
        imgTitle!!.visibility = View.GONE
        txtTitle!!.visibility = View.VISIBLE
        txtTitle!!.text = title
        txtTitle!!.setTextColor(context.getCompatColor(titleTexColorId))
    }

    /**
     * An image title replaces the text title.
     */
    fun setTitleDrawAble(resId: Int) {
        imgTitle!!.visibility = View.VISIBLE
        txtTitle!!.visibility = View.GONE
        imgTitle!!.setImageResource(resId)
    }

    fun setTitleFontSize(unit: Int, size: Float) {
        txtTitle?.setTextSize(unit, size)
    }

    fun setTitle(resid: Int) {
        imgTitle!!.visibility = View.GONE
        txtTitle!!.visibility = View.VISIBLE
        txtTitle!!.setText(resid)
        txtTitle!!.setTextColor(context.getCompatColor(titleTexColorId))
    }

    fun EnabledAction(enabled: Boolean) {
        btnActionLay!!.isEnabled = enabled
    }

    fun setBackgroundColor(context: Context?, colorId: Int) {
        // colorId is a colour resource id; a null context falls back to the view's own context.
        setBackgroundColor((context ?: this.context).getCompatColor(colorId))
    }

    private fun Init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.actionbar, this)

        btnHomeLay = findViewById<RelativeLayout>(R.id.btnHome_lay)
        btnActionLay = findViewById<RelativeLayout>(R.id.btnAction_lay)
        titleLay = findViewById<RelativeLayout>(R.id.title_lay)
        txtTitle = findViewById<TextView>(R.id.title)
        imgTitle = findViewById<ImageView>(R.id.imgTitle)
        txtHome = findViewById<TextView>(R.id.txtHome)
        btnHome = findViewById<ImageView>(R.id.btnHome)
        txtAction = findViewById<TextView>(R.id.txtAction)
        btnAction = findViewById<ImageView>(R.id.btnAction)

        // Both slots share one listener; onTouch tells them apart by identity.
        btnHomeLay!!.setOnTouchListener(this)
        btnActionLay!!.setOnTouchListener(this)

        //      获取窗口宽度
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Uses the full display width, not the parent's width, so the title sizing assumes the bar
        // spans the screen.
        windowManager.defaultDisplay.getMetrics(dm)
        mWidth = dm.widthPixels
        // Each listener records its width once, then removes itself; whichever finishes second
        // sees the other width as non-zero and resizes the title. If a slot measures 0 wide, the
        // resize never happens.
        btnHomeLay!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthLeft = btnHomeLay!!.width
                if (widthRight != 0) {
                    changeTitleWidth()
                }
                btnHomeLay!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
        btnActionLay!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthRight = btnActionLay!!.width
                if (widthLeft != 0) {
                    changeTitleWidth()
                }
                btnActionLay!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
    }

    /**
     * 获取到左右按钮的宽度后，改变中间部分的宽度
     */
    private fun changeTitleWidth() {
        val layoutParams = titleLay?.layoutParams as RelativeLayout.LayoutParams
        // For example, a 1080-pixel display with a 150-pixel left slot and a 120-pixel right slot
        // gives a title width of 810.
        layoutParams.width = mWidth - widthLeft - widthRight
        titleLay!!.layoutParams = layoutParams
    }
}
