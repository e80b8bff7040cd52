// Stand-in for the LDialog library (com.lib.dialog, not served): looks views up in a dialog's layout.
package com.lib.dialog.base

import android.util.SparseArray
import android.view.View

class ViewHolder(val convertView: View) {
    private val views = SparseArray<View>()

    fun getView(viewId: Int): View {
        return views[viewId] ?: convertView.findViewById<View>(viewId)!!.also { views.put(viewId, it) }
    }
}
