/*
 * Adds the floating view through the library manager, then puts the tips bubble image on it; hide
 * only removes it.
 */
package cn.ellevel.user.module.widget

import cn.ellevel.user.R
import com.imuxuan.floatingview.FloatingViewManager

/**
 * 问基小鸡旁的提示气泡；与小鸡一同挂到页面上，随小鸡一起隐藏。
 */
class FloatChickenTipsView : FloatingViewManager() {

    override fun add(): FloatingViewManager {
        val v = super.add()
        getView().setIconImage(R.drawable.icon_wenji_tips)
        return v
    }

    fun hide() {
        remove()
    }
}
