/*
 * Text span that applies a given Typeface when text is measured and when it is drawn. Any bold or
 * italic the old paint had that the new face lacks is synthesized.
 */
package cn.ellevel.user.common

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan
/**
 * Creates a new TypefaceSpan wrapping the specified Typeface.
 *
 * @param typeface of Typeface to wrap
 */
    (
    private val typeface: Typeface
) : MetricAffectingSpan() {

    private fun applyFontStyle(paint: Paint) {
        val oldStyle = paint.typeface?.style ?: 0
        // These are the style bits present before but missing from the new face. For example, an
        // old BOLD_ITALIC paint with a NORMAL face keeps both bits.
        var need = oldStyle and typeface.style.inv()
        if (need and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (need and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }

    override fun updateDrawState(drawState: TextPaint) {
        applyFontStyle(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyFontStyle(paint)
    }

}
