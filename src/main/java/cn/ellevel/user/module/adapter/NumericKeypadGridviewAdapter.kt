/*
 * Binds each key of a numeric keypad grid from a map whose "itemtext" entry picks one of three
 * layouts: an icon alone for "del", a label alone for digits and "sure", or a value plus label for
 * "+" and "-". Only the delete key gets the long-click listener.
 */
package cn.ellevel.user.module.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.ellevel.user.R
import cn.ellevel.user.common.AbsAdapter
import cn.ellevel.user.extend.getCompatColor
import java.util.HashMap

//整数数字键盘gridview
class NumericKeypadGridviewAdapter(var listener: View.OnLongClickListener) :
    AbsAdapter<HashMap<String, String>>() {
    override fun getView(position: Int, convertView: View, parent: ViewGroup): View {
        // Expects convertView to already carry a ViewHolder in its tag; any other tag throws here.
        val holder = convertView.tag as ViewHolder
        val data = getItem(position)
        // A null item leaves the view exactly as it was last bound.
        if (data != null) {
            val itemText: String? = data["itemtext"]
            // Cleared first so that a recycled view which was once the delete key does not keep
            // the long-click listener.
            holder.iconView!!.setOnLongClickListener(null)
            if ("del" == itemText) {
                holder.valueText!!.visibility = View.GONE
                holder.labelText!!.visibility = View.GONE //显示图标隐藏文字
                holder.iconView!!.visibility = View.VISIBLE
                holder.iconView!!.setOnLongClickListener(listener)
            } else if ("+" != itemText && "-" != itemText) {
                holder.iconView!!.visibility = View.GONE
                holder.valueText!!.visibility = View.GONE
                holder.labelText!!.visibility = View.VISIBLE
                if ("sure" == itemText) {
                    // "sure" shows a confirm label in its own color; every other key shows its own
                    // text in the second color.
                    holder.labelText!!.setTextColor(parent.getCompatColor(R.color.color_cca25d));
                    holder.labelText!!.text = "确定"
                } else {
                    holder.labelText!!.setTextColor(parent.getCompatColor(R.color.color_000000));
                    holder.labelText!!.text = itemText
                }
            } else {
                holder.valueText!!.visibility = View.VISIBLE
                holder.labelText!!.visibility = View.VISIBLE
                holder.iconView!!.visibility = View.GONE //显示文字隐藏图标

                holder.valueText!!.text = itemText
                holder.labelText!!.text = "1000"
            }
        }
        return convertView
    }

    private inner class ViewHolder {
        var iconView: ImageView? = null
        var valueText: TextView? = null
        var labelText: TextView? = null
    }
}
