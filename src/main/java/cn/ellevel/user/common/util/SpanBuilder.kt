/*
 * Each method returns a new builder over the given text. The four names are interchangeable entry
 * points.
 */
package cn.ellevel.user.common.util

/**
 * Starts a [SpannableStringUtil.Builder] on a text.
 */
object SpanBuilder {

    @JvmStatic
    fun of(text: CharSequence): SpannableStringUtil.Builder = SpannableStringUtil.Builder(text)

    @JvmStatic
    fun from(text: CharSequence): SpannableStringUtil.Builder = of(text)

    @JvmStatic
    fun create(text: CharSequence): SpannableStringUtil.Builder = of(text)

    @JvmStatic
    fun text(text: CharSequence): SpannableStringUtil.Builder = of(text)
}
