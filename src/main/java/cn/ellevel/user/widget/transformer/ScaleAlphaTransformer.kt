/*
 * Shrinks pages and fades them as they move away from centre. The scale has a floor of minScale,
 * and alphaFor derives alpha from the scale, so alpha never drops below minAlpha. Both limits come
 * from setters that ignore values outside 0.6..1.0, so out-of-range constructor arguments leave
 * the defaults of 0.65 and 0.85. Hidden pages are made fully transparent.
 */
package cn.ellevel.user.widget.transformer

import android.view.View

/**
 * 页面缩放比例，透明度 一起变化
 * 页面切换过程中，透明度逐步上升，页面缩放比例逐步上升。
 * 页面离开中心时，透明度不低于minAlpha，页面缩放比例不低于minScale
 */
class ScaleAlphaTransformer : BasePageTransformer {
    private var minAlpha = 0.65f
    private var minScale = 0.85f

    constructor()

    constructor(minAlpha: Float, minScale: Float) {
        setMinAlpha(minAlpha)
        setMinScale(minScale)
    }

    override fun transformHiddenPage(view: View, position: Float) {
        view.alpha = 0f
    }

    override fun transformLeftPage(view: View, position: Float) {
        // At position -0.1 the scale is max(0.85, 0.9) = 0.9; from -0.15 onward it stays at
        // minScale.
        val scaleFactor = Math.max(minScale, 1 + position)
        val vertMargin = view.height * (1 - scaleFactor)
        val horzMargin = view.width * (1 - scaleFactor)
        // With width 1080, height 1920 and scale 0.85, the margins are 162 and 288, so
        // translationX = 81 - 72 = 9.
        view.translationX = horzMargin / 2 - vertMargin / 2 / 2
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.alpha = alphaFor(scaleFactor)
    }

    override fun transformRightPage(view: View, position: Float) {
        val scaleFactor = Math.max(minScale, 1 - position)
        val vertMargin = view.height * (1 - scaleFactor)
        val horzMargin = view.width * (1 - scaleFactor)
        // Mirrors the left page with both terms negated, so the same example gives -9.
        view.translationX = -horzMargin / 2 + vertMargin / 2 / 2
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.alpha = alphaFor(scaleFactor)
    }

    /**
     * Maps scale onto alpha linearly. With the defaults, scale 0.925 gives 0.65 + 0.5 × 0.35 =
     * 0.825, and minScale gives minAlpha. With minScale 1 pages never shrink, so they stay opaque.
     */
    private fun alphaFor(scaleFactor: Float): Float =
        if (minScale < 1f) minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha) else 1f

    fun setMinAlpha(minAlpha: Float) {
        // The range is inclusive. A value outside it is dropped silently and the current limit is
        // kept.
        if (minAlpha in 0.6f..1.0f) {
            this.minAlpha = minAlpha
        }
    }

    fun setMinScale(minScale: Float) {
        if (minScale in 0.6f..1.0f) {
            this.minScale = minScale
        }
    }
}
