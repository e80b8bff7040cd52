/*
 * Adds a View extension that sets elevation from a dp size, plus a static wrapper for Java
 * callers.
 */
package cn.ellevel.user.extend

import android.os.Build
import android.view.View

fun View.setShadow(dpSize: Float) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setLayerType(View.LAYER_TYPE_NONE, null)
        // Converts dp to pixels: density 2 and 4 dp give elevation 8.5.
        this.elevation = resources.displayMetrics.density * dpSize + 0.5f
    }
}

object ViewShadowUtils {
    @JvmStatic
    fun setShadow(view: View, dpSize: Float) = view.setShadow(dpSize)
}
