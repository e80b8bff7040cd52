/*
 * Cancels the pager's slide with an opposite translation and shrinks and fades each side page by
 * the same factor. The left page uses 1 + position and the right page uses 1 - position, so both
 * reach 1 at the centre.
 */
package cn.ellevel.user.widget.transformer

import android.view.View

/**
 * 消失的位置缩小动画
 * 以左右方向滑动为例，若当前页面在屏幕中间，消失时其在屏幕上的位置是从中间向左侧或者右侧消失。
 */
class SlideScaleTransformer : BasePageTransformer() {
    override fun transformLeftPage(view: View, position: Float) {
        view.translationX = view.width * -position
        view.pivotX = view.width * 0.5f
        view.pivotY = view.height * 0.5f
        val scale = 1 + position
        view.scaleX = scale
        view.scaleY = scale
        // At position -0.3, the scale and alpha are both 0.7; at -1, the page is invisible and has
        // zero size.
        view.alpha = scale
    }

    override fun transformRightPage(view: View, position: Float) {
        view.translationX = view.width * -position
        view.pivotX = view.width * 0.5f
        view.pivotY = view.height * 0.5f
        val scale = 1 - position
        view.scaleX = scale
        view.scaleY = scale
        view.alpha = scale
    }

    /**
     * Hidden pages are left as they are.
     */
    override fun transformHiddenPage(view: View, position: Float) {
    }
}
