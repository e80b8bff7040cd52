/*
 * Manages the status bar: it reads the bar's height, makes the bar translucent or coloured, and
 * switches its icons dark or light. On API 21 and up the colour is set on the window. On API 19
 * and 20 the colour comes from a view the height of the status bar, placed at index 0 of the
 * content view's parent. setStatusBarColor adds or recolours that view and setTranslucentStatusBar
 * removes it, and both find it by position and height. getStatusBarMode probes MIUI, then Meizu,
 * then API 23, and returns the type code that setLightStatusBar and clearLightStatusBar expect.
 */
package cn.ellevel.user.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import cn.ellevel.user.common.LogHelper

object StatusBarCompat {
    val TAG = StatusBarCompat::class.java.getName()
    //white
    val white = Color.parseColor("#ffffff")
    //black
    val black = Color.parseColor("#000000")

    /**
     * status bar height
     *
     * @param context
     * @return
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // The dimension is looked up in the framework "android" package. When it is absent the id
        // is 0 and the height stays 0, and getDimensionPixelOffset truncates to an int.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelOffset(resourceId)
        }

        return result
    }

    /**
     * status bar white
     *
     * @param activity
     */
    fun setStatusBarWhite(activity: Activity) {
        setStatusBarColor(activity, white)
    }


    /**
     * translucent status bar
     *
     * @param activity
     */
    fun setTranslucentStatusBar(activity: Activity) {
        val window = activity.window
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent flag lets content draw under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } else {
                // On API 19 and 20, a coloured view that setStatusBarColor placed at this position
                // is removed so the content shows through.
                val contentParent = content.parent as ViewGroup
                val fakeView = contentParent.getChildAt(0)
                if (fakeView != null && fakeView.layoutParams != null && fakeView.layoutParams.height == getStatusBarHeight(activity)) {
                    contentParent.removeView(fakeView)
                }
                val mChildView = contentParent.getChildAt(0)
                mChildView?.fitsSystemWindows = false
            }

            val mChildView = content.getChildAt(0)
            // With fitsSystemWindows off, the content extends under the bar instead of being
            // padded below it.
            mChildView?.fitsSystemWindows = false
        }
    }

    /**
     * Set the status bar color.
     *
     * @param activity
     * @param color
     */
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The test includes API 19, and the fake-view branch below runs only on API 19 and 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // statusBarColor applies only when FLAG_TRANSLUCENT_STATUS is off and
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on, so the flag added just above is cleared
                // again.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
                val mChildView = content.getChildAt(0)
                // With fitsSystemWindows on, the content is padded to sit below the now-opaque
                // bar.
                mChildView?.fitsSystemWindows = true
            } else {
                val contentParent = content.parent as ViewGroup
                var fakeView: View? = contentParent.getChildAt(0)
                // An existing coloured view is only recoloured, and the method returns early, so
                // repeated calls don't stack up views.
                if (fakeView != null && fakeView.layoutParams != null && fakeView.layoutParams.height == getStatusBarHeight(activity)) {
                    fakeView.setBackgroundColor(color)
                    return
                } else {
                    fakeView = View(activity)
                }
                val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)
                )
                fakeView.setBackgroundColor(color)
                // The view goes at index 0, the position both fake-view checks inspect.
                contentParent.addView(fakeView, 0, lp)
                val mChildView = content.getChildAt(0)
                mChildView?.fitsSystemWindows = false
            }
        }
    }


    /**
     * 状态栏模式类型：0:Other，1:MIUI，2:Meizu 3:Android M
     *
     * @param activity
     * @return
     */
    fun getStatusBarMode(activity: Activity): Int {
        // Each probe passes dark = true, so a successful MIUI or Meizu probe leaves dark icons
        // switched on. Below API 19 the result is always 0.
        val darkModeFlag: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (setMiuiDarkMode(activity.window, true)) {
                darkModeFlag = 1
            } else if (setMeizuDarkMode(activity.window, true)) {
                darkModeFlag = 2
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                darkModeFlag = 3
            } else {
                darkModeFlag = 0
            }
        } else {
            darkModeFlag = 0
        }
        return darkModeFlag
    }

    /**
     * 设置状态栏黑色字体
     *
     * @param activity
     * @param type
     */
    fun setLightStatusBar(activity: Activity, type: Int) {
        LogHelper.debugTagged("wx", ">>type>>$type")
        if (type == 1) {
            StatusBarCompat.setMiuiDarkMode(activity.window, true)
        } else if (type == 2) {
            StatusBarCompat.setMeizuDarkMode(activity.window, true)
        } else if (type == 3) {
            //androidM 浅色状态栏，黑字体
            val window = activity.window
            val decor = window.decorView
            // This replaces the whole systemUiVisibility value, so any other flags set there are
            // dropped.
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 清除状态栏黑色字体
     *
     * @param activity
     * @param type
     */
    fun clearLightStatusBar(activity: Activity, type: Int) {
        if (type == 1) {
            StatusBarCompat.setMiuiDarkMode(activity.window, false)
        } else if (type == 2) {
            StatusBarCompat.setMeizuDarkMode(activity.window, false)
        } else if (type == 3) {
            val window = activity.window
            val decor = window.decorView
            // Setting 0 clears every systemUiVisibility flag, not only the light-status one. Types
            // other than 1 to 3 change nothing.
            decor.systemUiVisibility = 0
        }
    }


    /**
     * 魅族
     *
     * @param window
     * @param dark
     * @return
     */
    fun setMeizuDarkMode(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp = window.attributes
                // Both fields are read by reflection. Where they don't exist, getDeclaredField
                // throws, the exception is swallowed, and the result stays false.
                val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")

                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                if (dark) {
                    // OR sets the dark-icon bit and AND with its inverse clears it, so all other
                    // bits in meizuFlags are kept.
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // The changed flags reach the window only when the attributes are assigned back.
                window.attributes = lp
                result = true
            } catch (e: Exception) {

            }

        }
        return result
    }

    /**
     * 小米
     *
     * @param window
     * @param dark
     * @return
     */
    fun setMiuiDarkMode(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            val clazz = window.javaClass
            try {
                // The $ selects the nested LayoutParams class. The flag field is static, so the
                // object passed to getInt is not used.
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField = clazz.getMethod(
                    "setExtraFlags",
                    Integer.TYPE, Integer.TYPE
                )
                // setExtraFlags takes a value and a mask. Passing the flag as both turns dark mode
                // on, and passing 0 with the flag as the mask clears only that bit.
                if (dark) {
                    //黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag)
                }
                // The result is true only when every reflective step succeeds. Any exception
                // leaves it false.
                result = true
            } catch (e: Exception) {

            }

        }
        return result
    }
}
