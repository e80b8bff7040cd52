package cn.ellevel.user.common.superadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A ListView/GridView adapter over a list, every row inflated from layoutId and filled by convert.
 * The list is read live, so callers change it and call notifyDataSetChanged.
 */
abstract class SuperAdapter<T>(protected val context: Context?, private val list: List<T>?, private val layoutId: Int) :
    BaseAdapter() {

    abstract fun convert(holder: ViewHolder?, viewType: Int, position: Int, item: T?)

    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): T? = list?.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = convertView?.tag as? ViewHolder
            ?: ViewHolder(LayoutInflater.from(context ?: parent!!.context).inflate(layoutId, parent, false))
        convert(holder, getItemViewType(position), position, getItem(position))
        return holder.itemView
    }
}
