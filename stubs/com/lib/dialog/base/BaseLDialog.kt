// Stand-in for the LDialog library (com.lib.dialog, not served): a DialogFragment built from a layout,
// sized and placed on its window from the settings below.
package com.lib.dialog.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

@Suppress("UNCHECKED_CAST")
abstract class BaseLDialog<T : BaseLDialog<T>> : DialogFragment() {

    private var fragmentManager: FragmentManager? = null
    private var layoutId = 0
    private var widthDp = 0f
    private var viewHandlerListener: ViewHandlerListener? = null
    private var onDismissListener: OnDialogDismissListener? = null

    // Part of the screen width the dialog takes; 0 leaves the width to its content.
    var widthRatio = 0f
    var isFullScreen = false
        @JvmName("setFullScreenValue") set
    var gravity = Gravity.CENTER
        @JvmName("setGravityValue") set
    var animationRes = 0
    var backgroundColorRes = 0
        @JvmName("setBackgroundColorResValue") set
    var isCanceledOnTouchOutside = true

    private val self: T
        get() = this as T

    open fun layoutRes(): Int = layoutId

    open fun initView(view: View) {
    }

    fun setFragmentManager(fragmentManager: FragmentManager): T {
        this.fragmentManager = fragmentManager
        return self
    }

    fun setLayoutRes(layoutRes: Int): T {
        layoutId = layoutRes
        return self
    }

    fun setBackgroundColorRes(resId: Int): T {
        backgroundColorRes = resId
        return self
    }

    fun setBgColor(resId: Int): T = setBackgroundColorRes(resId)

    fun setWidthScale(scale: Float): T {
        widthRatio = scale
        return self
    }

    // onStart sizes the window from the scale on every start, so the scale is always kept.
    fun setKeepWidthScale(keep: Boolean): T = self

    // Width in dp; wins over the width scale.
    fun setWidth(dp: Float): T {
        widthDp = dp
        return self
    }

    fun setFullScreen(fullScreen: Boolean): T {
        isFullScreen = fullScreen
        return self
    }

    fun setGravity(gravity: Int): T {
        this.gravity = gravity
        return self
    }

    fun setCancelableAll(cancelable: Boolean): T {
        isCancelable = cancelable
        return self
    }

    fun setOutsideCancelable(cancelable: Boolean): T {
        isCanceledOnTouchOutside = cancelable
        isCancelable = cancelable
        return self
    }

    fun setOutCancel(cancelable: Boolean): T = setOutsideCancelable(cancelable)

    fun setAnimationStyle(animationStyle: Int): T {
        animationRes = animationStyle
        return self
    }

    fun setDialogStyle(style: Int, theme: Int): T {
        setStyle(style, theme)
        return self
    }

    fun setStyleTheme(style: Int, theme: Int): T = setDialogStyle(style, theme)

    fun setViewHandlerListener(listener: ViewHandlerListener): T {
        viewHandlerListener = listener
        return self
    }

    fun setOnDismissListener(listener: OnDialogDismissListener): T {
        onDismissListener = listener
        return self
    }

    fun show(): T {
        show(fragmentManager!!)
        return self
    }

    // A dialog already on screen is shown once: BottomListDialog.newInstance shows itself, then its callers call show().
    private var onScreen = false

    fun show(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
        if (onScreen) return
        onScreen = true
        show(fragmentManager, javaClass.simpleName)
    }

    fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutRes(), container, false)
        viewHandlerListener?.convertView(ViewHolder(view), this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        val window = dialog.window ?: return
        window.setBackgroundDrawableResource(
                if (backgroundColorRes != 0) backgroundColorRes else android.R.color.transparent)
        if (isFullScreen) window.decorView.setPadding(0, 0, 0, 0)
        val metrics = resources.displayMetrics
        val params = window.attributes
        params.width = when {
            widthDp > 0 -> (widthDp * metrics.density + 0.5f).toInt()
            widthRatio > 0 -> (metrics.widthPixels * widthRatio).toInt()
            else -> WindowManager.LayoutParams.WRAP_CONTENT
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = gravity
        if (animationRes != 0) params.windowAnimations = animationRes
        window.attributes = params
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onScreen = false
        onDismissListener?.onDismiss(dialog)
    }
}
