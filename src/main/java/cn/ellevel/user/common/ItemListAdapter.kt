/*
 * Backs a list widget with a mutable list of serializable items, plus an optional header row at
 * the top that shifts every adapter position down by one. The mutators (add, remove, clearItems,
 * the items setter, addAll) edit or swap the one list and then call notifyDataSetChanged so the
 * view redraws, while replaceItems leaves that call to its caller. Subclasses draw rows in getView
 * and hook clicks through onItemClick, which receives a ContextMenuDialog just before it is shown.
 */
package cn.ellevel.user.common

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.ellevel.user.callback.FullViewActionListener
import cn.ellevel.user.callback.ItemList
import cn.ellevel.user.module.fragment.dialog.ContextMenuDialog
import java.io.Serializable

abstract class ItemListAdapter<T : Serializable> : BaseAdapter, ItemList<T>, FullViewActionListener {
    /**
     * Null until items arrive; every reader here treats null as an empty list.
     */
    private var itemList: MutableList<T>? = null
    /**
     * When true, adapter row 0 is the header and data item i sits at row i + 1.
     */
    private var headerVisible = false

    constructor()

    constructor(items: MutableList<T>?) {
        this.itemList = items
    }

    fun setHeaderVisible(visible: Boolean) {
        this.headerVisible = visible
    }

    override fun addAll(list: List<T>?) {
        // Replaces rather than appends, storing a copy so later edits by the caller do not reach
        // the adapter; a null list clears it.
        itemList = list?.toMutableList()
        notifyDataSetChanged()
    }

    val isHeaderVisible: Boolean
        get() = this.headerVisible

    override fun getCount(): Int {
        return if (headerVisible) {
            // The header adds one row, so three items give a count of 4, and a header with no list
            // still counts 1.
            itemList?.size?.plus(1) ?: 1
        } else {
            itemList?.size ?: 0
        }
    }

    /**
     * Counts data items only, without the header row, unlike getCount.
     */
    override val size: Int
        get() = if (itemList != null) {
            itemList!!.size
        } else {
            0
        }

    override fun remove(position: Int) {
        // The position indexes the data list directly, not adapter rows, so no header offset is
        // applied here.
        if (itemList != null && position < (itemList as MutableList<T>).size) {
            (itemList as MutableList<T>).removeAt(position)
            notifyDataSetChanged()
        }
    }

    override var items: List<T>?
        get() = itemList
        set(items) {
            // Appends to any existing list instead of replacing it; null or empty input is ignored
            // and causes no redraw.
            if (items != null && !items.isEmpty()) {
                if (this.itemList == null) {
                    this.itemList = items.toMutableList()
                } else {
                    this.itemList!!.addAll(items)
                }
                notifyDataSetChanged()
            }
        }

    override fun getItem(position: Int): T? {
        var position = position
        // Maps an adapter row to a data index: with the header shown, row 0 becomes -1 and yields
        // null, and row 3 gives item 2.
        if (headerVisible) position--
        if (position >= 0) {
            val items = itemList
            if (items != null && items.size > position) {
                return items[position]
            }
        }
        return null
    }

    fun replaceItems(items: MutableList<T>?, notfyUpdate: Boolean) {
        // Keeps the caller's list itself, so later edits made through this adapter change that
        // list too.
        this.itemList = items
        if (notfyUpdate) {
            notifyDataSetChanged()
        }
    }

    fun clearItems() {
        if (itemList != null && !(itemList as MutableList<T>).isEmpty()) {
            (itemList as MutableList<T>).clear()
            notifyDataSetChanged()
        }
    }

    override fun add(position: Int, item: T) {
        // With no list yet, the position is ignored and the item becomes the only element.
        if (this.itemList == null) {
            this.itemList = ArrayList<T>()
            this.itemList!!.add(item)
        } else {
            this.itemList!!.add(position, item)
        }
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun isHeaderPosition(position: Int): Boolean {
        return headerVisible && position == 0
    }

    abstract override fun getView(position: Int, convertView: View?, parent: ViewGroup): View

    override fun onClick(v: View?) {
        // Clicks and checkbox changes that carry no row arrive with position -1.
        this.onItemStateChanged(v, -1, true)
    }

    override fun onPositionClick(v: View?, position: Int) {
        this.onItemStateChanged(v, position, true)
    }

    override fun onCheckedChanged(v: View?, isChecked: Boolean) {
        this.onItemStateChanged(v, -1, isChecked)
    }

    override fun onItemStateChanged(v: View?, position: Int, state: Boolean) {
        val dialog: ContextMenuDialog?
        dialog = ContextMenuDialog(v, state, this)
        dialog.position = position
        onItemClick(dialog, v)
        dialog.show()
    }

    fun onRangeChanged(topPosition: Int, bottomPosition: Int) {}

    override fun onMenuItemSelected(
        v: View,
        title: CharSequence,
        group: Int,
        itemId: Int,
        position: Int
    ) {
    }

    fun onReset() {
    }

    override fun onItemClick(dialog: ContextMenuDialog?, view: View?) {
    }
}
