package cn.ellevel.user.widget.refreshview.recyclerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter whose subclasses say how many items they have and build and bind item
 * holders; isItem tells item rows from header and footer rows (built through getViewHolder).
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract val adapterItemCount: Int

    abstract fun getViewHolder(view: View?): VH?

    abstract fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, isItem: Boolean): VH

    abstract fun onBindViewHolder(holder: VH?, position: Int, isItem: Boolean)

    override fun getItemCount(): Int = adapterItemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateViewHolder(parent, viewType, true)

    override fun onBindViewHolder(holder: VH, position: Int) = onBindViewHolder(holder, position, true)
}
