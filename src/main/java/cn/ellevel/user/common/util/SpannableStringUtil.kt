/*
 * Builds styled text by chaining span calls on one SpannableStringBuilder copy of the input, which
 * build or create then returns. Every styling call goes through setSpan, which maps an end of -1
 * to the current length and attaches the span exclusive at both ends. Two private spans handle
 * swapping the typeface and painting a vertical gradient. The extra method names are aliases that
 * end in the same calls.
 */
package cn.ellevel.user.common.util

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.UpdateAppearance
import android.view.View

object SpannableStringUtil {

    @JvmStatic
    fun getBuilder(text: CharSequence): Builder = Builder(text)

    /**
     * Styles ranges of one text. An end of -1 means the end of the text; sizes are in dp.
     */
    class Builder(text: CharSequence) {
        // Spans go onto this copy, so the text passed in is left unchanged.
        private val builder = SpannableStringBuilder(text)

        fun setSpan(span: Any, start: Int, end: Int): Builder {
            // Exclusive at both ends means text inserted later at either edge does not take the
            // style. Start and end must lie within the text, or setSpan throws.
            builder.setSpan(span, start, if (end == -1) builder.length else end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        // true marks the size as dp, so 14 becomes 14 dp scaled by screen density.
        fun setTextSize(sizeDp: Int, start: Int, end: Int): Builder = setSpan(AbsoluteSizeSpan(sizeDp, true), start, end)

        fun setSize(sizeDp: Int, start: Int, end: Int): Builder = setTextSize(sizeDp, start, end)

        fun setFontSize(sizeDp: Int, start: Int, end: Int): Builder = setTextSize(sizeDp, start, end)

        fun setForegroundColor(color: Int, start: Int, end: Int): Builder = setSpan(ForegroundColorSpan(color), start, end)

        fun setTypeface(typeface: Typeface?, start: Int, end: Int): Builder {
            // A null typeface leaves the text as it is and keeps the chain going.
            typeface ?: return this
            return setSpan(TypefaceSpan(typeface), start, end)
        }

        /**
         * Paints the whole text with a gradient from top to bottom.
         */
        fun gradient(startColor: Int, endColor: Int): Builder = setSpan(GradientSpan(startColor, endColor), 0, -1)

        fun setGradientColor(startColor: Int, endColor: Int): Builder = gradient(startColor, endColor)

        /**
         * The range takes the colour and runs the listener when tapped; the TextView needs
         * LinkMovementMethod for taps to arrive.
         */
        fun clickable(color: Int, start: Int, end: Int, underline: Boolean, listener: View.OnClickListener?): Builder =
                setSpan(object : ClickableSpan() {
                    // With a null listener the range still shows its colour, but a tap does
                    // nothing.
                    override fun onClick(widget: View) {
                        listener?.onClick(widget)
                    }

                    // Sets only colour and underline, overriding ClickableSpan's default link
                    // colour and underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = color
                        ds.isUnderlineText = underline
                    }
                }, start, end)

        fun addClickSpan(color: Int, start: Int, end: Int, underline: Boolean, listener: View.OnClickListener?): Builder =
                clickable(color, start, end, underline, listener)

        fun setClickSpan(color: Int, start: Int, end: Int, underline: Boolean, listener: View.OnClickListener?): Builder =
                clickable(color, start, end, underline, listener)

        // Returns the same builder every time, so spans added afterwards also show up in results
        // already handed out.
        fun build(): SpannableStringBuilder = builder

        fun create(): SpannableStringBuilder = builder
    }

    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        /**
         * Both hooks set the typeface so that measuring and drawing agree on glyph widths.
         */
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = typeface
        }

        override fun updateMeasureState(tp: TextPaint) {
            tp.typeface = typeface
        }
    }

    private class GradientSpan(private val startColor: Int, private val endColor: Int) : CharacterStyle(), UpdateAppearance {
        override fun updateDrawState(tp: TextPaint) {
            // The gradient runs from y 0 to the text size in paint coordinates and holds the end
            // colours beyond that. A new shader is created on every draw.
            tp.shader = LinearGradient(0f, 0f, 0f, tp.textSize, startColor, endColor, Shader.TileMode.CLAMP)
        }
    }
}
