/*
 * Listener with the same signature as LayoutChangeCallback: a view plus four edge coordinates.
 */
package cn.ellevel.user.callback

import android.view.View

interface LayoutChangeListener {
    fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int)
}
