/*
 * Draws its drawable vertically centred on the text line, not on the baseline. The drawable's own
 * bounds set its size.
 */
package cn.ellevel.user.module.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class LabelImageSpan(imageSource: Drawable, d: Drawable?, verticalAlignment: Int) : ImageSpan(d, verticalAlignment) {
    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        val fm = paint.getFontMetricsInt()
        // Aligns the drawable's centre with the midpoint of ascent and descent. For example,
        // y=100, ascent=-30, descent=8 and bounds bottom 40 give (108+70)/2-20=69.
        val transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
