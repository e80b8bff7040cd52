/*
 * A Scroller that ignores any duration passed to startScroll and always animates over the duration
 * given to its constructor, so every scroll it drives takes the same time.
 */
package cn.ellevel.user.module.widget.bgbanner

import android.content.Context
import android.widget.Scroller

class FixedSpeedScroller : Scroller {
    private var mDuration = 1000

    constructor(context: Context?, duration: Int) : super(context) {
        mDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, mDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, mDuration)
    }
}
