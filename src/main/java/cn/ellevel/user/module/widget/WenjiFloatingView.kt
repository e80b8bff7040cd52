/*
 * Extends the floating-view manager so the added view shows the wenji icon and sits at a fixed
 * place. getParams sizes and positions it on the end edge.
 */
package cn.ellevel.user.module.widget

import android.view.Gravity
import android.widget.FrameLayout

import cn.ellevel.user.R
import cn.ellevel.user.common.util.dp2px
import com.imuxuan.floatingview.FloatingViewManager

class WenjiFloatingView:FloatingViewManager() {

    override fun add(): FloatingViewManager {
        // The icon is set after super.add() returns, and that result is passed back unchanged.
        val v = super.add()
        getView().setIconImage(R.drawable.icon_wenji)
        return v
    }

    override fun getParams(): FrameLayout.LayoutParams {
        // The width wraps content and the height is fixed at 60 dp. The top and bottom margins of
        // 100 dp keep it off the screen edges.
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp2px(60f))
            .apply {
                gravity = Gravity.END
                setMargins(0, dp2px(100f), 0, dp2px(100f))
            }
    }
}
