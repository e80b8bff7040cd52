package cn.ellevel.user.widget.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Splits a pager's page transform by where the page is: off screen, sliding out to the left
 * (position -1..0) or coming in from the right (0..1).
 */
abstract class BasePageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 || position > 1 -> transformHiddenPage(view, position)
            position <= 0 -> transformLeftPage(view, position)
            else -> transformRightPage(view, position)
        }
    }

    abstract fun transformHiddenPage(view: View, position: Float)

    abstract fun transformLeftPage(view: View, position: Float)

    abstract fun transformRightPage(view: View, position: Float)
}
