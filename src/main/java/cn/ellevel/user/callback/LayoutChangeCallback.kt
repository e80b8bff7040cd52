/*
 * Callback that receives a view and its left, top, right and bottom bounds.
 */
package cn.ellevel.user.callback

import android.view.View

interface LayoutChangeCallback {
    fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int)
}
