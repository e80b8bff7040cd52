/*
 * Extension helpers on ViewHolder fetch a child with getView, cast it and set text, a background,
 * a colour or a click listener on it; a child that is not a TextView makes the TextView setters
 * throw on the cast.
 */
package com.lib.dialog.base

import android.view.View
import android.widget.TextView

/**
 * des: viewhelper 函数扩展
 */


fun ViewHolder.setText(viewId: Int, text: CharSequence) {
    val view = getView(viewId) as TextView
    view.text = text
}

fun ViewHolder.setBackgroundResource(viewId: Int, backgroundRes: Int) {
    val view = getView(viewId) as View
    view.setBackgroundResource(backgroundRes)
}

fun ViewHolder.setText(viewId: Int, textRes: Int) {
    val view = getView(viewId) as TextView
    view.setText(textRes)
}

fun ViewHolder.setTextColor(viewId: Int, textColorRes: Int) {
    // The int goes to the view as a colour value, not as a resource id.
    val view = getView(viewId) as TextView
    view.setTextColor(textColorRes)
}

fun ViewHolder.setOnClickListener(viewId: Int, onClickListener: View.OnClickListener?) {
    val view = getView(viewId) as View
    view.setOnClickListener(onClickListener)
}


fun ViewHolder.setBackgroundColor(viewId: Int, colorRes: Int) {
    val view = getView(viewId) as View
    view.setBackgroundColor(colorRes)
}
