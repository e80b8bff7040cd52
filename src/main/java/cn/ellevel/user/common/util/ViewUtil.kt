/*
 * Converts dp to pixels with the system density; the +0.5 before truncation rounds, so 1.3 dp at
 * density 2 gives 3.
 */
package cn.ellevel.user.common.util

import android.content.res.Resources

object ViewUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
