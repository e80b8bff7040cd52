/*
 * Collects menu entries through addItem and, on show, lists their titles in an AlertDialog built
 * on the anchor view's context. Picking an entry closes the dialog and passes the anchor, the
 * entry's title, group id, item id and the position field to whichever listener a secondary
 * constructor stored. The private primary constructor leaves both listeners unset. Entries must be
 * added before show, because their titles are copied into the dialog when it is built.
 */
package cn.ellevel.user.module.fragment.dialog

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * 底部/上下文菜单：addItem 逐项添加，show 弹出列表，选中后回调给监听者
 */
class ContextMenuDialog private constructor(private val anchor: View?, val state: Boolean) {

    interface OnMemuItemSelectedListener {
        fun onMemuDialogItemSelected(menu: View, item: CharSequence, groupId: Int, itemId: Int, position: Int)
    }

    interface ItemClickListener {
        fun onMenuItemSelected(v: View, title: CharSequence, group: Int, itemId: Int, position: Int)
    }

    private class Item(val groupId: Int, val itemId: Int, val title: CharSequence)

    private val items = ArrayList<Item>()
    private var menuListener: OnMemuItemSelectedListener? = null
    private var itemClickListener: ItemClickListener? = null

    // The row of the list the menu was opened for; -1 when it came from a plain click.
    var position: Int = -1

    constructor(anchor: View?, state: Boolean, listener: OnMemuItemSelectedListener?) : this(anchor, state) {
        menuListener = listener
    }

    constructor(anchor: View?, state: Boolean, listener: ItemClickListener?) : this(anchor, state) {
        itemClickListener = listener
    }

    fun addItem(groupId: Int, itemId: Int, title: CharSequence) {
        items.add(Item(groupId, itemId, title))
    }

    fun show() {
        // With no anchor there is no context to build the dialog from, so show does nothing.
        val view = anchor ?: return
        AlertDialog.Builder(view.context)
            .setItems(items.map { it.title }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // which is the tapped row's index, and it lines up with items because the titles
                // were mapped in the same order.
                val item = items[which]
                menuListener?.onMemuDialogItemSelected(view, item.title, item.groupId, item.itemId, position)
                itemClickListener?.onMenuItemSelected(view, item.title, item.groupId, item.itemId, position)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
