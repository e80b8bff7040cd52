/*
 * Kotlin extension helpers for Android screens. They cover screen size, dp-to-pixel conversion,
 * color and drawable lookup, toasts, fragment switching, activity launching, hiding the keyboard
 * and placing popups. Each helper stands alone and keeps no shared state. The color and drawable
 * lookups use a common fallback: if the receiver gives no context, they use
 * ShijiApplication.getCurrentInstance(), and they throw NullPointerException when that is also
 * null.
 */
package cn.ellevel.user.extend

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.ellevel.user.R
import cn.ellevel.user.ShijiApplication

/**
 * 屏幕高度
 */
val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

/**
 * 将dp转换为像素
 *
 * @param dp 长度
 * @return 长度(px)
 */
fun Activity.dp2px(dp: Int): Int {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density 2.75
    // is 27.5, plus 0.5 gives 28.0, so the result is 28 px.
    return (dp.toFloat() * scale + 0.5f).toInt()
}

/**
 * 将dp转换为像素
 *
 * @param dp 长度
 * @return 长度(px)
 */
fun Fragment.dp2px(dp: Int): Int {
    val scale = resources.displayMetrics.density
    return (dp.toFloat() * scale + 0.5f).toInt()
}

/**
 * 将dp转换为像素
 *
 * @param dp 长度
 * @return 长度(px)
 */
fun View.dp2px(dp: Int): Int {
    val scale = resources.displayMetrics.density
    return (dp.toFloat() * scale + 0.5f).toInt()
}
/**
 * Uses the same rounding as the dp2px extensions but accepts any Context, so callers without an
 * Activity, Fragment or View can use it.
 */
fun convertDpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
fun Fragment.convertDpToPx(dp: Int): Int = convertDpToPx(requireContext(), dp)

/**
 * 获取色值
 */
fun Context?.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this ?: ShijiApplication.getCurrentInstance()
?: throw NullPointerException(), id)

/**
 * A detached fragment has no context, so the application instance is used instead.
 */
fun Fragment.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this.context
?: ShijiApplication.getCurrentInstance()
?: throw NullPointerException(), id)

fun View?.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this?.context
    ?: ShijiApplication.getCurrentInstance()
    ?: throw NullPointerException(), id)

/**
 * Delegates to the nullable-View extension, so the same application fallback applies.
 */
fun getViewCompatColor(view: View, @ColorRes id: Int): Int = view.getCompatColor(id)

fun Application?.getCompatColor(@ColorRes id: Int): Int = ContextCompat.getColor(this
    ?: ShijiApplication.getCurrentInstance()
    ?: throw NullPointerException(), id)



/**
 * 获取Drawable
 */
fun Fragment?.getCompatDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this?.context
    ?: ShijiApplication.getCurrentInstance()
    ?: throw NullPointerException(), id)

/**
 * ContextCompat.getDrawable can return null, so callers must handle a null result.
 */
fun Context?.getCompatDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this
        ?: ShijiApplication.getCurrentInstance()
        ?: throw NullPointerException(), id)


/**
 * 根据资源id获取dimen,单位像素
 */
fun Activity.dpToPx(@DimenRes value: Int): Int = resources.getDimensionPixelOffset(value)


/**
 * 显示toast
 */
fun Activity.showToast(msg: CharSequence, duration: Int = Toast.LENGTH_SHORT, context:Context = this) {
    val toast = Toast.makeText(context, null, duration)
    toast.setText(msg)
    toast.show()
}

/**
 * 显示toast
 */
fun Activity.showCenterToast(msg: CharSequence, duration: Int = Toast.LENGTH_SHORT, context:Context = this) {
    // An empty message returns early, so no blank toast is shown.
    if (TextUtils.isEmpty(msg)) return
    // Messages shorter than 8 characters use LENGTH_SHORT and longer ones use LENGTH_LONG. For
    // example, a 10-character message stays on screen for LENGTH_LONG.
    val toast = Toast.makeText(context, msg, if(msg.length < 8) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
    toast.setGravity(Gravity.CENTER, 0, 0)
    val inflate = View.inflate(context, R.layout.view_toast, null)
    // The inflated layout replaces the default toast view, so the text has to be set on tv_toast
    // inside it and not through setText.
    toast.view = inflate
    val textView = inflate.findViewById<TextView>(R.id.tv_toast)
    textView.text = msg
    toast.show()
}

/**
 * 显示toast
 */
fun Fragment.showToast(
    msg: CharSequence,
    duration: Int = Toast.LENGTH_SHORT,
    context: Context? = this.context
) {
    // The default context is null when the fragment is detached.
    val toast = Toast.makeText(context, null, duration)
    toast.setText(msg)
    toast.show()
}

/**
 * 显示toast
 */
fun Fragment.showCenterToast(
    msg: CharSequence,
    context: Context? = this.context
) {
    if (TextUtils.isEmpty(msg)) return
    val toast = Toast.makeText(context, msg, if(msg.length < 8)Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
    toast.setGravity(Gravity.CENTER, 0, 0)
    val inflate = View.inflate(context, R.layout.view_toast, null)
    toast.view = inflate
    val textView = inflate.findViewById<TextView>(R.id.tv_toast)
    textView.text = msg
    toast.show()
}

/**
 * 切换fragment
 *
 * @param hide       需要隐藏的fragment
 * @param targetFg   需要显示的fragment
 * @param resourceId 显示在哪个资源文件内
 * @param tag        fragment标识
 */
fun AppCompatActivity.switchFragment(
    hide: Fragment?,
    targetFg: Fragment,
    resourceId: Int,
    tag: String? = null
) {
    //开启事务
    val transaction = supportFragmentManager.beginTransaction()
    //隐藏需要隐藏的fragment
    hide?.run {
        transaction.hide(this)
    }
    if (!targetFg.isAdded) {
        // A fragment that is not yet added is attached to container resourceId, under tag when one
        // is given. An already-added fragment is only shown, so it keeps its existing instance and
        // state.
        if (tag==null||transaction.add(resourceId,targetFg,tag)==null) transaction.add(resourceId,targetFg)
    } else {
        transaction.show(targetFg)
    }

    //提交事务
    transaction.commit()
}

/**
 * 跳转 activity
 */
fun Activity.navigateToActivity(c: Class<*>, extras: Bundle? = null) {
    val intent = Intent()
    // Extras are copied into the intent only when a bundle is passed.
    extras?.let(intent::putExtras)
    intent.setClass(this, c)
    startActivity(intent)
}

/**
 * 隐藏输入法
 */
fun EditText.hideSysInput() {
    // A null windowToken means the field is not attached to a window, so there is no keyboard
    // session to close.
    if (windowToken != null) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(this.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * 自适应弹窗
 */
fun PopupWindow.showCompat(view: View) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        this.showAsDropDown(view)//低于7.0，dropdown会自动向上垂直翻转
    } else {
        val viewLoc = IntArray(2)
        view.getLocationOnScreen(viewLoc)
        // x is 0, so the popup lines up with the left edge of the screen. For example, an anchor
        // whose top is at 400 px and whose height is 120 px gives y = 520.
        val y = viewLoc[1]+ view.height //在顶部下方弹出

        this.showAtLocation(view, Gravity.NO_GRAVITY, 0, y)
    }
}
