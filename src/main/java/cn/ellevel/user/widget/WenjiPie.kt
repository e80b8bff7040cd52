/*
 * A compound RelativeLayout that inflates a rating card and shows one of five levels. Both
 * constructors run init, which inflates the layout into this view and caches the four background
 * layouts and the two labels. setData picks the level by type. It makes one background visible,
 * hides the others, and sets the label and the date. Types 0 and 4 share the same total background
 * but give it different drawables.
 */
package cn.ellevel.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.extend.getCompatDrawable

class WenjiPie : RelativeLayout {


    private var totleBg: LinearLayout? = null
    private var threeBg: LinearLayout? = null
    private var twoBg: LinearLayout? = null
    private var oneBg: LinearLayout? = null
    private var typeName: TextView? = null
    private var typeDate: TextView? = null

    /**
     * Inflating with this as root attaches the children directly. If the layout lacks any of these
     * ids, the field stays null and setData's !! throws.
     */
    private fun init(context: Context?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.wenjipie, this)

        totleBg = findViewById<LinearLayout>(R.id.totleBg)
        threeBg = findViewById<LinearLayout>(R.id.threeBg)
        twoBg = findViewById<LinearLayout>(R.id.twoBg)
        oneBg = findViewById<LinearLayout>(R.id.oneBg)
        typeName = findViewById<TextView>(R.id.typeName)
        typeDate = findViewById<TextView>(R.id.typeDate)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    fun setData(
        context: Context,
        type: Int,
        date: String?
    ) {
        // Each branch sets all four visibilities, so nothing from an earlier call leaks through. A
        // type outside 0 to 4 matches no branch and leaves the view unchanged, date included.
        when (type) {
            0 -> {
                totleBg!!.visibility = View.VISIBLE
                // The drawable is set again on every call because type 4 swaps in a different one
                // on the same layout.
                totleBg!!.background =
                    context.getCompatDrawable(R.drawable.bg_wenji_noselect_gradient)
                threeBg!!.visibility = View.GONE
                twoBg!!.visibility = View.GONE
                oneBg!!.visibility = View.GONE
                // Type 0 shows a placeholder label instead of a rating.
                typeName!!.text = "--"
                typeDate!!.text = date
            }
            1 -> {
                totleBg!!.visibility = View.GONE
                oneBg!!.visibility = View.VISIBLE
                twoBg!!.visibility = View.GONE
                threeBg!!.visibility = View.GONE
                typeName!!.text = "不佳"
                typeDate!!.text = date
            }
            2 -> {
                totleBg!!.visibility = View.GONE
                threeBg!!.visibility = View.GONE
                twoBg!!.visibility = View.VISIBLE
                oneBg!!.visibility =View.GONE
                typeName!!.text = "一般"
                typeDate!!.text = date
            }
            3 -> {
                totleBg!!.visibility = View.GONE
                oneBg!!.visibility = View.GONE
                twoBg!!.visibility = View.GONE
                threeBg!!.visibility = View.VISIBLE
                typeName!!.text = "良好"
                typeDate!!.text = date
            }
            4 -> {
                totleBg!!.visibility = View.VISIBLE
                // Same view as type 0, told apart only by the selected gradient.
                totleBg!!.background =
                    context.getCompatDrawable(R.drawable.bg_wenji_select_gradient)
                threeBg!!.visibility = View.GONE
                twoBg!!.visibility = View.GONE
                oneBg!!.visibility = View.GONE
                typeName!!.text = "优秀"
                typeDate!!.text = date
            }
        }
    }
}
