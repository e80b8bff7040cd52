/*
 * Page transformer that cancels the pager's slide with an opposite translation, so side pages stay
 * in place and scale about their centre by 1 + position. A page whose position passes 0.95 in
 * either direction is made fully transparent, which hides it when it is almost gone.
 */
package cn.ellevel.user.widget.transformer

import android.view.View

/**
 * 过渡自然的滑动
 * 以左右方向滑动为例，若当前页面在屏幕中间，会向左侧或者右侧消失，然后新的页面会出现在屏幕的右侧和左侧。
 * 实现关键点：在页面几乎完全位于屏幕外时，把透明度设置成0。
 */
class EdgeFadeTransformer : BasePageTransformer() {

    override fun transformLeftPage(view: View, position: Float) {
        // At position -0.5, translationX is half the width and the scale is 0.5.
        view.translationX = view.width * -position
        view.pivotX = view.width * 0.5f
        view.pivotY = view.height * 0.5f
        val scale = 1 + position
        view.scaleX = scale
        view.scaleY = scale
        if (position < -0.95) {
            view.alpha = 0f
        } else {
            view.alpha = 1f
        }
    }

    override fun transformRightPage(view: View, position: Float) {
        view.translationX = view.width * -position
        view.pivotX = view.width * 0.5f
        view.pivotY = view.height * 0.5f
        val scale = 1 + position
        view.scaleX = scale
        view.scaleY = scale

        // At position 0.96 alpha becomes 0, and at 0.5 it stays 1.
        if (position > 0.95) {
            view.alpha = 0f
        } else {
            view.alpha = 1f
        }
    }

    /**
     * Hidden pages are left as they are.
     */
    override fun transformHiddenPage(view: View, position: Float) {
    }
}
