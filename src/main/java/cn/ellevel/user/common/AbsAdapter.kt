package cn.ellevel.user.common

import android.widget.BaseAdapter

/**
 * A list adapter over its own item list; subclasses only build the rows.
 */
abstract class AbsAdapter<T> : BaseAdapter() {

    val items: MutableList<T> = ArrayList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()
}
