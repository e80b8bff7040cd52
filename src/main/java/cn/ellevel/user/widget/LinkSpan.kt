/*
 * Defines a clickable text span that starts its stored Intent through the stored Context and draws
 * its text without underline, in a chosen colour or the paint's link colour.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkSpan : ClickableSpan {
    /**
     * -1 means no custom colour, so updateDrawState uses ds.linkColor; -1 is also opaque white as
     * an ARGB int, so white always falls back to linkColor.
     */
    private var textColor = -1
    private val context: Context
    private val intent: Intent?

    constructor(
        textColor: Int,
        context: Context,
        intent: Intent?
    ) {
        if (textColor != -1) {
            this.textColor = textColor
        }
        this.context = context
        this.intent = intent
    }

    constructor(context: Context, intent: Intent?) {
        this.context = context
        this.intent = intent
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    override fun onClick(widget: View) {
        context.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        if (textColor == -1) ds.color = ds.linkColor else ds.color = textColor
        ds.isUnderlineText = false
    }
}
