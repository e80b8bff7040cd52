/*
 * Holds a context and two listeners. On each createView it inflates the keypad layout, wires the
 * done bar to the close listener and fills the grid with one TextView per KEYS entry. No view is
 * kept between calls, so each createView builds a new view.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import cn.ellevel.user.R

/**
 * Builds the amount keypad: a bar with 完成 over a 4 x 3 grid of keys (digits, the point and
 * delete). Each key goes to the input listener; 完成 goes to the close listener.
 */
class NumericKeypadView private constructor(
    private val context: Context?,
    private val closeListener: OnCloseListener?,
    private val inputListener: OnClicInputkListener?
) {

    interface OnCloseListener {
        fun onClose()
    }

    interface OnClicInputkListener {
        /** key is a digit, "." or "del". */
        fun onClickInput(key: String)
    }

    fun createView(): View? {
        // With no context, no view is built and the caller gets null.
        val ctx = context ?: return null
        val density = ctx.resources.displayMetrics.density
        // The layout is inflated without a parent, so the caller must attach the returned view,
        // and the root XML's layout params are not applied.
        val root = LayoutInflater.from(ctx).inflate(R.layout.view_numeric_keypad, null)
        root.findViewById<View>(R.id.tv_keypad_done).setOnClickListener { closeListener?.onClose() }
        val grid = root.findViewById<GridLayout>(R.id.grid_keypad)
        // A third of the screen width for each key column.
        val width = ctx.resources.displayMetrics.widthPixels / 3
        for (key in KEYS) {
            grid.addView(TextView(ctx).apply {
                text = if (key == "del") "删除" else key
                textSize = 20f
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.WHITE)
                // The listener gets the key code, so the delete key reports "del" even though it
                // shows 删除.
                setOnClickListener { inputListener?.onClickInput(key) }
            }, GridLayout.LayoutParams().apply {
                // Subtracts the 1 px margins on each side: on a 1080 px screen a key is 358 px
                // wide plus 2 px of margin, which makes 360 px per column.
                this.width = width - 2
                height = (52 * density).toInt()
                setMargins(1, 1, 1, 1)
            })
        }
        return root
    }

    companion object {
        /**
         * The order here is the order in which keys are placed in the grid.
         */
        private val KEYS = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "del")

        /**
         * The only way to build one. The context may be null, and then createView returns null.
         */
        fun init(context: Context?, closeListener: OnCloseListener?, inputListener: OnClicInputkListener?): NumericKeypadView =
            NumericKeypadView(context, closeListener, inputListener)
    }
}
