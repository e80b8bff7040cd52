/*
 * Adds the floating view, then sets the chicken icon on the view the manager now holds.
 */
package cn.ellevel.user.module.widget

import cn.ellevel.user.R
import com.imuxuan.floatingview.FloatingViewManager

/**
 * 问基小鸡：悬浮在页面上的问基入口，由持有它的页面设置点击监听。
 */
class FloatChickenView : FloatingViewManager() {

    fun createView() {
        add()
        getView().setIconImage(R.drawable.icon_wenji)
    }
}
