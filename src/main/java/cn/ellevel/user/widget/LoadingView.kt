package cn.ellevel.user.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A full-area loading mask with a spinner. Placed in a layout it shows and hides in place; built
 * from code it lays itself over the activity's content while shown.
 */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        val progress = ProgressBar(context)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setBackgroundColor(Color.TRANSPARENT)
        // The mask swallows touches so the screen under it can't be used while loading.
        isClickable = true
        visibility = View.GONE
    }

    fun showLoading() {
        if (parent == null) {
            val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
            content?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        visibility = View.VISIBLE
    }

    fun hideLoading() {
        visibility = View.GONE
    }

    fun show() = showLoading()

    fun start() = showLoading()

    fun hide() = hideLoading()

    fun dismiss() = hideLoading()

    fun finished() = hideLoading()
}
