package cn.ellevel.user.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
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
        val ctx = context ?: return null
        val density = ctx.resources.displayMetrics.density
        val root = LinearLayout(ctx).apply {
            id = R.id.lay_content
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#F2F2F2"))
        }
        root.addView(TextView(ctx).apply {
            text = "完成"
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
            setTextColor(Color.parseColor("#CCA25D"))
            setOnClickListener { closeListener?.onClose() }
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (40 * density).toInt()))
        val grid = GridLayout(ctx).apply { columnCount = 3 }
        val width = ctx.resources.displayMetrics.widthPixels / 3
        for (key in KEYS) {
            grid.addView(TextView(ctx).apply {
                text = if (key == "del") "删除" else key
                textSize = 20f
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.WHITE)
                setOnClickListener { inputListener?.onClickInput(key) }
            }, GridLayout.LayoutParams().apply {
                this.width = width - 2
                height = (52 * density).toInt()
                setMargins(1, 1, 1, 1)
            })
        }
        root.addView(grid)
        return root
    }

    companion object {
        private val KEYS = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "del")

        fun init(context: Context?, closeListener: OnCloseListener?, inputListener: OnClicInputkListener?): NumericKeypadView =
            NumericKeypadView(context, closeListener, inputListener)
    }
}
