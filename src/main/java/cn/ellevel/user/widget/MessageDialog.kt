/*
 * Builds a full-window alert dialog in one of three shapes: a caller view wrapped in a padded
 * frame, an image-and-title header from view_dialog_image_title, or a title bar from
 * dialog_custom_view. The two layout paths inflate a root into contentView, then initBody inserts
 * an optional body view or message and wires the cancel and confirm buttons. Every click goes to
 * onClick, which runs the optional listeners and closes the dialog unless a listener returns true.
 * The button methods expect a constructor that went through initBody.
 */
package cn.ellevel.user.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.util.dp2px
import cn.ellevel.user.extend.getCompatColor

class MessageDialog : Dialog, OnClickListener {
    /**
     * The return value decides closing: true keeps the dialog open, false lets onClick dismiss it;
     * with no listener set, a confirm tap always dismisses.
     */
    private var onConfirmListener: ((MessageDialog) -> Boolean)? = null
    /**
     * Same contract as onConfirmListener, but the close path is cancel() rather than dismiss().
     */
    private var onCancelListener: ((MessageDialog) -> Boolean)? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private lateinit var contentView: ViewGroup
    private var messageText: TextView? = null
    /**
     * Copy of the flag last passed to the setCanceledOnTouchOutside override; onClick reads it for
     * taps on the contentLay frame.
     */
    private var cancelOnTouchOutside = false

    /**
     * This is the only constructor that skips initBody, so cancelButton and confirmButton stay
     * null.
     */
    constructor(context: Context, view: View?) : super(context, R.style.alert_dialog) {
        contentView = FrameLayout(context)
        // onClick matches this id, so a tap on the frame's 20dp padding counts as an outside tap.
        contentView.id = R.id.contentLay
        val padding: Int = dp2px(20f)
        contentView.setPadding(padding, padding, padding, padding)
        contentView.addView(view)
        // Goes through the override below, so cancelOnTouchOutside becomes true as well.
        setCanceledOnTouchOutside(true)
        val dialogWindow: Window? = window
        val lp: ViewGroup.LayoutParams? = dialogWindow?.attributes
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        contentView.setOnClickListener(this)
        setContentView(contentView)
    }

    constructor(context: Context, imgResId: Int, titleRight: String) : super(context, R.style.alert_dialog) {
        initImageTitle(imgResId, null, titleRight, null, null)
    }

    constructor(
        context: Context,
        imgResId: Int,
        titleRight: String,
        view: View?
    ) : super(context, R.style.alert_dialog)
    {
        initImageTitle(imgResId, null, titleRight, view, null)

    }
    constructor(
        context: Context,
        imgResId: Int,
        leftTitle: String?,
        titleRight: String,
        view: View?
    ) : super(context, R.style.alert_dialog)
    {
        initImageTitle(imgResId, leftTitle, titleRight, view, null)

    }

    constructor(
        context: Context,
        imgResId: Int,
        titleRight: String,
        message: String?
    ) : super(context, R.style.alert_dialog) {
        initImageTitle(imgResId, null, titleRight, null, message)
    }

    constructor(
        context: Context,
        imgResId: Int,
        leftTitle: String?,
        titleRight: String,
        message: String?
    ) : super(context, R.style.alert_dialog) {
        initImageTitle(imgResId, leftTitle, titleRight, null, message)
    }

    constructor(context: Context, title: String, view: View?) : super(context, R.style.alert_dialog) {
        initCustomView(title, view, null)
    }

    constructor(
        context: Context,
        title: CharSequence?,
        message: CharSequence?
    ) : super(context, R.style.alert_dialog) {
        initCustomView(title, null, message)
    }

    private fun initImageTitle(
        imgResId: Int,
        title: String?,
        rightTitle: String?,
        view: View?,
        message :CharSequence?
    ) {
        // The layout must contain txt_left, txt_right, img_head, btn_cancel and btn_confirm, since
        // they are used without null checks.
        contentView = View.inflate(context, R.layout.view_dialog_image_title, null) as ViewGroup
        // Content is set before initBody and the lookups below because findViewById searches the
        // dialog's content.
        setContentView(contentView)
        initBody(view,message)
        val txtLeft = findViewById<TextView>(R.id.txt_left)
        val txtRight = findViewById<TextView>(R.id.txt_right)
        val imgHead = findViewById<ImageView>(R.id.img_head)
        if (title != null) {
            txtLeft.text = title
        } else {
            (txtLeft.parent as ViewGroup).removeView(txtLeft)
            // RelativeLayout reads an anchor of 0 as false, so this clears CENTER_IN_PARENT on the
            // image once the left title is removed.
            val layoutParams = (imgHead
                    .layoutParams as RelativeLayout.LayoutParams)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0)
            imgHead.requestLayout()
            val padding: Int = dp2px(5f)
            imgHead.setPadding(padding, padding, padding, padding)
        }
        txtRight.text = rightTitle
        imgHead.setImageResource(imgResId)
    }

    private fun initCustomView(title: CharSequence?, view: View?, message : CharSequence?) {
        contentView = View.inflate(context, R.layout.dialog_custom_view, null) as ViewGroup
        setContentView(contentView)
        // messageText is the title view; in the image-title path it stays null, which initBody
        // treats as not GONE.
        messageText = findViewById(R.id.txt_message)
        if (TextUtils.isEmpty(title))
            messageText!!.visibility = View.GONE
        else
            messageText!!.text = title
        initBody(view,message)
    }

    @SuppressLint("RtlHardcoded")
    private fun initBody(
        anyView: View?,
        anyMessage: CharSequence?
    ) {
        cancelButton = findViewById(R.id.btn_cancel)
        confirmButton = findViewById(R.id.btn_confirm)
        // A body view wins over a message; with both null nothing is inserted and the inflated
        // layout stays as is.
        if (anyView != null) {
            val view = FrameLayout(context)
            // A clickable wrapper consumes taps, so touches on the body do not reach contentView's
            // listener.
            view.isClickable = true
            // Rounded top corners only when the title is hidden and the body becomes the top edge;
            // a null messageText gives plain white.
            if(messageText?.visibility == View.GONE)
                view.setBackgroundResource(R.drawable.round_top_white_10dp)
            else
                view.setBackgroundColor(Color.WHITE)
            val padding: Int = dp2px(15f)
            view.setPadding(padding, padding, padding, padding)
            view.addView(anyView)
            // Index 1 puts the body right after the root's first child, so the inflated root needs
            // at least one child.
            contentView.addView(view, 1)
        } else if (anyMessage != null) {
            val view = TextView(context)
            view.setTextColor(context.getCompatColor(R.color.color_666666))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            view.isClickable = true
            view.gravity = Gravity.LEFT
            val padding: Int = dp2px(15f)
            view.setPadding(padding, padding * 2, padding, padding * 2)
            view.setLineSpacing(0f, 1.2f)
            view.text = anyMessage
            val view1 = FrameLayout(context)
            if(messageText?.visibility == View.GONE)
                view1.setBackgroundResource(R.drawable.round_top_white_10dp)
            else
                view1.setBackgroundColor(Color.WHITE)
            // The text has 15dp side padding and 30dp top and bottom.
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            view1.addView(view,lp)
            contentView.addView(view1, 1)
        }
        // Runs through the override, so both layout paths also get cancelOnTouchOutside set to
        // true.
        setCanceledOnTouchOutside(true)
        val dialogWindow: Window? = window
        val lp: ViewGroup.LayoutParams? = dialogWindow?.attributes
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // These !! make both button ids mandatory in any layout that reaches initBody.
        cancelButton!!.setOnClickListener(this)
        confirmButton!!.setOnClickListener(this)
        // onClick reacts only to the contentLay id, so this listener does nothing unless the
        // inflated root carries that id.
        contentView.setOnClickListener(this)
    }

    /**
     * Does nothing after hideCancelButton or with the view-wrapping constructor, where
     * cancelButton is null.
     */
    fun setCancelText(text: CharSequence?) {
        cancelButton?.text = text
    }

    fun hideCancelButton() {
        if (cancelButton != null) {
            cancelButton!!.visibility = View.GONE
            findViewById<View>(R.id.line2).visibility = View.GONE
            // Clearing the field makes repeat calls and setCancelText no-ops.
            cancelButton = null
            // The remaining confirm button gets a 30dp margin on each side, converted with dp2px.
            val marginDpValue: Int = dp2px(30f)
            val params =
                confirmButton!!.layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = marginDpValue
            params.leftMargin = marginDpValue
            confirmButton!!.requestLayout()
        }
    }

    fun setConfirmEnabled(enabled: Boolean) {
        // Throws with the view-wrapping constructor, where confirmButton is never set.
        confirmButton!!.isEnabled = enabled
    }

    fun setOnCancelListener(onCancelListensr: (MessageDialog) -> Boolean) {
        onCancelListener = onCancelListensr
    }

    /**
     * Writes the confirm button's label, not the body text added by initBody.
     */
    fun setMessage(message: CharSequence?) {
        confirmButton?.text = message
    }

    fun setOnConfirmListener(onConfirmListensr: (MessageDialog) -> Boolean) {
        onConfirmListener = onConfirmListensr
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A cancel listener returning true keeps the dialog open; returning false, or no
            // listener, calls cancel().
            R.id.btn_cancel -> onCancelListener?.let { if (!it(this)) cancel() } ?: cancel()
            R.id.btn_confirm -> {
                onConfirmListener?.let { if (!it(this)) dismiss() } ?: dismiss()
            }
            // Taps on clickable children are consumed before reaching here, so only the frame's
            // bare area can cancel.
            R.id.contentLay -> if (cancelOnTouchOutside) {
                cancel()
            }
        }
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        // Storing the value lets onClick apply the same rule to taps on the contentLay frame.
        cancelOnTouchOutside = cancel
    }

}
