package cn.ellevel.user.common.superadapter

import android.util.SparseArray
import android.view.View

/**
 * Holds one row of a SuperAdapter list and the views found in it, so each id is looked up once.
 */
class ViewHolder(val itemView: View) {

    private val views = SparseArray<View>()

    val convertView: View?
        get() = itemView

    init {
        itemView.tag = this
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T? {
        var view = views[id]
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T?
    }

    fun <T : View> findViewById(id: Int): T? = getView(id)
}
